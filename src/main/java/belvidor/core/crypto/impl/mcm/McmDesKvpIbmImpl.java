/*
 * Performs IBM-method PIN work on the MCM HSM: verifying a PIN block against an offset, deriving
 * an offset from a PIN block, and generating new PINs. Every method checks that the KVP is
 * single-length and that its stored cryptogram matches. A single-length KWP selects a dedicated
 * message code; a double-length one selects the shared message 125 with a mode value and extra
 * size and placeholder fields. The second generatePin chains two steps: message 019 creates a PIN
 * block under the KWP, then generatePinOffset derives that block's offset. Failure codes 003 and
 * 004 from verify and offset generation are rethrown as XPossibleKeySyncError.
 */
package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKvpIbmImpl;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.crypto.XPossibleKeySyncError;
import belvidor.core.util.Convert;

/**
 * MCM concrete implementation of interface IDesKvpIbmImpl.
 */
public class McmDesKvpIbmImpl extends McmDesKeyImpl implements IDesKvpIbmImpl
{
	/**
	 * Returns true when the HSM accepts the request, false on failure code 011, and throws
	 * otherwise. The checks run in a fixed order (KVP, PIN length, KWP), so the first bad input
	 * decides which exception the caller sees.
	 */
	public boolean verifyPin(String encrypted_pin_block, String pan, String pin_offset, String decimalization_table,
			String validation_data, DesKeyContents kwp, DesKeyContents kvp, ICryptoConnection crypto_connection)
			throws XCrypto, XPossibleKeySyncError
	{
		String operation = "IBM PIN verification";

		verifyDesKeyContents(kvp, "verifyPin", "kvp");
		verifyDesKeyContents(kwp, "verifyPin", "kwp");

		// KVP must be single-length
		DesKeyLength our_length = kvp.getLength();
		if (our_length != DesKeyLength.SINGLE)
			throw new XKeyLengthError(kvp.getName(), our_length, DesKeyLengthSet.ONLY_SINGLE, operation);

		// underlying key length matches our length
		String kvp_under_ksk = kvp.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(kvp_under_ksk) != our_length)
			throw new XInvalidData(kvp.getName(), "key under storage key", "invalid cryptogram length", operation);

		// PIN offset must be between 4 and 12 digits in length
		int pin_length = pin_offset.length();
		if (pin_length < 4 || pin_length > 12)
			throw new XInvalidData(kvp.getName(), "PIN length", "PIN is <4 or >12 digits", operation);

		// KWP must not be triple-length
		DesKeyLength kwp_length = kwp.getLength();
		// Only TRIPLE is refused here; SINGLE and DOUBLE both pass and pick different message
		// codes below.
		if (kwp_length == DesKeyLength.TRIPLE)
			throw new XKeyLengthError(kwp.getName(), kwp_length, null, operation);

		// underlying key length matches KWP length
		String kwp_under_ksk = kwp.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(kwp_under_ksk) != kwp_length)
			throw new XInvalidData(kwp.getName(), "key under storage key", "invalid cryptogram length", operation);

		// build request and send
		McmRequest req = McmMsgFactory.newRequest();
		String msg_code;
		// A single-length KWP uses message 029. A double-length KWP uses message 125 in mode 3,
		// which also needs explicit key sizes, a resized KVP field and a placeholder PVV.
		if (kwp_length == DesKeyLength.SINGLE)
		{
			msg_code = "029";
		}
		else
		{
			msg_code = "125";
			// For message 125 the single-length KVP cryptogram is resized to 32 characters; the
			// length check above saw the original value.
			kvp_under_ksk = Convert.resize(kvp_under_ksk, 32, '0', true);
			req.putField("Mode", "3");
			req.putField("KVP size", McmDesKeyImpl.getMcmKeyLength(DesKeyLength.SINGLE));
			req.putField("KWP size", McmDesKeyImpl.getMcmKeyLength(DesKeyLength.DOUBLE));
			req.putField("PVV", "0000"); // dummy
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
		req.putField("Pin block", encrypted_pin_block);
		PinBlockFormat pin_blk_format = kwp.getPinBlockFormat();
		req.putField("Pin block format", McmDesKeyImpl.getMcmPinBlockFormat(pin_blk_format));
		// Builds the PIN block's additional data from the PAN according to the KWP's PIN block
		// format, using the helper the KWP implementation also uses.
		req.putField("Additional data", McmDesKwpImpl.buildPinBlockAdditionalData(pan, pin_blk_format));
		req.putField("PAN block", validation_data);
		req.putField("Decimal table", decimalization_table);
		// The offset is always sent at width 12, while its real length travels separately in Pin
		// offset length.
		req.putField("Pin offset", Convert.resize(pin_offset, 12, '0', true));
		req.putField("Pin offset length", Integer.toString(pin_length));
		try
		{
			McmDesKeyImpl.sendAndReceive(getDesKey(), req, crypto_connection);
			return true; // success
		}
		catch (XMcmCommandFailure x)
		{
			String result_code = x.getFailureCode();
			if ("011".equals(result_code))
				return false; // does not verify
			x.setOperation(operation);
			// The operation name is set on x first, so the XPossibleKeySyncError wrapping codes
			// 003 and 004, with the message code and result code, carries it in its cause.
			if ("004".equals(result_code) || "003".equals(result_code))
				throw new XPossibleKeySyncError(msg_code, result_code, x);
			throw x;
		}
	}

	/**
	 * Makes the same checks as verifyPin, but takes the PIN length as an argument instead of
	 * deriving it from an offset. Sends message 067 for a single-length KWP, or 125 in mode 4 for
	 * a double-length one.
	 */
	public String generatePinOffset(String encrypted_pin_block, int pin_length, String pan, String decimalization_table,
			String validation_data, DesKeyContents kwp, DesKeyContents kvp, ICryptoConnection crypto_connection)
			throws XCrypto, XPossibleKeySyncError
	{
		String operation = "Generate IBM PIN Offset";
		String method = "generatePinOffset";

		verifyDesKeyContents(kvp, method, "kvp");
		verifyDesKeyContents(kwp, method, "kwp");

		// KVP must be single-length
		DesKeyLength our_length = kvp.getLength();
		if (our_length != DesKeyLength.SINGLE)
			throw new XKeyLengthError(kvp.getName(), our_length, DesKeyLengthSet.ONLY_SINGLE, operation);

		// underlying key length matches our length
		String kvp_under_ksk = kvp.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(kvp_under_ksk) != our_length)
			throw new XInvalidData(kvp.getName(), "key under storage key", "invalid cryptogram length", operation);

		// PIN must be between 4 and 12 digits in length
		if (pin_length < 4 || pin_length > 12)
			throw new XInvalidData(kvp.getName(), "PIN length", "PIN is <4 or >12 digits", operation);

		// KWP must not be triple-length
		DesKeyLength kwp_length = kwp.getLength();
		if (kwp_length == DesKeyLength.TRIPLE)
			throw new XKeyLengthError(kwp.getName(), kwp_length, null, operation);

		// underlying key length matches KWP length
		String kwp_under_ksk = kwp.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(kwp_under_ksk) != kwp_length)
			throw new XInvalidData(kwp.getName(), "key under storage key", "invalid cryptogram length", operation);

		// build request and send
		McmRequest req = McmMsgFactory.newRequest();
		String msg_code;
		if (kwp_length == DesKeyLength.SINGLE)
		{
			msg_code = "067";
		}
		else
		{
			msg_code = "125";
			kvp_under_ksk = Convert.resize(kvp_under_ksk, 32, '0', true);
			req.putField("Mode", "4");
			req.putField("KVP size", McmDesKeyImpl.getMcmKeyLength(DesKeyLength.SINGLE));
			req.putField("KWP size", McmDesKeyImpl.getMcmKeyLength(DesKeyLength.DOUBLE));
			req.putField("PVV", "0000"); // dummy
			// Message 125 needs a Pin offset field even when generating one. Twelve zeros, the
			// first 12 of the 16-zero literal, fill it.
			req.putField("Pin offset", ("0000000000000000").substring(0, 12)); // dummy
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
		req.putField("Pin block", encrypted_pin_block);
		PinBlockFormat pin_blk_format = kwp.getPinBlockFormat();
		req.putField("Pin block format", McmDesKeyImpl.getMcmPinBlockFormat(pin_blk_format));
		req.putField("Additional data", McmDesKwpImpl.buildPinBlockAdditionalData(pan, pin_blk_format));
		req.putField("PAN block", validation_data);
		req.putField("Decimal table", decimalization_table);
		req.putField("Pin offset length", Integer.toString(pin_length));
		try
		{
			McmResponse rsp = McmDesKeyImpl.sendAndReceive(getDesKey(), req, crypto_connection);
			// The response offset is cut to pin_length characters: 4 from "123400000000" gives
			// "1234". A field shorter than pin_length makes substring throw
			// StringIndexOutOfBoundsException.
			return rsp.getField("Pin offset").substring(0, pin_length);
		}
		catch (XMcmCommandFailure x)
		{
			String result_code = x.getFailureCode();
			// The failure is tagged "Generate PIN offset" rather than the operation string, and no
			// failure code becomes a normal return.
			x.setOperation("Generate PIN offset");
			if ("004".equals(result_code) || "003".equals(result_code))
				throw new XPossibleKeySyncError(msg_code, result_code, x);
			throw x;
		}
	}

	/**
	 * Asks the HSM, with message 025, for a new PIN built from the KVP, validation data,
	 * decimalization table and current offset, then appends the results to the caller's buffers.
	 * No KWP is involved; only the KVP is checked and sent.
	 */
	public void generatePin(int in_pin_length, String in_pan, String in_current_pin_offset, String decimalization_table,
			String validation_data, StringBuffer out_new_pin_offset, StringBuffer out_pin_in_clear, DesKeyContents kvp,
			ICryptoConnection crypto_connection) throws XCrypto
	{
		String operation = "Generate IBM PIN";
		verifyDesKeyContents(kvp, "generatePin", "kvp");

		// KVP must be single-length
		DesKeyLength our_length = kvp.getLength();
		if (our_length != DesKeyLength.SINGLE)
			throw new XKeyLengthError(kvp.getName(), our_length, DesKeyLengthSet.ONLY_SINGLE, operation);

		// underlying key length matches our length
		String key_under_ksk = kvp.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(key_under_ksk) != our_length)
			throw new XInvalidData(kvp.getName(), "key under storage key", "invalid cryptogram length", operation);

		// new PIN must be between 4 and 12 digits
		if (in_pin_length < 4 || in_pin_length > 12)
			throw new XInvalidData(kvp.getName(), "new PIN length", "PIN is <4 or >12 digits", operation);

		// use default PIN offset if no old one supplied
		// otherwise check it is valid length if one is supplied (not dealing with char set here)
		if (in_current_pin_offset == null)
			in_current_pin_offset = ("0000000000000000").substring(0, 12);
		else if (in_current_pin_offset.length() < 4 || in_current_pin_offset.length() > 12)
			throw new XInvalidData(kvp.getName(), "old PIN length", "PIN is <4 or >12 digits", operation);

		// build request and send
		McmRequest req = McmMsgFactory.newRequest();
		req.putField("Message Code", "025");
		req.putField("KVP key space", McmDesKeyImpl.getMcmKeySpaceId(kvp.getVariantType()));
		req.putField("KVP", key_under_ksk);
		req.putField("KVP parity", McmDesKeyImpl.getMcmKeyParity(kvp.getParity()));
		req.putField("KVP check value", kvp.getCheckValue());
		req.putField("Pin length", Integer.toString(in_pin_length));
		req.putField("PAN block", validation_data);
		req.putField("Decimal table", decimalization_table);
		req.putField("Pin offset", Convert.resize(in_current_pin_offset, 12, '0', true));
		McmResponse rsp = McmDesKeyImpl.sendAndReceive(getDesKey(), req, crypto_connection);

		// response have pin in clear?
		if (out_pin_in_clear != null)
			out_pin_in_clear.append(rsp.getField("Pin").substring(0, in_pin_length));
		out_new_pin_offset.append(rsp.getField("Pin offset").substring(0, in_pin_length));
	}

	/**
	 * Makes a new PIN in two HSM round trips: message 019 creates a PIN block under the
	 * double-length KWP, then generatePinOffset derives its offset with the KVP. The PIN block is
	 * appended to out_pin_block_under_kwp before the second call, so it is already filled if the
	 * offset step throws.
	 */
	public void generatePin(int pin_length, String pan, String decimalization_table, String validation_data,
			DesKwp kwp_for_output_pinblock, StringBuffer out_new_pin_offset, StringBuffer out_pin_in_clear,
			StringBuffer out_pin_block_under_kwp, DesKeyContents contents, ICryptoConnection connection)
			throws XCrypto, XPossibleKeySyncError
	{
		verifyDesKeyContents(contents, "generatePin", "kvp");
		String operation = "Generate IBM PIN";

		// KVP must be single-length
		DesKeyLength kvp_length = contents.getLength();
		if (kvp_length != DesKeyLength.SINGLE)
			throw new XKeyLengthError(contents.getName(), kvp_length, DesKeyLengthSet.ONLY_SINGLE, operation);

		// underlying key length matches our length
		String kvp_under_ksk = contents.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(kvp_under_ksk) != kvp_length)
			throw new XInvalidData(contents.getName(), "key under storage key", "invalid cryptogram length", operation);

		// KWP must be double-length
		DesKeyContents kwp_contents = kwp_for_output_pinblock.getContents();
		verifyDesKeyContents(kwp_contents, "generatePin", "kwp");
		DesKeyLength kwp_length = kwp_contents.getLength();
		// Only DOUBLE is accepted here, so the later generatePinOffset call on these contents
		// takes its message 125, mode 4 path.
		if (kwp_length != DesKeyLength.DOUBLE)
			throw new XKeyLengthError(kwp_contents.getName(), kwp_length, DesKeyLengthSet.ONLY_DOUBLE, operation);

		// underlying key length matches KWP length
		String kwp_under_ksk = kwp_contents.getValueUnderKsk();
		if (DesKeyLength.getFromCryptogram(kwp_under_ksk) != kwp_length)
			throw new XInvalidData(kwp_contents.getName(), "key under storage key", "invalid cryptogram length",
					operation);

		// new PIN must be between 4 and 12 digits
		if (pin_length < 4 || pin_length > 12)
			throw new XInvalidData(contents.getName(), "new PIN length",
					"PIN is greater than 4 or less than 12 digits", operation);

		// build request and send
		McmRequest req_gen_pin = McmMsgFactory.newRequest();
		req_gen_pin.putField("Message Code", "019");
		// The single Key space field carries the KWP's variant, since this first request sends no
		// KVP.
		req_gen_pin.putField("Key space", McmDesKeyImpl.getMcmKeySpaceId(kwp_contents.getVariantType()));
		req_gen_pin.putField("KWP", kwp_under_ksk);
		req_gen_pin.putField("KWP parity", McmDesKeyImpl.getMcmKeyParity(kwp_contents.getParity()));
		req_gen_pin.putField("KWP check value", kwp_contents.getCheckValue());
		req_gen_pin.putField("Pin length", Integer.toString(pin_length));
		PinBlockFormat pin_block_format = kwp_contents.getPinBlockFormat();
		req_gen_pin.putField("Pin block format", McmDesKeyImpl.getMcmPinBlockFormat(kwp_contents.getPinBlockFormat()));
		req_gen_pin.putField("Additional data", McmDesKwpImpl.buildPinBlockAdditionalData(pan, pin_block_format));
		McmResponse rsp_gen_pin = McmDesKeyImpl.sendAndReceive(getDesKey(), req_gen_pin, connection);
		String pin_block_under_kwp = rsp_gen_pin.getField("Pin block");
		out_pin_block_under_kwp.append(pin_block_under_kwp);

		// derive the PIN offset from the generated PIN block
		String pin_offset = generatePinOffset(pin_block_under_kwp, pin_length, pan, decimalization_table,
				validation_data, kwp_for_output_pinblock.getContents(), contents, connection);
		out_new_pin_offset.append(pin_offset);
	}

}
