/*
 * Defines one fixed kind of event record in three categories, Error, SystemicAlert and
 * OperationalState, with two static parameter sources and null closing lists. Every instance
 * shares the same identity from static fields; only contexts, params and detail come from the
 * caller. The seven other constructors fill absent inputs with null and end in the three-argument
 * constructor, the no-argument one via the params-and-detail form.
 */
package belvidor.lpostterm.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;

/**
 * Keeps no fields of its own; instance data lives in the base class.
 */
public class SymbolicNameSupport1 extends belvidor.core.eventrecorder.AEventRecord 
{
	/**
	 * Two Integers, 0 and 1, built once and given unchanged to the base constructor beside the
	 * caller's params; every instance gets this same array.
	 */
	private static final Object[] PARAM_SOURCES = {
			 new Integer(0)
			,new Integer(1)
	};

    /* event ids that are closed by this event record */
    private static final int[]    CLOSES         = null;
    /**
     * Null like CLOSES, so nothing is listed for this record to close.
     */
    private static final int[]    CLOSES_SUPPORT_IDS  = null;
	
	
	/**
	 * Interface name shared with the other record classes in this package, passed for each
	 * instance.
	 */
	private static final String   SUPPORT_INTERFACE		 	   = "LPostTerm";
	// ---------------------------------------------------------------------------------------------
	public final static int       EVENT_ID			       = -1073730798;
	/**
	 * Set at class initialization from EVENT_ID by getLowWord. Since EVENT_ID is a compile-time
	 * constant copied into readers at their compile time, edit it only with a rebuild of those
	 * readers.
	 */
	public final static int       SUPPORT_ID		       = belvidor.core.eventrecorder.AEventRecord	.getLowWord(EVENT_ID);
	// ---------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport1 ()
	{ this ((Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport1 (
			belvidor.core.eventrecorder.AContext[]    contexts,
			Object[]                                params, 
			byte[]                                  detail)
	{
		// Order of arguments must match the base constructor. The null casts in the shorter
		// constructors choose the overload, since an AContext[] also fits an Object[] parameter.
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
	public SymbolicNameSupport1 (
			belvidor.core.eventrecorder.AContext[] contexts,
			Object[]                              params)
	{ this (contexts, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport1 (
			Object[] params)
	{ this ((AContext[])null, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport1 (
			Object[] params,
			byte[]   detail)
	{ this ((AContext[])null, params, detail); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport1 (
			belvidor.core.eventrecorder.AContext[] contexts)
	{ this (contexts, (Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport1 (
			belvidor.core.eventrecorder.AContext[] contexts,
			byte[]                                detail)
	{ this (contexts, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport1 (
			byte[] detail)
	{ this ((AContext[])null, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
}
