/*
 * Builds the event record for a failed move of a file into the processed directory. All
 * constructors delegate to the three-argument form, which supplies the superclass with the event
 * ID, a support ID computed from it, the Error and OperationalIssue categories and the parameter
 * sources.
 */
package belvidor.eserviceinjectors.complaint.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.eserviceinjectors.complaint.EventId;

public class FileMoveError extends AEventRecord
{
	/**
	 * One context class followed by the integers 0 and 1, handed to the superclass as they stand.
	 */
	private static final Object[] PARAM_SOURCES = {
		InterchangeContext.class,
		new Integer(0),
		new Integer(1)};

	public static final int EVENT_ID = EventId.FILE_MOVE_ERROR; // -1073731721
	/**
	 * Computed once, when the class loads, by passing EVENT_ID to the inherited getLowWord.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);


	public FileMoveError()
	{
		// With no arguments, context, args and data block all reach the superclass as null.
		this(null, (Object[])null, null);
	}

	public FileMoveError(AContext[] context, Object[] args, byte[] dataBlock)
	{
		super(EventId.FILE_MOVE_ERROR, "LukasPlcIsoInjector", SUPPORT_ID,
		    new ACategory[] {
		        belvidor.core.eventrecorder.categories.Error.getInstance(),
		        OperationalIssue.getInstance()},
		    context, args, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dataBlock);
	}

	public FileMoveError(AContext[] context, Object[] args)
	{
		this(context, args, null);
	}

	public FileMoveError(Object[] args)
	{
		this(null, args, null);
	}

	public FileMoveError(Object[] args, byte[] dataBlock)
	{
		this(null, args, dataBlock);
	}

	public FileMoveError(AContext[] context)
	{
		this(context, (Object[])null, null);
	}

	public FileMoveError(AContext[] context, byte[] dataBlock)
	{
		this(context, (Object[])null, dataBlock);
	}

	public FileMoveError(byte[] dataBlock)
	{
		this(null, (Object[])null, dataBlock);
	}

	/**
	 * Although declared last, these are null before any constructor runs, because static
	 * initialization finishes first.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
}
