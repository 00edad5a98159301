package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Unlike its siblings, the caller names the support interface, so there is no SUPPORT_INTERFACE
 * constant and no no-argument constructor. Its param sources are two context classes followed by
 * the boxed values 0 and 1, in that order.
 */
public class UnableToSendTransactionSpecificDataTlvToTranMgr extends AEventRecord {
   // initializes all $PARAM_SOURCES values...
   private static final Object[] _param_sources = {
      (UnableToSendTransactionSpecificDataTlvToTranMgr.interchangeContextClass != null ? UnableToSendTransactionSpecificDataTlvToTranMgr.interchangeContextClass : (UnableToSendTransactionSpecificDataTlvToTranMgr.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))),
      (UnableToSendTransactionSpecificDataTlvToTranMgr.exceptionContextClass != null ? UnableToSendTransactionSpecificDataTlvToTranMgr.exceptionContextClass : (UnableToSendTransactionSpecificDataTlvToTranMgr.exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext"))),

      // replacement values...
      new Integer(0),
      new Integer(1)
   };


   // no close lists for the AEventRecord() constructor...
   private static final int[] _closes = null;
   private static final int[] _closes_support_ids = null;

   

   /**
    * A compile-time constant, so it is copied into callers at compile time. In hex it is
    * 0xC0002760.
    */
   public static final int EVENT_ID = -1073731744;
      

   /**
    * The low 16 bits of EVENT_ID are 0x2760, 10080.
    */
   public static final int SUPPORT_ID = getLowWord(EVENT_ID);


   private static Class interchangeContextClass;


   /**
    * Has no initializer, like interchangeContextClass. An explicit "= null" would run after
    * _param_sources and clear the cached class.
    */
   private static Class exceptionContextClass;


   /** Intialize a UnableToSendTransactionSpecificDataTlvToTranMgr event
    * 
    * @param support_interface the name of the interface originating the
    * event.
	 * 
	 * @param context The context objects that describe the circumstances
	 * under which this event occurred. The context objects are context
	 * dependent upon the support interface that recorded the event, the
	 * support component that was running at the time, and the code path
	 * before the event was recorded. 
	 * 
	 * @param detail Any objects that can give additional details of the
	 * circumstances of the event.
	 * 
	 * @param extendedData Further data that describes the circumstances of
	 * the event.
    */
   public UnableToSendTransactionSpecificDataTlvToTranMgr(String support_interface, AContext[] context, Object[] detail, byte[] extendedData) {
		// support_interface goes to AEventRecord exactly as given, including null, and nothing
		// here checks it. The categories array is built anew for every event, while _param_sources
		// is one shared array.
		super(EVENT_ID, support_interface, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()}, context, detail, _param_sources, _closes, _closes_support_ids, extendedData);
	}

   /** Intialize a UnableToSendTransactionSpecificDataTlvToTranMgr event
    */
   public UnableToSendTransactionSpecificDataTlvToTranMgr(String support_interface, AContext[] context, Object[] detail) {
	   this(support_interface, context, detail, null);
	}

   /** Intialize a UnableToSendTransactionSpecificDataTlvToTranMgr event
    */
   public UnableToSendTransactionSpecificDataTlvToTranMgr(String support_interface, Object[] detail) {
	   this(support_interface, null, detail, null);
	}

   /** Intialize a UnableToSendTransactionSpecificDataTlvToTranMgr event
    */
   public UnableToSendTransactionSpecificDataTlvToTranMgr(String support_interface, Object[] detail, byte[] extendedData) {
	   this(support_interface, null, detail, extendedData);
	}

   /** Intialize a UnableToSendTransactionSpecificDataTlvToTranMgr event
    */
   public UnableToSendTransactionSpecificDataTlvToTranMgr(String support_interface, AContext[] context) {
	   this(support_interface, context, null, null);
	}

   /** Intialize a UnableToSendTransactionSpecificDataTlvToTranMgr event
    */
   public UnableToSendTransactionSpecificDataTlvToTranMgr(String support_interface, AContext[] context, byte[] extendedData) {
	   this(support_interface, context, null, extendedData);
	}

   /** Intialize a UnableToSendTransactionSpecificDataTlvToTranMgr event
    */
   public UnableToSendTransactionSpecificDataTlvToTranMgr(String support_interface, byte[] extendedData) {
	   this(support_interface, null, null, extendedData);
	}



   /**
    * Loads a class by name, turning a ClassNotFoundException into a
    * NoClassDefFoundError.
    */
   private static Class loadClass(String className) {
      try {
         // This runs during class initialization, so a missing context class stops the event from
         // being created at all.
         return Class.forName(className);
      }
      catch(ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
