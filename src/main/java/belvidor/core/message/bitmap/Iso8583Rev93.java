/*
 * Reads and writes ISO 8583:1993 messages by putting a message type in front of the bitmap and
 * fields that BitmapMessage handles. fromMsg unpacks the type through Iso8583.unpackMsgType, then
 * hands the offset it returns to the bitmap parser. toMsg builds the bitmap part first, then lets
 * Iso8583.packMsgType join the type to it. Template sets a length rule, packing and validator for
 * each field, with fields 66 and up only under the extended bitmap. The nested classes build the
 * composite contents of fields 22 and 56 as byte arrays, and MsgType derives a response type from
 * a request type.
 */
package belvidor.core.message.bitmap;

import belvidor.core.message.Field;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.FieldSensitizer;
import belvidor.core.message.IFieldFormatter;
import belvidor.core.message.IMessage;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XInputParameterError;

/**
 * An ISO 8583:1993 message: the message type, then the bitmap and the fields of BitmapMessage.
 * The message type is held as its hex value, so "1100" is 0x1100.
 */
public class Iso8583Rev93 extends BitmapMessage implements IMessage
{
    /**
     * Stays null until putMsgType or fromMsg sets it, so getMsgType, toString and toMsg need one
     * of those calls first.
     */
    protected Field msg_type = null;
    /**
     * Taken from the template and shared by parsing, packing and both describe methods; it fixes
     * how the type is encoded on the wire.
     */
    protected Formatter msg_type_formatter = null;

    public Iso8583Rev93(Template template)
    {
        // The per-field formatters go to BitmapMessage, while the message type formatter stays
        // here because only this class reads and writes the type.
        super(template.formatters);
        msg_type_formatter = template.msg_type_formatter;
    }

    public int getMsgType()
    {
        // Gives back the hex form described above, so a parsed "1100" comes out as 0x1100.
        return Convert.fromMsgTypeDataToInt(msg_type.data);
    }

    public void putMsgType(int msg_type)
    {
        // Replaces any earlier type with a new Field; pass 0x1100 to get "1100".
        this.msg_type = new Field(Convert.fromLongToMsgTypeData(msg_type));
    }

    public int fromMsg(byte [] msg, int offset) throws XBelvidor
    {
        // Nothing to read: a null buffer, or an offset already at the end, is reported as zero
        // bytes consumed and the fields are left as they were.
        if (msg == null || offset == msg.length)
            return 0;
        // A fresh Field for each parse, so a type from an earlier message is never kept.
        msg_type = new Field();
        // unpackMsgType fills msg_type, and its return value becomes the offset where
        // BitmapMessage starts on the bitmap.
        return super.fromMsg(msg, Iso8583.unpackMsgType(this, msg_type_formatter, msg_type, msg, offset));
    }

    public byte [] toMsg() throws XBelvidor
    {
        byte [] bits = super.toMsg();
        // A null from BitmapMessage is passed on as is, and no message type is packed.
        if (bits == null)
            return null;
        // The joined bytes are kept in binary_data as the last packed form of this message.
        binary_data = Iso8583.packMsgType(this, msg_type_formatter, msg_type, bits, fields);
        // The caller gets a new array, so changing it leaves binary_data untouched.
        return binary_data.clone();
    }

    public String toString()
    {
        return Iso8583.describeMsgType(msg_type_formatter, msg_type) + super.toString();
    }

    public String describePacking()
    {
        return "Type= " + msg_type_formatter.describePacking() + "\n" + super.describePacking();
    }

    public ProcessingCode getProcessingCode() throws XFieldUnableToConstruct
    {
        byte [] data = getRawField(Bit._003_PROCESSING_CODE);
        // Null means field 3 is absent. Otherwise the raw bytes are wrapped, and the wrapper's
        // constructor may throw XFieldUnableToConstruct.
        return data == null ? null : new ProcessingCode(data);
    }

    public void putProcessingCode(ProcessingCode value)
    {
        // A null value hands null to putFieldCopy in place of field data. The same pattern holds
        // for fields 22 and 56 below.
        putFieldCopy(Bit._003_PROCESSING_CODE, value == null ? null : value.getData());
    }

    public void putPosDataCode(PosDataCode value)
    {
        putFieldCopy(Bit._022_POS_DATA_CODE, value == null ? null : value.data);
    }

    public AdditionalAmounts getAdditionalAmounts() throws XFieldUnableToConstruct
    {
        byte [] data = getRawField(Bit._054_ADDITIONAL_AMOUNTS);
        return data == null ? null : new AdditionalAmounts(data);
    }

    public void putOriginalDataElements(OriginalDataElements value)
    {
        putFieldCopy(Bit._056_ORIGINAL_DATA_ELEMENTS, value == null ? null : value.data);
    }

    /**
     * The formatters of ISO 8583:1993 fields; the packing codes are those of Iso8583.Template.
     */
    public static class Template extends Iso8583.Template
    {
        public Template(int length_packing, int alpha_packing, int numeric_packing, int binary_packing)
            throws XInputParameterError
        {
            // Only the four main packings are given here. All other packings and the
            // extended-bitmap choice are left to Iso8583.Template.
            super(length_packing, alpha_packing, numeric_packing, binary_packing);
        }

        public Template(int length_packing,
                        int alpha_packing,
                        int numeric_packing,
                        int binary_packing,
                        int signed_numeric_packing,
                        int numeric_special_packing,
                        int numeric_or_alpha_packing,
                        int msg_type_packing,
                        int bitmap_packing,
                        boolean extended_bitmap)
            throws XInputParameterError
        {
            super(length_packing, alpha_packing, numeric_packing, binary_packing, signed_numeric_packing,
                numeric_special_packing, numeric_or_alpha_packing, msg_type_packing, bitmap_packing, extended_bitmap);
        }

        /**
         * Field numbers index the formatter table. The second and third arguments of
         * getVarILengthFormatter pair a count of length digits with a maximum, so field 2 has a
         * two-digit length up to 19 and the reserved text fields a three-digit length up to 999.
         */
        protected void putFieldFormatters(int length_packing,
                                          IFieldFormatter alpha_ff,
                                          IFieldFormatter numeric_ff,
                                          IFieldFormatter numeric_special_ff,
                                          IFieldFormatter binary_ff,
                                          IFieldFormatter signed_numeric_ff,
                                          IFieldFormatter numeric_or_alpha_ff,
                                          boolean extended_bitmap)
            throws XInputParameterError
        {
            // Fixed numeric fields 3 to 30 by length (22, the POS data code, is an12).
            int [] fixed_n = {0, 0, 0, 6, 12, 12, 12, 10, 8, 8, 8, 6, 12, 4, 4, 6, 4, 4, 4, 3, 3, 3, 0, 3, 3, 4,
                              4, 1, 6, 3, 24};
            // The array index is the field number, and a zero skips that field. So fixed_n[4] = 12
            // makes field 4 fixed numeric of 12, and fixed_n[22] = 0 leaves field 22 to its own
            // line below.
            for (int i = 3; i < fixed_n.length; i++)
                if (fixed_n[i] > 0)
                    putFieldFormatter(i, newFormatter(LengthFormatter.getFixed(fixed_n[i]), numeric_ff, Validator.getN()));

            // Field 2 gets a fourth argument, FieldSensitizer.getAll(); fields 35, 36, 45, 52 and
            // 53 carry the same one.
            putFieldFormatter(2,  newFormatter(getVarILengthFormatter(length_packing, 2, 19), numeric_ff, Validator.getN(), FieldSensitizer.getAll()));
            // Twelve characters, one for each of PosDataCode's twelve constructor arguments.
            putFieldFormatter(22, newFormatter(LengthFormatter.getFixed(12), alpha_ff, Validator.getAn()));
            putFieldFormatter(31, newFormatter(getVarILengthFormatter(length_packing, 2, 99), alpha_ff, Validator.getAns()));
            putFieldFormatter(32, newFormatter(getVarILengthFormatter(length_packing, 2, 11), numeric_ff, Validator.getN()));
            putFieldFormatter(33, newFormatter(getVarILengthFormatter(length_packing, 2, 11), numeric_ff, Validator.getN()));
            putFieldFormatter(34, newFormatter(getVarILengthFormatter(length_packing, 2, 28), numeric_special_ff, Validator.getNs()));
            putFieldFormatter(35, newFormatter(getVarILengthFormatter(length_packing, 2, 37), numeric_special_ff, Validator.getAns(), FieldSensitizer.getAll()));
            putFieldFormatter(36, newFormatter(getVarILengthFormatter(length_packing, 3, 104), numeric_special_ff, Validator.getAns(), FieldSensitizer.getAll()));
            putFieldFormatter(37, newFormatter(LengthFormatter.getFixed(12), alpha_ff, Validator.getAnp()));
            putFieldFormatter(38, newFormatter(LengthFormatter.getFixed(6), alpha_ff, Validator.getAnp()));
            putFieldFormatter(39, newFormatter(LengthFormatter.getFixed(3), numeric_ff, Validator.getN()));
            putFieldFormatter(40, newFormatter(LengthFormatter.getFixed(3), numeric_ff, Validator.getN()));
            putFieldFormatter(41, newFormatter(LengthFormatter.getFixed(8), alpha_ff, Validator.getAns()));
            putFieldFormatter(42, newFormatter(LengthFormatter.getFixed(15), alpha_ff, Validator.getAns()));
            putFieldFormatter(43, newFormatter(getVarILengthFormatter(length_packing, 2, 99), alpha_ff, Validator.getAns()));
            putFieldFormatter(44, newFormatter(getVarILengthFormatter(length_packing, 2, 99), alpha_ff, Validator.getAns()));
            putFieldFormatter(45, newFormatter(getVarILengthFormatter(length_packing, 2, 76), alpha_ff, Validator.getAns(), FieldSensitizer.getAll()));
            putFieldFormatter(46, newFormatter(getVarILengthFormatter(length_packing, 3, 204), alpha_ff, Validator.getAns()));
            // Fields 49 to 51 go through the numeric-or-alpha packing and accept either letters or
            // digits.
            putFieldFormatter(49, newFormatter(LengthFormatter.getFixed(3), numeric_or_alpha_ff, Validator.getAOrN()));
            putFieldFormatter(50, newFormatter(LengthFormatter.getFixed(3), numeric_or_alpha_ff, Validator.getAOrN()));
            putFieldFormatter(51, newFormatter(LengthFormatter.getFixed(3), numeric_or_alpha_ff, Validator.getAOrN()));
            putFieldFormatter(52, newFormatter(LengthFormatter.getFixed(8), binary_ff, Validator.getNone(), FieldSensitizer.getAll()));
            putFieldFormatter(53, newFormatter(getVarILengthFormatter(length_packing, 2, 48), binary_ff, Validator.getNone(), FieldSensitizer.getAll()));
            putFieldFormatter(54, newFormatter(getVarILengthFormatter(length_packing, 3, 120), alpha_ff, Validator.getAns()));
            putFieldFormatter(55, newFormatter(getVarILengthFormatter(length_packing, 3, 255), binary_ff, Validator.getNone()));
            // Up to 35 fits OriginalDataElements: 4 + 6 + 12 + 2 length digits + an acquiring id
            // of at most 11 (the limit of field 32) is 35.
            putFieldFormatter(56, newFormatter(getVarILengthFormatter(length_packing, 2, 35), numeric_ff, Validator.getN()));
            putFieldFormatter(57, newFormatter(LengthFormatter.getFixed(3), numeric_ff, Validator.getN()));
            putFieldFormatter(58, newFormatter(getVarILengthFormatter(length_packing, 2, 11), numeric_ff, Validator.getN()));
            // Variable text of up to 999: 47, 48, 59 to 63, 72 and the reserved 111 to 127.
            int [] lll_ans = {47, 48, 59, 60, 61, 62, 63, 72, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121,
                              122, 123, 124, 125, 126, 127};
            // Entries at or past the end of formatters are skipped. Without enough room, 72 and
            // 111 to 127 get no formatter, and no index error is thrown.
            for (int i = 0; i < lll_ans.length; i++)
                if (lll_ans[i] < formatters.length)
                    putFieldFormatter(lll_ans[i], newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
            // Fields 64 and 128 are eight bytes of binary data with no validator.
            putFieldFormatter(64, newFormatter(LengthFormatter.getFixed(8), binary_ff, Validator.getNone()));

            // Without the extended bitmap there are no fields 65 to 128; field 65 (the tertiary
            // bitmap) gets no formatter either way.
            if (extended_bitmap)
            {
                // Fixed numeric fields 66 to 92 by length (66 and 72 are variable text).
                int [] fixed_n2 = {0, 2, 3, 3, 3, 8, 0, 6, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 16, 16,
                                   16, 16, 10, 3, 3};
                // Indexed from field 66: fixed_n2[i - 66] is the length, so fixed_n2[1] = 2 makes
                // field 67 fixed numeric of 2. The zeros at 66 and 72 leave those fields to other
                // lines.
                for (int i = 66; i < 66 + fixed_n2.length; i++)
                    if (fixed_n2[i - 66] > 0)
                        putFieldFormatter(i, newFormatter(LengthFormatter.getFixed(fixed_n2[i - 66]), numeric_ff, Validator.getN()));
                // Field 66 is set after the loop because its table entry is zero.
                putFieldFormatter(66, newFormatter(getVarILengthFormatter(length_packing, 3, 204), alpha_ff, Validator.getAns()));
                putFieldFormatter(93, newFormatter(getVarILengthFormatter(length_packing, 2, 11), numeric_ff, Validator.getN()));
                putFieldFormatter(94, newFormatter(getVarILengthFormatter(length_packing, 2, 11), numeric_ff, Validator.getN()));
                putFieldFormatter(95, newFormatter(getVarILengthFormatter(length_packing, 2, 99), alpha_ff, Validator.getAns()));
                putFieldFormatter(96, newFormatter(getVarILengthFormatter(length_packing, 3, 999), binary_ff, Validator.getNone()));
                // Field 97 is the only one here with the signed numeric packing and
                // ValidatorSignedNumeric: seventeen characters in all.
                putFieldFormatter(97, newFormatter(LengthFormatter.getFixed(17), signed_numeric_ff, new ValidatorSignedNumeric()));
                putFieldFormatter(98, newFormatter(LengthFormatter.getFixed(25), alpha_ff, Validator.getAns()));
                putFieldFormatter(99, newFormatter(getVarILengthFormatter(length_packing, 2, 11), alpha_ff, Validator.getAn()));
                putFieldFormatter(100, newFormatter(getVarILengthFormatter(length_packing, 2, 11), numeric_ff, Validator.getN()));
                putFieldFormatter(101, newFormatter(getVarILengthFormatter(length_packing, 2, 17), alpha_ff, Validator.getAns()));
                putFieldFormatter(102, newFormatter(getVarILengthFormatter(length_packing, 2, 28), alpha_ff, Validator.getAns()));
                putFieldFormatter(103, newFormatter(getVarILengthFormatter(length_packing, 2, 28), alpha_ff, Validator.getAns()));
                putFieldFormatter(104, newFormatter(getVarILengthFormatter(length_packing, 3, 100), alpha_ff, Validator.getAns()));
                putFieldFormatter(105, newFormatter(LengthFormatter.getFixed(16), numeric_ff, Validator.getN()));
                putFieldFormatter(106, newFormatter(LengthFormatter.getFixed(16), numeric_ff, Validator.getN()));
                putFieldFormatter(107, newFormatter(LengthFormatter.getFixed(10), numeric_ff, Validator.getN()));
                putFieldFormatter(108, newFormatter(LengthFormatter.getFixed(10), numeric_ff, Validator.getN()));
                putFieldFormatter(109, newFormatter(getVarILengthFormatter(length_packing, 2, 84), alpha_ff, Validator.getAns()));
                putFieldFormatter(110, newFormatter(getVarILengthFormatter(length_packing, 2, 84), alpha_ff, Validator.getAns()));
                // Field 128 mirrors field 64, but only exists under the extended bitmap.
                putFieldFormatter(128, newFormatter(LengthFormatter.getFixed(8), binary_ff, Validator.getNone()));
            }
        }
    }

    /**
     * Field numbers. Several names may stand for one field.
     */
    public static class Bit
    {
        public static final int _003_PROCESSING_CODE = 3;
        public static final int _022_POS_DATA_CODE = 22;
        public static final int _054_ADDITIONAL_AMOUNTS = 54;
        public static final int _056_ORIGINAL_DATA_ELEMENTS = 56;

        /**
         * The constructor is protected, so Bit serves only as a holder of constants. ActionCode,
         * FunctionCode and MsgReasonCode follow the same pattern.
         */
        protected Bit()
        {
        }
    }

    public static class MsgType extends Iso8583.MsgType
    {
        protected MsgType()
        {
        }

        /**
         * ISO 8583:1993 keeps the originator digit in the response and drops only the repeat:
         * 1804 is answered with 1814, 1101 with 1110.
         */
        public static int getResponse(int msg_type)
        {
            // OR with 0x0010 sets the low bit of the third digit, and AND with 0xFFFE clears the
            // low bit of the last digit. So 0x1100 becomes 0x1110, 0x1803 becomes 0x1812, and a
            // response such as 0x1110 maps to itself.
            return (msg_type | 0x0010) & 0xFFFE;
        }
    }

    /**
     * Action codes (field 39).
     */
    public static class ActionCode
    {
        protected ActionCode()
        {
        }
    }

    /**
     * Function codes (field 24).
     */
    public static class FunctionCode
    {
        protected FunctionCode()
        {
        }
    }

    /**
     * Message reason codes (field 25).
     */
    public static class MsgReasonCode
    {
        protected MsgReasonCode()
        {
        }
    }

    /**
     * Field 56: the original message type n4, system trace audit number n6, local date and time
     * n12 and the acquiring institution identification code with its two-digit length.
     */
    public static class OriginalDataElements
    {
        /**
         * Only the raw bytes are kept, and putOriginalDataElements reads them directly.
         */
        byte [] data;

        public OriginalDataElements(int msg_type, String sys_trace_audit_nr, String date_time_local, String acquiring_inst_id_code)
        {
            // The parts are joined as given, with no padding, so each caller must supply exact
            // widths. The length prefix is two digits: an id "12345" adds "05" and then "12345". A
            // null acquiring id throws NullPointerException at length().
            data = Convert.getData(Convert.fromIntToMsgType(msg_type) + sys_trace_audit_nr + date_time_local
                + Convert.toString(acquiring_inst_id_code.length(), 2) + acquiring_inst_id_code);
        }
    }

    /**
     * Field 22, twelve one-character codes in the order of the constructor.
     */
    public static class PosDataCode
    {
        /**
         * Read directly by putPosDataCode, like OriginalDataElements.data.
         */
        byte [] data;

        public PosDataCode(String card_data_input_capability,
                           String cardholder_auth_capability,
                           String card_capture_capability,
                           String operating_environment,
                           String cardholder_present,
                           String card_present,
                           String card_data_input_mode,
                           String cardholder_auth_method,
                           String cardholder_auth_entity,
                           String card_data_output_capability,
                           String terminal_output_capability,
                           String pin_capture_capability)
        {
            // The codes are joined in argument order with no separators, so each must be exactly
            // one character for the result to fill the twelve positions of field 22.
            data = Convert.getData(card_data_input_capability + cardholder_auth_capability + card_capture_capability
                + operating_environment + cardholder_present + card_present + card_data_input_mode
                + cardholder_auth_method + cardholder_auth_entity + card_data_output_capability
                + terminal_output_capability + pin_capture_capability);
        }
    }
}
