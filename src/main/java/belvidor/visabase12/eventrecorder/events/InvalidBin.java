/*
 * Records this event under the "visabase12binloader" support interface, with the Error and
 * OperationalIssue categories and Integer 0 as its single parameter source. Constructors that take
 * fewer than three arguments fill the rest with null and delegate to the three-argument one, which
 * calls AEventRecord.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class InvalidBin extends AEventRecord
{
   private final static Object [] PARAM_SOURCES =
   {
      new Integer (0)
   };

   private final static int [] CLOSES = null;

   private final static int [] CLOSES_SUPPORT_IDS = null;

   private final static String SUPPORT_INTERFACE = "visabase12binloader";

   /**
    * Other classes read this as a compile-time constant, so its value is built into them;
    * SUPPORT_ID below is derived from it at class initialization.
    */
   public final static int EVENT_ID = -1073731786;
   public final static int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);


   public InvalidBin ()
   {
      this ((AContext [])null, (Object [])null, (byte [])null);
   }


   public InvalidBin (AContext [] aContexts, Object [] aParameters, byte [] aResultCode)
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


   public InvalidBin (AContext [] aContexts, Object [] aParameters)
   {
      this (aContexts, aParameters, null);
   }


   public InvalidBin (Object [] aParameters)
   {
      this ((AContext [])null, aParameters, null);
   }


   public InvalidBin (Object [] aParameters, byte [] aResultCode)
   {
      this ((AContext [])null, aParameters, aResultCode);
   }


   /**
    * This constructor takes contexts alone; an argument typed as AContext[] binds here rather than
    * to the Object[] constructor, because AContext[] is the more specific type.
    */
   public InvalidBin (AContext [] aContexts)
   {
      this (aContexts, (Object [])null, null);
   }


   public InvalidBin (AContext [] aContexts, byte [] aResultCode)
   {
      this (aContexts, (Object [])null, aResultCode);
   }


   public InvalidBin (byte [] aResultCode)
   {
      this ((AContext [])null, (Object [])null, aResultCode);
   }
}
