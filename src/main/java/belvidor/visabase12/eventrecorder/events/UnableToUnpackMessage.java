package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Error and operational-issue event under visabase12. Its only param sources are the
 * InterchangeContext and ExceptionContext classes.
 */
public class UnableToUnpackMessage extends AEventRecord {
   // initializes all $PARAM_SOURCES values...
   private static final Object[] _param_sources = {
      (UnableToUnpackMessage.interchangeContextClass != null ? UnableToUnpackMessage.interchangeContextClass : (UnableToUnpackMessage.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))),
      (UnableToUnpackMessage.exceptionContextClass != null ? UnableToUnpackMessage.exceptionContextClass : (UnableToUnpackMessage.exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext")))
   };


   // no close lists for the AEventRecord() constructor...
   private static final int[] _closes = null;
   private static final int[] _closes_support_ids = null;

   

   private static final String SUPPORT_INTERFACE = "visabase12";
      
   /**
    * In hex this is 0xC000274E. It is a compile-time constant, so callers keep their own copy of
    * it.
    */
   public static final int EVENT_ID = -1073731762;

   /**
    * The low 16 bits of EVENT_ID are 0x274E, 10062.
    */
   public static final int SUPPORT_ID = getLowWord(EVENT_ID);


   /**
    * The qualified reference in _param_sources sets this field before its own declaration is
    * reached. Because there is no initializer here, that value stays.
    */
   private static Class interchangeContextClass;


   private static Class exceptionContextClass;


   /** Intialize a UnableToUnpackMessage event
    */
   public UnableToUnpackMessage() {
	   // All three parts reach AEventRecord as null.
	   this(null, null, null);
	}

   /** Intialize a UnableToUnpackMessage event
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
   public UnableToUnpackMessage(AContext[] context, Object[] detail, byte[] extendedData) {
		// The category array is created per event. By contrast, _param_sources, _closes and
		// _closes_support_ids are shared by all instances.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()}, context, detail, _param_sources, _closes, _closes_support_ids, extendedData);
	}

   /** Intialize a UnableToUnpackMessage event
    */
   public UnableToUnpackMessage(AContext[] context, Object[] detail) {
	   this(context, detail, null);
	}

   /** Intialize a UnableToUnpackMessage event
    */
   public UnableToUnpackMessage(Object[] detail) {
	   this(null, detail, null);
	}

   /** Intialize a UnableToUnpackMessage event
    */
   public UnableToUnpackMessage(Object[] detail, byte[] extendedData) {
	   this(null, detail, extendedData);
	}

   /** Intialize a UnableToUnpackMessage event
    */
   public UnableToUnpackMessage(AContext[] context) {
	   this(context, null, null);
	}

   /** Intialize a UnableToUnpackMessage event
    */
   public UnableToUnpackMessage(AContext[] context, byte[] extendedData) {
	   this(context, null, extendedData);
	}

   /** Intialize a UnableToUnpackMessage event
    */
   public UnableToUnpackMessage(byte[] extendedData) {
	   this(null, null, extendedData);
	}



   /**
    * Loads a class by name, turning a ClassNotFoundException into a
    * NoClassDefFoundError.
    */
   private static Class loadClass(String className) {
      try {
         return Class.forName(className);
      }
      catch(ClassNotFoundException e) {
         // Thrown during static initialization, this leaves the class in an error state, so every
         // later use fails too.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
