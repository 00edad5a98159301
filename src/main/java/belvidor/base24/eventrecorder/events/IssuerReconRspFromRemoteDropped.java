/*
 * Defines a base24 event record classed as Warning and OperationalIssue, whose single parameter
 * source is the InterchangeContext class, loaded by name while the class initializes. Every
 * overload reduces to the three-argument constructor, which passes the fixed event id, its derived
 * support id, the categories and the null CLOSES tables to AEventRecord.
 */
package belvidor.base24.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * The ternary that builds PARAM_SOURCES assigns interchangeContextClass as it goes. Adding an
 * initializer to that later field would reset it to null after the assignment.
 */
public class IssuerReconRspFromRemoteDropped extends AEventRecord {

    /** (parameter sources)*/
    private static final Object[] PARAM_SOURCES = {(IssuerReconRspFromRemoteDropped.interchangeContextClass != null) ? IssuerReconRspFromRemoteDropped.interchangeContextClass : (IssuerReconRspFromRemoteDropped.interchangeContextClass =
                                                   classForName("belvidor.core.eventrecorder.contexts.InterchangeContext"))};

    private static final int[] CLOSES = null;

    private static final int[] CLOSES_SUPPORT_IDS = null;

    /** (support interface)*/
    private static final String SUPPORT_INTERFACE = "base24";

    /** (event id)*/
    public static final int EVENT_ID = -2147473634;

    /** (support id)*/
    public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

    /** (interchange context)*/
    private static Class interchangeContextClass;

    public IssuerReconRspFromRemoteDropped() {

        this(null, null, null);
    }

    public IssuerReconRspFromRemoteDropped(AContext[] contexts, Object[] params, byte[] cause) {

        // This is the sole superclass call. The overload IssuerReconRspFromRemoteDropped(params,
        // cause) reaches it as (null, params, cause), and the no-argument form sends three nulls.
        super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID,
                new ACategory[] {Warning.getInstance(), OperationalIssue.getInstance()},
                contexts, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, cause);
    }

    public IssuerReconRspFromRemoteDropped(AContext[] contexts, Object[] params) {

        this(contexts, params, null);
    }

    public IssuerReconRspFromRemoteDropped(Object[] params) {

        this(null, params, null);
    }

    public IssuerReconRspFromRemoteDropped(Object[] params, byte[] cause) {

        this(null, params, cause);
    }

    public IssuerReconRspFromRemoteDropped(AContext[] contexts) {

        this(contexts, null, null);
    }

    public IssuerReconRspFromRemoteDropped(AContext[] contexts, byte[] cause) {

        this(contexts, null, cause);
    }

    public IssuerReconRspFromRemoteDropped(byte[] cause) {

        this(null, null, cause);
    }

    private static Class classForName(String className) {

        try {
            // Any ClassNotFoundException becomes a NoClassDefFoundError. Being an Error, it
            // escapes the static initializer directly and leaves the class in an erroneous state,
            // so later uses fail too.
            return Class.forName(className);
        }
        catch (ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }
}
