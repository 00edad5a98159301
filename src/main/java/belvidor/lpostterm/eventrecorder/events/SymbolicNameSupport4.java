/*
 * Defines one event record type with three static parameter sources, the Error, SystemicAlert and
 * OperationalState categories, and nothing to close. Static fields give every instance the same
 * identity; callers choose which of contexts, params and detail to provide. Seven constructors
 * substitute null for the rest and call the three-argument constructor, the no-argument one by way
 * of the params-and-detail constructor.
 */
package belvidor.lpostterm.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;

/**
 * Holds no state of its own beyond what the base class stores from the super call.
 */
public class SymbolicNameSupport4 extends belvidor.core.eventrecorder.AEventRecord 
{
	/**
	 * Three Integers, 0, 1 and 2, made once and passed to the base constructor beside the caller's
	 * params; all instances share this array object.
	 */
	private static final Object[] PARAM_SOURCES = {
			 new Integer(0)
			,new Integer(1)
			,new Integer(2)
	};

    /* event ids that are closed by this event record */
    private static final int[]    CLOSES         = null;
    /**
     * Null, as is CLOSES, so the base class receives no ids to close.
     */
    private static final int[]    CLOSES_SUPPORT_IDS  = null;
	
	
	/**
	 * Same interface name as every record class shown in this package.
	 */
	private static final String   SUPPORT_INTERFACE		 	   = "LPostTerm";
	// ---------------------------------------------------------------------------------------------
	public final static int       EVENT_ID			       = -1073730795;
	/**
	 * Derived from EVENT_ID by getLowWord at class initialization. EVENT_ID is inlined into
	 * classes that use it, so those need recompiling after it changes to stay consistent with this
	 * field.
	 */
	public final static int       SUPPORT_ID		       = belvidor.core.eventrecorder.AEventRecord	.getLowWord(EVENT_ID);
	// ---------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport4 ()
	{ this ((Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport4 (
			belvidor.core.eventrecorder.AContext[]    contexts,
			Object[]                                params, 
			byte[]                                  detail)
	{
		// A fresh category array of three entries is built per instance, and the remaining
		// arguments keep the base constructor's order.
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
	public SymbolicNameSupport4 (
			belvidor.core.eventrecorder.AContext[] contexts,
			Object[]                              params)
	{ this (contexts, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport4 (
			Object[] params)
	{ this ((AContext[])null, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport4 (
			Object[] params,
			byte[]   detail)
	{ this ((AContext[])null, params, detail); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport4 (
			belvidor.core.eventrecorder.AContext[] contexts)
	{ this (contexts, (Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport4 (
			belvidor.core.eventrecorder.AContext[] contexts,
			byte[]                                detail)
	{ this (contexts, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport4 (
			byte[] detail)
	{ this ((AContext[])null, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
}
