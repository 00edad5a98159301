package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Transaction Manager event whose PARAM_SOURCES holds two Class objects, NodeContext then
 * TransactionContext, loaded during class initialization. Every constructor ends in the single
 * super call through the three-argument form.
 */
public class TranmgrAbortAdviceDeliveryLimitExceeded extends belvidor.core.eventrecorder.AEventRecord {

   /**
    * Declared above PARAM_SOURCES because its initializer reads this field; declaring it below
    * would be an illegal forward reference. It is still null when read, so loadClass always runs.
    */
   private static java.lang.Class nodeContextClass;
   /**
    * The same rule applies here. It is loaded after nodeContextClass, in array order.
    */
   private static java.lang.Class transactionContextClass;

   /*{{START OF GENERATED CODE } */

   private static final java.lang.Object[] PARAM_SOURCES = new java.lang.Object[] {
      (nodeContextClass != null) ? nodeContextClass : (nodeContextClass = loadClass("belvidor.core.eventrecorder.contexts.NodeContext")),
      (transactionContextClass != null) ? transactionContextClass : (transactionContextClass = loadClass("belvidor.core.eventrecorder.contexts.TransactionContext"))
   };

   /**
    * CLOSES and CLOSES_SUPPORT_IDS are both null and are passed as a pair.
    */
   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   private static final java.lang.String SUPPORT_INTERFACE = "Transaction Manager";

   /**
    * The top bit is set, so as a signed int this is -2147478561.
    */
   public static final int EVENT_ID = 0x800013df;

   /**
    * This repeats the literal rather than reading EVENT_ID. The low word of 0x800013df is 0x13df,
    * which is 5087.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

   /*{{END OF GENERATED CODE } */

   /**
    * Construct an empty 'TranmgrAbortAdviceDeliveryLimitExceeded' event record.
    */

   public TranmgrAbortAdviceDeliveryLimitExceeded() {

      // No contexts, no parameter values and no background.
      this(null, null, null);

   }

   /**
    * Construct a fully populated, dynamic 'TranmgrAbortAdviceDeliveryLimitExceeded'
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

   public TranmgrAbortAdviceDeliveryLimitExceeded(AContext[] contexts, Object[] paramValues, byte[] background) {

      // A fresh categories array is built for each record.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, getCategories(), contexts, paramValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, background);

   }

   /**
    * Construct a 'TranmgrAbortAdviceDeliveryLimitExceeded' event record that contains all user-specified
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

   public TranmgrAbortAdviceDeliveryLimitExceeded(AContext[] contexts, Object[] paramValues) {

      this(contexts, paramValues, null);
   }

   /**
    * Construct a 'TranmgrAbortAdviceDeliveryLimitExceeded' event record that contains only parameter values
    * and therefore does not display context or foreground information.
    * 
    * @param paramValues an array of parameter values the first of which is
    * a String array of arguments that will be used to construct the foreground
    * representation of this event record.
    * Theses values are situated in order of numeric position in the title which,
    * by convention, states the temporal order in which parameters are referenced.
    * Not all values may be referenced by the title.
    */

   public TranmgrAbortAdviceDeliveryLimitExceeded(Object[] paramValues) {

      this(null, paramValues, null);
   }

   /**
    * Construct a 'TranmgrAbortAdviceDeliveryLimitExceeded' event record that contains only parameter values and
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

   public TranmgrAbortAdviceDeliveryLimitExceeded(Object[] paramValues, byte[] background) {

      this(null, paramValues, background);

   }

   /**
    * Construct a 'TranmgrAbortAdviceDeliveryLimitExceeded' event record that has no parameter values and 
    * does not display foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    */

   public TranmgrAbortAdviceDeliveryLimitExceeded(AContext[] contexts) {

      this(contexts, null, null);

   }

   /**
    * Construct a 'TranmgrAbortAdviceDeliveryLimitExceeded' event record with context information and 
    * a user-defined foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    * @param background a user-defined foreground information.
    */

   public TranmgrAbortAdviceDeliveryLimitExceeded(AContext[] contexts, byte[] background) {

      this(contexts, null, background);

   }

   /**
    * Construct a 'TranmgrAbortAdviceDeliveryLimitExceeded' event record that displays only user-defined
    * foreground information, and contains no parameters or user-defined
    * foreground data.
    * 
    * @param background a user-defined foreground information.
    */

   public TranmgrAbortAdviceDeliveryLimitExceeded(byte[] background) {

      this(null, null, background);

   }

   /**
    * Returns an array of categories the 'TranmgrAbortAdviceDeliveryLimitExceeded' event is a 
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
      // A static initializer cannot throw the checked ClassNotFoundException, so it is rethrown
      // below as an Error.
      try {
         // This initializes the named class, using this class's loader.
         return java.lang.Class.forName(className);
      }
      catch (ClassNotFoundException cnfe) {
         // This Error escapes PARAM_SOURCES initialization, and the class stays unusable: each
         // later construction throws NoClassDefFoundError. Only the message text is carried over.
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
   }


}
