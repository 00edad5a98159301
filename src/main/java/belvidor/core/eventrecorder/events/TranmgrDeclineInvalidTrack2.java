/*
 * Records a Transaction Manager decline tied to extraction from track 2, as constants handed to
 * AEventRecord. Each of the other constructors delegates to the three-argument one, using null for
 * any omitted contexts, parameters or message. ConfigurationError is attached alongside Warning,
 * Declined and LegacyEventLogEvent.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.ConfigurationError;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.AcquirerContext;
import belvidor.core.eventrecorder.contexts.CardAcceptorContext;
import belvidor.core.eventrecorder.contexts.CardContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.TerminalContext;

public class TranmgrDeclineInvalidTrack2 extends AEventRecord {
   /**
    * SUPPORT_ID is derived only from this constant, so changing it changes both.
    */
   public static final int EVENT_ID = 0x800013b3; // -2147478605

   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

   private static final String SUPPORT_INTERFACE = "Transaction Manager";

   /**
    * CardContext sits between Integer(0) and Integer(1), which makes Integer(1) the seventh entry,
    * the same position as the %7 in getTitle.
    */
   private static final Object[] PARAM_SOURCES = new Object[] { NodeContext.class, AcquirerContext.class, CardAcceptorContext.class, TerminalContext.class, new Integer(0),
         CardContext.class, new Integer(1)};;

   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   public TranmgrDeclineInvalidTrack2() {
      this(null, null, null);
   }

   public TranmgrDeclineInvalidTrack2(AContext[] ctxt, Object[] params, byte[] msg) {
      // Categories go over as Warning, Declined, ConfigurationError, LegacyEventLogEvent, in an
      // array built fresh for each instance.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(),
            Declined.getInstance(), ConfigurationError.getInstance(), LegacyEventLogEvent.getInstance()}, ctxt, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS, msg);
   }

   public TranmgrDeclineInvalidTrack2(AContext[] ctxt, Object[] params) {
      this(ctxt, params, null);
   }

   public TranmgrDeclineInvalidTrack2(Object[] params) {
      this(null, params, null);
   }

   public TranmgrDeclineInvalidTrack2(Object[] params, byte[] msg) {
      this(null, params, msg);
   }

   public TranmgrDeclineInvalidTrack2(AContext[] ctxt) {
      this(ctxt, null, null);
   }

   public TranmgrDeclineInvalidTrack2(AContext[] ctxt, byte[] msg) {
      this(ctxt, null, msg);
   }

   /**
    * A message-only event, so contexts and params reach the superclass as null.
    */
   public TranmgrDeclineInvalidTrack2(byte[] msg) {
      this(null, null, msg);
   }

   public String getTitle() {
      return "Declined message with response code %7 (extraction from track 2)";
   }
}
