/*
 * Defines an Error and OperationalIssue event under the "visabase12" support interface, with no
 * parameter sources declared. All seven constructors funnel into the three-argument one, which
 * fills in the class constants and forwards the caller's context, parameters and data to
 * AEventRecord.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Error;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class MaxTranTimeouts extends belvidor.core.eventrecorder.AEventRecord
{

    /**
     * No parameter source entries; null is handed to the base constructor directly.
     */
    private static final Object[] PARAM_SOURCES = null;

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "visabase12";

    public static final int EVENT_ID = -1073731812;
    /**
     * Obtained from EVENT_ID via AEventRecord.getLowWord at class load.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

    public MaxTranTimeouts()
    {
        this( /* context= */null, /* parameters= */null, /* data= */null );
    }

    public MaxTranTimeouts( AContext[] context, Object[] parameters, byte[] data )
    {
        // Builds a new Error and OperationalIssue category array for each record.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Error.getInstance(), OperationalIssue.getInstance(), }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
    }

    public MaxTranTimeouts( AContext[] context, Object[] parameters )
    {
        this( context, parameters, null );
    }

    public MaxTranTimeouts( Object[] parameters )
    {
        this( null, parameters, null );
    }

    public MaxTranTimeouts( Object[] parameters, byte[] data )
    {
        this( null, parameters, data );
    }

    public MaxTranTimeouts( AContext[] context )
    {
        this( context, null, null );
    }

    public MaxTranTimeouts( AContext[] context, byte[] data )
    {
        this( context, null, data );
    }

    /**
     * Only raw data is supplied; context and parameters go to the base constructor as null.
     */
    public MaxTranTimeouts( byte[] data )
    {
        this( null, null, data );
    }

}
