package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * This event is logged when the loader succeeded.
 *
 */
public class LoaderSucceeded extends AEventRecord {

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
	public static final int EVENT_ID = 0x4000148D;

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
	public LoaderSucceeded(AContext[] context,
		Object[] param_entries, byte[] extra_data)
	{
		// Informational heads the list, then LegacyEventLogEvent, then OperationalIssue. The
		// category array is new for each event, so it is never shared between instances.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[]
			{
				Informational.getInstance(),
				LegacyEventLogEvent.getInstance(),
				OperationalIssue.getInstance()
			}, context, param_entries, PARAM_SOURCES, CLOSES,
			CLOSES_SUPPORT_IDS, extra_data);
	}

	/**
	 * Constructor. Extra data is not associated with this event.
	 *
	 * @param context the context
	 * @param param_entries the list of parameter entries
	 */
	public LoaderSucceeded(AContext[] context,
		Object[] param_entries)
	{
		// A null second argument does not compile. It fits both this and the AContext[], byte[]
		// constructor, with neither more specific, so callers must cast it.
		this(context, param_entries, null);
	}

	/**
	 * Constructor.
	 *
	 * @param param_entries the list of parameter entries
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderSucceeded(Object[] param_entries, byte[] extra_data)
	{
		this(null, param_entries, extra_data);
	}

	/**
	 * Constructor. Extra data is not associated with this event.
	 *
	 * @param param_entries the list of parameter entries
	 */
	public LoaderSucceeded(Object[] param_entries)
	{
		this(null, param_entries, null);
	}

	/**
	 * Constructor. Event parameter entries will be empty.
	 *
	 * @param context the context
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderSucceeded(AContext[] context, byte[] extra_data)
	{
		// Overloads resolve by static type. An AContext[] with a byte[] always reaches this
		// constructor, even when the first array was meant as parameter entries.
		this(context, null, extra_data);
	}

	/**
	 * Constructor. Event parameter entries will be empty, and extra
	 * meta-data will not be associated with this event.
	 *
	 * @param context the context
	 */
	public LoaderSucceeded(AContext[] context)
	{
		// A bare null fits both this and the byte[] constructor equally and needs a cast.
		this(context, null, null);
	}

	/**
	 * Constructor. Event parameter entries and context will be empty.
	 *
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderSucceeded(byte[] extra_data)
	{
		this(null, null, extra_data);
	}

	/**
	 * Constructor. Event parameter entries, context, and extra meta-data 
	 * will be empty.
	 */
	public LoaderSucceeded()
	{
		this(null, null, null);
	}
}
