/*
 * Defines the Warning and OperationalIssue event raised when loading the fleet card total groups
 * fails, under the "visabase12" support interface. Its single parameter source is the
 * ExceptionContext class, not an Integer. Every constructor ends in the three-argument one, which
 * passes the class constants to AEventRecord with null standing for any omitted argument.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.ExceptionContext;

/**
 * Loading the fleet card total groups failed.
 */
public class LoadingFleetCardTotalGroupsFailed extends belvidor.core.eventrecorder.AEventRecord {
    /**
     * One context class entry, ExceptionContext, forwarded to the base constructor beside whatever
     * context array the caller provides.
     */
    private static final Object[] PARAM_SOURCES = new Object[] {
            ExceptionContext.class
    };

    private static final int[] CLOSES = null;

    /**
     * Null closure arrays are passed through unchanged.
     */
    private static final int[] CLOSES_SUPPORT_IDS = null;

    private static final String SUPPORT_INTERFACE = "visabase12";

    public static final int EVENT_ID = -2147473571;

    /**
     * Computed from EVENT_ID with AEventRecord.getLowWord during class initialisation.
     */
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    public LoadingFleetCardTotalGroupsFailed() {
        this(/* context= */null, /* parameters= */null, /* data= */null);
    }

    public LoadingFleetCardTotalGroupsFailed(AContext[] context, Object[] parameters, byte[] data) {
        // All overloads converge here; a new category array is built on each call.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(), }, context, parameters, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
                data);
    }

    public LoadingFleetCardTotalGroupsFailed(AContext[] context, Object[] parameters) {
        this(context, parameters, /* data= */null);
    }

    public LoadingFleetCardTotalGroupsFailed(Object[] parameters) {
        this(/* context= */null, parameters, /* data= */null);
    }

    public LoadingFleetCardTotalGroupsFailed(Object[] parameters, byte[] data) {
        this(/* context= */null, parameters, data);
    }

    public LoadingFleetCardTotalGroupsFailed(AContext[] context) {
        // Context only: parameters and data are both sent as null.
        this(context, /* parameters= */null, /* data= */null);
    }

    public LoadingFleetCardTotalGroupsFailed(AContext[] context, byte[] data) {
        this(context, /* parameters= */null, data);
    }

    public LoadingFleetCardTotalGroupsFailed(byte[] data) {
        this(/* context= */null, /* parameters= */null, data);
    }
}
