/*
 * Records a failure to construct a bitmap, shaped like BitmapFieldUpdateFailure: three categories
 * with Error first, and parameter sources 0 to 3, all passed with any caller context, detail and
 * raw data to AEventRecord by the three-argument constructor, which the six other constructors
 * reach with nulls filled in.
 */
package belvidor.core.eventrecorder.events;

public class BitmapUnableToConstruct extends belvidor.core.eventrecorder.AEventRecord
{
	public static final int EVENT_ID = 0xc000012c;	// -1073741524
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	/**
	 * Derived from EVENT_ID by the inherited getLowWord at class initialization, so unlike
	 * EVENT_ID it is not a compile-time constant and is not inlined by code reading it.
	 */
	public static final int SUPPORT_ID = getLowWord (EVENT_ID);
	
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
	public BitmapUnableToConstruct ()
	{
		this (null, null, null);
	}

	/**
	 * Each call builds a fresh category array; the arguments are not checked or copied here.
	 */
	public BitmapUnableToConstruct (belvidor.core.eventrecorder.AContext[] context, Object[] detail, byte[] data)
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
	
	public BitmapUnableToConstruct (belvidor.core.eventrecorder.AContext[] context, Object[] detail)
	{
		this (context, detail, null);
	}
		
	public BitmapUnableToConstruct (Object[] detail)
	{
		this (null, detail, null);
	}
	
	public BitmapUnableToConstruct (Object[] detail, byte[] data)
	{
		this (null, detail, data);
	}

	public BitmapUnableToConstruct (belvidor.core.eventrecorder.AContext[] context)
	{
		this (context, null, null);
	}

	public BitmapUnableToConstruct (belvidor.core.eventrecorder.AContext[] context, byte[] data)
	{
		this (context, null, data);
	}

	public BitmapUnableToConstruct (byte[] data)
	{
		this (null, null, data);
	}
}
