/*
 * Builds the event record for a processed file. Unlike its sibling events it carries the
 * Informational category in place of Error, together with OperationalIssue. Each constructor fills
 * missing context, arguments or data block with null and delegates to the three-argument
 * constructor, which passes the event ID, support ID, categories and parameter sources to
 * AEventRecord.
 */
package belvidor.eserviceinjectors.complaint.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.eserviceinjectors.complaint.EventId;

public class FileProcessed extends AEventRecord
{
	/**
	 * Holds the InterchangeContext class and the integer 0, and is passed to the superclass
	 * unchanged.
	 */
	private static final Object[] PARAM_SOURCES = {
		InterchangeContext.class,
		new Integer(0)};

	public static final int EVENT_ID = EventId.FILE_PROCESSED; // 1073751929
	/**
	 * Set at class load from EVENT_ID via the inherited getLowWord.
	 */
	public static final int SUPPORT_ID = getLowWord(EVENT_ID);


	public FileProcessed()
	{
		this(null, (Object[])null, null);
	}

	public FileProcessed(AContext[] context, Object[] args, byte[] dataBlock)
	{
		super(EventId.FILE_PROCESSED, "LukasPlcIsoInjector", SUPPORT_ID,
		    new ACategory[] {
		        Informational.getInstance(),
		        OperationalIssue.getInstance()},
		    context, args, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dataBlock);
	}

	public FileProcessed(AContext[] context, Object[] args)
	{
		this(context, args, null);
	}

	public FileProcessed(Object[] args)
	{
		this(null, args, null);
	}

	public FileProcessed(Object[] args, byte[] dataBlock)
	{
		this(null, args, dataBlock);
	}

	public FileProcessed(AContext[] context)
	{
		this(context, (Object[])null, null);
	}

	public FileProcessed(AContext[] context, byte[] dataBlock)
	{
		this(context, (Object[])null, dataBlock);
	}

	public FileProcessed(byte[] dataBlock)
	{
		this(null, (Object[])null, dataBlock);
	}

	/**
	 * Null when any constructor reads it, since static fields are initialized before the first
	 * instance.
	 */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
}
