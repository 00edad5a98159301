package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
* <P> This class represents Cm_CardInvalidTrack2 event.
 */
public class CmCardInvalidTrack2 extends AEventRecord {
	/**
	* <P> This signature of the constructor takes no contexts, detail or raw data.
	*/
	public CmCardInvalidTrack2 () {
		// All eight constructors end in the three-argument one, and any part not supplied reaches
		// the base class as null.
		this (null, null, null);
	}
	/**
	* Create new Cm_CardInvalidTrack2 EventRecord.
	* 
	* @param param_Context an array of contexts
	* @param param_Detail an array of detail specific to this eventrecord.
	* @param param_RawData the raw data to be parsed
	*/
	public CmCardInvalidTrack2 (AContext[] param_Context, Object[] param_Detail, byte[] param_RawData) {
		// A fresh category array is built for each record, with Warning first; only the static
		// tables below are shared across instances.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] 
			{ 
				Warning.getInstance(), 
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
	public CmCardInvalidTrack2 (AContext[] param_Context, Object[] param_Detail) {
		this (param_Context, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	*/
	public CmCardInvalidTrack2 (Object[] param_Detail) {
		this (null, param_Detail, null);
	}
	/**
	* <P> This signature of the constructor does not take contexts.
	* 
	* @param param_Detail an object array, containing event specific detail
	* @param param_RawData the raw data to be parsed
	*/
	public CmCardInvalidTrack2 (Object[] param_Detail, byte[] param_RawData) {
		this (null, param_Detail, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	*/
	public CmCardInvalidTrack2 (AContext[] param_Context) {
		this (param_Context, null, null);
	}
	/**
	* <P> This signature of the constructor does not take detail.
	* 
	* @param param_Context an array of contexts
	* @param param_RawData the raw data to be parsed
	*/
	public CmCardInvalidTrack2 (AContext[] param_Context, byte[] param_RawData) {
		this (param_Context, null, param_RawData);
	}
	/**
	* <P> This signature of the constructor does not take contexts and detail.
	* 
	* @param param_RawData the raw data to be parsed
	*/
	public CmCardInvalidTrack2 (byte[] param_RawData) {
		// Because there are single-array overloads for AContext[], Object[] and byte[], a bare
		// null argument does not compile; cast it, for example (byte[]) null.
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
			// Static initializers cannot throw checked exceptions. A missing context class
			// therefore surfaces as this Error and stops the event class from loading.
			throw new NoClassDefFoundError (ex.getMessage());
		}
	}
	/* classes for context parameter source(s) */
	private static Class nodeContextClass;
	/**
	 * These holders have no initializer and come before PARAM_SOURCES, so they are still null when
	 * it is built, and each name is looked up once.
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
	public static final int EVENT_ID = 0x800015af;
	/**
	 * The low word of 0x800015af is 0x15af, which is 5551. Read as a signed int, EVENT_ID itself
	 * is -2147478097.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
}
