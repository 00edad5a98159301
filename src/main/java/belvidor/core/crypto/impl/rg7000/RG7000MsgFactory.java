package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.AHsmMsgFactory;
import belvidor.core.crypto.IHsmMessage;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoMessageFailure;
import belvidor.core.util.Convert;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XBelvidor;

/**
 * Builds RG7000 request and response messages from raw bytes, and reads poll results, multi-part
 * status and the 4-character message ids used to match responses to requests.
 */
public class RG7000MsgFactory extends AHsmMsgFactory
{
	/**
	 * A null byte array gives an empty response object, never null.
	 */
	public IHsmMessage newResponse(byte[] response) throws XBelvidor
	{
		SimpleRG7000Response rsp = new SimpleRG7000Response();
		if (response != null)
		{
			rsp.fromMsg(response);
		}
		return rsp;
	}

	/**
	 * Create and return an RG7000 poll request message.
	 * @return An RG7000 poll request message.
	 */
	public IHsmMessage newPollRequest() throws XBelvidor
	{
		SimpleRG7000Request req = new SimpleRG7000Request();
		// The header is all '0' characters and is exactly the configured header length, so the
		// command code starts at the offset the parser expects.
		String hdr = Convert.resize("", RG7000Msg.getMsgHeaderLength(), '0', false);
		req.fromMsg(Convert.getData(hdr + "NO00"));
		return req;
	}

	/**
	 * Check whether this is a successful response to a setup poll request.
	 * @param rsp The response.
	 * @return Always false.
	 */
	public boolean isSuccessfulSetupResponse(IHsmMessage rsp)
	{
		return false;
	}

	public IHsmMessage newDetailedRequest(byte[] request) throws XBelvidor
	{
		RG7000Request req = new RG7000Request();
		unpackRequest(request, req);
		return req;
	}

	public IHsmMessage newCapacityErrorResponse(IHsmMessage request) throws XBelvidor
	{
		return newErrorResponse(request, ErrorCode._99_CAPACITY_FAILURE);
	}

	public boolean isSuccessfulPollResponse(IHsmMessage poll_rsp)
	{
		if (poll_rsp == null)
			{ return false; }

		try
		{
			SimpleRG7000Response rsp = (SimpleRG7000Response) poll_rsp;

			String rsp_cmd = rsp.getCommand();
			if ("NP".equals(rsp_cmd) || "ND".equals(rsp_cmd)) // Poll Response
			{
				// Check whether the call was successful depending on the Error Code.
				byte[] rsp_data = rsp.toMsg();
				if (rsp_data.length >= SimpleRG7000Msg.CMD_OFFSET + 4) // Command code and error code must be present.
				{
					// The error code is the two bytes right after the two-byte command code, at
					// CMD_OFFSET + 2 and CMD_OFFSET + 3.
					if (Convert.isEqualData(Convert.getData(ErrorCode._00_NO_ERRORS.getValue()), Convert.getData(rsp_data, SimpleRG7000Msg.CMD_OFFSET + 2, 2)))
					{
						return true;
					}
				}
			}
		}
		catch (ClassCastException e)
		{
			// A message of another type is reported as a bad parameter instead of returning false.
			throw new XInvalidParameter("RG7000MsgFactory.isSuccessfulPollResponse(IHsmMessage)", "poll_rsp", poll_rsp.toString());
		}
		return false;
	}

	/**
	 * Check whether this is a multi-part response.
	 * @param response Response to check.
	 * @return True if this is a multi-part response.
	 * @see MultipartResponseCode
	 */
	public boolean isMultiPartResponse(IHsmMessage response) throws XBelvidor
	{
		if (response == null)
			{ return false; }

		try
		{
			SimpleRG7000Response rsp = (SimpleRG7000Response) response;

			String rsp_cmd = rsp.getCommand();
			// Only these four response codes can be multi-part, and only when the error code shows
			// success. A failed one is treated as a single response.
			if ("OF".equals(rsp_cmd) //OF: Generate and print a key
					|| "OD".equals(rsp_cmd) //OD: Generate and print a ZMK
					|| "PF".equals(rsp_cmd) //PF: Print a PIN
					|| "OB".equals(rsp_cmd)) //OB: Print a PIN
			{
				// Check whether the call was successful depending on the Error Code.
				byte[] rsp_data = rsp.toMsg();
				if (rsp_data.length >= SimpleRG7000Msg.CMD_OFFSET + 4)
				{
					if (Convert.isEqualData(Convert.getData(ErrorCode._00_NO_ERRORS.getValue()), Convert.getData(rsp_data, SimpleRG7000Msg.CMD_OFFSET + 2, 2)))
					{
						return true;
					}
				}
			}
		}
		catch (ClassCastException e)
		{
			throw new XInvalidParameter("RG7000MsgFactory.isMultiPartResponse(IHsmMessage)", "response", response.toString());
		}

		return false;
	}

	/**
	 * Create a new error response with the given error code. Uses the header and command code of the request.
	 */
	private IHsmMessage newErrorResponse(IHsmMessage request, ErrorCode error_code) throws XCrypto
	{
		// Assumes the request is a SimpleRG7000Request.
		SimpleRG7000Request req = (SimpleRG7000Request) request;

		SimpleRG7000Response rsp = new SimpleRG7000Response();
		try
		{
			byte[] req_data = req.toMsg();
			String rsp_str;

			if (req_data.length >= SimpleRG7000Msg.CMD_OFFSET + 2) // The command code is present.
			{
				// Adding one to the second character gives the response code, so request "NO"
				// becomes "NP" and "NC" becomes "ND".
				req_data[SimpleRG7000Msg.CMD_OFFSET + 1]++; // Transform the command code to its corresponding response command code.
				String req_str = Convert.getString(req_data);
				rsp_str = req_str.substring(0, SimpleRG7000Msg.CMD_OFFSET + 2) + error_code.getValue(); // Header and response code, then the error code.

				// eom > 0 skips the trailer both when no delimiter exists (-1) and when the
				// delimiter is the first character.
				int eom = req_str.lastIndexOf(RG7000Msg.END_MESSAGE_DELIMITER);
				if (eom > 0)
				{
					rsp_str += req_str.substring(eom);
				}
			}
			else
			{
				// If the request is too short to hold a command code, the header is made exactly
				// CMD_OFFSET characters, filled with '0' on the right. The fixed "ZZ92" body is
				// used, and the given error code is ignored on this path.
				String hdr = Convert.resize(Convert.getString(req_data), SimpleRG7000Msg.CMD_OFFSET, '0', true);
				rsp_str = hdr + "ZZ92";
			}
			rsp.fromMsg(Convert.getData(rsp_str));
			return rsp;
		}
		catch (Throwable t)
		{
			// Any failure while building the response is wrapped in XCryptoMessageFailure.
			throw new XCryptoMessageFailure(t);
		}
	}

	public IHsmMessage newRequest(byte[] request) throws XBelvidor
	{
		SimpleRG7000Request req = new SimpleRG7000Request();
		unpackRequest(request, req);
		return req;
	}

	public byte[] getResponseData(IHsmMessage response, IHsmMessage original_request) throws XBelvidor
	{
		// If the request's echo data starts with the old style trigger (see unpackRequest()), the response is
		// prefixed with a 2-byte length and the trigger is stripped from the echo data.
		// The echo data is then copied over the start of the response, up to the header length.

		byte[] echo_data = original_request.getEchoData();
		byte[] rsp_data = response.toMsg();

		int echo_offset = 0;
		if (echo_data != null && echo_data.length >= OLD_STYLE_MSG_TRIGGER.length && Convert.isEqualData(Convert.getData(echo_data, 0, OLD_STYLE_MSG_TRIGGER.length), OLD_STYLE_MSG_TRIGGER))
		{
			// Update the response bytes to reflect a 2-byte length prefix. (Dummy values at first.)
			int len = rsp_data.length;
			// Two bytes are added in front of the message. The length is stored big-endian, so 300
			// becomes 0x01 0x2C. Lengths above 65535 do not fit in the prefix.
			rsp_data = Convert.resizeData(rsp_data, len + 2, (byte) 0, false);

			// Put the response length in that 2-byte length prefix.
			rsp_data[0] = (byte) (len >>> 8);
			rsp_data[1] = (byte) (len & 255);

			echo_offset = 2; // Need to lump everything down by 2 bytes to make room for the length prefix.
			// The trigger is removed so it is never copied into the response.
			echo_data = Convert.getData(echo_data, OLD_STYLE_MSG_TRIGGER.length, echo_data.length - OLD_STYLE_MSG_TRIGGER.length);
		}

		if (echo_data != null)
		{
			int echo_len = echo_data.length;
			if (echo_len > 0)
			{
				// At most one header's worth of echo bytes is copied, so the command and error
				// code are never overwritten. For example, a 10-byte echo with a 4-byte header
				// copies 4 bytes.
				if (echo_len > RG7000Msg.getMsgHeaderLength())
				{
					echo_len = RG7000Msg.getMsgHeaderLength();
				}

				System.arraycopy(echo_data, 0, rsp_data, echo_offset, echo_len);
			}
		}

		return rsp_data;
	}

	public IHsmMessage newDetailedResponse(byte[] response) throws XBelvidor
	{
		RG7000Response rsp = new RG7000Response();
		if (response != null)
		{
			rsp.fromMsg(response);
		}
		return rsp;
	}

	public IHsmMessage newTimeoutResponse(IHsmMessage request) throws XBelvidor
	{
		return newErrorResponse(request, ErrorCode._98_TIMEOUT_FAILURE);
	}

	/**
	 * Returns the 4-character id that setKey wrote at the start of the message, or null if the
	 * string is shorter than CMD_OFFSET.
	 */
	public String getKey(IHsmMessage response)
	{
		if (response == null)
		{
			throw new XInvalidParameter("RG7000MsgFactory.getKey(IHsmMessage)", "response", "null");
		}

		// Response string:  [CCCC][CC][EE][ ... ]

		String rsp = response.toString();
		if (rsp.length() >= SimpleRG7000Msg.CMD_OFFSET)
		{
			return rsp.substring(0, 4); // Message ID string.
		}

		return null;
	}

	public String setKey(IHsmMessage request) throws XBelvidor
	{
		if (request == null)
		{
			throw new XInvalidParameter("RG7000MsgFactory.setKey(IHsmMessage)", "request", null);
		}

		// Request string:  [CCCC][CC][ ... ]

		byte[] req_data = request.toMsg();
		if (req_data.length >= SimpleRG7000Msg.CMD_OFFSET + 2) // The command code is present.
		{
			int key;
			// last_msg_key is static and shared by all factories, so increments are serialized.
			synchronized (getClass())
			{
				// The counter cycles 1, 2, ..., 9999, 1. The value 0 is never issued.
				last_msg_key = (last_msg_key % 9999) + 1; // Just shift keys from 1 to 9999 repetitively.
				key = last_msg_key;
			}
			String id = Integer.toString(key);
			// Padded with '0' on the left to four characters, for example 7 becomes "0007".
			id = Convert.resize(id, 4, '0', false);

			// The id replaces the first four bytes of the request header.
			System.arraycopy(Convert.getData(id), 0, req_data, 0, 4);

			// Preserve the echo data across fromMsg.
			byte[] echo_data = request.getEchoData();
			request.fromMsg(req_data);
			request.setEchoData(echo_data);

			return id;
		}
		// Else leave the id empty as the message is too short.

		return null;
	}

	/**
	 * A first byte below 32 is taken as the high byte of a 2-byte length prefix. The prefix is
	 * dropped and OLD_STYLE_MSG_TRIGGER is put in front of the echo data, so getResponseData adds
	 * the prefix back to the response.
	 */
	private void unpackRequest(byte[] req_data, IHsmMessage req) throws XBelvidor
	{
		if (req_data != null)
		{
			if (req_data[0] < 32)
			{
				// req_data starts with a 2-byte size prefix. We don't need it, so skip over it.
				req.fromMsg(Convert.getData(req_data, 2, req_data.length - 2));

				byte[] echo_data = req.getEchoData();
				if (echo_data == null)
				{
					echo_data = OLD_STYLE_MSG_TRIGGER;
				}
				else
				{
					// Existing echo bytes move to the end, and the trigger fills the first bytes.
					echo_data = Convert.resizeData(echo_data, echo_data.length + OLD_STYLE_MSG_TRIGGER.length, (byte) 0, false);
					System.arraycopy(OLD_STYLE_MSG_TRIGGER, 0, echo_data, 0, OLD_STYLE_MSG_TRIGGER.length);
				}

				req.setEchoData(echo_data);
			}
			else
			{
				req.fromMsg(req_data);
			}
		}
	}

	/**
	 * "NC" is category 1 (slow). Every other command, and any request too short to hold a command,
	 * is category 0.
	 */
	public int getCommandTimeCategory(IHsmMessage request)
	{
		if (request == null)
		{
			throw new XInvalidParameter("RG7000MsgFactory.getCommandTimeCategory(IHsmMessage)", "request", "null");
		}

		String req = request.toString();
		if (req.length() < SimpleRG7000Msg.CMD_OFFSET + 2)
		{
			return 0; // Default
		}

		if ("NC".equals(req.substring(SimpleRG7000Msg.CMD_OFFSET, SimpleRG7000Msg.CMD_OFFSET + 2))) // Only get the command code.
		{
			return 1; // Slow
		}

		return 0;
	}

	/**
	 * Same mapping as the instance method above. Keep the two in step.
	 */
	public static int getCommandTimeCategory(String command)
	{
		if ("NC".equals(command))
		{
			return 1; // Slow
		}

		// Default as fast.
		return 0;
	}

	// ----------------------------------------------------------------------------------------------------------------
	// The multi-part response codes.
	private static class MultipartResponseCode
	{
		public static final String OF_GENERATE_AND_PRINT_KEY_RESPONSE1 = "OF";
		public static final String OD_GENERATE_AND_PRINT_ZMK_RESPONSE1 = "OD";
		public static final String PF_PRINT_PIN_RESPONSE1 = "PF";
		public static final String OB_PRINT_PIN_RESPONSE1 = "OB";
	}

	/**
	 * Marks echo data of requests that arrived with a 2-byte length prefix.
	 */
	private static final byte[] OLD_STYLE_MSG_TRIGGER = Convert.getData("####");
	private static int last_msg_key = 0;
}
