package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Success event for the Transaction Cleaner. PARAM_SOURCES holds one Integer, 0, handed unchanged
 * to the superclass. Each constructor reaches the superclass through the three-argument form.
 */
public class TrancleanSuccessfulStats extends belvidor.core.eventrecorder.AEventRecord {

   /*{{START OF GENERATED CODE } */

   private static final java.lang.Object[] PARAM_SOURCES = new java.lang.Object[] {new java.lang.Integer(0)};

   /**
    * CLOSES is null, and so is CLOSES_SUPPORT_IDS; they go to the superclass together.
    */
   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   /**
    * The same literal appears in each Transaction Cleaner event, so edit them together.
    */
   private static final java.lang.String SUPPORT_INTERFACE = "Transaction Cleaner";

   /**
    * As a signed int this is 1073747115, one below TrancleanStarted's id.
    */
   public static final int EVENT_ID = 0x400014ab;

   /**
    * This repeats the EVENT_ID literal instead of referencing it. The low word of 0x400014ab is
    * 0x14ab, which is 5291. It is set at class initialization because a method call computes it.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

   /*{{END OF GENERATED CODE } */

   /**
    * Construct an empty 'TrancleanSuccessfulStats' event record.
    */

   public TrancleanSuccessfulStats() {

      // All three arguments are null: no contexts, no parameters and no background.
      this(null, null, null);

   }

   /**
    * Construct a fully populated, dynamic 'TrancleanSuccessfulStats'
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

   public TrancleanSuccessfulStats(AContext[] contexts, Object[] paramValues, byte[] background) {

      // getCategories() is called once per construction and returns a fresh array.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, getCategories(), contexts, paramValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, background);

   }

   /**
    * Construct a 'TrancleanSuccessfulStats' event record that contains all user-specified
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

   public TrancleanSuccessfulStats(AContext[] contexts, Object[] paramValues) {

      this(contexts, paramValues, null);
   }

   /**
    * Construct a 'TrancleanSuccessfulStats' event record that contains only parameter values
    * and therefore does not display context or foreground information.
    * 
    * @param paramValues an array of parameter values the first of which is
    * a String array of arguments that will be used to construct the foreground
    * representation of this event record.
    * Theses values are situated in order of numeric position in the title which,
    * by convention, states the temporal order in which parameters are referenced.
    * Not all values may be referenced by the title.
    */

   public TrancleanSuccessfulStats(Object[] paramValues) {

      // Contexts and background are null; only parameter values are passed on.
      this(null, paramValues, null);
   }

   /**
    * Construct a 'TrancleanSuccessfulStats' event record that contains only parameter values and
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

   public TrancleanSuccessfulStats(Object[] paramValues, byte[] background) {

      this(null, paramValues, background);

   }

   /**
    * Construct a 'TrancleanSuccessfulStats' event record that has no parameter values and 
    * does not display foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    */

   public TrancleanSuccessfulStats(AContext[] contexts) {

      this(contexts, null, null);

   }

   /**
    * Construct a 'TrancleanSuccessfulStats' event record with context information and 
    * a user-defined foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    * @param background a user-defined foreground information.
    */

   public TrancleanSuccessfulStats(AContext[] contexts, byte[] background) {

      this(contexts, null, background);

   }

   /**
    * Construct a 'TrancleanSuccessfulStats' event record that displays only user-defined
    * foreground information, and contains no parameters or user-defined
    * foreground data.
    * 
    * @param background a user-defined foreground information.
    */

   public TrancleanSuccessfulStats(byte[] background) {

      this(null, null, background);

   }

   /**
    * Returns an array of categories the 'TrancleanSuccessfulStats' event is a 
    * member of.
    * 
    * @return the array of categories that describe this event record.
    */

   /*{{START OF GENERATED CODE } */

   private static ACategory[] getCategories() {

      // This is the same category set as TrancleanStarted, rebuilt on each call.
      return new ACategory[] {
            belvidor.core.eventrecorder.categories.Informational.getInstance(),
            belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance(),
            belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
            };

   }

   /*{{END OF GENERATED CODE } */

   /**
    * Returns the title of the 'TrancleanSuccessfulStats' event.
    * 
    * @return the title of this event record.
    * @return a string The text used to label this event.
    */

   public java.lang.String getTitle() {

      // The title has no placeholder, so the single parameter value does not show in it.
      return "Transaction Cleaner successful";

   }

}
