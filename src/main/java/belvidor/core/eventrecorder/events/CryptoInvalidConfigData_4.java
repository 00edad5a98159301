/*
 * Builds a RealtimeSDK event record categorised as Error, ConfigurationError and
 * LegacyEventLogEvent. It combines caller-supplied contexts, parameters and an exception backtrace
 * with fixed class-level values in a single AEventRecord constructor call. The other constructors
 * only delegate, substituting null for what they omit. PARAM_SOURCES is set during class
 * initialization to the CryptoKeyContext class, loaded by name, followed by Integer 0, 1 and 2.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoInvalidConfigData_4 extends AEventRecord
{
   // construction requests / responses -----------------------------------------------------------
   public CryptoInvalidConfigData_4()
   {
      this(null, null, null);
   }
   
   public CryptoInvalidConfigData_4(AContext[] cca, Object[] params)
   {
      this(cca, params, null);
   }
   
   public CryptoInvalidConfigData_4(AContext[] cca, Object[] params, byte[] excBacktrace)
   {
      // Every instance gets its own category array. PARAM_SOURCES, CLOSES and CLOSES_SUPPORT_IDS,
      // by contrast, are the same static references on every call.
      super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[]
            {
               belvidor.core.eventrecorder.categories.Error.getInstance(),
               ConfigurationError.getInstance(),
               LegacyEventLogEvent.getInstance(),
            },
            cca,
            params,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            excBacktrace);
   }
   
   public CryptoInvalidConfigData_4(AContext[] cca)
   {
      this(cca, null, null);
   }
   
   public CryptoInvalidConfigData_4(Object[] params)
   {
      this(null, params, null);
   }
   
   public CryptoInvalidConfigData_4(byte[] excBacktrace)
   {
      this(null, null, excBacktrace);
   }
   
   /**
    * A call with a null second argument is ambiguous between this and the (AContext[], Object[])
    * overload, so the null must be cast.
    */
   public CryptoInvalidConfigData_4(AContext[] cca, byte[] excBacktrace)
   {
      this(cca, null, excBacktrace);
   }
   
   public CryptoInvalidConfigData_4(Object[] params, byte[] excBacktrace)
   {
      this(null, params, excBacktrace);
   }
   
   // private class members -----------------------------------------------------------------------
   private static final Object[] PARAM_SOURCES =
      {
         CryptoInvalidConfigData_4.cryptoKeyContextClass != null ?
            CryptoInvalidConfigData_4.cryptoKeyContextClass : (CryptoInvalidConfigData_4.cryptoKeyContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
         new Integer(0),
         new Integer(1),
         new Integer(2),
      };
   
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   
   private static final String SUPPORT_INTERFACE = "RealtimeSDK";
   
   // public class members ------------------------------------------------------------------------
   public static final int EVENT_ID = -1073741691;
   /**
    * SUPPORT_ID is not a constant expression, so it is set in textual order during class
    * initialization, after PARAM_SOURCES, from the constant EVENT_ID via the inherited getLowWord.
    */
   public static final int SUPPORT_ID = getLowWord(EVENT_ID);
   
   // private statics -----------------------------------------------------------------------------
   private static Class cryptoKeyContextClass;
   
   // resolves a context class by name, failing as a missing class definition
   private static Class loadClass(String className)
   {
      // Entered only when cryptoKeyContextClass is null. That is the case on first initialization,
      // because the field is declared without an initializer.
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
