/*
 * Constructs a RealtimeSDK event record filed under Error, SoftwareError and LegacyEventLogEvent.
 * Each public constructor forwards to the three-argument one. That constructor passes the event
 * id, support id, categories, parameter sources and null close lists, together with the caller's
 * contexts, params and backtrace, to AEventRecord. PARAM_SOURCES is filled at class initialization
 * and resolves the HsmContext class by name.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CryptoImplementationError extends AEventRecord
{
   // construction requests / responses -----------------------------------------------------------
   public CryptoImplementationError()
   {
      this(null, null, null);
   }
   
   public CryptoImplementationError(AContext[] cca, Object[] params)
   {
      this(cca, params, null);
   }
   
   public CryptoImplementationError(AContext[] cca, Object[] params, byte[] excBacktrace)
   {
      // The static arguments are the same for every instance. Only cca, params and excBacktrace
      // vary, and any of them may be null when a shorter constructor was used.
      super(
            EVENT_ID,
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[]
            {
               belvidor.core.eventrecorder.categories.Error.getInstance(),
               SoftwareError.getInstance(),
               LegacyEventLogEvent.getInstance(),
            },
            cca,
            params,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            excBacktrace);
   }
   
   public CryptoImplementationError(AContext[] cca)
   {
      this(cca, null, null);
   }
   
   public CryptoImplementationError(Object[] params)
   {
      this(null, params, null);
   }
   
   public CryptoImplementationError(byte[] excBacktrace)
   {
      this(null, null, excBacktrace);
   }
   
   public CryptoImplementationError(AContext[] cca, byte[] excBacktrace)
   {
      this(cca, null, excBacktrace);
   }
   
   public CryptoImplementationError(Object[] params, byte[] excBacktrace)
   {
      this(null, params, excBacktrace);
   }
   
   // private class members -----------------------------------------------------------------------
   private static final Object[] PARAM_SOURCES =
      {
         new Integer(0),
         CryptoImplementationError.hsmContextClass != null ?
            CryptoImplementationError.hsmContextClass : (CryptoImplementationError.hsmContextClass = loadClass("belvidor.core.eventrecorder.contexts.HsmContext")),
      };
   
   /**
    * PARAM_SOURCES above places Integer 0 before the HsmContext class. That two-entry array is
    * passed unchanged to the base constructor for every instance.
    */
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   
   private static final String SUPPORT_INTERFACE = "RealtimeSDK";
   
   // public class members ------------------------------------------------------------------------
   public static final int EVENT_ID = -1073741684;
   public static final int SUPPORT_ID = getLowWord(EVENT_ID);
   
   // private statics -----------------------------------------------------------------------------
   private static Class hsmContextClass;
   
   // resolves a context class by name, failing as a missing class definition
   private static Class loadClass(String className)
   {
      try
      {
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         // ClassNotFoundException is checked and cannot propagate out of a static field
         // initializer. It is therefore rethrown as NoClassDefFoundError with the same message,
         // which aborts class initialization.
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
