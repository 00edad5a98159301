/*
 * Defines the error record for a local certificate that could not be retrieved. It is filed under
 * the Certificate Manager support interface with the Error, OperationalIssue and
 * LegacyEventLogEvent categories. Every shorter constructor delegates to the three-argument one
 * with null for the pieces it omits, so all instances carry the same fixed IDs and parameter
 * sources.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class CmsFailedToRetrieveLocalCertificate extends AEventRecord {
   /**
    * These are the boxed indexes 0, 1 and 2, handed to the base constructor as the parameter
    * sources.
    */
   private final static Object[] PARAM_SOURCES = { new Integer(0), new Integer(1), new Integer(2) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = 0xc0000522;
   /**
    * Computed from EVENT_ID by the inherited getLowWord, so it follows any change to EVENT_ID.
    */
   public final static int SUPPORT_ID = getLowWord(EVENT_ID);

   public CmsFailedToRetrieveLocalCertificate() {
      this(null, null, null);
   }

   public CmsFailedToRetrieveLocalCertificate(AContext[] context, Object[] detail, byte[] data) {
      // Error is written with its package, since the plain name would mean java.lang.Error.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(),
           LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public CmsFailedToRetrieveLocalCertificate(AContext[] context, Object[] detail) {
      this(context, detail, null);
   }

   public CmsFailedToRetrieveLocalCertificate(Object[] detail) {
      this(null, detail, null);
   }

   public CmsFailedToRetrieveLocalCertificate(Object[] detail, byte[] data) {
      this(null, detail, data);
   }

   public CmsFailedToRetrieveLocalCertificate(AContext[] context) {
      this(context, null, null);
   }

   public CmsFailedToRetrieveLocalCertificate(AContext[] context, byte[] data) {
      // This path passes detail as null, so an event built here carries context and raw data only.
      this(context, null, data);
   }

   public CmsFailedToRetrieveLocalCertificate(byte[] data) {
      this(null, null, data);
   }

   public String getTitle() {
      // Returns a fixed template with a quoted %1 placeholder that this method leaves as is.
      return ("Failed to retrieve local certificate: '%1'");
   }
}
