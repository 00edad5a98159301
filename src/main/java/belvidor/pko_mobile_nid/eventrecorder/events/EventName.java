/*
 * Defines one event record type raised under both the Informational and SystemicAlert categories
 * and reported under the PkoMobileNid support interface. Its id comes from EventId.EVENT_NAME, and
 * its support id is the low word of that id. The eight constructors differ only in which of
 * context, detail and data they accept; every other constructor passes null for what it omits and
 * delegates to the three-argument one.
 */
package belvidor.pko_mobile_nid.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.SystemicAlert;
import belvidor.pko_mobile_nid.EventId;

public class EventName extends AEventRecord {

    private static final Object[] PARAM_SOURCES = new Object[] { new Integer(0) };
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null;
    private static final String SUPPORT_INTERFACE = "PkoMobileNid";

    public static final int EVENT_ID = EventId.EVENT_NAME;
    /**
     * Computed from EVENT_ID when the class loads, so it follows any change to EventId.EVENT_NAME.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    // alternate constructor #1
    public EventName(final AContext[] context, final Object[] detail, final byte[] data) {
	super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(),
	        SystemicAlert.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
    }

    // alternate constructor #2
    public EventName(final AContext[] context, final Object[] detail) {
	this(context, detail, null);
    }

    // alternate constructor #3
    public EventName(final Object[] detail) {
	this(null, detail, null);
    }

    // alternate constructor #4
    public EventName(final Object[] detail, final byte[] data) {
	this(null, detail, data);
    }

    // alternate constructor #5
    public EventName(final AContext[] context) {
	this(context, null, null);
    }

    // alternate constructor #6
    public EventName(final AContext[] context, final byte[] data) {
	this(context, null, data);
    }

    // alternate constructor #7
    public EventName(final byte[] data) {
	this(null, null, data);
    }

    // alternate constructor #8
    public EventName() {
	this(null, null, null);
    }

}
