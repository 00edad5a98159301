/*
 * Represents one Error-category event as an AEventRecord with null parameter sources. Every
 * constructor leads to the three-argument form, which gives the base class the constant id,
 * "Postal", a support id and the Error and LegacyEventLogEvent categories, and forwards the
 * caller's context, detail and binary attachment.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class PostAppLauncherJavaExceptionThrown extends AEventRecord
{
	private static final Object[] PARAM_SOURCES = null;
	
	private static final int[] CLOSES = null;
	
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "Postal";
	
	/**
	 * Public compile-time constant, so code elsewhere that references it has the value inlined
	 * when that code is compiled.
	 */
	public static final int EVENT_ID = -1073741133;
	
	/**
	 * Relies on EVENT_ID already having its value, which holds because EVENT_ID is a constant
	 * declared above it.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	public PostAppLauncherJavaExceptionThrown()
	{
		this(null, null, null);
	}
	
	public PostAppLauncherJavaExceptionThrown(AContext[] context, Object[] detail, byte[] binaryAttachment)
	{
		super(EVENT_ID, "Postal", SUPPORT_ID, new ACategory[] {
			belvidor.core.eventrecorder.categories.Error.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, binaryAttachment);
	}
	
	public PostAppLauncherJavaExceptionThrown(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}
	
	public PostAppLauncherJavaExceptionThrown(Object[] detail)
	{
		this(null, detail, null);
	}
	
	public PostAppLauncherJavaExceptionThrown(Object[] detail, byte[] binaryAttachment)
	{
		this(null, detail, binaryAttachment);
	}
	
	public PostAppLauncherJavaExceptionThrown(AContext[] context)
	{
		this(context, null, null);
	}
	
	public PostAppLauncherJavaExceptionThrown(AContext[] context, byte[] binaryAttachment)
	{
		this(context, null, binaryAttachment);
	}
	
	public PostAppLauncherJavaExceptionThrown(byte[] binaryAttachment)
	{
		this(null, null, binaryAttachment);
	}
}
