package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Same shape as the Sink event, with its own EVENT_ID. The InterchangeContext reference in
 * _param_sources is qualified by class name because reading a static field declared further down
 * by its simple name does not compile.
 */
public class UnableToSendBerTlvFieldToVisaSource extends AEventRecord {
   // initializes all $PARAM_SOURCES values...
   private static final Object[] _param_sources = {
      // only one $PARAM_SOURCES value found...
      (UnableToSendBerTlvFieldToVisaSource.interchangeContextClass != null ? UnableToSendBerTlvFieldToVisaSource.interchangeContextClass : (UnableToSendBerTlvFieldToVisaSource.interchangeContextClass = loadClass("belvidor.core.eventrecorder.contexts.InterchangeContext")))
   };


   // no close lists for the AEventRecord() constructor...
   private static final int[] _closes = null;
   private static final int[] _closes_support_ids = null;

   

   private static final String SUPPORT_INTERFACE = "visabase12";
      
   /**
    * A compile-time constant that is inlined into callers. In hex it is 0xC0002749, one below the
    * Sink event's value.
    */
   public static final int EVENT_ID = -1073731767;

   /**
    * The low 16 bits of EVENT_ID are 0x2749, 10057. This value is evaluated once when the class
    * loads.
    */
   public static final int SUPPORT_ID = getLowWord(EVENT_ID);


   private static Class interchangeContextClass;


   /** Intialize a UnableToSendBerTlvFieldToVisaSource event
    */
   public UnableToSendBerTlvFieldToVisaSource() {
	   // Context, detail and extended data all reach AEventRecord as null.
	   this(null, null, null);
	}

   /** Intialize a UnableToSendBerTlvFieldToVisaSource event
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
   public UnableToSendBerTlvFieldToVisaSource(AContext[] context, Object[] detail, byte[] extendedData) {
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()}, context, detail, _param_sources, _closes, _closes_support_ids, extendedData);
	}

   /** Intialize a UnableToSendBerTlvFieldToVisaSource event
    */
   public UnableToSendBerTlvFieldToVisaSource(AContext[] context, Object[] detail) {
	   this(context, detail, null);
	}

   /** Intialize a UnableToSendBerTlvFieldToVisaSource event
    */
   public UnableToSendBerTlvFieldToVisaSource(Object[] detail) {
	   this(null, detail, null);
	}

   /** Intialize a UnableToSendBerTlvFieldToVisaSource event
    */
   public UnableToSendBerTlvFieldToVisaSource(Object[] detail, byte[] extendedData) {
	   this(null, detail, extendedData);
	}

   /** Intialize a UnableToSendBerTlvFieldToVisaSource event
    */
   public UnableToSendBerTlvFieldToVisaSource(AContext[] context) {
	   this(context, null, null);
	}

   /** Intialize a UnableToSendBerTlvFieldToVisaSource event
    */
   public UnableToSendBerTlvFieldToVisaSource(AContext[] context, byte[] extendedData) {
	   this(context, null, extendedData);
	}

   /** Intialize a UnableToSendBerTlvFieldToVisaSource event
    */
   public UnableToSendBerTlvFieldToVisaSource(byte[] extendedData) {
	   this(null, null, extendedData);
	}



   /**
    * Loads a class by name, turning a ClassNotFoundException into a
    * NoClassDefFoundError.
    */
   private static Class loadClass(String className) {
      try {
         // Class.forName(String) also initializes the named class, using this class's loader.
         return Class.forName(className);
      }
      catch(ClassNotFoundException e) {
         // Because this is an Error, it escapes the static initializer unwrapped. Later uses of
         // this event class then fail with NoClassDefFoundError too.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
