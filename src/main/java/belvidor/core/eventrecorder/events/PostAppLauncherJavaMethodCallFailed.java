/*
 * Defines an event record in the Error and LegacyEventLogEvent categories, with no parameter
 * sources. Constructors that take fewer arguments pass null in the missing slots to the
 * three-argument constructor, which forwards everything, plus the fixed id, "Postal" and the
 * derived support id, to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostAppLauncherJavaMethodCallFailed extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = null;
	
	private static final int[] CLOSES = null;
	
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Postal";
	
	public static final int EVENT_ID = -1073741134;
	
	/**
	 * Obtained by applying AEventRecord.getLowWord to EVENT_ID during static initialization and
	 * passed as the third base-constructor argument.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * Yields a record with null context, detail and attachment, so only the fixed id, categories
	 * and sources reach the base class.
	 */
	public PostAppLauncherJavaMethodCallFailed()
	{
		this(null, null, null);
	}
	
	public PostAppLauncherJavaMethodCallFailed(AContext[] context, Object[] detail, byte[] binaryAttachment)
	{
		super(EVENT_ID, "Postal", SUPPORT_ID, new ACategory[] {
			belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryAttachment);
	}
	
	public PostAppLauncherJavaMethodCallFailed(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public PostAppLauncherJavaMethodCallFailed(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public PostAppLauncherJavaMethodCallFailed(Object[] detail, byte[] binaryAttachment)
	{
		this(null, detail, binaryAttachment);
	}
	
	public PostAppLauncherJavaMethodCallFailed(AContext[] context)
	{
		this(context, null, null);
	}
	
	public PostAppLauncherJavaMethodCallFailed(AContext[] context, byte[] binaryAttachment)
	{
		this(context, null, binaryAttachment);
	}
	
	public PostAppLauncherJavaMethodCallFailed(byte[] binaryAttachment)
	{
		this(null, null, binaryAttachment);
	}
}
