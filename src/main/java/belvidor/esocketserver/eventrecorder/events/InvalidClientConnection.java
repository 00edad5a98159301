/*
 * Describes one kind of event record as fixed metadata handed to AEventRecord: an event id, the
 * support interface name, a support id derived from the event id, the Warning and OperationalIssue
 * categories, and a table of five parameter sources. Every constructor chains to the
 * three-argument one, so instances differ only in the context, detail and data they are given.
 */
package belvidor.esocketserver.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;

public class InvalidClientConnection extends AEventRecord
{ 
   /**
    * Five Integer entries, 0 through 4, built once when the class initialises and shared by every
    * instance; the superclass receives this same array each time.
    */
   private static final Object[] PARAM_SOURCES = new Object[]
   {
      new Integer(0),
      new Integer(1),
      new Integer(2),
      new Integer(3),
      new Integer(4)
   };
    
   private static final int[] CLOSES = null;
   private static final int[] CLOSES_SUPPORT_IDS = null;
   private static final java.lang.String SUPPORT_INTERFACE = "eSocketServer";
    
   public static final int EVENT_ID = 0x80002719;
   /**
    * Computed by a method call, so unlike EVENT_ID this is not a compile-time constant and cannot
    * be used as a switch case label.
    */
   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);
       
   /**
    * Leaves context, detail and data all null, so the record carries only the class-level
    * metadata.
    */
   public InvalidClientConnection()
   {
      this(null, null, null);
   }

   public InvalidClientConnection(AContext[] context, Object[] detail, byte[] data)
   {
      super(EVENT_ID, 
            SUPPORT_INTERFACE,
            SUPPORT_ID,
            new ACategory[] {
               belvidor.core.eventrecorder.categories.Warning.getInstance(),
               belvidor.core.eventrecorder.categories.OperationalIssue.getInstance()
            }, 
            context,
            detail,
            PARAM_SOURCES,
            CLOSES,
            CLOSES_SUPPORT_IDS,
            data);
   }

   public InvalidClientConnection(AContext[] context, Object[] detail)
   {
      this(context, detail, null);
   }

   public InvalidClientConnection(Object[] detail)
   {
      this(null, detail, null);
   }

   public InvalidClientConnection(Object[] detail, byte[] data)
   {
      this(null, detail, data);
   }

   public InvalidClientConnection(AContext[] context)
   {
      this(context, null, null);
   }

   public InvalidClientConnection(AContext[] context, byte[] data)
   {
      this(context, null, data);
   }

   public InvalidClientConnection(byte[] data)
   {
      this(null, null, data);
   }	
}
