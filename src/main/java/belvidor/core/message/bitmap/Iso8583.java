/*
 * Reads and writes ISO 8583:1987 messages as a message type followed by the bitmap and fields that
 * BitmapMessage handles. A Template builds one Formatter per field number from a few packing
 * codes, plus the bitmap and message type formatters, and each Iso8583 takes those formatters when
 * it is built. fromMsg unpacks the type first and hands the offset after it to BitmapMessage.
 * toMsg lets BitmapMessage pack the bitmap and fields, then puts the packed type in front and
 * moves every field's offsets along by the type's length. Typed getters and putters wrap the raw
 * bytes of particular fields, and the nested constant classes test message types, response codes,
 * transaction and account types and amount signs.
 */
package belvidor.core.message.bitmap;

import belvidor.core.message.AFieldSensitizer;
import belvidor.core.message.Field;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.FieldSensitizer;
import belvidor.core.message.IFieldFormatter;
import belvidor.core.message.ILengthFormatter;
import belvidor.core.message.IMessage;
import belvidor.core.message.IValidator;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.XFormatFailure;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import belvidor.core.util.XInputParameterError;

/**
 * An ISO 8583:1987 message: the message type, then the bitmap and the fields of BitmapMessage.
 * The message type is held as its hex value, so "0200" is 0x0200.
 */
public class Iso8583 extends BitmapMessage implements IMessage
{
    /**
     * Stays null until putMsgType or fromMsg sets it. fromMsg puts a new Field here on each call
     * rather than reusing the old one.
     */
    protected Field msg_type = null;
    /**
     * Taken from the Template when the message is built, and used by fromMsg, toMsg, toString and
     * describePacking alike.
     */
    protected Formatter msg_type_formatter = null;

    public Iso8583(Template template)
    {
        // Content validation is on by default.
        this(template, true);
    }

    public Iso8583(Template template, boolean validate_content)
    {
        // The template's formatter array goes to BitmapMessage. The message type formatter is read
        // from the template just below, so a later putMsgTypeFormatter on the Template does not
        // reach this message.
        super(template.formatters, false, validate_content);
        // If validate_content is false, BitmapMessage may let a field through whose data breaks
        // its validator, as XFieldDataFormatFailure describes. The message type formatter is not
        // affected by this flag.
        msg_type_formatter = template.msg_type_formatter;
    }

    public int getMsgType()
    {
        // Needs a message type set by putMsgType or fromMsg first, because it reads msg_type.data
        // directly.
        return Convert.fromMsgTypeDataToInt(msg_type.data);
    }

    public void putMsgType(int msg_type)
    {
        // The int widens to the long that Convert takes. A value such as 0x0200 becomes the stored
        // type data, and getMsgType turns that data back into 0x0200.
        this.msg_type = new Field(Convert.fromLongToMsgTypeData(msg_type));
    }

    /**
     * The message class is the second digit of the message type, e.g. 2 for 0x0200.
     */
    public int getMsgClass()
    {
        // Shifts the second hex digit down and masks it. For 0x0200: 0x0200 >> 8 = 0x02, and &
        // 0x0F gives 2, which is MsgClass._2_FINANCIAL. For 0x0420 the result is 4.
        return (getMsgType() >> 8) & 0x0F;
    }

    /**
     * The message type comes first, then the bitmap and the fields.
     */
    public int fromMsg(byte [] msg, int offset) throws XBelvidor
    {
        // With no data, or with the offset already at the end, nothing is read and 0 is returned.
        // msg_type keeps whatever it held before.
        if (msg == null || offset == msg.length)
            return 0;
        // Replaced before unpacking starts, so after a failed parse msg_type no longer holds the
        // previous message's type.
        msg_type = new Field();
        // unpackMsgType returns the offset just past the type, which is where the bitmap starts.
        // BitmapMessage's result is returned unchanged.
        return super.fromMsg(msg, unpackMsgType(this, msg_type_formatter, msg_type, msg, offset));
    }

    public byte [] toMsg() throws XBelvidor
    {
        // BitmapMessage packs the bitmap and fields on their own, so the field offsets it records
        // count from the start of bits, not from the start of the whole message.
        byte [] bits = super.toMsg();
        // A null from BitmapMessage passes straight through, and no type is packed.
        if (bits == null)
            return null;
        // The whole message, type included, is kept in the inherited binary_data.
        binary_data = packMsgType(this, msg_type_formatter, msg_type, bits, fields);
        // A copy is returned, so a caller that edits the returned bytes does not change
        // binary_data.
        return binary_data.clone();
    }

    public String toString()
    {
        // The type line comes before the field lines. It is empty when no type has been set.
        return describeMsgType(msg_type_formatter, msg_type) + super.toString();
    }

    public String describePacking()
    {
        // Needs msg_type_formatter to be non-null, which it is for any Template built through
        // createFormatters.
        return "Type= " + msg_type_formatter.describePacking() + "\n" + super.describePacking();
    }

    // The message type handling below is shared with Iso8583Rev93.

    static int unpackMsgType(BitmapMessage message, Formatter msg_type_formatter, Field msg_type, byte [] msg, int offset)
        throws XBitmapUnableToExtract
    {
        // The formatter's return value is the offset after the type, and fromMsg passes it on as
        // the bitmap's offset.
        try
        {
            return msg_type_formatter.fromMsg(msg, offset, msg_type);
        }
        catch (XFormatFailure e)
        {
            // A format failure of the type is raised as an extract failure that names "msg_type",
            // gives the type formatter's description, and carries the offset and the whole message
            // for the report.
            throw new XBitmapUnableToExtract(message, "msg_type", msg_type_formatter.describeType(), offset, msg);
        }
    }

    /**
     * Puts the packed message type in front of the packed bitmap and fields, and moves the field
     * offsets along by its length so that they stay offsets into the whole message.
     */
    static byte [] packMsgType(BitmapMessage message, Formatter msg_type_formatter, Field msg_type, byte [] bits, Field [] fields)
        throws XBitmapUnableToConstruct
    {
        // With no type set, the failure is raised before any packing. An empty array stands in the
        // type data's place in the exception.
        if (msg_type == null)
            throw new XBitmapUnableToConstruct(message, "msg_type", msg_type_formatter.describeType(), false, new byte[0], bits);
        // The buffer is sized as the type's packed length plus the packed bitmap and fields. The
        // type is written at 0 and the rest follows it.
        byte [] msg = new byte[msg_type_formatter.getLength(msg_type) + bits.length];
        int len;
        try
        {
            // len is the number of bytes the type took, and the rest of the message is placed
            // right after them.
            len = msg_type_formatter.toMsg(msg_type, msg, 0);
        }
        catch (XFormatFailure e)
        {
            throw new XBitmapUnableToConstruct(message, "msg_type", msg_type_formatter.describeType(), false, msg_type.data, bits);
        }
        // The bitmap and fields are copied in unchanged after the type.
        System.arraycopy(bits, 0, msg, len, bits.length);
        // Starts at index 1, so fields[0] keeps its offsets. Null entries are absent fields and
        // are skipped. If the type packs to 4 bytes, a field recorded at offsets 8 to 14 of bits
        // becomes 12 to 18 of the whole message.
        for (int i = 1; i < fields.length; i++)
        {
            if (fields[i] != null)
            {
                // Both the start and end offsets move by the same len, so the field's length is
                // unchanged.
                fields[i].setStartOffset(fields[i].getStartOffset() + len);
                fields[i].setEndOffset(fields[i].getEndOffset() + len);
            }
        }
        return msg;
    }

    static String describeMsgType(Formatter msg_type_formatter, Field msg_type)
    {
        // An unset type adds nothing to toString.
        if (msg_type == null)
            return "";
        // Gives the type formatter's description, the number of bytes in the type data as
        // Convert.toString formats it with 3, then the formatter's description of the data itself.
        return "   [" + msg_type_formatter.describeType() + " " + Convert.toString(msg_type.data.length, 3) + "] Type"
            + msg_type_formatter.describeData(msg_type) + "\n";
    }

    // Typed fields. A getter returns null for an absent field; putting null clears the field.

    public ProcessingCode getProcessingCode() throws XFieldUnableToConstruct
    {
        // getRawField gives null when field 3 is absent. Otherwise the ProcessingCode constructor
        // checks the bytes, and it throws XFieldUnableToConstruct if they are wrong.
        byte [] data = getRawField(Bit._003_PROCESSING_CODE);
        return data == null ? null : new ProcessingCode(data);
    }

    public void putProcessingCode(ProcessingCode value)
    {
        // The putter stores whatever value.getData() returns. The check that the value is valid
        // was already made when the ProcessingCode was built.
        putFieldCopy(Bit._003_PROCESSING_CODE, value == null ? null : value.getData());
    }

    public PosEntryMode getPosEntryMode() throws XFieldUnableToConstruct
    {
        byte [] data = getRawField(Bit._022_POS_ENTRY_MODE);
        // A present but malformed field 22 gives XFieldUnableToConstruct from the PosEntryMode
        // constructor rather than null.
        return data == null ? null : new PosEntryMode(data);
    }

    public void putPosEntryMode(PosEntryMode value)
    {
        putFieldCopy(Bit._022_POS_ENTRY_MODE, value == null ? null : value.getData());
    }

    public SignedAmount getAmountTranFee() throws XFieldUnableToConstruct
    {
        // Reads field 28, the transaction fee amount, which the template validates with
        // ValidatorSignedNumeric.
        byte [] data = getRawField(Bit._028_AMOUNT_TRAN_FEE);
        return data == null ? null : new SignedAmount(data);
    }

    public void putAmountSettleFee(SignedAmount value)
    {
        // Writes field 29, the settlement fee amount. The getter above reads field 28, so a value
        // put here is not read back by getAmountTranFee.
        putFieldCopy(Bit._029_AMOUNT_SETTLE_FEE, value == null ? null : value.getData());
    }

    public Track2 getTrack2Data() throws XFieldUnableToConstruct
    {
        // Field 35 is marked fully sensitive in the template. The Track2 built here holds its raw
        // bytes.
        byte [] data = getRawField(Bit._035_TRACK_2_DATA);
        return data == null ? null : new Track2(data);
    }

    public void putTrack2Data(Track2 value)
    {
        putFieldCopy(Bit._035_TRACK_2_DATA, value == null ? null : value.getData());
    }

    public ServiceRestrictionCode getServiceRestrictionCode() throws XFieldUnableToConstruct
    {
        byte [] data = getRawField(Bit._040_SERVICE_RESTRICTION_CODE);
        // Like the other getters, this returns null for an absent field 40 and throws for one that
        // the ServiceRestrictionCode constructor rejects.
        return data == null ? null : new ServiceRestrictionCode(data);
    }

    public CardAcceptorNameLocation getCardAcceptorNameLocation() throws XFieldUnableToConstruct
    {
        byte [] data = getRawField(Bit._043_CARD_ACCEPTOR_NAME_LOCATION);
        // Field 43 is fixed at 40 characters with no validator in the template, so only the
        // CardAcceptorNameLocation constructor judges its content here.
        return data == null ? null : new CardAcceptorNameLocation(data);
    }

    public void putCardAcceptorNameLocation(CardAcceptorNameLocation value)
    {
        putFieldCopy(Bit._043_CARD_ACCEPTOR_NAME_LOCATION, value == null ? null : value.getData());
    }

    public AdditionalAmounts getAdditionalAmounts() throws XFieldUnableToConstruct
    {
        byte [] data = getRawField(Bit._054_ADDITIONAL_AMOUNTS);
        // The AdditionalAmounts constructor copies the field into its own 120-byte buffer. It
        // rejects a field that is not a whole number of 20-byte entries, and it rejects one that
        // has more than 6 of them.
        return data == null ? null : new AdditionalAmounts(data);
    }

    public void putAdditionalAmounts(AdditionalAmounts value)
    {
        // AdditionalAmounts.getData returns only the used part, 20 bytes per entry. Two entries
        // give 40 bytes, which is within field 54's limit of 120.
        putFieldCopy(Bit._054_ADDITIONAL_AMOUNTS, value == null ? null : value.getData());
    }

    public OriginalDataElements getOriginalDataElements() throws XFieldUnableToConstruct
    {
        byte [] data = getRawField(Bit._090_ORIGINAL_DATA_ELEMENTS);
        // Reads field 90, which the template fixes at 42 numeric characters.
        return data == null ? null : new OriginalDataElements(data);
    }

    public void putOriginalDataElements(OriginalDataElements value)
    {
        putFieldCopy(Bit._090_ORIGINAL_DATA_ELEMENTS, value == null ? null : value.getData());
    }

    public ReplacementAmounts getReplacementAmounts() throws XFieldUnableToConstruct
    {
        byte [] data = getRawField(Bit._095_REPLACEMENT_AMOUNTS);
        // Reads field 95, fixed at 42 characters and validated by ValidatorReplacementAmounts in
        // the template.
        return data == null ? null : new ReplacementAmounts(data);
    }

    public void putReplacementAmounts(ReplacementAmounts value)
    {
        putFieldCopy(Bit._095_REPLACEMENT_AMOUNTS, value == null ? null : value.getData());
    }

    /**
     * The formatters of one kind of message: the bitmap (index 0), the fields and the message
     * type. The packing codes are those of Packing.
     */
    public static class Template
    {
        /**
         * Packing codes are the plain ints passed to the Template constructors. getIFieldFormatter
         * accepts 0 to 4, and getVarILengthFormatter accepts 0, 1, 4 and 5.
         */
        public static class Packing
        {
            public static final int NONE       = 0;
            public static final int EBCDIC     = 1;
            public static final int HEX        = 2;
            public static final int HEX_EBCDIC = 3;
            public static final int BCD        = 4;
            /**
             * BINARY is only understood as a length packing. getIFieldFormatter rejects it.
             */
            public static final int BINARY     = 5;
        }

        /**
         * Indexed by field number, with 0 for the bitmap. An entry left null means the field has
         * no formatter.
         */
        protected Formatter [] formatters;
        protected Formatter msg_type_formatter;

        /**
         * Both the array and the formatter are kept by reference. A later putFieldFormatter writes
         * into the same array the caller passed in.
         */
        public Template(Formatter [] formatters, Formatter msg_type_formatter)
        {
            this.formatters = formatters;
            this.msg_type_formatter = msg_type_formatter;
        }

        /**
         * With the extended bitmap (fields 65 to 128).
         */
        public Template(int length_packing, int alpha_packing, int numeric_packing, int binary_packing)
            throws XInputParameterError
        {
            // Defaults to the extended bitmap, so the array has room for fields up to 128.
            this(length_packing, alpha_packing, numeric_packing, binary_packing, true);
        }

        /**
         * Signed numeric fields are packed as alpha; numeric-special, numeric-or-alpha fields and
         * the message type as numeric; the bitmap as binary.
         */
        public Template(int length_packing, int alpha_packing, int numeric_packing, int binary_packing, boolean extended_bitmap)
            throws XInputParameterError
        {
            // Maps the four packings onto the nine roles. Signed numeric takes the alpha packing;
            // numeric special, numeric or alpha and the message type take the numeric packing; the
            // bitmap takes the binary packing.
            this(length_packing, alpha_packing, numeric_packing, binary_packing, alpha_packing, numeric_packing,
                numeric_packing, numeric_packing, binary_packing, extended_bitmap);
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
            // 129 entries hold indexes 0 to 128 and 65 entries hold 0 to 64. The array must exist
            // before createFormatters, because every putFieldFormatter writes into it.
            formatters = new Formatter[extended_bitmap ? 129 : 65];
            // createFormatters calls putFieldFormatters, which is protected. An override in a
            // subclass therefore runs during this constructor, before that subclass's own field
            // initializers.
            createFormatters(length_packing, alpha_packing, numeric_packing, binary_packing, signed_numeric_packing,
                numeric_special_packing, numeric_or_alpha_packing, msg_type_packing, bitmap_packing, extended_bitmap);
        }

        private void createFormatters(int length_packing,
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
            IFieldFormatter alpha_ff;
            IFieldFormatter numeric_ff;
            IFieldFormatter numeric_special_ff;
            IFieldFormatter binary_ff;
            IFieldFormatter signed_numeric_ff;
            IFieldFormatter numeric_or_alpha_ff;

            // Every packing check runs before the first putFieldFormatter, so a bad value throws and
            // leaves the template untouched. The allowed sets differ by kind: lengths 0, 1, 4 and 5; alpha
            // 0 to 3; numeric, numeric-special, numeric-or-alpha and message type 0, 1 and 4; binary and
            // bitmap 0, 2 and 3; signed numeric 0 to 4.
            if (length_packing != 0 && length_packing != 1 && length_packing != 4 && length_packing != 5)
                throw new XInputParameterError("createFormatters", "length_packing", String.valueOf(length_packing));

            if (alpha_packing != 0 && alpha_packing != 1 && alpha_packing != 2 && alpha_packing != 3)
                throw new XInputParameterError("createFormatters", "alpha_packing", String.valueOf(alpha_packing));
            // The packing is checked first, so getIFieldFormatter never sees a code it would
            // reject here.
            alpha_ff = getIFieldFormatter(alpha_packing);

            if (numeric_packing != 0 && numeric_packing != 1 && numeric_packing != 4) 
                throw new XInputParameterError("createFormatters", "numeric_packing", String.valueOf(numeric_packing));
            numeric_ff = getIFieldFormatter(numeric_packing);

            if (binary_packing != 0 && binary_packing != 2 && binary_packing != 3)
                throw new XInputParameterError("createFormatters", "binary_packing", String.valueOf(binary_packing));
            binary_ff = getIFieldFormatter(binary_packing);

            if (numeric_special_packing != 0 && numeric_special_packing != 1 && numeric_special_packing != 4)
                throw new XInputParameterError("createFormatters", "numeric_special_packing", String.valueOf(numeric_special_packing));
            numeric_special_ff = getIFieldFormatter(numeric_special_packing);

            if (signed_numeric_packing != 0 && signed_numeric_packing != 1 && signed_numeric_packing != 2 && signed_numeric_packing != 3 && signed_numeric_packing != 4)
                throw new XInputParameterError("createFormatters", "signed_numeric_packing", String.valueOf(signed_numeric_packing));
            signed_numeric_ff = getIFieldFormatter(signed_numeric_packing);

            if (numeric_or_alpha_packing != 0 && numeric_or_alpha_packing != 1 && numeric_or_alpha_packing != 4)
                throw new XInputParameterError("createFormatters", "numeric_or_alpha_packing", String.valueOf(numeric_or_alpha_packing));
            numeric_or_alpha_ff = getIFieldFormatter(numeric_or_alpha_packing);

            if (msg_type_packing != 0 && msg_type_packing != 1 && msg_type_packing != 4)
                throw new XInputParameterError("createFormatters", "msg_type_packing", String.valueOf(msg_type_packing));

            if (bitmap_packing != 0 && bitmap_packing != 2 && bitmap_packing != 3)
                throw new XInputParameterError("createFormatters", "bitmap_packing", String.valueOf(bitmap_packing));

            // The bitmap has no length prefix and no content validation. getBitmap gets the bitmap
            // packing's formatter, 8 and the extended flag.
            formatters[0] = new Formatter(LengthFormatter.getNone(), FieldFormatter.getBitmap(getIFieldFormatter(bitmap_packing),
                8, extended_bitmap), Validator.getNone());
            // The type is a fixed 4 characters, checked as digits, packed with the message type
            // packing.
            msg_type_formatter = new Formatter(LengthFormatter.getFixed(4), getIFieldFormatter(msg_type_packing), Validator.getN());
            // Field formatters come last, after the bitmap and type formatters are already in
            // place.
            putFieldFormatters(length_packing, alpha_ff, numeric_ff, numeric_special_ff, binary_ff, signed_numeric_ff,
                numeric_or_alpha_ff, extended_bitmap);
        }

        /**
         * The field formatters of ISO 8583:1987.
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
        // These two validators are shared by every field that uses them. Currency codes 49 to 51
        // accept alpha or numeric, and signed amounts 28 to 31 and 97 use ValidatorSignedNumeric.
        IValidator val_currency_code = Validator.getAOrN();
        // A new instance rather than one from the Validator factory. It is shared by fields 28 to
        // 31 and 97.
        IValidator val_signed_numeric = new ValidatorSignedNumeric();

        // The fields marked fully sensitive with FieldSensitizer.getAll are 2, 35, 45, 48, 52 and 53.
        putFieldFormatter(2,  newFormatter(getVarILengthFormatter(length_packing, 2, 19),
                                        numeric_ff, Validator.getN(), FieldSensitizer.getAll()));
        // Index 1 is never set here, so field 1 has no formatter in either bitmap size.
        putFieldFormatter(3,  newFormatter(LengthFormatter.getFixed(6), numeric_ff, Validator.getN()));
        // Fields 4, 5 and 6 have no length prefix and are padded to 12 characters with byte 48, the
        // character '0'. The same pattern, with widths of 8, 3, 4, 10, 12 and 16, is used for the
        // other padded numeric fields below.
        putFieldFormatter(4,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff,
                                               12, (byte)48, false, 12), Validator.getN()));
        putFieldFormatter(5,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff,
                                               12, (byte)48, false, 12), Validator.getN()));
        putFieldFormatter(6,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff,
                                               12, (byte)48, false, 12), Validator.getN()));
        putFieldFormatter(7,  newFormatter(LengthFormatter.getFixed(10), numeric_ff, Validator.getN()));
        putFieldFormatter(8,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff,
                                               8, (byte)48, false, 8), Validator.getN()));
        putFieldFormatter(9,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff,
                                               8, (byte)48, false, 8), Validator.getN()));
        putFieldFormatter(10,  newFormatter(LengthFormatter.getNone(), 
    													FieldFormatter.getPad(numeric_ff,8, (byte)48, false, 8), Validator.getN()));
        // Fields 11 to 22, 24 to 27, 66 to 70 and 73 use a length prefix of getFixed with numeric
        // digits and the n validator.
        putFieldFormatter(11,  newFormatter(LengthFormatter.getFixed(6), numeric_ff, Validator.getN()));
        putFieldFormatter(12,  newFormatter(LengthFormatter.getFixed(6), numeric_ff, Validator.getN()));
        putFieldFormatter(13,  newFormatter(LengthFormatter.getFixed(4), numeric_ff, Validator.getN()));
        putFieldFormatter(14,  newFormatter(LengthFormatter.getFixed(4), numeric_ff, Validator.getN()));
        putFieldFormatter(15,  newFormatter(LengthFormatter.getFixed(4), numeric_ff, Validator.getN()));
        putFieldFormatter(16,  newFormatter(LengthFormatter.getFixed(4), numeric_ff, Validator.getN()));
        putFieldFormatter(17,  newFormatter(LengthFormatter.getFixed(4), numeric_ff, Validator.getN()));
        putFieldFormatter(18,  newFormatter(LengthFormatter.getFixed(4), numeric_ff, Validator.getN()));
        putFieldFormatter(19,  newFormatter(LengthFormatter.getFixed(3), numeric_ff, Validator.getN()));
        putFieldFormatter(20,  newFormatter(LengthFormatter.getFixed(3), numeric_ff, Validator.getN()));
        putFieldFormatter(21,  newFormatter(LengthFormatter.getFixed(3), numeric_ff, Validator.getN()));
        putFieldFormatter(22,  newFormatter(LengthFormatter.getFixed(3), numeric_ff, Validator.getN()));
        putFieldFormatter(23,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff,
    		                                   3, (byte)48, false, 3), Validator.getN()));
        putFieldFormatter(24,  newFormatter(LengthFormatter.getFixed(3), numeric_ff, Validator.getN()));
        putFieldFormatter(25,  newFormatter(LengthFormatter.getFixed(2), numeric_ff, Validator.getN()));
        putFieldFormatter(26,  newFormatter(LengthFormatter.getFixed(2), numeric_ff, Validator.getN()));
        putFieldFormatter(27,  newFormatter(LengthFormatter.getFixed(1), numeric_ff, Validator.getN()));
        // Fields 28 to 31 are 9 characters, packed with the signed numeric packing, which also
        // allows HEX and HEX_EBCDIC.
        putFieldFormatter(28,  newFormatter(LengthFormatter.getFixed(9), signed_numeric_ff, val_signed_numeric));
        putFieldFormatter(29,  newFormatter(LengthFormatter.getFixed(9), signed_numeric_ff, val_signed_numeric));
        putFieldFormatter(30,  newFormatter(LengthFormatter.getFixed(9), signed_numeric_ff, val_signed_numeric));
        putFieldFormatter(31,  newFormatter(LengthFormatter.getFixed(9), signed_numeric_ff, val_signed_numeric));
        putFieldFormatter(32,  newFormatter(getVarILengthFormatter(length_packing, 2, 11),
                                       numeric_ff, Validator.getN()));
        putFieldFormatter(33,  newFormatter(getVarILengthFormatter(length_packing, 2, 11),
                                        numeric_ff, Validator.getN()));
        // Field 34 uses the numeric special formatter with the ns validator, so letters fail when
        // content is validated.
        putFieldFormatter(34,  newFormatter(getVarILengthFormatter(length_packing, 2, 28),
    		                    numeric_special_ff, Validator.getNs()));
        // The formatter is numeric special, but the validator is the wider ans class.
        putFieldFormatter(35,  newFormatter(getVarILengthFormatter(length_packing, 2, 37),
    								    numeric_special_ff, Validator.getAns(), FieldSensitizer.getAll()));
        // Field 36 takes up to 104 characters with a 3-digit length and is not validated.
        putFieldFormatter(36,  newFormatter(getVarILengthFormatter(length_packing, 3, 104),
    								    numeric_special_ff, Validator.getNone()));
        putFieldFormatter(37,  newFormatter(LengthFormatter.getFixed(12),
    								    alpha_ff, Validator.getAn()));
        putFieldFormatter(38,  newFormatter(LengthFormatter.getFixed(6),
        alpha_ff, Validator.getAns()));
        putFieldFormatter(39,  newFormatter(LengthFormatter.getFixed(2), alpha_ff, Validator.getAn()));
        putFieldFormatter(40,  newFormatter(LengthFormatter.getFixed(3), alpha_ff, Validator.getAn()));
        // Fields 41, 42 and 43 are fixed alpha fields with no content check.
        putFieldFormatter(41,  newFormatter(LengthFormatter.getFixed(8), alpha_ff, Validator.getNone()));
        putFieldFormatter(42,  newFormatter(LengthFormatter.getFixed(15), alpha_ff, Validator.getNone()));
        putFieldFormatter(43,  newFormatter(LengthFormatter.getFixed(40), alpha_ff, Validator.getNone()));
        putFieldFormatter(44,  newFormatter(getVarILengthFormatter(length_packing, 2, 25),
    						                    alpha_ff, Validator.getAns()));
        putFieldFormatter(45,  newFormatter(getVarILengthFormatter(length_packing, 2, 76),
    		   				                    alpha_ff, Validator.getAns(), FieldSensitizer.getAll()));
        putFieldFormatter(46,  newFormatter(getVarILengthFormatter(length_packing, 3, 999),
                                                                        alpha_ff,		Validator.getAns()));
        putFieldFormatter(47,  newFormatter(getVarILengthFormatter(length_packing, 3, 999),
                                                                        alpha_ff,		Validator.getAns()));
        putFieldFormatter(48,  newFormatter(getVarILengthFormatter(length_packing, 3, 999),
    					                            alpha_ff, Validator.getAns(), FieldSensitizer.getAll()));
        // Currency codes 49 to 51 share the a-or-n validator, so "USD" and "840" both pass, but a
        // mix such as "U40" fails.
        putFieldFormatter(49,  newFormatter(LengthFormatter.getFixed(3), 
    								                    numeric_or_alpha_ff, val_currency_code));
        putFieldFormatter(50,  newFormatter(LengthFormatter.getFixed(3),
    								                    numeric_or_alpha_ff, val_currency_code));
        putFieldFormatter(51,  newFormatter(LengthFormatter.getFixed(3),
    								                    numeric_or_alpha_ff, val_currency_code));
        // The PIN block is 8 fixed bytes of binary packing, fully sensitive and not validated.
        putFieldFormatter(52,  newFormatter(LengthFormatter.getFixed(8), binary_ff,
    								                    Validator.getNone(), FieldSensitizer.getAll()));
        // Field 53 is 16 fixed numeric characters with no validator, fully sensitive.
        putFieldFormatter(53,  newFormatter(LengthFormatter.getFixed(16),
    								                    numeric_ff, Validator.getNone(), FieldSensitizer.getAll()));
        // The maximum of 120 is 6 entries of 20 bytes, the same capacity AdditionalAmounts has.
        putFieldFormatter(54,  newFormatter(getVarILengthFormatter(length_packing, 3, 120),
                                                                        alpha_ff, new ValidatorAdditionalAmounts()));
        // Field 55 uses the binary packing with a 3-digit length up to 999 and no content check.
        putFieldFormatter(55,  newFormatter(getVarILengthFormatter(length_packing, 3, 999),
    	                                                            binary_ff, Validator.getNone()));
        putFieldFormatter(56,  newFormatter(getVarILengthFormatter(length_packing, 3, 999),
     		                                                    alpha_ff, Validator.getAns()));
        putFieldFormatter(57,  newFormatter(getVarILengthFormatter(length_packing, 3, 999),
                                                                        alpha_ff, Validator.getAns()));
        putFieldFormatter(58,  newFormatter(getVarILengthFormatter(length_packing, 3, 999),
    																    alpha_ff, Validator.getAns()));
        putFieldFormatter(59,  newFormatter(getVarILengthFormatter(length_packing, 3, 999),
    																    alpha_ff, Validator.getAns()));
        putFieldFormatter(60,  newFormatter(getVarILengthFormatter(length_packing, 3, 999),
    																    alpha_ff, Validator.getAns()));
        putFieldFormatter(61,  newFormatter(getVarILengthFormatter(length_packing, 3, 999),
    																    alpha_ff, Validator.getNone()));
        putFieldFormatter(62,  newFormatter(getVarILengthFormatter(length_packing, 3, 999),
    																    alpha_ff, Validator.getAns()));
        putFieldFormatter(63,  newFormatter(getVarILengthFormatter(length_packing, 3, 999),
    																    alpha_ff, Validator.getAns()));


        // Field 64 is 8 fixed bytes of binary packing and is not validated.
        putFieldFormatter(64,  newFormatter(LengthFormatter.getFixed(8), binary_ff, Validator.getNone()));
    
        // Without the extended bitmap, this method puts no formatter for fields 65 to 128.
        if (extended_bitmap)
        {
        	// Field 65 gets no formatter even with the extended bitmap, so fromMsg rejects any message
        	// that has bit 65 set.
        	putFieldFormatter(65,  null);
        	putFieldFormatter(66,  newFormatter(LengthFormatter.getFixed(1), numeric_ff, Validator.getN()));
        	putFieldFormatter(67,  newFormatter(LengthFormatter.getFixed(2), numeric_ff, Validator.getN()));
        	putFieldFormatter(68,  newFormatter(LengthFormatter.getFixed(3), numeric_ff, Validator.getN()));
        	putFieldFormatter(69,  newFormatter(LengthFormatter.getFixed(3), numeric_ff, Validator.getN()));
        	putFieldFormatter(70,  newFormatter(LengthFormatter.getFixed(3), numeric_ff, Validator.getN()));
        	putFieldFormatter(71,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 4, (byte)48, false, 4), Validator.getN()));
        	putFieldFormatter(72,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 4, (byte)48, false, 4), Validator.getN()));
        	putFieldFormatter(73,  newFormatter(LengthFormatter.getFixed(6), numeric_ff, Validator.getN()));
        	putFieldFormatter(74,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 10, (byte)48, false, 10), Validator.getN()));
        	putFieldFormatter(75,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 10, (byte)48, false, 10), Validator.getN()));
        	putFieldFormatter(76,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 10, (byte)48, false, 10), Validator.getN()));
        	putFieldFormatter(77,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 10, (byte)48, false, 10), Validator.getN()));
        	putFieldFormatter(78,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 10, (byte)48, false, 10), Validator.getN()));
        	putFieldFormatter(79,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 10, (byte)48, false, 10), Validator.getN()));
        	putFieldFormatter(80,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 10, (byte)48, false, 10), Validator.getN()));
        	putFieldFormatter(81,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 10, (byte)48, false, 10), Validator.getN()));
        	putFieldFormatter(82,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 12, (byte)48, false, 12), Validator.getN()));
        	putFieldFormatter(83,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 12, (byte)48, false, 12), Validator.getN()));
        	putFieldFormatter(84,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 12, (byte)48, false, 12), Validator.getN()));
        	putFieldFormatter(85,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 12, (byte)48, false, 12), Validator.getN()));
        	putFieldFormatter(86,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 16, (byte)48, false, 16), Validator.getN()));
        	putFieldFormatter(87,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 16, (byte)48, false, 16), Validator.getN()));
        	putFieldFormatter(88,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 16, (byte)48, false, 16), Validator.getN()));
        	putFieldFormatter(89,  newFormatter(LengthFormatter.getNone(), FieldFormatter.getPad(numeric_ff, 16, (byte)48, false, 16), Validator.getN()));
        	// Field 90 is 42 fixed numeric characters. getOriginalDataElements reads it.
        	putFieldFormatter(90,  newFormatter(LengthFormatter.getFixed(42), numeric_ff, Validator.getN()));
        	putFieldFormatter(91,  newFormatter(LengthFormatter.getFixed(1), alpha_ff, Validator.getAn()));
        	putFieldFormatter(92,  newFormatter(LengthFormatter.getFixed(2), alpha_ff, Validator.getAn()));
        	putFieldFormatter(93,  newFormatter(LengthFormatter.getFixed(5), alpha_ff, Validator.getAn()));
        	putFieldFormatter(94,  newFormatter(LengthFormatter.getFixed(7), alpha_ff, Validator.getAn()));
         	// ValidatorReplacementAmounts is built new here and checks all 42 characters of field
         	// 95.
         	putFieldFormatter(95,  newFormatter(LengthFormatter.getFixed(42), alpha_ff, new ValidatorReplacementAmounts()));
        	putFieldFormatter(96,  newFormatter(LengthFormatter.getFixed(8), binary_ff, Validator.getNone()));
        	// Field 97 is 17 characters and shares the signed numeric validator of fields 28 to
        	// 31.
        	putFieldFormatter(97,  newFormatter(LengthFormatter.getFixed(17), signed_numeric_ff, val_signed_numeric));
        	putFieldFormatter(98,  newFormatter(LengthFormatter.getFixed(25), alpha_ff, Validator.getAns()));
    		// Fields 99 and 100 use the same 2-digit, 11-character form as fields 32 and 33.
    		putFieldFormatter(99,  newFormatter(getVarILengthFormatter(length_packing, 2, 11), numeric_ff, Validator.getN()));
        	putFieldFormatter(100, newFormatter(getVarILengthFormatter(length_packing, 2, 11), numeric_ff, Validator.getN()));
        	putFieldFormatter(101, newFormatter(getVarILengthFormatter(length_packing, 2, 17), alpha_ff, Validator.getAns()));
        	putFieldFormatter(102, newFormatter(getVarILengthFormatter(length_packing, 2, 28), alpha_ff, Validator.getAns()));
        	putFieldFormatter(103, newFormatter(getVarILengthFormatter(length_packing, 2, 28), alpha_ff, Validator.getAns()));
        	// Field 104 has a 3-digit length capped at 100, lower than the 999 of fields 105 to
        	// 127.
        	putFieldFormatter(104, newFormatter(getVarILengthFormatter(length_packing, 3, 100), alpha_ff, Validator.getAns()));
        	putFieldFormatter(105, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(106, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(107, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(108, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(109, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(110, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(111, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(112, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(113, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(114, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(115, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(116, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(117, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(118, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(119, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
    		putFieldFormatter(120, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(121, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(122, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
    		putFieldFormatter(123, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	// Fields 124 and 127 take any content. The other fields from 105 to 126 are checked as
        	// ans.
        	putFieldFormatter(124, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getNone()));
        	putFieldFormatter(125, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(126, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getAns()));
        	putFieldFormatter(127, newFormatter(getVarILengthFormatter(length_packing, 3, 999), alpha_ff, Validator.getNone()));
        	// Field 128 mirrors field 64: 8 fixed bytes of binary packing with no check.
        	putFieldFormatter(128, newFormatter(LengthFormatter.getFixed(8), binary_ff, Validator.getNone()));

        }
        }

        protected Formatter newFormatter(ILengthFormatter length_form, IFieldFormatter field_form, IValidator validator)
        {
            // Fields made this way are not sensitive.
            return newFormatter(length_form, field_form, validator, FieldSensitizer.getNone());
        }

        protected Formatter newFormatter(ILengthFormatter length_form, IFieldFormatter field_form, IValidator validator,
                                         AFieldSensitizer field_sensitizer)
        {
            // Every field formatter passes through this method, so a subclass can override it to
            // change how all of them are built.
            return new Formatter(length_form, field_form, validator, field_sensitizer);
        }

        public void putFieldFormatter(int field_nr, Formatter formatter)
        {
            // No range check. With the 65-entry array, any field number from 65 to 128 throws
            // ArrayIndexOutOfBoundsException.
            formatters[field_nr] = formatter;
        }

        public Formatter getFieldFormatter(int field_nr)
        {
            // Returns null for a field with no formatter, such as 1 or 65.
            return formatters[field_nr];
        }

        public Formatter getMsgTypeFormatter()
        {
            return msg_type_formatter;
        }

        public void putMsgTypeFormatter(Formatter msg_type_formatter)
        {
            // Affects messages built from this Template afterwards. An Iso8583 already built keeps
            // the formatter it read.
            this.msg_type_formatter = msg_type_formatter;
        }

        public static IFieldFormatter getIFieldFormatter(int packing) throws XInputParameterError
        {
            // BINARY (5) and any unknown code fall to the default and throw.
            switch (packing)
            {
                case Packing.NONE:
                    return FieldFormatter.getNone();
                case Packing.EBCDIC:
                    return FieldFormatter.getEbcdic();
                case Packing.HEX:
                    return FieldFormatter.getHex();
                case Packing.HEX_EBCDIC:
                    return FieldFormatter.getHexEbcdic();
                case Packing.BCD:
                    return FieldFormatter.getBcd();
                default:
                    throw new XInputParameterError("getIFieldFormatter", "packing", String.valueOf(packing));
            }
        }

        /**
         * A variable length of format_length digits; BINARY is a one-byte length and ignores it.
         */
        public static ILengthFormatter getVarILengthFormatter(int packing, int format_length, int max_length)
            throws XInputParameterError
        {
            // HEX (2) and HEX_EBCDIC (3) have no length form here and throw. This matches the
            // length packings that createFormatters allows: 0, 1, 4 and 5.
            switch (packing)
            {
                case Packing.NONE:
                    return LengthFormatter.getVar(format_length, max_length);
                case Packing.EBCDIC:
                    return LengthFormatter.getVarEbcdic(format_length, max_length);
                case Packing.BCD:
                    return LengthFormatter.getVarBcd(format_length, max_length);
                case Packing.BINARY:
                    // The binary length is one byte, so only max_length is passed on.
                    return LengthFormatter.getVarBinary(max_length);
                default:
                    throw new XInputParameterError("getVarILengthFormatter", "packing", String.valueOf(packing));
            }
        }
    }

    /**
     * Field numbers. Several names may stand for one field.
     */
    public static class Bit
    {
        /**
         * Constants with the same value are aliases, so a test against either name sees the same
         * field.
         */
        public static final int _002_PAN = 2;
        public static final int _002_PRIMARY_ACCOUNT_NR = 2;
        public static final int _003_PROCESSING_CODE = 3;
        public static final int _003_PROC_CODE = 3;
        public static final int _004_AMOUNT_TRAN = 4;
        public static final int _004_AMOUNT_TRANSACTION = 4;
        public static final int _005_AMOUNT_SETTLEMENT = 5;
        public static final int _006_AMOUNT_CARDHOLDER_BILLING = 6;
        public static final int _007_DATE_TIME_TRANSMISSION = 7;
        public static final int _007_TRANSMISSION_DATE_AND_TIME = 7;
        public static final int _007_TRANSMISSION_DATE_TIME = 7;
        public static final int _007_TRAN_DATETIME = 7;
        public static final int _007_TRAN_DATE_TIME = 7;
        public static final int _009_CONVERSION_RATE_SETTLEMENT = 9;
        public static final int _010_CONVERSION_RATE_CARDHOLDER_BILLING = 10;
        public static final int _010_CONV_RATE_CARDHOLDER_BILLING = 10;
        public static final int _011_SYSTEMS_TRACE_AUDIT_NR = 11;
        public static final int _011_SYSTEMS_TRACE_AUDIT_NUMBER = 11;
        public static final int _011_SYSTEM_TRACE_AUDIT_NR = 11;
        public static final int _011_SYS_TRACE_AUDIT_NR = 11;
        public static final int _012_DATE_TIME_LOCAL_TRAN = 12;
        public static final int _012_DATE_TIME_LOCAL_TRANSACTION = 12;
        public static final int _012_TIME_LOCAL = 12;
        public static final int _012_TIME_LOCAL_TRAN = 12;
        public static final int _013_DATE_LOCAL = 13;
        public static final int _013_DATE_LOCAL_TRAN = 13;
        public static final int _013_DATE_LOCAL_TRANSACTION = 13;
        public static final int _014_CARD_EXPIRY_DATE = 14;
        public static final int _014_DATE_EXPIRATION = 14;
        public static final int _015_DATE_SETTLEMENT = 15;
        public static final int _016_DATE_CONVERSION = 16;
        public static final int _017_CAPTURE_DATE = 17;
        public static final int _018_MERCHANT_TYPE = 18;
        public static final int _018_SRC_MERCHANT_TYPE = 18;
        public static final int _019_AQ_INST_COUNTRY_CODE = 19;
        public static final int _020_COUNTRY_CODE_PRIMARY_ACCOUNT_NR = 20;
        public static final int _022_POS_ENTRY_MODE = 22;
        public static final int _023_CARD_SEQUENCE_NR = 23;
        public static final int _023_CARD_SEQUENCE_NUMBER = 23;
        public static final int _023_CARD_SEQ_NR = 23;
        public static final int _025_POS_CONDITION_CODE = 25;
        public static final int _026_CARD_ACCEPTOR_PIN_CAPTURE_CODE = 26;
        public static final int _026_PIN = 26;
        public static final int _028_AMOUNT_TRANSACTION_FEE = 28;
        public static final int _028_AMOUNT_TRAN_FEE = 28;
        public static final int _028_TRANSACTION_FEE_AMOUNT = 28;
        public static final int _029_AMOUNT_SETTLE_FEE = 29;
        public static final int _030_AMOUNT_TRAN_PROCESSING_FEE = 30;
        public static final int _031_AMOUNT_SETTLE_PROCESSING_FEE = 31;
        public static final int _032_ACQUIRER_INST_CODE = 32;
        public static final int _032_ACQUIRING_INST_ID_CODE = 32;
        public static final int _033_FORWARDING_INST_CODE = 33;
        public static final int _033_FORWARDING_INST_ID = 33;
        public static final int _033_FORWARDING_INST_ID_CODE = 33;
        public static final int _035_TRACK2_DATA = 35;
        public static final int _035_TRACK_2_DATA = 35;
        public static final int _037_RETRIEVAL_REFERENCE_NR = 37;
        public static final int _037_RETRIEVAL_REFERENCE_NUM = 37;
        public static final int _037_RETRIEVAL_REF_NR = 37;
        public static final int _037_RETRIEVAL_REF_NR_HOST_TRAN = 37;
        public static final int _038_AUTH_ID_RSP = 38;
        public static final int _039_RSP_CODE = 39;
        public static final int _040_SERVICE_RESTRICTION_CODE = 40;
        public static final int _041_CARD_ACCEPTOR_TERMINAL_ID = 41;
        public static final int _041_CARD_ACCEPTOR_TERM_ID = 41;
        public static final int _042_CARD_ACCEPTOR_ID_CODE = 42;
        public static final int _043_CARD_ACCEPTOR_NAME_LOC = 43;
        public static final int _043_CARD_ACCEPTOR_NAME_LOCATION = 43;
        public static final int _043_CARD_ACCEP_NAME_LOC = 43;
        public static final int _044_ADDITIONAL_RESPONSE_DATA = 44;
        public static final int _045_TRACK1_DATA = 45;
        public static final int _048_ADDITIONAL_DATA_PRIVATE = 48;
        public static final int _048_RETAILER_DATA = 48;
        public static final int _049_AMOUNT_TRANSATION_CURRENCY_CODE = 49;
        public static final int _049_CURRENCY_CODE_TRAN = 49;
        public static final int _049_CURRENCY_CODE_TRANSACTION = 49;
        public static final int _049_CUR_CODE_TRAN = 49;
        public static final int _049_TRAN_CURR_CODE = 49;
        public static final int _050_CURRENCY_CODE_RECON = 50;
        public static final int _050_CURRENCY_CODE_SETTLEMENT = 50;
        public static final int _051_CURRENCY_CODE_CARDHOLDER_BILLING = 51;
        public static final int _052_PIN_DATA = 52;
        public static final int _053_SECURITY_RELATED_CONTROL_INFO = 53;
        public static final int _054_ADDITIONAL_AMOUNT = 54;
        public static final int _054_ADDITIONAL_AMOUNTS = 54;
        public static final int _055_EMV_DATA = 55;
        public static final int _056_ORIGINAL_DATA_ELEMENTS = 56;
        public static final int _059_ECHO_DATA = 59;
        public static final int _060_TERMINAL_DATA = 60;
        public static final int _061_CARD_ISSUER_DATA = 61;
        public static final int _061_POS_DATA = 61;
        public static final int _062_CPS_DATA = 62;
        public static final int _062_INF = 62;
        public static final int _063_NETWORK_DATA = 63;
        public static final int _066_SETTLEMENT_CODE = 66;
        public static final int _067_EXTENDED_PAYMENT_CODE = 67;
        public static final int _070_NETWORK_MNG_INFO_CODE = 70;
        public static final int _070_NWRK_MNG_INFO_CODE = 70;
        public static final int _074_CREDITS_NR = 74;
        public static final int _075_CREDITS_REVERSAL_NR = 75;
        public static final int _076_DEBITS_NR = 76;
        public static final int _077_DEBITS_REVERSAL_NR = 77;
        public static final int _078_TRANSFER_NR = 78;
        public static final int _079_TRANSFER_REVERSAL_NR = 79;
        public static final int _080_INQUIRIES_NR = 80;
        public static final int _081_AUTHORIZATIONS_NR = 81;
        public static final int _082_CREDITS_PROCESSING_FEE_AMOUNT = 82;
        public static final int _083_CREDITS_TRANSACTION_FEE_AMOUNT = 83;
        public static final int _084_DEBITS_PROCESSING_FEE_AMOUNT = 84;
        public static final int _085_DEBITS_TRANSACTION_FEE_AMOUNT = 85;
        public static final int _086_CREDITS_AMOUNT = 86;
        public static final int _087_CREDITS_REVERSAL_AMOUNT = 87;
        public static final int _088_DEBITS_AMOUNT = 88;
        public static final int _089_DEBITS_REVERSAL_AMOUNT = 89;
        public static final int _090_ORIGINAL_DATA_ELEMENTS = 90;
        public static final int _091_FILE_UPDATE_CODE = 91;
        public static final int _095_REPLACEMENT_AMOUNT = 95;
        public static final int _095_REPLACEMENT_AMOUNTS = 95;
        public static final int _097_AMOUNT_NET_SETTLEMENT = 97;
        public static final int _098_PAYEE = 98;
        public static final int _100_RCV_INST_ID_CODE = 100;
        public static final int _101_FILE_NAME = 101;
        public static final int _102_ACCOUNT_ID_1 = 102;
        public static final int _102_ACCT_ID_1 = 102;
        public static final int _103_ACCOUNT_ID_2 = 103;
        public static final int _103_ACCT_ID_2 = 103;
        public static final int _112_ADDITIONAL_DATA_NATIONAL = 112;
        public static final int _120_RECORD_DATA = 120;
        public static final int _121_AUTH_IND = 121;
        public static final int _123_CRYPTO_SERVICE_MESSAGE = 123;
        public static final int _123_POS_DATA_CODE = 123;
        public static final int _123_POS_DATA_CODE_FROM_TM = 123;
        public static final int _124_BATCH_AND_SHIFT_DATA = 124;
        public static final int _125_SETTLEMENT_DATA = 125;
        public static final int _126_PRE_AUTH_AND_CHARGEBACK_DATA = 126;
        public static final int _127_PRIV_DATA = 127;

        /**
         * Protected, so only this package and subclasses can create or extend it.
         */
        protected Bit()
        {
        }
    }

    /**
     * Message types are held as their hex value: 0xVCFO, with V the version, C the class, F the
     * function (0 request, 1 request response, 2 advice, 3 advice response) and O the origin (odd
     * for a repeat).
     */
    public static class MsgType
    {
        /**
         * The digits of each name are the hex value: _0121_ACQUIRER_ADVICE_REPEAT is an advice
         * with the repeat bit set.
         */
        public static final int _0100_ACQUIRER_AUTH_REQ = 0x0100;
        public static final int _0110 = 0x0110;
        public static final int _0120_ACQUIRER_ADVICE = 0x0120;
        public static final int _0121_ACQUIRER_ADVICE_REPEAT = 0x0121;
        public static final int _0130 = 0x0130;
        public static final int _0220 = 0x0220;
        public static final int _0230 = 0x0230;
        public static final int _0420 = 0x0420;
        public static final int _0421 = 0x0421;
        public static final int _0430 = 0x0430;

        protected MsgType()
        {
        }

        /**
         * The response to a request or advice, e.g. 0x0130 for 0x0121.
         */
        public static int getResponse(int msg_type)
        {
            // Setting 0x0010 makes the function a response, and & 0xFFFE clears the repeat bit.
            // 0x0100 gives 0x0110, 0x0420 gives 0x0430, and 0x0110 stays 0x0110.
            return (msg_type | 0x0010) & 0xFFFE;
        }

        public static boolean isRepeat(int msg_type)
        {
            // Tests only the lowest bit, so 0x0421 is a repeat and 0x0420 is not.
            return (msg_type & 0x0001) != 0;
        }

        public static boolean isResponse(int msg_type)
        {
            // Tests a single bit of the function digit. Functions 1 and 3 have it set, and so
            // would 5 or 7.
            return (msg_type & 0x0010) != 0;
        }

        /**
         * A request or an advice.
         */
        public static boolean isRequest(int msg_type)
        {
            // True for 0x0100 and 0x0120 alike, since an advice is not a response.
            return !isResponse(msg_type);
        }

        public static boolean isRequestRequest(int msg_type)
        {
            // Compares the whole function digit: 0x0100 is true and 0x0120 is false. The origin
            // digit is ignored, so 0x0101 is also true.
            return (msg_type & 0x00F0) == 0x0000;
        }

        public static boolean isRequestResponse(int msg_type)
        {
            // True for 0x0110 and 0x0111. False for 0x0130, which is an advice response.
            return (msg_type & 0x00F0) == 0x0010;
        }

        public static boolean isRequestAdvice(int msg_type)
        {
            // True for 0x0120 and its repeat 0x0121.
            return (msg_type & 0x00F0) == 0x0020;
        }

        public static boolean isAdviceResponse(int msg_type)
        {
            // True for 0x0130 and 0x0230.
            return (msg_type & 0x00F0) == 0x0030;
        }

        /**
         * A standard request or advice, which a source node sends to the transaction manager.
         */
        public static boolean isSourceNodeMsgType(int msg_type)
        {
            // The version digit must be 0, so 0x0200 is true, 0x1200 is false, and 0x0210 fails as
            // a response.
            return (msg_type & 0xF000) == 0 && isRequest(msg_type);
        }

        /**
         * A response, which a sink node sends to the transaction manager.
         */
        public static boolean isSinkNodeMsgType(int msg_type)
        {
            // Unlike the source check, any version is accepted.
            return isResponse(msg_type);
        }
    }

    public static class MsgClass
    {
        /**
         * The value getMsgClass returns for 0x02xx types.
         */
        public static final int _2_FINANCIAL = 2;

        protected MsgClass()
        {
        }
    }

    /**
     * Response codes (field 39).
     */
    public static class RspCode
    {
        /**
         * _94 and _96 each have two names with the same value.
         */
        public static final String _00_SUCCESSFUL = "00";
        public static final String _25_UNABLE_TO_LOCATE_RECORD_ON_FILE = "25";
        public static final String _60_NOT_SUFFICIENT_REVERSAL_DATA_RECEIVED = "60";
        public static final String _91_ISSUER_OR_SWITCH_INOPERATIVE = "91";
        public static final String _94_DUPLICATE = "94";
        public static final String _94_DUPLICATE_TRANSMISSION = "94";
        public static final String _96_SYSTEM_ERROR = "96";
        public static final String _96_SYSTEM_MALFUNCTION = "96";

        protected RspCode()
        {
        }

        /**
         * 00 approved, 08 honour with identification, 10 approved for a partial amount, 11
         * approved (VIP), 16 approved, update track 3.
         */
        public static boolean isApprove(String rsp_code)
        {
            // Only these five codes approve. Null gives false, because each check calls equals on
            // the literal.
            return "00".equals(rsp_code) || "08".equals(rsp_code) || "10".equals(rsp_code)
                || "11".equals(rsp_code) || "16".equals(rsp_code);
        }

        public static boolean isDecline(String rsp_code)
        {
            // Everything that is not an approval counts as a decline, including null, "91" and an
            // unknown code.
            return !isApprove(rsp_code);
        }

        public static boolean isSwitchInoperative(String rsp_code)
        {
            // Only "91" matches. Null gives false.
            return _91_ISSUER_OR_SWITCH_INOPERATIVE.equals(rsp_code);
        }
    }

    /**
     * Transaction types, the first two digits of the processing code: 0x and 1x debits, 2x
     * credits, 3x inquiries, 4x transfers, 5x payments.
     */
    public static class TranType
    {
        public static final String WITHDRAWAL_01 = "01";
        public static final String CASH_ADVANCE_04 = "04";

        protected TranType()
        {
        }

        public static boolean isDebit(String tran_type)
        {
            // Only the first character counts, so "01" and "12" are both debits. An empty string
            // throws StringIndexOutOfBoundsException and null throws NullPointerException.
            return tran_type.charAt(0) == '0' || tran_type.charAt(0) == '1';
        }

        public static boolean isCredit(String tran_type)
        {
            // First characters 6 to 9 match none of these five tests.
            return tran_type.charAt(0) == '2';
        }

        public static boolean isInquiry(String tran_type)
        {
            return tran_type.charAt(0) == '3';
        }

        public static boolean isTransfer(String tran_type)
        {
            return tran_type.charAt(0) == '4';
        }

        public static boolean isPayment(String tran_type)
        {
            return tran_type.charAt(0) == '5';
        }
    }

    /**
     * Account types (the from and to account of the processing code): 1x savings, 2x check, 3x
     * credit, 4x universal, 5x investment.
     */
    public static class AccountType
    {
        protected AccountType()
        {
        }

        public static boolean isSavings(String account_type)
        {
            // Like TranType, only the first character is read. "10" is savings and "20" is check.
            return account_type.charAt(0) == '1';
        }

        public static boolean isCheck(String account_type)
        {
            return account_type.charAt(0) == '2';
        }

        public static boolean isCredit(String account_type)
        {
            return account_type.charAt(0) == '3';
        }

        public static boolean isUniversal(String account_type)
        {
            return account_type.charAt(0) == '4';
        }

        public static boolean isInvestment(String account_type)
        {
            return account_type.charAt(0) == '5';
        }
    }

    public static class AmountType
    {
        /**
         * An amount type code as used in AdditionalAmount bytes 2 to 3.
         */
        public static final String _40_BALANCES_AFTER_TRAN = "40";

        protected AmountType()
        {
        }
    }

    /**
     * Network management information codes (field 70).
     */
    public static class NwrkMngInfoCode
    {
        /**
         * Has no constants yet; the protected constructor still allows subclasses.
         */
        protected NwrkMngInfoCode()
        {
        }
    }

    /**
     * The sign of an amount: C (credit) for zero and up, D (debit) below zero.
     */
    public static class Sign
    {
        protected Sign()
        {
        }

        public static String get(double amount)
        {
            // Only values strictly below zero give "D". Both -0.0 and NaN compare false, so they
            // give "C".
            return amount < 0 ? "D" : "C";
        }

        /**
         * -1 for D or -, otherwise 1.
         */
        public static int get(String sign)
        {
            // Lowercase "d", null and "C" all give 1. Only the exact strings "D" and "-" give -1.
            return "D".equals(sign) || "-".equals(sign) ? -1 : 1;
        }
    }
}
