/*
 * Defines the Transaction Manager warning event for a message declined because no card was found,
 * tagged Warning, Declined and LegacyEventLogEvent. Five context classes, node through card, are
 * loaded by name at class initialization and form PARAM_SOURCES with no index entries. SUPPORT_ID
 * is derived from EVENT_ID and the closes arrays are null. Every constructor overload substitutes
 * null for what it omits before calling AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/** 
 * Event: Declined message with response code 56 (no card). (Warning/Declined) 
 * Param 0-Node context 
 * Param 1-Acquirer context 
 * Param 2-Card acceptor context 
 * Param 3-Terminal context
 * Param 4-Card context 
 */
public class TranmgrDeclineCardNotFound extends AEventRecord
{
	/**
	 * These five caches have no initializers and are read by PARAM_SOURCES before anything else
	 * assigns them, so each ternary falls through to loadClass.
	 */
	private static Class nodeContextClass;
	private static Class acquirerContextClass;
	private static Class cardAcceptorContextClass;
	private static Class terminalContextClass;
	private static Class cardContextClass;

	/**
	 * Five Class entries, from index 0 node through index 4 card, matching the Param list in the
	 * class comment. No Integer entries are included.
	 */
	private final static Object[] PARAM_SOURCES=
	{
		(nodeContextClass != null ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext"))),
		(acquirerContextClass != null ? acquirerContextClass : (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext"))),
		(cardAcceptorContextClass != null ? cardAcceptorContextClass : (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext"))),
		(terminalContextClass != null ? terminalContextClass : (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext"))),
		(cardContextClass != null ? cardContextClass : (cardContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardContext")))
	};

	private final static int[] CLOSES=null;
	private final static int[] CLOSES_SUPPORT_IDS=null;
	private static final String SUPPORT_INTERFACE="Transaction Manager";
	/**
	 * This value fits an int only as a negative number.
	 * SUPPORT_ID is computed from it.
	 */
	public final static int EVENT_ID=0x8000139B;
	/**
	 * Runs getLowWord at class initialization. EVENT_ID, a constant literal, is already fixed at
	 * compile time and is inlined into any class that reads it.
	 */
	public final static int SUPPORT_ID=AEventRecord.getLowWord(EVENT_ID);

	public TranmgrDeclineCardNotFound()
	{
		this(null,null,null);
	}

	public TranmgrDeclineCardNotFound(AContext[] contexts,Object[] params,byte[] additionalData)
	{
		// Passes a three-category array, freshly allocated per instance, and the shared static
		// PARAM_SOURCES, so every record of this type refers to the same source table.
		super(EVENT_ID,SUPPORT_INTERFACE,SUPPORT_ID,new ACategory[]{Warning.getInstance(),Declined.getInstance(),LegacyEventLogEvent.getInstance()},contexts,params,PARAM_SOURCES,CLOSES,CLOSES_SUPPORT_IDS,additionalData);
	}

	public TranmgrDeclineCardNotFound(AContext[] contexts,Object[] params)
	{
		this(contexts,params,null);
	}

	public TranmgrDeclineCardNotFound(Object[] params)
	{
		this(null,params,null);
	}

	public TranmgrDeclineCardNotFound(Object[] params,byte[] additionalData)
	{
		this(null,params,additionalData);
	}

	public TranmgrDeclineCardNotFound(AContext[] contexts)
	{
		this(contexts,null,null);
	}

	public TranmgrDeclineCardNotFound(AContext[] contexts,byte[] additionalData)
	{
		this(contexts,null,additionalData);
	}

	public TranmgrDeclineCardNotFound(byte[] additionalData)
	{
		this(null,null,additionalData);
	}

	/**
	 * Returns fixed text naming response code 56 with no placeholder, so the title never varies
	 * with params.
	 */
	public String getTitle()
	{
		return("Declined message with response code 56 (no card)");
	}

	/**
	 * Wraps ClassNotFoundException in NoClassDefFoundError, an Error, so the JVM propagates it
	 * unwrapped from static initialization and the class is then marked erroneous.
	 */
	private static Class loadClass(String name)
	{
		try
		{
			return(Class.forName(name));
		}
		catch(ClassNotFoundException cnfe)
		{
			throw(new NoClassDefFoundError(cnfe.getMessage()));
		}
	}
}
