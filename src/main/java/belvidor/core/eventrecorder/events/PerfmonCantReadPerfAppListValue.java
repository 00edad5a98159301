/*
 * Builds one kind of event record in the Warning and LegacyEventLogEvent categories, with a
 * single-entry parameter-source list. Every overload forwards to the three-argument constructor,
 * which gives AEventRecord the static event ID, interface name, derived support ID, category
 * array, parameter sources and null closes arrays. The caller's context, detail and extra data
 * pass through with them, and any that an overload lacks become null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class PerfmonCantReadPerfAppListValue extends AEventRecord
{
    /**
     * Holds a single boxed Integer 0. This static array object is the one every instance hands to
     * the superclass.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        new Integer (0)
    };

    /**
     * Neither closes array is set, so the superclass receives null for both.
     */
    private static final int[] CLOSES               = null;
    private static final int[] CLOSES_SUPPORT_IDS   = null;

    private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * The literal's top bit is set, so as an int it is negative. Widened to long it reads
     * 0xFFFFFFFF8000044F unless masked with 0xFFFFFFFFL.
     */
    public static final int EVENT_ID   = 0x8000044F;
    /**
     * Set once during class initialization by applying getLowWord to EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListValue ()
    {
        this (null, null, null);
    }// PerfmonCantReadPerfAppListValue

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListValue (AContext[] cc, Object[] detail, byte[] extData)
    {
        // Each record gets a new two-element category array: the Warning instance first, then the
        // LegacyEventLogEvent instance, both from their getInstance() calls. The two ints and the
        // two int[] arguments share types, so a swap would compile unnoticed; keep this order.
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
    }// PerfmonCantReadPerfAppListValue

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListValue (AContext[] cc, Object[] detail)
    {
        this (cc, detail, null);
    }// PerfmonCantReadPerfAppListValue

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListValue (Object[] detail)
    {
        // A bare null argument fits both the AContext[] and byte[] one-argument overloads, so it
        // must be cast before the call compiles.
        this (null, detail, null);
    }// PerfmonCantReadPerfAppListValue

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListValue (Object[] detail, byte[] extData)
    {
        this (null, detail, extData);
    }// PerfmonCantReadPerfAppListValue

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListValue (AContext[] cc)
    {
        this (cc, null, null);
    }// PerfmonCantReadPerfAppListValue

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListValue (AContext[] cc, byte[] extData)
    {
        this (cc, null, extData);
    }// PerfmonCantReadPerfAppListValue

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListValue (byte[] extData)
    {
        // Only extra data is supplied; context and detail are forwarded to the superclass as null.
        this (null, null, extData);
    }// PerfmonCantReadPerfAppListValue

}// class PerfmonCantReadPerfAppListValue
