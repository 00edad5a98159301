/*
 * Defines an event record for a certificate that could not be parsed. It feeds AEventRecord fixed
 * identifiers, a two-index parameter-source table and the Error, SoftwareError and
 * LegacyEventLogEvent categories. Each shorter constructor forwards to the three-argument one and
 * supplies null for any missing context, detail or data. getTitle returns a fixed string with no
 * placeholder.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CmsFailedToParseCertificate extends AEventRecord
{
    /**
     * Holds indices 0 and 1, in that order.
     */
    private static final Object[] PARAM_SOURCES = 
    {
    new Integer(0),
    new Integer(1),
    };
    private static final int[] CLOSES = null; 
    private static final int[] CLOSES_SUPPORT_IDS = null; 
    public static final int EVENT_ID = -1073740505;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    private static final String SUPPORT_INTERFACE = "Certificate Manager";

    public CmsFailedToParseCertificate()
    {
        this(null, null, null);
    }

    /**
     * The full package name keeps Error from meaning java.lang.Error in this file.
     */
    public CmsFailedToParseCertificate(AContext[] context, Object[] detail, byte[] data)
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

    public CmsFailedToParseCertificate(AContext[] context, Object[] detail) {this(context, detail, null);}
    public CmsFailedToParseCertificate(Object[] detail) {this(null, detail, null);}
    public CmsFailedToParseCertificate(Object[] detail, byte[] data) {this(null, detail, data);}
    public CmsFailedToParseCertificate(AContext[] context) {this(context, null, null);}
    public CmsFailedToParseCertificate(AContext[] context, byte[] data) {this(context, null, data);}
    public CmsFailedToParseCertificate(byte[] data) {this(null, null, data);}

    /**
     * Gives the same text for every instance, independent of the detail values passed in.
     */
    public String getTitle()
    {
        return "Failed to parse certificate";
    }


}
