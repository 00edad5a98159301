/*
 * Defines an event record for a failed CSR generation. Its AEventRecord constructor gets fixed
 * identifiers, three parameter-source indices and the Error, SoftwareError and LegacyEventLogEvent
 * categories. Shorter constructors forward to the three-argument one and use null for any omitted
 * argument. getTitle returns a fixed template string.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CmsFailedToGenerateCsr extends AEventRecord
{
    /**
     * Holds indices 0, 1 and 2 in order, so the array has three elements.
     */
    private static final Object[] PARAM_SOURCES = 
    {
    new Integer(0),
    new Integer(1),
    new Integer(2),
    };
    private static final int[] CLOSES = null; 
    private static final int[] CLOSES_SUPPORT_IDS = null; 
    public static final int EVENT_ID = -1073740507;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    private static final String SUPPORT_INTERFACE = "Certificate Manager";

    public CmsFailedToGenerateCsr()
    {
        this(null, null, null);
    }

    /**
     * The Error category is fully qualified because the bare name would mean java.lang.Error here.
     */
    public CmsFailedToGenerateCsr(AContext[] context, Object[] detail, byte[] data)
    {
        super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[]
                {
                belvidor.core.eventrecorder.categories.Error.getInstance(),
                SoftwareError.getInstance(),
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

    public CmsFailedToGenerateCsr(AContext[] context, Object[] detail) {this(context, detail, null);}
    public CmsFailedToGenerateCsr(Object[] detail) {this(null, detail, null);}
    public CmsFailedToGenerateCsr(Object[] detail, byte[] data) {this(null, detail, data);}
    public CmsFailedToGenerateCsr(AContext[] context) {this(context, null, null);}
    public CmsFailedToGenerateCsr(AContext[] context, byte[] data) {this(context, null, data);}
    public CmsFailedToGenerateCsr(byte[] data) {this(null, null, data);}

    /**
     * Returns the same literal for every instance, whatever context, detail or data the record
     * holds.
     */
    public String getTitle()
    {
        // The '%1' token is returned unchanged; nothing in this method fills it in.
        return "Failed to generate CSR for '%1'";
    }


}
