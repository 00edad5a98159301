/*
 * Defines the invalid structured data event, a Warning and OperationalIssue record under the
 * "visabase12" support interface. The six shorter constructors differ only in which of context,
 * parameters and data they pass through, with null for the rest. All of them then call the
 * three-argument constructor, which is the only caller of AEventRecord here.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Invalid structured data was encountered.
 */
public class InvalidStructuredData extends belvidor.core.eventrecorder.AEventRecord
{

    /**
     * Two Integer entries, 0 and 1, passed unchanged to the base constructor along with the
     * caller's parameters.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        new Integer(0), new Integer(1)
    };

    private static final int[] CLOSES = null;
    
    /**
     * Both closure arrays are null and forwarded as-is.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "visabase12";

    public static final int EVENT_ID = -2147473600;
    /**
     * Taken from EVENT_ID via AEventRecord.getLowWord rather than written as a literal.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

    public InvalidStructuredData()
    {
        this( /* context= */null, /* parameters= */null, /* data= */null );
    }

    public InvalidStructuredData( AContext[] context, Object[] parameters, byte[] data )
    {
        // A fresh category array, Warning then OperationalIssue, is created for every record.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
    }

    public InvalidStructuredData( AContext[] context, Object[] parameters )
    {
        this( context, parameters, null );
    }

    public InvalidStructuredData( Object[] parameters )
    {
        this( null, parameters, null );
    }

    public InvalidStructuredData( Object[] parameters, byte[] data )
    {
        this( null, parameters, data );
    }

    public InvalidStructuredData( AContext[] context )
    {
        this( context, null, null );
    }

    public InvalidStructuredData( AContext[] context, byte[] data )
    {
        this( context, null, data );
    }

    public InvalidStructuredData( byte[] data )
    {
        this( null, null, data );
    }

}
