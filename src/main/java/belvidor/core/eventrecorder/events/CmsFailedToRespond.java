/*
 * Defines the warning record for a response that could not be sent. It is filed under the
 * Certificate Manager support interface with the Warning, OperationalIssue and LegacyEventLogEvent
 * categories. Every shorter constructor forwards to the three-argument one, passing null for
 * whichever of context, detail or data it does not take. That constructor hands the fixed IDs,
 * categories and parameter sources to AEventRecord.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class CmsFailedToRespond extends AEventRecord {
   /**
    * This initializer runs before the endpointContextClass declaration, so the field is still null
    * here and the lookup always runs, storing the loaded Class back into the field. A failed
    * lookup surfaces as NoClassDefFoundError when the class is first initialized.
    */
   private final static Object[] PARAM_SOURCES = { ( (CmsFailedToRespond.endpointContextClass != null) ? CmsFailedToRespond.endpointContextClass : (endpointContextClass = classForName(
         "belvidor.core.eventrecorder.contexts.EndpointContext"))), new Integer(0) };
   private final static int[] CLOSES = null;
   private final static int[] CLOSES_SUPPORT_IDS = null;
   private final static String SUPPORT_INTERFACE = "Certificate Manager";
   public final static int EVENT_ID = 0x8000051b;
   /**
    * Computed from EVENT_ID by the inherited getLowWord, so changing EVENT_ID changes this too.
    */
   public final static int SUPPORT_ID = getLowWord(EVENT_ID);
   private static Class endpointContextClass;

   public CmsFailedToRespond() {
      this(null, null, null);
   }

   /**
    * A fresh category array is built for each instance, and context, detail and data may each be
    * null.
    */
   public CmsFailedToRespond(AContext[] context, Object[] detail, byte[] data) {
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(), OperationalIssue.getInstance(),
           LegacyEventLogEvent.getInstance() }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public CmsFailedToRespond(AContext[] context, Object[] detail) {
      this(context, detail, null);
   }

   public CmsFailedToRespond(Object[] detail) {
      this(null, detail, null);
   }

   public CmsFailedToRespond(Object[] detail, byte[] data) {
      this(null, detail, data);
   }

   public CmsFailedToRespond(AContext[] context) {
      this(context, null, null);
   }

   public CmsFailedToRespond(AContext[] context, byte[] data) {
      this(context, null, data);
   }

   public CmsFailedToRespond(byte[] data) {
      this(null, null, data);
   }

   public String getTitle() {
      // The template carries a %2 placeholder rather than %1, and this method substitutes nothing.
      return ("Failed to send response: %2");
   }

   /**
    * Converts the checked ClassNotFoundException into an unchecked error, which lets the lookup
    * run inside a static field initializer.
    */
   private static Class classForName(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
