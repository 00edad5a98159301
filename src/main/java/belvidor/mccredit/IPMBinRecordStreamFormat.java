/*
 * Describes the layout of a MasterCard BIN record as a stream message: a 6-character numeric BIN
 * id followed by a 3-character alphanumeric acceptance brand. A static block builds one formatter
 * container at class load, and every instance passes it, with the given record length, to
 * StreamMessage. Fields are then looked up by the names held in Fields.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

/**
 * Holds the details for record types of the MASTERCARD file.
 */
public class IPMBinRecordStreamFormat extends StreamMessage
{
    /**
     * The stream formatter.
     */
    private static StreamFormatterContainer stream = new StreamFormatterContainer();

    /**
     * Record length
     */
    public static int record_length = 0;

    /**
     * Runs once at class load, replacing the empty container set above before any constructor can
     * use it.
     */
    static
    {
            IStreamFormatter bin_id = new StreamFormatterFieldFixed(
                                              Fields.BIN_ID,
                                              Validator.getN(),
                                              6);

            IStreamFormatter acceptance_brand = new StreamFormatterFieldFixed(
                                                        Fields.ACCEPTANCE_BRAND,
                                                        Validator.getAn(),
                                                        3);
            StreamFormatterContainer message = new StreamFormatterContainer();
            // The order of adding sets the positions: BIN id takes characters 0 to 5 and brand 6
            // to 8, so the two widths together cover 9 characters.
            message.add (bin_id);
            message.add (acceptance_brand);

            stream = message;
    }

    /**
     * Creates a stream format.
     */
    public IPMBinRecordStreamFormat(int record_length)
    {
        super(record_length, stream);
    }

    /**
     * Empty entry point.
     */
    public static void main(String[] args)
    {}

    /**
     * Contains the fields defined in the BIN record.
     */
    public static class Fields
    {
            /**
             * These strings are the keys passed to getField, so renaming one changes every lookup
             * that uses it.
             */
            public static final String BIN_ID = "Acquiring BIN Id";
            public static final String ACCEPTANCE_BRAND = "Acceptance Brand";
    }
}
