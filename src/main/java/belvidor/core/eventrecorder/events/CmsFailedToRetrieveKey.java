/*
 * Defines the error record for a key that could not be retrieved, filed under the Certificate
 * Manager support interface with the Error, OperationalIssue and LegacyEventLogEvent categories.
 * The six shorter constructors supply null for whatever they omit and delegate to the
 * three-argument constructor. That constructor alone calls AEventRecord with the class's fixed IDs
 * and parameter sources.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class CmsFailedToRetrieveKey extends AEventRecord {
   /**
    * Parameter sources are the boxed indexes 0 to 2 and are shared by all instances of this
    * record.
    */
   private final static Object[] PARAM_SOURCES = { new Integer(0), new Integer(1), new Integer(2) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = 0xc0000535;
   /**
    * Derived from EVENT_ID via the inherited getLowWord, so only EVENT_ID needs changing to
    * renumber the event.
    */
   public final static int SUPPORT_ID = getLowWord(EVENT_ID);

   public CmsFailedToRetrieveKey() {
      this(null, null, null);
   }

   public CmsFailedToRetrieveKey(AContext[] context, Object[] detail, byte[] data) {
      // Java resolves the unqualified name Error to java.lang.Error, so the category class is
      // written with its package.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance(),
           LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public CmsFailedToRetrieveKey(AContext[] context, Object[] detail) {
      this(context, detail, null);
   }

   public CmsFailedToRetrieveKey(Object[] detail) {
      this(null, detail, null);
   }

   public CmsFailedToRetrieveKey(Object[] detail, byte[] data) {
      // For example, new CmsFailedToRetrieveKey(detail, data) arrives in the three-argument
      // constructor as (null, detail, data).
      this(null, detail, data);
   }

   public CmsFailedToRetrieveKey(AContext[] context) {
      this(context, null, null);
   }

   public CmsFailedToRetrieveKey(AContext[] context, byte[] data) {
      this(context, null, data);
   }

   public CmsFailedToRetrieveKey(byte[] data) {
      this(null, null, data);
   }

   public String getTitle() {
      return ("Failed to retrieve key '%1'");
   }
}
