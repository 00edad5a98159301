/*
 * Describes a record of a 3-character card program, a 1-character entry reason and one
 * variable-length trailing field, and converts it to and from text. The static block assembles the
 * layout into the shared stream when the class loads, before either constructor can run. The
 * string constructor also parses its argument and passes on any XStreamBase.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;

public class MasterCardFileUpdate104 extends StreamMessage {
        public static class Fields {
                public static final String CARD_PROGRAM = "Card Program";

                public static final String ENTRY_REASON = "Entry Reason";

                public static final String REGIONAL_COUNTRY_SUB_COUNTRY_PURGE_DATE = "Regional INdicator Country Sub-country Purge Date";
        }

        /**
         * Shared by every instance and filled in by the static block below.
         */
        public static IStreamFormatter stream;

        /**
         * Equals the field widths 3+1+72 = 76.
         */
        private static final int MAX_SIZE = 76;

        static {
                // Card program uses Validator.getAn() and entry reason uses Validator.getA(),
                // unlike the 103 record, where both use getAnp().
                IStreamFormatter card_program = new StreamFormatterFieldFixed(MasterCardFileUpdate104.Fields.CARD_PROGRAM,
                        Validator.getAn(), 3);
                IStreamFormatter entry_reason = new StreamFormatterFieldFixed(MasterCardFileUpdate104.Fields.ENTRY_REASON,
                        Validator.getA(), 1);
                // Variable-length trailing field with 72 as its size argument.
                IStreamFormatter regional_country_sub_country_purge_date = new StreamFormatterFieldVar(
                        MasterCardFileUpdate104.Fields.REGIONAL_COUNTRY_SUB_COUNTRY_PURGE_DATE, Validator.getAn(), 72,
                        true);

                StreamFormatterContainer container = new StreamFormatterContainer();
                container.add(card_program);
                container.add(entry_reason);
                container.add(regional_country_sub_country_purge_date);

                MasterCardFileUpdate104.stream = container;
        }

        public MasterCardFileUpdate104() {
                super(MasterCardFileUpdate104.MAX_SIZE, MasterCardFileUpdate104.stream);
        }

        /**
         * Parses rec immediately, so a malformed record fails construction with XStreamBase.
         */
        public MasterCardFileUpdate104(String rec) throws XStreamBase {
                super(MasterCardFileUpdate104.MAX_SIZE, MasterCardFileUpdate104.stream);
                super.fromMsg(rec);
        }
}
