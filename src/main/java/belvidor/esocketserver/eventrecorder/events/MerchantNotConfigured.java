/*
 * Defines an event record with the Error and OperationalIssue categories and a two-entry
 * parameter-source table: the ApplicationContext class, resolved by name during static
 * initialisation, then the Integer 0. Every instance shares that table, the null closes arrays and
 * the interface name. Each constructor fills in null for any of context, detail and data it lacks
 * and delegates to the three-argument one, which calls AEventRecord.
 */
package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class MerchantNotConfigured extends AEventRecord
{ 
   /**
    * Static fields initialise in the order written, so this is still null when the PARAM_SOURCES
    * initialiser reads it and is set by loadClass there.
    */
   private static Class applicationContextClass;
	
   private static final Object[] PARAM_SOURCES = new Object[]
   {
      applicationContextClass != null ? applicationContextClass
			      : (applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext")),
			      new Integer(0)
	};
    
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   private static final java.lang.String SUPPORT_INTERFACE = "eSocketServer";
    
   /**
    * A compile-time constant that the compiler copies into reading classes, unlike SUPPORT_ID,
    * which is computed from it at run time.
    */
   public static final int EVENT_ID = 0xc0002713;
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
       
   public MerchantNotConfigured()
   {
      this(null, null, null);
   }

   public MerchantNotConfigured(AContext[] context, Object[] detail, byte[] data)
   {
      super(EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
               belvidor.core.eventrecorder.categories.Error.getInstance(),
               belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
            }, 
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data);
   }

   /**
    * Data is null; context and detail go through unchanged.
    */
   public MerchantNotConfigured(AContext[] context, Object[] detail)
   {
      this(context, detail, null);
   }

   public MerchantNotConfigured(Object[] detail)
   {
      this(null, detail, null);
   }

   public MerchantNotConfigured(Object[] detail, byte[] data)
   {
      this(null, detail, data);
   }

   public MerchantNotConfigured(AContext[] context)
   {
      this(context, null, null);
   }

   public MerchantNotConfigured(AContext[] context, byte[] data)
   {
      this(context, null, data);
   }

   public MerchantNotConfigured(byte[] data)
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
         // Rethrown as an Error so a missing context class stops this class's initialisation
         // rather than leaving the table with a null entry.
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }	
	
}
