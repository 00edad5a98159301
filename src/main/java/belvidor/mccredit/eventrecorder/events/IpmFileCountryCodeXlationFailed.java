/*
 * Defines an error event record under the IPM Incoming File support interface, filed in the Error
 * and OperationalIssue categories. PARAM_SOURCES names one positional param and no context class,
 * so class initialization needs no reflective loading. Each overload substitutes null for omitted
 * parts and delegates to the three-argument constructor, the one place that calls AEventRecord.
 */
package belvidor.mccredit.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * The trailing comma in the PARAM_SOURCES initializer is legal Java and adds no element, so the
 * array holds exactly one entry: position 0.
 */
public class IpmFileCountryCodeXlationFailed extends AEventRecord
{
    /** param sources */
    private static final Object[] PARAM_SOURCES = 
        {
            new Integer(0), // MC Transaction id
        };
    
    /** events closed by this event */
    private static final int[] CLOSES = null;

    /** support ids of events closed by this event */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** support interface */
    private static final String SUPPORT_INTERFACE = "IPM Incoming File";

    /** event id */
    public static final int EVENT_ID = 0xc0002766;

    /** support id */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);        

    /**
     * Constructor
     */
    public IpmFileCountryCodeXlationFailed()
    {
        // Context, params and extended data all go up as null.
        this((AContext[])null, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public IpmFileCountryCodeXlationFailed(AContext[] context, Object[] params, byte[] extendedData)
    {
        // Error is qualified in full so it does not resolve to the implicitly imported
        // java.lang.Error. The category array is rebuilt on each construction.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()}, context, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, extendedData);
    }

    /**
     * Constructor
     */
    public IpmFileCountryCodeXlationFailed(AContext[] context, Object[] params)
    {
        this(context, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public IpmFileCountryCodeXlationFailed(Object[] params)
    {
        // Params only, one expected at position 0; the context and extended data are null.
        this((AContext[])null, params, (byte[])null);
    }

    /**
     * Constructor
     */
    public IpmFileCountryCodeXlationFailed(Object[] params, byte[] extendedData)
    {
        this((AContext[])null, params, extendedData);
    }

    /**
     * Constructor
     */
    public IpmFileCountryCodeXlationFailed(AContext[] context)
    {
        // Context only; the params and extended data are null.
        this(context, (Object[])null, (byte[])null);
    }

    /**
     * Constructor
     */
    public IpmFileCountryCodeXlationFailed(AContext[] context, byte[] extendedData)
    {
        this(context, (Object[])null, extendedData);
    }

    /**
     * Constructor
     */
    public IpmFileCountryCodeXlationFailed(byte[] extendedData)
    {
        // Extended data only; the context and params are null.
        this((AContext[])null, (Object[])null, extendedData);
    }
}
