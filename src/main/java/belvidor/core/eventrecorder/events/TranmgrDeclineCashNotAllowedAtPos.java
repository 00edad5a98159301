/*
 * Defines the Transaction Manager decline event for cash requested at a point of sale, packaging a
 * title, ids, categories and context classes for AEventRecord. Constructors differ only in which
 * of the contexts, display parameters and byte parameters they accept; omitted ones become null
 * before the three-argument constructor calls super. Unlike the card-product declines in this
 * package, the parameter-source list names four context classes and no card context.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineCashNotAllowedAtPos extends AEventRecord {
   public TranmgrDeclineCashNotAllowedAtPos() {
      this((AContext[]) null, (Object[]) null, (byte[]) null);
   }

   public String getTitle() {
      return "Declined message with response code 57 (no cash at POS)";
   }

   public TranmgrDeclineCashNotAllowedAtPos(AContext[] context, Object[] displayParams,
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

   public TranmgrDeclineCashNotAllowedAtPos(AContext[] context, Object[] displayParams) {
      this(context, displayParams, (byte[])null);
   }

   /**
    * This constructor is chosen only when the argument's static type is Object[] and not
    * AContext[]; an AContext[] variable resolves to the context constructor instead.
    */
   public TranmgrDeclineCashNotAllowedAtPos(Object[] displayParams) {
      this((AContext[]) null, displayParams, (byte[])null);
   }

   public TranmgrDeclineCashNotAllowedAtPos(Object[] displayParams, byte[] arrayParams) {
      this((AContext[]) null, displayParams, arrayParams);
   }

   public TranmgrDeclineCashNotAllowedAtPos(AContext[] context) {
      this(context, (Object[]) null, (byte[]) null);
   }

   public TranmgrDeclineCashNotAllowedAtPos(AContext[] context, byte[] arrayParams) {
      this(context, (Object[]) null, arrayParams);
   }

   public TranmgrDeclineCashNotAllowedAtPos(byte[] arrayParams) {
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
   /**
    * Built in declaration order after the four Class fields, which are still null at that point,
    * so loadClass runs once for each entry and fills the field.
    */
   private static final Object[] PARAM_SOURCES =
   {
      nodeContextClass != null ? nodeContextClass : (nodeContextClass=loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
      acquirerContextClass != null ? acquirerContextClass : (acquirerContextClass=loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
      cardAcceptorContextClass != null ? cardAcceptorContextClass : (cardAcceptorContextClass=loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
      terminalContextClass != null ? terminalContextClass : (terminalContextClass=loadClass("belvidor.core.eventrecorder.contexts.TerminalContext"))
   };

   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   private static final String SUPPORT_INTERFACE = "Transaction Manager";

   /**
    * Public and constant, so other code can read the id without creating an instance.
    */
   public static final int EVENT_ID = -2147478626;

   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
}
