package belvidor.core.crypto.impl.rg7000;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.crypto.AHsmFunctionsImpl;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.HsmFunctions;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoCommsFailure;
import belvidor.core.crypto.XCryptoHsmFailure;
import belvidor.core.crypto.XCryptoImplError;
import belvidor.core.crypto.XCryptoMessageFailure;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;

/**
 * The class implementation for the HsmFunctions class. This class builds all
 * the method calls for the RG7000 HSM.
 */
public class RG7000HsmFunctionsImpl extends AHsmFunctionsImpl
{

	/**
	 * Processes an error code received in the Error Code field of a response
	 * message.
	 * 
	 * @param command_code
	 *            The command code that was executed on the HSM.
	 * @param error_code
	 *            The error code received from the HSM in the Error Code field of
	 *            the response message.
	 * @exception XCrypto
	 */
	protected void processErrorCode(CommandCode command_code, ErrorCode error_code) throws XCrypto
	{
		// Only codes 00 and 01 return normally, so callers must read the verification outcome from
		// the response themselves. Every other code throws.
		if (error_code == ErrorCode._00_NO_ERRORS)
		{
			// proceed with processing the request, as was intended.
		}
		else if (error_code == ErrorCode._01_VERIFICATION_FAILURE)
		{
			// Allow this error to pass here and NOT raise an exception.
		}
		else if (error_code == ErrorCode._15_INVALID_INPUT_DATA)
		{
			// Code 15 is reported as an implementation error rather than an HSM failure.
			throw new XCryptoImplError("The HSM received invalid data in the request message.",
					HsmType.RACAL);
		}
		else if (error_code == ErrorCode._17_NOT_IN_AUTHORIZED_STATE)
		{
			throw XCryptoHsmFailure.getOperationNotAuthorized(command_code.value);
		}
		else if (error_code == ErrorCode._33_LMK_CHANGE_STORAGE_CORRUPTED
			|| error_code == ErrorCode._40_INVALID_FIRMWARE_CHECKSUM)
		{
			throw XCryptoHsmFailure.getInternalHsmFailure(null, command_code.value,
					error_code.getValue(), "An internal HSM error occurred.");
		}
		else if (error_code == ErrorCode._41_INTERNAL_ERROR)
		{
			throw XCryptoHsmFailure.getInternalHsmFailure(null, command_code.value,
					error_code.getValue(), "An internal HSM error occurred: File storage error");
		}
		else if (error_code == ErrorCode._98_TIMEOUT_FAILURE)
		{
			// Codes 98 and 99 are raised as communication failures, not HSM failures.
			throw new XCryptoCommsFailure(
					"The request was sent to the device, but no response was received.");
		}
		else if (error_code == ErrorCode._99_CAPACITY_FAILURE)
		{
			throw new XCryptoCommsFailure(
					"The request timed out while waiting to be serviced.  The HSM may have reached its processing capacity.");
		}
		else
		{
			// If the error code is not recognized, throw a generic exception.
			throw new XCryptoImplError(new StringBuffer().append(
					"The HSM responded to request with the error code: ").append(error_code.value)
					.append(".  The command code in the request ").append("was: ").append(
							command_code).append(".").toString(), HsmType.RACAL);
		}
	}

	/**
	 * Sends one BM request for PINs that all share pin_length. The count and length fields are two
	 * zero-padded digits, so 7 PINs of length 4 give "07", "04" and a 28-character table.
	 */
	private void loadWeakPinTable(HsmFunctions hsm_functions, String[] weak_pins, int pin_length,
			ICryptoConnection hsm_connection) throws XCrypto
	{
		// define the limit for the pin count.
		final int PIN_COUNT_LIMIT = 99;
		// The pin count should not be more than the above defined limit.  If it is, throw an exception.
		int pin_count = weak_pins.length;
		// A count above 99 cannot fit the two-digit count field.
		if (pin_count > PIN_COUNT_LIMIT)
			throw new XInvalidData("(not applicable)", "Excluded PIN Count",
					"the PIN count may not be more than "+PIN_COUNT_LIMIT, "Load weak PINs");
		
		RG7000Request req = new RG7000Request(CommandCode.BM_LOAD_EXCLUDED_PIN_TABLE);
		req.putField(FieldName.EXCLUDED_PIN_COUNT.value, Convert.resize(Integer
				.toString(pin_count),
				/*length*/2,
				'0',
				/* append*/false));
		req.putField(FieldName.EXCLUDED_PIN_LENGTH.value, Convert.resize(Integer
				.toString(pin_length), /*length*/2, '0', /* append*/false));
		// The PINs are joined with no separator, so each entry must be exactly pin_length
		// characters or the table will not line up.
		StringBuffer pins_strbuf = new StringBuffer();
		for (int i = 0; i < pin_count; i++)
			pins_strbuf.append(weak_pins[i]);
		req.putField(FieldName.EXCLUDED_PIN_TABLE.value, pins_strbuf.toString());
		// The response is checked before returning, so a non-zero error code other than 01 aborts
		// this length group.
		RG7000Response rsp = sendAndReceive(hsm_functions, req, hsm_connection);
		processRspCommandAndErrorCode(req, rsp);
	}

	/**
	 *@exception XCrypto
	 */
	public void loadWeakPins(HsmFunctions hsm_functions, String[] weak_pins,
			ICryptoConnection hsm_connection) throws XCrypto
	{
		// A BM request carries a single PIN length, so PINs are grouped by length and one request
		// is sent per group. Duplicates are kept, and an empty array sends nothing.
		Hashtable pins_by_length = new Hashtable();
		for (int i = 0; i < weak_pins.length; i++)
		{
			// Every PIN is validated before any request is sent, so one bad entry means nothing is
			// loaded.
			if (!isValidWeakPin(weak_pins[i]))
				throw new XInvalidData("(not applicable)", "Excluded PIN Table",
						"a single PIN must consist of 4 to 12 numeric digits", "Load weak PINs");
			int pin_length = weak_pins[i].length();
			Vector pins_vector = (Vector) pins_by_length.get(new Integer(pin_length));
			if (pins_vector == null)
			{
				pins_vector = new Vector();
				pins_by_length.put(new Integer(pin_length), pins_vector);
			}
			pins_vector.addElement(weak_pins[i]);
		}
		
		// Hashtable key order is unspecified, so groups go out in no fixed order. A failure part
		// way leaves the groups already sent loaded on the HSM.
		Enumeration keys = pins_by_length.keys();
		while (keys.hasMoreElements())
		{
			int pin_length = ((Integer) keys.nextElement()).intValue();
			Vector pins_vector = (Vector) pins_by_length.get(new Integer(pin_length));
			String[] pins_array = new String[pins_vector.size()];
			pins_vector.copyInto(pins_array);
			loadWeakPinTable(hsm_functions, pins_array, pin_length,
					hsm_connection); 
		}
	}

	/**
	 * The command code is checked first, so a response to a different command is rejected whatever
	 * error code it carries.
	 */
	protected void processRspCommandAndErrorCode(RG7000Request req,	RG7000Response rsp) throws XCrypto
	{
		processRspCommandCode(req.getCommandCode(), rsp.getRspCommandCode() );
		processErrorCode(req.getCommandCode(), rsp.getErrorCode());
	}
	
	/**
	 * Processes the response command code of a response message.
	 * 
	 * @param command_code
	 *            The command code of the request message sent to the HSM.
	 * @param rsp_command_code
	 *            The response command code received from the HSM in response to
	 *            <tt>command_code</tt>.
	 * @exception XCryptoImplError
	 *                Thrown if <tt>rsp_command_code</tt> does not match
	 *                <tt>command_code</tt> correctly.
	 */
	protected void processRspCommandCode(CommandCode command_code,
			RspCommandCode rsp_command_code) throws XCryptoImplError 
	{
		// The codes are compared by reference, so they must be the same constant instance.
		if (rsp_command_code != command_code.getRspCommandCode())
			throw new XCryptoImplError(new StringBuffer().append("A response command code (")
					.append(rsp_command_code).append(") that does ").append(
							"not match the sent command code (").append(command_code).append(
							") was ").append("received.").toString(), HsmType.RACAL);
	}

	/**
	 * Sends a request via {@link ICryptoConnection} to the HSM. If a response is returned, it is
	 * handled and stored in a {@link RG7000Response} object.
	 * 
	 * @param hsmFunctions The HSM functions calling.
	 * @param req
	 *            The request message to send to the HSM.
	 * @param hsmConn The HSM connection to use.
	 * @return The HSM's response.
	 * @exception XCrypto
	 */
	protected RG7000Response sendAndReceive(HsmFunctions hsmFunctions, RG7000Request req,
			ICryptoConnection hsmConn) throws XCrypto
	{
		byte[] rsp_bytes = null;
		// The timeout depends on the command's time category, not a single fixed value.
		final int command_timeout=CryptoManager.getHsmCommandTimeoutValue(RG7000MsgFactory
					.getCommandTimeCategory(req.getCommand()));
		try
		{
			rsp_bytes = hsmConn.sendAndReceive(req.toMsg(), command_timeout);
		}
		catch (XStreamBase e)
		{
			// Failures while building or sending the request are flagged true; failures parsing
			// the reply are flagged false.
			throw new XCryptoMessageFailure(e, true);
		} 
		RG7000Response rsp = new RG7000Response();
		try
		{
			rsp.fromMsg(rsp_bytes);
			return rsp;
		}
		catch (XStreamBase e)
		{
			throw new XCryptoMessageFailure(e, false);
		}
	}
}
