/*
 * Defines the header record line of an injector file. It holds a record identifier of up to 15
 * characters and a numeric date-time of up to 12 digits, each ended by '|', followed by a
 * one-letter file format. The layout is built once in the static block and shared by every
 * instance through StreamMessage. putField and getField use the Field constants as keys.
 */
package belvidor.postinject.injectors;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

public class Header extends StreamMessage {
    private static IStreamFormatter stream;

    static {
        // Fields are added in the order they appear on the line, so this order sets both packing
        // and unpacking.
        StreamFormatterContainer record = new StreamFormatterContainer();

        record.add(
            new StreamFormatterFieldVar(
                Field.RECORD_ID,
                Validator.getAns(),
                15,
                true,
                '|'));
        record.add(
            new StreamFormatterFieldVar(
                Field.DATE_TIME,
                Validator.getN(),
                12,
                true,
                '|'));
        record.add(
            new StreamFormatterFieldFixed(Field.FILE_FORMAT, Validator.getA(), 1));

        stream = record;
    }

    /**
     * 30 equals the widest identifier, plus the widest date-time, plus the two '|' separators,
     * plus the format letter (15 + 12 + 1 + 1 + 1).
     */
    private static final int MAX_SIZE = 30;

    public Header() {
        super(MAX_SIZE, stream);
    }

    public static final class Field {
        public static final String RECORD_ID = new String("Record Identifier");
        public static final String DATE_TIME = new String("Date and time");
        public static final String FILE_FORMAT = new String("File Format");
    }

    /**
     * ****************************************************************************
     * Test Main
     * *****************************************************************************
     */
    public static void main(String[] args) {
        // Packs a request header and unpacks it again. "REQUEST HEADER" has 14 characters, which
        // fits the 15-character limit, and "060924120000" uses all 12 digits.
        try {
            Header record = new Header();

            record.putField(Field.RECORD_ID, "REQUEST HEADER");
            record.putField(Field.DATE_TIME, "060924120000");
            record.putField(Field.FILE_FORMAT, "T");

            System.out.print("Header :");
            System.out.println(record);
            System.out.println("Packed:");
            System.out.println(Convert.getString(record.toMsg()));
            System.out.println("Unpacked:");
            record.fromMsg(record.toMsg());
            System.out.println(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
