/*
 * Defines an event record for a failed key-pair generation. It gives AEventRecord fixed
 * identifiers, two parameter-source indices and the Error, SoftwareError and LegacyEventLogEvent
 * categories. The convenience constructors forward to the three-argument one and pass null for
 * anything they omit. getTitle returns fixed text that, unlike the CSR and remove-entry titles,
 * contains no '%1' token.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CmsFailedToGenerateKeypair extends AEventRecord
{
    /**
     * Holds indices 0 and 1, so the array length is 2.
     */
    private static final Object[] PARAM_SOURCES = 
    {
    new Integer(0),
    new Integer(1),
    };
    private static final int[] CLOSES = null; 
    private static final int[] CLOSES_SUPPORT_IDS = null; 
    public static final int EVENT_ID = -1073740508;
    public static final int SUPPORT_ID = getLowWord(EVENT_ID);
    
    private static final String SUPPORT_INTERFACE = "Certificate Manager";

    public CmsFailedToGenerateKeypair()
    {
        this(null, null, null);
    }

    /**
     * Error is given its full package name because the bare name would resolve to java.lang.Error.
     */
    public CmsFailedToGenerateKeypair(AContext[] context, Object[] detail, byte[] data)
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

    public CmsFailedToGenerateKeypair(AContext[] context, Object[] detail) {this(context, detail, null);}
    public CmsFailedToGenerateKeypair(Object[] detail) {this(null, detail, null);}
    public CmsFailedToGenerateKeypair(Object[] detail, byte[] data) {this(null, detail, data);}
    public CmsFailedToGenerateKeypair(AContext[] context) {this(context, null, null);}
    public CmsFailedToGenerateKeypair(AContext[] context, byte[] data) {this(context, null, data);}
    public CmsFailedToGenerateKeypair(byte[] data) {this(null, null, data);}

    /**
     * Ignores the record's context, detail and data, so every instance returns the same string.
     */
    public String getTitle()
    {
        return "Failed to generate keypair";
    }


}
