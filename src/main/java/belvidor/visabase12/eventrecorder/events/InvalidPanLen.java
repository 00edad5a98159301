/*
 * Defines the Warning and OperationalIssue event for an invalid PAN length under the
 * "visabase12binloader" support interface. InvalidPanLength sits beside it with Error severity, a
 * different EVENT_ID and no parameter sources, so the two are distinct records. Every constructor
 * forwards to the three-argument one.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Invalid PAN length.
 */
public class InvalidPanLen extends belvidor.core.eventrecorder.AEventRecord
{

    /**
     * Two Integer entries, 0 and 1, forwarded with the caller's parameters to AEventRecord.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        new Integer(0), new Integer(1)
    };

    private static final int[] CLOSES = null;
    
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "visabase12binloader";

    public static final int EVENT_ID = -2147473574;
    /**
     * Follows EVENT_ID through AEventRecord.getLowWord rather than being written out.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

    public InvalidPanLen()
    {
        this( /* context= */null, /* parameters= */null, /* data= */null );
    }

    public InvalidPanLen( AContext[] context, Object[] parameters, byte[] data )
    {
        // Receives null for any of context, parameters or data that the calling overload omitted.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
    }

    public InvalidPanLen( AContext[] context, Object[] parameters )
    {
        this( context, parameters, null );
    }

    public InvalidPanLen( Object[] parameters )
    {
        this( null, parameters, null );
    }

    public InvalidPanLen( Object[] parameters, byte[] data )
    {
        this( null, parameters, data );
    }

    public InvalidPanLen( AContext[] context )
    {
        this( context, null, null );
    }

    public InvalidPanLen( AContext[] context, byte[] data )
    {
        this( context, null, data );
    }

    public InvalidPanLen( byte[] data )
    {
        this( null, null, data );
    }

}
