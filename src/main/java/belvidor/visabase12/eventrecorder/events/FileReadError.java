/*
 * Records this event under the "visabase12binloader" support interface, with the Error and
 * OperationalIssue categories. Its parameter-source table starts with the ExceptionContext class,
 * looked up by name while the class initializes, and is followed by Integer 0. All constructors
 * funnel into the three-argument one, the only one that calls AEventRecord.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class FileReadError extends AEventRecord
{
   /**
    * The field is named through its class because the compiler rejects a read of a later-declared
    * static field by simple name; it is still null at this point, so loadClass runs here.
    */
   private final static Object [] PARAM_SOURCES =
   {
      FileReadError.exceptionContextClass != null ? FileReadError.exceptionContextClass : (FileReadError.exceptionContextClass = loadClass ("belvidor.core.eventrecorder.contexts.ExceptionContext")) , new Integer (0)
   };

   private final static int [] CLOSES = null;

   private final static int [] CLOSES_SUPPORT_IDS = null;

   private final static String SUPPORT_INTERFACE = "visabase12binloader";

   public final static int EVENT_ID = -1073731793;
   public final static int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
   /**
    * This field must stay without an initializer: static initializers run top to bottom, so an
    * explicit null here would run after PARAM_SOURCES and clear the Class stored there.
    */
   private static Class exceptionContextClass;


   public FileReadError ()
   {
      this ((AContext [])null, (Object [])null, (byte [])null);
   }


   public FileReadError (AContext [] aContexts, Object [] aParameters, byte [] aResultCode)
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


   public FileReadError (AContext [] aContexts, Object [] aParameters)
   {
      this (aContexts, aParameters, null);
   }


   public FileReadError (Object [] aParameters)
   {
      this ((AContext [])null, aParameters, null);
   }


   public FileReadError (Object [] aParameters, byte [] aResultCode)
   {
      this ((AContext [])null, aParameters, aResultCode);
   }


   public FileReadError (AContext [] aContexts)
   {
      this (aContexts, (Object [])null, null);
   }


   public FileReadError (AContext [] aContexts, byte [] aResultCode)
   {
      this (aContexts, (Object [])null, aResultCode);
   }


   public FileReadError (byte [] aResultCode)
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
         // Being an Error, this leaves class initialization unwrapped, and later attempts to use
         // FileReadError then fail with NoClassDefFoundError as well.
         throw new NoClassDefFoundError (ex.getMessage ());
      }
   }
}
