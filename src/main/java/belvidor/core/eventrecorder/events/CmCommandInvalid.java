package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.CommandReceived;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
* <P> This class represents Cm_CommandInvalid event.
 */
public class CmCommandInvalid extends AEventRecord {
	/**
	* <P> This signature of the constructor takes no contexts, detail or raw data.
	*/
	public CmCommandInvalid () {
		// Delegates with contexts, detail and raw data all null.
		this (null, null, null);
	}
	/**
	* Create new Cm_CommandInvalid EventRecord.
	* 
	* @param param_Context an array of contexts
	* @param param_Detail an array of detail specific to this eventrecord.
	* @param param_RawData the raw data to be parsed
	*/
	public CmCommandInvalid (AContext[] param_Context, Object[] param_Detail, byte[] param_RawData) {
		// There are four categories, in the order Warning, CommandReceived, OperationalIssue,
		// LegacyEventLogEvent, in a new array for each record.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
			{ 
				Warning.getInstance(), 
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
	public CmCommandInvalid (AContext[] param_Context, Object[] param_Detail) {
		this (param_Context, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	*/
	public CmCommandInvalid (Object[] param_Detail) {
		// This overload takes no contexts, so the context array reaches the base class as null.
		this (null, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	* @param param_RawData the raw data to be parsed
	*/
	public CmCommandInvalid (Object[] param_Detail, byte[] param_RawData) {
		this (null, param_Detail, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	*/
	public CmCommandInvalid (AContext[] param_Context) {
		this (param_Context, null, null);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	* @param param_RawData the raw data to be parsed
	*/
	public CmCommandInvalid (AContext[] param_Context, byte[] param_RawData) {
		this (param_Context, null, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take contexts and detail.
	* 
	* @param param_RawData the raw data to be parsed
	*/
	public CmCommandInvalid (byte[] param_RawData) {
		// A literal null here fails to compile, because the (Object[]) and (AContext[]) overloads
		// also accept it; cast it to byte[].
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
	 * The closes tables are null. PARAM_SOURCES has three detail sources, 0 to 2, and no context
	 * classes.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null;
	/* core */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = 0x800015ba;
	/**
	 * The low word of 0x800015ba is 0x15ba, which is 5562. The high bit is set, so EVENT_ID
	 * compares below zero as an int.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
}
