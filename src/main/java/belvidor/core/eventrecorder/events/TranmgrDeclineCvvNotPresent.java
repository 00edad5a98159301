/*
 * Describes one Transaction Manager event: a message declined with response code 59 because no CVV
 * was present. Seven convenience constructors fill each omitted argument with null and chain to
 * the three-argument constructor. Only that constructor calls AEventRecord, passing this class's
 * fixed static description along with whatever contexts, substitution objects and raw data the
 * caller supplied. The description is the ids, the support interface name, the categories and the
 * parameter sources.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.AcquirerContext;
import belvidor.core.eventrecorder.contexts.CardAcceptorContext;
import belvidor.core.eventrecorder.contexts.CardContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.TerminalContext;

public class TranmgrDeclineCvvNotPresent
	extends AEventRecord
{
	// constructors
	
	public TranmgrDeclineCvvNotPresent()
	{
		// A bare literal null cannot be passed to a one-argument constructor here, because
		// AContext[] and byte[] are unrelated array types and the call is ambiguous without a
		// cast.
		this( null, null, null );
	}

	public TranmgrDeclineCvvNotPresent( Object[] charSubs, byte[] data )
	{
		this( null, charSubs, data );
	}

	public TranmgrDeclineCvvNotPresent( AContext[] contexts, byte[] data )
	{
		this( contexts, null, data );
	}
	
	public TranmgrDeclineCvvNotPresent( AContext[] contexts, Object[] charSubs )
	{
		this( contexts, charSubs, null );
	}
	
	public TranmgrDeclineCvvNotPresent( Object[] charSubs )
	{
		this( null, charSubs, null );
	}

	public TranmgrDeclineCvvNotPresent( AContext[] contexts )
	{
		this( contexts, null, null );		
	}

	public TranmgrDeclineCvvNotPresent( byte[] data )
	{
		this( null, null, data );		
	}

	/**
	 * A new category array is built on every construction, in the order Warning, Declined,
	 * ConfigurationError, LegacyEventLogEvent. Any of contexts, charSubs and data may arrive as
	 * null from the shorter constructors.
	 */
	public TranmgrDeclineCvvNotPresent( AContext[] contexts, Object[] charSubs, byte[] data )
	{
		super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { 
				Warning.getInstance(), 
				Declined.getInstance(), 
				ConfigurationError.getInstance(), 
				LegacyEventLogEvent.getInstance() }, contexts, charSubs, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
	}
	
	// event title
	
	public String getTitle()
	{
		return "Declined message with response code 59 (no CVV)";
	}
	
	// private definitions
	
	private static final Object[]		PARAM_SOURCES 				= new Object[] { 
		NodeContext.class, 
		AcquirerContext.class, 
		CardAcceptorContext.class, 
		TerminalContext.class, 
		new Integer( 0 ), 
		CardContext.class };
	/**
	 * PARAM_SOURCES above has six entries passed unchanged to the superclass: four context
	 * classes, the Integer 0, then CardContext. Both CLOSES arrays are left null.
	 */
	private static final int[]			CLOSES			 			= null;
	private static final int[]			CLOSES_SUPPORT_IDS 			= null;
	private static final String			SUPPORT_INTERFACE			= "Transaction Manager";
	public static final int				EVENT_ID					= 0x800013ac;
	/**
	 * Must stay declared after EVENT_ID, because a static initialiser cannot refer by simple name
	 * to a field declared later. Changing EVENT_ID also changes this value.
	 */
	public static final int				SUPPORT_ID					= AEventRecord.getLowWord( EVENT_ID );
}
