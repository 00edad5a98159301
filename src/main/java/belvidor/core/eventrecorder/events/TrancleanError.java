package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Error event for the Transaction Cleaner. PARAM_SOURCES holds a single Integer 0, passed
 * unchanged to the superclass. All eight constructors reach the one super call through the
 * three-argument form.
 */
public class TrancleanError extends belvidor.core.eventrecorder.AEventRecord {

   /*{{START OF GENERATED CODE } */

   private static final java.lang.Object[] PARAM_SOURCES = new java.lang.Object[] {new java.lang.Integer(0)};

   /**
    * CLOSES and CLOSES_SUPPORT_IDS are both null and travel together into the superclass
    * constructor.
    */
   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   /**
    * This is the same literal as in the other Transaction Cleaner events. It is not shared through
    * a constant, so a rename must touch each class.
    */
   private static final java.lang.String SUPPORT_INTERFACE = "Transaction Cleaner";

   /**
    * The top bit is set, so as a Java int this is negative: -1073736531. Any signed comparison
    * places it below positive ids such as 0x400014ab.
    */
   public static final int EVENT_ID = 0xc00014ad;

   /**
    * This repeats the literal rather than reading EVENT_ID, so keep the two in step. The low word
    * of 0xc00014ad is 0x14ad, which is 5293.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

   /*{{END OF GENERATED CODE } */

   /**
    * Construct an empty 'TrancleanError' event record.
    */

   public TrancleanError() {

      // Every argument is null, so the superclass receives no contexts, no parameter values and no
      // background.
      this(null, null, null);

   }

   /**
    * Construct a fully populated, dynamic 'TrancleanError'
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

   public TrancleanError(AContext[] contexts, Object[] paramValues, byte[] background) {

      // getCategories() runs once per construction and returns a fresh array each time.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, getCategories(), contexts, paramValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, background);

   }

   /**
    * Construct a 'TrancleanError' event record that contains all user-specified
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

   public TrancleanError(AContext[] contexts, Object[] paramValues) {

      this(contexts, paramValues, null);
   }

   /**
    * Construct a 'TrancleanError' event record that contains only parameter values
    * and therefore does not display context or foreground information.
    * 
    * @param paramValues an array of parameter values the first of which is
    * a String array of arguments that will be used to construct the foreground
    * representation of this event record.
    * Theses values are situated in order of numeric position in the title which,
    * by convention, states the temporal order in which parameters are referenced.
    * Not all values may be referenced by the title.
    */

   public TrancleanError(Object[] paramValues) {

      this(null, paramValues, null);
   }

   /**
    * Construct a 'TrancleanError' event record that contains only parameter values and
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

   public TrancleanError(Object[] paramValues, byte[] background) {

      this(null, paramValues, background);

   }

   /**
    * Construct a 'TrancleanError' event record that has no parameter values and 
    * does not display foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    */

   public TrancleanError(AContext[] contexts) {

      this(contexts, null, null);

   }

   /**
    * Construct a 'TrancleanError' event record with context information and 
    * a user-defined foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    * @param background a user-defined foreground information.
    */

   public TrancleanError(AContext[] contexts, byte[] background) {

      this(contexts, null, background);

   }

   /**
    * Construct a 'TrancleanError' event record that displays only user-defined
    * foreground information, and contains no parameters or user-defined
    * foreground data.
    * 
    * @param background a user-defined foreground information.
    */

   public TrancleanError(byte[] background) {

      this(null, null, background);

   }

   /**
    * Returns an array of categories the 'TrancleanError' event is a 
    * member of.
    * 
    * @return the array of categories that describe this event record.
    */

   /*{{START OF GENERATED CODE } */

   private static ACategory[] getCategories() {

      // The three categories are rebuilt on every call, not cached.
      return new ACategory[] {
            belvidor.core.eventrecorder.categories.Error.getInstance(),
            belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance(),
            belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
            };

   }

   /*{{END OF GENERATED CODE } */

   /**
    * Returns the title of the 'TrancleanError' event.
    * 
    * @return the title of this event record.
    * @return a string The text used to label this event.
    */

   public java.lang.String getTitle() {

      // The title has no placeholder, so parameter values never appear in it.
      return "Transaction Cleaner error";

   }


}
