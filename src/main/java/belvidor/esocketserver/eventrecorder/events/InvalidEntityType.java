/*
 * Defines an event record for AEventRecord with the Error and OperationalIssue categories and a
 * two-entry parameter-source table: the ApplicationContext class, looked up by name while this
 * class initialises, followed by the Integer 0. Each shorter constructor fills its absent
 * arguments with null and ends in the three-argument one, which forwards everything to the
 * superclass. If the context class cannot be found, this class fails to initialise and no instance
 * can be made.
 */
package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class InvalidEntityType extends AEventRecord
{ 
   /**
    * Has no initialiser, so it is still null when PARAM_SOURCES is built below; the ternary there
    * therefore always calls loadClass at class initialisation and stores the result here.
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
    
   public static final int EVENT_ID = 0xc0002717;
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
       
   public InvalidEntityType()
   {
      this(null, null, null);
   }

   public InvalidEntityType(AContext[] context, Object[] detail, byte[] data)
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

   public InvalidEntityType(AContext[] context, Object[] detail)
   {
      this(context, detail, null);
   }

   public InvalidEntityType(Object[] detail)
   {
      this(null, detail, null);
   }

   public InvalidEntityType(Object[] detail, byte[] data)
   {
      this(null, detail, data);
   }

   public InvalidEntityType(AContext[] context)
   {
      this(context, null, null);
   }

   public InvalidEntityType(AContext[] context, byte[] data)
   {
      this(context, null, data);
   }

   public InvalidEntityType(byte[] data)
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
         // Rethrowing as an Error lets it leave the static initialiser unwrapped, so a failed
         // lookup surfaces as NoClassDefFoundError that keeps the lookup's message.
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }	
	
}
