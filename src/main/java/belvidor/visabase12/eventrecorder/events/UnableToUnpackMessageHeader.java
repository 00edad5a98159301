package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Error and operational-issue event under visabase12. InterchangeContext and ExceptionContext are
 * resolved by name when the class initializes, and a missing one makes the class unusable.
 */
public class UnableToUnpackMessageHeader extends AEventRecord {
   // initializes all $PARAM_SOURCES values...
   private static final Object[] _param_sources = {
      (UnableToUnpackMessageHeader.interchangeContextClass != null ? UnableToUnpackMessageHeader.interchangeContextClass : (UnableToUnpackMessageHeader.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))),
      (UnableToUnpackMessageHeader.exceptionContextClass != null ? UnableToUnpackMessageHeader.exceptionContextClass : (UnableToUnpackMessageHeader.exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext")))
   };


   // no close lists for the AEventRecord() constructor...
   private static final int[] _closes = null;
   private static final int[] _closes_support_ids = null;

   

   private static final String SUPPORT_INTERFACE = "visabase12";
      
   /**
    * In hex this is 0xC000274C. As a compile-time constant it is copied into callers, so changing
    * it requires recompiling them.
    */
   public static final int EVENT_ID = -1073731764;

   /**
    * The low 16 bits of EVENT_ID are 0x274C, 10060.
    */
   public static final int SUPPORT_ID = getLowWord(EVENT_ID);


   private static Class interchangeContextClass;


   /**
    * Keep this without an initializer. Because static fields initialize in textual order, an "=
    * null" would run after _param_sources has assigned it.
    */
   private static Class exceptionContextClass;


   /** Intialize a UnableToUnpackMessageHeader event
    */
   public UnableToUnpackMessageHeader() {
	   this(null, null, null);
	}

   /** Intialize a UnableToUnpackMessageHeader event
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
   public UnableToUnpackMessageHeader(AContext[] context, Object[] detail, byte[] extendedData) {
		// Reached from every overload. Error is fully qualified because the simple name resolves
		// to java.lang.Error.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()}, context, detail, _param_sources, _closes, _closes_support_ids, extendedData);
	}

   /** Intialize a UnableToUnpackMessageHeader event
    */
   public UnableToUnpackMessageHeader(AContext[] context, Object[] detail) {
	   this(context, detail, null);
	}

   /** Intialize a UnableToUnpackMessageHeader event
    */
   public UnableToUnpackMessageHeader(Object[] detail) {
	   this(null, detail, null);
	}

   /** Intialize a UnableToUnpackMessageHeader event
    */
   public UnableToUnpackMessageHeader(Object[] detail, byte[] extendedData) {
	   this(null, detail, extendedData);
	}

   /** Intialize a UnableToUnpackMessageHeader event
    */
   public UnableToUnpackMessageHeader(AContext[] context) {
	   this(context, null, null);
	}

   /** Intialize a UnableToUnpackMessageHeader event
    */
   public UnableToUnpackMessageHeader(AContext[] context, byte[] extendedData) {
	   this(context, null, extendedData);
	}

   /** Intialize a UnableToUnpackMessageHeader event
    */
   public UnableToUnpackMessageHeader(byte[] extendedData) {
	   this(null, null, extendedData);
	}



   /**
    * Loads a class by name, turning a ClassNotFoundException into a
    * NoClassDefFoundError.
    */
   private static Class loadClass(String className) {
      try {
         // Class.forName(String) loads and initializes the class through this class's loader.
         return Class.forName(className);
      }
      catch(ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
