/*
 * Defines one fixed kind of event record with no declared parameter sources, tagged with the Error
 * and SystemicAlert categories and closing nothing. The static fields supply the identity for
 * every instance; callers supply any of contexts, params and detail. Seven constructors substitute
 * null for whatever they omit and forward to the three-argument constructor, the no-argument one
 * doing so through the params-and-detail constructor.
 */
package belvidor.lpostterm.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;

/**
 * Declares only constants and constructors; each instance's values are kept by the base class.
 */
public class SymbolicName24 extends    belvidor.core.eventrecorder.AEventRecord
{
    /**
     * Null, so the base constructor receives no parameter sources here even when the caller passes
     * params.
     */
    private static final Object[] PARAM_SOURCES                 = null;

    /* event ids that are closed by this event record */
    private static final int[]    CLOSES                        = null;
    /**
     * Null next to the null CLOSES, so the base class gets neither kind of id to close.
     */
    private static final int[]    CLOSES_SUPPORT_IDS            = null;


    /**
     * Same interface string as the rest of the record classes shown, passed for every instance.
     */
    private static final String   SUPPORT_INTERFACE             = "LPostTerm";
    //----------------------------------------------------------------------------------------------
    public final static int       EVENT_ID                      = -1073730799;
    /**
     * Computed from EVENT_ID through getLowWord during class initialization. EVENT_ID gets inlined
     * into classes that reference it at their compile time, so recompile them after changing it to
     * keep them matching this value.
     */
    public final static int       SUPPORT_ID                    = belvidor.core.eventrecorder.AEventRecord.getLowWord (EVENT_ID);
    //----------------------------------------------------------------------------------------------


    //----------------------------------------------------------------------------------------------
    public SymbolicName24 ()
    { this ((Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName24 (
            belvidor.core.eventrecorder.AContext[] contexts,
            Object[]                              params,
            byte[]                                detail)
    {
        // Argument order must match the base constructor; the two-entry category array is new for
        // each instance.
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
    public SymbolicName24 (
            belvidor.core.eventrecorder.AContext[] contexts,
            Object[]                              params)
    { this (contexts, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName24 (
            Object[] params)
    { this ((AContext[])null, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName24 (
            Object[] params,
            byte[]   detail)
    { this ((AContext[])null, params, detail); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName24 (
            belvidor.core.eventrecorder.AContext[] contexts)
    { this (contexts, (Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName24 (
            belvidor.core.eventrecorder.AContext[] contexts,
            byte[]                                detail)
    { this (contexts, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName24 (
            byte[] detail)
    { this ((AContext[])null, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
}
