/*
 * Defines an event record with the Error and OperationalIssue categories and a parameter-source
 * table whose single entry is the CryptoKeyContext class, found by name during static
 * initialisation. Apart from its name and EVENT_ID, its metadata matches KwpGetError's. The zero-
 * to two-argument constructors only choose which of context, detail and data become null, then
 * delegate to the three-argument constructor, which forwards everything to AEventRecord.
 */
package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class KwpGetValueUnderParentError extends AEventRecord
{ 
   private static Class cryptoKeyContextClass;
	
   /**
    * Built once at class initialisation; the ternary always takes its loadClass branch because the
    * cache field above is still null at that moment.
    */
   private static final Object[] PARAM_SOURCES = new Object[]
   {
      cryptoKeyContextClass != null ? cryptoKeyContextClass
			      : (cryptoKeyContextClass = loadClass("belvidor.core.eventrecorder.contexts.CryptoKeyContext"))
	};
    
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   private static final java.lang.String SUPPORT_INTERFACE = "eSocketServer";
    
   /**
    * Sets this record apart from KwpGetError, whose id differs; SUPPORT_ID is derived from this
    * value, so changing it changes both.
    */
   public static final int EVENT_ID = 0xc000271f;
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
       
   /**
    * Produces a record with null context, detail and data.
    */
   public KwpGetValueUnderParentError()
   {
      this(null, null, null);
   }

   public KwpGetValueUnderParentError(AContext[] context, Object[] detail, byte[] data)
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

   public KwpGetValueUnderParentError(AContext[] context, Object[] detail)
   {
      this(context, detail, null);
   }

   public KwpGetValueUnderParentError(Object[] detail)
   {
      this(null, detail, null);
   }

   public KwpGetValueUnderParentError(Object[] detail, byte[] data)
   {
      this(null, detail, data);
   }

   public KwpGetValueUnderParentError(AContext[] context)
   {
      this(context, null, null);
   }

   public KwpGetValueUnderParentError(AContext[] context, byte[] data)
   {
      this(context, null, data);
   }

   public KwpGetValueUnderParentError(byte[] data)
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
         // Wraps the failed lookup in an Error so that static initialisation stops with
         // NoClassDefFoundError, keeping the lookup's message.
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }	
	
}
