/*
 * Builds an event record for a runtime exception raised inside an initializer method, with the
 * same three categories and support interface as the general method-exception event. Its
 * PARAM_SOURCES array has a single entry: the Class loaded for ExceptionContext during class
 * initialization. That array, the fixed event ID and the derived support ID go to the AEventRecord
 * constructor together with any contexts, parameter values and data segment the caller supplies.
 * The short constructors all route through the three-argument one and fill unsupplied parts with
 * null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

/**
 * A runtime exception occurred during execution of an initializer method.
 */
public class SoftwareFailureInitializerException extends AEventRecord
{
	/**
	 * Runs before the declaration of exceptionContextClass below is reached, so the cached field
	 * is null and the ternary always takes the classForName branch. The qualified field name is
	 * what lets this forward reference compile. A missing ExceptionContext class aborts
	 * initialization of this event class.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		(SoftwareFailureInitializerException.exceptionContextClass != null) 
			? SoftwareFailureInitializerException.exceptionContextClass 
			: (SoftwareFailureInitializerException.exceptionContextClass = classForName("belvidor.core.eventrecorder.contexts.ExceptionContext"))
	};
	
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = 0xC000001D;
	/**
	 * Derived from EVENT_ID by AEventRecord.getLowWord when the class initializes, so the two
	 * values cannot drift apart.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Declared without an initializer so that the value assigned while PARAM_SOURCES is built
	 * survives the rest of static initialization.
	 */
	private static Class exceptionContextClass;
	
	// =========================================================
	// Constructors
	// =========================================================
	public SoftwareFailureInitializerException() { this(null, null, null); }
	
	public SoftwareFailureInitializerException(AContext[] contexts, Object[] parameterValues, byte[] dataSegment) 
	{
		// The category is written with its package because plain Error would mean java.lang.Error.
		// The category array is allocated fresh for each record.
		super(
			EVENT_ID, 
			SUPPORT_INTERFACE, 
			SUPPORT_ID, 
			new ACategory[] {        
				  belvidor.core.eventrecorder.categories.Error.getInstance(),
				  SoftwareError.getInstance(),
				  LegacyEventLogEvent.getInstance()
				},
			contexts, parameterValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dataSegment);
	}

	public SoftwareFailureInitializerException(AContext[] contexts, Object[] parameterValues) { this(contexts, parameterValues, null); }
	public SoftwareFailureInitializerException(Object[] parameterValues) { this(null, parameterValues, null); }
	public SoftwareFailureInitializerException(Object[] parameterValues, byte[] dataSegment) { this(null, parameterValues, dataSegment); }
	
	public SoftwareFailureInitializerException(AContext[] contexts) { this(contexts, null, null); }
	public SoftwareFailureInitializerException(AContext[] contexts, byte[] dataSegment) { this(contexts, null, dataSegment); }
	public SoftwareFailureInitializerException(byte[] dataSegment) { this(null, null, dataSegment); }
	
	/**
	 * Rethrows a failed lookup as NoClassDefFoundError. As an Error, it escapes the static
	 * initializer as-is, and any later attempt to use this class also fails with
	 * NoClassDefFoundError.
	 */
	private static Class classForName(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
