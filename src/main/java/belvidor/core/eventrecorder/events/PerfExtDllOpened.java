/*
 * Builds one kind of event record in the Informational category. The three-argument constructor
 * hands the static event ID, support interface, derived support ID, category array and
 * parameter-source list to AEventRecord. Every other constructor forwards to it and fills in null
 * for any input it omits. Only the context array, detail array and extra byte data differ between
 * instances.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;

public class PerfExtDllOpened extends AEventRecord
{
    /**
     * Holds the boxed Integers 0 and 1, in that order. The field is static, so this one array
     * object is handed to the superclass by every instance, and a change to an element would show
     * in all records of this class.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        new Integer (0),
        new Integer (1)
    };

    /**
     * The superclass receives null for both closes arrays, so this event supplies no values for
     * them.
     */
    private static final int[] CLOSES               = null;
    private static final int[] CLOSES_SUPPORT_IDS   = null;

    private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * A compile-time constant whose top bit is clear, so its int value is positive.
     */
    public static final int EVENT_ID   = 0x400019C8;
    /**
     * Computed once at class initialization by passing EVENT_ID to getLowWord, so it follows any
     * edit to EVENT_ID without a separate change here.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

////////////////////////////////////////////////////////////////////////////////
    public PerfExtDllOpened ()
    {
        // Forwards with context, detail and extra data all null.
        this (null, null, null);
    }// PerfExtDllOpened

////////////////////////////////////////////////////////////////////////////////
    public PerfExtDllOpened (AContext[] cc, Object[] detail, byte[] extData)
    {
        // A fresh one-element category array is built per record around the object returned by
        // Informational.getInstance(). Two argument pairs share a type: the two ints and the two
        // int[] fields. Swapping either pair would still compile, so keep this order.
        super (
               EVENT_ID,
               SUPPORT_INTERFACE,
               SUPPORT_ID,
               new ACategory[]
               {
                 Informational.getInstance ()
               },
               cc,
               detail,
               PARAM_SOURCES,
               CLOSES,
               CLOSES_SUPPORT_IDS,
               extData);
    }// PerfExtDllOpened

////////////////////////////////////////////////////////////////////////////////
    public PerfExtDllOpened (AContext[] cc, Object[] detail)
    {
        this (cc, detail, null);
    }// PerfExtDllOpened

////////////////////////////////////////////////////////////////////////////////
    public PerfExtDllOpened (Object[] detail)
    {
        // A bare null argument fits both the AContext[] and byte[] one-argument overloads, so such
        // a call does not compile unless the null is cast to one of them.
        this (null, detail, null);
    }// PerfExtDllOpened

////////////////////////////////////////////////////////////////////////////////
    public PerfExtDllOpened (Object[] detail, byte[] extData)
    {
        this (null, detail, extData);
    }// PerfExtDllOpened

////////////////////////////////////////////////////////////////////////////////
    public PerfExtDllOpened (AContext[] cc)
    {
        this (cc, null, null);
    }// PerfExtDllOpened

////////////////////////////////////////////////////////////////////////////////
    public PerfExtDllOpened (AContext[] cc, byte[] extData)
    {
        this (cc, null, extData);
    }// PerfExtDllOpened

////////////////////////////////////////////////////////////////////////////////
    public PerfExtDllOpened (byte[] extData)
    {
        // Only the extra byte data is kept; context and detail go to the superclass as null.
        this (null, null, extData);
    }// PerfExtDllOpened

}// class PerfExtDllOpened
