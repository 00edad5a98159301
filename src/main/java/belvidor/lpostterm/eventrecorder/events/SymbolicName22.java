/*
 * Defines a single event record type with a fixed event id, support id and interface, marked with
 * the Error and SystemicAlert categories and carrying one static parameter source. Callers choose
 * among eight constructors that differ only in which of contexts, params and detail they supply;
 * every path fills the gaps with null and ends in the three-argument constructor, which forwards
 * all of it to AEventRecord.
 */
package belvidor.lpostterm.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;

/**
 * Adds no methods; behaviour beyond construction is inherited from AEventRecord.
 */
public class SymbolicName22 extends    belvidor.core.eventrecorder.AEventRecord
{
    /**
     * Single entry, the Integer 0, shared by every instance and given to the base class beside the
     * caller's params, so its contents must stay unchanged.
     */
    private static final Object[] PARAM_SOURCES 				= new Object []
    {
    		 new Integer(0)
    };

    /* event ids that are closed by this event record */
    private static final int[]    CLOSES                        = null;
    /**
     * Both closing arrays are null, so no ids to close are passed with this record.
     */
    private static final int[]    CLOSES_SUPPORT_IDS            = null;


    /**
     * Interface name passed to the base class unchanged for every instance of this type.
     */
    private static final String   SUPPORT_INTERFACE             = "LPostTerm";
    //----------------------------------------------------------------------------------------------
    public final static int       EVENT_ID                      = -1073730803;
    /**
     * Derived from EVENT_ID at class initialization. Classes that read EVENT_ID keep the value
     * they were compiled with, whereas this field is fetched at run time, so keep both in step by
     * recompiling users after any change.
     */
    public final static int       SUPPORT_ID                    = belvidor.core.eventrecorder.AEventRecord.getLowWord (EVENT_ID);
    //----------------------------------------------------------------------------------------------


    //----------------------------------------------------------------------------------------------
    public SymbolicName22 ()
    { this ((Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName22 (
            belvidor.core.eventrecorder.AContext[] contexts,
            Object[]                              params,
            byte[]                                detail)
    {
        // Order matters: identity first, then a new two-element category array, then caller
        // inputs, the static sources and closing lists, and detail last.
        super (
                EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new belvidor.core.eventrecorder.ACategory [] {
                	    belvidor.core.eventrecorder.categories.Error.getInstance (),
                	    belvidor.core.eventrecorder.categories.SystemicAlert.getInstance() 
                },
                contexts,
                params,
                PARAM_SOURCES,
                CLOSES,
                CLOSES_SUPPORT_IDS,
                detail);
    }
    //----------------------------------------------------------------------------------------------
    public SymbolicName22 (
            belvidor.core.eventrecorder.AContext[] contexts,
            Object[]                              params)
    { this (contexts, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName22 (
            Object[] params)
    { this ((AContext[])null, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName22 (
            Object[] params,
            byte[]   detail)
    { this ((AContext[])null, params, detail); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName22 (
            belvidor.core.eventrecorder.AContext[] contexts)
    { this (contexts, (Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName22 (
            belvidor.core.eventrecorder.AContext[] contexts,
            byte[]                                detail)
    { this (contexts, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName22 (
            byte[] detail)
    { this ((AContext[])null, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
}
