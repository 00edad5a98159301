package belvidor.core.util;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.categories.SoftwareError;
import belvidor.core.eventrecorder.contexts.ExceptionContext;

/**
 * Base exception for all Belvidor exceptions.
 */
public class XBelvidor extends XChainedException
{
	private AEventRecord	event_record	= null;
	///	The ID associated with this exception.
	private int				id				= 0xC0000000;
	private String[] 		msgs			= null;
	private byte[] 			data			= null;

	/**
	 * Filled on the first setEventRecord call and reused afterwards.
	 */
	private static Class    exception_context_class;

	/**
	 *	Retrieves the ID associated with the Belvidor exception.
	 */
	final public int getID()
	{
		return id;
	}

	/**
	 *	Returns a string containing the Belvidor exception information.
	 *
	 *	@return String containing the Belvidor exception information (ID, description, etc.).
	 */
	public String toString()
	{
		StringBuffer str = new StringBuffer (1000);
		str.append ("Belvidor exception: [" + getClass().getName() + "]\n");
		str.append ("Description: " + getMessage() + "\n");
		// Only the low word of the event ID is shown. Calling getEventRecord here may create the
		// legacy record.
		str.append ("ID: [" + AEventRecord.getLowWord (this.getEventRecord().getEventId()) + "]\n");

		str.append ("Data: ");
		if (data == null)
		{
			str.append ("[none]\n");
		}
		else
		{
			str.append ("\n" +	Convert.fromDataToStringHexDump (data, "    "));
		}

		return new String (str);
	}

	public XBelvidor ()
	{
	}

	/**
	 *	Creates a new Belvidor exception with the specified ID, message and data.
	 */
	public XBelvidor (int id, String msgs[], byte[] data)
	{
		this.id = id;
		this.msgs = msgs;
		this.data = data;
	}

	/**
	 *	Creates a new Belvidor exception with the specified ID, message and data.
	 */
	public XBelvidor (int id, String msg, byte[] data)
	{
		this.id = id;
		this.msgs = new String[1];
		this.msgs[0] = msg;
		this.data = data;
	}

	/**
	 *	Creates a new Belvidor exception with the specified ID and message.
	 */
	public XBelvidor (int id, String msgs[])
	{
		this.id = id;
		this.msgs = msgs;
	}

	/**
	 *	Creates a new Belvidor exception with the specified ID and message.
	 */
	public XBelvidor (int id, String msg)
	{
		this.id = id;
		this.msgs = new String[1];
		this.msgs[0] = msg;
	}

	/**
	 *	Creates a new Belvidor exception with the specified ID and data.
	 */
	public XBelvidor (int id, byte[] data)
	{
		this.id = id;
		this.data = data;
	}

	/**
	 *	Creates a new Belvidor exception with the specified ID.
	 */
	public XBelvidor (int id)
	{
		this.id = id;
	}
	/**
	 *	Sets the event record for this exception, adding an exception
	 *	context to it if it has none.
	 *
	 *	@param  event_record The event record.
	 */
	protected void setEventRecord (AEventRecord event_record)
	{
		// An ExceptionContext is added only when the record has none, so a record that already
		// carries one does not gain a second.
		if (event_record.getContext (exception_context_class != null ? exception_context_class : (exception_context_class = loadClass ("belvidor.core.eventrecorder.contexts.ExceptionContext"))) == null)
		{
			event_record.addContext (new ExceptionContext (this));
		}
		this.event_record = event_record;
	}

	/**
	 *	Returns the AEventRecord associated with this Belvidor exception,
	 *	creating a legacy event record if none was set.
	 *
	 *	@return The event record.
	 */
	public AEventRecord getEventRecord()
	{
		// Built lazily from id, msgs and data as they are at the first call. Later init or setData
		// calls do not rebuild it.
		if (this.event_record == null)
		{
			this.event_record = new Log.LegacyLogEvent (this.id, this.msgs, this.data);
			this.event_record.addCategory (SoftwareError.getInstance());
			this.event_record.addContext (new ExceptionContext (this));
		}
		return this.event_record;
	}

	/**
	 *	Returns the error message associated with the exception.
	 *
	 *	@return The error message string.
	 */
	public String getMessage()
	{
		return EventRecorder.getFormattedEventString (this.getEventRecord());
	}

	/**
	 *	Returns the data associated with this exception.
	 *
	 *	@return The data associated with this exception.
	 */
	final public byte[] getData()
	{
		AEventRecord event_record = this.getEventRecord();
		// The event record's data is used only when this exception has none, and it is then kept
		// in data.
		if (this.data == null && event_record != null && event_record.getData() != null)
		{
			this.data = event_record.getData();
		}
		return this.data;
	}

	final public void setData (byte[] data)
	{
		this.data = data;
	}


	public boolean equals (Object o)
	{
		// Objects that are not XBelvidor are compared by the inherited equals.
		if (o instanceof XBelvidor) {}
		else return super.equals(o);

		XBelvidor e = (XBelvidor)o;

		if (e == null) return false;
		if (this.id != e.id) return false;
		// Equality covers the ID, each message (a null matches only a null) and data. The event
		// record is not compared.
		if ((this.msgs == null) != (e.msgs == null)) return false;
		if (this.msgs != null)
		{
			if (this.msgs.length != e.msgs.length) return false;
			for (int i = 0; i < this.msgs.length; i++)
			{
				if ((this.msgs[i] == null) != (e.msgs[i] == null)) return false;
				if (this.msgs[i] != null)
				{
					if (! this.msgs[i].equals (e.msgs[i])) return false;
				}
			}
		}
		if (! Convert.isEqualData(this.data, e.data)) return false;

		return true;
	}

	/**
	 *	Gets the messages associated with this exception.
	 *
	 *	@return The messages associated with this exception.
	 */
	final public String[] getMsgs()
	{
		return msgs;
	}

	/**
	 * A missing class becomes an unchecked NoClassDefFoundError, so the lazy lookup expression
	 * needs no try block.
	 */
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
	
	/**
	 * Overwrites id, msgs and data. Subclasses call it before setEventRecord, and it never
	 * rebuilds an existing event record.
	 */
	final public void init (int id, String[] msgs, byte[] data)
	{
		this.id = id;
		this.msgs = msgs;
		this.data = data;
	}
}
