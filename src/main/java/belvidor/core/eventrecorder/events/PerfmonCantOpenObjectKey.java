/*
 * Builds one kind of event record filed under both the Warning and LegacyEventLogEvent categories,
 * with a single-entry parameter-source list. Every overload ends at the three-argument
 * constructor, which passes the class's static identifiers and a new two-element category array to
 * AEventRecord. The caller's context, detail and extra data go along with them, and null stands in
 * for any input an overload does not take.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class PerfmonCantOpenObjectKey extends AEventRecord
{
    /**
     * Holds just the boxed Integer 0. This static array object is shared by all instances and
     * handed to the superclass as is.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        new Integer (0)
    };

    /**
     * The superclass gets null for both closes arrays.
     */
    private static final int[] CLOSES               = null;
    private static final int[] CLOSES_SUPPORT_IDS   = null;

    private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * The literal's top bit is set, so the int is negative. Widening it to long needs a
     * 0xFFFFFFFFL mask to keep the value 0x8000045A.
     */
    public static final int EVENT_ID   = 0x8000045A;
    /**
     * Computed once at class initialization by getLowWord from EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantOpenObjectKey ()
    {
        this (null, null, null);
    }// PerfmonCantOpenObjectKey

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantOpenObjectKey (AContext[] cc, Object[] detail, byte[] extData)
    {
        // The category array is rebuilt per record, with Warning first and LegacyEventLogEvent
        // second, each taken from its getInstance(). Because EVENT_ID and SUPPORT_ID share a type,
        // as do the two closes arrays, a swap here would not be caught by the compiler.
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
    }// PerfmonCantOpenObjectKey

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantOpenObjectKey (AContext[] cc, Object[] detail)
    {
        this (cc, detail, null);
    }// PerfmonCantOpenObjectKey

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantOpenObjectKey (Object[] detail)
    {
        // A literal null argument here is ambiguous between the AContext[] and byte[] overloads,
        // so a cast is required.
        this (null, detail, null);
    }// PerfmonCantOpenObjectKey

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantOpenObjectKey (Object[] detail, byte[] extData)
    {
        this (null, detail, extData);
    }// PerfmonCantOpenObjectKey

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantOpenObjectKey (AContext[] cc)
    {
        this (cc, null, null);
    }// PerfmonCantOpenObjectKey

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantOpenObjectKey (AContext[] cc, byte[] extData)
    {
        // Context and extra data are passed through, with detail supplied as null.
        this (cc, null, extData);
    }// PerfmonCantOpenObjectKey

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantOpenObjectKey (byte[] extData)
    {
        this (null, null, extData);
    }// PerfmonCantOpenObjectKey

}// class PerfmonCantOpenObjectKey
