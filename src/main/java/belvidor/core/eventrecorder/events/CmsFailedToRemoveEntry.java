/*
 * Defines an event record for an entry that could not be removed. It passes AEventRecord fixed
 * identifiers, three parameter-source indices and the Error, SoftwareError and LegacyEventLogEvent
 * categories. The shorter constructors forward to the three-argument one and use null for any
 * omitted context, detail or data. getTitle returns a template containing a '%1' token.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CmsFailedToRemoveEntry extends AEventRecord
{
    /**
     * Holds indices 0, 1 and 2 in order, so the array length is 3.
     */
    private static final Object[] PARAM_SOURCES = 
    {
    new Integer(0),
    new Integer(1),
    new Integer(2),
    };
    private static final int[] CLOSES = null; 
    private static final int[] CLOSES_SUPPORT_IDS = null; 
    public static final int EVENT_ID = -1073740500;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    private static final String SUPPORT_INTERFACE = "Certificate Manager";

    public CmsFailedToRemoveEntry()
    {
        this(null, null, null);
    }

    /**
     * The category named Error is written with its package name so it is not taken for
     * java.lang.Error.
     */
    public CmsFailedToRemoveEntry(AContext[] context, Object[] detail, byte[] data)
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

    public CmsFailedToRemoveEntry(AContext[] context, Object[] detail) {this(context, detail, null);}
    public CmsFailedToRemoveEntry(Object[] detail) {this(null, detail, null);}
    public CmsFailedToRemoveEntry(Object[] detail, byte[] data) {this(null, detail, data);}
    public CmsFailedToRemoveEntry(AContext[] context) {this(context, null, null);}
    public CmsFailedToRemoveEntry(AContext[] context, byte[] data) {this(context, null, data);}
    public CmsFailedToRemoveEntry(byte[] data) {this(null, null, data);}

    /**
     * The same literal is returned for every instance, whatever detail the record holds.
     */
    public String getTitle()
    {
        // The '%1' token is returned as written; this method does not substitute it.
        return "Failed to remove entry: '%1'";
    }


}
