/*
 * Records this event under the "visabase12" support interface, with the Informational and
 * OperationalIssue categories and a parameter-source table holding Integer 0. Each constructor
 * narrows its arguments to the three-argument form, supplying null for what it lacks, and that
 * form hands everything to AEventRecord.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IncomingFileLineNumbersProcessed extends AEventRecord
{
   private final static Object [] PARAM_SOURCES =
   {
      new Integer (0)
   };

   private final static int [] CLOSES = null;

   private final static int [] CLOSES_SUPPORT_IDS = null;

   private final static String SUPPORT_INTERFACE = "visabase12";

   public final static int EVENT_ID = 1073751876;
   public final static int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);


   public IncomingFileLineNumbersProcessed ()
   {
      this ((AContext [])null, (Object [])null, (byte [])null);
   }


   public IncomingFileLineNumbersProcessed (AContext [] aContexts, Object [] aParameters, byte [] aResultCode)
   {
      // The categories array is built anew on each construction, unlike PARAM_SOURCES, which is
      // one static array reused for every instance.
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


   public IncomingFileLineNumbersProcessed (AContext [] aContexts, Object [] aParameters)
   {
      this (aContexts, aParameters, null);
   }


   /**
    * A bare new IncomingFileLineNumbersProcessed(null) does not compile, because this constructor
    * and the AContext[] and byte[] ones all accept null and none is most specific; the null needs
    * a cast.
    */
   public IncomingFileLineNumbersProcessed (Object [] aParameters)
   {
      this ((AContext [])null, aParameters, null);
   }


   public IncomingFileLineNumbersProcessed (Object [] aParameters, byte [] aResultCode)
   {
      this ((AContext [])null, aParameters, aResultCode);
   }


   public IncomingFileLineNumbersProcessed (AContext [] aContexts)
   {
      this (aContexts, (Object [])null, null);
   }


   public IncomingFileLineNumbersProcessed (AContext [] aContexts, byte [] aResultCode)
   {
      this (aContexts, (Object [])null, aResultCode);
   }


   public IncomingFileLineNumbersProcessed (byte [] aResultCode)
   {
      this ((AContext [])null, (Object [])null, aResultCode);
   }
}
