/*
 * Records this event under the "visabase12binloader" support interface, with the Error and
 * OperationalIssue categories and with Integer 0, 1 and 2 as parameter sources. Each constructor
 * forwards to the three-argument one with null for anything it does not take, and only that one
 * calls AEventRecord.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IncorrectNumberOfParameters extends AEventRecord
{
   /**
    * This table has three entries, the Integer values 0, 1 and 2 in order, in one static array
    * that every instance receives.
    */
   private final static Object [] PARAM_SOURCES =
   {
      new Integer (0), new Integer (1), new Integer (2)
   };

   private final static int [] CLOSES = null;

   private final static int [] CLOSES_SUPPORT_IDS = null;

   private final static String SUPPORT_INTERFACE = "visabase12binloader";

   public final static int EVENT_ID = -1073731791;
   public final static int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);


   public IncorrectNumberOfParameters ()
   {
      this ((AContext [])null, (Object [])null, (byte [])null);
   }


   public IncorrectNumberOfParameters (AContext [] aContexts, Object [] aParameters, byte [] aResultCode)
   {
      // Each call builds a new categories array but reuses the static PARAM_SOURCES and the null
      // close tables.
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


   public IncorrectNumberOfParameters (AContext [] aContexts, Object [] aParameters)
   {
      this (aContexts, aParameters, null);
   }


   public IncorrectNumberOfParameters (Object [] aParameters)
   {
      this ((AContext [])null, aParameters, null);
   }


   public IncorrectNumberOfParameters (Object [] aParameters, byte [] aResultCode)
   {
      this ((AContext [])null, aParameters, aResultCode);
   }


   public IncorrectNumberOfParameters (AContext [] aContexts)
   {
      this (aContexts, (Object [])null, null);
   }


   public IncorrectNumberOfParameters (AContext [] aContexts, byte [] aResultCode)
   {
      this (aContexts, (Object [])null, aResultCode);
   }


   public IncorrectNumberOfParameters (byte [] aResultCode)
   {
      this ((AContext [])null, (Object [])null, aResultCode);
   }
}
