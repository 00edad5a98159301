/*
 * Builds one kind of event record in the Warning category, with a three-entry parameter-source
 * list. The three-argument constructor calls AEventRecord, passing the static event ID, interface
 * name and derived support ID along with the caller's context, detail and extra data. The six
 * shorter constructors forward to it and supply null for whatever they omit.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Warning;

public class PerfExtFailedToReadComponentName extends AEventRecord
{
    /**
     * Holds the boxed Integers 0, 1 and 2, in that order. One static array object is shared by
     * every instance and handed to the superclass unchanged.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        new Integer (0),
        new Integer (1),
        new Integer (2)
    };

    /**
     * Both closes arrays are null and are passed on as null.
     */
    private static final int[] CLOSES               = null;
    private static final int[] CLOSES_SUPPORT_IDS   = null;

    private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * The top bit of this literal is set, so its int value is below zero. Comparisons against it
     * work as ints, but widening to long needs a 0xFFFFFFFFL mask to keep 0x800019CF.
     */
    public static final int EVENT_ID   = 0x800019CF;
    /**
     * Derived once during class initialization from EVENT_ID through getLowWord.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToReadComponentName ()
    {
        this (null, null, null);
    }// PerfExtFailedToReadComponentName

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToReadComponentName (AContext[] cc, Object[] detail, byte[] extData)
    {
        // A fresh one-element category array is created per record around the
        // Warning.getInstance() object. Because the two ints and the two int[] arguments share
        // types, a swap would compile silently, so preserve this order.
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
    }// PerfExtFailedToReadComponentName

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToReadComponentName (AContext[] cc, Object[] detail)
    {
        // The caller gives context and detail; extra data goes to the superclass as null.
        this (cc, detail, null);
    }// PerfExtFailedToReadComponentName

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToReadComponentName (Object[] detail)
    {
        // A bare null here matches both the AContext[] and byte[] one-argument overloads, so it
        // must be cast to pick one.
        this (null, detail, null);
    }// PerfExtFailedToReadComponentName

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToReadComponentName (Object[] detail, byte[] extData)
    {
        this (null, detail, extData);
    }// PerfExtFailedToReadComponentName

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToReadComponentName (AContext[] cc)
    {
        this (cc, null, null);
    }// PerfExtFailedToReadComponentName

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToReadComponentName (AContext[] cc, byte[] extData)
    {
        this (cc, null, extData);
    }// PerfExtFailedToReadComponentName

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToReadComponentName (byte[] extData)
    {
        this (null, null, extData);
    }// PerfExtFailedToReadComponentName

}// class PerfExtFailedToReadComponentName
