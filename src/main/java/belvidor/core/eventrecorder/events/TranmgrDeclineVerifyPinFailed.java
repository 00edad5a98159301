package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SoftwareError;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Event record for a decline with response code 96 after PIN verification failed. Every
 * constructor delegates to the three-argument form and passes null for whatever it omits.
 */
public class TranmgrDeclineVerifyPinFailed extends AEventRecord {
   public TranmgrDeclineVerifyPinFailed () {
      this (null, null, null);
   }

   public TranmgrDeclineVerifyPinFailed (AContext context[]) {
      this (context, null, null);
   }

   public TranmgrDeclineVerifyPinFailed (Object detail[]) {
      this (null, detail, null);
   }

   public TranmgrDeclineVerifyPinFailed (AContext context[], Object detail[]) {
      this (context, detail, null);
   }

   public TranmgrDeclineVerifyPinFailed (byte data[]) {
      this (null, null, data);
   }

   public TranmgrDeclineVerifyPinFailed (AContext context[], byte data[]) {
      this (context, null, data);
   }

   public TranmgrDeclineVerifyPinFailed (Object detail[], byte data[]) {
      this (null, detail, data);
   }

   public TranmgrDeclineVerifyPinFailed (AContext context[], Object detail[], byte data[]) {
      // A new category array is built for each record, so no two instances share one.
      super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
         Warning.getInstance (),
         Declined.getInstance (),
         SoftwareError.getInstance (),
         OperationalIssue.getInstance (),
         LegacyEventLogEvent.getInstance ()
      }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public String getTitle () {
      return "Declined message with response code 96 (PIN verification failed)";
   }

   /**
    * A constant initializer makes this a compile-time constant, which other classes copy in when
    * they compile. Changing it means recompiling them. SUPPORT_ID is computed when the class
    * initializes, so it is not copied in.
    */
   public static final int    EVENT_ID           = 0x800013B1;
   public static final int    SUPPORT_ID         = getLowWord(EVENT_ID);
   private static final String SUPPORT_INTERFACE = "Transaction Manager";

   /**
    * These holders must be declared above PARAM_SOURCES. It reads them, and a read placed before
    * the declaration is an illegal forward reference. They are still null when it runs, so each
    * ternary always calls loadClass.
    */
   private static Class nodeContextClass;
   private static Class acquirerContextClass;
   private static Class cardAcceptorContextClass;
   private static Class terminalContextClass;
   private static Class cardContextClass;

   /**
    * Five context classes and no Integer entries. The title has no placeholders.
    */
   private static final Object PARAM_SOURCES[] = {
      nodeContextClass        = (nodeContextClass        != null) ? nodeContextClass        : loadClass("belvidor.core.eventrecorder.contexts.NodeContext"),
      acquirerContextClass    = (acquirerContextClass    != null) ? acquirerContextClass    : loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext"),
      cardAcceptorContextClass= (cardAcceptorContextClass!= null) ? cardAcceptorContextClass: loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext"),
      terminalContextClass    = (terminalContextClass!= null) ? terminalContextClass: loadClass("belvidor.core.eventrecorder.contexts.TerminalContext"),
      cardContextClass    = (cardContextClass!= null) ? cardContextClass: loadClass("belvidor.core.eventrecorder.contexts.CardContext")
   };

   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   // Resolves a context class by name, turning a missing class into a linkage error
   private static Class loadClass (String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         // Being an Error, this leaves the static initializer unwrapped and marks the event class
         // as failed. Later uses of the class then throw as well.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
