/*
 * Parses a sample random PIN request and its response and checks that both rebuild to the same
 * text. It then asks the message factory for the timeout response to that request.
 */
package belvidor.core.crypto.impl.rg7000;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import belvidor.core.crypto.AHsmMsgFactory;
import belvidor.core.util.Convert;

class RG7000PairTest
{
	@Test
	void randomPinRequestAndItsResponseRebuildToTheirBytes() throws Exception
	{
		String req_str = "0000RRRRJA12345678901204";
		String rsp_str = "0000RRRRJB0012345";
		RG7000Request req = new RG7000Request();
		req.fromMsg(Convert.getData(req_str));
		RG7000Response rsp = new RG7000Response();
		rsp.fromMsg(Convert.getData(rsp_str));

		assertEquals(req_str, Convert.getString(req.toMsg()));
		assertEquals(rsp_str, Convert.getString(rsp.toMsg()));
		// The response command is JB, and the PIN field reads 12345 from the end of the message.
		assertEquals("JB", rsp.getCommand());
		assertEquals("12345", rsp.getField(FieldName.PIN));
	}

	@Test
	void timedOutRequestGetsErrorResponseOfItsCommand() throws Exception
	{
		AHsmMsgFactory factory = new RG7000MsgFactory();
		String rsp = Convert.getString(factory.newTimeoutResponse(factory.newRequest(Convert.getData("0000RRRRJA12345678901204"))).toMsg());
		// The timeout response keeps the request's header and uses JB, the response command for
		// JA, followed by 98.
		assertEquals("0000RRRRJB98", rsp);
	}
}
