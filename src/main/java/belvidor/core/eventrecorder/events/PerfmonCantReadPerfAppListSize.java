/*
 * Builds one kind of event record in the Warning and LegacyEventLogEvent categories, with a
 * single-entry parameter-source list. All constructors feed the three-argument one, which calls
 * AEventRecord with the class's static ID fields, interface name, two-element category array,
 * parameter sources and null closes arrays. Only the context, detail and extra data come from the
 * caller, and each one an overload omits becomes null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class PerfmonCantReadPerfAppListSize extends AEventRecord
{
    /**
     * Holds only the boxed Integer 0. The static array object is shared across instances and
     * passed to the superclass by each of them.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        new Integer (0)
    };

    /**
     * Both closes arrays are null and go to the superclass as null.
     */
    private static final int[] CLOSES               = null;
    private static final int[] CLOSES_SUPPORT_IDS   = null;

    private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * The top bit of this literal is set, making the int negative. Masking with 0xFFFFFFFFL keeps
     * 0x8000044E when widening to long; without the mask the result is 0xFFFFFFFF8000044E.
     */
    public static final int EVENT_ID   = 0x8000044E;
    /**
     * Computed once at class initialization from EVENT_ID by getLowWord, so it stays in step with
     * EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListSize ()
    {
        this (null, null, null);
    }// PerfmonCantReadPerfAppListSize

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListSize (AContext[] cc, Object[] detail, byte[] extData)
    {
        // A fresh category array is built per record, holding Warning.getInstance() then
        // LegacyEventLogEvent.getInstance(). The pairs of int and int[] arguments would compile if
        // swapped, so this order must be preserved.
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
    }// PerfmonCantReadPerfAppListSize

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListSize (AContext[] cc, Object[] detail)
    {
        this (cc, detail, null);
    }// PerfmonCantReadPerfAppListSize

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListSize (Object[] detail)
    {
        // Calling with a literal null is ambiguous between the AContext[] and byte[]
        // single-argument overloads, so cast it.
        this (null, detail, null);
    }// PerfmonCantReadPerfAppListSize

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListSize (Object[] detail, byte[] extData)
    {
        this (null, detail, extData);
    }// PerfmonCantReadPerfAppListSize

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListSize (AContext[] cc)
    {
        this (cc, null, null);
    }// PerfmonCantReadPerfAppListSize

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListSize (AContext[] cc, byte[] extData)
    {
        // Detail is omitted and passed on as null; context and extra data are forwarded.
        this (cc, null, extData);
    }// PerfmonCantReadPerfAppListSize

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantReadPerfAppListSize (byte[] extData)
    {
        this (null, null, extData);
    }// PerfmonCantReadPerfAppListSize

}// class PerfmonCantReadPerfAppListSize
