/*
 * Defines a 52-byte fixed-width body of six fields and encodes it under the identifier "06" by
 * wrapping the StreamMessage output in a Token of the same size. A single static container, filled
 * in the static block, is shared by all instances and passed to the superclass with MAX_SIZE. main
 * tests the parsing side by feeding a sample string to fromMsg.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.message.stream.XStreamUnableToExtract;

public class PinChangeData extends StreamMessage {

    /**
     * Declared above the static block that fills it, because static initializers run in textual
     * order.
     */
    private static StreamFormatterContainer stream = new StreamFormatterContainer();

    /**
     * Sum of the widths in the static block: 1+16+1+2+16+16 = 52.
     */
    private static final int MAX_SIZE = 52;

    public byte[] toMsg() throws XStreamBase {
        Token token = new Token(MAX_SIZE);
        token.setValues("06", super.toMsg());
        return token.toMsg();
    }

    public PinChangeData() {
        super(MAX_SIZE, stream);
    }

    public static class Field {
        /**
         * Each name carries trailing spaces that make it 15 characters long; the padded text is
         * the field's name, so use the constant and not trimmed text.
         */
        public static final String NEW_PIN_FRMT = "New Pin Format ";
        public static final String NEW_PIN_OFST = "New Pin Offset ";
        public static final String PIN_CNT = "Pin Count      ";
        public static final String NEW_PIN_SIZE = "New Pin Size   ";
        public static final String NEW_PIN_1 = "New Pin 1      ";
        public static final String NEW_PIN_2 = "New Pin 2      ";
    }

    public static class PinFormat
    {
        public static final String _0_CLEAR = "0";
        public static final String _3_PIN_PAD = "3";
        public static final String _1_ANSI = "1";
    }

    
    static {
        // Unlike POSDataToken, POSData1Token and Pos51Token, all six fields here set both trailing
        // flags to true, and every field uses Validator.getAns.
        StreamFormatterFieldFixed new_pin_frmt = new StreamFormatterFieldFixed(Field.NEW_PIN_FRMT, Validator.getAns(), 1,
                ' ', true, true);
        StreamFormatterFieldFixed new_pin_ofst = new StreamFormatterFieldFixed(Field.NEW_PIN_OFST, Validator.getAns(), 16, ' ',
                true, true);
        StreamFormatterFieldFixed pin_cnt = new StreamFormatterFieldFixed(Field.PIN_CNT, Validator.getAns(), 1,
                ' ', true, true);
        StreamFormatterFieldFixed new_pin_size = new StreamFormatterFieldFixed(Field.NEW_PIN_SIZE, Validator.getAns(), 2,
                ' ', true, true);
        StreamFormatterFieldFixed new_pin_1 = new StreamFormatterFieldFixed(Field.NEW_PIN_1, Validator.getAns(), 16,
                ' ', true, true);
        StreamFormatterFieldFixed new_pin_2 = new StreamFormatterFieldFixed(Field.NEW_PIN_2, Validator.getAns(), 16,
                ' ', true, true);

        stream.add(new_pin_frmt);
        stream.add(new_pin_ofst);
        stream.add(pin_cnt);
        stream.add(new_pin_size);
        stream.add(new_pin_1);
        stream.add(new_pin_2);
    }

    public static void main(String[] args) {

        PinChangeData pin_change_data = new PinChangeData();

        try {
            
            // Parses a fixed sample through fromMsg; XStreamUnableToExtract gets its own catch
            // ahead of the general Exception catch, and both catches print the exception and its
            // stack trace.
            pin_change_data.fromMsg("3123456789012345611699A647D4244770AFFFFFFFFFFFFFFFFF" );
            
            
        } catch(XStreamUnableToExtract x) {
            System.out.println(x);
            x.printStackTrace();
        }
        catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
        }

    }

}
