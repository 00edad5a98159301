/*
 * Records debug information for a delayed status update. It differs from its siblings in having no
 * context class among its parameter sources, only the Integers 0 through 4, and just two
 * categories, so it needs no class lookup during initialization. All constructors delegate to the
 * three-argument one, which calls AEventRecord.
 */
package belvidor.core.eventrecorder.events;

public class ApplicationStatusUpdateDelayedDebugInformation extends belvidor.core.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0x40000264;	// 1073742436
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int SUPPORT_ID = getLowWord (EVENT_ID);
	
	/**
	 * Five entries, in order 0, 1, 2, 3, 4; each is a new Integer object, not a shared cached one.
	 */
	private static final Object [] PARAM_SOURCES =
	{ 
		new Integer (0),
		new Integer (1),
		new Integer (2),
		new Integer (3),
		new Integer (4)
	};
	
	private static final int [] CLOSES = null;
	private static final int [] CLOSES_SUPPORT_IDS = null;

	/*
	 * Constructors
	 */
	public ApplicationStatusUpdateDelayedDebugInformation ()
	{
		this (null, null, null);
	}

	public ApplicationStatusUpdateDelayedDebugInformation (belvidor.core.eventrecorder.AContext[] context, Object[] detail, byte[] data)
	{
		super
		(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new belvidor.core.eventrecorder.ACategory[] // ACategory[]
			{
				belvidor.core.eventrecorder.categories.Informational.getInstance(),
				belvidor.core.eventrecorder.categories.SystemicAlert.getInstance()
			},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data
		);
	}
	
	/**
	 * Ambiguous with two literal nulls, as three two-argument overloads accept them; cast one.
	 */
	public ApplicationStatusUpdateDelayedDebugInformation (belvidor.core.eventrecorder.AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}
		
	public ApplicationStatusUpdateDelayedDebugInformation (Object[] detail)
	{
		this (null, detail, null);
	}
	
	public ApplicationStatusUpdateDelayedDebugInformation (Object[] detail, byte[] data)
	{
		this (null, detail, data);
	}

	public ApplicationStatusUpdateDelayedDebugInformation (belvidor.core.eventrecorder.AContext[] context)
	{
		this (context, null, null);
	}

	public ApplicationStatusUpdateDelayedDebugInformation (belvidor.core.eventrecorder.AContext[] context, byte[] data)
	{
		this (context, null, data);
	}

	public ApplicationStatusUpdateDelayedDebugInformation (byte[] data)
	{
		this (null, null, data);
	}
}
