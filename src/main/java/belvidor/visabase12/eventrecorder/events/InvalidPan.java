/*
 * Records an invalid PAN as an Error and OperationalIssue event under the "visabase12" support
 * interface. Callers choose a constructor by which of context array, parameters and raw data bytes
 * they hold. Each one delegates to the three-argument constructor, which supplies the class
 * constants to AEventRecord.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Error;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.contexts.PanContext;

public class InvalidPan extends belvidor.core.eventrecorder.AEventRecord
{

    /**
     * The sole source entry is the PanContext class object rather than an Integer, handed to the
     * base constructor together with the caller's context array.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        PanContext.class
    };

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "visabase12";

    public static final int EVENT_ID = -1073731810;
    /**
     * Derived from EVENT_ID by AEventRecord.getLowWord at class initialisation.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

    public InvalidPan()
    {
        this( /* context= */null, /* parameters= */null, /* data= */null );
    }

    public InvalidPan( AContext[] context, Object[] parameters, byte[] data )
    {
        // Every overload arrives here, with null substituted for any argument it did not take.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Error.getInstance(), OperationalIssue.getInstance(), }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
    }

    public InvalidPan( AContext[] context, Object[] parameters )
    {
        this( context, parameters, null );
    }

    public InvalidPan( Object[] parameters )
    {
        this( null, parameters, null );
    }

    public InvalidPan( Object[] parameters, byte[] data )
    {
        this( null, parameters, data );
    }

    public InvalidPan( AContext[] context )
    {
        this( context, null, null );
    }

    public InvalidPan( AContext[] context, byte[] data )
    {
        this( context, null, data );
    }

    public InvalidPan( byte[] data )
    {
        this( null, null, data );
    }

}
