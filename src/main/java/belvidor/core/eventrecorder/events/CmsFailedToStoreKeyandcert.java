/*
 * Defines the error record for a key and certificate entry that could not be stored. It is filed
 * under the Certificate Manager support interface with the Error, SoftwareError and
 * LegacyEventLogEvent categories. The six convenience constructors fill absent arguments with null
 * and forward to the three-argument constructor, which hands everything, together with the fixed
 * IDs and parameter sources, to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CmsFailedToStoreKeyandcert extends AEventRecord {
   /**
    * Parameter sources are the boxed indexes 0 to 2, shared by all instances.
    */
   private final static Object[] PARAM_SOURCES = { new Integer(0), new Integer(1), new Integer(2) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = 0xc0000528;
   /**
    * Taken from EVENT_ID through the inherited getLowWord at class initialization.
    */
   public final static int SUPPORT_ID = getLowWord(EVENT_ID);

   public CmsFailedToStoreKeyandcert() {
      this(null, null, null);
   }

   public CmsFailedToStoreKeyandcert(AContext[] context, Object[] detail, byte[] data) {
      // The package prefix keeps Error from resolving to java.lang.Error, and each instance
      // receives its own category array.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), SoftwareError.getInstance(),
           LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public CmsFailedToStoreKeyandcert(AContext[] context, Object[] detail) {
      this(context, detail, null);
   }

   public CmsFailedToStoreKeyandcert(Object[] detail) {
      this(null, detail, null);
   }

   public CmsFailedToStoreKeyandcert(Object[] detail, byte[] data) {
      this(null, detail, data);
   }

   public CmsFailedToStoreKeyandcert(AContext[] context) {
      // A context-only event is forwarded as (context, null, null).
      this(context, null, null);
   }

   public CmsFailedToStoreKeyandcert(AContext[] context, byte[] data) {
      this(context, null, data);
   }

   public CmsFailedToStoreKeyandcert(byte[] data) {
      this(null, null, data);
   }

   public String getTitle() {
      // The template's %1 placeholder is quoted and returned unchanged.
      return ("Failed to store key and certificate entry: '%1'");
   }
}
