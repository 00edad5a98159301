/*
 * Informational event that AccountType records after it accepts six parameters, also filed under
 * operational issue and initialization. Every constructor ends in the three-argument one, which
 * passes the fixed id, support interface, categories and parameter sources to AEventRecord. Only
 * context, detail and data vary per event.
 */
package belvidor.integration_drivers.account_type.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.Initialization;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.integration_drivers.account_type.EventId;

public class SuccessfulStartup extends AEventRecord
{
	/**
	 * Six sources, indexes 0 to 5, one for each detail value: debit, credit, transfer, enquiry,
	 * payments and the response action after it is clamped to the range 0 to 2.
	 */
	private static final Object[] PARAM_SOURCES = 
	{ 
		new Integer(0),
		new Integer(1),
		new Integer(2),
		new Integer(3),
		new Integer(4),
		new Integer(5)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "AccountTypeIntDr";
	public static final int EVENT_ID = EventId.SUCCESSFUL_STARTUP;
	/**
	 * Derived from EVENT_ID through getLowWord, so it follows any change to the id in EventId.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Context, detail and data are all left null.
	 */
	public SuccessfulStartup() 
	{
		this(null, null, null);
	}

	public SuccessfulStartup(AContext[] context, Object[] detail, byte[] data) 
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			new ACategory[] { Informational.getInstance(), OperationalIssue.getInstance(), Initialization.getInstance() }, 
			context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public SuccessfulStartup(AContext[] context, Object[] detail) 
	{
		this(context, detail, null);
	}

	/**
	 * The form AccountType uses, with detail only.
	 */
	public SuccessfulStartup(Object[] detail) 
	{
		this(null, detail, null);
	}

	public SuccessfulStartup(Object[] detail, byte[] data) 
	{
		this(null, detail, data);
	}

	public SuccessfulStartup(AContext[] context) 
	{
		this(context, null, null);
	}

	public SuccessfulStartup(AContext[] context, byte[] data) 
	{
		this(context, null, data);
	}

	public SuccessfulStartup(byte[] data) 
	{
		this(null, null, data);
	}
}
