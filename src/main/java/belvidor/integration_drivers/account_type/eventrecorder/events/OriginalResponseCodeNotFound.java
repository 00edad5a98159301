/*
 * Warning and operational issue event that AccountType records when no saved from account type
 * exists for a response's source node and PAN. Every constructor ends in the three-argument one,
 * which passes the fixed id, support interface, categories and parameter sources to AEventRecord.
 * Only context, detail and data vary per event.
 */
package belvidor.integration_drivers.account_type.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.integration_drivers.account_type.EventId;

public class OriginalResponseCodeNotFound extends AEventRecord
{
	/**
	 * Indexes 0 to 2 match the detail array the driver sends: source node name, field 2, and the
	 * from account still in the processing code.
	 */
	private static final Object[] PARAM_SOURCES = 
	{
		new Integer(0),
		new Integer(1),
		new Integer(2)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	private static final String SUPPORT_INTERFACE = "AccountTypeIntDr";
	public static final int EVENT_ID = EventId.ORIGINAL_RESPONSE_CODE_NOT_FOUND;
	/**
	 * Derived from EVENT_ID through getLowWord, so it follows any change to the id in EventId.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Context, detail and data are all left null.
	 */
	public OriginalResponseCodeNotFound() 
	{
		this(null, null, null);
	}

	public OriginalResponseCodeNotFound(AContext[] context, Object[] detail, byte[] data) 
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, 
			new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance() }, 
			context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}

	public OriginalResponseCodeNotFound(AContext[] context, Object[] detail) 
	{
		this(context, detail, null);
	}

	/**
	 * The form AccountType uses, with detail only.
	 */
	public OriginalResponseCodeNotFound(Object[] detail) 
	{
		this(null, detail, null);
	}

	public OriginalResponseCodeNotFound(Object[] detail, byte[] data) 
	{
		this(null, detail, data);
	}

	public OriginalResponseCodeNotFound(AContext[] context) 
	{
		this(context, null, null);
	}

	public OriginalResponseCodeNotFound(AContext[] context, byte[] data) 
	{
		this(context, null, data);
	}

	public OriginalResponseCodeNotFound(byte[] data) 
	{
		this(null, null, data);
	}
}
