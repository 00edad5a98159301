/*
 * Checks that scope events come back intact through toMsg and fromMsg, and that packing the same
 * event twice gives the same bytes.
 */
package belvidor.core.scope.events;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * Events as the realtime viewer gets them: what toMsg writes, fromMsg reads back.
 */
class ScopeEventPackingTest
{
	@Test
	void packedHeaderGivesBackItsMessageType() throws Exception
	{
		PackableEvent sent = new PackableEvent();
		sent.setMessageType((byte) 1);
		PackableEvent received = new PackableEvent();
		// A fresh event is filled only from the bytes of the sent one.
		received.fromMsg(sent.toMsg());
		assertEquals(1, received.getMessageType());
	}

	@Test
	void dataEventGivenItsMessageBySetRawMsgKeepsItsDirection() throws Exception
	{
		EndpointFilterDataEvent sent = new EndpointFilterDataEvent("Ichg", "127.0.0.1,22201", EndpointFilterDataEvent.Direction.RECEIVE, new byte[] { 1 });
		// The raw message set after construction replaces the one-byte payload, and the direction
		// given to the constructor must survive packing.
		sent.setRawMsg("0200".getBytes());
		EndpointFilterDataEvent received = new EndpointFilterDataEvent();
		received.fromMsg(sent.toMsg());
		assertEquals(EndpointFilterDataEvent.Direction.RECEIVE, received.getDirection());
		assertEquals("0200", new String(received.getRawMessage()));
	}

	@Test
	void scribeEventSentTwiceIsTheSameMessage() throws Exception
	{
		ScribeDataEvent event = new ScribeDataEvent(7, "TranMgr", "Title", "Description", "belvidor.Event");
		// Two calls on one event must give equal bytes, so packing must leave the event unchanged.
		assertArrayEquals(event.toMsg(), event.toMsg());
	}
}
