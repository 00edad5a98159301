/*
 * Builds the event record for a transaction-manager message declined with response code 30 for an
 * invalid expiry date. It supplies AEventRecord with a fixed event id, a support id derived from
 * it, four categories and five context classes as parameter sources. The context classes are
 * resolved by name once, during class initialization. Each shorter constructor passes null for the
 * arguments it omits into the three-argument constructor.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineInvalidExpiryDate extends AEventRecord
{
   /**
    * Five Class entries with no Integer entries, passed on in this order. While this runs, the
    * Class fields declared below are still null, so each ternary calls loadClass and assigns the
    * field. Qualifying the reads with the class name avoids a forward-reference compile error.
    */
   private static final Object[] PARAM_SOURCES = new Object[] { 
      TranmgrDeclineInvalidExpiryDate.nodeContextClass != null ? TranmgrDeclineInvalidExpiryDate.nodeContextClass : 
         (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
      TranmgrDeclineInvalidExpiryDate.acquirerContextClass != null ? TranmgrDeclineInvalidExpiryDate.acquirerContextClass : 
         (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
      TranmgrDeclineInvalidExpiryDate.cardAcceptorContextClass != null ? TranmgrDeclineInvalidExpiryDate.cardAcceptorContextClass : 
         (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
      TranmgrDeclineInvalidExpiryDate.terminalContextClass != null ? TranmgrDeclineInvalidExpiryDate.terminalContextClass : 
         (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
      TranmgrDeclineInvalidExpiryDate.cardContextClass != null ? TranmgrDeclineInvalidExpiryDate.cardContextClass : 
         (cardContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardContext"))
   };
      
   /**
    * Reaches the superclass as null, as does CLOSES_SUPPORT_IDS.
    */
   private static final int[] CLOSES = null; 
      
   private static final int[] CLOSES_SUPPORT_IDS = null;
   
   private static final String SUPPORT_INTERFACE = "Transaction Manager";
   public static final int EVENT_ID = 0x800013CE;
   /**
    * Computed from EVENT_ID with AEventRecord.getLowWord, so it tracks any change to EVENT_ID.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   
   /**
    * Declared without initializers, so the values set while building PARAM_SOURCES survive the
    * rest of static initialization.
    */
   private static Class nodeContextClass;
   private static Class acquirerContextClass;
   private static Class cardAcceptorContextClass;
   private static Class terminalContextClass;
   private static Class cardContextClass;
   
   public TranmgrDeclineInvalidExpiryDate()
   {
      this(null, null, null);
   }
   
   public TranmgrDeclineInvalidExpiryDate(AContext[] context, Object[] detail, byte[] rt)
   {
      // A new category array is made for each instance. Its order here is Warning,
      // OperationalIssue, Declined, LegacyEventLogEvent, with OperationalIssue ahead of Declined,
      // and it is passed as given. Context, detail and rt are forwarded unchanged.
      super(
         EVENT_ID, 
         SUPPORT_INTERFACE,
         SUPPORT_ID,
         new ACategory[]
         {
            Warning.getInstance(),
OperationalIssue.getInstance(),
Declined.getInstance(),
LegacyEventLogEvent.getInstance()
         },
         context, 
         detail, 
         PARAM_SOURCES, 
         CLOSES, 
         CLOSES_SUPPORT_IDS, 
         rt);
   }

   public TranmgrDeclineInvalidExpiryDate(AContext[] context, Object[] detail)
   {
      this(context, detail, null);
   }

   public TranmgrDeclineInvalidExpiryDate(Object[] detail)
   {
      this(null, detail, null);
   }
   
   public TranmgrDeclineInvalidExpiryDate(Object[] detail, byte[] rt)
   {
      this(null, detail, rt);
   }
   
   public TranmgrDeclineInvalidExpiryDate(AContext[] context)
   {
      this(context, null, null);
   }
   
   public TranmgrDeclineInvalidExpiryDate(AContext[] context, byte[] rt)
   {
      this(context, null, rt);
   }
   
   public TranmgrDeclineInvalidExpiryDate(byte[] rt)
   {
      this(null, null, rt);
   }   
   
   public String getTitle() 
   {
      return "Declined message with response code 30 (invalid expiry date)";
   }
   
   /**
    * Converts the checked ClassNotFoundException into NoClassDefFoundError so the call is allowed
    * inside static field initializers. A missing context class therefore makes initialization of
    * this class fail.
    */
   private static Class loadClass(String clazz)
   {
      try
      {
         return Class.forName(clazz);
      } 
      catch(ClassNotFoundException ex)
      {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }
}
