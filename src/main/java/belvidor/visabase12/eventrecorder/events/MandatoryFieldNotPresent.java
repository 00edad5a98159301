/*
 * Defines the Error and OperationalIssue event for a mandatory field that was not present, under
 * the "visabase12" support interface. Its parameter sources mix two context classes with one
 * Integer entry. Each constructor supplies null for whatever it omits and delegates to the
 * three-argument constructor, the single place that calls AEventRecord.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Error;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;

/**
 * A mandatory field was not present.
 */
public class MandatoryFieldNotPresent extends belvidor.core.eventrecorder.AEventRecord
{

    /**
     * Three entries in a fixed order, InterchangeContext, ExceptionContext and the Integer 0, so
     * this array combines context class objects and an Integer. It is handed to the base
     * constructor unchanged.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
        InterchangeContext.class, ExceptionContext.class, new Integer(0)
    };

    private static final int[] CLOSES = null;
    
    /**
     * Both closure arrays are forwarded as null.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;
    
    private static final String SUPPORT_INTERFACE = "visabase12";

    public static final int EVENT_ID = -1073731763;
    /**
     * Derived from EVENT_ID through AEventRecord.getLowWord, so it changes whenever EVENT_ID does.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord( EVENT_ID );

    public MandatoryFieldNotPresent()
    {
        this( /* context= */null, /* parameters= */null, /* data= */null );
    }

    public MandatoryFieldNotPresent( AContext[] context, Object[] parameters, byte[] data )
    {
        // Category order is Error then OperationalIssue, in a fresh array on every construction.
        super( EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Error.getInstance(), OperationalIssue.getInstance(), }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data );
    }

    public MandatoryFieldNotPresent( AContext[] context, Object[] parameters )
    {
        this( context, parameters, null );
    }

    public MandatoryFieldNotPresent( Object[] parameters )
    {
        this( null, parameters, null );
    }

    public MandatoryFieldNotPresent( Object[] parameters, byte[] data )
    {
        this( null, parameters, data );
    }

    public MandatoryFieldNotPresent( AContext[] context )
    {
        this( context, null, null );
    }

    public MandatoryFieldNotPresent( AContext[] context, byte[] data )
    {
        this( context, null, data );
    }

    public MandatoryFieldNotPresent( byte[] data )
    {
        this( null, null, data );
    }

}
