package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * This event is logged when the loader did not download any data.
 *
 */
public class LoaderNoDataDownloaded extends AEventRecord {

	/**
	 * A single position, 0. The static array is shared by every instance, so changing its contents
	 * would affect all events of this type.
	 */
	private static final Object[] PARAM_SOURCES =
	{
		new Integer(0)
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
	public static final int EVENT_ID = 0xC0001484;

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
	public LoaderNoDataDownloaded(AContext[] context,
		Object[] param_entries, byte[] extra_data)
	{
		// Error is written in full because the bare name would resolve to java.lang.Error. A new
		// category array is made per event, with Error before LegacyEventLogEvent.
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
	public LoaderNoDataDownloaded(AContext[] context,
		Object[] param_entries)
	{
		// Passing null as the second argument does not compile. It fits both this and the
		// AContext[], byte[] constructor, so callers must cast it.
		this(context, param_entries, null);
	}

	/**
	 * Constructor.
	 *
	 * @param param_entries the list of parameter entries
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderNoDataDownloaded(Object[] param_entries, byte[] extra_data)
	{
		this(null, param_entries, extra_data);
	}

	/**
	 * Constructor. Extra data is not associated with this event.
	 *
	 * @param param_entries the list of parameter entries
	 */
	public LoaderNoDataDownloaded(Object[] param_entries)
	{
		this(null, param_entries, null);
	}

	/**
	 * Constructor. Event parameter entries will be empty.
	 *
	 * @param context the context
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderNoDataDownloaded(AContext[] context, byte[] extra_data)
	{
		// Overloads resolve by static type. An AContext[] with a byte[] always lands here, even
		// when it was meant as parameter entries.
		this(context, null, extra_data);
	}

	/**
	 * Constructor. Event parameter entries will be empty, and extra
	 * meta-data will not be associated with this event.
	 *
	 * @param context the context
	 */
	public LoaderNoDataDownloaded(AContext[] context)
	{
		// A bare null fits this and the byte[] constructor equally and needs a cast.
		this(context, null, null);
	}

	/**
	 * Constructor. Event parameter entries and context will be empty.
	 *
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderNoDataDownloaded(byte[] extra_data)
	{
		this(null, null, extra_data);
	}

	/**
	 * Constructor. Event parameter entries, context, and extra meta-data 
	 * will be empty.
	 */
	public LoaderNoDataDownloaded()
	{
		this(null, null, null);
	}
}
