/*
 * Translates an encrypted PIN block from one PIN key to another through the MCM device, and builds
 * the per-format additional data that McmDesKvpVisaImpl also uses. translatePin validates both
 * keys and rejects translation from a double length source to a single length destination. It then
 * sends message code 015 when both keys are single length, and code 121 otherwise, with the extra
 * fields 121 needs. Device result codes 003 and 004 become XPossibleKeySyncError, and the
 * translated block is read from the reply's Pin block field.
 */
package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKwpImpl;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XKeyEmpty;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.crypto.XPossibleKeySyncError;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;

/**
 *  IDesKwpImpl for MCM Connector
 */
public class McmDesKwpImpl extends McmDesKeyImpl implements IDesKwpImpl
{
	// ---------------------- local routines ---------------------------------

	private static String getPinEncryptionMethod(DesKeyLength key_length)
	{
		// Supplies the Src encryption field for code 121: 0 for a single length key, 1 otherwise;
		// translatePin only passes single or double lengths.
		if (key_length == DesKeyLength.SINGLE)
		{	// use single DES 
			return "0"; 
		}
		return "1"; // triple DES
	}

	/**
	 * Returns 16 characters of additional data for the given PIN block format. A null PAN, or a
	 * format not listed below, leaves all zeros. Package-private; McmDesKvpVisaImpl also calls it.
	 */
	static String buildPinBlockAdditionalData (String pan, 
		PinBlockFormat pin_block_format)
	{
		String additional_data = "0000000000000000";
		int		nb = 0;
		if (pan == null)
		{	/* uses additional data compatible with PIN block format "00", 
			 * rather than NULL.
			 */
			return additional_data;
		}
		if (pin_block_format == PinBlockFormat.ANSI_X98)
		{
			// ANSI_X98 takes up to 12 PAN characters ending before the last one and left-pads them
			// with zeros. Example: for PAN 4000001234567899, nb_pan_min_1 = 15 and nb = 12, so
			// substring(3, 15) = 000123456789 and the result is 0000000123456789.
			int	nb_pan_min_1 = pan.length() - 1;
			nb = (nb_pan_min_1 >= 12 ? 
				12 : nb_pan_min_1);
			additional_data = new StringBuffer().append("0000000000000000".substring(0, 16 - nb)).append(pan.substring(nb_pan_min_1 - nb, nb_pan_min_1)).toString();
		}
		else if (pin_block_format == PinBlockFormat.VISA_2)
		{
			additional_data = new StringBuffer().append("9").append("0000000000000000".substring(0, 15)).toString();
		}
		else if (pin_block_format == PinBlockFormat.VISA_3)
		{
			additional_data = new StringBuffer().append("EDCBA987654").append("0000000000000000".substring(0, 5)).toString();
		}
		else if (pin_block_format == PinBlockFormat.VISA_4)
		{
			// VISA_4 writes four zeros, then up to the first 12 PAN characters, then zeros to fill
			// 16; a 16-digit PAN gives 0000 followed by its first 12 digits.
			nb = (pan.length() >= 12 ? 
				12 : pan.length());
			additional_data = new StringBuffer().append("0000000000000000".substring(0, 4)).append(pan.substring(0, nb)).append("0000000000000000".substring(0, 16 - (4 + nb))).toString();
		}
		else if(pin_block_format == PinBlockFormat.IBM_3621
				 || pin_block_format == PinBlockFormat.OEM_1)
		{
			additional_data = new StringBuffer().append("F").append("0000000000000000".substring(0, 15)).toString();
		}
		else if (pin_block_format == PinBlockFormat.DOCUTEL_3)
		{
			// The result depends on the clock at call time, read through DateTime with the DDD
			// pattern, so the same PAN can give different data on different calls.
			additional_data = new StringBuffer().append(new DateTime().get("DDD")).append("0000000000000000".substring(0, 13)).toString();
		}
		return additional_data;
	}
	
	// ------------------- methods of inherited interface --------------------

	/*
	 * Translate incoming PIN-block and returns PIN block cryptogram.
	 */
	public String translatePin(String enc_pin_block, DesKeyContents dst_contents,
		String pan, DesKeyContents src_contents, ICryptoConnection crypto_connection)
			throws XCrypto, XPossibleKeySyncError
	{
		// verify parameters
		String operation = "PIN Translation";
		String method_name = "translatePin";
		
		// Each key is checked in turn: its contents, a non-null cryptogram under the storage key
		// (else XKeyEmpty), not triple length, and a cryptogram length matching the declared
		// length.
		verifyDesKeyContents(src_contents, method_name, "src_contents");
		// verify key length
		String src_under_ksk = src_contents.getValueUnderKsk();
		if (src_under_ksk == null)
		{
			throw new XKeyEmpty(src_contents.getName());		
		}
		DesKeyLength src_length = src_contents.getLength();
		// verify that KWP is not triple length
		if (src_length == DesKeyLength.TRIPLE)
		{
			throw new XKeyLengthError(
					src_contents.getName(), src_length, null, operation);			
		}
		// verify key under ksk length
		if (DesKeyLength.getFromCryptogram(src_under_ksk) != src_length)
		{
			throw new XInvalidData(
					src_contents.getName(), "key under storage key", 
					"invalid cryptogram length", operation);			
		}
		
		verifyDesKeyContents(dst_contents, method_name, "dst_contents");
		// verify key length
		String dst_under_ksk = dst_contents.getValueUnderKsk();
		if (dst_under_ksk == null)
		{
			throw new XKeyEmpty(dst_contents.getName());		
		}
		DesKeyLength dst_length = dst_contents.getLength();
		// verify that KWP is not triple length
		if (dst_length == DesKeyLength.TRIPLE)
		{
			throw new XKeyLengthError( dst_contents.getName(), dst_length, null, operation);			
		}
		// verify key under ksk length
		if (DesKeyLength.getFromCryptogram(dst_under_ksk) != dst_length)
		{
			throw new XInvalidData(
					dst_contents.getName(), "key under storage key", 
					"invalid cryptogram length", operation);			
		}

		// verify that the source doesnt use double length when the dest uses single length
		if (src_length == DesKeyLength.DOUBLE 
			&& dst_length == DesKeyLength.SINGLE)
		{
			// Only a double length source with a single length destination is rejected; single to
			// single, single to double and double to double all pass.
			throw new XInvalidData(
					dst_contents.getName(), "destination KWP", 
					"Destination KWP should be double length - PIN translation not supported from "
					+ "double to single length KWP.", operation); 			   
		}
		
		// ------------------------------------

		// build request
		McmRequest req = McmMsgFactory.newRequest();
		req.putField("Src key space", getMcmKeySpaceId(src_contents.getVariantType()));
		req.putField("Dst key space", getMcmKeySpaceId(dst_contents.getVariantType()));
		req.putField("Src key parity", getMcmKeyParity(src_contents.getParity()));
		req.putField("Src check value", src_contents.getCheckValue());
		req.putField("Dst key parity", getMcmKeyParity(dst_contents.getParity()));
		req.putField("Dst check value", dst_contents.getCheckValue());
		PinBlockFormat 	src_pin_format = src_contents.getPinBlockFormat();
		PinBlockFormat	dst_pin_format = dst_contents.getPinBlockFormat();
		req.putField("Src PIN block format", getMcmPinBlockFormat(src_pin_format));
		req.putField("Dst PIN block format", getMcmPinBlockFormat(dst_pin_format));
		req.putField("Src additional data", buildPinBlockAdditionalData(pan, src_pin_format));
		req.putField("Dst additional data", buildPinBlockAdditionalData(pan, dst_pin_format));
		req.putField("Pin block", enc_pin_block);
		String		msg_code;	
		// Only single to single uses 015. Single to double and double to double use 121, which
		// also names the source encryption and destination key size and fills the serial number,
		// BDK and IPEK fields with zeros.
		if (src_length == DesKeyLength.SINGLE && dst_length == DesKeyLength.SINGLE)
		{
			msg_code = "015"; // single DES translation
		}
		else
		{
			msg_code = "121"; // double DES translation
			req.putField("Src encryption", getPinEncryptionMethod(src_length));
			
			// single length keys are padded to double length cryptogram size
			if (src_length == DesKeyLength.SINGLE)
				src_under_ksk = Convert.resize(src_under_ksk, 32, '0', true);
			
			req.putField("Src key", src_under_ksk);
			req.putField("Key serial nr", "0000000000000000");
			req.putField("BDK", THIRTY_TWO_ZEROES);
			req.putField("BDK parity", "0");
			req.putField("BDK check value", "00000000");
			req.putField("IPEK", "0000000000000000");
			req.putField("IPEK parity", "0");
			req.putField("IPEK check value", "00000000");
			// The real destination length is sent here, because a single length destination
			// cryptogram is resized to 32 characters with '0' just below.
			req.putField("Dst key size", getMcmKeyLength(dst_length)); 
						
			if (dst_length == DesKeyLength.SINGLE)
				dst_under_ksk = Convert.resize(dst_under_ksk, 32, '0', true);			
		}
		// Both key fields are set here for either message code; for 121 this puts Src key again
		// with the same value.
		req.putField("Src key", src_under_ksk);
		req.putField("Dst key", dst_under_ksk);
		req.putField("Message Code", msg_code);

		// send, wait for reply and disassemble reply
		McmResponse rsp;
		try
		{
			rsp = McmDesKeyImpl.sendAndReceive(getDesKey(), req, crypto_connection);
		}
		catch (XMcmCommandFailure e)
		{
			String result_code = e.getFailureCode();
			// Codes 003 and 004 become XPossibleKeySyncError carrying the message code and result
			// code; other failures are rethrown unchanged, with no operation set.
			if ("004".equals(result_code) || "003".equals(result_code))
			{
				throw new XPossibleKeySyncError(msg_code, result_code);
			}
			throw e;
		}
		return rsp.getField("Pin block");
	}
}
