/*
 * Defines a RealtimeSDK event record whose constructors only gather contexts, parameters and an
 * exception backtrace. The three-argument constructor adds the class's fixed event id, support id,
 * parameter sources and null close lists, plus the categories Error, ConfigurationError and
 * LegacyEventLogEvent, and hands everything to AEventRecord. The parameter sources hold just the
 * CryptoKeyContext class, looked up by name when the class initializes.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoDea2KeyUnknown extends AEventRecord
{
   // construction requests / responses -----------------------------------------------------------
   public CryptoDea2KeyUnknown()
   {
      this(null, null, null);
   }
   
   public CryptoDea2KeyUnknown(AContext[] cca, Object[] params)
   {
      this(cca, params, null);
   }
   
   public CryptoDea2KeyUnknown(AContext[] cca, Object[] params, byte[] excBacktrace)
   {
      // A fresh category array is built for each record. The static fields read here are already
      // set, because class initialization completes before any instance is constructed.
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
   
   public CryptoDea2KeyUnknown(AContext[] cca)
   {
      this(cca, null, null);
   }
   
   public CryptoDea2KeyUnknown(Object[] params)
   {
      this(null, params, null);
   }
   
   public CryptoDea2KeyUnknown(byte[] excBacktrace)
   {
      this(null, null, excBacktrace);
   }
   
   /**
    * Calling this with a null second argument does not compile, because the (AContext[], Object[])
    * overload also matches. Cast the null to pick one.
    */
   public CryptoDea2KeyUnknown(AContext[] cca, byte[] excBacktrace)
   {
      this(cca, null, excBacktrace);
   }
   
   public CryptoDea2KeyUnknown(Object[] params, byte[] excBacktrace)
   {
      this(null, params, excBacktrace);
   }
   
   // private class members -----------------------------------------------------------------------
   private static final Object[] PARAM_SOURCES =
      {
         CryptoDea2KeyUnknown.cryptoKeyContextClass != null ?
            CryptoDea2KeyUnknown.cryptoKeyContextClass : (CryptoDea2KeyUnknown.cryptoKeyContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
      };
   
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   
   private static final String SUPPORT_INTERFACE = "RealtimeSDK";
   
   // public class members ------------------------------------------------------------------------
   public static final int EVENT_ID = -1073741718;
   /**
    * SUPPORT_ID is not a constant expression, so unlike EVENT_ID it is assigned in textual order
    * during class initialization, after PARAM_SOURCES.
    */
   public static final int SUPPORT_ID = getLowWord(EVENT_ID);
   
   // private statics -----------------------------------------------------------------------------
   private static Class cryptoKeyContextClass;
   
   // resolves a context class by name, failing as a missing class definition
   private static Class loadClass(String className)
   {
      try
      {
         // Runs from the PARAM_SOURCES initializer. The caller's assignment also caches the result
         // in cryptoKeyContextClass, which keeps it because that field has no initializer of its
         // own.
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
