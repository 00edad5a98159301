/*
 * Defines the error record for a key and certificate pair that could not be retrieved, filed under
 * the Certificate Manager support interface. Each public constructor funnels into the
 * three-argument one, filling the parts it lacks with null. That constructor passes the fixed
 * event and support IDs, the Error, OperationalIssue and LegacyEventLogEvent categories and the
 * parameter sources to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class CmsFailedToRetrieveKeyandcert extends AEventRecord {
   private final static Object[] PARAM_SOURCES = { new Integer(0), new Integer(1), new Integer(2) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = 0xc0000521;
   /**
    * Taken from EVENT_ID by the inherited getLowWord at class initialization.
    */
   public final static int SUPPORT_ID = getLowWord(EVENT_ID);

   public CmsFailedToRetrieveKeyandcert() {
      this(null, null, null);
   }

   public CmsFailedToRetrieveKeyandcert(AContext[] context, Object[] detail, byte[] data) {
      // The package prefix on Error avoids a clash with java.lang.Error, and a new category array
      // is made for each instance.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(),
           LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public CmsFailedToRetrieveKeyandcert(AContext[] context, Object[] detail) {
      // Data defaults to null when only context and detail are given.
      this(context, detail, null);
   }

   public CmsFailedToRetrieveKeyandcert(Object[] detail) {
      // The caller must cast a null argument, since the Object[], AContext[] and byte[] forms are
      // otherwise ambiguous.
      this(null, detail, null);
   }

   public CmsFailedToRetrieveKeyandcert(Object[] detail, byte[] data) {
      this(null, detail, data);
   }

   public CmsFailedToRetrieveKeyandcert(AContext[] context) {
      this(context, null, null);
   }

   public CmsFailedToRetrieveKeyandcert(AContext[] context, byte[] data) {
      this(context, null, data);
   }

   public CmsFailedToRetrieveKeyandcert(byte[] data) {
      this(null, null, data);
   }

   public String getTitle() {
      // The %1 placeholder is returned quoted and is not filled in by this method.
      return ("Failed to retrieve key and certificate: '%1'");
   }
}
