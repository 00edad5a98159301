package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
* <P> This class represents Cm_ErrorDueToMisconfiguration event.
 */
public class CmErrorDueToMisconfiguration extends AEventRecord {
	/**
	* <P> This signature of the constructor takes no contexts, detail or raw data.
	*/
	public CmErrorDueToMisconfiguration () {
		// Equivalent to passing null for contexts, detail and raw data to the full constructor.
		this (null, null, null);
	}
	/**
	* Create new Cm_ErrorDueToMisconfiguration EventRecord.
	* 
	* @param param_Context an array of contexts
	* @param param_Detail an array of detail specific to this eventrecord.
	* @param param_RawData the raw data to be parsed
	*/
	public CmErrorDueToMisconfiguration (AContext[] param_Context, Object[] param_Detail, byte[] param_RawData) {
		// The fully qualified Error avoids a clash with java.lang.Error. The category order is
		// Error, ConfigurationError, LegacyEventLogEvent.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
			{ 
				belvidor.core.eventrecorder.categories.Error.getInstance(), 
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
	public CmErrorDueToMisconfiguration (AContext[] param_Context, Object[] param_Detail) {
		this (param_Context, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	*/
	public CmErrorDueToMisconfiguration (Object[] param_Detail) {
		this (null, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	* @param param_RawData the raw data to be parsed
	*/
	public CmErrorDueToMisconfiguration (Object[] param_Detail, byte[] param_RawData) {
		this (null, param_Detail, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	*/
	public CmErrorDueToMisconfiguration (AContext[] param_Context) {
		this (param_Context, null, null);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	* @param param_RawData the raw data to be parsed
	*/
	public CmErrorDueToMisconfiguration (AContext[] param_Context, byte[] param_RawData) {
		this (param_Context, null, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take contexts and detail.
	* 
	* @param param_RawData the raw data to be parsed
	*/
	public CmErrorDueToMisconfiguration (byte[] param_RawData) {
		// Calling with a bare null does not compile because three overloads take one array; cast
		// it to choose.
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
	 * The closes tables are null. There is one detail source, 0, and no context class to look up.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null;
	/* core */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	/**
	 * As a compile-time constant, EVENT_ID is copied into the classes that read it, and they see a
	 * change only after recompiling.
	 */
	public static final int EVENT_ID = 0xc00015bf;
	/**
	 * The low word of 0xc00015bf is 0x15bf, which is 5567, and EVENT_ID is negative as a signed
	 * int.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
}
