/*
 * Defines one event record type with fixed identity, the Error, SystemicAlert and OperationalState
 * categories, a single static parameter source and no closing lists. Callers provide any mix of
 * contexts, params and detail through eight constructors; all of them reach the three-argument
 * constructor with null standing in for anything not given, and that constructor hands everything
 * to AEventRecord.
 */
package belvidor.lpostterm.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;

/**
 * Adds no fields or methods; the base class stores what construction supplies.
 */
public class SymbolicNameSupport6 extends belvidor.core.eventrecorder.AEventRecord 
{
	/**
	 * One Integer, 0, shared by all instances through this single array, created at class load.
	 */
	private static final Object[] PARAM_SOURCES = {
			 new Integer(0)
	};

    /* event ids that are closed by this event record */
    private static final int[]    CLOSES         = null;
    /**
     * Null, like CLOSES, so no support ids to close reach the base class.
     */
    private static final int[]    CLOSES_SUPPORT_IDS  = null;
	
	
	/**
	 * Interface name identical across the record classes shown, passed for every instance.
	 */
	private static final String   SUPPORT_INTERFACE		 	   = "LPostTerm";
	// ---------------------------------------------------------------------------------------------
	public final static int       EVENT_ID			       = -1073730793;
	/**
	 * Evaluated once from EVENT_ID through getLowWord at class initialization, so it follows the
	 * EVENT_ID compiled into this class.
	 */
	public final static int       SUPPORT_ID		       = belvidor.core.eventrecorder.AEventRecord	.getLowWord(EVENT_ID);
	// ---------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport6 ()
	{ this ((Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport6 (
			belvidor.core.eventrecorder.AContext[]    contexts,
			Object[]                                params, 
			byte[]                                  detail)
	{
		// A new three-entry category array is made per instance; the other arguments must stay in
		// the base constructor's order.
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
	public SymbolicNameSupport6 (
			belvidor.core.eventrecorder.AContext[] contexts,
			Object[]                              params)
	{ this (contexts, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport6 (
			Object[] params)
	{ this ((AContext[])null, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport6 (
			Object[] params,
			byte[]   detail)
	{ this ((AContext[])null, params, detail); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport6 (
			belvidor.core.eventrecorder.AContext[] contexts)
	{ this (contexts, (Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport6 (
			belvidor.core.eventrecorder.AContext[] contexts,
			byte[]                                detail)
	{ this (contexts, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport6 (
			byte[] detail)
	{ this ((AContext[])null, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
}
