/*
 * Creates one Error-category event record type. The six shorter constructors and the no-argument
 * one each substitute null for what they lack and delegate to the three-argument constructor,
 * which passes the fixed id, "Postal", the support id, the categories and a single parameter
 * source to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostAppLauncherFunctionNotFound extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = 
		{
			new Integer(0)
		};
	
	private static final int[] CLOSES = null;
	
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Postal";
	
	public static final int EVENT_ID = -1073741140;
	
	/**
	 * Taken from EVENT_ID through AEventRecord.getLowWord at class initialization, so it is fixed
	 * for the class but only known at runtime.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	public PostAppLauncherFunctionNotFound()
	{
		this(null, null, null);
	}
	
	public PostAppLauncherFunctionNotFound(AContext[] context, Object[] detail, byte[] binaryAttachment)
	{
		// The category array is built anew on each construction and holds the Error and
		// LegacyEventLogEvent instances returned by getInstance.
		super(EVENT_ID, "Postal", SUPPORT_ID, new ACategory[] {
			belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryAttachment);
	}
	
	public PostAppLauncherFunctionNotFound(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public PostAppLauncherFunctionNotFound(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public PostAppLauncherFunctionNotFound(Object[] detail, byte[] binaryAttachment)
	{
		this(null, detail, binaryAttachment);
	}
	
	public PostAppLauncherFunctionNotFound(AContext[] context)
	{
		this(context, null, null);
	}
	
	public PostAppLauncherFunctionNotFound(AContext[] context, byte[] binaryAttachment)
	{
		this(context, null, binaryAttachment);
	}
	
	public PostAppLauncherFunctionNotFound(byte[] binaryAttachment)
	{
		this(null, null, binaryAttachment);
	}
}
