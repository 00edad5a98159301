/*
 * Builds one kind of event record in the Warning category, with a two-entry parameter-source list.
 * Every constructor delegates to the three-argument one, which calls AEventRecord with the class's
 * static identifiers, category, parameter sources and null closes arrays. The caller's context,
 * detail and extra data pass through, and omitted ones become null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Warning;

public class PerfExtInvalidNumericObjectid extends AEventRecord
{
    /**
     * Holds the boxed Integers 0 and 1, in order. The same static array object is passed to the
     * superclass by every instance.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        new Integer (0),
        new Integer (1)
    };

    /**
     * Neither closes array is provided, so both go on as null.
     */
    private static final int[] CLOSES               = null;
    private static final int[] CLOSES_SUPPORT_IDS   = null;

    private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * Its top bit is set, so this int constant is negative. Widening to long keeps 0x800019CE only
     * if it is masked with 0xFFFFFFFFL.
     */
    public static final int EVENT_ID   = 0x800019CE;
    /**
     * Set at class initialization from EVENT_ID through getLowWord, so it tracks any change to
     * EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

////////////////////////////////////////////////////////////////////////////////
    public PerfExtInvalidNumericObjectid ()
    {
        this (null, null, null);
    }// PerfExtInvalidNumericObjectid

////////////////////////////////////////////////////////////////////////////////
    public PerfExtInvalidNumericObjectid (AContext[] cc, Object[] detail, byte[] extData)
    {
        // A fresh one-element category array is built per record around the Warning.getInstance()
        // object. The paired int and int[] arguments could be swapped without a compile error, so
        // this order must stay fixed.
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
    }// PerfExtInvalidNumericObjectid

////////////////////////////////////////////////////////////////////////////////
    public PerfExtInvalidNumericObjectid (AContext[] cc, Object[] detail)
    {
        this (cc, detail, null);
    }// PerfExtInvalidNumericObjectid

////////////////////////////////////////////////////////////////////////////////
    public PerfExtInvalidNumericObjectid (Object[] detail)
    {
        // A bare null is ambiguous between the AContext[] and byte[] one-argument overloads, so
        // callers cast it.
        this (null, detail, null);
    }// PerfExtInvalidNumericObjectid

////////////////////////////////////////////////////////////////////////////////
    public PerfExtInvalidNumericObjectid (Object[] detail, byte[] extData)
    {
        this (null, detail, extData);
    }// PerfExtInvalidNumericObjectid

////////////////////////////////////////////////////////////////////////////////
    public PerfExtInvalidNumericObjectid (AContext[] cc)
    {
        this (cc, null, null);
    }// PerfExtInvalidNumericObjectid

////////////////////////////////////////////////////////////////////////////////
    public PerfExtInvalidNumericObjectid (AContext[] cc, byte[] extData)
    {
        // Detail is omitted and forwarded as null, while context and extra data pass through.
        this (cc, null, extData);
    }// PerfExtInvalidNumericObjectid

////////////////////////////////////////////////////////////////////////////////
    public PerfExtInvalidNumericObjectid (byte[] extData)
    {
        this (null, null, extData);
    }// PerfExtInvalidNumericObjectid

}// class PerfExtInvalidNumericObjectid
