/*
 * Records this event under the "visabase12" support interface, with the Error and OperationalIssue
 * categories. Its parameter-source table holds the InterchangeContext class, resolved by name
 * through loadClass during class initialization, then Integer 0 and Integer 1. Every constructor
 * delegates to the three-argument one, which forwards that table and the fixed identifiers to
 * AEventRecord.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class GeneratedReversalFailed extends AEventRecord
{
   private final static Object [] PARAM_SOURCES =
   {
      GeneratedReversalFailed.interchangeContextClass != null ? GeneratedReversalFailed.interchangeContextClass : (GeneratedReversalFailed.interchangeContextClass = loadClass ("belvidor.core.eventrecorder.contexts.InterchangeContext")) , new Integer (0), new Integer (1)
   };

   private final static int [] CLOSES = null;

   private final static int [] CLOSES_SUPPORT_IDS = null;

   private final static String SUPPORT_INTERFACE = "visabase12";

   public final static int EVENT_ID = -1073731804;
   public final static int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);
   /**
    * This field has no initializer, so the value stored by the PARAM_SOURCES initializer above
    * survives; static initializers run in source order.
    */
   private static Class interchangeContextClass;


   public GeneratedReversalFailed ()
   {
      this ((AContext [])null, (Object [])null, (byte [])null);
   }


   public GeneratedReversalFailed (AContext [] aContexts, Object [] aParameters, byte [] aResultCode)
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


   public GeneratedReversalFailed (AContext [] aContexts, Object [] aParameters)
   {
      this (aContexts, aParameters, null);
   }


   /**
    * Because AContext[] is a subtype of Object[], a single argument declared as AContext[] binds
    * to the AContext[] constructor below, not here; it must be typed as Object[] to be treated as
    * parameters.
    */
   public GeneratedReversalFailed (Object [] aParameters)
   {
      this ((AContext [])null, aParameters, null);
   }


   public GeneratedReversalFailed (Object [] aParameters, byte [] aResultCode)
   {
      this ((AContext [])null, aParameters, aResultCode);
   }


   public GeneratedReversalFailed (AContext [] aContexts)
   {
      this (aContexts, (Object [])null, null);
   }


   public GeneratedReversalFailed (AContext [] aContexts, byte [] aResultCode)
   {
      this (aContexts, (Object [])null, aResultCode);
   }


   public GeneratedReversalFailed (byte [] aResultCode)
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
         throw new NoClassDefFoundError (ex.getMessage ());
      }
   }
}
