/*
 * Records a failure to update a bitmap field as an error event with three categories, four index
 * parameter sources from 0 to 3, and no context class lookup. The three-argument constructor
 * passes these with the caller's context, detail and raw data to AEventRecord; every other
 * constructor delegates to it.
 */
package belvidor.core.eventrecorder.events;

public class BitmapFieldUpdateFailure extends belvidor.core.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0xc000012e;	// -1073741522
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int SUPPORT_ID = getLowWord (EVENT_ID);
	
	/**
	 * Plain Integer entries only, so initializing this array cannot fail, unlike the context-class
	 * lookups in other events.
	 */
	private static final Object [] PARAM_SOURCES =
	{ 
		new Integer (0),
		new Integer (1),
		new Integer (2),
		new Integer (3)
	};
	
	private static final int [] CLOSES = null;
	private static final int [] CLOSES_SUPPORT_IDS = null;

	/*
	 * Constructors
	 */
	public BitmapFieldUpdateFailure ()
	{
		this (null, null, null);
	}

	public BitmapFieldUpdateFailure (belvidor.core.eventrecorder.AContext[] context, Object[] detail, byte[] data)
	{
		super
		(
			EVENT_ID,
			SUPPORT_INTERFACE,
			SUPPORT_ID,
			new belvidor.core.eventrecorder.ACategory[] // ACategory[]
			{
				belvidor.core.eventrecorder.categories.Error.getInstance(),
				belvidor.core.eventrecorder.categories.SoftwareError.getInstance(),
				belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()
			},
			context,
			detail,
			PARAM_SOURCES,
			CLOSES,
			CLOSES_SUPPORT_IDS,
			data
		);
	}
	
	public BitmapFieldUpdateFailure (belvidor.core.eventrecorder.AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}
		
	/**
	 * A lone null argument cannot pick among this, the AContext[] and the byte[] overloads; cast
	 * it.
	 */
	public BitmapFieldUpdateFailure (Object[] detail)
	{
		this (null, detail, null);
	}
	
	public BitmapFieldUpdateFailure (Object[] detail, byte[] data)
	{
		this (null, detail, data);
	}

	public BitmapFieldUpdateFailure (belvidor.core.eventrecorder.AContext[] context)
	{
		this (context, null, null);
	}

	public BitmapFieldUpdateFailure (belvidor.core.eventrecorder.AContext[] context, byte[] data)
	{
		this (context, null, data);
	}

	public BitmapFieldUpdateFailure (byte[] data)
	{
		this (null, null, data);
	}
}
