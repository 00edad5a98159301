/*
 * Defines an event record for a start failure. It hands AEventRecord fixed identifiers, a
 * one-index parameter-source table and the categories Error, SoftwareError, OperationalIssue and
 * LegacyEventLogEvent. The six convenience constructors forward to the three-argument one and put
 * null in place of any omitted context, detail or data.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CmsCouldNotStart extends AEventRecord
{
    /**
     * Holds only the index 0; the trailing comma does not add a second element.
     */
    private static final Object[] PARAM_SOURCES = 
    {
    new Integer(0),
    };
    private static final int[] CLOSES = null; 
    private static final int[] CLOSES_SUPPORT_IDS = null; 
    public static final int EVENT_ID = -1073740523;
    /**
     * Derived by the inherited getLowWord from the constant EVENT_ID when the class initializes.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    private static final String SUPPORT_INTERFACE = "Certificate Manager";

    public CmsCouldNotStart()
    {
        this(null, null, null);
    }

    /**
     * The Error category is written with its full package name because the bare name Error would
     * resolve to java.lang.Error, which is imported implicitly. Importing the category class
     * instead would shadow java.lang.Error everywhere in this file.
     */
    public CmsCouldNotStart(AContext[] context, Object[] detail, byte[] data)
    {
        super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[]
                {
                belvidor.core.eventrecorder.categories.Error.getInstance(),
                SoftwareError.getInstance(),
                OperationalIssue.getInstance(),
                LegacyEventLogEvent.getInstance()
                },
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data
        );
    }

    public CmsCouldNotStart(AContext[] context, Object[] detail) {this(context, detail, null);}
    public CmsCouldNotStart(Object[] detail) {this(null, detail, null);}
    public CmsCouldNotStart(Object[] detail, byte[] data) {this(null, detail, data);}
    public CmsCouldNotStart(AContext[] context) {this(context, null, null);}
    public CmsCouldNotStart(AContext[] context, byte[] data) {this(context, null, data);}
    public CmsCouldNotStart(byte[] data) {this(null, null, data);}
}
