/*
 * Defines one Error-category event record whose parameter sources hold a single Integer. The
 * shorter constructors supply null for the missing context, detail or attachment and delegate to
 * the three-argument constructor, which gives AEventRecord the fixed id, "Postal", the support id
 * and both categories.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostAppLauncherLoadDllFailed extends AEventRecord
{
	/**
	 * One entry, the Integer 0, handed unchanged to the base constructor next to the caller's
	 * detail.
	 */
	private static final Object[] PARAM_SOURCES = 
		{
			new Integer(0)
		};
	
	private static final int[] CLOSES = null;
	
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Postal";
	
	public static final int EVENT_ID = -1073741143;
	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	public PostAppLauncherLoadDllFailed()
	{
		this(null, null, null);
	}
	
	public PostAppLauncherLoadDllFailed(AContext[] context, Object[] detail, byte[] binaryAttachment)
	{
		// The categories class Error is named in full since the unqualified name would resolve to
		// java.lang.Error.
		super(EVENT_ID, "Postal", SUPPORT_ID, new ACategory[] {
			belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryAttachment);
	}
	
	public PostAppLauncherLoadDllFailed(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public PostAppLauncherLoadDllFailed(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public PostAppLauncherLoadDllFailed(Object[] detail, byte[] binaryAttachment)
	{
		this(null, detail, binaryAttachment);
	}
	
	public PostAppLauncherLoadDllFailed(AContext[] context)
	{
		this(context, null, null);
	}
	
	public PostAppLauncherLoadDllFailed(AContext[] context, byte[] binaryAttachment)
	{
		this(context, null, binaryAttachment);
	}
	
	public PostAppLauncherLoadDllFailed(byte[] binaryAttachment)
	{
		this(null, null, binaryAttachment);
	}
}
