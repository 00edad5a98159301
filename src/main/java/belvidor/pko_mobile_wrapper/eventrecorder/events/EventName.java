/*
 * Defines one event record type for the mobile wrapper's event recorder. Each shorter constructor
 * fills the missing context, parameter or byte array with null and delegates to the full
 * constructor. That constructor passes the fixed event ID, support interface, support ID and two
 * categories to AEventRecord.
 */
package belvidor.pko_mobile_wrapper.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.SystemicAlert;

public class EventName extends AEventRecord
{
    /**
     * A single parameter source entry, shared by every instance and passed to the base class
     * alongside the caller's parameter array.
     */
    private static final Object[] PARAM_SOURCES = new Object[] { new Integer(0) };
    /**
     * Both close lists reach the base class as null.
     */
    private static final int[] CLOSES = null;
    private static final int[] CLOSES_SUPPORT_IDS = null; 

    private static final String SUPPORT_INTERFACE = "PkoMobileWrapper";

    public static final int EVENT_ID = 0x40002710;
    /**
     * Derived from EVENT_ID by the inherited getLowWord helper at class load, so it follows any
     * change to EVENT_ID.
     */
    public static final int SUPPORT_ID = getLowWord (EVENT_ID);

    public EventName () { this ((AContext[]) null, (Object[]) null, (byte[]) null); }
    public EventName (byte[] b_array) { this ((AContext[]) null, (Object[]) null, b_array); }
    public EventName (AContext c_array[]) { this (c_array, (Object[]) null, (byte[]) null); }
    public EventName (AContext c_array[], byte[] b_array) { this (c_array, (Object[]) null, b_array); }
    public EventName (Object[] p_array) { this ((AContext[]) null, p_array, (byte[]) null); }
    public EventName (Object[] p_array, byte[] b_array) { this ((AContext[]) null, p_array, b_array); }
    public EventName (AContext[] c_array, Object[] p_array) { this (c_array, p_array, (byte[]) null); }

    public EventName (AContext[] c_array, Object[] p_array, byte[] b_array)
    {
        super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
            new ACategory [] {
                Informational.getInstance (),
                SystemicAlert.getInstance ()
            },
            c_array,
            p_array,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            b_array);
    }
}
