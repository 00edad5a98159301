/*
 * Defines one fixed kind of event record tagged Error, SystemicAlert and OperationalState,
 * carrying one static parameter source and null closing lists. Instances differ only in the
 * contexts, params and detail they are given. Every constructor ends in the three-argument one,
 * which passes the static identity and the caller's inputs to AEventRecord; the no-argument
 * constructor gets there through the params-and-detail form.
 */
package belvidor.lpostterm.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;

/**
 * Declares no instance fields; the base class keeps what the constructor passes it.
 */
public class SymbolicNameSupport3 extends belvidor.core.eventrecorder.AEventRecord 
{
	/**
	 * Single Integer 0, created at class load and shared by all instances through this one array.
	 */
	private static final Object[] PARAM_SOURCES = {
			 new Integer(0)
	};

    /* event ids that are closed by this event record */
    private static final int[]    CLOSES         = null;
    /**
     * Null, matching CLOSES, so no ids are passed for closing.
     */
    private static final int[]    CLOSES_SUPPORT_IDS  = null;
	
	
	/**
	 * Interface string identical across the record classes shown, passed for every instance.
	 */
	private static final String   SUPPORT_INTERFACE		 	   = "LPostTerm";
	// ---------------------------------------------------------------------------------------------
	public final static int       EVENT_ID			       = -1073730796;
	/**
	 * Computed by getLowWord from EVENT_ID during class initialization, so it tracks whatever
	 * EVENT_ID this class was compiled with.
	 */
	public final static int       SUPPORT_ID		       = belvidor.core.eventrecorder.AEventRecord	.getLowWord(EVENT_ID);
	// ---------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport3 ()
	{ this ((Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport3 (
			belvidor.core.eventrecorder.AContext[]    contexts,
			Object[]                                params, 
			byte[]                                  detail)
	{
		// Argument order must match the base constructor. Casts on null in the other constructors
		// select the right overload, as a plain null would be ambiguous.
		super (
				  EVENT_ID
				, SUPPORT_INTERFACE
				, SUPPORT_ID
				, new belvidor.core.eventrecorder.ACategory [] {
										  belvidor.core.eventrecorder.categories.Error.getInstance ()
										, belvidor.core.eventrecorder.categories.SystemicAlert.getInstance()
										, belvidor.core.eventrecorder.categories.OperationalState.getInstance() 
									} 
				, contexts
				, params
				, PARAM_SOURCES
				, CLOSES
				, CLOSES_SUPPORT_IDS
				, detail);
	}
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport3 (
			belvidor.core.eventrecorder.AContext[] contexts,
			Object[]                              params)
	{ this (contexts, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport3 (
			Object[] params)
	{ this ((AContext[])null, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport3 (
			Object[] params,
			byte[]   detail)
	{ this ((AContext[])null, params, detail); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport3 (
			belvidor.core.eventrecorder.AContext[] contexts)
	{ this (contexts, (Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport3 (
			belvidor.core.eventrecorder.AContext[] contexts,
			byte[]                                detail)
	{ this (contexts, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport3 (
			byte[] detail)
	{ this ((AContext[])null, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
}
