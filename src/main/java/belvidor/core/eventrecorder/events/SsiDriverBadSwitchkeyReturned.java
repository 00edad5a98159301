/*
 * Builds a warning-level event record for a bad or unexpected switch key. Its categories are
 * warning and legacy log, and its support interface and support-ID derivation match the other
 * events in this package. PARAM_SOURCES is fixed at class initialization: first the Class loaded
 * for MessageContext, cached in messageContextClass, then the Integer 0. The array is passed with
 * the event ID, support ID and caller-supplied contexts, parameter values and data segment to
 * AEventRecord. Each constructor overload ends in the three-argument one, with null for absent
 * arguments.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * A bad or unexpected switch key was received.
 */
public class SsiDriverBadSwitchkeyReturned extends AEventRecord
{
	/**
	 * Built before the messageContextClass declaration is reached, so the cached field is null at
	 * this point and the lookup always runs. The qualified name permits the forward reference. If
	 * MessageContext cannot be found, this class cannot be initialized.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]{ 
		(SsiDriverBadSwitchkeyReturned.messageContextClass != null) 
			? SsiDriverBadSwitchkeyReturned.messageContextClass 
			: (SsiDriverBadSwitchkeyReturned.messageContextClass = classForName("belvidor.core.eventrecorder.contexts.MessageContext")),
		Integer.valueOf(0)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	

	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = 0x80001968;
	/**
	 * Computed from EVENT_ID when the class initializes, so the support ID changes whenever
	 * EVENT_ID does.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * Left without an initializer so that the assignment made inside PARAM_SOURCES persists
	 * through the rest of static initialization.
	 */
	private static Class messageContextClass;
	
	// =========================================================
	// Constructors
	// =========================================================
	public SsiDriverBadSwitchkeyReturned() { this(null, null, null); }
	
	public SsiDriverBadSwitchkeyReturned(AContext[] contexts, Object[] parameterValues, byte[] dataSegment) 
	{
		// Only warning and legacy-log categories are attached, with no Error entry.
		super(
			EVENT_ID, 
			SUPPORT_INTERFACE, 
			SUPPORT_ID, 
			new ACategory[] {        
				  Warning.getInstance(),
				  LegacyEventLogEvent.getInstance()
				},
			contexts, parameterValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, dataSegment);
	}

	public SsiDriverBadSwitchkeyReturned(AContext[] contexts, Object[] parameterValues) { this(contexts, parameterValues, null); }
	public SsiDriverBadSwitchkeyReturned(Object[] parameterValues) { this(null, parameterValues, null); }
	public SsiDriverBadSwitchkeyReturned(Object[] parameterValues, byte[] dataSegment) { this(null, parameterValues, dataSegment); }
	
	public SsiDriverBadSwitchkeyReturned(AContext[] contexts) { this(contexts, null, null); }
	public SsiDriverBadSwitchkeyReturned(AContext[] contexts, byte[] dataSegment) { this(contexts, null, dataSegment); }
	public SsiDriverBadSwitchkeyReturned(byte[] dataSegment) { this(null, null, dataSegment); }
	
	/**
	 * Re-throws a failed lookup as NoClassDefFoundError, which passes out of static initialization
	 * as-is because it is an Error. The JVM then refuses further use of this class with
	 * NoClassDefFoundError.
	 */
	private static Class classForName(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
	
}
