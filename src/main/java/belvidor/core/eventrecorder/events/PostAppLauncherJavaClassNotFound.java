/*
 * Defines an Error-category event record with no parameter sources. Its constructors default
 * missing arguments to null and end in the three-argument constructor, which hands AEventRecord
 * the fixed id, "Postal", a derived support id, the categories, and the caller's context, detail
 * and attachment.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostAppLauncherJavaClassNotFound extends AEventRecord
{
	/**
	 * Null rather than an array, so the base constructor gets no parameter sources for this event,
	 * unlike the records that list Integer sources.
	 */
	private static final Object[] PARAM_SOURCES = null;
	
	private static final int[] CLOSES = null;
	
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Postal";
	
	public static final int EVENT_ID = -1073741136;
	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	public PostAppLauncherJavaClassNotFound()
	{
		this(null, null, null);
	}
	
	public PostAppLauncherJavaClassNotFound(AContext[] context, Object[] detail, byte[] binaryAttachment)
	{
		super(EVENT_ID, "Postal", SUPPORT_ID, new ACategory[] {
			belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryAttachment);
	}
	
	public PostAppLauncherJavaClassNotFound(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public PostAppLauncherJavaClassNotFound(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public PostAppLauncherJavaClassNotFound(Object[] detail, byte[] binaryAttachment)
	{
		this(null, detail, binaryAttachment);
	}
	
	public PostAppLauncherJavaClassNotFound(AContext[] context)
	{
		this(context, null, null);
	}
	
	/**
	 * new PostAppLauncherJavaClassNotFound(null, null) is ambiguous between this overload and the
	 * (AContext[], Object[]) one, so callers must cast the second null to byte[] or Object[] to
	 * pick one.
	 */
	public PostAppLauncherJavaClassNotFound(AContext[] context, byte[] binaryAttachment)
	{
		this(context, null, binaryAttachment);
	}
	
	public PostAppLauncherJavaClassNotFound(byte[] binaryAttachment)
	{
		this(null, null, binaryAttachment);
	}
}
