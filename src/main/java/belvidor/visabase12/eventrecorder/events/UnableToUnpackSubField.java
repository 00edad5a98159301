package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Error and operational-issue event under visabase12. Its param sources are the two context
 * classes, then the boxed values 0, 1 and 2, in that order.
 */
public class UnableToUnpackSubField extends AEventRecord {
   // initializes all $PARAM_SOURCES values...
   private static final Object[] _param_sources = {
      (UnableToUnpackSubField.interchangeContextClass != null ? UnableToUnpackSubField.interchangeContextClass : (UnableToUnpackSubField.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))),
      (UnableToUnpackSubField.exceptionContextClass != null ? UnableToUnpackSubField.exceptionContextClass : (UnableToUnpackSubField.exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext"))),

      // replacement values...
      new Integer(0),
      new Integer(1),
      new Integer(2)
   };


   // no close lists for the AEventRecord() constructor...
   private static final int[] _closes = null;
   private static final int[] _closes_support_ids = null;

   

   private static final String SUPPORT_INTERFACE = "visabase12";
      
   /**
    * In hex this is 0xC000274F. It is compiled into any caller that reads it.
    */
   public static final int EVENT_ID = -1073731761;

   /**
    * The low 16 bits of EVENT_ID are 0x274F, 10063.
    */
   public static final int SUPPORT_ID = getLowWord(EVENT_ID);


   /**
    * Assigned while _param_sources is built, before this declaration is reached; since there is no
    * initializer, the assignment survives. The reads above are qualified by class name because
    * reading a later field by its simple name does not compile.
    */
   private static Class interchangeContextClass;


   private static Class exceptionContextClass;


   /** Intialize a UnableToUnpackSubField event
    */
   public UnableToUnpackSubField() {
	   this(null, null, null);
	}

   /** Intialize a UnableToUnpackSubField event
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
   public UnableToUnpackSubField(AContext[] context, Object[] detail, byte[] extendedData) {
		// Other constructors pass null for whatever they leave out. The _param_sources array is
		// one object shared by all instances.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()}, context, detail, _param_sources, _closes, _closes_support_ids, extendedData);
	}

   /** Intialize a UnableToUnpackSubField event
    */
   public UnableToUnpackSubField(AContext[] context, Object[] detail) {
	   this(context, detail, null);
	}

   /** Intialize a UnableToUnpackSubField event
    */
   public UnableToUnpackSubField(Object[] detail) {
	   this(null, detail, null);
	}

   /** Intialize a UnableToUnpackSubField event
    */
   public UnableToUnpackSubField(Object[] detail, byte[] extendedData) {
	   this(null, detail, extendedData);
	}

   /** Intialize a UnableToUnpackSubField event
    */
   public UnableToUnpackSubField(AContext[] context) {
	   this(context, null, null);
	}

   /** Intialize a UnableToUnpackSubField event
    */
   public UnableToUnpackSubField(AContext[] context, byte[] extendedData) {
	   this(context, null, extendedData);
	}

   /** Intialize a UnableToUnpackSubField event
    */
   public UnableToUnpackSubField(byte[] extendedData) {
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
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
