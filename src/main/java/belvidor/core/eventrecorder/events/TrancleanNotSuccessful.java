package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Failure event for the Transaction Cleaner. PARAM_SOURCES is null rather than an array, so the
 * superclass gets no parameter sources at all. Every constructor reaches the superclass through
 * the three-argument form.
 */
public class TrancleanNotSuccessful extends belvidor.core.eventrecorder.AEventRecord {

   /*{{START OF GENERATED CODE } */

   private static final java.lang.Object[] PARAM_SOURCES = null;

   /**
    * The top bit is set, so as a signed int this is -1073736534.
    */
   public static final int EVENT_ID = 0xc00014aa;

   /**
    * This is null, like CLOSES_SUPPORT_IDS below it; the two are passed together.
    */
   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   /**
    * This uses the literal again instead of EVENT_ID, so a change to one must be copied to the
    * other. The low word of 0xc00014aa is 0x14aa, which is 5290. Because a method call computes
    * it, it is not a compile-time constant; it is set when this class initializes and is never
    * inlined elsewhere.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

   /**
    * The same string is written out in each sibling Transaction Cleaner event.
    */
   private static final java.lang.String SUPPORT_INTERFACE = "Transaction Cleaner";

   /*{{END OF GENERATED CODE } */

   /**
    * Construct an empty 'TrancleanNotSuccessful' event record.
    */

   public TrancleanNotSuccessful() {

      // All three are null: no contexts, no parameter values and no background.
      this(null, null, null);

   }

   /**
    * Construct a fully populated, dynamic 'TrancleanNotSuccessful'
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

   public TrancleanNotSuccessful(AContext[] contexts, Object[] paramValues, byte[] background) {

      // The categories array is built fresh on each construction.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, getCategories(), contexts, paramValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, background);

   }

   /**
    * Construct a 'TrancleanNotSuccessful' event record that contains all user-specified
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

   public TrancleanNotSuccessful(AContext[] contexts, Object[] paramValues) {

      this(contexts, paramValues, null);
   }

   /**
    * Construct a 'TrancleanNotSuccessful' event record that contains only parameter values
    * and therefore does not display context or foreground information.
    * 
    * @param paramValues an array of parameter values the first of which is
    * a String array of arguments that will be used to construct the foreground
    * representation of this event record.
    * Theses values are situated in order of numeric position in the title which,
    * by convention, states the temporal order in which parameters are referenced.
    * Not all values may be referenced by the title.
    */

   public TrancleanNotSuccessful(Object[] paramValues) {

      this(null, paramValues, null);
   }

   /**
    * Construct a 'TrancleanNotSuccessful' event record that contains only parameter values and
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

   public TrancleanNotSuccessful(Object[] paramValues, byte[] background) {

      this(null, paramValues, background);

   }

   /**
    * Construct a 'TrancleanNotSuccessful' event record that has no parameter values and 
    * does not display foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    */

   public TrancleanNotSuccessful(AContext[] contexts) {

      this(contexts, null, null);

   }

   /**
    * Construct a 'TrancleanNotSuccessful' event record with context information and 
    * a user-defined foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    * @param background a user-defined foreground information.
    */

   public TrancleanNotSuccessful(AContext[] contexts, byte[] background) {

      this(contexts, null, background);

   }

   /**
    * Construct a 'TrancleanNotSuccessful' event record that displays only user-defined
    * foreground information, and contains no parameters or user-defined
    * foreground data.
    * 
    * @param background a user-defined foreground information.
    */

   public TrancleanNotSuccessful(byte[] background) {

      this(null, null, background);

   }

   /**
    * Returns an array of categories the 'TrancleanNotSuccessful' event is a 
    * member of.
    * 
    * @return the array of categories that describe this event record.
    */

   /*{{START OF GENERATED CODE } */

   private static ACategory[] getCategories() {

      // These are the same three categories TrancleanError lists.
      return new ACategory[] {
            belvidor.core.eventrecorder.categories.Error.getInstance(),
            belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance(),
            belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
            };

   }

   /*{{END OF GENERATED CODE } */

   /**
    * Returns the title of the 'TrancleanNotSuccessful' event.
    * 
    * @return the title of this event record.
    * @return a string The text used to label this event.
    */

   public java.lang.String getTitle() {

      // This is a fixed title with no placeholder.
      return "Transaction Cleaner failed";

   }

}
