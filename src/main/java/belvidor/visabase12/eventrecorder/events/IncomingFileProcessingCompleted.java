/*
 * Records this event under the "visabase12" support interface, with the Informational and
 * OperationalIssue categories. Every constructor routes through the three-argument one. That one
 * passes the parameter-source table, the fixed identifiers and the caller's contexts, parameters
 * and result code to AEventRecord.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IncomingFileProcessingCompleted extends AEventRecord
{
   /**
    * This table has six entries, the Integer values 0 to 5 in order, and the same array object
    * goes to every instance.
    */
   private final static Object [] PARAM_SOURCES =
   {
      new Integer (0), new Integer (1), new Integer (2), new Integer (3), new Integer (4), new Integer (5)
   };

   private final static int [] CLOSES = null;

   private final static int [] CLOSES_SUPPORT_IDS = null;

   private final static String SUPPORT_INTERFACE = "visabase12";

   /**
    * This constant feeds SUPPORT_ID through AEventRecord.getLowWord during class initialization,
    * so the two change together.
    */
   public final static int EVENT_ID = 1073751875;
   public final static int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);


   public IncomingFileProcessingCompleted ()
   {
      this ((AContext [])null, (Object [])null, (byte [])null);
   }


   public IncomingFileProcessingCompleted (AContext [] aContexts, Object [] aParameters, byte [] aResultCode)
   {
      super (EVENT_ID,
             SUPPORT_INTERFACE,
             SUPPORT_ID,
             new ACategory [] { Informational.getInstance (), OperationalIssue.getInstance () },
             aContexts,
             aParameters,
             PARAM_SOURCES,
             CLOSES,
             CLOSES_SUPPORT_IDS,
             aResultCode);
   }


   public IncomingFileProcessingCompleted (AContext [] aContexts, Object [] aParameters)
   {
      this (aContexts, aParameters, null);
   }


   public IncomingFileProcessingCompleted (Object [] aParameters)
   {
      this ((AContext [])null, aParameters, null);
   }


   public IncomingFileProcessingCompleted (Object [] aParameters, byte [] aResultCode)
   {
      this ((AContext [])null, aParameters, aResultCode);
   }


   public IncomingFileProcessingCompleted (AContext [] aContexts)
   {
      this (aContexts, (Object [])null, null);
   }


   public IncomingFileProcessingCompleted (AContext [] aContexts, byte [] aResultCode)
   {
      this (aContexts, (Object [])null, aResultCode);
   }


   public IncomingFileProcessingCompleted (byte [] aResultCode)
   {
      this ((AContext [])null, (Object [])null, aResultCode);
   }
}
