package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Warning record with no getTitle override.
 */
public class TranmgrEmvDataMissing extends AEventRecord {
   public TranmgrEmvDataMissing () {
      this (null, null, null);
   }

   public TranmgrEmvDataMissing (AContext context[]) {
      this (context, null, null);
   }

   public TranmgrEmvDataMissing (Object detail[]) {
      this (null, detail, null);
   }

   public TranmgrEmvDataMissing (AContext context[], Object detail[]) {
      this (context, detail, null);
   }

   public TranmgrEmvDataMissing (byte data[]) {
      this (null, null, data);
   }

   public TranmgrEmvDataMissing (AContext context[], byte data[]) {
      this (context, null, data);
   }

   public TranmgrEmvDataMissing (Object detail[], byte data[]) {
      this (null, detail, data);
   }

   public TranmgrEmvDataMissing (AContext context[], Object detail[], byte data[]) {
      super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
         Warning.getInstance(),
         LegacyEventLogEvent.getInstance ()
      }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public static final int    EVENT_ID           = 0x80000582;
   public static final int    SUPPORT_ID         = getLowWord(EVENT_ID);
   /**
    * This reports under "RealtimeSDK", unlike the other event classes here, which use "Transaction
    * Manager".
    */
   private static final String SUPPORT_INTERFACE = "RealtimeSDK";

   /**
    * Declared before PARAM_SOURCES, which reads it. A read before the declaration would not
    * compile.
    */
   private static Class nodeContextClass;

   /**
    * The NodeContext class comes first, then Integer 0.
    */
   private static final Object PARAM_SOURCES[] = {
      nodeContextClass     = (nodeContextClass     != null) ? nodeContextClass     : loadClass("belvidor.core.eventrecorder.contexts.NodeContext"),
      new Integer (0)
   };

   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   // Resolves a context class by name, turning a missing class into a linkage error
   private static Class loadClass (String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         // Only the message survives, because the ClassNotFoundException is not chained as the
         // cause.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
