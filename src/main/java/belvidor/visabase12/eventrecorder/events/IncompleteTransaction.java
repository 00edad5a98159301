/*
 * Records this event under the "visabase12" support interface, with the Error and OperationalIssue
 * categories and one parameter source, Integer 0. The constructors differ only in which of
 * contexts, parameters and result code they accept. Each forwards to the three-argument one, which
 * passes them with the fixed values to AEventRecord.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IncompleteTransaction extends AEventRecord
{
   private final static Object [] PARAM_SOURCES =
   {
      new Integer (0)
   };

   /**
    * Both close tables are null for this event and go to AEventRecord unchanged on every
    * construction.
    */
   private final static int [] CLOSES = null;

   private final static int [] CLOSES_SUPPORT_IDS = null;

   private final static String SUPPORT_INTERFACE = "visabase12";

   public final static int EVENT_ID = -1073731809;
   public final static int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);


   public IncompleteTransaction ()
   {
      this ((AContext [])null, (Object [])null, (byte [])null);
   }


   public IncompleteTransaction (AContext [] aContexts, Object [] aParameters, byte [] aResultCode)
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


   public IncompleteTransaction (AContext [] aContexts, Object [] aParameters)
   {
      this (aContexts, aParameters, null);
   }


   /**
    * This constructor leaves contexts and result code null; a caller holding an array typed as
    * AContext[] reaches the contexts constructor instead, since that type is more specific than
    * Object[].
    */
   public IncompleteTransaction (Object [] aParameters)
   {
      this ((AContext [])null, aParameters, null);
   }


   public IncompleteTransaction (Object [] aParameters, byte [] aResultCode)
   {
      this ((AContext [])null, aParameters, aResultCode);
   }


   public IncompleteTransaction (AContext [] aContexts)
   {
      this (aContexts, (Object [])null, null);
   }


   public IncompleteTransaction (AContext [] aContexts, byte [] aResultCode)
   {
      this (aContexts, (Object [])null, aResultCode);
   }


   public IncompleteTransaction (byte [] aResultCode)
   {
      this ((AContext [])null, (Object [])null, aResultCode);
   }
}
