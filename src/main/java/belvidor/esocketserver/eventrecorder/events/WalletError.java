/*
 * Defines an event record whose event ID, "eSocketServer" support interface, derived support ID
 * and two categories (Error and OperationalIssue) are fixed, and hands them with the caller's
 * context, parameters and raw data to the AEventRecord constructor. Each shorter constructor
 * delegates to the three-argument one and passes null for whatever it omits, so the single super
 * call is where every instance is built.
 */
package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Event used at the Error level if an error relating to the wallet mechanism
 * occurred.
 */
@SuppressWarnings("unused")
public class WalletError extends AEventRecord
{
	/**
	 * Class-wide parameter sources, one Integer 0, given to the base constructor beside the
	 * caller's own param_sources on every construction.
	 */
	private static final Object		PARAM_SOURCES[]		= {new Integer(0)};
	/**
	 * Passed as null to the base constructor in the event-closes slot, together with the support
	 * IDs below.
	 */
	private static final int			CLOSES[]			= null;
	private static final int			CLOSES_SUPPORT_IDS[]= null;
	private static final String		SUPPORT_INTERFACE				= "eSocketServer";

	/** The event ID. */
	public static final int EVENT_ID			= -1073731813;

	/** The support ID. */
	public static final int SUPPORT_ID			= AEventRecord.getLowWord (EVENT_ID);

	/**
	 * Constructor.
	 */
	public WalletError ( )
	{
		// All three arguments null: an event with no context, parameters or data.
		this (null, null, null);
	}

	/**
	 * Constructor.
	 */
	public WalletError (AContext context[], Object param_sources[], byte[] data)
	{
		// A new category array is built per instance; null context, param_sources or data from the
		// shorter constructors reach the base unchanged.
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
	public WalletError (AContext context[], Object param_sources[])
	{
		this (context, param_sources, null);
	}
	
	/**
	 * Constructor.
	 */
	public WalletError (Object param_sources[])
	{
		this (null, param_sources, null);
	}

	/**
	 * Constructor.
	 */
	public WalletError (Object param_sources[], byte[] data)
	{
		this (null, param_sources, data);
	}
	
	/**
	 * Constructor.
	 */
	public WalletError (AContext context[])
	{
		this (context, null, null);	
	}
	
	/**
	 * Constructor.
	 */
	public WalletError (AContext context[], byte[] data)
	{
		this (context, null, data);
	}
	
	/**
	 * Constructor.
	 */
	public WalletError (byte[] data)
	{
		this (null, null, data);
	}
}
