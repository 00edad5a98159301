package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
* <P> This class represents Cm_CommandCentreNotStarted event.
 */
public class CmCommandCentreNotStarted extends AEventRecord {
	/**
	* <P> This signature of the constructor takes no contexts, detail or raw data.
	*/
	public CmCommandCentreNotStarted () {
		// Funnels to the full constructor with nothing set; omitted parts always travel as null.
		this (null, null, null);
	}
	/**
	* Create new Cm_CommandCentreNotStarted EventRecord.
	* 
	* @param param_Context an array of contexts
	* @param param_Detail an array of detail specific to this eventrecord.
	* @param param_RawData the raw data to be parsed
	*/
	public CmCommandCentreNotStarted (AContext[] param_Context, Object[] param_Detail, byte[] param_RawData) {
		// Warning, ConfigurationError and LegacyEventLogEvent, in that order, go into a new array
		// for each record.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
			{ 
				Warning.getInstance(), 
				ConfigurationError.getInstance(), 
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
	public CmCommandCentreNotStarted (AContext[] param_Context, Object[] param_Detail) {
		this (param_Context, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	*/
	public CmCommandCentreNotStarted (Object[] param_Detail) {
		this (null, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	* @param param_RawData the raw data to be parsed
	*/
	public CmCommandCentreNotStarted (Object[] param_Detail, byte[] param_RawData) {
		this (null, param_Detail, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	*/
	public CmCommandCentreNotStarted (AContext[] param_Context) {
		this (param_Context, null, null);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	* @param param_RawData the raw data to be parsed
	*/
	public CmCommandCentreNotStarted (AContext[] param_Context, byte[] param_RawData) {
		this (param_Context, null, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take contexts and detail.
	* 
	* @param param_RawData the raw data to be parsed
	*/
	public CmCommandCentreNotStarted (byte[] param_RawData) {
		// Several overloads take a single array, so new CmCommandCentreNotStarted(null) is
		// ambiguous; cast the null to pick one.
		this (null, null, param_RawData);
	}
	/* Parameter sources */
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		// detail parameter source(s)
		new Integer(0)  
	};
	/* closes definitions */
	private static final int[] CLOSES = null;
	/**
	 * There are no closes entries, and both tables stay null. PARAM_SOURCES holds one detail
	 * source and no context classes, so this class has no classForName helper.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null;
	/* core */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	/**
	 * As a compile-time constant, EVENT_ID is copied into the classes that read it, and they must
	 * be recompiled if it changes.
	 */
	public static final int EVENT_ID = 0x800015b7;
	/**
	 * The low word of 0x800015b7 is 0x15b7, which is 5559. As a signed int, EVENT_ID is negative.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
}
