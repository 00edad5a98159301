/*
 * Defines one fixed kind of event record. Every instance hands the base AEventRecord the same
 * static identity, the Error and SystemicAlert categories and null closing lists, so only
 * contexts, params and detail vary between instances. Seven constructors fill the inputs they lack
 * with null and forward to the three-argument one; the no-argument form reaches it through the
 * params-and-detail form.
 */
package belvidor.lpostterm.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;

/**
 * Declares no state of its own; whatever an instance holds comes from the arguments its
 * constructors pass to the base class.
 */
public class SymbolicName20 extends    belvidor.core.eventrecorder.AEventRecord
{
	/**
	 * Null, so the base constructor gets no parameter sources for this record, whatever params the
	 * caller supplies.
	 */
	private static final Object[] PARAM_SOURCES                 = null;

    /* event ids that are closed by this event record */
    private static final int[]    CLOSES                        = null;
    /**
     * Paired with CLOSES; both are null, so neither event ids nor support ids reach the base class
     * to be closed.
     */
    private static final int[]    CLOSES_SUPPORT_IDS            = null;


    /**
     * Compile-time constant, the same string in every record class shown in this package, and
     * passed to the base class for each instance.
     */
    private static final String   SUPPORT_INTERFACE             = "LPostTerm";
    //----------------------------------------------------------------------------------------------
    public final static int       EVENT_ID                      = -1073730813;
    /**
     * Computed once, at class initialization, from EVENT_ID through getLowWord. EVENT_ID is a
     * compile-time constant that other classes copy in when they are compiled, while this field is
     * read at run time, so after editing EVENT_ID recompile its readers or the two can disagree.
     */
    public final static int       SUPPORT_ID                    = belvidor.core.eventrecorder.AEventRecord.getLowWord (EVENT_ID);
    //----------------------------------------------------------------------------------------------


    //----------------------------------------------------------------------------------------------
    public SymbolicName20 ()
    { this ((Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName20 (
            belvidor.core.eventrecorder.AContext[] contexts,
            Object[]                              params,
            byte[]                                detail)
    {
        // Arguments must follow the base constructor's order. The category array is built anew on
        // each call, so no two instances share one.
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
    public SymbolicName20 (
            belvidor.core.eventrecorder.AContext[] contexts,
            Object[]                              params)
    { this (contexts, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName20 (
            Object[] params)
    { this ((AContext[])null, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName20 (
            Object[] params,
            byte[]   detail)
    { this ((AContext[])null, params, detail); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName20 (
            belvidor.core.eventrecorder.AContext[] contexts)
    { this (contexts, (Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName20 (
            belvidor.core.eventrecorder.AContext[] contexts,
            byte[]                                detail)
    { this (contexts, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
    public SymbolicName20 (
            byte[] detail)
    { this ((AContext[])null, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
}
