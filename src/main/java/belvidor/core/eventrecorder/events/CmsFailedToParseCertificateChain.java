/*
 * Defines an event record for a certificate chain that could not be parsed. Its AEventRecord
 * constructor receives fixed identifiers, indices 0 and 1 as parameter sources, and the Error,
 * SoftwareError and LegacyEventLogEvent categories. The six shorter constructors forward to the
 * three-argument one and put null wherever an argument is left out. getTitle returns one fixed
 * string with no placeholder.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CmsFailedToParseCertificateChain extends AEventRecord
{
    /**
     * Holds two elements, 0 and 1; the trailing comma adds none.
     */
    private static final Object[] PARAM_SOURCES = 
    {
    new Integer(0),
    new Integer(1),
    };
    
    /**
     * Both closes lists are null when they reach the base constructor.
     */
    private static final int[] CLOSES = null; 
    private static final int[] CLOSES_SUPPORT_IDS = null; 
    public static final int EVENT_ID = -1073740506;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    private static final String SUPPORT_INTERFACE = "Certificate Manager";

    public CmsFailedToParseCertificateChain()
    {
        this(null, null, null);
    }

    /**
     * Error is fully qualified because the bare name would resolve to java.lang.Error.
     */
    public CmsFailedToParseCertificateChain(AContext[] context, Object[] detail, byte[] data)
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

    public CmsFailedToParseCertificateChain(AContext[] context, Object[] detail) {this(context, detail, null);}
    public CmsFailedToParseCertificateChain(Object[] detail) {this(null, detail, null);}
    public CmsFailedToParseCertificateChain(Object[] detail, byte[] data) {this(null, detail, data);}
    public CmsFailedToParseCertificateChain(AContext[] context) {this(context, null, null);}
    public CmsFailedToParseCertificateChain(AContext[] context, byte[] data) {this(context, null, data);}
    public CmsFailedToParseCertificateChain(byte[] data) {this(null, null, data);}

    /**
     * Returns a literal that does not depend on any state of the record.
     */
    public String getTitle()
    {
        return "Failed to parse certificate chain";
    }


}
