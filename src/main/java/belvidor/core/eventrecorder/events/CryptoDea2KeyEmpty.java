/*
 * Builds one kind of RealtimeSDK event record by handing fixed class-level values (event id,
 * support id, three categories, parameter sources and null close lists) to the AEventRecord
 * constructor. Every public constructor funnels into the three-argument one and passes null for
 * whatever it omits. Class initialization resolves CryptoKeyContext by name for PARAM_SOURCES, so
 * initialization fails with NoClassDefFoundError if that class cannot be found.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoDea2KeyEmpty extends AEventRecord
{
   // construction requests / responses -----------------------------------------------------------
   public CryptoDea2KeyEmpty()
   {
      this(null, null, null);
   }
   
   public CryptoDea2KeyEmpty(AContext[] cca, Object[] params)
   {
      this(cca, params, null);
   }
   
   public CryptoDea2KeyEmpty(AContext[] cca, Object[] params, byte[] excBacktrace)
   {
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
   
   /**
    * An argument whose static type is AContext[] selects this overload over the Object[] one,
    * because it is the more specific match. A bare null matches both this and the byte[] overload,
    * so it needs a cast to compile.
    */
   public CryptoDea2KeyEmpty(AContext[] cca)
   {
      this(cca, null, null);
   }
   
   public CryptoDea2KeyEmpty(Object[] params)
   {
      this(null, params, null);
   }
   
   public CryptoDea2KeyEmpty(byte[] excBacktrace)
   {
      this(null, null, excBacktrace);
   }
   
   public CryptoDea2KeyEmpty(AContext[] cca, byte[] excBacktrace)
   {
      this(cca, null, excBacktrace);
   }
   
   public CryptoDea2KeyEmpty(Object[] params, byte[] excBacktrace)
   {
      this(null, params, excBacktrace);
   }
   
   // private class members -----------------------------------------------------------------------
   private static final Object[] PARAM_SOURCES =
      {
         CryptoDea2KeyEmpty.cryptoKeyContextClass != null ?
            CryptoDea2KeyEmpty.cryptoKeyContextClass : (CryptoDea2KeyEmpty.cryptoKeyContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
      };
   
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   
   private static final String SUPPORT_INTERFACE = "RealtimeSDK";
   
   // public class members ------------------------------------------------------------------------
   public static final int EVENT_ID = -1073741716;
   /**
    * Computed during class initialization, after PARAM_SOURCES, from the compile-time constant
    * EVENT_ID. The cryptoKeyContextClass field below has no initializer, so the value
    * PARAM_SOURCES stored in it is not reset afterwards.
    */
   public static final int SUPPORT_ID = getLowWord(EVENT_ID);
   
   // private statics -----------------------------------------------------------------------------
   private static Class cryptoKeyContextClass;
   
   // resolves a context class by name, failing as a missing class definition
   private static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // A checked ClassNotFoundException cannot leave a static initializer, so it becomes an
         // Error with the same message, and that Error aborts initialization of this class.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
