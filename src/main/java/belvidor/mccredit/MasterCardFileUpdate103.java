/*
 * Describes a record with a 3-character card program, a 1-character entry reason and a final
 * variable-length field, and converts it to and from text. The static block builds the layout once
 * and stores it in the shared stream. Both constructors pass that stream to StreamMessage, and the
 * string constructor parses its argument immediately and lets XStreamBase propagate.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;

public class MasterCardFileUpdate103 extends StreamMessage {
        public static class Fields {
                public static final String CARD_PROGRAM = "Card Program";

                public static final String ENTRY_REASON = "Entry Reason";

                public static final String REGIONAL_INDICATOR_PURGE_DATE = "Regional Indicator Purge Date";
        }

        private static final int MAX_SIZE = 49;

        /**
         * Shared by every instance and assigned at the end of the static block.
         */
        public static IStreamFormatter stream;

        public MasterCardFileUpdate103() {
                super(MasterCardFileUpdate103.MAX_SIZE, MasterCardFileUpdate103.stream);
        }

        public MasterCardFileUpdate103(String rec) throws XStreamBase {
                super(MasterCardFileUpdate103.MAX_SIZE, MasterCardFileUpdate103.stream);
                super.fromMsg(rec);
        }

        static {
                // Both fixed fields use Validator.getAnp().
                IStreamFormatter card_program = new StreamFormatterFieldFixed(MasterCardFileUpdate103.Fields.CARD_PROGRAM,
                        Validator.getAnp(), 3);
                IStreamFormatter entry_reason = new StreamFormatterFieldFixed(MasterCardFileUpdate103.Fields.ENTRY_REASON,
                        Validator.getAnp(), 1);
                // The trailing field is variable length, with 42 as its size argument and the
                // validator from Validator.getAn().
                IStreamFormatter regional_indicator_purge_date = new StreamFormatterFieldVar(
                        MasterCardFileUpdate103.Fields.REGIONAL_INDICATOR_PURGE_DATE, Validator.getAn(), 42, true);
                // Add order is the record order: card program, entry reason, then the variable
                // field.
                StreamFormatterContainer container = new StreamFormatterContainer();
                container.add(card_program);
                container.add(entry_reason);
                container.add(regional_indicator_purge_date);

                MasterCardFileUpdate103.stream = container;
        }
}
