/*
 * Defines the error record for a certificate entry that could not be stored. It is filed under the
 * Certificate Manager support interface with the Error, SoftwareError and LegacyEventLogEvent
 * categories. The shorter constructors replace each missing context, detail or data argument with
 * null and forward to the three-argument constructor, the only one that calls AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CmsFailedToStoreCertificate extends AEventRecord {
   /**
    * These boxed indexes 0 to 2 are shared, unchanged, by every instance as the parameter sources.
    */
   private final static Object[] PARAM_SOURCES = { new Integer(0), new Integer(1), new Integer(2) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = 0xc0000529;
   /**
    * Derived from EVENT_ID via the inherited getLowWord during class initialization.
    */
   public final static int SUPPORT_ID = getLowWord(EVENT_ID);

   public CmsFailedToStoreCertificate() {
      this(null, null, null);
   }

   public CmsFailedToStoreCertificate(AContext[] context, Object[] detail, byte[] data) {
      // Error carries its package so it is not taken as java.lang.Error, and the category array is
      // rebuilt for each instance.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SoftwareError.getInstance(),
           LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public CmsFailedToStoreCertificate(AContext[] context, Object[] detail) {
      // With both context and detail null, new CmsFailedToStoreCertificate(null, null) is
      // ambiguous against the other two-argument forms and needs a cast.
      this(context, detail, null);
   }

   public CmsFailedToStoreCertificate(Object[] detail) {
      this(null, detail, null);
   }

   public CmsFailedToStoreCertificate(Object[] detail, byte[] data) {
      this(null, detail, data);
   }

   public CmsFailedToStoreCertificate(AContext[] context) {
      this(context, null, null);
   }

   public CmsFailedToStoreCertificate(AContext[] context, byte[] data) {
      this(context, null, data);
   }

   public CmsFailedToStoreCertificate(byte[] data) {
      this(null, null, data);
   }

   public String getTitle() {
      // The quoted %1 placeholder is returned unsubstituted.
      return ("Failed to store certificate entry: '%1'");
   }
}
