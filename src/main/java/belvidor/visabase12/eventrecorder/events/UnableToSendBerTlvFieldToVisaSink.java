package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Error and operational-issue event recorded under the visabase12 interface. Its single param
 * source, the InterchangeContext class, is looked up by name while this class initializes.
 */
public class UnableToSendBerTlvFieldToVisaSink extends AEventRecord {
   // initializes all $PARAM_SOURCES values...
   private static final Object[] _param_sources = {
      // only one $PARAM_SOURCES value found...
      (UnableToSendBerTlvFieldToVisaSink.interchangeContextClass != null ? UnableToSendBerTlvFieldToVisaSink.interchangeContextClass : (UnableToSendBerTlvFieldToVisaSink.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")))
   };


   // no close lists for the AEventRecord() constructor...
   private static final int[] _closes = null;
   private static final int[] _closes_support_ids = null;

   

   private static final String SUPPORT_INTERFACE = "visabase12";
      
   /**
    * A compile-time constant, so classes that read it compile in its value and must be rebuilt if
    * it changes. In hex it is 0xC000274A.
    */
   public static final int EVENT_ID = -1073731766;

   /**
    * Computed once at class load rather than inlined into callers. The low 16 bits of EVENT_ID are
    * 0x274A, 10058.
    */
   public static final int SUPPORT_ID = getLowWord(EVENT_ID);


   /**
    * Left without an initializer on purpose. Static fields initialize in textual order, so an "=
    * null" here would wipe the value set while building _param_sources.
    */
   private static Class interchangeContextClass;


   /** Intialize a UnableToSendBerTlvFieldToVisaSink event
    */
   public UnableToSendBerTlvFieldToVisaSink() {
	   this(null, null, null);
	}

   /** Intialize a UnableToSendBerTlvFieldToVisaSink event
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
   public UnableToSendBerTlvFieldToVisaSink(AContext[] context, Object[] detail, byte[] extendedData) {
		// All other constructors delegate here, passing null for whatever they omit. Error is
		// fully qualified because the bare name would mean java.lang.Error.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()}, context, detail, _param_sources, _closes, _closes_support_ids, extendedData);
	}

   /** Intialize a UnableToSendBerTlvFieldToVisaSink event
    */
   public UnableToSendBerTlvFieldToVisaSink(AContext[] context, Object[] detail) {
	   this(context, detail, null);
	}

   /** Intialize a UnableToSendBerTlvFieldToVisaSink event
    */
   public UnableToSendBerTlvFieldToVisaSink(Object[] detail) {
	   this(null, detail, null);
	}

   /** Intialize a UnableToSendBerTlvFieldToVisaSink event
    */
   public UnableToSendBerTlvFieldToVisaSink(Object[] detail, byte[] extendedData) {
	   this(null, detail, extendedData);
	}

   /** Intialize a UnableToSendBerTlvFieldToVisaSink event
    */
   public UnableToSendBerTlvFieldToVisaSink(AContext[] context) {
	   this(context, null, null);
	}

   /** Intialize a UnableToSendBerTlvFieldToVisaSink event
    */
   public UnableToSendBerTlvFieldToVisaSink(AContext[] context, byte[] extendedData) {
	   this(context, null, extendedData);
	}

   /** Intialize a UnableToSendBerTlvFieldToVisaSink event
    */
   public UnableToSendBerTlvFieldToVisaSink(byte[] extendedData) {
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
