/*
 * Defines a RealtimeSDK event record filed under Error, ConfigurationError and
 * LegacyEventLogEvent. Its constructors differ only in which of contexts, parameters and exception
 * backtrace they take. All of them reach the three-argument constructor, which passes these to
 * AEventRecord with a fixed event id, support id, parameter sources and null close lists. Class
 * initialization loads CryptoKeyContext by name as the first parameter source, followed by Integer
 * 0, 1 and 2.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoInvalidData extends AEventRecord
{
   // construction requests / responses -----------------------------------------------------------
   public CryptoInvalidData()
   {
      this(null, null, null);
   }
   
   public CryptoInvalidData(AContext[] cca, Object[] params)
   {
      this(cca, params, null);
   }
   
   public CryptoInvalidData(AContext[] cca, Object[] params, byte[] excBacktrace)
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
    * An AContext[] argument binds here rather than to the Object[] overload, because it is the
    * more specific match. A bare null also fits the byte[] overload and will not compile without a
    * cast.
    */
   public CryptoInvalidData(AContext[] cca)
   {
      this(cca, null, null);
   }
   
   public CryptoInvalidData(Object[] params)
   {
      this(null, params, null);
   }
   
   public CryptoInvalidData(byte[] excBacktrace)
   {
      this(null, null, excBacktrace);
   }
   
   public CryptoInvalidData(AContext[] cca, byte[] excBacktrace)
   {
      this(cca, null, excBacktrace);
   }
   
   public CryptoInvalidData(Object[] params, byte[] excBacktrace)
   {
      this(null, params, excBacktrace);
   }
   
   // private class members -----------------------------------------------------------------------
   private static final Object[] PARAM_SOURCES =
      {
         CryptoInvalidData.cryptoKeyContextClass != null ?
            CryptoInvalidData.cryptoKeyContextClass : (CryptoInvalidData.cryptoKeyContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
         new Integer(0),
         new Integer(1),
         new Integer(2),
      };
   
   /**
    * CLOSES and CLOSES_SUPPORT_IDS are null for this event and reach the base constructor
    * unchanged.
    */
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   
   private static final String SUPPORT_INTERFACE = "RealtimeSDK";
   
   // public class members ------------------------------------------------------------------------
   public static final int EVENT_ID = -1073741698;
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
         // Rethrowing as an Error lets the failure escape the PARAM_SOURCES initializer. Class
         // initialization then aborts with the lookup's message instead of a checked exception.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
