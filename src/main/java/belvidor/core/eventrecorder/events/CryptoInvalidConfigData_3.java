/*
 * Represents a RealtimeSDK event record filed under Error, ConfigurationError and
 * LegacyEventLogEvent. Its constructors accept any combination of contexts, parameters and
 * exception backtrace and route them to the three-argument constructor. That constructor adds the
 * class's fixed event id, support id, parameter sources and null close lists before calling
 * AEventRecord. The CryptoKeyContext class is resolved by name while PARAM_SOURCES is initialized.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoInvalidConfigData_3 extends AEventRecord
{
   // construction requests / responses -----------------------------------------------------------
   public CryptoInvalidConfigData_3()
   {
      // Needed for the no-argument case, because a bare null cannot choose between the AContext[]
      // and byte[] single-argument overloads.
      this(null, null, null);
   }
   
   public CryptoInvalidConfigData_3(AContext[] cca, Object[] params)
   {
      this(cca, params, null);
   }
   
   public CryptoInvalidConfigData_3(AContext[] cca, Object[] params, byte[] excBacktrace)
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
   
   public CryptoInvalidConfigData_3(AContext[] cca)
   {
      this(cca, null, null);
   }
   
   public CryptoInvalidConfigData_3(Object[] params)
   {
      this(null, params, null);
   }
   
   public CryptoInvalidConfigData_3(byte[] excBacktrace)
   {
      this(null, null, excBacktrace);
   }
   
   public CryptoInvalidConfigData_3(AContext[] cca, byte[] excBacktrace)
   {
      this(cca, null, excBacktrace);
   }
   
   public CryptoInvalidConfigData_3(Object[] params, byte[] excBacktrace)
   {
      this(null, params, excBacktrace);
   }
   
   // private class members -----------------------------------------------------------------------
   private static final Object[] PARAM_SOURCES =
      {
         CryptoInvalidConfigData_3.cryptoKeyContextClass != null ?
            CryptoInvalidConfigData_3.cryptoKeyContextClass : (CryptoInvalidConfigData_3.cryptoKeyContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
         new Integer(0),
         new Integer(1),
      };
   
   /**
    * PARAM_SOURCES above lists the context class followed by Integer 0 and 1. That three-entry
    * array and these null close lists are the same objects for every instance.
    */
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   
   private static final String SUPPORT_INTERFACE = "RealtimeSDK";
   
   // public class members ------------------------------------------------------------------------
   public static final int EVENT_ID = -1073741692;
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
         // An Error can leave a static initializer where the checked ClassNotFoundException
         // cannot. Once it is thrown, the class stays uninitialized and later uses also fail with
         // NoClassDefFoundError.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
