/*
 * Split sink exception for a message from the source that has no handler. It is built either from
 * an id and log parameters, or from the message type alone.
 */
package belvidor.core.node;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.events.SsiDriverUnknownMsgFromSrc;

/**
 * Exception for an unhandled message received from the source.
 */
public class XSplitSinkUnhandledMessage extends XSplitSink
{
	public XSplitSinkUnhandledMessage (int exception_id, String[] log_parameters)
	{
		super(exception_id, log_parameters);
	}

	XSplitSinkUnhandledMessage (int msg_type)
	{
		// The implicit super() call runs XSplitSink's no-argument constructor. The message type
		// then becomes a MessageContext on an SsiDriverUnknownMsgFromSrc record.
		super.setEventRecord(
					new SsiDriverUnknownMsgFromSrc (
					new AContext[]
					{
						new MessageContext(msg_type)
					}));
	}
}
