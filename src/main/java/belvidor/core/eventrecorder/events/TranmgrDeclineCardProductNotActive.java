/*
 * Describes one kind of recorded event, a Transaction Manager decline for a card product that is
 * not active, by passing fixed metadata to AEventRecord. Every constructor funnels into the
 * three-argument one, which hands the superclass the event and support ids, a fixed category list,
 * the caller's contexts, display parameters and byte parameters, and the static context-class
 * list. The static fields are built once during class initialization, in declaration order, before
 * any constructor can run.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineCardProductNotActive extends AEventRecord {
   public TranmgrDeclineCardProductNotActive() {
      this((AContext[]) null, (Object[]) null, (byte[]) null);
   }

   public String getTitle() {
      return "Declined message with response code 56 (card product not active)";
   }

   public TranmgrDeclineCardProductNotActive(AContext[] context, Object[] displayParams,
         byte[] arrayParams) {
      // The category array is built anew for each instance, and the superclass receives the
      // categories in the order listed here.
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

   public TranmgrDeclineCardProductNotActive(AContext[] context, Object[] displayParams) {
      this(context, displayParams, (byte[])null);
   }

   public TranmgrDeclineCardProductNotActive(Object[] displayParams) {
      this((AContext[]) null, displayParams, (byte[])null);
   }

   public TranmgrDeclineCardProductNotActive(Object[] displayParams, byte[] arrayParams) {
      this((AContext[]) null, displayParams, arrayParams);
   }

   /**
    * An AContext[] argument binds here rather than to the Object[] constructor because AContext[]
    * is the more specific type. A bare null would be ambiguous among the three one-array
    * constructors, which is why the delegating calls cast their nulls.
    */
   public TranmgrDeclineCardProductNotActive(AContext[] context) {
      this(context, (Object[]) null, (byte[]) null);
   }

   public TranmgrDeclineCardProductNotActive(AContext[] context, byte[] arrayParams) {
      this(context, (Object[]) null, arrayParams);
   }

   public TranmgrDeclineCardProductNotActive(byte[] arrayParams) {
      this((AContext[]) null, (Object[]) null, arrayParams);
   }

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
    * The five Class fields have no initializer and are still null when this array is built, so
    * each ternary always calls loadClass and stores the result. If a class is absent, the
    * NoClassDefFoundError escapes static initialization and this event class cannot be initialized
    * afterwards.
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

   public static final int EVENT_ID = -2147478630;

   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
}
