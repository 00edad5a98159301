package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Event record whose identifiers, categories and parameter sources are all fixed when the class
 * loads. Every constructor ends in the three-argument one, so the single super call carries them
 * all. endpointContextClass is declared above PARAM_SOURCES because that initializer reads it, and
 * moving it below would be an illegal forward reference. The field is still null when
 * PARAM_SOURCES is built, so loadClass always runs once during class initialization.
 */
public class TraceOnCommandReceived extends belvidor.core.eventrecorder.AEventRecord {

   /** Cached EndpointContext class. */
   private static java.lang.Class endpointContextClass;

   /*{{START OF GENERATED CODE } */

   private static final Object[] PARAM_SOURCES = new Object[] {
      new java.lang.Integer(0),
      (endpointContextClass != null) ? endpointContextClass : (endpointContextClass = loadClass("belvidor.core.eventrecorder.contexts.EndpointContext"))
   };

   /**
    * Both closure arrays are null and are handed to the superclass side by side.
    */
   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   private static final java.lang.String SUPPORT_INTERFACE = "RealtimeSDK";

   /**
    * As a signed int this is 1073741844. It is a compile-time constant, so other classes that read
    * it keep a copied value until they are recompiled.
    */
   public static final int EVENT_ID = 0x40000014;

   /**
    * Information about a command received over the real time interface.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

   /*{{END OF GENERATED CODE } */

   /**
    * Construct an empty 'TraceOnCommandReceived' event record.
    */

   public TraceOnCommandReceived() {

      // All three arguments are null: no contexts, no parameter values and no background bytes.
      this(null, null, null);

   }

   /**
    * Construct a fully populated, dynamic 'TraceOnCommandReceived'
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

   public TraceOnCommandReceived(AContext[] contexts, Object[] paramValues, byte[] background) {

      // getCategories() builds a new array on every construction. The category objects inside it
      // are whatever getInstance() returns.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, getCategories(), contexts, paramValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, background);

   }

   /**
    * Construct a 'TraceOnCommandReceived' event record that contains all user-specified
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

   public TraceOnCommandReceived(AContext[] contexts, Object[] paramValues) {

      // A null background means none was given; the three-argument form does the rest.
      this(contexts, paramValues, null);
   }

   /**
    * Construct a 'TraceOnCommandReceived' event record that contains only parameter values
    * and therefore does not display context or foreground information.
    * 
    * @param paramValues an array of parameter values the first of which is
    * a String array of arguments that will be used to construct the foreground
    * representation of this event record.
    * Theses values are situated in order of numeric position in the title which,
    * by convention, states the temporal order in which parameters are referenced.
    * Not all values may be referenced by the title.
    */

   public TraceOnCommandReceived(Object[] paramValues) {

      this(null, paramValues, null);
   }

   /**
    * Construct a 'TraceOnCommandReceived' event record that contains only parameter values and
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

   public TraceOnCommandReceived(Object[] paramValues, byte[] background) {

      this(null, paramValues, background);

   }

   /**
    * Construct a 'TraceOnCommandReceived' event record that has no parameter values and 
    * does not display foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    */

   public TraceOnCommandReceived(AContext[] contexts) {

      this(contexts, null, null);

   }

   /**
    * Construct a 'TraceOnCommandReceived' event record with context information and 
    * a user-defined foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    * @param background a user-defined foreground information.
    */

   public TraceOnCommandReceived(AContext[] contexts, byte[] background) {

      this(contexts, null, background);

   }

   /**
    * Construct a 'TraceOnCommandReceived' event record that displays only user-defined
    * foreground information, and contains no parameters or user-defined
    * foreground data.
    * 
    * @param background a user-defined foreground information.
    */

   public TraceOnCommandReceived(byte[] background) {

      this(null, null, background);

   }

   /**
    * Returns an array of categories the 'TraceOnCommandReceived' event is a 
    * member of.
    * 
    * @return the array of categories that describe this event record.
    */

   /*{{START OF GENERATED CODE } */

   private static ACategory[] getCategories() {

      return new ACategory[] {
            belvidor.core.eventrecorder.categories.Informational.getInstance(),
            belvidor.core.eventrecorder.categories.CommandReceived.getInstance(),
            belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()
            };

   }

   /*{{END OF GENERATED CODE } */

   /**
    * Returns the title of the 'TraceOnCommandReceived' event.
    * 
    * @return the title of this event record.
    * @return a string The text used to label this event.
    */

   public java.lang.String getTitle() {

      // %1 is the only placeholder, so by the numbering convention the title shows just the first
      // parameter value.
      return "Received command '%1'";

   }
   
   /**
    * Turns the checked ClassNotFoundException into an Error, because a static field initializer
    * cannot throw a checked exception. Class.forName also initializes the named class, using this
    * class's loader.
    */
   private static java.lang.Class loadClass(java.lang.String className) {
      try {
         return java.lang.Class.forName(className);
      }
      catch (ClassNotFoundException cnfe) {
         // Thrown while PARAM_SOURCES is being built, this Error leaves the class in an error
         // state, and every later construction fails with NoClassDefFoundError. The new error
         // carries only the message text, not the original exception.
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
   }

}
