/*
 * Creates a RealtimeSDK event record by passing fixed class-level data to the AEventRecord
 * constructor: the event id, the support id, the categories Error, ConfigurationError and
 * LegacyEventLogEvent, a four-entry parameter source list and null close lists. All public
 * constructors route through the three-argument one, with null for any argument they omit. The
 * first parameter source is CryptoKeyContext, loaded by name during class initialization.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoDomainError extends AEventRecord
{
   // construction requests / responses -----------------------------------------------------------
   public CryptoDomainError()
   {
      // Goes straight to the three-argument form with three nulls. A bare null passed to a
      // single-argument constructor would be ambiguous between the AContext[] and byte[]
      // overloads.
      this(null, null, null);
   }
   
   public CryptoDomainError(AContext[] cca, Object[] params)
   {
      this(cca, params, null);
   }
   
   public CryptoDomainError(AContext[] cca, Object[] params, byte[] excBacktrace)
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
   
   public CryptoDomainError(AContext[] cca)
   {
      this(cca, null, null);
   }
   
   public CryptoDomainError(Object[] params)
   {
      this(null, params, null);
   }
   
   public CryptoDomainError(byte[] excBacktrace)
   {
      this(null, null, excBacktrace);
   }
   
   public CryptoDomainError(AContext[] cca, byte[] excBacktrace)
   {
      this(cca, null, excBacktrace);
   }
   
   public CryptoDomainError(Object[] params, byte[] excBacktrace)
   {
      this(null, params, excBacktrace);
   }
   
   // private class members -----------------------------------------------------------------------
   private static final Object[] PARAM_SOURCES =
      {
         CryptoDomainError.cryptoKeyContextClass != null ?
            CryptoDomainError.cryptoKeyContextClass : (CryptoDomainError.cryptoKeyContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
         new Integer(0),
         new Integer(1),
         new Integer(2),
      };
   
   /**
    * PARAM_SOURCES above holds four entries in order: the CryptoKeyContext class, then Integer 0,
    * 1 and 2. Every constructor call passes that same array, and these null close lists, to the
    * base constructor.
    */
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   
   private static final String SUPPORT_INTERFACE = "RealtimeSDK";
   
   // public class members ------------------------------------------------------------------------
   public static final int EVENT_ID = -1073741693;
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
         // Throwing an Error instead of a checked exception lets this run inside a static
         // initializer. It aborts initialization, and later uses of the class also fail with
         // NoClassDefFoundError.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
