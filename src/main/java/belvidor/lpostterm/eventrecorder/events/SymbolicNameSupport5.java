/*
 * Defines one fixed kind of event record in the Error, SystemicAlert and OperationalState
 * categories, with one static parameter source and null closing lists. Only the contexts, params
 * and detail byte array vary per instance; each constructor fills omitted inputs with null and
 * ends in the three-argument constructor, the no-argument one passing first through the
 * params-and-detail form.
 */
package belvidor.lpostterm.eventrecorder.events;

import belvidor.core.eventrecorder.AContext;

/**
 * Declares only constants and constructors; everything else comes from AEventRecord.
 */
public class SymbolicNameSupport5 extends belvidor.core.eventrecorder.AEventRecord 
{
	/**
	 * The Integer 0 alone, built once; every instance receives this same array, so altering it
	 * would affect them all.
	 */
	private static final Object[] PARAM_SOURCES = {
			 new Integer(0)
	};

    /* event ids that are closed by this event record */
    private static final int[]    CLOSES         = null;
    /**
     * Null beside CLOSES, so this record passes no ids to close.
     */
    private static final int[]    CLOSES_SUPPORT_IDS  = null;
	
	
	/**
	 * Compile-time constant shared verbatim by the record classes shown here.
	 */
	private static final String   SUPPORT_INTERFACE		 	   = "LPostTerm";
	// ---------------------------------------------------------------------------------------------
	public final static int       EVENT_ID			       = -1073730794;
	/**
	 * Set when the class initializes by applying getLowWord to EVENT_ID; other classes that read
	 * EVENT_ID keep their compiled copy, so rebuild them after a change.
	 */
	public final static int       SUPPORT_ID		       = belvidor.core.eventrecorder.AEventRecord	.getLowWord(EVENT_ID);
	// ---------------------------------------------------------------------------------------------

    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport5 ()
	{ this ((Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport5 (
			belvidor.core.eventrecorder.AContext[]    contexts,
			Object[]                                params, 
			byte[]                                  detail)
	{
		// Keep the base constructor's argument order. The null casts elsewhere decide which
		// overload runs, since an AContext[] is also an Object[].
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
	public SymbolicNameSupport5 (
			belvidor.core.eventrecorder.AContext[] contexts,
			Object[]                              params)
	{ this (contexts, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport5 (
			Object[] params)
	{ this ((AContext[])null, params, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport5 (
			Object[] params,
			byte[]   detail)
	{ this ((AContext[])null, params, detail); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport5 (
			belvidor.core.eventrecorder.AContext[] contexts)
	{ this (contexts, (Object[])null, (byte[])null); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport5 (
			belvidor.core.eventrecorder.AContext[] contexts,
			byte[]                                detail)
	{ this (contexts, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
	public SymbolicNameSupport5 (
			byte[] detail)
	{ this ((AContext[])null, (Object[])null, detail); }
    //----------------------------------------------------------------------------------------------
}
