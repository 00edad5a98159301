/*
 * Defines an event record for a failure to build an ordered certificate chain. It gives
 * AEventRecord fixed identifiers, one parameter-source index and the categories Error,
 * SoftwareError and LegacyEventLogEvent. The shorter constructors all forward to the
 * three-argument one and fill any omitted context, detail or data with null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CmsFailedToConstructOrderedCertificateChain extends AEventRecord
{
    /**
     * Holds only the index 0, so the array length is 1.
     */
    private static final Object[] PARAM_SOURCES = 
    {
    new Integer(0),
    };
    /**
     * Null is passed for both closes lists.
     */
    private static final int[] CLOSES = null; 
    private static final int[] CLOSES_SUPPORT_IDS = null; 
    public static final int EVENT_ID = -1073740501;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    private static final String SUPPORT_INTERFACE = "Certificate Manager";

    public CmsFailedToConstructOrderedCertificateChain()
    {
        this(null, null, null);
    }

    /**
     * Error carries its package name so it does not resolve to java.lang.Error. None of the
     * imports brings the category class in under its short name.
     */
    public CmsFailedToConstructOrderedCertificateChain(AContext[] context, Object[] detail, byte[] data)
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

    /**
     * Leaves only data unset, so it reaches the base constructor as null.
     */
    public CmsFailedToConstructOrderedCertificateChain(AContext[] context, Object[] detail) {this(context, detail, null);}
    public CmsFailedToConstructOrderedCertificateChain(Object[] detail) {this(null, detail, null);}
    public CmsFailedToConstructOrderedCertificateChain(Object[] detail, byte[] data) {this(null, detail, data);}
    public CmsFailedToConstructOrderedCertificateChain(AContext[] context) {this(context, null, null);}
    public CmsFailedToConstructOrderedCertificateChain(AContext[] context, byte[] data) {this(context, null, data);}
    public CmsFailedToConstructOrderedCertificateChain(byte[] data) {this(null, null, data);}
}
