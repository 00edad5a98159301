/*
 * Describes a 34-character fixed-width record of six fields and converts it to and from text. The
 * static block builds one formatter container with the fields in record order and publishes it in
 * the shared stream field. Both constructors pass that container to StreamMessage, and the string
 * constructor also parses a record straight away.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;

/**
 * MasterCard file update record 102
 * 
 */
public class MasterCardFileUpdate102 extends StreamMessage {
        /**
         * Field names of the record
         */
        public static class Fields {
                /**
                 * Entry reason
                 */
                public static final String ENTRY_REASON = "Entry Reason";

                /**
                 * Date of last update
                 */
                public static final String DATE_LAST_UPDATE = "Date last update";

                /**
                 * Time of last update
                 */
                public static final String TIME_LAST_UPDATE = "Time last update";

                /**
                 * VIP accumulative limit
                 */
                public static final String VIP_ACCUMULATIVE_LIMIT = "VIP Accumulative Limit";

                /**
                 * VIP limit currency
                 */
                public static final String VIP_LIMIT_CURRENCY = "VIP limit currency";

                /**
                 * Issuer-defined purge date
                 */
                public static final String ISSUER_DEFINED_PURGE_DATA = "Issuer-defined Purge Date";
        }

        // --------------------------------------------------------------------
        private static final int MAX_SIZE = 34;

        /**
         * Shared by all instances. It is set only at the end of the static block, once the
         * container is complete.
         */
        public static IStreamFormatter stream;

        public MasterCardFileUpdate102() {
                super(MasterCardFileUpdate102.MAX_SIZE, MasterCardFileUpdate102.stream);
        }

        /**
         * Parses rec into the fields at construction, so a string that does not fit the layout
         * surfaces as XStreamBase from fromMsg.
         */
        public MasterCardFileUpdate102(String rec) throws XStreamBase {
                super(MasterCardFileUpdate102.MAX_SIZE, MasterCardFileUpdate102.stream);
                super.fromMsg(rec);
        }

        static {
                // Entry reason uses Validator.getA(); every other field uses Validator.getN().
                IStreamFormatter entry_reason = new StreamFormatterFieldFixed(MasterCardFileUpdate102.Fields.ENTRY_REASON,
                        Validator.getA(), 1);
                IStreamFormatter date_last_update = new StreamFormatterFieldFixed(
                        MasterCardFileUpdate102.Fields.DATE_LAST_UPDATE, Validator.getN(), 6);
                // Time is four characters wide here, not six as in IssuerFileUpdateInfo.
                IStreamFormatter time_last_update = new StreamFormatterFieldFixed(
                        MasterCardFileUpdate102.Fields.TIME_LAST_UPDATE, Validator.getN(), 4);
                IStreamFormatter vip_accumulative_lmit = new StreamFormatterFieldFixed(
                        MasterCardFileUpdate102.Fields.VIP_ACCUMULATIVE_LIMIT, Validator.getN(), 12);
                IStreamFormatter vip_limit_cuurency = new StreamFormatterFieldFixed(
                        MasterCardFileUpdate102.Fields.VIP_LIMIT_CURRENCY, Validator.getN(), 3);
                IStreamFormatter issuer_defined_purge_data = new StreamFormatterFieldFixed(
                        MasterCardFileUpdate102.Fields.ISSUER_DEFINED_PURGE_DATA, Validator.getN(), 8);

                // The widths in add order sum to MAX_SIZE: 1+6+4+12+3+8 = 34.
                StreamFormatterContainer container = new StreamFormatterContainer();
                container.add(entry_reason);
                container.add(date_last_update);
                container.add(time_last_update);
                container.add(vip_accumulative_lmit);
                container.add(vip_limit_cuurency);
                container.add(issuer_defined_purge_data);

                // Assigned only after all six fields are added, so the published stream never
                // holds a partial layout.
                MasterCardFileUpdate102.stream = container;
        }

}
