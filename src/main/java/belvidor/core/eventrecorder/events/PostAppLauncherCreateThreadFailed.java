/*
 * Builds one kind of event record on AEventRecord: every constructor funnels into the
 * three-argument one, which gives the base class this event's id, the "Postal" interface name, a
 * support id, the Error and LegacyEventLogEvent categories and one fixed parameter source, along
 * with whatever context, detail and attachment the caller passed.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostAppLauncherCreateThreadFailed extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = 
		{
			new Integer(0)
		};
	
	private static final int[] CLOSES = null;
	
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Postal";
	
	/**
	 * A compile-time constant, so classes that read it get the value copied in when they are
	 * compiled and must be recompiled if it changes.
	 */
	public static final int EVENT_ID = -1073741139;
	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	public PostAppLauncherCreateThreadFailed()
	{
		this(null, null, null);
	}
	
	public PostAppLauncherCreateThreadFailed(AContext[] context, Object[] detail, byte[] binaryAttachment)
	{
		// Error is fully qualified because the plain name would resolve to java.lang.Error.
		super(EVENT_ID, "Postal", SUPPORT_ID, new ACategory[] {
			belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryAttachment);
	}
	
	public PostAppLauncherCreateThreadFailed(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public PostAppLauncherCreateThreadFailed(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public PostAppLauncherCreateThreadFailed(Object[] detail, byte[] binaryAttachment)
	{
		this(null, detail, binaryAttachment);
	}
	
	public PostAppLauncherCreateThreadFailed(AContext[] context)
	{
		this(context, null, null);
	}
	
	public PostAppLauncherCreateThreadFailed(AContext[] context, byte[] binaryAttachment)
	{
		this(context, null, binaryAttachment);
	}
	
	public PostAppLauncherCreateThreadFailed(byte[] binaryAttachment)
	{
		this(null, null, binaryAttachment);
	}
}
