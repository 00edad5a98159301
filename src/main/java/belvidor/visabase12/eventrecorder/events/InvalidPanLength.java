/*
 * Defines an Error and OperationalIssue event for an invalid PAN length under the
 * "visabase12binloader" support interface. It declares no parameter sources, unlike InvalidPanLen,
 * which is a Warning. All seven constructors route through the three-argument one, which calls
 * AEventRecord with the constants below.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Error;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class InvalidPanLength extends belvidor.core.eventrecorder.AEventRecord
{

    /**
     * No parameter source entries are declared; null is passed to the base constructor as it is.
     */
    private static final Object[] PARAM_SOURCES = null;

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "visabase12binloader";

    public static final int EVENT_ID = -1073731784;
    /**
     * Obtained from EVENT_ID via AEventRecord.getLowWord.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

    public InvalidPanLength()
    {
        this( /* context= */null, /* parameters= */null, /* data= */null );
    }

    public InvalidPanLength( AContext[] context, Object[] parameters, byte[] data )
    {
        // A new two-element category array, Error then OperationalIssue, is built on every
        // construction.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Error.getInstance(), OperationalIssue.getInstance(), }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
    }

    public InvalidPanLength( AContext[] context, Object[] parameters )
    {
        this( context, parameters, null );
    }

    public InvalidPanLength( Object[] parameters )
    {
        this( null, parameters, null );
    }

    public InvalidPanLength( Object[] parameters, byte[] data )
    {
        this( null, parameters, data );
    }

    public InvalidPanLength( AContext[] context )
    {
        this( context, null, null );
    }

    public InvalidPanLength( AContext[] context, byte[] data )
    {
        this( context, null, data );
    }

    public InvalidPanLength( byte[] data )
    {
        this( null, null, data );
    }

}
