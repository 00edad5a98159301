/*
 * Contract for building EMV PIN-change data from an old and a new PIN block, using separate PIN,
 * MAC and encryption key contents over one connection.
 */
package belvidor.core.crypto;

public interface IDesEckImpl
	extends IDesKeyImpl
{
	/**
	 * Result holder with two public fields.
	 */
	public static class EmvPinChangeData
	{
		public byte[] emv_pin_change_byte_sequence;
		public byte[] emv_mac;
	}

	public EmvPinChangeData
		translatePinblockForEmvPinChange(String oldPinBlock, String newPinBlock, byte[] atc, byte[] issuerDataField, byte[] unpredictableNumber, byte[] track2data,
			String pan, String expiryDate, PinBlockFormat pinBlockFormat, DesKeyContents contents, DesKeyContents pin_key_contents,
			DesKeyContents mac_key_contents, DesKeyContents enc_key_contents, ICryptoConnection connection)
		throws XCrypto;
}
