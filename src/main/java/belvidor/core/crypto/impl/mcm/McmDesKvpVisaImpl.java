/*
 * Implements Visa PVV operations through MCM request messages sent with the inherited
 * sendAndReceive: verify a PVV, generate a PVV from an encrypted PIN block, and generate a new PIN
 * with its PVV. Each public method first checks that the KVP is double length. Where a KWP is
 * used, it also checks that the KWP is not triple length. For every key it checks that the
 * cryptogram under the storage key matches the key's declared length. Requests carry each key
 * under the storage key with its key space, parity and check value, plus a validation block from
 * buildValidationBlock and, for KWP calls, additional data from
 * McmDesKwpImpl.buildPinBlockAdditionalData. The PIN-block variant of generatePin chains two
 * exchanges: it generates a PIN block under the KWP, then passes that block to generatePvv.
 */
package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKvpVisaImpl;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.crypto.XPossibleKeySyncError;

/**
 * IDesKvpVisaImpl for MCM Connector
 */
public class McmDesKvpVisaImpl extends McmDesKeyImpl implements IDesKvpVisaImpl
{
	/**
	 * Sent as the "Decimal table" field for message code 125; position i holds i modulo 10, so
	 * each of the sixteen positions 0 to F carries one decimal digit.
	 */
	private static final String VISA_DECIMAL_TABLE = "0123456789012345";

	// ---------------------- local routines ---------------------------------

	private static String buildValidationBlock(String pan, int kvp_index)
	{
		// Builds the PAN block from 11 PAN characters ending just before the last one, then the
		// KVP index, then zeros. Example: PAN 4000001234567899 with index 1 gives 00123456789 + 1
		// + 0000 = 0012345678910000. The result is 16 characters only when the index has one
		// digit, which the first generatePin guarantees with its 0 to 6 range check.
		StringBuffer val_block = new StringBuffer(16);
		if (pan == null)
		{
			// A null PAN yields an all-zero block instead of an exception, so callers without a
			// PAN still send a 16-character field.
			return "0000000000000000";
		}
		int pan_len = pan.length();
		// nb is the PAN length capped at 11 and only sizes the zero padding; with 11 it leaves 16
		// - 11 - 1 = 4 zeros after a one-digit index.
		int nb = (pan_len >= 11 ? 11 : pan_len);

		// 11 PAN digits preceding the check digit, then the index, then zero padding
		val_block.append(pan.substring(pan_len - 1 - 11, pan_len - 1));
		val_block.append(String.valueOf(kvp_index)); // no padding
		val_block.append("0000000000000000".substring(
				0, 16 - nb - 1));
		return val_block.toString();
	}

	
	
	// ------------------- methods of inherited interface --------------------

	/*
	 * Verifies PVV.
	 */
	public boolean verifyPin(int kvp_index, String encr_pin_block, String pan,
		String pvv, DesKeyContents kwp, DesKeyContents kvp,
		ICryptoConnection crypto_connection) throws XCrypto,
		XPossibleKeySyncError
	{
		// This text is attached to the length and data errors thrown below and, through
		// setOperation, to any device failure that is rethrown.
		String operation = "VISA PIN verification"; 
		// Both key contents go through the inherited verifyDesKeyContents before their length or
		// cryptogram is read.
		verifyDesKeyContents(kvp, "verifyPin", "KVP");
		verifyDesKeyContents(kwp, "verifyPin", "KWP");
		
		// verify KVP key length
		DesKeyLength 	our_length = kvp.getLength();
		if (our_length != DesKeyLength.DOUBLE)
		{	
			throw new XKeyLengthError(kvp.getName(), our_length,
					DesKeyLengthSet.ONLY_DOUBLE, operation);
		}
		
		// verify kvp key under ksk length
		String kvp_under_ksk = kvp.getValueUnderKsk();
		// getFromCryptogram derives a length from the cryptogram under the storage key; a mismatch
		// with the declared DOUBLE length is reported as invalid data, not as a length error.
		if (DesKeyLength.getFromCryptogram(kvp_under_ksk) != our_length)
		{
			throw new XInvalidData(
					kvp.getName(), "key under storage key", 
					"invalid cryptogram length", operation);			
		}
		
		// verify that KWP is not triple length
		DesKeyLength 	kwp_length = kwp.getLength();
		// Single and double length KWPs are both accepted here; which one it is selects the
		// message code below.
		if (kwp_length == DesKeyLength.TRIPLE)
		{	
			throw new XKeyLengthError(kwp.getName(), kwp_length, null,
					operation);
		}
		// verify kwp key under ksk length
		String kwp_under_ksk = kwp.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(kwp_under_ksk) != kwp_length)
		{
			throw new XInvalidData(
					kwp.getName(), "key under storage key", 
					"invalid cryptogram length", operation);			
		}

		// ------------------------------------
		String		msg_code;
		// build request
		McmRequest  	req = McmMsgFactory.newRequest();
		// A single length KWP uses message code 031 with no extra fields. A double length KWP uses
		// code 125 in Mode 1, which also needs both key sizes, the decimal table and an empty PIN
		// offset (12 zeros with length 0). generatePvv uses the same code in Mode 2.
		if (kwp_length == DesKeyLength.SINGLE)
		{
			msg_code = "031"; // single length KWP
		}
		else
		{
			msg_code = "125"; // double length KWP
			req.putField("Mode", "1");
			req.putField("KVP size", McmDesKeyImpl.getMcmKeyLength(DesKeyLength.DOUBLE));
			req.putField("KWP size", McmDesKeyImpl.getMcmKeyLength(kwp_length));
			req.putField("Decimal table", VISA_DECIMAL_TABLE);
			req.putField("Pin offset", "0000000000000000".substring(0, 12));
			req.putField("Pin offset length", "0");
		}
		req.putField("Message Code", msg_code);
		req.putField("KVP key space", getMcmKeySpaceId(kvp.getVariantType()));
		req.putField("KWP key space", getMcmKeySpaceId(kwp.getVariantType()));
		req.putField("KVP", kvp_under_ksk);
		req.putField("KVP parity", McmDesKeyImpl.getMcmKeyParity(kvp.getParity()));
		req.putField("KVP check value", kvp.getCheckValue());
		req.putField("KWP", kwp_under_ksk); 
		req.putField("KWP parity", McmDesKeyImpl.getMcmKeyParity(kwp.getParity()));
		req.putField("KWP check value", kwp.getCheckValue());
		req.putField("Pin block", encr_pin_block);
		PinBlockFormat 	pin_blk_format = kwp.getPinBlockFormat();
		req.putField("Pin block format", McmDesKeyImpl.getMcmPinBlockFormat(pin_blk_format));
		req.putField("Additional data", McmDesKwpImpl.buildPinBlockAdditionalData(pan, pin_blk_format));
		
		// The same PAN feeds both the additional data above and this validation block, each in its
		// own layout.
		req.putField("PAN block", buildValidationBlock(pan, kvp_index));
		req.putField("PVV", pvv);

		try
		{
			// Any successful reply counts as a match; the reply content is not read.
			McmDesKeyImpl.sendAndReceive(getDesKey(), req, crypto_connection);
			return true;
		}
		catch (XMcmCommandFailure x)
		{
			String result_code = x.getFailureCode();
			// Result code 011 is the only device failure turned into a false result; it returns
			// before setOperation because no exception leaves the method.
			if ("011".equals(result_code))
			{	// PIN verify error
				return false;
			}
			x.setOperation(operation);
			// Codes 003 and 004 become XPossibleKeySyncError wrapping the original failure and the
			// message code. Every other code rethrows the original exception with this operation
			// set.
			if ("004".equals(result_code) || "003".equals(result_code))
			{
				throw new XPossibleKeySyncError(msg_code, result_code, x);
			}
			throw x;
		}
	}

	
	/*
	 * Returns PVV.
	 */
	public String generatePvv(int kvp_index, String encr_pin_block, String pan,
		DesKeyContents kwp, DesKeyContents kvp, 
		ICryptoConnection crypto_connection) throws XCrypto,
		XPossibleKeySyncError
	{
		// Validation matches verifyPin: double length KVP, single or double length KWP, and each
		// cryptogram length must agree with its key's declared length.
		String operation = "Generate PVV(Visa)";
		verifyDesKeyContents(kvp, "generatePvv", "KVP");
		verifyDesKeyContents(kwp, "generatePvv", "KWP");
		
		// verify KVP key length
		DesKeyLength 	our_length = kvp.getLength();
		if (our_length != DesKeyLength.DOUBLE)
		{	// can only use double length KVPs.
			throw new XKeyLengthError(kvp.getName(), our_length, 
					DesKeyLengthSet.ONLY_DOUBLE, operation);
		}
		// verify kvp key under ksk length
		String kvp_under_ksk = kvp.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(kvp_under_ksk) != our_length)
		{
			throw new XInvalidData(
					kvp.getName(), "key under storage key", 
					"invalid cryptogram length", operation);			
		}
		// verify that KWP is not triple length
		DesKeyLength 	kwp_length = kwp.getLength();
		if (kwp_length == DesKeyLength.TRIPLE)
		{
			throw new XKeyLengthError(kwp.getName(), kwp_length, null, operation);
		}
		// verify kwp key under ksk length
		String kwp_under_ksk = kwp.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(kwp_under_ksk) != kwp_length)
		{
			throw new XInvalidData(
					kwp.getName(), "key under storage key", 
					"invalid cryptogram length", operation);			
		}
		// ------------------------------------


		// build message
		String		msg_code;
		McmRequest  req = McmMsgFactory.newRequest();
		// A single length KWP uses message code 069. A double length KWP uses code 125 in Mode 2,
		// which needs the same size, offset and decimal table fields as verifyPin's Mode 1.
		if (kwp_length == DesKeyLength.SINGLE)
		{
			msg_code = "069"; 
		}
		else
		{
			msg_code = "125";
			req.putField("Mode", "2");
			req.putField("KVP size", McmDesKeyImpl.getMcmKeyLength(DesKeyLength.DOUBLE));
			req.putField("KWP size", McmDesKeyImpl.getMcmKeyLength(kwp_length));
			// The request's PVV field is filled with four zeros; the generated PVV is read from
			// the reply's PVV field.
			req.putField("PVV", "0000");
			req.putField("Pin offset", "0000000000000000".substring(0, 12));
			req.putField("Decimal table", VISA_DECIMAL_TABLE);
			req.putField("Pin offset length", "0");
		}
		req.putField("Message Code", msg_code);
		req.putField("KVP key space", McmDesKeyImpl.getMcmKeySpaceId(kvp.getVariantType()));
		req.putField("KWP key space", McmDesKeyImpl.getMcmKeySpaceId(kwp.getVariantType()));
		req.putField("KVP", kvp_under_ksk);
		req.putField("KVP parity", McmDesKeyImpl.getMcmKeyParity(kvp.getParity()));
		req.putField("KVP check value", kvp.getCheckValue());
		req.putField("KWP", kwp_under_ksk);
		req.putField("KWP parity", McmDesKeyImpl.getMcmKeyParity(kwp.getParity()));
		req.putField("KWP check value", kwp.getCheckValue());
		req.putField("Pin block", encr_pin_block);
		PinBlockFormat 	pin_blk_format = kwp.getPinBlockFormat();
		req.putField("Pin block format", McmDesKeyImpl.getMcmPinBlockFormat(pin_blk_format));
		req.putField("Additional data", McmDesKwpImpl.buildPinBlockAdditionalData(pan, pin_blk_format));
		req.putField("PAN block", buildValidationBlock(pan, kvp_index));
		// send, wait for reply and disassemble reply
		try
		{
			McmResponse rsp = McmDesKeyImpl.sendAndReceive(getDesKey(), req, crypto_connection);
			return rsp.getField("PVV");
		}
		catch (XMcmCommandFailure x)
		{
			// Failures map as in verifyPin, except that no code becomes a return value: 011 is
			// rethrown like any other code.
			String result_code = x.getFailureCode();
			x.setOperation(operation);
			if ("004".equals(result_code) || "003".equals(result_code))
			{
				throw new XPossibleKeySyncError(msg_code, result_code, x);
			}
			throw x;
		}
	}

	
	/*
	 * Generates a Visa PIN and returns its PVV (and optionally the clear PIN).
	 */
	public void generatePin(int kvp_index, String pan, StringBuffer out_pvv,
		StringBuffer out_pin_in_clear, DesKeyContents kvp,
		ICryptoConnection crypto_connection) throws XCrypto
	{
		// verify parameters
		String operation = "Generate Visa PIN";
		     	
		// Only a KVP is needed here, since no PIN block goes in; the reply's Pin and PVV fields
		// supply the outputs.
		verifyDesKeyContents(kvp, "generatePin", "kvp");

		// verify KVP key length
		DesKeyLength 	our_length = kvp.getLength();
		if (our_length != DesKeyLength.DOUBLE)
		{	// can only use double length KVPs.
			throw new XKeyLengthError(kvp.getName(), our_length, 
					DesKeyLengthSet.ONLY_DOUBLE, operation);
		}
		// verify key under ksk length
		String key_under_ksk = kvp.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(key_under_ksk) != our_length)
		{
			throw new XInvalidData(
					kvp.getName(), "key under storage key", 
					"invalid cryptogram length", operation);			
		}
		// --------------------------------------
		if(kvp_index < 0 || kvp_index > 6)
			throw new XInvalidData(kvp.getName(), "kvp index", "index less than 0 or greater than 6", operation);

		// build request
		McmRequest	req = McmMsgFactory.newRequest();
		// Message code 027 carries only the KVP and the PAN block; the index check above keeps the
		// index to one digit, so the block stays 16 characters.
		req.putField("Message Code", "027"); 	// Visa
		req.putField("KVP key space", McmDesKeyImpl.getMcmKeySpaceId(kvp.getVariantType()));
		req.putField("KVP", key_under_ksk);		// encrypted under KSK in keystore
		req.putField("KVP parity", getMcmKeyParity(kvp.getParity()));
		req.putField("KVP check value", kvp.getCheckValue());
		req.putField("PAN block", buildValidationBlock(pan, kvp_index));
		// send, wait for reply and disassemble reply
		McmResponse rsp = sendAndReceive(getDesKey(), req, crypto_connection); 
	    // record return values
		if (out_pin_in_clear != null)
			out_pin_in_clear.append(rsp.getField("Pin"));	
		// out_pin_in_clear may be null to skip the clear PIN, but out_pvv must not be null. Both
		// buffers are appended to, so any existing content stays in front.
		out_pvv.append(rsp.getField("PVV"));
	}

	
	/*
	 * Returns Visa PIN under Source KWP
	 * Returns Visa PVV
	 */
	public void generatePin(int kvp_index, String pan, DesKwp kwp,
		StringBuffer out_pvv, StringBuffer out_pin_in_clear,
		StringBuffer out_pin_block_under_kwp, DesKeyContents kvp,
		ICryptoConnection connection) throws XCrypto, XPossibleKeySyncError
	{
		// verify parameters
		String operation = "Generate Visa PIN";

		// The KVP checks match those in the other methods. The kwp here is a DesKwp whose contents
		// are read separately, and unlike in generatePvv it must be double length.
		verifyDesKeyContents(kvp, "generatePin", "kvp");
		// verify KVP key length
		DesKeyLength 	kvp_key_length = kvp.getLength();
		if (kvp_key_length != DesKeyLength.DOUBLE)
		{	// can only use double length KVPs.
			throw new XKeyLengthError(kvp.getName(), kvp_key_length, 
					DesKeyLengthSet.ONLY_DOUBLE, operation);
		}
		String key_under_ksk = kvp.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(key_under_ksk) != kvp_key_length)
		{
			throw new XInvalidData(
					kvp.getName(), "key under storage key", 
					"invalid cryptogram length", operation);			
		}
		// verify that destination KWP is double length.
		DesKeyContents	kwp_contents = kwp.getContents();
		DesKeyLength 	kwp_length = kwp_contents.getLength();
		if (kwp_length != DesKeyLength.DOUBLE)
		{
			throw new XKeyLengthError(kwp.getName(), kwp_length, 
					DesKeyLengthSet.ONLY_DOUBLE, operation);			
		}
		// verify key under ksk length
		String kwp_under_ksk = kwp.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(kwp_under_ksk) != kwp_length)
		{
			throw new XInvalidData(
					kwp.getName(), "key under storage key", 
					"invalid cryptogram length", operation);			
		}
		// build message to generate a PIN block under the KWP
		McmRequest	req = McmMsgFactory.newRequest();
		// Message code 019 asks for a PIN block under the KWP, with a fixed PIN length of 4 and
		// additional data laid out for the KWP's PIN block format.
		req.putField("Message Code", "019");
		req.putField("Key space", McmDesKeyImpl.getMcmKeySpaceId(kwp_contents.getVariantType()));
		req.putField("KWP", kwp_under_ksk);
		req.putField("KWP parity", getMcmKeyParity(kwp_contents.getParity()));
		req.putField("KWP check value", kwp_contents.getCheckValue());
		req.putField("Pin length", Integer.toString(4)); //TO_DO: indicate PIN length on kwp
		PinBlockFormat 	pin_block_format = kwp_contents.getPinBlockFormat();
		req.putField("Pin block format", getMcmPinBlockFormat(pin_block_format));
		req.putField("Additional data", McmDesKwpImpl.buildPinBlockAdditionalData(pan, pin_block_format));		
		// The returned PIN block is appended to the caller's buffer before generatePvv runs, so if
		// that second exchange throws, the buffer already holds the block and out_pvv is
		// unchanged.
		McmResponse rsp = sendAndReceive(getDesKey(), req, connection);
		// record return values
		out_pin_block_under_kwp.append(rsp.getField("Pin block"));
		// generate PVV for the new PIN block
		String pvv = generatePvv(kvp_index, rsp.getField("Pin block"), pan, 
				kwp_contents, kvp, connection);
		// generatePvv repeats the KVP and KWP checks and, because the KWP is double length, sends
		// code 125 in Mode 2; its mapping of 003 and 004 to XPossibleKeySyncError applies here
		// too.
		out_pvv.append(pvv);
	}	
}
