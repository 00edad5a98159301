/*
 * Defines the Transaction Manager decline event for a failed PIN change and hands its metadata to
 * AEventRecord. Each constructor replaces missing contexts, display parameters or byte parameters
 * with null and delegates to the three-argument form, which passes them on with the shared static
 * values. Class initialization resolves the five context classes before any instance can exist, so
 * a missing class stops the event from being created at all. It carries more categories than the
 * other declines in this package.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SoftwareError;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineChangePinFailed extends AEventRecord {
   public TranmgrDeclineChangePinFailed() {
      this((AContext[]) null, (Object[]) null, (byte[]) null);
   }

   public String getTitle() {
      return "Declined message with response code 96 (PIN change failed)";
   }

   public TranmgrDeclineChangePinFailed(AContext[] context, Object[] displayParams,
         byte[] arrayParams) {
      // There are five categories: SoftwareError and OperationalIssue are added to the Warning and
      // Declined pair, and they are passed in the order written.
      super(EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
               Warning.getInstance(),
               Declined.getInstance(),
               SoftwareError.getInstance(),
               OperationalIssue.getInstance(),
               LegacyEventLogEvent.getInstance() },
            context, displayParams, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
            arrayParams);
   }

   public TranmgrDeclineChangePinFailed(AContext[] context, Object[] displayParams) {
      this(context, displayParams, (byte[])null);
   }

   public TranmgrDeclineChangePinFailed(Object[] displayParams) {
      this((AContext[]) null, displayParams, (byte[])null);
   }

   public TranmgrDeclineChangePinFailed(Object[] displayParams, byte[] arrayParams) {
      this((AContext[]) null, displayParams, arrayParams);
   }

   public TranmgrDeclineChangePinFailed(AContext[] context) {
      this(context, (Object[]) null, (byte[]) null);
   }

   public TranmgrDeclineChangePinFailed(AContext[] context, byte[] arrayParams) {
      this(context, (Object[]) null, arrayParams);
   }

   public TranmgrDeclineChangePinFailed(byte[] arrayParams) {
      this((AContext[]) null, (Object[]) null, arrayParams);
   }

   /**
    * Wraps the checked lookup failure in an unchecked Error so the static initializer below can
    * use it directly. The message is kept but the cause is not.
    */
   private static Class loadClass(final String name) {
      try {
         return Class.forName(name);
      } catch (final ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   } 
   
   private static Class nodeContextClass;
   private static Class acquirerContextClass;
   private static Class cardAcceptorContextClass;
   private static Class terminalContextClass;
   private static Class cardContextClass;
   /**
    * Because the Class fields are declared without values just above, each ternary finds null and
    * loads the class. The array order fixes which context class sits at each index the superclass
    * receives.
    */
   private static final Object[] PARAM_SOURCES =
   {
      nodeContextClass != null ? nodeContextClass : (nodeContextClass=loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
      acquirerContextClass != null ? acquirerContextClass : (acquirerContextClass=loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
      cardAcceptorContextClass != null ? cardAcceptorContextClass : (cardAcceptorContextClass=loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
      terminalContextClass != null ? terminalContextClass : (terminalContextClass=loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
      cardContextClass != null ? cardContextClass : (cardContextClass=loadClass("belvidor.core.eventrecorder.contexts.CardContext"))
   };

   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   private static final String SUPPORT_INTERFACE = "Transaction Manager";

   /**
    * Inlined as a constant wherever it is referenced, so changing it requires recompiling the code
    * that uses it.
    */
   public static final int EVENT_ID = -2147478608;

   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
}
