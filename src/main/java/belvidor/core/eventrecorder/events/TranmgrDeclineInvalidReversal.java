/*
 * Records a Transaction Manager decline with response code 96 for a message whose original may not
 * be reversed, as constants passed to AEventRecord. Each of the other constructors reduces to the
 * three-argument form and fills absent arguments with null. Its five categories add SoftwareError
 * and OperationalIssue to Warning, Declined and LegacyEventLogEvent.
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

public class TranmgrDeclineInvalidReversal extends AEventRecord {
   /**
    * SUPPORT_ID below is computed once, at class initialisation, from this value through
    * AEventRecord.getLowWord.
    */
   public static final int EVENT_ID = 0x800013c5; // -2147478587

   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

   private static final String SUPPORT_INTERFACE = "Transaction Manager";

   /**
    * A single Integer entry, Integer(0), follows the four context classes; the title has no
    * placeholder, because response code 96 is written into the text.
    */
   private static final Object[] PARAM_SOURCES = new Object[] { NodeContext.class, AcquirerContext.class, CardAcceptorContext.class, TerminalContext.class, new Integer(0)};;

   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   /**
    * The no-argument form passes null for contexts, parameters and message alike.
    */
   public TranmgrDeclineInvalidReversal() {
      this(null, null, null);
   }

   public TranmgrDeclineInvalidReversal(AContext[] ctxt, Object[] params, byte[] msg) {
      // The category array is allocated anew for each instance, while the other arrays passed here
      // are shared static fields.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(),
            Declined.getInstance(), SoftwareError.getInstance(), OperationalIssue.getInstance(), LegacyEventLogEvent.getInstance()}, ctxt, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
            msg);
   }

   public TranmgrDeclineInvalidReversal(AContext[] ctxt, Object[] params) {
      this(ctxt, params, null);
   }

   public TranmgrDeclineInvalidReversal(Object[] params) {
      this(null, params, null);
   }

   public TranmgrDeclineInvalidReversal(Object[] params, byte[] msg) {
      this(null, params, msg);
   }

   public TranmgrDeclineInvalidReversal(AContext[] ctxt) {
      this(ctxt, null, null);
   }

   public TranmgrDeclineInvalidReversal(AContext[] ctxt, byte[] msg) {
      this(ctxt, null, msg);
   }

   public TranmgrDeclineInvalidReversal(byte[] msg) {
      this(null, null, msg);
   }

   public String getTitle() {
      return "Declined message with response code 96 (original message may not be reversed)";
   }
}
