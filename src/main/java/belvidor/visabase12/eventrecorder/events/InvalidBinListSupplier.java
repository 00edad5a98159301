/*
 * Defines an event record for a bin list supplier problem, filed under the "visabase12binloader"
 * support interface with the Error and OperationalIssue categories. Every constructor overload
 * fills in null for whichever of context, parameters and data it omits, then hands off to the
 * three-argument constructor. Only that constructor calls AEventRecord, passing this class's fixed
 * identifiers along with the caller's values.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Error;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class InvalidBinListSupplier extends belvidor.core.eventrecorder.AEventRecord
{

    /**
     * A single Integer entry, 0, given to the base constructor next to the caller's parameters
     * array; how the two are matched up is left to AEventRecord.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        new Integer(0)
    };

    private static final int[] CLOSES = null;
    
    /**
     * Both closure arrays are null and are forwarded unchanged; whatever a null means is decided
     * by the base class.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "visabase12binloader";

    public static final int EVENT_ID = -1073731781;
    /**
     * Computed from EVENT_ID through AEventRecord.getLowWord when the class initialises, so
     * editing EVENT_ID also changes this value.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

    public InvalidBinListSupplier()
    {
        this( /* context= */null, /* parameters= */null, /* data= */null );
    }

    public InvalidBinListSupplier( AContext[] context, Object[] parameters, byte[] data )
    {
        // A fresh category array is built on each construction, so no two records share one
        // mutable array.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Error.getInstance(), OperationalIssue.getInstance(), }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
    }

    public InvalidBinListSupplier( AContext[] context, Object[] parameters )
    {
        this( context, parameters, null );
    }

    public InvalidBinListSupplier( Object[] parameters )
    {
        this( null, parameters, null );
    }

    public InvalidBinListSupplier( Object[] parameters, byte[] data )
    {
        this( null, parameters, data );
    }

    public InvalidBinListSupplier( AContext[] context )
    {
        this( context, null, null );
    }

    public InvalidBinListSupplier( AContext[] context, byte[] data )
    {
        this( context, null, data );
    }

    public InvalidBinListSupplier( byte[] data )
    {
        this( null, null, data );
    }

}
