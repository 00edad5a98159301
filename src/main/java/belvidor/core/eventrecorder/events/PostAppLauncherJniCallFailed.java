/*
 * Models one Error-category event on AEventRecord with no parameter sources. Every constructor
 * delegates, with nulls for the absent arguments, to the three-argument constructor, which adds
 * the fixed id, "Postal", the support id and the Error and LegacyEventLogEvent categories.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostAppLauncherJniCallFailed extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = null;
	
	private static final int[] CLOSES = null;
	
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Postal";
	
	public static final int EVENT_ID = -1073741137;
	
	/**
	 * Computed once from EVENT_ID by AEventRecord.getLowWord during static initialization rather
	 * than written as a literal.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	public PostAppLauncherJniCallFailed()
	{
		this(null, null, null);
	}
	
	public PostAppLauncherJniCallFailed(AContext[] context, Object[] detail, byte[] binaryAttachment)
	{
		super(EVENT_ID, "Postal", SUPPORT_ID, new ACategory[] {
			belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryAttachment);
	}
	
	public PostAppLauncherJniCallFailed(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	/**
	 * A bare null argument here is ambiguous with the AContext[] and byte[] single-argument
	 * overloads, so it must be cast to Object[] to select this one.
	 */
	public PostAppLauncherJniCallFailed(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public PostAppLauncherJniCallFailed(Object[] detail, byte[] binaryAttachment)
	{
		this(null, detail, binaryAttachment);
	}
	
	public PostAppLauncherJniCallFailed(AContext[] context)
	{
		this(context, null, null);
	}
	
	public PostAppLauncherJniCallFailed(AContext[] context, byte[] binaryAttachment)
	{
		this(context, null, binaryAttachment);
	}
	
	public PostAppLauncherJniCallFailed(byte[] binaryAttachment)
	{
		this(null, null, binaryAttachment);
	}
}
