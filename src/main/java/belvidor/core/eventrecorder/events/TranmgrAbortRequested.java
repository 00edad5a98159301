package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

/**
 * Transaction Manager event whose PARAM_SOURCES holds one Class object, TransactionContext, loaded
 * when this class initializes. Each constructor ends in the three-argument one and its single
 * super call.
 */
public class TranmgrAbortRequested extends belvidor.core.eventrecorder.AEventRecord {

   /**
    * Declared above PARAM_SOURCES, whose initializer reads it; declaring it below would be an
    * illegal forward reference. It is null when read, so loadClass always runs.
    */
   private static java.lang.Class transactionContextClass;

   /*{{START OF GENERATED CODE } */

   private static final java.lang.Object[] PARAM_SOURCES = new java.lang.Object[] {(transactionContextClass != null) ? transactionContextClass : (transactionContextClass = loadClass("belvidor.core.eventrecorder.contexts.TransactionContext"))};

   /**
    * Both closure arrays are null and are passed side by side.
    */
   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   private static final java.lang.String SUPPORT_INTERFACE = "Transaction Manager";

   /**
    * As an int this is positive: 1073746914. It is a compile-time constant, copied into classes
    * that read it.
    */
   public static final int EVENT_ID = 0x400013e2;

   /**
    * TranmgrAbortRequested Event
    * 
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

   /*{{END OF GENERATED CODE } */

   /**
    * Construct an empty 'TranmgrAbortRequested' event record.
    */

   public TranmgrAbortRequested() {

      // No contexts, no parameter values and no background.
      this(null, null, null);

   }

   /**
    * Construct a fully populated, dynamic 'TranmgrAbortRequested'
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

   public TranmgrAbortRequested(AContext[] contexts, Object[] paramValues, byte[] background) {

      // A fresh categories array is built for every record.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, getCategories(), contexts, paramValues, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, background);

   }

   /**
    * Construct a 'TranmgrAbortRequested' event record that contains all user-specified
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

   public TranmgrAbortRequested(AContext[] contexts, Object[] paramValues) {

      this(contexts, paramValues, null);
   }

   /**
    * Construct a 'TranmgrAbortRequested' event record that contains only parameter values
    * and therefore does not display context or foreground information.
    * 
    * @param paramValues an array of parameter values the first of which is
    * a String array of arguments that will be used to construct the foreground
    * representation of this event record.
    * Theses values are situated in order of numeric position in the title which,
    * by convention, states the temporal order in which parameters are referenced.
    * Not all values may be referenced by the title.
    */

   public TranmgrAbortRequested(Object[] paramValues) {

      // Only parameter values are passed; contexts and background are null.
      this(null, paramValues, null);
   }

   /**
    * Construct a 'TranmgrAbortRequested' event record that contains only parameter values and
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

   public TranmgrAbortRequested(Object[] paramValues, byte[] background) {

      this(null, paramValues, background);

   }

   /**
    * Construct a 'TranmgrAbortRequested' event record that has no parameter values and 
    * does not display foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    */

   public TranmgrAbortRequested(AContext[] contexts) {

      this(contexts, null, null);

   }

   /**
    * Construct a 'TranmgrAbortRequested' event record with context information and 
    * a user-defined foreground information.
    * 
    * @param contexts an array of one or more context objects for which this
    * event is to provide additional information.
    * @param background a user-defined foreground information.
    */

   public TranmgrAbortRequested(AContext[] contexts, byte[] background) {

      this(contexts, null, background);

   }

   /**
    * Construct a 'TranmgrAbortRequested' event record that displays only user-defined
    * foreground information, and contains no parameters or user-defined
    * foreground data.
    * 
    * @param background a user-defined foreground information.
    */

   public TranmgrAbortRequested(byte[] background) {

      this(null, null, background);

   }

   /**
    * Returns an array of categories the 'TranmgrAbortRequested' event is a 
    * member of.
    * 
    * @return the array of categories that describe this event record.
    */

   /*{{START OF GENERATED CODE } */

   private static ACategory[] getCategories() {

      // These four categories are rebuilt on each call, not cached.
      return new ACategory[] {
            belvidor.core.eventrecorder.categories.Informational.getInstance(),
            belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(),
            belvidor.core.eventrecorder.categories.Declined.getInstance(),
            belvidor.core.eventrecorder.categories.LegacyEventLogEvent.getInstance()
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
         // Escaping PARAM_SOURCES initialization, this Error leaves the class unusable; later
         // constructions throw NoClassDefFoundError. Only the message text survives.
         throw new NoClassDefFoundError(cnfe.getMessage());
      }
   }


}
