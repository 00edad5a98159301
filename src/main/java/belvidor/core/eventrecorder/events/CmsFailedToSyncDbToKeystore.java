/*
 * Defines the error record for a failure to sync the database to the keystore, filed under the
 * Certificate Manager support interface. It carries four categories: Error, DatabaseError,
 * OperationalIssue and LegacyEventLogEvent. Each shorter constructor forwards to the
 * three-argument one with null for what it omits, and that constructor alone calls AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.DatabaseError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class CmsFailedToSyncDbToKeystore extends AEventRecord {
   /**
    * Null here, so no parameter sources are passed to the base constructor for this event.
    */
   private final static Object[] PARAM_SOURCES = null;
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = 0xc0000518;
   /**
    * Derived from EVENT_ID by the inherited getLowWord, so it tracks any change to EVENT_ID.
    */
   public final static int SUPPORT_ID = getLowWord(EVENT_ID);

   public CmsFailedToSyncDbToKeystore() {
      this(null, null, null);
   }

   public CmsFailedToSyncDbToKeystore(AContext[] context, Object[] detail, byte[] data) {
      // Error is written with its package to avoid java.lang.Error, and a new four-entry category
      // array is built for each instance.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), DatabaseError.getInstance(),
           OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public CmsFailedToSyncDbToKeystore(AContext[] context, Object[] detail) {
      this(context, detail, null);
   }

   public CmsFailedToSyncDbToKeystore(Object[] detail) {
      // Calling this with a bare null does not compile, because it competes with the AContext[]
      // and byte[] single-argument overloads.
      this(null, detail, null);
   }

   public CmsFailedToSyncDbToKeystore(Object[] detail, byte[] data) {
      this(null, detail, data);
   }

   public CmsFailedToSyncDbToKeystore(AContext[] context) {
      this(context, null, null);
   }

   public CmsFailedToSyncDbToKeystore(AContext[] context, byte[] data) {
      this(context, null, data);
   }

   public CmsFailedToSyncDbToKeystore(byte[] data) {
      this(null, null, data);
   }
}
