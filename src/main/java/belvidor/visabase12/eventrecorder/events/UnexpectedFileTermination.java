package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

/**
 * Error and operational-issue event under visabase12. Unlike its siblings, it loads no context
 * classes by name. Its only param source is the boxed value 0.
 */
public class UnexpectedFileTermination extends AEventRecord {
   // initializes all $PARAM_SOURCES values...
   private static final Object[] _param_sources = {
      // replacement values...
      new Integer(0)
   };


   // no close lists for the AEventRecord() constructor...
   private static final int[] _closes = null;
   private static final int[] _closes_support_ids = null;

   

   private static final String SUPPORT_INTERFACE = "visabase12";
      
   /**
    * In hex this is 0xC0002722. It is a compile-time constant that is copied into callers.
    */
   public static final int EVENT_ID = -1073731806;

   /**
    * The low 16 bits of EVENT_ID are 0x2722, 10018.
    */
   public static final int SUPPORT_ID = getLowWord(EVENT_ID);


   /** Intialize a UnexpectedFileTermination event
    */
   public UnexpectedFileTermination() {
	   this(null, null, null);
	}

   /** Intialize a UnexpectedFileTermination event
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
   public UnexpectedFileTermination(AContext[] context, Object[] detail, byte[] extendedData) {
		// Every overload reaches this constructor. Error is fully qualified because the bare name
		// means java.lang.Error.
		super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {belvidor.core.eventrecorder.categories.Error.getInstance(), OperationalIssue.getInstance()}, context, detail, _param_sources, _closes, _closes_support_ids, extendedData);
	}

   /** Intialize a UnexpectedFileTermination event
    */
   public UnexpectedFileTermination(AContext[] context, Object[] detail) {
	   this(context, detail, null);
	}

   /** Intialize a UnexpectedFileTermination event
    */
   public UnexpectedFileTermination(Object[] detail) {
	   this(null, detail, null);
	}

   /** Intialize a UnexpectedFileTermination event
    */
   public UnexpectedFileTermination(Object[] detail, byte[] extendedData) {
	   this(null, detail, extendedData);
	}

   /** Intialize a UnexpectedFileTermination event
    */
   public UnexpectedFileTermination(AContext[] context) {
	   this(context, null, null);
	}

   /** Intialize a UnexpectedFileTermination event
    */
   public UnexpectedFileTermination(AContext[] context, byte[] extendedData) {
	   this(context, null, extendedData);
	}

   /** Intialize a UnexpectedFileTermination event
    */
   public UnexpectedFileTermination(byte[] extendedData) {
	   this(null, null, extendedData);
	}



}
