/*
 * Declares one Error-category event record with a single Integer parameter source. All
 * constructors end in the three-argument one, which forwards the caller's context, detail and
 * attachment to AEventRecord together with the constant id, "Postal", the derived support id and
 * the Error and LegacyEventLogEvent categories.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostAppLauncherLoadJvmDllFailed extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = 
		{
			new Integer(0)
		};
	
	private static final int[] CLOSES = null;
	
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Postal";
	
	/**
	 * A compile-time constant, inlined into any class that reads it when that class is compiled.
	 */
	public static final int EVENT_ID = -1073741141;
	
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	public PostAppLauncherLoadJvmDllFailed()
	{
		this(null, null, null);
	}
	
	public PostAppLauncherLoadJvmDllFailed(AContext[] context, Object[] detail, byte[] binaryAttachment)
	{
		super(EVENT_ID, "Postal", SUPPORT_ID, new ACategory[] {
			belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryAttachment);
	}
	
	public PostAppLauncherLoadJvmDllFailed(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public PostAppLauncherLoadJvmDllFailed(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public PostAppLauncherLoadJvmDllFailed(Object[] detail, byte[] binaryAttachment)
	{
		this(null, detail, binaryAttachment);
	}
	
	/**
	 * Chosen over the Object[] detail overload whenever the argument's static type is AContext[],
	 * since this overload is the more specific one; the array then goes on as context.
	 */
	public PostAppLauncherLoadJvmDllFailed(AContext[] context)
	{
		this(context, null, null);
	}
	
	public PostAppLauncherLoadJvmDllFailed(AContext[] context, byte[] binaryAttachment)
	{
		this(context, null, binaryAttachment);
	}
	
	public PostAppLauncherLoadJvmDllFailed(byte[] binaryAttachment)
	{
		this(null, null, binaryAttachment);
	}
}
