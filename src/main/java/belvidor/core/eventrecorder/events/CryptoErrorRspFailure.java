/*
 * Produces a RealtimeSDK event record categorised as Error, SoftwareError and LegacyEventLogEvent.
 * It does so by passing fixed class-level values to the AEventRecord constructor alongside
 * caller-supplied contexts, parameters and an exception backtrace. The narrower constructors
 * delegate to the three-argument one, with null in the omitted positions. Its single parameter
 * source is the ExceptionContext class, resolved by name during class initialization, which fails
 * with NoClassDefFoundError if that class cannot be found.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.SoftwareError;

public class CryptoErrorRspFailure extends AEventRecord
{
   // construction requests / responses -----------------------------------------------------------
   public CryptoErrorRspFailure()
   {
      this(null, null, null);
   }
   
   public CryptoErrorRspFailure(AContext[] cca, Object[] params)
   {
      this(cca, params, null);
   }
   
   public CryptoErrorRspFailure(AContext[] cca, Object[] params, byte[] excBacktrace)
   {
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
   
   public CryptoErrorRspFailure(AContext[] cca)
   {
      this(cca, null, null);
   }
   
   /**
    * An argument whose static type is AContext[] binds to the AContext[] overload instead, as the
    * more specific match, so it is passed as contexts rather than params.
    */
   public CryptoErrorRspFailure(Object[] params)
   {
      this(null, params, null);
   }
   
   public CryptoErrorRspFailure(byte[] excBacktrace)
   {
      this(null, null, excBacktrace);
   }
   
   public CryptoErrorRspFailure(AContext[] cca, byte[] excBacktrace)
   {
      this(cca, null, excBacktrace);
   }
   
   public CryptoErrorRspFailure(Object[] params, byte[] excBacktrace)
   {
      this(null, params, excBacktrace);
   }
   
   // private class members -----------------------------------------------------------------------
   private static final Object[] PARAM_SOURCES =
      {
         CryptoErrorRspFailure.exceptionContextClass != null ?
            CryptoErrorRspFailure.exceptionContextClass : (CryptoErrorRspFailure.exceptionContextClass = loadClass("belvidor.core.eventrecorder.contexts.ExceptionContext")),
      };
   
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   
   private static final String SUPPORT_INTERFACE = "RealtimeSDK";
   
   // public class members ------------------------------------------------------------------------
   public static final int EVENT_ID = -1073741687;
   /**
    * Derived from EVENT_ID through the inherited getLowWord during class initialization. EVENT_ID
    * is a compile-time constant, so it is already available here regardless of declaration order.
    */
   public static final int SUPPORT_ID = getLowWord(EVENT_ID);
   
   // private statics -----------------------------------------------------------------------------
   private static Class exceptionContextClass;
   
   // resolves a context class by name, failing as a missing class definition
   private static Class loadClass(String className)
   {
      try
      {
         // Reached only from the PARAM_SOURCES initializer while exceptionContextClass is still
         // null. It always is null on first use, because that field has no initializer of its own.
         return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
