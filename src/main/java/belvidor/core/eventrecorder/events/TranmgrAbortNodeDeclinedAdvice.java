package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Transaction Manager event whose PARAM_SOURCES mixes kinds: a NodeContext class, a
 * TransactionContext class, then the Integer 0. Both classes are loaded during class
 * initialization, in that order. All constructors reach the superclass through the three-argument
 * form.
 */
public class TranmgrAbortNodeDeclinedAdvice extends belvidor.core.eventrecorder.AEventRecord {

   /**
    * Declared above PARAM_SOURCES because that initializer reads it; declaring it below would be
    * an illegal forward reference. It is null at that moment, so loadClass always runs.
    */
   private static java.lang.Class nodeContextClass;
   /**
    * This follows the same rule and is loaded second.
    */
   private static java.lang.Class transactionContextClass;

   /*{{START OF GENERATED CODE } */

   private static final java.lang.Object[] PARAM_SOURCES = new java.lang.Object[] {
      (nodeContextClass != null) ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
      (transactionContextClass != null) ? transactionContextClass : (transactionContextClass = loadClass("belvidor.core.eventrecorder.contexts.TransactionContext")),
      new java.lang.Integer(0)
   };

   /**
    * Null, like CLOSES_SUPPORT_IDS; the two go to the superclass together.
    */
   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   private static final java.lang.String SUPPORT_INTERFACE = "Transaction Manager";

   /**
    * The top bit is set, so as a signed int this is -2147478562, one below
    * TranmgrAbortAdviceDeliveryLimitExceeded's id.
    */
   public static final int EVENT_ID = 0x800013de;

   /**
    * The literal is copied instead of referencing EVENT_ID. The low word of 0x800013de is 0x13de,
    * which is 5086.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

   /*{{END OF GENERATED CODE } */

   /**
    * Construct an empty 'TranmgrAbortNodeDeclinedAdvice' event record.
    */

   public TranmgrAbortNodeDeclinedAdvice() {

      // All three arguments are null.
      this(null, null, null);

   }

   /**
    * Construct a fully populated, dynamic 'TranmgrAbortNodeDeclinedAdvice'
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

   public TranmgrAbortNodeDeclinedAdvice(AContext[] contexts, Object[] paramValues, byte[] background) {

      // getCategories() is called per construction and returns a new array.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, getCategories(), contexts, paramValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, background);

   }

   /**
    * Construct a 'TranmgrAbortNodeDeclinedAdvice' event record that contains all user-specified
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

   public TranmgrAbortNodeDeclinedAdvice(AContext[] contexts, Object[] paramValues) {

      this(contexts, paramValues, null);
   }

   /**
    * Construct a 'TranmgrAbortNodeDeclinedAdvice' event record that contains only parameter values
    * and therefore does not display context or foreground information.
    * 
    * @param paramValues an array of parameter values the first of which is
    * a String array of arguments that will be used to construct the foreground
    * representation of this event record.
    * Theses values are situated in order of numeric position in the title which,
    * by convention, states the temporal order in which parameters are referenced.
    * Not all values may be referenced by the title.
    */

   public TranmgrAbortNodeDeclinedAdvice(Object[] paramValues) {

      this(null, paramValues, null);
   }

   /**
    * Construct a 'TranmgrAbortNodeDeclinedAdvice' event record that contains only parameter values and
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

   public TranmgrAbortNodeDeclinedAdvice(Object[] paramValues, byte[] background) {

      this(null, paramValues, background);

   }

   /**
    * Construct a 'TranmgrAbortNodeDeclinedAdvice' event record that has no parameter values and 
    * does not display foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    */

   public TranmgrAbortNodeDeclinedAdvice(AContext[] contexts) {

      this(contexts, null, null);

   }

   /**
    * Construct a 'TranmgrAbortNodeDeclinedAdvice' event record with context information and 
    * a user-defined foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    * @param background a user-defined foreground information.
    */

   public TranmgrAbortNodeDeclinedAdvice(AContext[] contexts, byte[] background) {

      this(contexts, null, background);

   }

   /**
    * Construct a 'TranmgrAbortNodeDeclinedAdvice' event record that displays only user-defined
    * foreground information, and contains no parameters or user-defined
    * foreground data.
    * 
    * @param background a user-defined foreground information.
    */

   public TranmgrAbortNodeDeclinedAdvice(byte[] background) {

      this(null, null, background);

   }

   /**
    * Returns an array of categories the 'TranmgrAbortNodeDeclinedAdvice' event is a 
    * member of.
    * 
    * @return the array of categories that describe this event record.
    */

   /*{{START OF GENERATED CODE } */

   private static ACategory[] getCategories() {

      return new ACategory[] {
            belvidor.core.eventrecorder.categories.Warning.getInstance(),
            belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance(),
            belvidor.core.eventrecorder.categories.Declined.getInstance(),
            belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
            };

   }

   /*{{END OF GENERATED CODE } */
   
   private static java.lang.Class loadClass(java.lang.String className) {
      // The checked ClassNotFoundException cannot leave a static initializer, so it is converted
      // below.
      try {
         // This initializes the named class, using this class's loader.
         return java.lang.Class.forName(className);
      }
      catch (ClassNotFoundException cnfe) {
         // Raised while PARAM_SOURCES is being built, this Error leaves the class in an error
         // state; later constructions throw NoClassDefFoundError. Only the message text is kept.
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
   }


}
