package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * This event is logged when the loader finds that a file is of an invalid
 * format.
 *
 */
public class LoaderInvalidFormat extends AEventRecord {

	/**
	 * Positions 0 to 3 in ascending order. The array is static and shared by every instance, so
	 * its contents must not be changed at runtime.
	 */
	private static final Object[] PARAM_SOURCES =
	{
		new Integer(0),
		new Integer(1),
		new Integer(2),
		new Integer(3)
	};

	/**
	 * Both closing arrays stay null together and reach the base constructor as a pair.
	 */
	private static final int[] CLOSES = null;

	private static final int[] CLOSES_SUPPORT_IDS = null;

	/**
	 * The identifier of the support interface to which the event belongs. This
	 * string is the core portion of interface classes that inherit the support
	 * identification characteristics i.e. the support identifier of each event
	 * belonging to this interface are unique.
	 */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	
	/**
	 * The identifier of this event. The lower word is an identifier
	 * relative to all other events defined in the support interface.
	 */
	public static final int EVENT_ID = 0xC0001489;

	/**
	 * The (relative) identifier of this event.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);

	/**
	 * Constructor. Data for the unique characteristics of this event are
	 * to be passed in
	 *
	 * @param context the context
	 * @param param_entries the list of parameter entries
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderInvalidFormat(AContext[] context,
		Object[] param_entries, byte[] extra_data)
	{
		// Error carries its package name because the bare name would resolve to java.lang.Error.
		// The category array is new for each event and lists Error, then LegacyEventLogEvent.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				LegacyEventLogEvent.getInstance()
			}, context, param_entries, PARAM_SOURCES, CLOSES,
			CLOSES_SUPPORT_IDS, extra_data);
	}

	/**
	 * Constructor. Extra data is not associated with this event.
	 *
	 * @param context the context
	 * @param param_entries the list of parameter entries
	 */
	public LoaderInvalidFormat(AContext[] context,
		Object[] param_entries)
	{
		// A null second argument does not compile. It fits both this and the AContext[], byte[]
		// constructor, so it needs a cast.
		this(context, param_entries, null);
	}

	/**
	 * Constructor.
	 *
	 * @param param_entries the list of parameter entries
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderInvalidFormat(Object[] param_entries, byte[] extra_data)
	{
		this(null, param_entries, extra_data);
	}

	/**
	 * Constructor. Extra data is not associated with this event.
	 *
	 * @param param_entries the list of parameter entries
	 */
	public LoaderInvalidFormat(Object[] param_entries)
	{
		this(null, param_entries, null);
	}

	/**
	 * Constructor. Event parameter entries will be empty.
	 *
	 * @param context the context
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderInvalidFormat(AContext[] context, byte[] extra_data)
	{
		// This constructor supplies no entries for the four positions in PARAM_SOURCES. An
		// AContext[] with a byte[] always lands here by static type.
		this(context, null, extra_data);
	}

	/**
	 * Constructor. Event parameter entries will be empty, and extra
	 * meta-data will not be associated with this event.
	 *
	 * @param context the context
	 */
	public LoaderInvalidFormat(AContext[] context)
	{
		this(context, null, null);
	}

	/**
	 * Constructor. Event parameter entries and context will be empty.
	 *
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderInvalidFormat(byte[] extra_data)
	{
		this(null, null, extra_data);
	}

	/**
	 * Constructor. Event parameter entries, context, and extra meta-data 
	 * will be empty.
	 */
	public LoaderInvalidFormat()
	{
		this(null, null, null);
	}
}
