/*
 * Defines the Transaction Manager decline event raised when the requested functionality is not
 * supported. AEventRecord receives the ids, a category list that includes ConfigurationError, and
 * a parameter-source array. That array holds four context classes followed by an Integer rather
 * than a fifth class. All constructors delegate to the three-argument form, supplying null for any
 * input the caller omits. Class initialization builds the static values once, in declaration
 * order.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineCmsFunctionalityNotSupported extends AEventRecord {
   public TranmgrDeclineCmsFunctionalityNotSupported() {
      this((AContext[]) null, (Object[]) null, (byte[]) null);
   }

   public TranmgrDeclineCmsFunctionalityNotSupported(AContext[] context, Object[] displayParams,
         byte[] arrayParams) {
      // ConfigurationError sits between Warning and Declined, so its position in this order
      // differs from the other categories.
      super(EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
               Warning.getInstance(),
               ConfigurationError.getInstance(),
               Declined.getInstance(),
               LegacyEventLogEvent.getInstance() },
            context, displayParams, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
            arrayParams);
   }

   public TranmgrDeclineCmsFunctionalityNotSupported(AContext[] context, Object[] displayParams) {
      this(context, displayParams, (byte[])null);
   }

   public TranmgrDeclineCmsFunctionalityNotSupported(Object[] displayParams) {
      this((AContext[]) null, displayParams, (byte[])null);
   }

   public TranmgrDeclineCmsFunctionalityNotSupported(Object[] displayParams, byte[] arrayParams) {
      this((AContext[]) null, displayParams, arrayParams);
   }

   public TranmgrDeclineCmsFunctionalityNotSupported(AContext[] context) {
      this(context, (Object[]) null, (byte[]) null);
   }

   public TranmgrDeclineCmsFunctionalityNotSupported(AContext[] context, byte[] arrayParams) {
      this(context, (Object[]) null, arrayParams);
   }

   /**
    * Only byte parameters are given; the context and display parameters reach the superclass as
    * null.
    */
   public TranmgrDeclineCmsFunctionalityNotSupported(byte[] arrayParams) {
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
    * The element type is Object so the array can hold both Class objects and the trailing Integer
    * 0. The four Class fields are still null here, so every Class entry comes from loadClass. new
    * Integer always creates a distinct object rather than a cached box.
    */
   private static final Object[] PARAM_SOURCES =
   {
      nodeContextClass != null ? nodeContextClass : (nodeContextClass=loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
      acquirerContextClass != null ? acquirerContextClass : (acquirerContextClass=loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
      cardAcceptorContextClass != null ? cardAcceptorContextClass : (cardAcceptorContextClass=loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
      terminalContextClass != null ? terminalContextClass : (terminalContextClass=loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
      new Integer(0)
   };

   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   private static final String SUPPORT_INTERFACE = "Transaction Manager";

   /**
    * A compile-time constant, readable in the super call before the instance exists and inlined
    * into code that refers to it.
    */
   public static final int EVENT_ID = -2147478572;

   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
}
