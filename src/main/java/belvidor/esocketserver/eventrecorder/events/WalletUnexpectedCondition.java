/*
 * Builds an event record of the same shape as WalletError but with its own event ID, and therefore
 * its own support ID. The event ID, "eSocketServer" support interface, derived support ID, and the
 * Error and OperationalIssue categories are fixed, while context, parameter sources and raw data
 * come from the caller. Each shorter constructor funnels into the three-argument one, filling
 * omitted arguments with null, so one super call creates every instance.
 */
package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Event used at the Error level if an unexpected condition is encountered
 * relating to the wallet mechanism.  
 */
@SuppressWarnings("unused")
public class WalletUnexpectedCondition extends AEventRecord
{
	/**
	 * One Integer 0 shared by all instances and passed to the base constructor next to the
	 * caller-supplied param_sources.
	 */
	private static final Object		PARAM_SOURCES[]		= {new Integer(0)};
	/**
	 * Given to the base constructor as null in the event-closes slot, as is the support-ID array
	 * on the next line.
	 */
	private static final int			CLOSES[]			= null;
	private static final int			CLOSES_SUPPORT_IDS[]= null;
	private static final String		SUPPORT_INTERFACE				= "eSocketServer";

	/** The event ID. */
	public static final int EVENT_ID			= -1073731812;

	/** The support ID. */
	public static final int SUPPORT_ID			= AEventRecord.getLowWord (EVENT_ID);

	/**
	 * Constructor.
	 */
	public WalletUnexpectedCondition ( )
	{
		// No context, parameters or data: all null.
		this (null, null, null);
	}

	/**
	 * Constructor.
	 */
	public WalletUnexpectedCondition (AContext context[], Object param_sources[], byte[] data)
	{
		// The categories are listed Error first, then OperationalIssue; nulls from the delegating
		// constructors are passed through as they are.
		super
		(
			EVENT_ID,						// event id
			SUPPORT_INTERFACE,				// support interface
			SUPPORT_ID,						// support id
			new ACategory[] 			
			{
				belvidor.core.eventrecorder.categories.Error.getInstance (),
				OperationalIssue.getInstance ()
			},
			
			context,
			param_sources,
			
			PARAM_SOURCES,
			CLOSES,							// event closes
			CLOSES_SUPPORT_IDS,
			

			data
		);
	}

	/**
	 * Constructor.
	 */
	public WalletUnexpectedCondition (AContext context[], Object param_sources[])
	{
		this (context, param_sources, null);
	}
	
	/**
	 * Constructor.
	 */
	public WalletUnexpectedCondition (Object param_sources[])
	{
		this (null, param_sources, null);
	}

	/**
	 * Constructor.
	 */
	public WalletUnexpectedCondition (Object param_sources[], byte[] data)
	{
		this (null, param_sources, data);
	}
	
	/**
	 * Constructor.
	 */
	public WalletUnexpectedCondition (AContext context[])
	{
		this (context, null, null);
	}

	/**
	 * Constructor.
	 */
	public WalletUnexpectedCondition (AContext context[], byte[] data)
	{
		this (context, null, data);
	}

	/**
	 * Constructor.
	 */
	public WalletUnexpectedCondition (byte[] data)
	{
		this (null, null, data);
	}
}
