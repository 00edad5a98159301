package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * This event is logged when the loader finds an invalid database
 * configuration.
 *
 */
public class LoaderInvalidDatabaseConfiguration extends AEventRecord {

	/**
	 * A single position, 0. The array is static and shared by every instance, so writing into it
	 * would change it for all events of this type.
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
	public static final int EVENT_ID = 0x80001493;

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
	public LoaderInvalidDatabaseConfiguration(AContext[] context,
		Object[] param_entries, byte[] extra_data)
	{
		// Warning, not Error, heads the category list here, followed by LegacyEventLogEvent. The
		// array is built afresh for each event, so it is never shared between instances.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
			new ACategory[]
			{
				Warning.getInstance(),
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
	public LoaderInvalidDatabaseConfiguration(AContext[] context,
		Object[] param_entries)
	{
		this(context, param_entries, null);
	}

	/**
	 * Constructor.
	 *
	 * @param param_entries the list of parameter entries
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderInvalidDatabaseConfiguration(Object[] param_entries, byte[] extra_data)
	{
		this(null, param_entries, extra_data);
	}

	/**
	 * Constructor. Extra data is not associated with this event.
	 *
	 * @param param_entries the list of parameter entries
	 */
	public LoaderInvalidDatabaseConfiguration(Object[] param_entries)
	{
		this(null, param_entries, null);
	}

	/**
	 * Constructor. Event parameter entries will be empty.
	 *
	 * @param context the context
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderInvalidDatabaseConfiguration(AContext[] context, byte[] extra_data)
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
	public LoaderInvalidDatabaseConfiguration(AContext[] context)
	{
		// A bare null argument fits both this and the byte[] constructor, with neither more
		// specific, so callers must cast it.
		this(context, null, null);
	}

	/**
	 * Constructor. Event parameter entries and context will be empty.
	 *
	 * @param extra_data optional - extra structured data; may be null
	 */
	public LoaderInvalidDatabaseConfiguration(byte[] extra_data)
	{
		this(null, null, extra_data);
	}

	/**
	 * Constructor. Event parameter entries, context, and extra meta-data 
	 * will be empty.
	 */
	public LoaderInvalidDatabaseConfiguration()
	{
		this(null, null, null);
	}
}
