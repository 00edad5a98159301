/*
 * Defines an event record for a host that could not be resolved. It is built on AEventRecord with
 * fixed identifiers and the Warning, OperationalIssue and LegacyEventLogEvent categories. Its
 * parameter-source table holds the single index 0. Each shorter constructor forwards to the
 * three-argument one and supplies null for whatever it omits. A record made with no arguments
 * therefore has null context, detail and data.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class CmsCouldNotResolveHost extends AEventRecord
{
    /**
     * The trailing comma after the one entry adds no element, so the array length is 1.
     */
    private static final Object[] PARAM_SOURCES = 
    {
    new Integer(0),
    };
    
    /**
     * Both closes lists are null, and the base constructor receives that null as is.
     */
    private static final int[] CLOSES = null; 
    private static final int[] CLOSES_SUPPORT_IDS = null; 
    public static final int EVENT_ID = -2147482343;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    private static final String SUPPORT_INTERFACE = "Certificate Manager";

    public CmsCouldNotResolveHost()
    {
        this(null, null, null);
    }

    /**
     * The category array is rebuilt for every record, so no two records share one.
     */
    public CmsCouldNotResolveHost(AContext[] context, Object[] detail, byte[] data)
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

    public CmsCouldNotResolveHost(AContext[] context, Object[] detail) {this(context, detail, null);}
    public CmsCouldNotResolveHost(Object[] detail) {this(null, detail, null);}
    public CmsCouldNotResolveHost(Object[] detail, byte[] data) {this(null, detail, data);}
    public CmsCouldNotResolveHost(AContext[] context) {this(context, null, null);}
    public CmsCouldNotResolveHost(AContext[] context, byte[] data) {this(context, null, data);}
    public CmsCouldNotResolveHost(byte[] data) {this(null, null, data);}
}
