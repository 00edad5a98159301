/*
 * Describes one warning-level event for AEventRecord. Each constructor fills any argument it lacks
 * with null and calls the three-argument constructor, which passes the fixed id, "Postal", a
 * support id, the Warning and LegacyEventLogEvent categories and the static parameter sources to
 * the base class.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class PostAppLauncherDebugKeyExists extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = 
		{
			new Integer(0)
		};
	
	private static final int[] CLOSES = null;
	
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Postal";
	
	public static final int EVENT_ID = -2147482953;
	
	/**
	 * Computed by AEventRecord.getLowWord from EVENT_ID when the class initializes, so it is not a
	 * compile-time constant and cannot serve as a switch case label.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	public PostAppLauncherDebugKeyExists()
	{
		this(null, null, null);
	}
	
	public PostAppLauncherDebugKeyExists(AContext[] context, Object[] detail, byte[] binaryAttachment)
	{
		super(EVENT_ID, "Postal", SUPPORT_ID, new ACategory[] {
			Warning.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryAttachment);
	}
	
	public PostAppLauncherDebugKeyExists(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public PostAppLauncherDebugKeyExists(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public PostAppLauncherDebugKeyExists(Object[] detail, byte[] binaryAttachment)
	{
		this(null, detail, binaryAttachment);
	}
	
	/**
	 * An AContext[] argument also fits the Object[] detail overload, but this overload is more
	 * specific and wins, so such an array is passed on as context, not detail.
	 */
	public PostAppLauncherDebugKeyExists(AContext[] context)
	{
		this(context, null, null);
	}
	
	public PostAppLauncherDebugKeyExists(AContext[] context, byte[] binaryAttachment)
	{
		this(context, null, binaryAttachment);
	}
	
	public PostAppLauncherDebugKeyExists(byte[] binaryAttachment)
	{
		this(null, null, binaryAttachment);
	}
}
