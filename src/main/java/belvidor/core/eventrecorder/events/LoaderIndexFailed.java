package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * This event is logged when an indexing attempt by the loader fails.
 *
 */
public class LoaderIndexFailed extends AEventRecord {

	/**
	 * No parameter positions are declared for this event, yet every constructor still passes
	 * param_entries through unchanged.
	 */
	private static final Object[] PARAM_SOURCES = null;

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
	public static final int EVENT_ID = 0xC000148A;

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
	public LoaderIndexFailed(AContext[] context,
		Object[] param_entries, byte[] extra_data)
	{
		// The full package name on Error keeps the bare name from resolving to java.lang.Error.
		// Each event gets its own new category array, listing Error before LegacyEventLogEvent.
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
	public LoaderIndexFailed(AContext[] context,
		Object[] param_entries)
	{
		// Passing null as the second argument does not compile. It fits both this and the
		// AContext[], byte[] constructor, and neither is more specific, so callers must cast it.
		this(context, param_entries, null);
	}

	/**
	 * Constructor.
	 *
	 * @param param_entries the list of parameter entries
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderIndexFailed(Object[] param_entries, byte[] extra_data)
	{
		this(null, param_entries, extra_data);
	}

	/**
	 * Constructor. Extra data is not associated with this event.
	 *
	 * @param param_entries the list of parameter entries
	 */
	public LoaderIndexFailed(Object[] param_entries)
	{
		this(null, param_entries, null);
	}

	/**
	 * Constructor. Event parameter entries will be empty.
	 *
	 * @param context the context
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderIndexFailed(AContext[] context, byte[] extra_data)
	{
		this(context, null, extra_data);
	}

	/**
	 * Constructor. Event parameter entries will be empty, and extra
	 * meta-data will not be associated with this event.
	 *
	 * @param context the context
	 */
	public LoaderIndexFailed(AContext[] context)
	{
		// A bare null here fits both this and the byte[] constructor equally, so it needs a cast.
		// An AContext[] always lands here rather than on the Object[] overload.
		this(context, null, null);
	}

	/**
	 * Constructor. Event parameter entries and context will be empty.
	 *
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderIndexFailed(byte[] extra_data)
	{
		this(null, null, extra_data);
	}

	/**
	 * Constructor. Event parameter entries, context, and extra meta-data 
	 * will be empty.
	 */
	public LoaderIndexFailed()
	{
		this(null, null, null);
	}
}
