/*
 * Defines the error record for a root certificate that could not be retrieved. It is filed under
 * the Certificate Manager support interface with the Error, OperationalIssue and
 * LegacyEventLogEvent categories. Each shorter constructor forwards to the three-argument one,
 * substituting null for the context, detail or data it omits. As a result, every instance shares
 * the same fixed IDs, categories and parameter sources.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class CmsFailedToRetrieveCaRootCertificate extends AEventRecord {
   /**
    * These are the boxed indexes 0, 1 and 2, passed unchanged to the base constructor as the
    * parameter sources of every instance.
    */
   private final static Object[] PARAM_SOURCES = { new Integer(0), new Integer(1), new Integer(2) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = 0xc0000523;
   /**
    * Derived from EVENT_ID by the inherited getLowWord during class initialization, so the two
    * stay in step.
    */
   public final static int SUPPORT_ID = getLowWord(EVENT_ID);

   public CmsFailedToRetrieveCaRootCertificate() {
      this(null, null, null);
   }

   public CmsFailedToRetrieveCaRootCertificate(AContext[] context, Object[] detail, byte[] data) {
      // Error is written with its package so it is not read as java.lang.Error, which Java imports
      // implicitly.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(),
           LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public CmsFailedToRetrieveCaRootCertificate(AContext[] context, Object[] detail) {
      this(context, detail, null);
   }

   public CmsFailedToRetrieveCaRootCertificate(Object[] detail) {
      this(null, detail, null);
   }

   public CmsFailedToRetrieveCaRootCertificate(Object[] detail, byte[] data) {
      this(null, detail, data);
   }

   public CmsFailedToRetrieveCaRootCertificate(AContext[] context) {
      this(context, null, null);
   }

   public CmsFailedToRetrieveCaRootCertificate(AContext[] context, byte[] data) {
      this(context, null, data);
   }

   public CmsFailedToRetrieveCaRootCertificate(byte[] data) {
      this(null, null, data);
   }

   public String getTitle() {
      // Returns a fixed template whose %1 placeholder is quoted, and nothing is substituted here.
      return ("Failed to retrieve root certificate: '%1'");
   }
}
