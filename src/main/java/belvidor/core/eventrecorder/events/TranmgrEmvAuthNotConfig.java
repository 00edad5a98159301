package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.AlertUserOfDecline;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * Decline record for EMV authentication that is not configured. It carries both Error and Declined
 * categories.
 */
public class TranmgrEmvAuthNotConfig extends AEventRecord {
   public TranmgrEmvAuthNotConfig () {
      this (null, null, null);
   }

   public TranmgrEmvAuthNotConfig (AContext context[]) {
      this (context, null, null);
   }

   public TranmgrEmvAuthNotConfig (Object detail[]) {
      this (null, detail, null);
   }

   public TranmgrEmvAuthNotConfig (AContext context[], Object detail[]) {
      this (context, detail, null);
   }

   public TranmgrEmvAuthNotConfig (byte data[]) {
      this (null, null, data);
   }

   public TranmgrEmvAuthNotConfig (AContext context[], byte data[]) {
      this (context, null, data);
   }

   public TranmgrEmvAuthNotConfig (Object detail[], byte data[]) {
      this (null, detail, data);
   }

   public TranmgrEmvAuthNotConfig (AContext context[], Object detail[], byte data[]) {
      // Qualified, because an unqualified Error means java.lang.Error.
      super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
         belvidor.core.eventrecorder.categories.Error.getInstance(),
         ConfigurationError.getInstance(),
         AlertUserOfDecline.getInstance(),
         Declined.getInstance(),
         LegacyEventLogEvent.getInstance ()
      }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public String getTitle () {
      // '%5' lines up with the fifth PARAM_SOURCES entry, the SinkNodeContext class.
      return "EMV authentication not configured for node '%5'";
   }

   public static final int    EVENT_ID           = 0xC00013CB;
   public static final int    SUPPORT_ID         = getLowWord(EVENT_ID);
   private static final String SUPPORT_INTERFACE = "Transaction Manager";

   /**
    * Must stay above PARAM_SOURCES, which reads it. It is null there, so loadClass always runs.
    */
   private static Class sinkNodeContextClass;

   /**
    * The four leading nulls hold the SinkNodeContext class in fifth place. Dropping one would
    * shift it away from '%5'. The trailing comma adds no element, so there are five entries.
    */
   private static final Object PARAM_SOURCES[] = {
      null,
      null,
      null,
      null,
      sinkNodeContextClass= (sinkNodeContextClass!= null) ? sinkNodeContextClass: loadClass("belvidor.core.eventrecorder.contexts.SinkNodeContext"),
   };

   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   // Resolves a context class by name, turning a missing class into a linkage error
   private static Class loadClass (String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
