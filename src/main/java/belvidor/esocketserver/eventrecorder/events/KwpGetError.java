/*
 * Defines an event record with the Error and OperationalIssue categories and a one-entry
 * parameter-source table holding the CryptoKeyContext class. That class is looked up by name when
 * this class initialises, and a failed lookup makes the class unusable through
 * NoClassDefFoundError. Each constructor substitutes null for absent context, detail or data and
 * reaches the three-argument constructor, which passes the fixed metadata and those values to
 * AEventRecord.
 */
package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class KwpGetError extends AEventRecord
{ 
   /**
    * Null until PARAM_SOURCES is initialised just below, which calls loadClass and stores the
    * found class here.
    */
   private static Class cryptoKeyContextClass;
	
   private static final Object[] PARAM_SOURCES = new Object[]
   {
      cryptoKeyContextClass != null ? cryptoKeyContextClass
			      : (cryptoKeyContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeyContext"))
	};
    
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   private static final java.lang.String SUPPORT_INTERFACE = "eSocketServer";
    
   public static final int EVENT_ID = 0xc0002720;
   /**
    * Obtained from EVENT_ID by AEventRecord.getLowWord during class initialisation, so it is not a
    * compile-time constant.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
       
   public KwpGetError()
   {
      this(null, null, null);
   }

   public KwpGetError(AContext[] context, Object[] detail, byte[] data)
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

   public KwpGetError(AContext[] context, Object[] detail)
   {
      this(context, detail, null);
   }

   public KwpGetError(Object[] detail)
   {
      this(null, detail, null);
   }

   public KwpGetError(Object[] detail, byte[] data)
   {
      this(null, detail, data);
   }

   public KwpGetError(AContext[] context)
   {
      this(context, null, null);
   }

   public KwpGetError(AContext[] context, byte[] data)
   {
      this(context, null, data);
   }

   public KwpGetError(byte[] data)
   {
      this(null, null, data);
   }
   
   // Private utility methods
 
   private static Class loadClass(final String className)
   {
      try
      {
         // With one argument Class.forName also initialises CryptoKeyContext, running its static
         // setup at this point.
         return Class.forName(className);         
      }
      catch (final ClassNotFoundException ex)
      {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }	
	
}
