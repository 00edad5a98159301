/*
 * Describes one Transaction Manager event: a message declined because its fields are inconsistent
 * with each other. The constructors default every missing argument to null and converge on the
 * three-argument constructor, which hands AEventRecord the static ids, the interface name, three
 * categories and nine parameter sources. Unlike the neighbouring decline events, this class
 * declares no getTitle of its own, and its categories omit LegacyEventLogEvent.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.AcquirerContext;
import belvidor.core.eventrecorder.contexts.CardAcceptorContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.TerminalContext;

public class TranmgrDeclineInconsistentMessageFields
	extends AEventRecord
{
	// constructors
	
	public TranmgrDeclineInconsistentMessageFields()
	{
		// A bare literal null as the only argument is ambiguous between the array overloads, so
		// the caller must cast it.
		this( null, null, null );
	}

	public TranmgrDeclineInconsistentMessageFields( Object[] charSubs, byte[] data )
	{
		this( null, charSubs, data );
	}

	public TranmgrDeclineInconsistentMessageFields( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public TranmgrDeclineInconsistentMessageFields( AContext[] contexts, Object[] charSubs )
	{
		this( contexts, charSubs, null );
	}
	
	public TranmgrDeclineInconsistentMessageFields( Object[] charSubs )
	{
		this( null, charSubs, null );
	}

	public TranmgrDeclineInconsistentMessageFields( AContext[] contexts )
	{
		this( contexts, null, null );		
	}

	public TranmgrDeclineInconsistentMessageFields( byte[] data )
	{
		this( null, null, data );		
	}

	/**
	 * Only Warning, Declined and OperationalIssue are attached, in that order. The array is
	 * rebuilt for every instance.
	 */
	public TranmgrDeclineInconsistentMessageFields( AContext[] contexts, Object[] charSubs, byte[] data )
	{
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { 
				Warning.getInstance(), 
				Declined.getInstance(), 
				OperationalIssue.getInstance() }, contexts, charSubs, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	// private definitions
	
	private static final Object[]	PARAM_SOURCES 				= new Object[] { NodeContext.class, AcquirerContext.class,
																 CardAcceptorContext.class, TerminalContext.class, new Integer( 0 ),
																new Integer( 1 ), new Integer( 2 ), new Integer( 3 ), new Integer( 4 ) };
	/**
	 * PARAM_SOURCES above has four context classes followed by the Integers 0, 1, 2, 3 and 4, nine
	 * entries in all, passed unchanged to the superclass. Both CLOSES arrays are null.
	 */
	private static final int[]		CLOSES			 			= null;
	private static final int[]		CLOSES_SUPPORT_IDS 			= null;
	private static final String		SUPPORT_INTERFACE			= "Transaction Manager";
	public static final int			EVENT_ID					= 0x8000140b;
	/**
	 * Has to stay below EVENT_ID, because a static initialiser cannot name a field declared after
	 * it.
	 */
	public static final int			SUPPORT_ID					= AEventRecord.getLowWord( EVENT_ID );
}
