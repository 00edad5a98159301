package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyDomain;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidPinBlock;
import belvidor.core.crypto.XKeyDomainError;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.crypto.XKeyParityError;
import belvidor.core.crypto.XPinLengthError;
import belvidor.core.crypto.XPossibleKeySyncError;
import belvidor.core.util.Convert;

/**
 * RG7000 HSM-specific 3DES BDK Manager. 
 * Supports 3DES DUKPT methods.
 */

public class RG7000TripleDesBdkImpl extends RG7000DesBdkImpl
{	
	/**
	 * Translate a DUKPT encrypted PIN block to encryption under the given zone PIN key.
	 */
	public String translateDukptPinWithDerivedIpek(String	key_serial_nr,
										 String	encrypted_pin_block, 
										 DesKeyContents des_key_contents, 
										 String	pan,
										 DesKeyContents des_bdk_key_contents, 
										 ICryptoConnection crypto_connection) throws XCrypto, XPossibleKeySyncError

	{
		String operation = "translate DUKPT PIN with derived IPEK";

		// A single-length BDK is rejected with XKeyLengthError before anything is sent.
		validateDesKeyLength(des_bdk_key_contents, operation);

		//The destination PIN key must not be a terminal key.

			if (des_key_contents.getDomain() == DesKeyDomain.TERMINAL)
			{
				// A terminal-domain destination key is rejected, and the error names ZONE as the
				// expected domain.
				throw new XKeyDomainError(des_key_contents.getName(), des_key_contents.getDomain(), DesKeyDomain.ZONE, operation);
			}	
		String	zpk			= RG7000DesKeyImpl.getKeyUnderLmk(des_key_contents);
		// The same descriptor is sent for every request, as in authenticate. Keep the two in step.
		String ksn_descriptor = "605";// always same 
		//Convert to values for source PIN block (we need to formalize PIN
		//block formats) and destination in the zone encryption key (ZMK/ZPK)
		//case.
		String	source_pin_block_format					= SourcePINFormat.ANSI_X9_8_FORMAT_0;
		String	destination_pin_block_format	= getRG7000PinBlockFormat(des_key_contents.getPinBlockFormat());

		pan = formatPan(pan,'0');

		RG7000Request req = new RG7000Request(CommandCode.G0_TRANSLATE_PIN_FROM_BDK_ZPK_3DES_DUKPT);
		String key_under_lmk=des_bdk_key_contents.getValueUnderKsk();
		// With key-scheme storage, the LMK scheme indicator for the BDK length is put in front of
		// the key. Otherwise the stored value is sent as is.
		if (des_bdk_key_contents.getStorageScheme() == RG7000DesKeyImpl.USE_KEY_SCHEME)
		{
			key_under_lmk = RG7000DesKeyImpl.prependKeySchemeLmkIndicator(key_under_lmk, des_bdk_key_contents.getLength());
		}
		req.putField(FieldName.BDK,key_under_lmk);
		req.putField(FieldName.ZPK, zpk);
		req.putField(FieldName.KSN_DESCRIPTOR, ksn_descriptor);
		req.putField(FieldName.KEY_SERIAL_NUMBER, key_serial_nr);
		req.putField(FieldName.SOURCE_ENCRYPTED_BLOCK, encrypted_pin_block);
		req.putField(FieldName.SOURCE_PIN_BLOCK_FORMAT, source_pin_block_format);
		req.putField(FieldName.DESTINATION_PIN_BLOCK_FORMAT, destination_pin_block_format);
		req.putField(FieldName.ACCOUNT_NUMBER, pan);

		RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(getDesKey(), req, crypto_connection);

		try
		{
			RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, des_bdk_key_contents);

			return rsp.getField(FieldName.ENCRYPTED_PIN);
		}
		catch (XKeyParityError x)
		{
			x.setOperation(operation);
			throw new XPossibleKeySyncError(req.getCommand().toString(), rsp.getErrorCode().toString(), x);
		}
		catch (XInvalidPinBlock x)
		{
			x.setOperation(operation);
			throw new XPossibleKeySyncError(req.getCommand().toString(), rsp.getErrorCode().toString(), x);
		}
		catch (XPinLengthError x)
		{
			throw new XPossibleKeySyncError(req.getCommand().toString(), rsp.getErrorCode().toString(), x);
		}
	}	

	// Pads the supplied data with pad_char up to the next multiple of pad_boundary.
	// Data that is null, empty or already a multiple is returned unchanged.
	protected static String padData(String data, int pad_boundary, char pad_char)
	{
		if (data == null || data.length() == 0)
			{ return data; }

		// pad_boundary must be positive. With length 13 and boundary 8, diff is 3, so the result
		// has 16 characters. With length 16, diff is 8, which equals the boundary, so nothing is
		// added.
		int diff = pad_boundary - (data.length() % pad_boundary);
		if (diff == pad_boundary)
		{
			return data; // Already a multiple of pad_boundary.
		}

		return Convert.resize(data, data.length() + diff, pad_char, true);
	}
	/**
	 * Rejects single-length keys. Double and triple pass.
	 */
	void validateDesKeyLength(DesKeyContents des_key_contents, String message) throws XCrypto
	{
		if (des_key_contents.getLength() == DesKeyLength.SINGLE)
		{
			throw new XKeyLengthError(des_key_contents.getName(), des_key_contents.getLength(), DesKeyLengthSet.DOUBLE_OR_TRIPLE, message);
		}
	}
	public String authenticate(String key_serial_nr, byte[] msg, DesKeyContents bdk_key_contents, ICryptoConnection crypto_connection) throws XCrypto
	{
		String key_under_lmk = bdk_key_contents.getValueUnderKsk();

		if (bdk_key_contents.getStorageScheme() == RG7000DesKeyImpl.USE_KEY_SCHEME)
		{
			key_under_lmk = RG7000DesKeyImpl.prependKeySchemeLmkIndicator(key_under_lmk, bdk_key_contents.getLength());
		}

		String ksn_descriptor = "605";// always same 
		// The bytes are decoded with the platform default charset, and the length sent is that of
		// the decoded, padded string.
		String message_data = padData(new String(msg), 8, '\0'); // The end of the mac block is padded with null characters (0x00).
		// Sent as four digits, for example a 16-character block becomes "0016".
		String message_length = Convert.resize(Integer.toString(message_data.length()), 4, '0', false);

		RG7000Request req = new RG7000Request(CommandCode.GW_GENERATE_MAC_3DES_DUKPT);
		req.putField(FieldName.MAC_MODE, "4");
		req.putField(FieldName.MAC_METHOD, "1");
		req.putField(FieldName.BDK, key_under_lmk);
		req.putField(FieldName.KSN_DESCRIPTOR, ksn_descriptor);
		req.putField(FieldName.KEY_SERIAL_NUMBER, key_serial_nr);
		req.putField(FieldName.MESSAGE_LENGTH, message_length);
		req.putField(FieldName.MESSAGE_BLOCK, message_data);

		RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(getDesKey(), req, crypto_connection);
		RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, bdk_key_contents); 

		// Only use the first 8 characters.
		return rsp.getField(FieldName.MAB).substring(0, 8);
	}
	static class SourcePINFormat
	{
		static final String ANSI_X9_8_FORMAT_0 = "01";
	}
}
