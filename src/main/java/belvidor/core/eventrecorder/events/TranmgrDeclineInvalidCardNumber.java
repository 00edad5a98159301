/*
 * Builds the event record for a transaction-manager message declined with response code 14 after a
 * failed Luhn check. AEventRecord receives a fixed event id, a support id derived from it, three
 * categories and a list of five context classes. Those classes are looked up by name once, while
 * the class initializes. Constructors other than the three-argument one supply null for each
 * missing argument and delegate to it.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineInvalidCardNumber extends AEventRecord
{
   /**
    * Holds five Class entries and no Integer entries, in the order the superclass receives them.
    * Static initialization reaches this before the fields below have values, so each ternary calls
    * loadClass and stores the result. The class-qualified reads are what make the reference to
    * later-declared fields legal.
    */
   private static final Object[] PARAM_SOURCES = new Object[] { 
      TranmgrDeclineInvalidCardNumber.nodeContextClass != null ? TranmgrDeclineInvalidCardNumber.nodeContextClass : 
         (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
      TranmgrDeclineInvalidCardNumber.acquirerContextClass != null ? TranmgrDeclineInvalidCardNumber.acquirerContextClass : 
         (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
      TranmgrDeclineInvalidCardNumber.cardAcceptorContextClass != null ? TranmgrDeclineInvalidCardNumber.cardAcceptorContextClass : 
         (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
      TranmgrDeclineInvalidCardNumber.terminalContextClass != null ? TranmgrDeclineInvalidCardNumber.terminalContextClass : 
         (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
      TranmgrDeclineInvalidCardNumber.cardContextClass != null ? TranmgrDeclineInvalidCardNumber.cardContextClass : 
         (cardContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardContext"))
   };
      
   /**
    * Both this and CLOSES_SUPPORT_IDS reach the superclass as null.
    */
   private static final int[] CLOSES = null; 
      
   private static final int[] CLOSES_SUPPORT_IDS = null;
   
   private static final String SUPPORT_INTERFACE = "Transaction Manager";
   public static final int EVENT_ID = 0x8000139C;
   /**
    * Derived from EVENT_ID by AEventRecord.getLowWord.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   
   /**
    * Having no initializers, these fields keep the classes stored during the PARAM_SOURCES
    * initializer.
    */
   private static Class nodeContextClass;
   private static Class acquirerContextClass;
   private static Class cardAcceptorContextClass;
   private static Class terminalContextClass;
   private static Class cardContextClass;
   
   public TranmgrDeclineInvalidCardNumber()
   {
      this(null, null, null);
   }
   
   /**
    * Every instance gets its own three-entry category array of Warning, Declined and
    * LegacyEventLogEvent; the remaining arguments pass straight through.
    */
   public TranmgrDeclineInvalidCardNumber(AContext[] context, Object[] detail, byte[] rt)
   {
      super(
         EVENT_ID, 
         SUPPORT_INTERFACE,
         SUPPORT_ID,
         new ACategory[]
         {
            Warning.getInstance(),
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

   public TranmgrDeclineInvalidCardNumber(AContext[] context, Object[] detail)
   {
      this(context, detail, null);
   }

   public TranmgrDeclineInvalidCardNumber(Object[] detail)
   {
      this(null, detail, null);
   }
   
   public TranmgrDeclineInvalidCardNumber(Object[] detail, byte[] rt)
   {
      this(null, detail, rt);
   }
   
   public TranmgrDeclineInvalidCardNumber(AContext[] context)
   {
      this(context, null, null);
   }
   
   public TranmgrDeclineInvalidCardNumber(AContext[] context, byte[] rt)
   {
      this(context, null, rt);
   }
   
   public TranmgrDeclineInvalidCardNumber(byte[] rt)
   {
      this(null, null, rt);
   }   
   
   public String getTitle() 
   {
      return "Declined message with response code 14 (failed Luhn check)";
   }
   
   /**
    * Wraps the checked ClassNotFoundException in NoClassDefFoundError, which may be thrown from a
    * static initializer. If a context class is missing, this class fails to initialize.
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
