/*
 * Builds the event record for a transaction-manager message declined as an invalid account-based
 * transaction. It passes AEventRecord a fixed event id, a support id derived from it, four
 * categories and an ordered list of parameter sources. Five context classes in that list are
 * loaded by name once, during class initialization. Each other constructor substitutes null for
 * any context, detail or rt argument it lacks and delegates to the three-argument constructor.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineInvalidAccountBasedTran extends AEventRecord
{
   /**
    * The list has seven entries: four context classes, Integer 0, the message context class and
    * Integer 1. Keep this order, because the superclass receives it as is. Each Class field is
    * still null when this initializer runs, so every ternary takes the loadClass branch and
    * assigns the field. The class-qualified reads avoid an illegal forward reference to fields
    * declared below.
    */
   private static final Object[] PARAM_SOURCES = new Object[] { 
      TranmgrDeclineInvalidAccountBasedTran.nodeContextClass != null ? TranmgrDeclineInvalidAccountBasedTran.nodeContextClass : 
         (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
      TranmgrDeclineInvalidAccountBasedTran.acquirerContextClass != null ? TranmgrDeclineInvalidAccountBasedTran.acquirerContextClass : 
         (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
      TranmgrDeclineInvalidAccountBasedTran.cardAcceptorContextClass != null ? TranmgrDeclineInvalidAccountBasedTran.cardAcceptorContextClass : 
         (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
      TranmgrDeclineInvalidAccountBasedTran.terminalContextClass != null ? TranmgrDeclineInvalidAccountBasedTran.terminalContextClass : 
         (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
      new Integer(0),
      TranmgrDeclineInvalidAccountBasedTran.messageContextClass != null ? TranmgrDeclineInvalidAccountBasedTran.messageContextClass : 
         (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext")),
      new Integer(1)
   };
      
   /**
    * Supplied as null to the superclass, like CLOSES_SUPPORT_IDS.
    */
   private static final int[] CLOSES = null; 
      
   private static final int[] CLOSES_SUPPORT_IDS = null;
   
   private static final String SUPPORT_INTERFACE = "Transaction Manager";
   public static final int EVENT_ID = 0x80001412;
   /**
    * Follows from EVENT_ID via AEventRecord.getLowWord and is not set on its own.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   
   /**
    * These are left uninitialized so the assignments made while building PARAM_SOURCES are not
    * overwritten afterwards.
    */
   private static Class nodeContextClass;
   private static Class acquirerContextClass;
   private static Class cardAcceptorContextClass;
   private static Class terminalContextClass;
   private static Class messageContextClass;
   
   public TranmgrDeclineInvalidAccountBasedTran()
   {
      this(null, null, null);
   }
   
   /**
    * The only constructor that calls super. It creates a fresh category array holding Warning,
    * Declined, OperationalIssue and LegacyEventLogEvent, and passes context, detail and rt through
    * untouched.
    */
   public TranmgrDeclineInvalidAccountBasedTran(AContext[] context, Object[] detail, byte[] rt)
   {
      super(
         EVENT_ID, 
         SUPPORT_INTERFACE,
         SUPPORT_ID,
         new ACategory[]
         {
            Warning.getInstance(),
Declined.getInstance(),
OperationalIssue.getInstance(),
LegacyEventLogEvent.getInstance()
         },
         context, 
         detail, 
         PARAM_SOURCES, 
         CLOSES, 
         CLOSES_SUPPORT_IDS, 
         rt);
   }

   public TranmgrDeclineInvalidAccountBasedTran(AContext[] context, Object[] detail)
   {
      this(context, detail, null);
   }

   public TranmgrDeclineInvalidAccountBasedTran(Object[] detail)
   {
      this(null, detail, null);
   }
   
   public TranmgrDeclineInvalidAccountBasedTran(Object[] detail, byte[] rt)
   {
      this(null, detail, rt);
   }
   
   public TranmgrDeclineInvalidAccountBasedTran(AContext[] context)
   {
      this(context, null, null);
   }
   
   public TranmgrDeclineInvalidAccountBasedTran(AContext[] context, byte[] rt)
   {
      this(context, null, rt);
   }
   
   public TranmgrDeclineInvalidAccountBasedTran(byte[] rt)
   {
      this(null, null, rt);
   }   
   
   public String getTitle() 
   {
      return "Declined message (invalid account-based transaction)";
   }
   
   /**
    * The checked ClassNotFoundException is turned into NoClassDefFoundError so that static field
    * initializers can call this method. A missing context class then makes class initialization
    * fail with that error.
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
