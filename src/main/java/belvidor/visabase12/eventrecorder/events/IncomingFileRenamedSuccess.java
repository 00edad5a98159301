/*
 * Records this event under the "visabase12" support interface, with the Informational and
 * OperationalIssue categories and with Integer 0 and Integer 1 as parameter sources. Every other
 * constructor reaches AEventRecord through the three-argument one. That constructor adds the fixed
 * identifiers, categories and tables to the caller's contexts, parameters and result code.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Informational;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class IncomingFileRenamedSuccess extends AEventRecord
{
   private final static Object [] PARAM_SOURCES =
   {
      new Integer (0), new Integer (1)
   };

   private final static int [] CLOSES = null;

   private final static int [] CLOSES_SUPPORT_IDS = null;

   private final static String SUPPORT_INTERFACE = "visabase12";

   public final static int EVENT_ID = 1073751896;
   /**
    * SUPPORT_ID is computed from EVENT_ID when the class initializes; unlike EVENT_ID, it is not a
    * compile-time constant.
    */
   public final static int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);


   public IncomingFileRenamedSuccess ()
   {
      this ((AContext [])null, (Object [])null, (byte [])null);
   }


   public IncomingFileRenamedSuccess (AContext [] aContexts, Object [] aParameters, byte [] aResultCode)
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


   public IncomingFileRenamedSuccess (AContext [] aContexts, Object [] aParameters)
   {
      this (aContexts, aParameters, null);
   }


   public IncomingFileRenamedSuccess (Object [] aParameters)
   {
      this ((AContext [])null, aParameters, null);
   }


   public IncomingFileRenamedSuccess (Object [] aParameters, byte [] aResultCode)
   {
      this ((AContext [])null, aParameters, aResultCode);
   }


   public IncomingFileRenamedSuccess (AContext [] aContexts)
   {
      this (aContexts, (Object [])null, null);
   }


   /**
    * When the arguments are an AContext[] and a byte[], this constructor is picked over the
    * Object[], byte[] one, since AContext[] is the more specific type.
    */
   public IncomingFileRenamedSuccess (AContext [] aContexts, byte [] aResultCode)
   {
      this (aContexts, (Object [])null, aResultCode);
   }


   public IncomingFileRenamedSuccess (byte [] aResultCode)
   {
      this ((AContext [])null, (Object [])null, aResultCode);
   }
}
