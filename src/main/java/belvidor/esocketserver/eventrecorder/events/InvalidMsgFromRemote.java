/*
 * Builds an error event record for AEventRecord with the Error and OperationalIssue categories and
 * a parameter-source table whose only entry is the MessageContext class. That class is resolved by
 * name once, while this class initialises, and then reused by every instance through the static
 * array. Constructors that omit context, detail or data pass null for them to the full
 * constructor.
 */
package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class InvalidMsgFromRemote extends AEventRecord
{ 
   private static Class messageContextClass;
	
   /**
    * A single entry, a Class with no Integer entries, unlike the tables of the events that also
    * list Integer values.
    */
   private static final Object[] PARAM_SOURCES = new Object[]
   {
      messageContextClass != null ? messageContextClass
		      : (messageContextClass = loadClass("belvidor.core.eventrecorder.contexts.MessageContext"))
	};
    
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   private static final java.lang.String SUPPORT_INTERFACE = "eSocketServer";
    
   public static final int EVENT_ID = 0xc0002712;
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
       
   public InvalidMsgFromRemote()
   {
      this(null, null, null);
   }

   public InvalidMsgFromRemote(AContext[] context, Object[] detail, byte[] data)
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

   public InvalidMsgFromRemote(AContext[] context, Object[] detail)
   {
      this(context, detail, null);
   }

   public InvalidMsgFromRemote(Object[] detail)
   {
      this(null, detail, null);
   }

   public InvalidMsgFromRemote(Object[] detail, byte[] data)
   {
      this(null, detail, data);
   }

   public InvalidMsgFromRemote(AContext[] context)
   {
      this(context, null, null);
   }

   public InvalidMsgFromRemote(AContext[] context, byte[] data)
   {
      this(context, null, data);
   }

   public InvalidMsgFromRemote(byte[] data)
   {
      this(null, null, data);
   }
   
   // Private utility methods
 
   private static Class loadClass(final String className)
   {
      try
      {
         // Class.forName with one argument also initialises the named class, so its static setup
         // runs here, inside this class's own initialisation.
         return Class.forName(className);         
      }
      catch (final ClassNotFoundException ex)
      {
         // Turns the checked exception into an Error, which a static initialiser may throw, so the
         // failure stops class initialisation instead of leaving PARAM_SOURCES holding null.
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }	
	
}
