/*
 * Defines an event record for a failed reinitialization. It gives AEventRecord fixed identifiers
 * and four categories: Warning, SoftwareError, OperationalIssue and LegacyEventLogEvent. It has no
 * parameter-source table and no closes lists, so null is passed for all three. The six short
 * constructors forward to the three-argument one and pass null for any context, detail or data
 * they leave out.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SoftwareError;
import belvidor.core.eventrecorder.categories.Warning;

public class CmsCouldNotReinitialize extends AEventRecord
{
    /**
     * Unlike most of the sibling records, this one sends null straight to the base constructor as
     * its parameter sources.
     */
    private static final Object[] PARAM_SOURCES = null;
    private static final int[] CLOSES = null; 
    private static final int[] CLOSES_SUPPORT_IDS = null; 
    public static final int EVENT_ID = -2147482345;
    /**
     * Set at class initialization by the inherited getLowWord from the constant EVENT_ID.
     */
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    private static final String SUPPORT_INTERFACE = "Certificate Manager";

    public CmsCouldNotReinitialize()
    {
        this(null, null, null);
    }

    /**
     * The base constructor receives the categories in the order listed, with Warning first.
     */
    public CmsCouldNotReinitialize(AContext[] context, Object[] detail, byte[] data)
    {
        super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[]
                {
                Warning.getInstance(),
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

    /**
     * Leaves out only the raw data, so data reaches the base constructor as null.
     */
    public CmsCouldNotReinitialize(AContext[] context, Object[] detail) {this(context, detail, null);}
    public CmsCouldNotReinitialize(Object[] detail) {this(null, detail, null);}
    public CmsCouldNotReinitialize(Object[] detail, byte[] data) {this(null, detail, data);}
    public CmsCouldNotReinitialize(AContext[] context) {this(context, null, null);}
    public CmsCouldNotReinitialize(AContext[] context, byte[] data) {this(context, null, data);}
    public CmsCouldNotReinitialize(byte[] data) {this(null, null, data);}
}
