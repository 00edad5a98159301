package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Records the fact that a diagnostic failed to execute
 */
public class DiagnosticFailure extends AEventRecord
{
	// -- Fields ------------------------------------------------------------ //

	/**
	 * The parameter types within this event {@value}
	 */
	private static final Object[] PARAM_SOURCES = new Object[] { new Integer(0), new Integer(1) };

	/**
	 * The event IDs closed by this event
	 */
	private static final int[] CLOSES = null;

	/**
	 * The Support IDs closed by this event
	 */
	private static final int[] CLOSES_SUPPORT_IDS = null;


	/**
	 * This event ID {@value}
	 */
	public static final int EVENT_ID = 0xC00003F4;

	/**
	 * The Support ID, taken from the low word of the event ID
	 */
	public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

	// -- Operations -------------------------------------------------------- //

	/**
	 * Create an <code>DiagnosticFailure</code> instance.
	 * 
	 * @param supportGroup
	 *            SupportInterface ID to record the event on
	 * @param context
	 *            The contexts of this event.
	 * @param detail
	 *            The detail parameters of this event.
	 * @param data
	 *            The binary data to associate with this event           
	 */
	public DiagnosticFailure(String supportGroup, AContext[] context, Object[] detail, byte[] data)
	{
		// The support interface comes from the caller and is passed on without a check, including
		// null. Error is qualified in full because the simple name would mean java.lang.Error,
		// which is in scope by default.
		super(EVENT_ID, supportGroup, SUPPORT_ID, 
        	   new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() }, 
	               context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
	}
    
	
    /**
     * None of the shorter forms supplies a default support interface, and there is no no-argument
     * constructor. An omitted context, detail or data is passed on as null.
     */
    public DiagnosticFailure( String supportInterface, AContext[] context, Object[] detail )
    { this( supportInterface, context, detail, null ); }

    public DiagnosticFailure( String supportInterface, Object[] detail )
    { this( supportInterface, null, detail, null ); }
    
    public DiagnosticFailure( String supportInterface, Object[] detail, byte[] data )
    { this( supportInterface, null, detail, data ); }
    
    public DiagnosticFailure( String supportInterface, AContext[] context )
    { this( supportInterface, context, null, null ); }

    public DiagnosticFailure( String supportInterface, AContext[] context, byte[] data)
    { this( supportInterface, context, null, data ); }

    public DiagnosticFailure( String supportInterface, byte[] data)
    { this( supportInterface, null, null, data); }
}
