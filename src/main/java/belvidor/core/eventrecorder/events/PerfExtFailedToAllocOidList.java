/*
 * Builds one kind of event record in the Warning category, with a single-entry parameter-source
 * list. Every constructor ends in the three-argument one, which calls AEventRecord with the
 * class's static ID fields, interface name, category array, parameter sources and null closes
 * arrays, plus the caller's context, detail and extra data. Inputs that an overload does not take
 * arrive at the superclass as null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Warning;

public class PerfExtFailedToAllocOidList extends AEventRecord
{
    /**
     * Holds only the boxed Integer 0. The static array object is passed to the superclass by all
     * instances of the class.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        new Integer (0)
    };

    /**
     * Neither closes array is set, so the superclass gets null for both.
     */
    private static final int[] CLOSES               = null;
    private static final int[] CLOSES_SUPPORT_IDS   = null;

    private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * With its top bit set this int constant is negative. Sign-extended to long it reads
     * 0xFFFFFFFF800019CD unless masked.
     */
    public static final int EVENT_ID   = 0x800019CD;
    /**
     * Computed at class initialization by getLowWord from EVENT_ID, so it follows any change to
     * EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAllocOidList ()
    {
        this (null, null, null);
    }// PerfExtFailedToAllocOidList

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAllocOidList (AContext[] cc, Object[] detail, byte[] extData)
    {
        // Each record gets its own category array containing the object from
        // Warning.getInstance(). The two adjacent int arguments and the two int[] arguments would
        // compile in either order, so keep them as written.
        super (
               EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[]
               {
                 Warning.getInstance ()
               },
               cc,
               detail,
               PARAM_SOURCES,
               CLOSES,
               CLOSES_SUPPORT_IDS,
               extData);
    }// PerfExtFailedToAllocOidList

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAllocOidList (AContext[] cc, Object[] detail)
    {
        this (cc, detail, null);
    }// PerfExtFailedToAllocOidList

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAllocOidList (Object[] detail)
    {
        // A bare null argument is ambiguous between the AContext[] and byte[] overloads, so the
        // caller must cast it.
        this (null, detail, null);
    }// PerfExtFailedToAllocOidList

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAllocOidList (Object[] detail, byte[] extData)
    {
        this (null, detail, extData);
    }// PerfExtFailedToAllocOidList

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAllocOidList (AContext[] cc)
    {
        this (cc, null, null);
    }// PerfExtFailedToAllocOidList

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAllocOidList (AContext[] cc, byte[] extData)
    {
        this (cc, null, extData);
    }// PerfExtFailedToAllocOidList

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAllocOidList (byte[] extData)
    {
        // Context and detail are dropped to null; only extra data is forwarded.
        this (null, null, extData);
    }// PerfExtFailedToAllocOidList

}// class PerfExtFailedToAllocOidList
