package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

/**
 * Configuration-error record. This class does not override getTitle.
 */
public class TranmgrEmvConfidentialityMisconfigured extends AEventRecord {
   public TranmgrEmvConfidentialityMisconfigured () {
      this (null, null, null);
   }

   public TranmgrEmvConfidentialityMisconfigured (AContext context[]) {
      this (context, null, null);
   }

   public TranmgrEmvConfidentialityMisconfigured (Object detail[]) {
      this (null, detail, null);
   }

   public TranmgrEmvConfidentialityMisconfigured (AContext context[], Object detail[]) {
      this (context, detail, null);
   }

   public TranmgrEmvConfidentialityMisconfigured (byte data[]) {
      this (null, null, data);
   }

   public TranmgrEmvConfidentialityMisconfigured (AContext context[], byte data[]) {
      this (context, null, data);
   }

   public TranmgrEmvConfidentialityMisconfigured (Object detail[], byte data[]) {
      this (null, detail, data);
   }

   public TranmgrEmvConfidentialityMisconfigured (AContext context[], Object detail[], byte data[]) {
      // Qualified because a bare Error would mean java.lang.Error, which has no getInstance.
      super (EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] {
         belvidor.core.eventrecorder.categories.Error.getInstance(),
         ConfigurationError.getInstance(),
         LegacyEventLogEvent.getInstance ()
      }, context, detail, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, data);
   }

   /**
    * Compile-time constant, copied into callers when they compile. SUPPORT_ID is not.
    */
   public static final int    EVENT_ID           = 0xC00013F9;
   public static final int    SUPPORT_ID         = getLowWord(EVENT_ID);
   private static final String SUPPORT_INTERFACE = "Transaction Manager";

   private static Class issuerContextClass;

   /**
    * Integer 0 comes first and the IssuerContext class second. The trailing comma adds nothing, so
    * the array holds two entries.
    */
   private static final Object PARAM_SOURCES[] = {
      new Integer (0),
      issuerContextClass = (issuerContextClass != null) ? issuerContextClass : loadClass("belvidor.core.eventrecorder.contexts.IssuerContext"),
   };

   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   // Resolves a context class by name, turning a missing class into a linkage error
   private static Class loadClass (String name) {
      try {
         return Class.forName(name);
      } catch (ClassNotFoundException e) {
         // This escapes the static initializer unwrapped, so a missing IssuerContext makes this
         // event class unusable.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
