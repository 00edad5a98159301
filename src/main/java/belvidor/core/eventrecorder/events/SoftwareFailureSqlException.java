/*
 * Builds an event record for an SQL exception, categorized as error, database error and legacy
 * log. PARAM_SOURCES holds one entry, the Class loaded for ExceptionContext while this class
 * initializes. That Class is cached in exceptionContextClass. The array, the constant event ID,
 * the derived support ID and the support interface are handed with caller data to the AEventRecord
 * constructor. Each short constructor forwards to the three-argument one, filling unspecified
 * arguments with null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.DatabaseError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * An SQL exception occurred.
 */
public class SoftwareFailureSqlException extends AEventRecord
{
	/**
	 * Initialized before the exceptionContextClass declaration is reached, so the field reads as
	 * null and classForName always runs here. The class-qualified field name makes the forward
	 * reference legal. A lookup failure prevents this class from initializing at all.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]{ 
		(SoftwareFailureSqlException.exceptionContextClass != null) 
		? SoftwareFailureSqlException.exceptionContextClass 
		: (SoftwareFailureSqlException.exceptionContextClass = classForName("belvidor.core.eventrecorder.contexts.ExceptionContext"))
	};
	
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = 0xC0000003;
	/**
	 * Computed from EVENT_ID at class initialization, so editing EVENT_ID updates it as well.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Without an initializer, this field keeps the Class assigned during PARAM_SOURCES
	 * construction instead of being reset later in static initialization.
	 */
	private static Class exceptionContextClass;
	
	// =========================================================
	// Constructors
	// =========================================================
	public SoftwareFailureSqlException() { this(null, null, null); }
	
	public SoftwareFailureSqlException(AContext[] contexts, Object[] parameterValues, byte[] dataSegment) 
	{
		// The category list has DatabaseError in the slot where the other software failure events
		// use SoftwareError. Error is qualified so it does not resolve to java.lang.Error.
		super(
			EVENT_ID, 
			SUPPORT_INTERFACE, 
			SUPPORT_ID, 
			new ACategory[] {        
				  belvidor.core.eventrecorder.categories.Error.getInstance(),
				  DatabaseError.getInstance(),
				  LegacyEventLogEvent.getInstance()
				},
			contexts, parameterValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dataSegment);
	}

	public SoftwareFailureSqlException(AContext[] contexts, Object[] parameterValues) { this(contexts, parameterValues, null); }
	public SoftwareFailureSqlException(Object[] parameterValues) { this(null, parameterValues, null); }
	public SoftwareFailureSqlException(Object[] parameterValues, byte[] dataSegment) { this(null, parameterValues, dataSegment); }
	
	public SoftwareFailureSqlException(AContext[] contexts) { this(contexts, null, null); }
	public SoftwareFailureSqlException(AContext[] contexts, byte[] dataSegment) { this(contexts, null, dataSegment); }
	public SoftwareFailureSqlException(byte[] dataSegment) { this(null, null, dataSegment); }
	
	/**
	 * Wraps the checked lookup failure as NoClassDefFoundError. Being an Error, it propagates out
	 * of static initialization unwrapped, and subsequent uses of this class then fail with
	 * NoClassDefFoundError.
	 */
	private static Class classForName(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
