/*
 * Builds one kind of event record in the Warning category, with a single-entry parameter-source
 * list. All overloads converge on the three-argument constructor, which passes the static ID
 * fields, interface name, category array, parameter sources and null closes arrays to
 * AEventRecord. The context, detail and extra data come from the caller, and any input an overload
 * lacks becomes null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Warning;

public class PerfExtForeignCountersRequested extends AEventRecord
{
    /**
     * Holds a single boxed Integer 0. As a static field, the same array object goes to the
     * superclass for every instance.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        new Integer (0)
    };

    /**
     * The superclass receives null for both closes arrays from this class.
     */
    private static final int[] CLOSES               = null;
    private static final int[] CLOSES_SUPPORT_IDS   = null;

    private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * The literal's top bit is set, making the int negative. If widened to long without a
     * 0xFFFFFFFFL mask, it becomes 0xFFFFFFFF800019CC.
     */
    public static final int EVENT_ID   = 0x800019CC;
    /**
     * Computed once at class initialization by applying getLowWord to EVENT_ID.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

////////////////////////////////////////////////////////////////////////////////
    public PerfExtForeignCountersRequested ()
    {
        this (null, null, null);
    }// PerfExtForeignCountersRequested

////////////////////////////////////////////////////////////////////////////////
    public PerfExtForeignCountersRequested (AContext[] cc, Object[] detail, byte[] extData)
    {
        // A new category array is built for each record, wrapping the object from
        // Warning.getInstance(). EVENT_ID and SUPPORT_ID, and the two closes arrays, could trade
        // places without a compile error, so keep this order.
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
    }// PerfExtForeignCountersRequested

////////////////////////////////////////////////////////////////////////////////
    public PerfExtForeignCountersRequested (AContext[] cc, Object[] detail)
    {
        this (cc, detail, null);
    }// PerfExtForeignCountersRequested

////////////////////////////////////////////////////////////////////////////////
    public PerfExtForeignCountersRequested (Object[] detail)
    {
        // A literal null argument fits both the AContext[] and byte[] single-argument overloads,
        // so it must be cast before this call compiles.
        this (null, detail, null);
    }// PerfExtForeignCountersRequested

////////////////////////////////////////////////////////////////////////////////
    public PerfExtForeignCountersRequested (Object[] detail, byte[] extData)
    {
        this (null, detail, extData);
    }// PerfExtForeignCountersRequested

////////////////////////////////////////////////////////////////////////////////
    public PerfExtForeignCountersRequested (AContext[] cc)
    {
        this (cc, null, null);
    }// PerfExtForeignCountersRequested

////////////////////////////////////////////////////////////////////////////////
    public PerfExtForeignCountersRequested (AContext[] cc, byte[] extData)
    {
        this (cc, null, extData);
    }// PerfExtForeignCountersRequested

////////////////////////////////////////////////////////////////////////////////
    public PerfExtForeignCountersRequested (byte[] extData)
    {
        // Only extra data is supplied; context and detail reach the superclass as null.
        this (null, null, extData);
    }// PerfExtForeignCountersRequested

}// class PerfExtForeignCountersRequested
