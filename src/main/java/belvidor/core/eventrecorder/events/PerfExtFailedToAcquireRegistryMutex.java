/*
 * Builds one kind of event record in the Warning category, with a two-entry parameter-source list.
 * The three-argument constructor is the one that calls AEventRecord, passing the static event ID,
 * support interface, derived support ID, category array and closes arrays along with the caller's
 * inputs. Each shorter overload forwards to it and substitutes null for what it leaves out, so
 * adding a new input means widening that constructor first.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Warning;

public class PerfExtFailedToAcquireRegistryMutex extends AEventRecord
{
    /**
     * Holds the boxed Integers 0 and 1, in order. The field is static, so every instance hands the
     * superclass this same array object.
     */
    private static final Object[] PARAM_SOURCES = new Object[]
    {
        new Integer (0),
        new Integer (1)
    };

    /**
     * Both closes arrays stay null and are passed on as null.
     */
    private static final int[] CLOSES               = null;
    private static final int[] CLOSES_SUPPORT_IDS   = null;

    private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

    /**
     * The literal's top bit is set, so the int is negative. Code that widens it to long must mask
     * it with 0xFFFFFFFFL to keep the value 0x800019CB.
     */
    public static final int EVENT_ID   = 0x800019CB;
    /**
     * Derived once at class initialization from EVENT_ID via getLowWord, so it changes whenever
     * EVENT_ID does.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireRegistryMutex ()
    {
        this (null, null, null);
    }// PerfExtFailedToAcquireRegistryMutex

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireRegistryMutex (AContext[] cc, Object[] detail, byte[] extData)
    {
        // A new one-element category array wraps the object from Warning.getInstance() for each
        // record. EVENT_ID and SUPPORT_ID, and likewise the two int[] nulls, are interchangeable
        // to the compiler, so keep this argument order.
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
    }// PerfExtFailedToAcquireRegistryMutex

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireRegistryMutex (AContext[] cc, Object[] detail)
    {
        // Extra data is omitted and passed on as null.
        this (cc, detail, null);
    }// PerfExtFailedToAcquireRegistryMutex

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireRegistryMutex (Object[] detail)
    {
        this (null, detail, null);
    }// PerfExtFailedToAcquireRegistryMutex

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireRegistryMutex (Object[] detail, byte[] extData)
    {
        this (null, detail, extData);
    }// PerfExtFailedToAcquireRegistryMutex

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireRegistryMutex (AContext[] cc)
    {
        // Passing a plain null here does not compile, because null fits both the AContext[] and
        // byte[] overloads. Cast it to AContext[] to reach this constructor.
        this (cc, null, null);
    }// PerfExtFailedToAcquireRegistryMutex

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireRegistryMutex (AContext[] cc, byte[] extData)
    {
        this (cc, null, extData);
    }// PerfExtFailedToAcquireRegistryMutex

////////////////////////////////////////////////////////////////////////////////
    public PerfExtFailedToAcquireRegistryMutex (byte[] extData)
    {
        this (null, null, extData);
    }// PerfExtFailedToAcquireRegistryMutex

}// class PerfExtFailedToAcquireRegistryMutex
