/*
 * Describes one Transaction Manager event: a message declined because the EMV cryptogram was
 * invalid. Every constructor funnels into the three-argument one, which sends the fixed event id,
 * support id, interface name, five categories and parameter sources to AEventRecord together with
 * the caller's contexts, substitutions and data. Unlike events that use a single NodeContext, the
 * parameter sources name both a SourceNodeContext and a SinkNodeContext.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SuppressCouldNotProcessMsg;
import belvidor.core.eventrecorder.contexts.AcquirerContext;
import belvidor.core.eventrecorder.contexts.CardAcceptorContext;
import belvidor.core.eventrecorder.contexts.PanContext;
import belvidor.core.eventrecorder.contexts.SinkNodeContext;
import belvidor.core.eventrecorder.contexts.SourceNodeContext;
import belvidor.core.eventrecorder.contexts.TerminalContext;

public class TranmgrDeclineEmv
	extends AEventRecord
{
	// constructors
	
	public TranmgrDeclineEmv()
	{
		// A call with a bare null, or with two bare nulls, matches several overloads and does not
		// compile without a cast. Arguments left out become null.
		this( null, null, null );
	}

	public TranmgrDeclineEmv( Object[] charSubs, byte[] data )
	{
		this( null, charSubs, data );
	}

	public TranmgrDeclineEmv( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public TranmgrDeclineEmv( AContext[] contexts, Object[] charSubs )
	{
		this( contexts, charSubs, null );
	}
	
	public TranmgrDeclineEmv( Object[] charSubs )
	{
		this( null, charSubs, null );
	}

	public TranmgrDeclineEmv( AContext[] contexts )
	{
		this( contexts, null, null );		
	}

	public TranmgrDeclineEmv( byte[] data )
	{
		this( null, null, data );		
	}

	/**
	 * Error is written fully qualified because the simple name is not imported here and would
	 * otherwise resolve to java.lang.Error, which every Java file sees implicitly.
	 */
	public TranmgrDeclineEmv( AContext[] contexts, Object[] charSubs, byte[] data )
	{
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { 
				belvidor.core.eventrecorder.categories.Error.getInstance(), 
				Declined.getInstance(), 
				ConfigurationError.getInstance(), 
				SuppressCouldNotProcessMsg.getInstance(),
				LegacyEventLogEvent.getInstance() }, contexts, charSubs, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	// event title
	
	public String getTitle()
	{
		// The string is returned exactly as written. This method does no substitution on the %9
		// sequence.
		return "Declined message with response code %9 (invalid EMV cryptogram)";
	}
	
	// private definitions
	
	private static final Object[]	PARAM_SOURCES 				= new Object[] { SourceNodeContext.class, AcquirerContext.class,
															 	CardAcceptorContext.class, TerminalContext.class, SinkNodeContext.class, 
																new Integer( 0 ), PanContext.class, new Integer( 1 ), new Integer( 2 ) };
	/**
	 * PARAM_SOURCES above has nine entries in this order: five context classes, the Integer 0,
	 * PanContext, then the Integers 1 and 2.
	 */
	private static final int[]		CLOSES			 			= null;
	private static final int[]		CLOSES_SUPPORT_IDS 			= null;
	private static final String		SUPPORT_INTERFACE			= "Transaction Manager";
	public static final int			EVENT_ID					= 0xc00013ca;
	/**
	 * Depends on EVENT_ID being declared first, because a forward simple-name reference in a
	 * static initialiser does not compile.
	 */
	public static final int			SUPPORT_ID					= AEventRecord.getLowWord( EVENT_ID );
}
