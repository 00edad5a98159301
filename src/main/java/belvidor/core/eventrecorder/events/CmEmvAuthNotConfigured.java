package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.AlertUserOfDecline;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
* <P> This class represents Cm_EmvAuthNotConfigured event.
 */
public class CmEmvAuthNotConfigured extends AEventRecord {
	/**
	* <P> This signature of the constructor takes no contexts, detail or raw data.
	*/
	public CmEmvAuthNotConfigured () {
		// Creates the record with no contexts, detail or raw data; the full constructor receives
		// three nulls.
		this (null, null, null);
	}
	/**
	* Create new Cm_EmvAuthNotConfigured EventRecord.
	* 
	* @param param_Context an array of contexts
	* @param param_Detail an array of detail specific to this eventrecord.
	* @param param_RawData the raw data to be parsed
	*/
	public CmEmvAuthNotConfigured (AContext[] param_Context, Object[] param_Detail, byte[] param_RawData) {
		// There are five categories. Error carries its package so it is not read as
		// java.lang.Error, which every file imports implicitly.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
			{ 
				belvidor.core.eventrecorder.categories.Error.getInstance(), 
				ConfigurationError.getInstance(), 
				AlertUserOfDecline.getInstance(), 
				Declined.getInstance(), 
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
	public CmEmvAuthNotConfigured (AContext[] param_Context, Object[] param_Detail) {
		this (param_Context, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	*/
	public CmEmvAuthNotConfigured (Object[] param_Detail) {
		this (null, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	* @param param_RawData the raw data to be parsed
	*/
	public CmEmvAuthNotConfigured (Object[] param_Detail, byte[] param_RawData) {
		this (null, param_Detail, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	*/
	public CmEmvAuthNotConfigured (AContext[] param_Context) {
		this (param_Context, null, null);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	* @param param_RawData the raw data to be parsed
	*/
	public CmEmvAuthNotConfigured (AContext[] param_Context, byte[] param_RawData) {
		this (param_Context, null, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take contexts and detail.
	* 
	* @param param_RawData the raw data to be parsed
	*/
	public CmEmvAuthNotConfigured (byte[] param_RawData) {
		// The single-array overloads all accept a literal null, so such a call is ambiguous and
		// needs a cast.
		this (null, null, param_RawData);
	}
	/**
	* <P> Helper method to return the Class object for a given class name.
	* 
	* @param param_ClassName the class name in fully qualified form
	* @return Class the object for the class name
	*/
	private static Class classForName (String param_ClassName)
	{
		try
		{
			return Class.forName (param_ClassName);
		}
		catch (ClassNotFoundException ex)
		{
			// A missing SinkNodeContext or IssuerContext class raises this Error while
			// PARAM_SOURCES is built, so this event class fails to load.
			throw new NoClassDefFoundError (ex.getMessage());
		}
	}
	/* classes for context parameter source(s) */
	private static Class sinkNodeContextClass;
	/**
	 * Both holders are still null when PARAM_SOURCES runs, since they come first in textual order.
	 * The four leading nulls there place these classes at indices 4 and 5 and the detail source at
	 * 6; dropping them shifts every entry.
	 */
	private static Class issuerContextClass;
	/* Parameter sources */
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		// unset parameter source slots
		null, null, null, null,
		// context parameter source(s)
		sinkNodeContextClass != null ? sinkNodeContextClass : (sinkNodeContextClass = classForName ("belvidor.core.eventrecorder.contexts.SinkNodeContext"))
, 		issuerContextClass != null ? issuerContextClass : (issuerContextClass = classForName ("belvidor.core.eventrecorder.contexts.IssuerContext"))
,  
		// detail parameter source(s)
		new Integer(0)  
	};
	/* closes definitions */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	/* core */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = 0xc00015be;
	/**
	 * The low word of 0xc00015be is 0x15be, which is 5566.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
}
