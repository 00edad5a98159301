/*
 * Builds an event record for a runtime exception raised while a method ran. Each instance has a
 * fixed identity: a constant event ID, a support ID derived from it, the support interface string
 * and three categories. It hands that identity, plus caller-supplied contexts, parameter values
 * and data segment, to the AEventRecord constructor. PARAM_SOURCES is built once during class
 * initialization and holds an Integer and the Class object loaded for ExceptionContext. Every
 * overload delegates to the three-argument constructor and passes null for any part it omits.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

/**
 * A runtime exception occurred during execution of a method.
 */
public class SoftwareFailureException extends AEventRecord
{
	/**
	 * Static fields initialize in textual order. So exceptionContextClass, declared further down,
	 * is still null here and classForName always runs. The field is qualified with the class name
	 * because a bare-name forward reference in an initializer would not compile. If the lookup
	 * fails, initialization of this whole class fails.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]{ 
		Integer.valueOf(0),
		(SoftwareFailureException.exceptionContextClass != null) 
			? SoftwareFailureException.exceptionContextClass 
			: (SoftwareFailureException.exceptionContextClass = classForName("belvidor.core.eventrecorder.contexts.ExceptionContext"))
	};
	
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = 0xC0000002;
	/**
	 * Computed from EVENT_ID during class initialization, so editing EVENT_ID also changes this
	 * value.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Has no initializer of its own, so the Class stored while PARAM_SOURCES is built is not
	 * overwritten when initialization reaches this line.
	 */
	private static Class exceptionContextClass;
	
	// =========================================================
	// Constructors
	// =========================================================
	public SoftwareFailureException() { this(null, null, null); }
	
	public SoftwareFailureException(AContext[] contexts, Object[] parameterValues, byte[] dataSegment) 
	{
		// Error is fully qualified because the bare name would resolve to java.lang.Error, which
		// has no getInstance. A new category array is built for every instance.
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

	public SoftwareFailureException(AContext[] contexts, Object[] parameterValues) { this(contexts, parameterValues, null); }
	public SoftwareFailureException(Object[] parameterValues) { this(null, parameterValues, null); }
	public SoftwareFailureException(Object[] parameterValues, byte[] dataSegment) { this(null, parameterValues, dataSegment); }
	
	public SoftwareFailureException(AContext[] contexts) { this(contexts, null, null); }
	public SoftwareFailureException(AContext[] contexts, byte[] dataSegment) { this(contexts, null, dataSegment); }
	public SoftwareFailureException(byte[] dataSegment) { this(null, null, dataSegment); }
	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so it can be thrown from
	 * a field initializer. Because it is an Error, it leaves static initialization without being
	 * wrapped, and the JVM then rejects later uses of this class with NoClassDefFoundError.
	 */
	private static Class classForName(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
	
}
