/*
 * Defines the error record for a certificate chain that could not be stored. It is filed under the
 * Certificate Manager support interface with the Error, SoftwareError and LegacyEventLogEvent
 * categories. All shorter constructors pass null for the context, detail or data they omit and
 * delegate to the three-argument one, which supplies the fixed IDs and parameter sources to
 * AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CmsFailedToStoreCertificateChain extends AEventRecord {
   /**
    * The boxed indexes 0, 1 and 2 are passed to the base constructor as parameter sources for
    * every instance.
    */
   private final static Object[] PARAM_SOURCES = { new Integer(0), new Integer(1), new Integer(2) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = 0xc000052a;
   /**
    * Obtained from EVENT_ID by the inherited getLowWord, so the two always correspond.
    */
   public final static int SUPPORT_ID = getLowWord(EVENT_ID);

   public CmsFailedToStoreCertificateChain() {
      this(null, null, null);
   }

   public CmsFailedToStoreCertificateChain(AContext[] context, Object[] detail, byte[] data) {
      // Error is package-qualified to keep it apart from the implicitly imported java.lang.Error.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SoftwareError.getInstance(),
           LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public CmsFailedToStoreCertificateChain(AContext[] context, Object[] detail) {
      this(context, detail, null);
   }

   public CmsFailedToStoreCertificateChain(Object[] detail) {
      this(null, detail, null);
   }

   public CmsFailedToStoreCertificateChain(Object[] detail, byte[] data) {
      this(null, detail, data);
   }

   public CmsFailedToStoreCertificateChain(AContext[] context) {
      this(context, null, null);
   }

   public CmsFailedToStoreCertificateChain(AContext[] context, byte[] data) {
      this(context, null, data);
   }

   public CmsFailedToStoreCertificateChain(byte[] data) {
      // Only raw data is recorded here, with context and detail both sent as null.
      this(null, null, data);
   }

   public String getTitle() {
      // Returns a fixed template in which %1 stays quoted and unreplaced.
      return ("Failed to store certificate chain: '%1'");
   }
}
