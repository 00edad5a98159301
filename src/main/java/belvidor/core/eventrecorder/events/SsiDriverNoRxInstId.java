/*
 * Builds a warning-level event record for a missing Rx inst id parameter. It attaches warning and
 * legacy-log categories, the common support interface, a constant event ID and the support ID
 * derived from it. PARAM_SOURCES has a single entry: the Class loaded for MessageContext during
 * class initialization and cached in messageContextClass. The array goes to the AEventRecord
 * constructor along with the caller's contexts, parameter values and data segment. Every
 * constructor forwards to the three-argument form, using null for anything not passed.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * No Rx inst id parameter was supplied.
 */
public class SsiDriverNoRxInstId extends AEventRecord 
{
	/**
	 * Evaluated before the messageContextClass declaration in textual order, so the field is null
	 * and classForName runs on this pass. The qualified reference is what makes this forward use
	 * compile. A failed lookup leaves this class uninitializable.
	 */
	private static final Object[] PARAM_SOURCES = new Object[]
	{
		(SsiDriverNoRxInstId.messageContextClass != null) 
			? SsiDriverNoRxInstId.messageContextClass 
			: (SsiDriverNoRxInstId.messageContextClass = classForName("belvidor.core.eventrecorder.contexts.MessageContext"))
	};
	
	private static final int[] CLOSES = null;
	private static final int[] CLOSES_SUPPORT_IDS = null;
	
	private static final String SUPPORT_INTERFACE = "RealtimeSDK";
	public static final int EVENT_ID = 0x80001967;
	/**
	 * Derived from EVENT_ID by AEventRecord.getLowWord during class initialization, so the two
	 * stay linked.
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	/**
	 * Has no initializer, so the Class stored during PARAM_SOURCES construction is kept.
	 */
	private static Class messageContextClass;
	
	// =========================================================
	// Constructors
	// =========================================================
	public SsiDriverNoRxInstId() { this(null, null, null); }
	
	public SsiDriverNoRxInstId(AContext[] contexts, Object[] parameterValues, byte[] dataSegment) 
	{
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

	public SsiDriverNoRxInstId(AContext[] contexts, Object[] parameterValues) { this(contexts, parameterValues, null); }
	public SsiDriverNoRxInstId(Object[] parameterValues) { this(null, parameterValues, null); }
	public SsiDriverNoRxInstId(Object[] parameterValues, byte[] dataSegment) { this(null, parameterValues, dataSegment); }
	
	public SsiDriverNoRxInstId(AContext[] contexts) { this(contexts, null, null); }
	public SsiDriverNoRxInstId(AContext[] contexts, byte[] dataSegment) { this(contexts, null, dataSegment); }
	public SsiDriverNoRxInstId(byte[] dataSegment) { this(null, null, dataSegment); }
	
	/**
	 * Maps ClassNotFoundException to NoClassDefFoundError. As an Error it leaves the static
	 * initializer unwrapped, and any later use of this class fails with NoClassDefFoundError.
	 */
	private static Class classForName(String className) { try { return Class.forName(className); } catch (ClassNotFoundException e) { throw new NoClassDefFoundError(e.getMessage()); } }
	
}
