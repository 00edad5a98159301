package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
* Event generated when the low queue size threshold of a
* transaction manager queue is crossed.
*/
public class TranmgrLowQueueThresholdCrossed extends AEventRecord
{
    // Private declarations.
    private static final Object[] PARAM_SOURCES=
        {
            new Integer (0),
        };

    /**
     * CLOSES holds one entry to match the one id in CLOSES_SUPPORT_IDS, and both arrays go to the
     * superclass together.
     */
    private static final int[] CLOSES = { -2147478542, };

    /**
     * Reading SUPPORT_ID here initialises TranmgrHighQueueThresholdCrossed during this class's own
     * static set-up, because that field comes from a method call rather than a compile-time
     * constant.
     */
    private static final int[] CLOSES_SUPPORT_IDS=
        {
            TranmgrHighQueueThresholdCrossed.SUPPORT_ID,
        };

    // Declaration of interface name
    private static final String SUPPORT_INTERFACE = "Transaction Manager";
    // Public declarations.
    public static final int      EVENT_ID       = 1073746931;
    /**
     * Computed from EVENT_ID when the class is initialised, so changing EVENT_ID also changes this
     * value.
     */
    public static final int      SUPPORT_ID     = AEventRecord.getLowWord(EVENT_ID);

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    */
    public TranmgrLowQueueThresholdCrossed()
    {
        // With no arguments the superclass receives null for context, details and
        // version-independent bytes.
        this (null, null, null);
    }

    /**
    * Constructs a 'TranmgrLowQueueThresholdCrossed' object, intialising
    * it with all values required for all data members of
    * this class and its base classes.
    *
    * @param context      The context in which this class is being instantiated.
    * @param details      The supporting details of this Event Record.
    * @param versionIndep The version independent details.
    */
    public TranmgrLowQueueThresholdCrossed(
        AContext[] context,
        Object[] details,
        byte[] versionIndep)
    {
        // Call the constructor in the superclass.
        super ( EVENT_ID,
                SUPPORT_INTERFACE,
                SUPPORT_ID,
                new ACategory[] { Informational.getInstance(), LegacyEventLogEvent.getInstance(), OperationalIssue.getInstance() },
                context,
                details,
                PARAM_SOURCES,
                CLOSES,
                CLOSES_SUPPORT_IDS,
                versionIndep
                 );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param context      The context in which this class is being instantiated.
    * @param details      The supporting details of this Event Record.
    */
    public TranmgrLowQueueThresholdCrossed(
        AContext[] context,
        Object[] details)
    {
        // Only the version-independent bytes are left out, as null.
        this ( context, details, null );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param details      The supporting details of this Event Record.
    */
    public TranmgrLowQueueThresholdCrossed(
        Object[] details)
    {
        // An AContext[] is also an Object[], so a context array picks the AContext[] overload
        // instead of this one. A bare null matches both the AContext[] and byte[] overloads and
        // must be cast.
        this ( null, details, null );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param details      The supporting details of this Event Record.
    * @param versionIndep The version independent details.
    */
    public TranmgrLowQueueThresholdCrossed(
        Object[] details,
        byte[] versionIndep)
    {
        this ( null, details, versionIndep );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param context      The context in which this class is being instantiated.
    */
    public TranmgrLowQueueThresholdCrossed(
        AContext[] context)
    {
        // Every overload ends in the three-argument constructor, so categories, sources and closes
        // are the same however the record is built.
        this ( context, null, null );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param context      The context in which this class is being instantiated.
    * @param versionIndep The version independent details.
    */
    public TranmgrLowQueueThresholdCrossed(
        AContext[] context,
        byte[] versionIndep)
    {
        this ( context, null, versionIndep );
    }

    /**
    * Constructor, using the values in this class's constants to
    * initialise the Event record's equivalent values.
    *
    * @param versionIndep The version independent details.
    */
    public TranmgrLowQueueThresholdCrossed(
        byte[] versionIndep)
    {
        this ( null, null, versionIndep );
    }

	
} // End of class 'TranmgrLowQueueThresholdCrossed'.
