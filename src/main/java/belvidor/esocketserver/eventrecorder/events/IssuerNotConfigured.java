/*
 * Defines an event record with the Error and OperationalIssue categories and a parameter-source
 * table holding the ApplicationContext class and the Integer 0. The class object is found by name
 * once, during static initialisation, and every instance then shares the same table, closes arrays
 * and interface name. The shorter constructors only decide which of context, detail and data are
 * null before calling the three-argument constructor, which passes it all to AEventRecord.
 */
package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class IssuerNotConfigured extends AEventRecord
{ 
   /**
    * Assigned inside the PARAM_SOURCES initialiser below; because it is declared without a value
    * it is null there, so loadClass always runs once.
    */
   private static Class applicationContextClass;
	
   private static final Object[] PARAM_SOURCES = new Object[]
   {
      applicationContextClass != null ? applicationContextClass
			      : (applicationContextClass = loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext")),
			      new Integer(0)
	};
    
   /**
    * Both closes arrays are null and are passed to the superclass as such for every instance.
    */
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   private static final java.lang.String SUPPORT_INTERFACE = "eSocketServer";
    
   public static final int EVENT_ID = 0xc0002715;
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
       
   public IssuerNotConfigured()
   {
      this(null, null, null);
   }

   public IssuerNotConfigured(AContext[] context, Object[] detail, byte[] data)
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
    * Data is passed as null; context and detail go through as given.
    */
   public IssuerNotConfigured(AContext[] context, Object[] detail)
   {
      this(context, detail, null);
   }

   public IssuerNotConfigured(Object[] detail)
   {
      this(null, detail, null);
   }

   public IssuerNotConfigured(Object[] detail, byte[] data)
   {
      this(null, detail, data);
   }

   public IssuerNotConfigured(AContext[] context)
   {
      this(context, null, null);
   }

   public IssuerNotConfigured(AContext[] context, byte[] data)
   {
      this(context, null, data);
   }

   public IssuerNotConfigured(byte[] data)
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
