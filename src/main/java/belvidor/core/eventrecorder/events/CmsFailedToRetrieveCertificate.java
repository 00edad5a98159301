/*
 * Defines the error record for a certificate that could not be retrieved, filed under the
 * Certificate Manager support interface. All constructors end in the three-argument one, which
 * builds the category array and passes it to AEventRecord. The fixed event ID, support ID and
 * parameter sources go along with it, and any omitted context, detail or data is sent as null.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class CmsFailedToRetrieveCertificate extends AEventRecord {
   private final static Object[] PARAM_SOURCES = { new Integer(0), new Integer(1), new Integer(2) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = 0xc0000520;
   /**
    * Obtained from EVENT_ID through the inherited getLowWord, so it must not be edited on its own.
    */
   public final static int SUPPORT_ID = getLowWord(EVENT_ID);

   public CmsFailedToRetrieveCertificate() {
      // The no-argument form records the event with no context, no detail and no extra data.
      this(null, null, null);
   }

   public CmsFailedToRetrieveCertificate(AContext[] context, Object[] detail, byte[] data) {
      // Error is qualified by package to keep it apart from the implicitly imported
      // java.lang.Error.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(),
           OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public CmsFailedToRetrieveCertificate(AContext[] context, Object[] detail) {
      this(context, detail, null);
   }

   public CmsFailedToRetrieveCertificate(Object[] detail) {
      // A bare new CmsFailedToRetrieveCertificate(null) does not compile, because the Object[],
      // AContext[] and byte[] overloads all match and byte[] is unrelated to the other two.
      this(null, detail, null);
   }

   public CmsFailedToRetrieveCertificate(Object[] detail, byte[] data) {
      this(null, detail, data);
   }

   public CmsFailedToRetrieveCertificate(AContext[] context) {
      this(context, null, null);
   }

   public CmsFailedToRetrieveCertificate(AContext[] context, byte[] data) {
      this(context, null, data);
   }

   public CmsFailedToRetrieveCertificate(byte[] data) {
      this(null, null, data);
   }

   public String getTitle() {
      return ("Failed to retrieve certificate '%1'");
   }
}
