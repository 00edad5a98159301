/*
 * Defines an Error-category event record whose constructors all end in the three-argument one.
 * That constructor hands AEventRecord a fixed id, "Postal", a support id derived from that id, two
 * fixed parameter sources, and the caller's context, detail and attachment.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostAppLauncherEntrypointNotFound extends AEventRecord
{
	/**
	 * Holds the Integers 0 and 1 and reaches the base constructor unchanged, next to detail.
	 */
	private static final Object[] PARAM_SOURCES = 
		{
			new Integer(0), new Integer(1)
		};
	
	private static final int[] CLOSES = null;
	
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Postal";
	
	public static final int EVENT_ID = -1073741144;
	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	public PostAppLauncherEntrypointNotFound()
	{
		this(null, null, null);
	}
	
	public PostAppLauncherEntrypointNotFound(AContext[] context, Object[] detail, byte[] binaryAttachment)
	{
		super(EVENT_ID, "Postal", SUPPORT_ID, new ACategory[] {
			belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryAttachment);
	}
	
	public PostAppLauncherEntrypointNotFound(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	/**
	 * new PostAppLauncherEntrypointNotFound(null) does not compile: this overload, the AContext[]
	 * one and the byte[] one all accept null and none is most specific, so a bare null needs a
	 * cast.
	 */
	public PostAppLauncherEntrypointNotFound(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public PostAppLauncherEntrypointNotFound(Object[] detail, byte[] binaryAttachment)
	{
		this(null, detail, binaryAttachment);
	}
	
	public PostAppLauncherEntrypointNotFound(AContext[] context)
	{
		this(context, null, null);
	}
	
	public PostAppLauncherEntrypointNotFound(AContext[] context, byte[] binaryAttachment)
	{
		this(context, null, binaryAttachment);
	}
	
	public PostAppLauncherEntrypointNotFound(byte[] binaryAttachment)
	{
		this(null, null, binaryAttachment);
	}
}
