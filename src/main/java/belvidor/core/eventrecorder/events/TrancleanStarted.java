package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Start event for the Transaction Cleaner. PARAM_SOURCES holds the Integers 0 to 4, five entries
 * in that order, passed unchanged to the superclass. All constructors funnel into the
 * three-argument one.
 */
public class TrancleanStarted extends belvidor.core.eventrecorder.AEventRecord {

   /*{{START OF GENERATED CODE } */

   private static final java.lang.Object[] PARAM_SOURCES =  new java.lang.Object[] {
      new java.lang.Integer(0), 
      new java.lang.Integer(1), 
      new java.lang.Integer(2), 
      new java.lang.Integer(3), 
      new java.lang.Integer(4)
   };

   /**
    * Both closure arrays are null and are passed side by side.
    */
   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   /**
    * This literal must match the other Transaction Cleaner events character for character; nothing
    * shares it.
    */
   private static final java.lang.String SUPPORT_INTERFACE = "Transaction Cleaner";

   /**
    * As an int this is positive: 1073747116. It is a compile-time constant, so readers in other
    * classes hold a copy until they are recompiled.
    */
   public static final int EVENT_ID = 0x400014ac;

   /**
    * The literal is repeated rather than taken from EVENT_ID; keep both equal. The low word of
    * 0x400014ac is 0x14ac, which is 5292.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

   /*{{END OF GENERATED CODE } */

   /**
    * Construct an empty 'TrancleanStarted' event record.
    */

   public TrancleanStarted() {

      // This passes null for contexts, parameter values and background alike.
      this(null, null, null);

   }

   /**
    * Construct a fully populated, dynamic 'TrancleanStarted'
    * event record.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    * @param paramValues an array of parameter values the first of which is
    * a String array of arguments that will be used to construct the foreground
    * representation of this event record.
    * Theses values are situated in order of numeric position in the title which,
    * by convention, states the temporal order in which parameters are referenced.
    * Not all values may be referenced by the title.
    * @param background a user-defined foreground information.
    */

   public TrancleanStarted(AContext[] contexts, Object[] paramValues, byte[] background) {

      // getCategories() yields a new array per record. The category objects come from
      // getInstance().
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, getCategories(), contexts, paramValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, background);

   }

   /**
    * Construct a 'TrancleanStarted' event record that contains all user-specified
    * objects and therefore does not display additional information in its
    * foreground representation.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    * @param paramValues an array of parameter values the first of which is
    * a String array of arguments that will be used to construct the foreground
    * representation of this event record.
    * Theses values are situated in order of numeric position in the title which,
    * by convention, states the temporal order in which parameters are referenced.
    * Not all values may be referenced by the title.
    */

   public TrancleanStarted(AContext[] contexts, Object[] paramValues) {

      this(contexts, paramValues, null);
   }

   /**
    * Construct a 'TrancleanStarted' event record that contains only parameter values
    * and therefore does not display context or foreground information.
    * 
    * @param paramValues an array of parameter values the first of which is
    * a String array of arguments that will be used to construct the foreground
    * representation of this event record.
    * Theses values are situated in order of numeric position in the title which,
    * by convention, states the temporal order in which parameters are referenced.
    * Not all values may be referenced by the title.
    */

   public TrancleanStarted(Object[] paramValues) {

      // Only parameter values are given; contexts and background stay null.
      this(null, paramValues, null);
   }

   /**
    * Construct a 'TrancleanStarted' event record that contains only parameter values and
    * foreground information. Context information is not present.
    * 
    * @param paramValues an array of parameter values the first of which is
    * a String array of arguments that will be used to construct the foreground
    * representation of this event record.
    * Theses values are situated in order of numeric position in the title which,
    * by convention, states the temporal order in which parameters are referenced.
    * Not all values may be referenced by the title.
    * @param background a user-defined foreground information.
    */

   public TrancleanStarted(Object[] paramValues, byte[] background) {

      this(null, paramValues, background);

   }

   /**
    * Construct a 'TrancleanStarted' event record that has no parameter values and 
    * does not display foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    */

   public TrancleanStarted(AContext[] contexts) {

      this(contexts, null, null);

   }

   /**
    * Construct a 'TrancleanStarted' event record with context information and 
    * a user-defined foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    * @param background a user-defined foreground information.
    */

   public TrancleanStarted(AContext[] contexts, byte[] background) {

      this(contexts, null, background);

   }

   /**
    * Construct a 'TrancleanStarted' event record that displays only user-defined
    * foreground information, and contains no parameters or user-defined
    * foreground data.
    * 
    * @param background a user-defined foreground information.
    */

   public TrancleanStarted(byte[] background) {

      this(null, null, background);

   }

   /**
    * Returns an array of categories the 'TrancleanStarted' event is a 
    * member of.
    * 
    * @return the array of categories that describe this event record.
    */

   /*{{START OF GENERATED CODE } */

   private static ACategory[] getCategories() {

      // The array is rebuilt on every call, not cached.
      return new ACategory[] {
            belvidor.core.eventrecorder.categories.Informational.getInstance(),
            belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance(),
            belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
            };

   }

   /*{{END OF GENERATED CODE } */



}
