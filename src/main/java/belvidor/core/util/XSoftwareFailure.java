package belvidor.core.util;

import java.sql.SQLException;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.categories.SoftwareError;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.SoftwareFailure;
import belvidor.core.eventrecorder.events.SoftwareFailureDescription;
import belvidor.core.eventrecorder.events.SoftwareFailureSqlException;

/**
 * This is the base runtime exception for software failures (coding errors).
 */
public class XSoftwareFailure
	extends XChainedRuntimeException
{
	///	Contains the event record for this exception.
	private AEventRecord event_record;

	/**
	 * Filled on the first setEventRecord call and reused afterwards.
	 */
	private static Class exception_context_class;

	/**
	 *	Retrieves the event ID associated with this exception.
	 */
	final public int getId()
	{
		// Every constructor sets event_record through setEventRecord, so no null check is made
		// here.
		return event_record.getEventId();
	}

	/**
	 *	Returns a string containing the @link XSoftwareFailure exception information.
	 *
	 *	@return String containing the XSoftwareFailure exception information (event ID, 
	 *	event description, etc.).
	 */
	final public String toString()
	{
		StringBuffer str = new StringBuffer (1000);
		str.append ("Belvidor XSoftwareFailure: [" + getClass().getName() + "]\n");
		str.append ("Description: " + getMessage() + "\n");
		// Only the low word of the event ID is printed.
		str.append ("ID: [" + AEventRecord.getLowWord (event_record.getEventId()) + "]\n");

		return str.toString();
	}


	/**
	 *	Creates a software failure with the default SoftwareFailure event.
	 */
	 public XSoftwareFailure()
	{
		super();
		setEventRecord (new SoftwareFailure());
	}

	/**
	 *	Creates a software failure with the corresponding SoftwareFailure
	 *	event (based on the class of the "cause").
	 *
	 *	@param cause The exception that caused this exception to be thrown.
	 */
	public XSoftwareFailure (Throwable cause)
	{
		super (cause);
		initCause (cause);
		// SQL causes get the SQL-specific event, and all other causes get the generic
		// SoftwareFailure event. Neither event carries the cause as a context.
		if (cause instanceof SQLException)
		{
			setEventRecord (new SoftwareFailureSqlException());
		}
		else
		{
			setEventRecord (new SoftwareFailure());
		}
	}

	/**
	 *	Creates a software failure with the specified description.
	 *	@param str The description to add to the event record.
	 */
	public XSoftwareFailure (String str)
	{
		super (str);
		String msgs[] = new String[1];
		msgs[0] = str;
		setEventRecord (new SoftwareFailureDescription (msgs));
	}

	/**
	 *	Creates a software failure with the specified description and the event 
	 *	corresponding to the "cause" thrown (for certain classes).
	 *
	 *	@param str	 The description to add to the event record.
	 *	@param cause The exception that caused this exception to be thrown.
	 */
	public XSoftwareFailure (String str, Throwable cause)
	{
		super (str, cause);
		initCause (cause);
		if (cause instanceof SQLException)
		{
			// The context wraps the SQL cause, so setEventRecord finds an ExceptionContext and
			// adds none for this exception. The description str is not put into this event.
			setEventRecord (new SoftwareFailureSqlException (new AContext[]{new ExceptionContext (cause)}));
		}
		else
		{
			String msgs[] = new String[1];
			msgs[0] = str;
			setEventRecord (new SoftwareFailureDescription (msgs));
		}
	}

	/**
	 *	Creates a software failure with a legacy event record built from the
	 *	specified event ID and parameters.
	 *
	 *	@param event_id The event ID of the event.
	 *	@param params The parameters to populate the event with.
	 */
	public XSoftwareFailure (int event_id, String[] params)
	{
		// The context for this exception is added here, before setEventRecord, so setEventRecord
		// does not add a second one.
		event_record = new Log.LegacyLogEvent (event_id, params, null);
		event_record.addContext (new ExceptionContext (this));
		event_record.addCategory (SoftwareError.getInstance());
		setEventRecord (this.event_record);
	}
	/**
	 *	Sets the AEventRecord associated with this exception.
	 *
	 *	@param event_record Event to set.
	 */
	protected void setEventRecord (AEventRecord event_record)
	{
		if (event_record.getContext (exception_context_class != null ? exception_context_class : (exception_context_class = loadClass ("belvidor.core.eventrecorder.contexts.ExceptionContext"))) == null)
		{
			event_record.addContext (new ExceptionContext (this));
		}
		this.event_record = event_record;
	}
	/**
	 *	Retrieves the event record for this exception.
	 *
	 *	@return The event record.
	 */
	public AEventRecord getEventRecord()
	{
		return this.event_record;
	}

	/**
	 *	Gets the message associated with this exception.
	 *
	 *	@return The message associated with this exception.
	 */
	public String getMessage()
	{
		return EventRecorder.getFormattedEventString (this.event_record);
	}

	/**
	 *	Gets the parameters of the event record associated with this exception.
	 *
	 *	@return The event parameters.
	 */
	final public String[] getMsgs()
	{
		// Parameters are read from the event record, so they reflect whichever event the
		// constructor chose.
		return event_record.getParameters (false);
	}

	private static Class loadClass (String s)
	{
		try
		{
			return Class.forName (s);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError (e.getMessage());
		}
	}
}
