/*
 * Builds the event record for a transaction-manager message declined with response code 92 for
 * institution routing, handing AEventRecord a fixed event id, support id, four categories and an
 * ordered list of parameter sources. The context classes in that list are resolved by name once,
 * while the class initializes. Each other constructor fills the omitted context, detail or rt
 * argument with null and ends in the three-argument constructor.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

public class TranmgrDeclineInstitutionRoutingError extends AEventRecord
{
   /**
    * This runs during static initialization, before the Class fields below hold anything, so each
    * ternary finds null and calls loadClass, which also stores the result. Reading the fields
    * through the class name is what lets this initializer use fields declared further down. The
    * four Class entries and the two Integer entries go to the superclass in this exact order.
    */
   private static final Object[] PARAM_SOURCES = new Object[] { 
      TranmgrDeclineInstitutionRoutingError.nodeContextClass != null ? TranmgrDeclineInstitutionRoutingError.nodeContextClass : 
         (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
      TranmgrDeclineInstitutionRoutingError.acquirerContextClass != null ? TranmgrDeclineInstitutionRoutingError.acquirerContextClass : 
         (acquirerContextClass = loadClass("belvidor.core.eventrecorder.contexts.AcquirerContext")),
      TranmgrDeclineInstitutionRoutingError.cardAcceptorContextClass != null ? TranmgrDeclineInstitutionRoutingError.cardAcceptorContextClass : 
         (cardAcceptorContextClass = loadClass("belvidor.core.eventrecorder.contexts.CardAcceptorContext")),
      TranmgrDeclineInstitutionRoutingError.terminalContextClass != null ? TranmgrDeclineInstitutionRoutingError.terminalContextClass : 
         (terminalContextClass = loadClass("belvidor.core.eventrecorder.contexts.TerminalContext")),
      new Integer(0),
      new Integer(1)
   };
      
   /**
    * Handed to the superclass as null, the same as CLOSES_SUPPORT_IDS.
    */
   private static final int[] CLOSES = null; 
      
   private static final int[] CLOSES_SUPPORT_IDS = null;
   
   private static final String SUPPORT_INTERFACE = "Transaction Manager";
   public static final int EVENT_ID = 0x80001396;
   /**
    * Derived from EVENT_ID through AEventRecord.getLowWord, so changing EVENT_ID also changes this
    * value.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
   
   /**
    * These have no initializers, so they keep the values assigned while PARAM_SOURCES was built
    * and are not reset to null.
    */
   private static Class nodeContextClass;
   private static Class acquirerContextClass;
   private static Class cardAcceptorContextClass;
   private static Class terminalContextClass;
   
   public TranmgrDeclineInstitutionRoutingError()
   {
      this(null, null, null);
   }
   
   /**
    * Builds a new four-entry category array on every call and forwards context, detail and rt
    * unchanged to AEventRecord.
    */
   public TranmgrDeclineInstitutionRoutingError(AContext[] context, Object[] detail, byte[] rt)
   {
      super(
         EVENT_ID, 
         SUPPORT_INTERFACE,
         SUPPORT_ID,
         new ACategory[]
         {
            Warning.getInstance(),
Declined.getInstance(),
ConfigurationError.getInstance(),
LegacyEventLogEvent.getInstance()
         },
         context, 
         detail, 
         PARAM_SOURCES, 
         CLOSES, 
         CLOSES_SUPPORT_IDS, 
         rt);
   }

   public TranmgrDeclineInstitutionRoutingError(AContext[] context, Object[] detail)
   {
      this(context, detail, null);
   }

   public TranmgrDeclineInstitutionRoutingError(Object[] detail)
   {
      this(null, detail, null);
   }
   
   public TranmgrDeclineInstitutionRoutingError(Object[] detail, byte[] rt)
   {
      this(null, detail, rt);
   }
   
   public TranmgrDeclineInstitutionRoutingError(AContext[] context)
   {
      this(context, null, null);
   }
   
   public TranmgrDeclineInstitutionRoutingError(AContext[] context, byte[] rt)
   {
      this(context, null, rt);
   }
   
   public TranmgrDeclineInstitutionRoutingError(byte[] rt)
   {
      this(null, null, rt);
   }   
   
   public String getTitle() 
   {
      return "Declined message with response code 92 (routing per institution)";
   }
   
   /**
    * ClassNotFoundException is checked and cannot leave a static initializer, so it is rethrown as
    * NoClassDefFoundError. Because that is an Error, class initialization fails with it directly,
    * and later uses of the class also fail.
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
