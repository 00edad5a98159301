package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Usage event for the Transaction Cleaner. PARAM_SOURCES is null, so no parameter sources reach
 * the superclass. Every constructor goes through the three-argument form.
 */
public class TrancleanUsage extends belvidor.core.eventrecorder.AEventRecord {

   /*{{START OF GENERATED CODE } */

   private static final java.lang.Object[] PARAM_SOURCES = null;

   /**
    * Null, together with CLOSES_SUPPORT_IDS; both are passed to the superclass as a pair.
    */
   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   /**
    * This literal is copied into each Transaction Cleaner event, not shared.
    */
   private static final java.lang.String SUPPORT_INTERFACE = "Transaction Cleaner";

   /**
    * The top bit is set, so as a signed int this is -1073736529.
    */
   public static final int EVENT_ID = 0xc00014af;

   /**
    * This repeats the literal rather than reading EVENT_ID, so change both together. The low word
    * of 0xc00014af is 0x14af, which is 5295.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

   /*{{END OF GENERATED CODE } */

   /**
    * Construct an empty 'TrancleanUsage' event record.
    */

   public TrancleanUsage() {

      // No contexts, no parameter values and no background.
      this(null, null, null);

   }

   /**
    * Construct a fully populated, dynamic 'TrancleanUsage'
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

   public TrancleanUsage(AContext[] contexts, Object[] paramValues, byte[] background) {

      // Each construction builds its own categories array through getCategories().
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, getCategories(), contexts, paramValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, background);

   }

   /**
    * Construct a 'TrancleanUsage' event record that contains all user-specified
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

   public TrancleanUsage(AContext[] contexts, Object[] paramValues) {

      this(contexts, paramValues, null);
   }

   /**
    * Construct a 'TrancleanUsage' event record that contains only parameter values
    * and therefore does not display context or foreground information.
    * 
    * @param paramValues an array of parameter values the first of which is
    * a String array of arguments that will be used to construct the foreground
    * representation of this event record.
    * Theses values are situated in order of numeric position in the title which,
    * by convention, states the temporal order in which parameters are referenced.
    * Not all values may be referenced by the title.
    */

   public TrancleanUsage(Object[] paramValues) {

      this(null, paramValues, null);
   }

   /**
    * Construct a 'TrancleanUsage' event record that contains only parameter values and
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

   public TrancleanUsage(Object[] paramValues, byte[] background) {

      this(null, paramValues, background);

   }

   /**
    * Construct a 'TrancleanUsage' event record that has no parameter values and 
    * does not display foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    */

   public TrancleanUsage(AContext[] contexts) {

      this(contexts, null, null);

   }

   /**
    * Construct a 'TrancleanUsage' event record with context information and 
    * a user-defined foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    * @param background a user-defined foreground information.
    */

   public TrancleanUsage(AContext[] contexts, byte[] background) {

      this(contexts, null, background);

   }

   /**
    * Construct a 'TrancleanUsage' event record that displays only user-defined
    * foreground information, and contains no parameters or user-defined
    * foreground data.
    * 
    * @param background a user-defined foreground information.
    */

   public TrancleanUsage(byte[] background) {

      this(null, null, background);

   }

   /**
    * Returns an array of categories the 'TrancleanUsage' event is a 
    * member of.
    * 
    * @return the array of categories that describe this event record.
    */

   /*{{START OF GENERATED CODE } */

   private static ACategory[] getCategories() {

      // Four categories, including LegacyEventLogMechanism, which the other Transaction Cleaner
      // events here do not list. The array is rebuilt on every call.
      return new ACategory[] {
            belvidor.core.eventrecorder.categories.Error.getInstance(),
            belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance(),
            belvidor.core.eventrecorder.categories.LegacyEventLogMechanism.getInstance(),
            belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
            };

   }

   /*{{END OF GENERATED CODE } */

   /**
    * Returns the title of the 'TrancleanUsage' event.
    * 
    * @return the title of this event record.
    * @return a string The text used to label this event.
    */

   public java.lang.String getTitle() {

      // This is a fixed title with no placeholder.
      return "Transaction Cleaner usage";

   }

}
