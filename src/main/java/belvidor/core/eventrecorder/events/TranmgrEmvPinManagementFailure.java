package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;

/**
 * Warning record for an EMV PIN management failure. The constructors pass null for omitted
 * arguments.
 */
public class TranmgrEmvPinManagementFailure extends AEventRecord {
   public TranmgrEmvPinManagementFailure () {
      this (null, null, null);
   }

   public TranmgrEmvPinManagementFailure (AContext context[]) {
      this (context, null, null);
   }

   public TranmgrEmvPinManagementFailure (Object detail[]) {
      this (null, detail, null);
   }

   public TranmgrEmvPinManagementFailure (AContext context[], Object detail[]) {
      this (context, detail, null);
   }

   public TranmgrEmvPinManagementFailure (byte data[]) {
      this (null, null, data);
   }

   public TranmgrEmvPinManagementFailure (AContext context[], byte data[]) {
      this (context, null, data);
   }

   public TranmgrEmvPinManagementFailure (Object detail[], byte data[]) {
      this (null, detail, data);
   }

   public TranmgrEmvPinManagementFailure (AContext context[], Object detail[], byte data[]) {
      // A new category array is built for each record.
      super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
         Warning.getInstance(),
         LegacyEventLogEvent.getInstance ()
      }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   public static final int    EVENT_ID           = 0x800013FA;
   public static final int    SUPPORT_ID         = getLowWord(EVENT_ID);
   private static final String SUPPORT_INTERFACE = "Transaction Manager";

   /**
    * Both holders must precede PARAM_SOURCES, which reads them. Both are null when it runs.
    */
   private static Class panContextClass;
   private static Class issuerContextClass;

   /**
    * Integers 0, 1, 2 count up in order of appearance and skip the two class entries between them.
    * Keep that sequence when inserting entries.
    */
   private static final Object PARAM_SOURCES[] = {
      panContextClass     = (panContextClass     != null) ? panContextClass     : loadClass("belvidor.core.eventrecorder.contexts.PanContext"),
      new Integer (0),
      new Integer (1),
      issuerContextClass     = (issuerContextClass     != null) ? issuerContextClass     : loadClass("belvidor.core.eventrecorder.contexts.IssuerContext"),
      new Integer (2)
   };

   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   // Resolves a context class by name, turning a missing class into a linkage error
   private static Class loadClass (String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         // Being an Error, this propagates from the static initializer as is, and the class stays
         // failed afterwards.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
