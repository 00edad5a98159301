/*
 * Describes the Transaction Manager decline for an invalid PAN entry mode as constants handed to
 * AEventRecord. Each of the other constructors ends in the three-argument one, supplying null for
 * any omitted contexts, parameters or message. No CardContext is among its parameter sources, and
 * two Integer entries follow the four context classes.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.AcquirerContext;
import belvidor.core.eventrecorder.contexts.CardAcceptorContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.TerminalContext;

public class TranmgrDeclineInvalidPanEntryMode extends AEventRecord {
   /**
    * Read as a signed int, this value is negative because its top bit is set.
    */
   public static final int EVENT_ID = 0x80001416; // -2147478506

   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

   private static final String SUPPORT_INTERFACE = "Transaction Manager";

   /**
    * Four context classes come first, then Integer(0) and Integer(1); Integer(0) is the fifth
    * entry, the same position as the %5 in getTitle.
    */
   private static final Object[] PARAM_SOURCES = new Object[] { NodeContext.class, AcquirerContext.class, CardAcceptorContext.class, TerminalContext.class, new Integer(0),
         new Integer(1)};;

   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   public TranmgrDeclineInvalidPanEntryMode() {
      this(null, null, null);
   }

   public TranmgrDeclineInvalidPanEntryMode(AContext[] ctxt, Object[] params, byte[] msg) {
      // Categories go to the superclass in the order Warning, LegacyEventLogEvent, Declined, in a
      // new array for each instance.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(),
            LegacyEventLogEvent.getInstance(), Declined.getInstance()}, ctxt, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
            msg);
   }

   public TranmgrDeclineInvalidPanEntryMode(AContext[] ctxt, Object[] params) {
      this(ctxt, params, null);
   }

   /**
    * Contexts and message stay null here; only the supplied params reach the superclass.
    */
   public TranmgrDeclineInvalidPanEntryMode(Object[] params) {
      this(null, params, null);
   }

   public TranmgrDeclineInvalidPanEntryMode(Object[] params, byte[] msg) {
      this(null, params, msg);
   }

   public TranmgrDeclineInvalidPanEntryMode(AContext[] ctxt) {
      this(ctxt, null, null);
   }

   public TranmgrDeclineInvalidPanEntryMode(AContext[] ctxt, byte[] msg) {
      this(ctxt, null, msg);
   }

   public TranmgrDeclineInvalidPanEntryMode(byte[] msg) {
      this(null, null, msg);
   }

   public String getTitle() {
      return "Declined message with invalid PAN entry mode with response code %5";
   }
}
