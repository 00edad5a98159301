/*
 * Creates an informational record for an expired timer, in the Informational and TimerExpired
 * categories. Every constructor ends in the three-argument one. It passes the fixed identity, the
 * categories and the single Integer parameter source, together with the caller's arguments, to
 * AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.TimerExpired;

public class NodeDriverTimerExpired extends AEventRecord
{
	/**
	 * Holds only Integer 0, so no context class is loaded and no loadClass helper is needed.
	 */
	private static final Object[] PARAM_SOURCES = {new Integer(0)};




	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;


	/**
	 * 1073742358 is 0x40000216, so its lower 16 bits are 0x216 (534).
	 */
	public static final int EVENT_ID = 1073742358;
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";

	public NodeDriverTimerExpired()
	{
		this(null, null, null);
	}


	public NodeDriverTimerExpired(AContext[] context, Object[] detail, byte[] data)
	{
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Informational.getInstance(),
				TimerExpired.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}


	public NodeDriverTimerExpired(AContext[] context, Object[] detail)
	{
		this(context, detail, null);
	}


	public NodeDriverTimerExpired(Object[] detail)
	{
		this(null, detail, null);
	}


	public NodeDriverTimerExpired(Object[] detail, byte[] data)
	{
		this(null, detail, data);
	}


	public NodeDriverTimerExpired(AContext[] context)
	{
		this(context, null, null);
	}


	public NodeDriverTimerExpired(AContext[] context, byte[] data)
	{
		this(context, null, data);
	}


	public NodeDriverTimerExpired(byte[] data)
	{
		this(null, null, data);
	}


	

	public String getTitle()
	{
		// The %1 placeholder is returned as it is, without substitution.
		return "Timer expired: %1";
	}
}
