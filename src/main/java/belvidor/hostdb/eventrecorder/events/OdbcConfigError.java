package belvidor.hostdb.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;

/**
 * &lt;alarmInfo&gt;
 * &lt;category&gt;Error&lt;/category&gt;
 * &lt;category&gt;Configuration Error&lt;/category&gt;
 * &lt;/alarmInfo&gt;
 */
public class OdbcConfigError
extends AEventRecord
{
	// class attributes
	//
	private static final Object[] PARAM_SOURCES =
	{
		new Integer (0), // value[Error]
	};

	// event numbers closed by this event
	private static final   int[]    CLOSES              = null;
	/**
	 * Null means this event closes no earlier events.
	 */
	private static final   int[]    CLOSES_SUPPORT_IDS  = null;

	// support interface
	private static final String    SUPPORT_INTERFACE   = "HostDB";

	/**
	 * The event id associated with this event record. This value is guaranteed to
	 * be different from the event id associated with all other event records. The
	 * class attribute <code>SUPPORT_ID</code> is the low word of this event id.
	 */
	public final static int EVENT_ID = -1073711823;

	/**
	 *
	 * The lower word of the event id associated with this event record. This
	 * is the id by which the event is identified in the support interface.
	 * <br />
	 * <b>Note :</b> The {@link #EVENT_ID} contains both the severity of the event
	 * as well as the support interface.
	 */
	public final static int SUPPORT_ID = getLowWord     (EVENT_ID);

	// constructors
	//

	/**
	 * Constructs a new <code>OdbcConfigError</code> instance.
	 */
	public OdbcConfigError
	(
		)
	{
		// Creates the event with no contexts, no parameters and no message.
		this (null, null, null);
	}

	/**
	 * Constructs a new <code>OdbcConfigError</code> instance.
	 */
	public OdbcConfigError
	(
		AContext[]        data_contexts,
		Object[]          event_parameters,
	byte[]                iso_message
		)
	{
		// Every overload ends here. The categories follow the alarmInfo list above: Error, then
		// Configuration Error.
		super
		(
				EVENT_ID,
				SUPPORT_INTERFACE,
				SUPPORT_ID,
				new ACategory[]
				{
					belvidor.core.eventrecorder.categories.Error.getInstance (),
					ConfigurationError.getInstance (),
				},
				data_contexts,
				event_parameters,
				PARAM_SOURCES,
				CLOSES,
				CLOSES_SUPPORT_IDS,
				iso_message
		);
	}

	/**
	 * Constructs a new <code>OdbcConfigError</code> instance.
	 */
	public OdbcConfigError
	(
		AContext[]        data_contexts,
	Object[]          event_parameters
		)
	{
		// Omitted arguments are passed on as null.
		this (data_contexts, event_parameters, null);
	}

	/**
	 * Constructs a new <code>OdbcConfigError</code> instance.
	 */
	public OdbcConfigError
	(
		Object[]          event_parameters
		)
	{
		// A bare null argument would not compile here. The Object[], AContext[] and byte[]
		// overloads conflict, so a typed null is needed.
		this (null, event_parameters, null);
	}

	/**
	 * Constructs a new <code>OdbcConfigError</code> instance.
	 */
	public OdbcConfigError
	(
		Object[]          event_parameters,
	byte[]                iso_message
		)
	{
		// Calling with (null, null) is ambiguous among the two-argument overloads, so at least one
		// argument must be typed.
		this (null, event_parameters, iso_message);
	}

	/**
	 * Constructs a new <code>OdbcConfigError</code> instance.
	 */
	public OdbcConfigError
	(
		AContext[]        data_contexts
		)
	{
		this (data_contexts, null, null);
	}

	/**
	 * Constructs a new <code>OdbcConfigError</code> instance.
	 */
	public OdbcConfigError
	(
		AContext[]        data_contexts,
	byte[]                iso_message
		)
	{
		// A null data_contexts is passed on as is. No default is put in its place.
		this (data_contexts, null, iso_message);
	}

	/**
	 * Constructs a new <code>OdbcConfigError</code> instance.
	 */
	public OdbcConfigError
	(
		byte[]                iso_message
		)
	{
		this (null, null, iso_message);
	}

}
