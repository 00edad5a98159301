package belvidor.postforex.loaders;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

/**
 * Class to parse the input stream as a message
 * in the standard format
 *
 */
public class VisaDccBinStreamMessage extends StreamMessage {


    /**
     * Definition of the incoming message format.
     * Visa DCC BIN records have the following format:
     *
     * Location Size Format     Value
     * =====================================================
     * 000-000   01 [1]         Read Type
     * 001-001   01 [1]         Read Format
     * 002-003   02 [2]         MICR Zone Number
     * 004-008   05 [5]         MICR Blocking Factor
     * 009-017   09 [9]         MICR Logical Record Length
     * 018-026   09 [9]         Maximum Footer Label Length
     * 027-033   07 [7]         TC 81 Primary Service 
     *                          Identifier (Blank)
     * 034-043   10 [a/n]       Account Billing File 
     *                          Identifier
     * 044-044   01 [1]         * Fill *
     * 045-056 * 12 [a/n]       Recipient
     * 057-057 * 01 [1]         * Fill *
     * 058-075   18 [n]         Account Low Range (Inclusive)
     * 076-076   01 [1]         * Fill *
     * 077-094   18 [n]         Account High Range (Inclusive)
     * 095-095   01 [1]         * Fill *
     * 096-098   03 [3] n       Cardholder Billing Currency Code
     * 099-166   68 [a/n]       * Reserved *
     * 167-168   02 [2] n       Logical Record Length
     *
     */
    private static StreamFormatterContainer stream;
    public static int record_length;
    static {

        stream = new StreamFormatterContainer();

        // The header spans positions 0-33 as one field: 1+1+2+5+9+9+7 = 34 characters, from Read
        // Type through the service identifier.
        IStreamFormatter header = new StreamFormatterFieldFixed(
            Fields.HEADER,
            Validator.getAn(), 34);

        // Positions 34-43 are the same slice the reader compares against file_id.
        IStreamFormatter account_billing_file_id = new StreamFormatterFieldFixed(
            Fields.ACCOUNT_BILLING_FILE_ID,
            Validator.getAn(), 10);

        IStreamFormatter filler_1 = new StreamFormatterFieldFixed(
            Fields.FILLER_1,
            Validator.getAns(), 1);

        IStreamFormatter recipient = new StreamFormatterFieldFixed(
            Fields.RECIPIENT,
            Validator.getAns(), 12);

        IStreamFormatter filler_2 = new StreamFormatterFieldFixed(
            Fields.FILLER_2,
            Validator.getAns(), 1);

        // Low range is positions 58-75, which is 34+10+1+12+1 = 58 characters in.
        IStreamFormatter account_low_range = new StreamFormatterFieldFixed(
            Fields.ACCOUNT_LOW_RANGE,
            Validator.getN(), 18);

        IStreamFormatter filler_3 = new StreamFormatterFieldFixed(
            Fields.FILLER_3,
            Validator.getAns(), 1);

        // High range is positions 77-94.
        IStreamFormatter account_high_range = new StreamFormatterFieldFixed(
            Fields.ACCOUNT_HIGH_RANGE,
            Validator.getN(), 18);

        IStreamFormatter filler_4 = new StreamFormatterFieldFixed(
            Fields.FILLER_4,
            Validator.getAns(), 1);

        // Currency code is positions 96-98.
        IStreamFormatter cardholder_billing_currency_code = new StreamFormatterFieldFixed(
            Fields.CARDHOLDER_BILLING_CURRENCY_CODE,
            Validator.getAn(), 3);

        // Reserved ends at position 166. The fields total 167 characters, and the trailing logical
        // record length in the table has no field here.
        IStreamFormatter reserved = new StreamFormatterFieldFixed(
            Fields.RESERVED,
            Validator.getAns(), 68);

        StreamFormatterContainer message = new StreamFormatterContainer();

        // The order of add() calls fixes every field's offset; moving or resizing one shifts all
        // the fields after it.
        message.add(header);
        message.add(account_billing_file_id);
        message.add(filler_1);
        message.add(recipient);
        message.add(filler_2);
        message.add(account_low_range);
        message.add(filler_3);
        message.add(account_high_range);
        message.add(filler_4);
        message.add(cardholder_billing_currency_code);
        message.add(reserved);

        // This replaces the empty container created above with the fully built one.
        stream = message;

    } // End static initializer


    /**
    * Constructor.
    *
    * @param record_length the length of the record
    */
    public VisaDccBinStreamMessage(int record_length) {

        // All instances share the one static format, and only the length varies.
        super(record_length, stream);

    } // End constructor


    /**
    * Constants indicating the names of various message fields..
    */
    public static class Fields {

        /**
         * getField lookups use these exact strings, so renaming one breaks the lookups that depend
         * on it.
         */
        public static final String HEADER = "header";
        public static final String ACCOUNT_BILLING_FILE_ID = "account billing file id";

        // A fill of 1 character:
        public static final String FILLER_1 = "filler 1";

        public static final String RECIPIENT = "recipient";

        // A fill of 1 character:
        public static final String FILLER_2 = "filler 2";

        public static final String ACCOUNT_LOW_RANGE = "account low range";

        // A fill of 1 character:
        public static final String FILLER_3 = "filler 3";

        public static final String ACCOUNT_HIGH_RANGE = "account high range";

        // A fill of 1 character:
        public static final String FILLER_4 = "filler 4";

        public static final String CARDHOLDER_BILLING_CURRENCY_CODE = "cardholder billing currency code";
        public static final String RESERVED = "reserved";

    } // End class Fields


} // End class VisaDccBinStreamMessage
