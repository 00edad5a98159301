package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
* <P> This class represents Cm_CardInvalidValidationData event.
 */
public class CmCardInvalidValidationData extends AEventRecord {
	/**
	* <P> This signature of the constructor takes no contexts, detail or raw data.
	*/
	public CmCardInvalidValidationData () {
		// Passes null for contexts, detail and raw data alike; the other overloads do the same for
		// whichever parts they omit.
		this (null, null, null);
	}
	/**
	* Create new Cm_CardInvalidValidationData EventRecord.
	* 
	* @param param_Context an array of contexts
	* @param param_Detail an array of detail specific to this eventrecord.
	* @param param_RawData the raw data to be parsed
	*/
	public CmCardInvalidValidationData (AContext[] param_Context, Object[] param_Detail, byte[] param_RawData) {
		// The categories are listed as Warning, Declined, LegacyEventLogEvent. Unlike
		// PARAM_SOURCES, this array is new for each record.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
			{ 
				Warning.getInstance(), 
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
	public CmCardInvalidValidationData (AContext[] param_Context, Object[] param_Detail) {
		this (param_Context, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	*/
	public CmCardInvalidValidationData (Object[] param_Detail) {
		this (null, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	* @param param_RawData the raw data to be parsed
	*/
	public CmCardInvalidValidationData (Object[] param_Detail, byte[] param_RawData) {
		this (null, param_Detail, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	*/
	public CmCardInvalidValidationData (AContext[] param_Context) {
		this (param_Context, null, null);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	* @param param_RawData the raw data to be parsed
	*/
	public CmCardInvalidValidationData (AContext[] param_Context, byte[] param_RawData) {
		this (param_Context, null, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take contexts and detail.
	* 
	* @param param_RawData the raw data to be parsed
	*/
	public CmCardInvalidValidationData (byte[] param_RawData) {
		// A plain null argument matches three single-array overloads and is rejected by the
		// compiler, so callers need a cast such as (AContext[]) null.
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
			// Turning ClassNotFoundException into NoClassDefFoundError lets the lookup run inside
			// a static field initializer, where checked exceptions are not allowed.
			throw new NoClassDefFoundError (ex.getMessage());
		}
	}
	/* classes for context parameter source(s) */
	private static Class nodeContextClass;
	/**
	 * Static fields initialize in textual order, so these are null when PARAM_SOURCES is
	 * evaluated. The ternaries therefore always call classForName and store the result.
	 */
	private static Class acquirerContextClass;
	private static Class cardAcceptorContextClass;
	private static Class terminalContextClass;
	private static Class panContextClass;
	/* Parameter sources */
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		// context parameter source(s)
		nodeContextClass != null ? nodeContextClass : (nodeContextClass = classForName ("belvidor.core.eventrecorder.contexts.NodeContext"))
, 		acquirerContextClass != null ? acquirerContextClass : (acquirerContextClass = classForName ("belvidor.core.eventrecorder.contexts.AcquirerContext"))
, 		cardAcceptorContextClass != null ? cardAcceptorContextClass : (cardAcceptorContextClass = classForName ("belvidor.core.eventrecorder.contexts.CardAcceptorContext"))
, 		terminalContextClass != null ? terminalContextClass : (terminalContextClass = classForName ("belvidor.core.eventrecorder.contexts.TerminalContext"))
, 		panContextClass != null ? panContextClass : (panContextClass = classForName ("belvidor.core.eventrecorder.contexts.PanContext"))
,  
		// detail parameter source(s)
		new Integer(0), new Integer(1), new Integer(2) 
	};
	/* closes definitions */
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	/* core */
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = 0x800015b0;
	/**
	 * The low word of 0x800015b0 is 0x15b0, which is 5552. EVENT_ID is a compile-time constant, so
	 * callers compiled against it keep the old value until they are rebuilt.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
}
