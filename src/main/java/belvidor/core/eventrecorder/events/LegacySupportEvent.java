/*
 * Declares an informational event whose support interface is not fixed but chosen by each caller.
 * That string is the first argument of every constructor. All constructors end in the
 * four-argument form, which passes that string to AEventRecord in place of a class constant.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacySupportFramework;

/**
 * A support event logged by a legacy class, under the support interface given by the caller.
 */
public class LegacySupportEvent extends AEventRecord
{
	/**
	 * No parameter sources and, below, no closes tables for this event.
	 */
	private static final Object[] PARAM_SOURCES = null;

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;

	/** The globally unique ID for event_LegacySupportEvent */
	public static final int EVENT_ID = 0x40000017;
	/** The readable event ID for event_LegacySupportEvent */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /**
     * There is no no-argument constructor, so a support interface must always be given. Its value,
     * null included, is forwarded unchecked.
     */
    public LegacySupportEvent(String support_interface, AContext[] context, Object[] param) { this(support_interface, context, param, null); }

    public LegacySupportEvent(String support_interface, AContext[] context, byte[] raw_data) { this(support_interface, context, null, raw_data); }

    public LegacySupportEvent(String support_interface, AContext[] context) { this(support_interface, context, null, null); }

    /**
     * new LegacySupportEvent("x", null) will not compile, because the null matches the AContext[],
     * Object[] and byte[] overloads alike.
     */
    public LegacySupportEvent(String support_interface, Object[] param) { this(support_interface, null, param, null); }

    public LegacySupportEvent(String support_interface, Object[] param, byte[] raw_data) { this(support_interface, null, param, raw_data); }

    public LegacySupportEvent(String support_interface, byte[] raw_data) { this(support_interface, null, null, raw_data); }

    public LegacySupportEvent(String support_interface, AContext[] context, Object[] param, byte[] raw_data)
    {
    	// The support interface comes from the caller, while EVENT_ID, SUPPORT_ID and the
    	// Informational and LegacySupportFramework categories are the same for every instance.
    	super(EVENT_ID, support_interface, SUPPORT_ID,
    		  new ACategory[] { Informational.getInstance(), LegacySupportFramework.getInstance() },
    		  context, param, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, raw_data);
    }

    /**
     * Returns a fixed title regardless of which support interface was supplied.
     */
    public String getTitle()
    {
        return "Support event logged by a legacy class";
    }
}
