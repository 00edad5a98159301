/*
 * Defines an event record for an entry that was not found. It passes AEventRecord fixed
 * identifiers, the Warning, OperationalIssue and LegacyEventLogEvent categories and a two-index
 * parameter-source table. Every constructor ends in the three-argument form, with null standing in
 * for any argument that a shorter overload leaves out.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class CmsEntryNotFound extends AEventRecord
{
    /**
     * Holds indices 0 and 1, in that order; the trailing comma does not add a third element.
     */
    private static final Object[] PARAM_SOURCES = 
    {
    new Integer(0),
    new Integer(1),
    };
    private static final int[] CLOSES = null; 
    private static final int[] CLOSES_SUPPORT_IDS = null; 
    public static final int EVENT_ID = -2147482338;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    private static final String SUPPORT_INTERFACE = "Certificate Manager";

    /**
     * Same as passing null for context, detail and data.
     */
    public CmsEntryNotFound()
    {
        this(null, null, null);
    }

    public CmsEntryNotFound(AContext[] context, Object[] detail, byte[] data)
    {
        super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[]
                {
                Warning.getInstance(),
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

    /**
     * Leaves out only the raw data, which reaches the base constructor as null.
     */
    public CmsEntryNotFound(AContext[] context, Object[] detail) {this(context, detail, null);}
    public CmsEntryNotFound(Object[] detail) {this(null, detail, null);}
    public CmsEntryNotFound(Object[] detail, byte[] data) {this(null, detail, data);}
    public CmsEntryNotFound(AContext[] context) {this(context, null, null);}
    public CmsEntryNotFound(AContext[] context, byte[] data) {this(context, null, data);}
    public CmsEntryNotFound(byte[] data) {this(null, null, data);}
}
