/*
 * Split sink exception for badly formatted messages. It is built either from an id and log
 * parameters handed to XSplitSink, or reflectively from an event class. The reflective path
 * creates the record, copies the details by index and attaches the message data. The four-argument
 * form then adds a MessageContext for the message type. If creating or filling the record throws,
 * a SoftwareFailure record holding that exception is stored instead.
 */
package belvidor.core.node;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.MessageContext;
import belvidor.core.eventrecorder.events.SoftwareFailure;

/**
 * Exception for an invalid message format in the split sink.
 */
public class XSplitSinkInvalidMessageFormat extends XSplitSink {


	// ------------------------------------------------------------------------
	// Public
	// ------------------------------------------------------------------------

	public XSplitSinkInvalidMessageFormat(int exception_id, String[] log_parameters)
	{
		// Same as the three-argument form, but with null message data.
		this (exception_id,	log_parameters, null);
	}

	public XSplitSinkInvalidMessageFormat(int exception_id,	String[] log_parameters, byte[] msg_data)
	{
		super (exception_id, log_parameters, msg_data);
	}


	// ------------------------------------------------------------------------
	// Package
	// ------------------------------------------------------------------------

	XSplitSinkInvalidMessageFormat(Class event_class, int msg_type, String[] detail, byte[] msg_data)
	{
		// The three-argument constructor sets the record first. So getEventRecord returns either
		// the requested event or the SoftwareFailure fallback, and the MessageContext is added to
		// whichever one it is.
		this(event_class, detail, msg_data);
		AEventRecord event_record = getEventRecord();
	    event_record.addContext(new MessageContext(msg_type));
	}

	XSplitSinkInvalidMessageFormat(Class event_class, String[] detail, byte[] msg_data)
      {
  		AEventRecord event_record;

		try
		{
			// newInstance needs an accessible no-argument constructor. A class that is not an
			// AEventRecord fails the cast, and the catch below handles that too.
			event_record = (AEventRecord)event_class.newInstance();

			if (detail != null)
			{
				// Detail i is stored at index i: {"a","b"} sets details 0 and 1.
				for (int i = 0; i < detail.length; i++)
					event_record.setDetail(i, detail[i]);
			}

			if (msg_data != null)
				event_record.setData(msg_data);
		}
		catch (Exception e)
		{
			// The event class could not be instantiated; record a software failure instead.
			event_record = new SoftwareFailure(new AContext[]
			{
				new ExceptionContext(e)
			});
		}

		super.setEventRecord(event_record);
	}
}
