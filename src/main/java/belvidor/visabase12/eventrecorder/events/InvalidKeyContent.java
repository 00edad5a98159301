/*
 * Defines the invalid key content event, a Warning and OperationalIssue record under the
 * "visabase12" support interface. All seven constructors end in the three-argument form. The
 * shorter forms differ only in which of context, parameters and data they leave null, and the
 * no-argument form leaves all three null.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Invalid key content.
 */
public class InvalidKeyContent extends belvidor.core.eventrecorder.AEventRecord
{

    /**
     * Four Integer entries, 0 through 3, passed as-is to the base constructor beside whatever
     * parameters array the caller supplies.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        new Integer(0), new Integer(1), new Integer(2), new Integer(3)
    };

    private static final int[] CLOSES = null;
    
    /**
     * Null closure data is forwarded unchanged; its effect depends on AEventRecord.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "visabase12";

    public static final int EVENT_ID = -2147473599;
    /**
     * Tied to EVENT_ID through AEventRecord.getLowWord, so it is never set by hand.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

    public InvalidKeyContent()
    {
        this( /* context= */null, /* parameters= */null, /* data= */null );
    }

    public InvalidKeyContent( AContext[] context, Object[] parameters, byte[] data )
    {
        // The categories are listed Warning first, then OperationalIssue; a new array is made on
        // each call.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
    }

    public InvalidKeyContent( AContext[] context, Object[] parameters )
    {
        this( context, parameters, null );
    }

    public InvalidKeyContent( Object[] parameters )
    {
        this( null, parameters, null );
    }

    public InvalidKeyContent( Object[] parameters, byte[] data )
    {
        this( null, parameters, data );
    }

    public InvalidKeyContent( AContext[] context )
    {
        this( context, null, null );
    }

    public InvalidKeyContent( AContext[] context, byte[] data )
    {
        this( context, null, data );
    }

    public InvalidKeyContent( byte[] data )
    {
        this( null, null, data );
    }

}
