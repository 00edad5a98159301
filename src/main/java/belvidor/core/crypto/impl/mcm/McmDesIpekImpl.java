package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XInvalidPinBlock;
import belvidor.core.crypto.XKeyEmpty;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.crypto.XPossibleKeySyncError;

/**
 * This implementation class extends McmDesKeyImpl.
 */
public class McmDesIpekImpl extends McmDesKeyImpl
{
	/**
	 * Translate a DUKPT PIN block from the key derived from the IPEK to a KWP
	 * 
	 * @param key_serial_nr 16 hex chars
	 * @param enc_pin_block 16 hex chars
	 * @param kwp
	 * @param pan
	 * @param ipek as a SINGLE key
	 * @param crypto_connection
	 * @return the translated PIN block
	 * @throws XCrypto
	 * @throws XPossibleKeySyncError
	 */
	public String translateDukptPin(String key_serial_nr, String enc_pin_block, DesKeyContents kwp, String pan, DesKeyContents ipek, ICryptoConnection crypto_connection) throws XCrypto, XPossibleKeySyncError
	{
		// - - - - - (1) validate the input
		
		String operation = "PIN Translation";
		
		// Both keys are verified before any of their values are read below.
		verifyDesKeyContents(ipek, operation, "IPEK");
		verifyDesKeyContents(kwp, operation, "KWP");
		
		// IPEK
		//
		String ipek_under_ksk = ipek.getValueUnderKsk();
		if ( ipek_under_ksk == null )
		{
			throw new XKeyEmpty(ipek.getName());
		}
		DesKeyLength ipek_length = ipek.getLength();
		if ( ipek_length != DesKeyLength.SINGLE )
		{
			throw new XKeyLengthError(ipek.getName(), ipek_length, DesKeyLengthSet.ONLY_SINGLE, operation);
		}
		// The stored cryptogram's length must agree with the declared key length, so a key whose
		// metadata and value disagree never reaches the device.
		if ( DesKeyLength.getFromCryptogram(ipek_under_ksk) != ipek_length )
		{
			throw new XInvalidData(ipek.getName(), "key under storage key", "invalid cryptogram length", operation);
		}
		
		// KEY SERIAL NUMBER (KSN)
		//
		if ( key_serial_nr.length() != 16 ) throw new XInvalidData(ipek.getName(), "key serial number (KSN)", "it is not 16 digits", operation);

		// PIN BLOCK
		//
		if ( enc_pin_block.length() != 16 ) throw new XInvalidPinBlock(ipek.getName(), "PIN block is not 16 digits", operation);
		
		// PAN
		//
		if ( pan == null ) throw new XInvalidData(ipek.getName(), "PAN", "PAN is empty", operation);
		
		// KWP
		//
		String kwp_under_ksk = kwp.getValueUnderKsk();
		if ( kwp_under_ksk == null )
		{
			throw new XKeyEmpty(kwp.getName());
		}
		DesKeyLength kwp_length = kwp.getLength();
		if ( kwp_length == DesKeyLength.TRIPLE )
		{
			// A triple-length destination KWP is not supported for this translation.
			throw new XKeyLengthError(kwp.getName(), kwp_length, null, operation);
		}
		// Same consistency check as for the IPEK, applied to the destination key.
		if ( DesKeyLength.getFromCryptogram(kwp_under_ksk) != kwp_length )
		{
			throw new XInvalidData(kwp.getName(), "key under storage key", "invalid cryptogram length", operation);
		}
		

		// - - - - - (2) perform the translation

		McmRequest req = McmMsgFactory.newRequest();
		
		String msg_code;
		// Triple length was rejected above, so the else branch gets every other length and sends
		// message 121, which also needs the extra fields further down.
		if ( kwp_length == DesKeyLength.SINGLE )
		{
			msg_code = "049";
		}
		else
		{
			msg_code = "121";
		}
			
		req.putField("Message Code", msg_code);
		req.putField("Src key space", getMcmKeySpaceId(ipek.getVariantType()));
		req.putField("Dst key space", getMcmKeySpaceId(kwp.getVariantType()));
		req.putField("Key serial nr", key_serial_nr);
		req.putField("IPEK", ipek_under_ksk);
		req.putField("IPEK parity", getMcmKeyParity(ipek.getParity()));
		req.putField("IPEK check value", ipek.getCheckValue());
		req.putField("Dst key", kwp_under_ksk);
		req.putField("Dst key parity", getMcmKeyParity(kwp.getParity()));
		req.putField("Dst check value", kwp.getCheckValue());

		// PIN block formats are taken from the key objects, not passed in by the caller.
		PinBlockFormat src_pin_format = ipek.getPinBlockFormat();
		PinBlockFormat dst_pin_format = kwp.getPinBlockFormat();
		
		req.putField("Src PIN block format", getMcmPinBlockFormat(src_pin_format));
		req.putField("Dst PIN block format", getMcmPinBlockFormat(dst_pin_format));

		// Additional data is built separately for each side because the source and destination PIN
		// block formats come from different keys and may differ.
		req.putField("Src additional data", McmDesKwpImpl.buildPinBlockAdditionalData(pan, src_pin_format)); // translation requires the pan
		req.putField("Dst additional data", McmDesKwpImpl.buildPinBlockAdditionalData(pan, dst_pin_format)); // under src && dst keys

		req.putField("Pin block", enc_pin_block);
		
		// Additional fields for message code 121, filled with placeholder values of the correct length
		
		if ( msg_code == "121" )
		{
			req.putField("Src encryption", "2");
			req.putField("Src key", THIRTY_TWO_ZEROES);
			req.putField("Src key parity", "0");
			req.putField("Src check value", "00000000");
			req.putField("BDK", THIRTY_TWO_ZEROES);
			req.putField("BDK parity", "0");
			req.putField("BDK check value", "00000000");
			// Among the 121-only fields, this is the one that carries a real value rather than a
			// placeholder.
			req.putField("Dst key size", getMcmKeyLength(kwp_length));
		}
			
		try
		{
			McmResponse rsp = sendAndReceive(getDesKey(), req, crypto_connection);
		
		
			// - - - - - (3) return the result
	
			return rsp.getField("Pin block"); 
		}
		catch (XMcmCommandFailure x)
		{
			// The operation is set before either throw, so both exception paths report "PIN
			// Translation".
			x.setOperation(operation);
			String result_code = x.getFailureCode();
			// Result codes 003 and 004 become XPossibleKeySyncError carrying the message code, the
			// result code and the original failure; any other failure is rethrown unchanged.
			if ( "004".equals(result_code) || "003".equals(result_code) )
			{
				throw new XPossibleKeySyncError(msg_code, result_code, x);
			}
			else
			{
				throw x;
			}
		}
	}
}
