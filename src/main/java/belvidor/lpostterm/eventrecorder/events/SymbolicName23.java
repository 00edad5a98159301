/*
 * Defines one event record type whose identity, categories and parameter source are fixed in
 * static fields, so instances differ only in the contexts, params and detail byte array given to
 * them. Every constructor ends in the three-argument constructor, with the no-argument one passing
 * through the params-and-detail constructor; any input not supplied reaches AEventRecord as null.
 */
package belvidor.lpostterm.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;

/**
 * All state is held by the base class; this class only picks the values it is constructed with.
 */
public class SymbolicName23 extends    belvidor.core.eventrecorder.AEventRecord
{
    /**
     * Holds the Integer 0 as its single source, built once at class load; all instances receive
     * this same array object.
     */
    private static final Object[] PARAM_SOURCES 				= new Object []
    {
    		 new Integer(0)
    };

    /* event ids that are closed by this event record */
    private static final int[]    CLOSES                        = null;
    /**
     * Null together with CLOSES, so no ids of either kind are passed to be closed.
     */
    private static final int[]    CLOSES_SUPPORT_IDS            = null;


    /**
     * Compile-time constant naming the interface, identical across the record classes shown in
     * this package.
     */
    private static final String   SUPPORT_INTERFACE             = "LPostTerm";
    //----------------------------------------------------------------------------------------------
    public final static int       EVENT_ID                      = -1073730800;
    /**
     * Evaluated when the class initializes by passing EVENT_ID to getLowWord, so it always follows
     * the EVENT_ID compiled into this class.
     */
    public final static int       SUPPORT_ID                    = belvidor.core.eventrecorder.AEventRecord.getLowWord (EVENT_ID);
    //----------------------------------------------------------------------------------------------


    //----------------------------------------------------------------------------------------------
    public SymbolicName23 ()
    { this ((Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName23 (
            belvidor.core.eventrecorder.AContext[] contexts,
            Object[]                              params,
            byte[]                                detail)
    {
        // A fresh category array, Error then SystemicAlert, is created for every instance. The
        // null casts in the other constructors are required: without them a plain null argument
        // matches more than one overload.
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
    public SymbolicName23 (
            belvidor.core.eventrecorder.AContext[] contexts,
            Object[]                              params)
    { this (contexts, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName23 (
            Object[] params)
    { this ((AContext[])null, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName23 (
            Object[] params,
            byte[]   detail)
    { this ((AContext[])null, params, detail); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName23 (
            belvidor.core.eventrecorder.AContext[] contexts)
    { this (contexts, (Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName23 (
            belvidor.core.eventrecorder.AContext[] contexts,
            byte[]                                detail)
    { this (contexts, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName23 (
            byte[] detail)
    { this ((AContext[])null, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
}
