package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
* <P> This class represents Cm_ConfigurationErrors event.
 */
public class CmConfigurationErrors extends AEventRecord {
	/**
	* <P> This signature of the constructor takes no contexts, detail or raw data.
	*/
	public CmConfigurationErrors () {
		// Forwards three nulls to the full constructor.
		this (null, null, null);
	}
	/**
	* Create new Cm_ConfigurationErrors EventRecord.
	* 
	* @param param_Context an array of contexts
	* @param param_Detail an array of detail specific to this eventrecord.
	* @param param_RawData the raw data to be parsed
	*/
	public CmConfigurationErrors (AContext[] param_Context, Object[] param_Detail, byte[] param_RawData) {
		// Error is written with its package because a bare Error would name java.lang.Error, which
		// is imported implicitly. The categories follow in the order Error, ConfigurationError,
		// LegacyEventLogEvent.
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
	public CmConfigurationErrors (AContext[] param_Context, Object[] param_Detail) {
		this (param_Context, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	*/
	public CmConfigurationErrors (Object[] param_Detail) {
		this (null, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	* @param param_RawData the raw data to be parsed
	*/
	public CmConfigurationErrors (Object[] param_Detail, byte[] param_RawData) {
		this (null, param_Detail, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	*/
	public CmConfigurationErrors (AContext[] param_Context) {
		this (param_Context, null, null);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	* @param param_RawData the raw data to be parsed
	*/
	public CmConfigurationErrors (AContext[] param_Context, byte[] param_RawData) {
		this (param_Context, null, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take contexts and detail.
	* 
	* @param param_RawData the raw data to be parsed
	*/
	public CmConfigurationErrors (byte[] param_RawData) {
		// Cast a null argument, for example (byte[]) null; otherwise the compiler cannot choose
		// among the single-array overloads.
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
	 * There are no closes entries. PARAM_SOURCES holds a single detail source, 0, and no context
	 * classes.
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null;
	/* core */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	/**
	 * EVENT_ID is a compile-time constant, so code compiled against it sees a new value only after
	 * it is rebuilt.
	 */
	public static final int EVENT_ID = 0xc00015b8;
	/**
	 * Read as a signed int, 0xc00015b8 is -1073736264. Its low word, 0x15b8, is 5560.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
}
