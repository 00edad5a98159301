package belvidor.postinject.injectors;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

/**
 * Trailer
 */
public class Trailer extends StreamMessage {

    /*
     * *************************************************************************
     * Class members/methods
     * *************************************************************************
     * 
     * "Trailer" is divided into 2 fields. The Field object simply wraps the actual values in a Java structure to look more like a real field.
     */
    public static final class Field {

        /**
         * These names serve as the keys for putField and for the stream formatter fields.
         */
        public static final String RECORD_ID = new String("Record Identifier"); // 1.
        public static final String NR_MESSAGES = new String("Number of Messages"); // 2.

    };

    /*
     * *************************************************************************
     * Stream formatter
     * *************************************************************************
     */
    private static IStreamFormatter stream;

    static {
        // Fields are packed in the order added: the identifier first, then the count.
        StreamFormatterContainer record = new StreamFormatterContainer();

        // 1. unique record identifier
        record.add(new StreamFormatterFieldVar(Field.RECORD_ID, Validator.getAns(), 7, true, '|'));

        // 2. number of messages
        record.add(new StreamFormatterFieldFixed(Field.NR_MESSAGES, Validator.getN(), 10, '0',
                false, false));

        // Built once at class load and shared by every Trailer.
        stream = record;
    }

    // max size
    private static final int MAX_SIZE = 18;

    /*
     * *************************************************************************
     * Methods
     * *************************************************************************
     */

    /**
     * Constructor
     */
    public Trailer() {
        // 18 equals 7 + 1 + 10: the identifier size, the '|' character and the count width given
        // to the formatters.
        super(MAX_SIZE, stream);
    }

    //
    // - - - I M P L E M E N T A T I O N S - - -
    //
    // other methods are implemented in StreamMessage.
    //
    // - - - - - - - - - - - - -
    // M A I N
    // - - - - - - - - - - - - -

    /** Main method */
    public static void main(String args[]) {
        try {
            Trailer record = new Trailer();

            // "TRAILER" is seven characters, the identifier's full size.
            record.putField(Field.RECORD_ID, "TRAILER");
            // Shorter than the ten-digit width, so the formatter pads it with '0'.
            record.putField(Field.NR_MESSAGES, "00000");

            // toString
            System.out.print("Trailer :");
            System.out.println(record);

            // toMsg
            System.out.println("Packed:");
            System.out.println(Convert.getString(record.toMsg()));

            // fromMsg
            System.out.println("Unpacked:");
            // Round trip: the packed bytes are parsed back into the same record.
            record.fromMsg(record.toMsg());
            System.out.println(record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
