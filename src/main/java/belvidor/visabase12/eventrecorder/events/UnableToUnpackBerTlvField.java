package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Error and operational-issue event under visabase12. Its param sources are the InterchangeContext
 * and ExceptionContext classes, in that order, then the boxed value 0.
 */
public class UnableToUnpackBerTlvField extends AEventRecord {
   // initializes all $PARAM_SOURCES values...
   private static final Object[] _param_sources = {
      (UnableToUnpackBerTlvField.interchangeContextClass != null ? UnableToUnpackBerTlvField.interchangeContextClass : (UnableToUnpackBerTlvField.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext"))),
      (UnableToUnpackBerTlvField.exceptionContextClass != null ? UnableToUnpackBerTlvField.exceptionContextClass : (UnableToUnpackBerTlvField.exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext"))),

      // replacement values...
      new Integer(0)
   };


   // no close lists for the AEventRecord() constructor...
   private static final int[] _closes = null;
   private static final int[] _closes_support_ids = null;

   

   private static final String SUPPORT_INTERFACE = "visabase12";
      
   /**
    * A compile-time constant, so its value is compiled into callers. In hex it is 0xC0002746.
    */
   public static final int EVENT_ID = -1073731770;

   /**
    * The low 16 bits of EVENT_ID are 0x2746, 10054. This value is computed at class load.
    */
   public static final int SUPPORT_ID = getLowWord(EVENT_ID);


   private static Class interchangeContextClass;


   /**
    * Must stay without an initializer. Static fields are set in textual order, so "= null" would
    * undo the assignment made while building _param_sources above.
    */
   private static Class exceptionContextClass;


   /** Intialize a UnableToUnpackBerTlvField event
    */
   public UnableToUnpackBerTlvField() {
	   this(null, null, null);
	}

   /** Intialize a UnableToUnpackBerTlvField event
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
   public UnableToUnpackBerTlvField(AContext[] context, Object[] detail, byte[] extendedData) {
		// Every overload arrives here with null for the parts it omits. Error is written out in
		// full because the bare name is java.lang.Error.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()}, context, detail, _param_sources, _closes, _closes_support_ids, extendedData);
	}

   /** Intialize a UnableToUnpackBerTlvField event
    */
   public UnableToUnpackBerTlvField(AContext[] context, Object[] detail) {
	   this(context, detail, null);
	}

   /** Intialize a UnableToUnpackBerTlvField event
    */
   public UnableToUnpackBerTlvField(Object[] detail) {
	   this(null, detail, null);
	}

   /** Intialize a UnableToUnpackBerTlvField event
    */
   public UnableToUnpackBerTlvField(Object[] detail, byte[] extendedData) {
	   this(null, detail, extendedData);
	}

   /** Intialize a UnableToUnpackBerTlvField event
    */
   public UnableToUnpackBerTlvField(AContext[] context) {
	   this(context, null, null);
	}

   /** Intialize a UnableToUnpackBerTlvField event
    */
   public UnableToUnpackBerTlvField(AContext[] context, byte[] extendedData) {
	   this(context, null, extendedData);
	}

   /** Intialize a UnableToUnpackBerTlvField event
    */
   public UnableToUnpackBerTlvField(byte[] extendedData) {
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
         // This Error propagates out of static initialization as is, leaving the class unusable.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
