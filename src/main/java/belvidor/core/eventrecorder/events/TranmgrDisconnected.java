package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.RemoteDisconnected;

/**
 * Error-level record for a lost node connection. The constructors fill omitted arguments with
 * null.
 */
public class TranmgrDisconnected extends AEventRecord {
   public TranmgrDisconnected () {
      this (null, null, null);
   }

   public TranmgrDisconnected (AContext context[]) {
      this (context, null, null);
   }

   public TranmgrDisconnected (Object detail[]) {
      this (null, detail, null);
   }

   public TranmgrDisconnected (AContext context[], Object detail[]) {
      this (context, detail, null);
   }

   public TranmgrDisconnected (byte data[]) {
      this (null, null, data);
   }

   public TranmgrDisconnected (AContext context[], byte data[]) {
      this (context, null, data);
   }

   public TranmgrDisconnected (Object detail[], byte data[]) {
      this (null, detail, data);
   }

   public TranmgrDisconnected (AContext context[], Object detail[], byte data[]) {
      // Qualified because a bare Error would resolve to java.lang.Error, which has no getInstance.
      super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
         belvidor.core.eventrecorder.categories.Error.getInstance (),
         OperationalIssue.getInstance (),
         RemoteDisconnected.getInstance(),
         LegacyEventLogEvent.getInstance ()
      }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public String getTitle () {
      return "Disconnected from node '%1'";
   }

   /**
    * Compile-time constant, so other classes copy this value in when they compile.
    */
   public static final int    EVENT_ID           = 0xC0001389;
   public static final int    SUPPORT_ID         = getLowWord(EVENT_ID);
   private static final String SUPPORT_INTERFACE = "Transaction Manager";

   /**
    * Declared before PARAM_SOURCES, which reads it. It is still null at that point.
    */
   private static Class nodeContextClass;

   /**
    * '%1' in the title lines up with the first entry, the NodeContext class, so keep that entry
    * first.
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
         // Only the message is carried over, and the ClassNotFoundException is not attached as the
         // cause.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
