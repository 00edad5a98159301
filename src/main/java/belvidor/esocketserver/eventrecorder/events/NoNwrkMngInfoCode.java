/*
 * Defines an event record for AEventRecord with three categories, Error, OperationalIssue and
 * Declined, and a parameter-source table holding only the Integer 0. The table has no context
 * class, so initialisation involves no class lookup. Each constructor passes null for any of
 * context, detail and data it does not take, ending in the three-argument constructor.
 */
package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class NoNwrkMngInfoCode extends AEventRecord
{ 
   /**
    * A single Integer entry, 0, with no context class, so building it cannot fail.
    */
   private static final Object[] PARAM_SOURCES = new Object[]
   {
      new Integer(0)
	};
    
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   private static final java.lang.String SUPPORT_INTERFACE = "eSocketServer";
    
   public static final int EVENT_ID = 0xc0002711;
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
       
   public NoNwrkMngInfoCode()
   {
      this(null, null, null);
   }

   public NoNwrkMngInfoCode(AContext[] context, Object[] detail, byte[] data)
   {
      // A new category array is built for each instance; this is the only event in the group that
      // lists Declined.
      super(EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
               belvidor.core.eventrecorder.categories.Error.getInstance(),
               belvidor.core.eventrecorder.categories.OperationalIssue.getInstance(),
               belvidor.core.eventrecorder.categories.Declined.getInstance()
            }, 
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data);
   }

   public NoNwrkMngInfoCode(AContext[] context, Object[] detail)
   {
      this(context, detail, null);
   }

   public NoNwrkMngInfoCode(Object[] detail)
   {
      this(null, detail, null);
   }

   public NoNwrkMngInfoCode(Object[] detail, byte[] data)
   {
      this(null, detail, data);
   }

   public NoNwrkMngInfoCode(AContext[] context)
   {
      this(context, null, null);
   }

   public NoNwrkMngInfoCode(AContext[] context, byte[] data)
   {
      this(context, null, data);
   }

   public NoNwrkMngInfoCode(byte[] data)
   {
      this(null, null, data);
   }
}
