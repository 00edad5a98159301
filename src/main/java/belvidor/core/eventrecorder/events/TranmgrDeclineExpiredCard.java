/*
 * Describes one Transaction Manager event: a message declined with response code 54 because the
 * card has expired. The no-argument and partial constructors substitute null for each missing
 * contexts, charSubs or data argument and delegate to the full constructor. The full constructor
 * alone hands AEventRecord the shared static definition plus the caller's values. The parameter
 * sources list only context classes and has no Integer entries.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SuppressCouldNotProcessMsg;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.AcquirerContext;
import belvidor.core.eventrecorder.contexts.CardAcceptorContext;
import belvidor.core.eventrecorder.contexts.CardContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.TerminalContext;

public class TranmgrDeclineExpiredCard
	extends AEventRecord
{
	// constructors
	
	public TranmgrDeclineExpiredCard()
	{
		// Passing an AContext[] alone picks the contexts overload rather than the charSubs one,
		// because AContext[] is the more specific match. To use it as substitutions, cast it to
		// Object[].
		this( null, null, null );
	}

	public TranmgrDeclineExpiredCard( Object[] charSubs, byte[] data )
	{
		this( null, charSubs, data );
	}

	public TranmgrDeclineExpiredCard( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public TranmgrDeclineExpiredCard( AContext[] contexts, Object[] charSubs )
	{
		this( contexts, charSubs, null );
	}
	
	public TranmgrDeclineExpiredCard( Object[] charSubs )
	{
		this( null, charSubs, null );
	}

	public TranmgrDeclineExpiredCard( AContext[] contexts )
	{
		this( contexts, null, null );		
	}

	public TranmgrDeclineExpiredCard( byte[] data )
	{
		this( null, null, data );		
	}

	/**
	 * The categories are Warning, Declined, SuppressCouldNotProcessMsg and LegacyEventLogEvent.
	 * There is no ConfigurationError entry, unlike the CVV and EMV declines.
	 */
	public TranmgrDeclineExpiredCard( AContext[] contexts, Object[] charSubs, byte[] data )
	{
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { 
				Warning.getInstance(), 
				Declined.getInstance(), 
				SuppressCouldNotProcessMsg.getInstance(),
				LegacyEventLogEvent.getInstance() }, contexts, charSubs, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	// event title
	
	public String getTitle()
	{
		// The response code 54 is part of the literal, not a placeholder.
		return "Declined message with response code 54 (card expired)";
	}
	
	// private definitions
	
	private static final Object[]	PARAM_SOURCES 				= new Object[] { NodeContext.class, AcquirerContext.class, 
																CardAcceptorContext.class, TerminalContext.class, CardContext.class };
	/**
	 * PARAM_SOURCES above holds exactly five context classes, with no Integer entries, in the
	 * order passed to the superclass. Both CLOSES arrays are null.
	 */
	private static final int[]		CLOSES			 			= null;
	private static final int[]		CLOSES_SUPPORT_IDS 			= null;
	private static final String		SUPPORT_INTERFACE			= "Transaction Manager";
	public static final int			EVENT_ID					= 0x800013a0;
	/**
	 * Must follow EVENT_ID in the source, because a static initialiser cannot name a later field.
	 */
	public static final int			SUPPORT_ID					= AEventRecord.getLowWord( EVENT_ID );
}
