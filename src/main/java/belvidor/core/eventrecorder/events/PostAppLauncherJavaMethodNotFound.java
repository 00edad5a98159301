/*
 * Declares one Error-category event record with null parameter sources. Its constructors differ
 * only in which of context, detail and binary attachment they accept; the rest are given null and
 * all are routed through the three-argument constructor to AEventRecord, together with the fixed
 * id, "Postal" and the support id.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostAppLauncherJavaMethodNotFound extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = null;
	
	private static final int[] CLOSES = null;
	
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Postal";
	
	public static final int EVENT_ID = -1073741135;
	
	/**
	 * Derived from EVENT_ID via AEventRecord.getLowWord when the class is initialized, so it is
	 * not usable where a compile-time constant is required.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	public PostAppLauncherJavaMethodNotFound()
	{
		this(null, null, null);
	}
	
	public PostAppLauncherJavaMethodNotFound(AContext[] context, Object[] detail, byte[] binaryAttachment)
	{
		// Nothing here checks context, detail or binaryAttachment; they reach AEventRecord exactly
		// as given, nulls included.
		super(EVENT_ID, "Postal", SUPPORT_ID, new ACategory[] {
			belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryAttachment);
	}
	
	public PostAppLauncherJavaMethodNotFound(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public PostAppLauncherJavaMethodNotFound(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public PostAppLauncherJavaMethodNotFound(Object[] detail, byte[] binaryAttachment)
	{
		this(null, detail, binaryAttachment);
	}
	
	public PostAppLauncherJavaMethodNotFound(AContext[] context)
	{
		this(context, null, null);
	}
	
	public PostAppLauncherJavaMethodNotFound(AContext[] context, byte[] binaryAttachment)
	{
		this(context, null, binaryAttachment);
	}
	
	public PostAppLauncherJavaMethodNotFound(byte[] binaryAttachment)
	{
		this(null, null, binaryAttachment);
	}
}
