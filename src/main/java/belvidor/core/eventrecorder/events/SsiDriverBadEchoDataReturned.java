/*
 * Builds a warning-level event record for a bad or unexpected echo data value. Each record gets a
 * constant event ID, its derived support ID, the support interface and only two categories:
 * warning and legacy log. PARAM_SOURCES is built once during class initialization. It starts with
 * the Class loaded for MessageContext, cached in messageContextClass, followed by the Integer 0.
 * All of this goes to the AEventRecord constructor. The overloads all delegate to the
 * three-argument constructor and pass null for any part they omit.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * A bad or unexpected echo data value was received.
 */
public class SsiDriverBadEchoDataReturned extends AEventRecord
{
	/**
	 * Static initializers run in textual order, so messageContextClass below is still null and
	 * classForName is always called on this first pass. The Class entry comes before the Integer
	 * entry. Failure to load MessageContext stops this class from initializing.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]{ 
		(SsiDriverBadEchoDataReturned.messageContextClass != null) 
			? SsiDriverBadEchoDataReturned.messageContextClass 
			: (SsiDriverBadEchoDataReturned.messageContextClass = classForName("belvidor.core.eventrecorder.contexts.MessageContext")),
		Integer.valueOf(0)
	};

	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = 0x80001969;
	/**
	 * Obtained from EVENT_ID through AEventRecord.getLowWord at class initialization, so it tracks
	 * EVENT_ID.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
	
	/**
	 * Carries no initializer, so the Class written while PARAM_SOURCES is built is not replaced
	 * later.
	 */
	private static Class messageContextClass;
	
	// =========================================================
	// Constructors
	// =========================================================
	public SsiDriverBadEchoDataReturned() { this(null, null, null); }
	
	public SsiDriverBadEchoDataReturned(AContext[] contexts, Object[] parameterValues, byte[] dataSegment) 
	{
		// No Error category is listed here, so none of the category names clash with java.lang and
		// none needs qualifying.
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

	public SsiDriverBadEchoDataReturned(AContext[] contexts, Object[] parameterValues) { this(contexts, parameterValues, null); }
	public SsiDriverBadEchoDataReturned(Object[] parameterValues) { this(null, parameterValues, null); }
	public SsiDriverBadEchoDataReturned(Object[] parameterValues, byte[] dataSegment) { this(null, parameterValues, dataSegment); }
	
	public SsiDriverBadEchoDataReturned(AContext[] contexts) { this(contexts, null, null); }
	public SsiDriverBadEchoDataReturned(AContext[] contexts, byte[] dataSegment) { this(contexts, null, dataSegment); }
	public SsiDriverBadEchoDataReturned(byte[] dataSegment) { this(null, null, dataSegment); }
	
	/**
	 * Converts a missing class into NoClassDefFoundError, which leaves the static initializer
	 * unwrapped because it is an Error. Later attempts to use this class then also fail with
	 * NoClassDefFoundError.
	 */
	private static Class classForName(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
}
