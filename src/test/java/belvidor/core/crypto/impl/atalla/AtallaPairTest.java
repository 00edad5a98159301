/*
 * Parses a sample PIN translation request and response in the delimited Atalla form and checks
 * that each rebuilds to the same text. It also checks that the response command is the one
 * getRspCommand pairs with the request, and that the PIN block field reads back from the response.
 */
package belvidor.core.crypto.impl.atalla;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import belvidor.core.util.Convert;

class AtallaPairTest
{
	@Test
	void pinTranslationRequestAndItsResponseRebuildToTheirBytes() throws Exception
	{
		String req_str = "<31#1#8C2A7691A708A88D#72E7AEF691471872#7B58719B354B147A#987654321012#^ctx 7#>";
		String rsp_str = "<41#06087B12E397F5B6#Y#^ctx 7#>";
		AtallaRequest req = new AtallaRequest();
		req.fromMsg(Convert.getData(req_str));
		AtallaResponse rsp = new AtallaResponse();
		rsp.fromMsg(Convert.getData(rsp_str));

		assertEquals(req_str, Convert.getString(req.toMsg()));
		assertEquals(rsp_str, Convert.getString(rsp.toMsg()));
		assertEquals(AtallaMsg.Command.getRspCommand(req.getCommand()), rsp.getCommand());
		assertEquals("06087B12E397F5B6", rsp.getField(AtallaMsg.Field.PIN_BLOCK));
	}
}
