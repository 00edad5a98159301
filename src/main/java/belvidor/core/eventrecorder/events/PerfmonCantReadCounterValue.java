/*
 * Builds one kind of event record in both the Warning and LegacyEventLogEvent categories, with a
 * single-entry parameter-source list. The three-argument constructor calls AEventRecord with the
 * static event ID, support interface, derived support ID, category array, parameter sources and
 * null closes arrays. Each shorter overload forwards to it, filling in null for the missing
 * context, detail or extra data.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class PerfmonCantReadCounterValue extends AEventRecord
{
    /**
     * Holds a single boxed Integer 0. Being static, the array object is the same one passed to the
     * superclass by every instance.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        new Integer (0)
    };

    /**
     * No closes arrays are defined; both go to the superclass as null.
     */
    private static final int[] CLOSES               = null;
    private static final int[] CLOSES_SUPPORT_IDS   = null;

    private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * This constant has its top bit set, so as an int it is negative. Unmasked widening to long
     * yields 0xFFFFFFFF80000452, not 0x80000452.
     */
    public static final int EVENT_ID   = 0x80000452;
    /**
     * Derived at class initialization by calling getLowWord on EVENT_ID, so it follows edits to
     * EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadCounterValue ()
    {
        this (null, null, null);
    }// PerfmonCantReadCounterValue

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadCounterValue (AContext[] cc, Object[] detail, byte[] extData)
    {
        // Each record gets its own two-element category array, with the Warning instance at index
        // 0 and the LegacyEventLogEvent instance at index 1. The two int arguments and the two
        // int[] arguments are type-compatible with each other, so keep their order as written.
        super (
               EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[]
               {
                 Warning.getInstance (),
                 LegacyEventLogEvent.getInstance ()
               },
               cc,
               detail,
               PARAM_SOURCES,
               CLOSES,
               CLOSES_SUPPORT_IDS,
               extData);
    }// PerfmonCantReadCounterValue

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadCounterValue (AContext[] cc, Object[] detail)
    {
        this (cc, detail, null);
    }// PerfmonCantReadCounterValue

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadCounterValue (Object[] detail)
    {
        // A bare null fits both the AContext[] and byte[] one-argument overloads, so the caller
        // must cast it.
        this (null, detail, null);
    }// PerfmonCantReadCounterValue

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadCounterValue (Object[] detail, byte[] extData)
    {
        this (null, detail, extData);
    }// PerfmonCantReadCounterValue

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadCounterValue (AContext[] cc)
    {
        this (cc, null, null);
    }// PerfmonCantReadCounterValue

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadCounterValue (AContext[] cc, byte[] extData)
    {
        this (cc, null, extData);
    }// PerfmonCantReadCounterValue

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadCounterValue (byte[] extData)
    {
        // Only extra data is kept; context and detail are forwarded as null.
        this (null, null, extData);
    }// PerfmonCantReadCounterValue

}// class PerfmonCantReadCounterValue
