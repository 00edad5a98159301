/*
 * Builds one kind of event record in the Warning category, with a three-entry parameter-source
 * list. All constructors reach the AEventRecord constructor through the three-argument one, which
 * adds the class's static identifiers and category. Callers choose an overload by which of
 * context, detail and extra data they have, and each missing input becomes null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Warning;

public class PerfExtFailedToAcquireMapMutex extends AEventRecord
{
    /**
     * Holds the boxed Integers 0, 1 and 2 in ascending order. Being static, this single array
     * object is passed to the superclass by every instance of the class.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        new Integer (0),
        new Integer (1),
        new Integer (2)
    };

    /**
     * Both closes arrays reach the superclass as null, so this record declares no values for them.
     */
    private static final int[] CLOSES               = null;
    private static final int[] CLOSES_SUPPORT_IDS   = null;

    private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * The top bit of this literal is set, so as a Java int it is negative. Widened to long without
     * masking, it becomes 0xFFFFFFFF800019CA, not 0x800019CA.
     */
    public static final int EVENT_ID   = 0x800019CA;
    /**
     * Evaluated once at class initialization from EVENT_ID through getLowWord, so it tracks any
     * change to EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireMapMutex ()
    {
        // Forwards with all three inputs null.
        this (null, null, null);
    }// PerfExtFailedToAcquireMapMutex

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireMapMutex (AContext[] cc, Object[] detail, byte[] extData)
    {
        // The category array is created anew for each record and holds the object returned by
        // Warning.getInstance(). The two int arguments and the two int[] arguments could be
        // swapped without a compile error, so their order here must be kept.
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
    }// PerfExtFailedToAcquireMapMutex

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireMapMutex (AContext[] cc, Object[] detail)
    {
        this (cc, detail, null);
    }// PerfExtFailedToAcquireMapMutex

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireMapMutex (Object[] detail)
    {
        // A bare null here is ambiguous between the AContext[] and byte[] single-argument
        // overloads, so a caller must cast it.
        this (null, detail, null);
    }// PerfExtFailedToAcquireMapMutex

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireMapMutex (Object[] detail, byte[] extData)
    {
        this (null, detail, extData);
    }// PerfExtFailedToAcquireMapMutex

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireMapMutex (AContext[] cc)
    {
        this (cc, null, null);
    }// PerfExtFailedToAcquireMapMutex

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireMapMutex (AContext[] cc, byte[] extData)
    {
        this (cc, null, extData);
    }// PerfExtFailedToAcquireMapMutex

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireMapMutex (byte[] extData)
    {
        this (null, null, extData);
    }// PerfExtFailedToAcquireMapMutex

}// class PerfExtFailedToAcquireMapMutex
