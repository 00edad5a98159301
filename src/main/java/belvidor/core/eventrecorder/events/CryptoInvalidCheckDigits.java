/*
 * Creates a RealtimeSDK event record in the Error, ConfigurationError and LegacyEventLogEvent
 * categories by handing fixed class-level data to the AEventRecord constructor. All narrower
 * constructors delegate to the three-argument one and fill omitted arguments with null.
 * PARAM_SOURCES, built during class initialization, holds the CryptoKeyContext class, loaded by
 * name, followed by Integer 0 and 1.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;

public class CryptoInvalidCheckDigits extends AEventRecord
{
   // construction requests / responses -----------------------------------------------------------
   public CryptoInvalidCheckDigits()
   {
      this(null, null, null);
   }
   
   public CryptoInvalidCheckDigits(AContext[] cca, Object[] params)
   {
      this(cca, params, null);
   }
   
   public CryptoInvalidCheckDigits(AContext[] cca, Object[] params, byte[] excBacktrace)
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
    * Because AContext[] is a subtype of Object[], an AContext[] argument picks this overload. A
    * bare null, however, matches both this and the byte[] overload and needs a cast.
    */
   public CryptoInvalidCheckDigits(AContext[] cca)
   {
      this(cca, null, null);
   }
   
   public CryptoInvalidCheckDigits(Object[] params)
   {
      this(null, params, null);
   }
   
   public CryptoInvalidCheckDigits(byte[] excBacktrace)
   {
      this(null, null, excBacktrace);
   }
   
   public CryptoInvalidCheckDigits(AContext[] cca, byte[] excBacktrace)
   {
      this(cca, null, excBacktrace);
   }
   
   public CryptoInvalidCheckDigits(Object[] params, byte[] excBacktrace)
   {
      this(null, params, excBacktrace);
   }
   
   // private class members -----------------------------------------------------------------------
   private static final Object[] PARAM_SOURCES =
      {
         CryptoInvalidCheckDigits.cryptoKeyContextClass != null ?
            CryptoInvalidCheckDigits.cryptoKeyContextClass : (CryptoInvalidCheckDigits.cryptoKeyContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeyContext")),
         new Integer(0),
         new Integer(1),
      };
   
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   
   private static final String SUPPORT_INTERFACE = "RealtimeSDK";
   
   // public class members ------------------------------------------------------------------------
   public static final int EVENT_ID = -1073741690;
   /**
    * Assigned during class initialization, after PARAM_SOURCES. Constructors read it only once
    * initialization has completed, so they see the derived value rather than the default zero.
    */
   public static final int SUPPORT_ID = getLowWord(EVENT_ID);
   
   // private statics -----------------------------------------------------------------------------
   private static Class cryptoKeyContextClass;
   
   // resolves a context class by name, failing as a missing class definition
   private static Class loadClass(String className)
   {
      // The lookup happens once per class initialization. PARAM_SOURCES stores the result in
      // cryptoKeyContextClass, which has no initializer and so keeps it.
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
