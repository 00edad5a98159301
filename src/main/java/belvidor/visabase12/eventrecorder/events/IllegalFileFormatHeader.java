/*
 * Records this event under the "visabase12binloader" support interface, with the Error and
 * OperationalIssue categories and a parameter-source table of just Integer 0. Every other
 * constructor delegates to the three-argument one, filling any omitted contexts, parameters or
 * result code with null, and only that one calls the AEventRecord constructor.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IllegalFileFormatHeader extends AEventRecord
{
   /**
    * One array object is shared by every instance through the super call, so editing its contents
    * would affect all records of this event.
    */
   private final static Object [] PARAM_SOURCES =
   {
      new Integer (0)
   };

   private final static int [] CLOSES = null;

   private final static int [] CLOSES_SUPPORT_IDS = null;

   private final static String SUPPORT_INTERFACE = "visabase12binloader";

   public final static int EVENT_ID = -1073731792;
   public final static int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);


   public IllegalFileFormatHeader ()
   {
      this ((AContext [])null, (Object [])null, (byte [])null);
   }


   public IllegalFileFormatHeader (AContext [] aContexts, Object [] aParameters, byte [] aResultCode)
   {
      // Error is written with its package because the bare name Error would resolve to
      // java.lang.Error, which is imported implicitly.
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


   public IllegalFileFormatHeader (AContext [] aContexts, Object [] aParameters)
   {
      this (aContexts, aParameters, null);
   }


   public IllegalFileFormatHeader (Object [] aParameters)
   {
      this ((AContext [])null, aParameters, null);
   }


   public IllegalFileFormatHeader (Object [] aParameters, byte [] aResultCode)
   {
      this ((AContext [])null, aParameters, aResultCode);
   }


   public IllegalFileFormatHeader (AContext [] aContexts)
   {
      this (aContexts, (Object [])null, null);
   }


   public IllegalFileFormatHeader (AContext [] aContexts, byte [] aResultCode)
   {
      this (aContexts, (Object [])null, aResultCode);
   }


   public IllegalFileFormatHeader (byte [] aResultCode)
   {
      this ((AContext [])null, (Object [])null, aResultCode);
   }
}
