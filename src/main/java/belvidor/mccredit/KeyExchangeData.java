/*
 * Packs and unpacks a key exchange record whose layout depends on its leading four-character
 * prefix. The static block builds two sub-layouts that differ only in key width: 16 characters for
 * the single-length prefix and 32 for the double-length one. It registers both in a table keyed by
 * prefix value. The shared stream holds the prefix field followed by a case formatter that looks
 * that value up, so the text put in PREFIX decides which fields follow it. main builds a
 * single-length record, packs it, and unpacks the result back into the same object.
 */
package belvidor.mccredit;

import java.util.Hashtable;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterCase;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public final class KeyExchangeData extends StreamMessage {
        public static final class ClassId {
                /**
                 * Class id value that main places in the CLASS_ID field.
                 */
                public static final String PK = new String("PK");

                private ClassId() {
                }
        }

        public static final class Field {
                public static final String PREFIX = new String("Prefix");

                public static final String CLASS_ID = new String("Class id");

                public static final String INDEX_NO = new String("Index no");

                public static final String CYCLE_NO = new String("Cycle no");

                public static final String KEY_VALUE = new String("Key value");

                public static final String CHECK_DIGITS = new String("Check digits");
        }

        public static final class Prefix {
                /**
                 * These strings are also the keys the case table is looked up by, so a prefix
                 * selects a layout by matching one of them exactly.
                 */
                static final String SINGLE_LEN_KEY_PREFIX = "1138";

                static final String DOUBLE_LEN_KEY_PREFIX = "1154";

                private Prefix() {
                }
        }

        /**
         * Shared by all instances and filled in by the static block, which runs when the class
         * loads and so before the constructor first reads it.
         */
        private static StreamFormatterContainer stream;

        // ------------------------------------------------------------------------------

        private static final int MAX_SIZE = 32 + 20 + 4 + 2;

        // ------------------------------------------------------------------------------

        public KeyExchangeData() {
                // MAX_SIZE is 58, the full length of a double-length record: 4+2+2+2+32+16.
                super(KeyExchangeData.MAX_SIZE, KeyExchangeData.stream);
        }

        // ------------------------------------------------------------------------------

        static {
                KeyExchangeData.stream = new StreamFormatterContainer();

                // These formatter objects are created once and added to both sub-layouts, so each
                // field has a single definition whichever prefix is used.
                final IStreamFormatter prefix = new StreamFormatterFieldFixed(Field.PREFIX, Validator.getAn(), 4);
                final IStreamFormatter class_id = new StreamFormatterFieldFixed(Field.CLASS_ID, Validator.getAn(), 2);
                final IStreamFormatter index_no = new StreamFormatterFieldFixed(Field.INDEX_NO, Validator.getN(), 2);
                final IStreamFormatter cycle_no = new StreamFormatterFieldFixed(Field.CYCLE_NO, Validator.getN(), 2);

                // SO FAR EVERYTHING IS THE SAME REGARDLESS OF PREFIX/KEY SIZE
                final IStreamFormatter single_length_key = new StreamFormatterFieldFixed(Field.KEY_VALUE, Validator.getAn(), 16);
                // Only the key field differs between layouts. A single-length record is
                // 4+2+2+2+16+16 = 42 characters, and a double-length one is 58.
                final IStreamFormatter double_length_key = new StreamFormatterFieldFixed(Field.KEY_VALUE, Validator.getAn(), 32);
                // Check digits take 16 characters with '0' as the pad character, so a shorter
                // value is filled out with zeros.
                final IStreamFormatter check_digits = new StreamFormatterFieldFixed(Field.CHECK_DIGITS, Validator
                        .getAns(), 16, '0', true, true);

                // SET UP SINGLE LENGTH KEY EXCHANGE DATA
                final StreamFormatterContainer single_length_key_exchange_data = new StreamFormatterContainer();

                // Sub-layout order after the prefix is class id, index, cycle, key, then check
                // digits. The double-length container below repeats this order.
                single_length_key_exchange_data.add(class_id);
                single_length_key_exchange_data.add(index_no);
                single_length_key_exchange_data.add(cycle_no);
                single_length_key_exchange_data.add(single_length_key);
                single_length_key_exchange_data.add(check_digits);

                // SET UP DOUBLE LENGTH KEY EXCHANGE DATA
                final StreamFormatterContainer double_length_key_exchange_data = new StreamFormatterContainer();

                double_length_key_exchange_data.add(class_id);
                double_length_key_exchange_data.add(index_no);
                double_length_key_exchange_data.add(cycle_no);
                double_length_key_exchange_data.add(double_length_key);
                double_length_key_exchange_data.add(check_digits);

                // SET UP CASE
                final Hashtable key_type_cases = new Hashtable();

                key_type_cases.put(Prefix.SINGLE_LEN_KEY_PREFIX, single_length_key_exchange_data);
                key_type_cases.put(Prefix.DOUBLE_LEN_KEY_PREFIX, double_length_key_exchange_data);

                // Switches on the value already held in the PREFIX field, choosing the container
                // mapped to it in key_type_cases.
                final StreamFormatterCase stream_switch_on_prefix = new StreamFormatterCase(Field.PREFIX, key_type_cases,
                                                                                            null);

                // CONSTRUCT FULL STREAM
                KeyExchangeData.stream.add(prefix);
                // The prefix is added before the case so that it is written, and on unpacking
                // read, ahead of the fields its value selects.
                KeyExchangeData.stream.add(stream_switch_on_prefix);
        }

        // ------------------------------------------------------------------------------

        public static void main(String[] args) {
                final KeyExchangeData key_exchange_data = new KeyExchangeData();

                // Choosing the single-length prefix makes KEY_VALUE 16 characters wide.
                key_exchange_data.putField(KeyExchangeData.Field.PREFIX, KeyExchangeData.Prefix.SINGLE_LEN_KEY_PREFIX);
                key_exchange_data.putField(KeyExchangeData.Field.CLASS_ID, KeyExchangeData.ClassId.PK);
                key_exchange_data.putField(KeyExchangeData.Field.INDEX_NO, "00");
                key_exchange_data.putField(KeyExchangeData.Field.CYCLE_NO, "00");

                // Eight bytes convert to sixteen hex characters, exactly the single-length key
                // width.
                final byte[] key_value = { 0, 0, 0, 0, 0, 0, 0, 0 };

                key_exchange_data.putField(KeyExchangeData.Field.KEY_VALUE, Convert.fromBinToHex(Convert
                        .getString(key_value)));

                // Five bytes give ten hex characters, six short of the 16-character check digits
                // field, so the '0' pad fills the rest.
                final byte[] check_digits = { -95, 3, -14, 28, 52 };

                key_exchange_data.putField(KeyExchangeData.Field.CHECK_DIGITS, Convert.fromBinToHex(Convert
                        .getString(check_digits)));

                System.out.println("KeyExchangeData: ");
                System.out.println("-----------------");
                System.out.println(key_exchange_data);
                System.out.println("-----------------");

                try {
                        System.out.println("Packed:");
                        System.out.print(Convert.getString(key_exchange_data.toMsg()));
                        System.out.println("|");
                } catch (final XBelvidor x) {
                        System.out.println(x);
                }

                try {
                        System.out.println("Unpacked:");
                        // Round trip: the packed bytes are parsed back into the same object, and
                        // the prefix, read first, selects the same single-length layout.
                        key_exchange_data.fromMsg((key_exchange_data.toMsg()));
                        System.out.print(key_exchange_data);
                        System.out.println("|");
                } catch (final XBelvidor x) {
                        System.out.println(x);
                }
        } // main
}
