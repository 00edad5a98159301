/*
 * Describes one Transaction Manager event, a decline for an issuer card on hold or invalid, as a
 * fixed set of constants handed to AEventRecord. Each of the other constructors calls the
 * three-argument one and passes null for any contexts, parameters or message it leaves out. Three
 * categories are attached: Warning, Declined and LegacyEventLogEvent.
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
import belvidor.core.eventrecorder.contexts.CardContext;
import belvidor.core.eventrecorder.contexts.NodeContext;
import belvidor.core.eventrecorder.contexts.TerminalContext;

public class TranmgrDeclineInvalidIssCard extends AEventRecord {
   /**
    * The top bit is set, so the int is negative, and SUPPORT_ID below is derived from it through
    * AEventRecord.getLowWord.
    */
   public static final int EVENT_ID = 0x800013b8; // -2147478600

   public static final int SUPPORT_ID = AEventRecord.getLowWord(EVENT_ID);

   private static final String SUPPORT_INTERFACE = "Transaction Manager";

   /**
    * Five context classes come first, then Integer(0) as the sixth entry, the same position as the
    * %6 in getTitle.
    */
   private static final Object[] PARAM_SOURCES = new Object[] { NodeContext.class, AcquirerContext.class, CardAcceptorContext.class, TerminalContext.class, CardContext.class,
         new Integer(0)};;

   /**
    * No ids are listed here, and CLOSES_SUPPORT_IDS is also empty, so both reach the superclass as
    * null.
    */
   private static final int[] CLOSES = null;

   private static final int[] CLOSES_SUPPORT_IDS = null;

   public TranmgrDeclineInvalidIssCard() {
      this(null, null, null);
   }

   public TranmgrDeclineInvalidIssCard(AContext[] ctxt, Object[] params, byte[] msg) {
      // A new category array is built on each construction, while the PARAM_SOURCES, CLOSES and
      // CLOSES_SUPPORT_IDS references are shared by all instances.
      super(EVENT_ID, SUPPORT_INTERFACE, SUPPORT_ID, new ACategory[] { Warning.getInstance(),
            Declined.getInstance(), LegacyEventLogEvent.getInstance()}, ctxt, params, PARAM_SOURCES, CLOSES, CLOSES_SUPPORT_IDS,
            msg);
   }

   public TranmgrDeclineInvalidIssCard(AContext[] ctxt, Object[] params) {
      this(ctxt, params, null);
   }

   public TranmgrDeclineInvalidIssCard(Object[] params) {
      this(null, params, null);
   }

   public TranmgrDeclineInvalidIssCard(Object[] params, byte[] msg) {
      this(null, params, msg);
   }

   public TranmgrDeclineInvalidIssCard(AContext[] ctxt) {
      this(ctxt, null, null);
   }

   public TranmgrDeclineInvalidIssCard(AContext[] ctxt, byte[] msg) {
      this(ctxt, null, msg);
   }

   public TranmgrDeclineInvalidIssCard(byte[] msg) {
      this(null, null, msg);
   }

   public String getTitle() {
      return "Declined message with response code %6 (issuer card on hold/invalid)";
   }
}
