/*
 * Checks the MCM message classes three ways. It runs the sample mains of McmRequest, McmResponse
 * and SimpleMcmMsg with their printed output captured. It builds a check digit request field by
 * field and compares its bytes. It parses one successful and one failed response. Binary messages
 * are compared as hex through Convert.
 */
package belvidor.core.crypto.impl.mcm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import belvidor.core.util.Convert;

class McmMsgLayoutTest
{
	/** Runs the sample mains and returns all they printed. */
	private static String runSampleMains() throws Exception
	{
		// Both streams go into one buffer, so the mains' lines and any stack traces end up in one
		// text; autoflush keeps nothing back in the PrintStream.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try
		{
			McmRequest.main(null);
			McmResponse.main(null);
			SimpleMcmMsg.main(null);
		}
		finally
		{
			// Restored in finally, so a main that throws does not leave later tests printing into
			// the buffer.
			System.setOut(out);
			System.setErr(err);
		}
		// ISO-8859-1 maps each byte to one character, so any byte the mains print survives the
		// decoding.
		return printed.toString("ISO-8859-1");
	}

	@Test
	void everySampleOfTheMainsParsesAndRebuildsToItsBytes() throws Exception
	{
		String printed = runSampleMains();
		// Any mismatch or Exception in the output fails the test, and the whole output is the
		// failure message.
		assertFalse(printed.contains("mismatch"), printed);
		assertFalse(printed.contains("Exception"), printed);
		// the last request (24) and the last response (20) were reached
		assertTrue(printed.contains("Case 23:") && printed.contains("Case 19:"), printed);
	}

	@Test
	void checkDigitRequestIsBuiltInTheLegacyLayoutAndItsResponseRead() throws Exception
	{
		McmRequest req = new McmRequest();
		req.putField("CRC 16", "0000");
		req.putField("Message Code", "033");
		req.putField("Key space", "5");
		req.putField("Key type", "02");
		req.putField("Key under KSK", "96DE32000613518B");
		req.putField("Key parity", "0");
		req.putField("Check value", "3ACA0D9A");
		// The expected hex covers every byte of the built request, so it fixes the order and width
		// of each field.
		assertEquals("000021050296DE32000613518B003ACA0D9A", Convert.fromBinToHex(Convert.getString(req.toMsg())));

		McmResponse rsp = new McmResponse();
		rsp.fromMsg(Convert.getData(Convert.fromHexToBin("00002200A8B7B50000000000")));
		// The parsed response's command must be the one MsgCode pairs with the request's command.
		assertEquals(McmMsg.MsgCode.getRspMsgCode(req.getCommand()), rsp.getCommand());
		assertEquals("000", rsp.getField("Result Code"));
		assertEquals("A8B7B50000000000", rsp.getField("Check digits"));
	}

	@Test
	void failedResponseCarriesNoBodyFieldsAndIsDescribed() throws Exception
	{
		McmResponse rsp = new McmResponse();
		// A response of only four bytes still yields the Result Code, while the body field Check
		// digits stays null.
		rsp.fromMsg(Convert.getData(Convert.fromHexToBin("0000200B")));
		assertEquals("011", rsp.getField("Result Code"));
		assertNull(rsp.getField("Check digits"));
		assertEquals("A PIN verification request failed.", McmMsg.ResultCode.getDescription("011"));
		assertEquals("The request timed out at the HSM service.", McmMsg.ResultCode.getDescription("100"));
	}
}
