/*
 * Records this event under the "visabase12binloader" support interface, with the Error and
 * OperationalIssue categories. Every constructor ends in the three-argument one. That constructor
 * passes the fixed identifiers, the categories and a one-entry parameter-source table to
 * AEventRecord, together with the caller's contexts, parameters and result code, and uses null for
 * any of the three that is left out.
 */
package belvidor.visabase12.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.OperationalIssue;

public class FileDoesNotExist extends AEventRecord
{
   private final static Object [] PARAM_SOURCES =
   {
      new Integer (0)
   };

   private final static int [] CLOSES = null;

   private final static int [] CLOSES_SUPPORT_IDS = null;

   private final static String SUPPORT_INTERFACE = "visabase12binloader";

   /**
    * A static final int with a constant initializer is copied into every class compiled against
    * it, so changing it means rebuilding those classes; SUPPORT_ID, set by a method call, is not
    * copied that way.
    */
   public final static int EVENT_ID = -1073731797;
   public final static int SUPPORT_ID = AEventRecord.getLowWord (EVENT_ID);


   public FileDoesNotExist ()
   {
      this ((AContext [])null, (Object [])null, (byte [])null);
   }


   public FileDoesNotExist (AContext [] aContexts, Object [] aParameters, byte [] aResultCode)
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


   public FileDoesNotExist (AContext [] aContexts, Object [] aParameters)
   {
      this (aContexts, aParameters, null);
   }


   public FileDoesNotExist (Object [] aParameters)
   {
      this ((AContext [])null, aParameters, null);
   }


   public FileDoesNotExist (Object [] aParameters, byte [] aResultCode)
   {
      this ((AContext [])null, aParameters, aResultCode);
   }


   public FileDoesNotExist (AContext [] aContexts)
   {
      this (aContexts, (Object [])null, null);
   }


   public FileDoesNotExist (AContext [] aContexts, byte [] aResultCode)
   {
      this (aContexts, (Object [])null, aResultCode);
   }


   public FileDoesNotExist (byte [] aResultCode)
   {
      this ((AContext [])null, (Object [])null, aResultCode);
   }
}
