/*
 * Describes one Transaction Manager event: a message declined because the card is on the hotcard
 * list. Each short constructor supplies null for what it omits and chains to the three-argument
 * constructor. That constructor passes the constant ids, the interface name, the parameter sources
 * and a freshly built four-entry category array to AEventRecord, along with the caller's contexts,
 * substitutions and data. OperationalIssue sits second in that array, after Warning.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.AcquirerContext;
import belvidor.core.eventrecorder.contexts.CardAcceptorContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.PanContext;
import belvidor.core.eventrecorder.contexts.TerminalContext;

public class TranmgrDeclineHotcard
	extends AEventRecord
{
	// constructors
	
	public TranmgrDeclineHotcard()
	{
		// The two-argument overloads overlap too, so a call with two bare nulls is ambiguous and
		// needs a cast on at least one argument.
		this( null, null, null );
	}

	public TranmgrDeclineHotcard( Object[] charSubs, byte[] data )
	{
		this( null, charSubs, data );
	}

	public TranmgrDeclineHotcard( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public TranmgrDeclineHotcard( AContext[] contexts, Object[] charSubs )
	{
		this( contexts, charSubs, null );
	}
	
	public TranmgrDeclineHotcard( Object[] charSubs )
	{
		this( null, charSubs, null );
	}

	public TranmgrDeclineHotcard( AContext[] contexts )
	{
		this( contexts, null, null );		
	}

	public TranmgrDeclineHotcard( byte[] data )
	{
		this( null, null, data );		
	}

	/**
	 * The category order here is Warning, OperationalIssue, Declined, LegacyEventLogEvent, and it
	 * goes to the superclass in that order.
	 */
	public TranmgrDeclineHotcard( AContext[] contexts, Object[] charSubs, byte[] data )
	{
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { 
				Warning.getInstance(), 
				OperationalIssue.getInstance(), 
				Declined.getInstance(), 
				LegacyEventLogEvent.getInstance() }, contexts, charSubs, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	// event title
	
	public String getTitle()
	{
		// Returned verbatim, including the %6 sequence, which this method does not replace.
		return "Declined message with response code %6 (hotcard)" ;
	}
	
	// private definitions
	
	private static final Object[]	PARAM_SOURCES 				= new Object[] { NodeContext.class, AcquirerContext.class, 
																CardAcceptorContext.class, TerminalContext.class, PanContext.class,
																new Integer( 0 ) };
	/**
	 * PARAM_SOURCES above has six entries: five context classes ending in PanContext, then the
	 * Integer 0. Both CLOSES arrays stay null.
	 */
	private static final int[]		CLOSES			 			= null;
	private static final int[]		CLOSES_SUPPORT_IDS 			= null;
	private static final String		SUPPORT_INTERFACE			= "Transaction Manager";
	public static final int			EVENT_ID					= 0x800013a6;
	/**
	 * Relies on EVENT_ID being declared above it, since forward simple-name references in static
	 * initialisers do not compile.
	 */
	public static final int			SUPPORT_ID					= AEventRecord.getLowWord( EVENT_ID );
}
