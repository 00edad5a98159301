/*
 * Builds one kind of event record that belongs to two categories, Warning and LegacyEventLogEvent,
 * and has a single-entry parameter-source list. The three-argument constructor calls AEventRecord
 * with the static event ID, interface name, derived support ID, two-element category array,
 * parameter sources and null closes arrays. The other six constructors forward to it and pass null
 * for any input they omit.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class PerfmonCantAccessPostPerfInfo extends AEventRecord
{
    /**
     * Holds only the boxed Integer 0. The array is static, so every instance passes this same
     * object to the superclass.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        new Integer (0)
    };

    /**
     * Both closes arrays are left null and passed on that way.
     */
    private static final int[] CLOSES               = null;
    private static final int[] CLOSES_SUPPORT_IDS   = null;

    private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * With its top bit set, this constant is a negative int. Sign-extended to long it becomes
     * 0xFFFFFFFF8000044D unless masked with 0xFFFFFFFFL.
     */
    public static final int EVENT_ID   = 0x8000044D;
    /**
     * Evaluated once at class initialization from EVENT_ID via getLowWord, so it changes along
     * with EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantAccessPostPerfInfo ()
    {
        this (null, null, null);
    }// PerfmonCantAccessPostPerfInfo

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantAccessPostPerfInfo (AContext[] cc, Object[] detail, byte[] extData)
    {
        // Each record gets a new two-element category array: the object from Warning.getInstance()
        // at index 0 and the object from LegacyEventLogEvent.getInstance() at index 1. The two
        // ints and the two int[] arguments would still compile if swapped, so keep the argument
        // order.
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
    }// PerfmonCantAccessPostPerfInfo

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantAccessPostPerfInfo (AContext[] cc, Object[] detail)
    {
        this (cc, detail, null);
    }// PerfmonCantAccessPostPerfInfo

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantAccessPostPerfInfo (Object[] detail)
    {
        // A bare null matches both the AContext[] and byte[] single-argument overloads, so it must
        // be cast to compile.
        this (null, detail, null);
    }// PerfmonCantAccessPostPerfInfo

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantAccessPostPerfInfo (Object[] detail, byte[] extData)
    {
        this (null, detail, extData);
    }// PerfmonCantAccessPostPerfInfo

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantAccessPostPerfInfo (AContext[] cc)
    {
        this (cc, null, null);
    }// PerfmonCantAccessPostPerfInfo

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantAccessPostPerfInfo (AContext[] cc, byte[] extData)
    {
        this (cc, null, extData);
    }// PerfmonCantAccessPostPerfInfo

////////////////////////////////////////////////////////////////////////////////
    public PerfmonCantAccessPostPerfInfo (byte[] extData)
    {
        // Only extra data is forwarded; context and detail become null.
        this (null, null, extData);
    }// PerfmonCantAccessPostPerfInfo

}// class PerfmonCantAccessPostPerfInfo
