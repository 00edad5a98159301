/*
 * Builds the event record for invalid user parameters. Unlike the other events here, its parameter
 * sources hold only a context class and no integers. The three-argument constructor passes the
 * event ID, a support ID derived from it, the Error and OperationalIssue categories and these
 * sources to AEventRecord, and the other constructors reach it with nulls for what they omit.
 */
package belvidor.eserviceinjectors.complaint.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.eserviceinjectors.complaint.EventId;

public class InvalidUserParameters extends AEventRecord
{
	/**
	 * Just the InterchangeContext class.
	 */
	private static final Object[] PARAM_SOURCES = {
		InterchangeContext.class};

	public static final int EVENT_ID = EventId.INVALID_USER_PARAMETERS; // -1073731724
	/**
	 * Computed once at class load from EVENT_ID by the inherited getLowWord.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);


	public InvalidUserParameters()
	{
		this(null, (Object[])null, null);
	}

	public InvalidUserParameters(AContext[] context, Object[] args, byte[] dataBlock)
	{
		super(EventId.INVALID_USER_PARAMETERS, "LukasPlcIsoInjector", SUPPORT_ID,
		    new ACategory[] {
		        belvidor.core.eventrecorder.categories.Error.getInstance(),
		        OperationalIssue.getInstance()},
		    context, args, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dataBlock);
	}

	public InvalidUserParameters(AContext[] context, Object[] args)
	{
		this(context, args, null);
	}

	public InvalidUserParameters(Object[] args)
	{
		this(null, args, null);
	}

	public InvalidUserParameters(Object[] args, byte[] dataBlock)
	{
		this(null, args, dataBlock);
	}

	public InvalidUserParameters(AContext[] context)
	{
		this(context, (Object[])null, null);
	}

	public InvalidUserParameters(AContext[] context, byte[] dataBlock)
	{
		this(context, (Object[])null, dataBlock);
	}

	public InvalidUserParameters(byte[] dataBlock)
	{
		this(null, (Object[])null, dataBlock);
	}

	/**
	 * Null during every construction, since static fields are set before the first instance.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
}
