package belvidor.core.util;

/**
 * A Java wrapper around the Windows Event Logging service.
**/
public class EventLog {

	/* Event types */
	
	public static final short SUCCESS           = (short)0x0000;
	/**
	 * Each type is a distinct bit; SUCCESS is zero.
	 */
	public static final short ERROR             = (short)0x0001;
	public static final short WARNING           = (short)0x0002;
	public static final short INFORMATION       = (short)0x0004;
	public static final short AUDIT_SUCCESS     = (short)0x0008;
	public static final short AUDIT_FAILURE     = (short)0x0010;
	
	private int native_handle = -1;

	private static DynamicLibrary post_elog_dll;
	static {
		// The class cannot work without the native library, so any failure here ends the whole
		// process with exit code 1.
		try {
			post_elog_dll = new DynamicLibrary("post_elog");
		} 
		catch (XFailedToLoadDynamicLibrary e) {
		    System.err.println(new StringBuffer()
		       .append("Failed to load the library '")
		           .append(e.getLibraryName())
		           .append("'")
		           .toString());
		    System.err.println("Event Logging functionality is not available,");
		    System.err.println("this application will terminate.");
		    System.exit(1);
		} 
		catch (Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
	}
	
    private native void deregisterEventSource(int handle);

	/**
	 * Rewrites the caller's array in place.
	 */
	private void massageString(String[] strs) {
		if (strs == null) {
			return;
		}

		int len = strs.length;
		for (int i = 0; i < len; i++) {
			strs[i] = massageString(strs[i]);
		}
	}

	/** Create an EventLog instance for the given <code>source</code> on the 
	 *  local host.
	**/
	public EventLog(String source) {
		this(null, source);
	}

	/** Create an EventLog instance for the given <code>source</code> on the
	 *  given <code>server</code>.  If <code>server</code> is null the local
	 *  host is used.
	**/
	public EventLog(String server, String source) {
		// A handle of 0 means registration failed. reportEvent then does nothing, and finalize
		// skips deregistration.
		native_handle = registerEventSource(server, source);
	}

	/**
	 * Report an event.
	 *
	 * @param type Type of event and must be one of {@link #SUCCESS}, {@link #ERROR},
	 *        {@link #WARNING}, {@link #INFORMATION}, {@link #AUDIT_SUCCESS} or
	 *        {@link #AUDIT_FAILURE}.
	 * @param category Application category.  Application specific.
	 * @param id ID for the event to be logged.
	 * @param strings Array of strings to be displayed with the event.
	 * @param binary_data Binary data associated with the event.
	**/
	public void reportEvent(
		short type, 
		short category, 
		int id, 
		String[] strings,
		byte[] binary_data) 
	{
		/* If we failed to register the event source do nothing! */
		if (native_handle == 0) {
			return;
		}

		/* Massage the string array into what the NT Event Handler
		 * likes.  Here is the logic:
		 *
		 *   - a '\n' is replaced with '\r\n' if an additional '\r' is
		 *     not found at the beginning of the '\n'.
		 *
		 *   - a '%' followed by a number is replaced with a '#'.  The
		 *     NT event handler takes a '%' as an indication you
		 *     are using NT style parameter substitution - ie you are
		 *     not using C printf style parameter substitution.
		**/
		massageString(strings);

		reportEvent(native_handle, type, category, id, strings, binary_data);
	}	

	/**
	 * Report an event.
	 *
	 * @see #reportEvent(short,short,int,String[]).
	**/
	public void reportEvent(
		short type, 
		short category, 
		int id, 
		String msg, 
		byte[] binary_data) 
	{
		// A null message passes no string array at all rather than an array holding one null.
		String[] strings = null;
		if (msg != null) {
			strings = new String[] { msg };
		}

		reportEvent(type, category, id, strings, binary_data);
	}

	/**
	 * Report an event.
	 *
	 * @see #reportEvent(short,short,int,String[]).
	**/
	public void reportEvent(
		short type, 
		short category, 
		int id, 
		String[] strings) 
	{
		reportEvent(type, category, id, strings, null);
	}

	/**
	 * Report an event.
	 *
	 * @see #reportEvent(short,short,int,String[]).
	**/
	public void reportEvent(
		short type, 
		short category, 
		int id, 
		String msg) 
	{
		String[] strings = null;
		if (msg != null) {
			strings = new String[] { msg };
		}

		reportEvent(type, category, id, strings, null);
	}
	
	/**
	 * Report an event.
	 *
	 * @see #reportEvent(short,short,int,String[]).
	**/
	public void reportEvent(
	    short type, 
	    short category, 
	    int id) 
	{
		reportEvent(type, category, id, (String[])null, (byte[])null);
	}

	/* Given "A message with a\nnewline" this method will return
	 * "A message with a\r\nnewline" for similar reasons see 
	 * massageString() above.
	**/
	private String massageString(String msg) {
		if (msg == null) {
			return msg;
		}
	
		int len = msg.length();
		StringBuffer new_msg = new StringBuffer(len);

		// process \n
		int new_offset = 0;
		// Each newline becomes "\r\n" unless a "\r" already precedes it. So "a\nb" becomes
		// "a\r\nb", while "a\r\nb" stays as it is. A newline at position 0 always gets a "\r".
		for (int offset = 0; offset < len; offset = new_offset + 1) {
			new_offset = msg.indexOf("\n", offset);
			if (new_offset == -1) {
				new_msg.append(msg.substring(offset));
				break;  // finished
			}
			new_msg.append(msg.substring(offset, new_offset));
			boolean insert_cr = (new_offset == 0
			    || !msg.startsWith("\r", new_offset - 1));
			if (insert_cr) {
				// insert an additonal \r
				new_msg.append("\r\n");
			}
			else {
				// don't have to insert an additional \r
				new_msg.append("\n");
			}
		}

		// process %
		len = new_msg.length();
		// Runs over the text produced by the newline pass. "%1" becomes "#1", while a "%" at the
		// end or before a non-digit stays.
		for (int i = 0; i < len; i++) {
			if ((new_msg.charAt(i) == '%')
			    && (i < (len - 1))
			    && (Character.isDigit(new_msg.charAt(i + 1)))) 
			{
				new_msg.setCharAt(i, '#');
			}
		}

		return new_msg.toString();
	}

	private native void reportEvent(
	    int handle,
	    short type,
	    short category,
	    int id,
	    String[] strings,
	    byte[] binary_data);

	private native int registerEventSource(
	    String server,
	    String source);

	/**
	 * Deregisters at most once; zeroing the handle prevents a second call.
	 */
	protected void finalize() {
		/* Have we bound the event source? */
		if (native_handle != 0) {
			deregisterEventSource(native_handle);
			native_handle = 0;
		}
	}

}
