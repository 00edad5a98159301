/*
 * Defines an event record carrying three categories, Error, ConfigurationError and SystemicAlert,
 * and a one-entry parameter-source table holding the ApplicationContext class. The class is loaded
 * by name during static initialisation and cached in a static field before the table is filled.
 * All seven constructors converge on the three-argument one, substituting null for any context,
 * detail or data not supplied, and that constructor hands the fixed metadata plus those three
 * values to AEventRecord.
 */
package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class InvalidUserParameterString extends AEventRecord
{ 
   /**
    * Null until the PARAM_SOURCES initialiser below runs, because static fields initialise in the
    * order written; that initialiser is what assigns it.
    */
   private static Class applicationContextClass;
	
   private static final Object[] PARAM_SOURCES = new Object[]
   {
      applicationContextClass != null ? applicationContextClass
			      : (applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext"))
	};
    
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   private static final java.lang.String SUPPORT_INTERFACE = "eSocketServer";
    
   public static final int EVENT_ID = 0xc000271d;
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
       
   /**
    * With no arguments the record gets null context, detail and data.
    */
   public InvalidUserParameterString()
   {
      this(null, null, null);
   }

   public InvalidUserParameterString(AContext[] context, Object[] detail, byte[] data)
   {
      // A fresh category array is built on each construction, in the order Error,
      // ConfigurationError, SystemicAlert, and that order is what the superclass receives.
      super(EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
               belvidor.core.eventrecorder.categories.Error.getInstance(),
               belvidor.core.eventrecorder.categories.ConfigurationError.getInstance(),
               belvidor.core.eventrecorder.categories.SystemicAlert.getInstance()
            }, 
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data);
   }

   public InvalidUserParameterString(AContext[] context, Object[] detail)
   {
      this(context, detail, null);
   }

   public InvalidUserParameterString(Object[] detail)
   {
      this(null, detail, null);
   }

   public InvalidUserParameterString(Object[] detail, byte[] data)
   {
      this(null, detail, data);
   }

   public InvalidUserParameterString(AContext[] context)
   {
      this(context, null, null);
   }

   public InvalidUserParameterString(AContext[] context, byte[] data)
   {
      this(context, null, data);
   }

   public InvalidUserParameterString(byte[] data)
   {
      this(null, null, data);
   }
   
   // Private utility methods
 
   private static Class loadClass(final String className)
   {
      try
      {
         return Class.forName(className);         
      }
      catch (final ClassNotFoundException ex)
      {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }	
	
}
