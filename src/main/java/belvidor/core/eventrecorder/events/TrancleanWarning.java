package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Warning event for the Transaction Cleaner. PARAM_SOURCES holds the Integers 0 and 1, in that
 * order, passed unchanged to the superclass. All constructors reach the superclass through the
 * three-argument form.
 */
public class TrancleanWarning extends belvidor.core.eventrecorder.AEventRecord {

   /*{{START OF GENERATED CODE } */

   private static final java.lang.Object[] PARAM_SOURCES = new java.lang.Object[] {
      new java.lang.Integer(0), 
      new java.lang.Integer(1)
   };

   /**
    * Both closure arrays are null and are handed over side by side.
    */
   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   /**
    * The same string is written out in each sibling Transaction Cleaner event.
    */
   private static final java.lang.String SUPPORT_INTERFACE = "Transaction Cleaner";

   /**
    * The top bit is set, so as a Java int this is -2147478354. It is a compile-time constant and
    * is copied into classes that read it.
    */
   public static final int EVENT_ID = 0x800014ae;

   /**
    * The literal is repeated instead of using EVENT_ID. The low word of 0x800014ae is 0x14ae,
    * which is 5294.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

   /*{{END OF GENERATED CODE } */

   /**
    * Construct an empty 'TrancleanWarning' event record.
    */

   public TrancleanWarning() {

      // All three arguments are null.
      this(null, null, null);

   }

   /**
    * Construct a fully populated, dynamic 'TrancleanWarning'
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

   public TrancleanWarning(AContext[] contexts, Object[] paramValues, byte[] background) {

      // getCategories() returns a new array for every record.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, getCategories(), contexts, paramValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, background);

   }

   /**
    * Construct a 'TrancleanWarning' event record that contains all user-specified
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

   public TrancleanWarning(AContext[] contexts, Object[] paramValues) {

      this(contexts, paramValues, null);
   }

   /**
    * Construct a 'TrancleanWarning' event record that contains only parameter values
    * and therefore does not display context or foreground information.
    * 
    * @param paramValues an array of parameter values the first of which is
    * a String array of arguments that will be used to construct the foreground
    * representation of this event record.
    * Theses values are situated in order of numeric position in the title which,
    * by convention, states the temporal order in which parameters are referenced.
    * Not all values may be referenced by the title.
    */

   public TrancleanWarning(Object[] paramValues) {

      // Only parameter values are given; contexts and background stay null.
      this(null, paramValues, null);
   }

   /**
    * Construct a 'TrancleanWarning' event record that contains only parameter values and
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

   public TrancleanWarning(Object[] paramValues, byte[] background) {

      this(null, paramValues, background);

   }

   /**
    * Construct a 'TrancleanWarning' event record that has no parameter values and 
    * does not display foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    */

   public TrancleanWarning(AContext[] contexts) {

      this(contexts, null, null);

   }

   /**
    * Construct a 'TrancleanWarning' event record with context information and 
    * a user-defined foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    * @param background a user-defined foreground information.
    */

   public TrancleanWarning(AContext[] contexts, byte[] background) {

      this(contexts, null, background);

   }

   /**
    * Construct a 'TrancleanWarning' event record that displays only user-defined
    * foreground information, and contains no parameters or user-defined
    * foreground data.
    * 
    * @param background a user-defined foreground information.
    */

   public TrancleanWarning(byte[] background) {

      this(null, null, background);

   }

   /**
    * Returns an array of categories the 'TrancleanWarning' event is a 
    * member of.
    * 
    * @return the array of categories that describe this event record.
    */

   /*{{START OF GENERATED CODE } */

   private static ACategory[] getCategories() {

      // These categories are rebuilt on every call, not cached.
      return new ACategory[] {
            belvidor.core.eventrecorder.categories.Warning.getInstance(),
            belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance(),
            belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
            };

   }

   /*{{END OF GENERATED CODE } */

   /**
    * Returns the title of the 'TrancleanWarning' event.
    * 
    * @return the title of this event record.
    * @return a string The text used to label this event.
    */

   public java.lang.String getTitle() {

      // The title has no placeholder, so neither parameter value appears in it.
      return "Transaction Cleaner warning";

   }


}
