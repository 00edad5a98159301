package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Warning for a discarded duplicate request. All constructors delegate to the three-argument form,
 * with nulls for the omitted parts.
 */
public class TranmgrDuplicateReq extends AEventRecord {
   public TranmgrDuplicateReq () {
      this (null, null, null);
   }

   public TranmgrDuplicateReq (AContext context[]) {
      this (context, null, null);
   }

   public TranmgrDuplicateReq (Object detail[]) {
      this (null, detail, null);
   }

   public TranmgrDuplicateReq (AContext context[], Object detail[]) {
      this (context, detail, null);
   }

   public TranmgrDuplicateReq (byte data[]) {
      this (null, null, data);
   }

   public TranmgrDuplicateReq (AContext context[], byte data[]) {
      this (context, null, data);
   }

   public TranmgrDuplicateReq (Object detail[], byte data[]) {
      this (null, detail, data);
   }

   public TranmgrDuplicateReq (AContext context[], Object detail[], byte data[]) {
      // A new category array is built for each record.
      super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
         Warning.getInstance(),
         LegacyEventLogEvent.getInstance ()
      }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public String getTitle () {
      return "Discarded duplicate request message";
   }

   public static final int    EVENT_ID           = 0x8000138F;
   /**
    * Computed during class initialization, before PARAM_SOURCES is built.
    */
   public static final int    SUPPORT_ID         = getLowWord(EVENT_ID);
   private static final String SUPPORT_INTERFACE = "Transaction Manager";

   private static Class nodeContextClass;

   /**
    * The Integer entries run 0, 1 in order of appearance and skip the class entry ahead of them.
    * Keep that sequence when adding entries.
    */
   private static final Object PARAM_SOURCES[] = {
      nodeContextClass     = (nodeContextClass     != null) ? nodeContextClass     : loadClass("belvidor.core.eventrecorder.contexts.NodeContext"),
      new Integer (0),
      new Integer (1)
   };

   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   // Resolves a context class by name, turning a missing class into a linkage error
   private static Class loadClass (String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         // Class.forName also initializes the named class, so failures in that class's own
         // initializer surface here as well.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
