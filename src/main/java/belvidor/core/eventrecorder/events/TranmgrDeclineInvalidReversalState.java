/*
 * Records a Transaction Manager decline of a partial reversal with response code 96, where the
 * original is in flight or declined, as constants handed to AEventRecord. Each of the other
 * constructors narrows to the three-argument one and substitutes null for what it leaves out. It
 * uses the same five categories as the invalid-reversal event but lists four Integer parameter
 * sources.
 */
package belvidor.core.eventrecorder.events;

import belvidor.core.eventrecorder.ACategory;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.categories.Declined;
import belvidor.core.eventrecorder.categories.LegacyEventLogEvent;
import belvidor.core.eventrecorder.categories.OperationalIssue;
import belvidor.core.eventrecorder.categories.SoftwareError;
import belvidor.core.eventrecorder.categories.Warning;
import belvidor.core.eventrecorder.contexts.AcquirerContext;
import belvidor.core.eventrecorder.contexts.CardAcceptorContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.TerminalContext;

public class TranmgrDeclineInvalidReversalState extends AEventRecord {
   /**
    * The decimal form in the trailing comment is the same bit pattern read as a signed int.
    */
   public static final int EVENT_ID = 0x800013cd; // -2147478579

   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

   private static final String SUPPORT_INTERFACE = "Transaction Manager";

   /**
    * Four context classes come first, then Integer(0) through Integer(3), eight entries in all;
    * the title has no placeholder for any of them.
    */
   private static final Object[] PARAM_SOURCES = new Object[] { NodeContext.class, AcquirerContext.class, CardAcceptorContext.class, TerminalContext.class, new Integer(0),
         new Integer(1), new Integer(2), new Integer(3)};;

   /**
    * No ids are given here or in CLOSES_SUPPORT_IDS, so both arrays reach the superclass as null.
    */
   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   public TranmgrDeclineInvalidReversalState() {
      this(null, null, null);
   }

   public TranmgrDeclineInvalidReversalState(AContext[] ctxt, Object[] params, byte[] msg) {
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(),
            Declined.getInstance(), SoftwareError.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance()}, ctxt, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
            msg);
   }

   public TranmgrDeclineInvalidReversalState(AContext[] ctxt, Object[] params) {
      this(ctxt, params, null);
   }

   public TranmgrDeclineInvalidReversalState(Object[] params) {
      this(null, params, null);
   }

   /**
    * Takes params and a raw message but no contexts, so the context slot reaches the superclass as
    * null.
    */
   public TranmgrDeclineInvalidReversalState(Object[] params, byte[] msg) {
      this(null, params, msg);
   }

   public TranmgrDeclineInvalidReversalState(AContext[] ctxt) {
      this(ctxt, null, null);
   }

   public TranmgrDeclineInvalidReversalState(AContext[] ctxt, byte[] msg) {
      this(ctxt, null, msg);
   }

   public TranmgrDeclineInvalidReversalState(byte[] msg) {
      this(null, null, msg);
   }

   public String getTitle() {
      return "Declined partial reversal with response code 96 (original in flight or declined)";
   }
}
