/*
 * Records this event under the "visabase12" support interface, with the Error and OperationalIssue
 * categories. The parameter-source table pairs the ExceptionContext class, found by name through
 * loadClass when the class initializes, with Integer 0. All constructors finish in the
 * three-argument one, which forwards the table and the fixed identifiers to AEventRecord along
 * with whatever contexts, parameters and result code the caller passed.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IncomingFileReadError extends AEventRecord
{
   /**
    * The ternary reads the field declared below through its class name, which the compiler allows
    * before the declaration; the field is null at this point, so the lookup runs.
    */
   private final static Object [] PARAM_SOURCES =
   {
      IncomingFileReadError.exceptionContextClass != null ? IncomingFileReadError.exceptionContextClass : (IncomingFileReadError.exceptionContextClass = loadClass ("belvidor.core.eventrecorder.contexts.ExceptionContext")) , new Integer (0)
   };

   private final static int [] CLOSES = null;

   private final static int [] CLOSES_SUPPORT_IDS = null;

   private final static String SUPPORT_INTERFACE = "visabase12";

   public final static int EVENT_ID = -1073731749;
   public final static int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
   /**
    * There is no initializer here: static initialization runs in source order, and an explicit
    * assignment would overwrite the Class stored by PARAM_SOURCES above.
    */
   private static Class exceptionContextClass;


   public IncomingFileReadError ()
   {
      this ((AContext [])null, (Object [])null, (byte [])null);
   }


   public IncomingFileReadError (AContext [] aContexts, Object [] aParameters, byte [] aResultCode)
   {
      super (EVENT_ID,
             SUPPORT_INTERFACE,
             SUPPORT_ID,
             new ACategory [] { belvidor.core.eventrecorder.categories.Error.getInstance (), OperationalIssue.getInstance () },
             aContexts,
             aParameters,
             PARAM_SOURCES,
             CLOSES,
             CLOSES_SUPPORT_IDS,
             aResultCode);
   }


   public IncomingFileReadError (AContext [] aContexts, Object [] aParameters)
   {
      this (aContexts, aParameters, null);
   }


   public IncomingFileReadError (Object [] aParameters)
   {
      this ((AContext [])null, aParameters, null);
   }


   public IncomingFileReadError (Object [] aParameters, byte [] aResultCode)
   {
      this ((AContext [])null, aParameters, aResultCode);
   }


   public IncomingFileReadError (AContext [] aContexts)
   {
      this (aContexts, (Object [])null, null);
   }


   public IncomingFileReadError (AContext [] aContexts, byte [] aResultCode)
   {
      this (aContexts, (Object [])null, aResultCode);
   }


   public IncomingFileReadError (byte [] aResultCode)
   {
      this ((AContext [])null, (Object [])null, aResultCode);
   }

   /** Loads the named class, reporting a missing class as NoClassDefFoundError. */
   private static Class loadClass (String aClassName)
   {
      try
      {
         return Class.forName (aClassName);
      }
      catch (ClassNotFoundException ex)
      {
         // This Error escapes class initialization unwrapped, and later uses of the class then
         // fail with NoClassDefFoundError too.
         throw new NoClassDefFoundError (ex.getMessage ());
      }
   }
}
