/*
 * Defines the Transaction Manager decline event for a card product that cannot be found, as a
 * fixed bundle of metadata handed to AEventRecord. Callers pick whichever constructor matches the
 * inputs they hold; each one fills the absent arguments with null and forwards to the
 * three-argument constructor, which alone calls super. The static fields are assigned only during
 * class initialization and are shared by all instances.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineCardProductNotFound extends AEventRecord {
   public TranmgrDeclineCardProductNotFound() {
      this((AContext[]) null, (Object[]) null, (byte[]) null);
   }

   /**
    * Fixed text that ignores the display parameters.
    */
   public String getTitle() {
      return "Declined message with response code 56 (no card product)";
   }

   /**
    * This is the only constructor that reaches the superclass, so changes to the categories or
    * parameter sources belong here alone.
    */
   public TranmgrDeclineCardProductNotFound(AContext[] context, Object[] displayParams,
         byte[] arrayParams) {
      super(EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
               Warning.getInstance(),
               Declined.getInstance(),
               LegacyEventLogEvent.getInstance() },
            context, displayParams, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
            arrayParams);
   }

   public TranmgrDeclineCardProductNotFound(AContext[] context, Object[] displayParams) {
      this(context, displayParams, (byte[])null);
   }

   public TranmgrDeclineCardProductNotFound(Object[] displayParams) {
      this((AContext[]) null, displayParams, (byte[])null);
   }

   public TranmgrDeclineCardProductNotFound(Object[] displayParams, byte[] arrayParams) {
      this((AContext[]) null, displayParams, arrayParams);
   }

   public TranmgrDeclineCardProductNotFound(AContext[] context) {
      this(context, (Object[]) null, (byte[]) null);
   }

   public TranmgrDeclineCardProductNotFound(AContext[] context, byte[] arrayParams) {
      this(context, (Object[]) null, arrayParams);
   }

   public TranmgrDeclineCardProductNotFound(byte[] arrayParams) {
      this((AContext[]) null, (Object[]) null, arrayParams);
   }

   /**
    * Converts the checked ClassNotFoundException into an Error so it can be thrown from a static
    * field initializer. Only the message carries over, not the original exception as cause.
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
    * A compile-time constant, so it can be used inside the super call and is inlined into classes
    * that reference it.
    */
   public static final int EVENT_ID = -2147478631;

   /**
    * Not a constant expression: it is computed during class initialization, after PARAM_SOURCES,
    * and is therefore set before any constructor runs.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
}
