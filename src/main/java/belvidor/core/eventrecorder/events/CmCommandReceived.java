package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.CommandReceived;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
* <P> This class represents Cm_CommandReceived event.
 */
public class CmCommandReceived extends AEventRecord {
	/**
	* <P> This signature of the constructor takes no contexts, detail or raw data.
	*/
	public CmCommandReceived () {
		// As with every shorter overload, missing parts become null before they reach the full
		// constructor.
		this (null, null, null);
	}
	/**
	* Create new Cm_CommandReceived EventRecord.
	* 
	* @param param_Context an array of contexts
	* @param param_Detail an array of detail specific to this eventrecord.
	* @param param_RawData the raw data to be parsed
	*/
	public CmCommandReceived (AContext[] param_Context, Object[] param_Detail, byte[] param_RawData) {
		// Informational leads here, followed by CommandReceived, OperationalIssue and
		// LegacyEventLogEvent; the array is rebuilt for each record.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
			{ 
				Informational.getInstance(), 
				CommandReceived.getInstance(), 
				OperationalIssue.getInstance(), 
				LegacyEventLogEvent.getInstance()
			}
			, param_Context, param_Detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take raw data.
	* 
	* @param param_Context an array of contexts
	* @param param_Detail an object array, containing event specific detail
	*/
	public CmCommandReceived (AContext[] param_Context, Object[] param_Detail) {
		this (param_Context, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	*/
	public CmCommandReceived (Object[] param_Detail) {
		// Leaves contexts and raw data null; only the detail array is forwarded.
		this (null, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	* @param param_RawData the raw data to be parsed
	*/
	public CmCommandReceived (Object[] param_Detail, byte[] param_RawData) {
		this (null, param_Detail, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	*/
	public CmCommandReceived (AContext[] param_Context) {
		this (param_Context, null, null);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	* @param param_RawData the raw data to be parsed
	*/
	public CmCommandReceived (AContext[] param_Context, byte[] param_RawData) {
		this (param_Context, null, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take contexts and detail.
	* 
	* @param param_RawData the raw data to be parsed
	*/
	public CmCommandReceived (byte[] param_RawData) {
		// A raw null literal is ambiguous among the single-array overloads; write (byte[]) null to
		// reach this one.
		this (null, null, param_RawData);
	}
	/* Parameter sources */
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		// detail parameter source(s)
		new Integer(0), new Integer(1), new Integer(2) 
	};
	/* closes definitions */
	private static final int[] CLOSES = null;
	/**
	 * Both closes tables are null. The three detail sources are the integers 0, 1 and 2, with no
	 * context classes before them.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null;
	/* core */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = 0x400015b9;
	/**
	 * The high bit of 0x400015b9 is clear, so EVENT_ID is positive, 1073747385. Its low word is
	 * 0x15b9, which is 5561.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
}
