/*
 * Defines an event record with the Error, ConfigurationError and SystemicAlert categories and a
 * three-entry parameter-source table: the ApplicationContext class, then Integer 0 and Integer 1.
 * The context class is looked up by name during static initialisation; a failed lookup throws
 * NoClassDefFoundError and the class cannot be used. Every constructor fills in null for what it
 * was not given and delegates to the full constructor, which forwards the ids, interface name,
 * categories, table and the caller's values to AEventRecord.
 */
package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class InvalidUserParameters extends AEventRecord
{ 
   private static Class applicationContextClass;
	
   /**
    * Three entries, kept in the order written: the context class first, then the Integers 0 and 1.
    */
   private static final Object[] PARAM_SOURCES = new Object[]
   {
      applicationContextClass != null ? applicationContextClass
			      : (applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext")),
			      new Integer(0),
			      new Integer(1)
	};
    
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   private static final java.lang.String SUPPORT_INTERFACE = "eSocketServer";
    
   /**
    * A compile-time constant, so the compiler copies its value into classes that read it; after
    * changing it those classes need recompiling, while SUPPORT_ID here follows automatically at
    * class initialisation.
    */
   public static final int EVENT_ID = 0xc000271e;
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
       
   public InvalidUserParameters()
   {
      this(null, null, null);
   }

   public InvalidUserParameters(AContext[] context, Object[] detail, byte[] data)
   {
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

   public InvalidUserParameters(AContext[] context, Object[] detail)
   {
      this(context, detail, null);
   }

   public InvalidUserParameters(Object[] detail)
   {
      this(null, detail, null);
   }

   public InvalidUserParameters(Object[] detail, byte[] data)
   {
      this(null, detail, data);
   }

   public InvalidUserParameters(AContext[] context)
   {
      this(context, null, null);
   }

   public InvalidUserParameters(AContext[] context, byte[] data)
   {
      this(context, null, data);
   }

   public InvalidUserParameters(byte[] data)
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
         // Rethrown as an Error so that a missing context class aborts static initialisation with
         // NoClassDefFoundError.
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }	
	
}
