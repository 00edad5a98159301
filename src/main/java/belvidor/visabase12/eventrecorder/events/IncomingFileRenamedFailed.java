/*
 * Records this event under the "visabase12" support interface, with the Warning and
 * OperationalIssue categories and a parameter-source table of Integer 0 and Integer 1. The
 * three-argument constructor is the one that calls AEventRecord; the others forward to it with
 * null for whatever contexts, parameters or result code they do not take.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.Warning;

public class IncomingFileRenamedFailed extends AEventRecord
{
   private final static Object [] PARAM_SOURCES =
   {
      new Integer (0), new Integer (1)
   };

   private final static int [] CLOSES = null;

   private final static int [] CLOSES_SUPPORT_IDS = null;

   private final static String SUPPORT_INTERFACE = "visabase12";

   public final static int EVENT_ID = -2147473575;
   public final static int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);


   public IncomingFileRenamedFailed ()
   {
      this ((AContext [])null, (Object [])null, (byte [])null);
   }


   public IncomingFileRenamedFailed (AContext [] aContexts, Object [] aParameters, byte [] aResultCode)
   {
      // The identifiers, interface, categories and tables are fixed for this class, so between
      // instances only the contexts, parameters and result code vary.
      super (EVENT_ID,
             SUPPORT_INTERFACE,
             SUPPORT_ID,
             new ACategory [] { Warning.getInstance (), OperationalIssue.getInstance () },
             aContexts,
             aParameters,
             PARAM_SOURCES,
             CLOSES,
             CLOSES_SUPPORT_IDS,
             aResultCode);
   }


   public IncomingFileRenamedFailed (AContext [] aContexts, Object [] aParameters)
   {
      this (aContexts, aParameters, null);
   }


   public IncomingFileRenamedFailed (Object [] aParameters)
   {
      this ((AContext [])null, aParameters, null);
   }


   /**
    * Passing null as the result code here gives the same record as the one-argument Object[]
    * constructor.
    */
   public IncomingFileRenamedFailed (Object [] aParameters, byte [] aResultCode)
   {
      this ((AContext [])null, aParameters, aResultCode);
   }


   public IncomingFileRenamedFailed (AContext [] aContexts)
   {
      this (aContexts, (Object [])null, null);
   }


   public IncomingFileRenamedFailed (AContext [] aContexts, byte [] aResultCode)
   {
      this (aContexts, (Object [])null, aResultCode);
   }


   public IncomingFileRenamedFailed (byte [] aResultCode)
   {
      this ((AContext [])null, (Object [])null, aResultCode);
   }
}
