/*
 * Defines the Atalla HSM wire format as a tree of stream formatters and wraps it in a message
 * class that marshals and parses through that tree. A static initializer builds the field
 * formatters once and composes them into per-command request and response bodies. It then
 * publishes three top-level formats: a generic one whose body is a run of '#'-separated
 * parameters, and request and response formats that pick a body from the command code and fall
 * back to that generic body for codes missing from their tables. Every top-level format is the
 * start tag, the command code, the body, an optional '^' context and the end tag. The nested
 * constant classes supply the command codes, field names, delimiters and selector values the
 * tables are keyed on. The error helpers turn result codes into text, and the detail lookup reads
 * the table filled at the end of the static block.
 */
package belvidor.core.crypto.impl.atalla;

import java.util.Hashtable;

import belvidor.core.crypto.IHsmMessage;
import belvidor.core.message.FieldSensitizer;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.AStreamFormatter;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterCase;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamFormatterPeek;
import belvidor.core.message.stream.StreamFormatterRepeat;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

/**
* Message wrapper class for the Atalla protocol. Defines all message formats
* and handles marshalling the message's contents.
* <p>
* The Atalla message is really rather simple: It <b>always</b> starts with a
* < and ends with >.  After the < comes the command identification
* number followed by a # and then the parameters.  Normally the parameters are
* simple fields separated by #.
*
*/
public class AtallaMsg extends StreamMessage implements IHsmMessage {

    /** The system property used to switch on command 19 for KEK imports. */
   static public final String USE_COMMAND_19_FOR_KEK_SYSTEM_PROPERTY_NAME
      = "belvidor.crypto.atalla.cmd_19_for_kek";

    /** The value of whether command 19 must be used for the KEK import. */
    static public final boolean use_command_19_for_kek_import
        = (System.getProperty(USE_COMMAND_19_FOR_KEK_SYSTEM_PROPERTY_NAME, null)
                != null);

    /** The generic request format. */
    static public IStreamFormatter atalla_request;

    /** The generic response format. */
    static public IStreamFormatter atalla_response;

    /** The incoming echo data from requests added to a response. */
    private byte[] echo_data = null;

    /**
     * MAX_REQ_SIZE.  This MUST be big enough to fit any request we care about.
     * If it is too big, elements of the message need to be changed from fixed
     * length fields to variable length fields.
     */
    public static int MAX_REQ_SIZE = 4096;

    /**
     * MAX_RSP_SIZE.  This MUST be big enough to fit any response we care about.
     * If it is too big, elements of the message need to be changed from fixed
     * length fields to variable length fields.
     */
    public static int MAX_RSP_SIZE = 200;

    /**
     * Maximum length of any data to be passed to the Atalla for MAC
     * generation.
     */
    public static int MAX_MAC_DATA_LENGTH = 4096;

    /** The generic message format. */
    private static IStreamFormatter atalla_generic;

    /** Map each detailed error code to its English description. */
    static Hashtable detail_descr = new Hashtable(100);

    /*=====================================================================
     *  Initialize the Atalla protocol definitions.
     *=====================================================================
     */
    static {
        // Static field initializers and this block run in textual order, so MAX_REQ_SIZE,
        // MAX_MAC_DATA_LENGTH and detail_descr are declared above the block and already hold their
        // values when it uses them. Each tag is a one-character string made from a Msg delimiter;
        // SOM_TAG, for example, is "<". These strings are both the literals of fixed fields and
        // the tags the peek formatters look for.
        String SOM_TAG           = new String(new char[] { Msg.START_DELIMITER });
        String EOM_TAG           = new String(new char[] { Msg.END_DELIMITER });
        String CONTEXT_TAG       = new String(new char[] { Msg.CONTEXT_START });
        String TABLE_LOC_TAG     = new String(new char[] { Msg.TABLE_INDICATOR });


        //                                           Elements...
        //                                           ===========

        StreamFormatterContainer empty_body       = new StreamFormatterContainer();

        // Fixed formatters carry a literal text. Each delimiter formatter is named by its own text
        // (Field.SOM is "<"). The three slot indicators all carry "T" but under the distinct names
        // T1, T2 and T3, so a body holding several table locations keeps each indicator as its own
        // field.
        IStreamFormatter som                      = new StreamFormatterFieldFixed(Field.SOM, SOM_TAG);
        IStreamFormatter eom                      = new StreamFormatterFieldFixed(Field.EOM, EOM_TAG);
        IStreamFormatter ctx                      = new StreamFormatterFieldFixed(Field.CTX, CONTEXT_TAG);
        IStreamFormatter slot_ind_1               = new StreamFormatterFieldFixed(Field.SLOT_IND_1, TABLE_LOC_TAG);
        IStreamFormatter slot_ind_2               = new StreamFormatterFieldFixed(Field.SLOT_IND_2, TABLE_LOC_TAG);
        IStreamFormatter slot_ind_3               = new StreamFormatterFieldFixed(Field.SLOT_IND_3, TABLE_LOC_TAG);


        // Every variable field below takes a field name, a Validator for its characters, a maximum
        // length, a boolean flag and the '#' delimiter. Several formatters share one field name
        // with different limits: CHECK_DIGITS at 4 and 6, MAC at 9 and 19, VALIDATION_DATA at 16
        // and 32, SANITY_CHECK at 1 and 2. The value therefore lands under the same name whichever
        // command body read it.
        IStreamFormatter algorithm_key_len        = new StreamFormatterFieldVar(Field.ALGORITHM,              Validator.getAns(), 1, true, Msg.FLD_DELIMITER);
        // The algorithm is fixed to the literal "3#". A fixed field gets no delimiter argument, so
        // the '#' is part of its text. The CVV bodies therefore emit and expect exactly that text,
        // while algorithm_key_len accepts any single ANS character under the same field name.
        IStreamFormatter algorithm_3              = new StreamFormatterFieldFixed(Field.ALGORITHM, "3#");
        IStreamFormatter check_digits             = new StreamFormatterFieldVar(Field.CHECK_DIGITS,           Validator.getHex(), 4, true, Msg.FLD_DELIMITER);
        // This is the six-character variant of CHECK_DIGITS. The VISA key, export and check-digit
        // responses use it, while the generate and import responses use the four-character one.
        IStreamFormatter check_digits_6           = new StreamFormatterFieldVar(Field.CHECK_DIGITS,           Validator.getHex(), 6, true, Msg.FLD_DELIMITER);
        IStreamFormatter check_digits_left        = new StreamFormatterFieldVar(Field.CHECK_DIGITS_LEFT,      Validator.getHex(), 4, true, Msg.FLD_DELIMITER);
        IStreamFormatter check_digits_right       = new StreamFormatterFieldVar(Field.CHECK_DIGITS_RIGHT,     Validator.getHex(), 4, true, Msg.FLD_DELIMITER);
        IStreamFormatter check_method             = new StreamFormatterFieldVar(Field.CHECK_METHOD,           Validator.getA(),   1, true, Msg.FLD_DELIMITER);
        IStreamFormatter cmd_code                 = new StreamFormatterFieldVar(Field.COMMAND,                Validator.getHex(), 4, true, Msg.FLD_DELIMITER);
        IStreamFormatter cmd_mac                  = new StreamFormatterFieldVar(Field.MAC,                    Validator.getAns(), 9, true, Msg.FLD_DELIMITER);
        // The CVV of up to eight digits is shared by the generate-CVV response and the verify-CVV
        // request.
        AStreamFormatter cvv                      = new StreamFormatterFieldVar(Field.CVV,                    Validator.getN(),   8, true, Msg.FLD_DELIMITER);
        IStreamFormatter comms_key                = new StreamFormatterFieldVar(Field.COMMS_KEY,              Validator.getHex(),16, true, Msg.FLD_DELIMITER);
        IStreamFormatter comms_key_loc            = new StreamFormatterFieldVar(Field.COMMS_KEY_LOCATION,     Validator.getN(),   4, true, Msg.FLD_DELIMITER);
        IStreamFormatter decimal_table            = new StreamFormatterFieldVar(Field.DECIMAL_TABLE,          Validator.getN(),  16, true, Msg.FLD_DELIMITER);
        // The MAC input is capped at MAX_MAC_DATA_LENGTH and checked with Validator.getNone(); the
        // only other field built with that validator is parameter. The cap is read once here, so
        // later assignments to the public static field do not resize this formatter.
        AStreamFormatter data                     = new StreamFormatterFieldVar(Field.DATA,                   Validator.getNone(),MAX_MAC_DATA_LENGTH, true, Msg.FLD_DELIMITER);
        IStreamFormatter data_length              = new StreamFormatterFieldVar(Field.DATA_LENGTH,            Validator.getN(),   4, true, Msg.FLD_DELIMITER);
        IStreamFormatter data_type                = new StreamFormatterFieldVar(Field.DATA_TYPE,              Validator.getA(),   1, true, Msg.FLD_DELIMITER);
        IStreamFormatter dst_check_digits         = new StreamFormatterFieldVar(Field.DST_KEY_CHECK_DIGITS,   Validator.getHex(), 4, true, Msg.FLD_DELIMITER);
        IStreamFormatter dst_comms_key            = new StreamFormatterFieldVar(Field.DST_COMMS_KEY,          Validator.getHex(),16, true, Msg.FLD_DELIMITER);
        // This field and src_comms_check are among the few variable fields built with the flag set
        // to false. They close the 435 response after the two key check digit fields.
        IStreamFormatter dst_comms_check          = new StreamFormatterFieldVar(Field.DST_COMMS_CHECK,        Validator.getHex(), 4, false,Msg.FLD_DELIMITER);
        IStreamFormatter dst_icv                  = new StreamFormatterFieldVar(Field.DST_ICV,                Validator.getHex(),16, true, Msg.FLD_DELIMITER);
        IStreamFormatter dst_key                  = new StreamFormatterFieldVar(Field.DST_KEY,                Validator.getHex(),32, true, Msg.FLD_DELIMITER);
        IStreamFormatter dst_loc                  = new StreamFormatterFieldVar(Field.DST_LOCATION,           Validator.getN(),   4, true, Msg.FLD_DELIMITER);
        IStreamFormatter dst_pad_char             = new StreamFormatterFieldVar(Field.DST_PAD_CHAR,           Validator.getAn(),  1, true, Msg.FLD_DELIMITER);
        AStreamFormatter dst_pan_digits           = new StreamFormatterFieldVar(Field.DST_PAN_DIGITS,         Validator.getN(),  12, true, Msg.FLD_DELIMITER);
        IStreamFormatter dst_pin_format           = new StreamFormatterFieldVar(Field.DST_PIN_FORMAT,         Validator.getN(),   1, true, Msg.FLD_DELIMITER);
        IStreamFormatter dst_variant              = new StreamFormatterFieldVar(Field.DST_VARIANT,            Validator.getN(),   2, true, Msg.FLD_DELIMITER);
        // The encrypted configuration data of up to 100 hex characters, built with the flag false,
        // opens the command 100 body.
        IStreamFormatter encr_data                = new StreamFormatterFieldVar(Field.ENCR_DATA,              Validator.getHex(),100, false, Msg.FLD_DELIMITER);
        // The error detail of up to ten digits is reached only through the optional wrappers
        // if_err_detail and opt_err_detail in the echo response.
        IStreamFormatter err_detail               = new StreamFormatterFieldVar(Field.ERROR_DETAIL,           Validator.getN(),  10, false, Msg.FLD_DELIMITER);
        // Error type and error field number are fixed two-digit fields with no delimiter argument,
        // unlike the '#'-terminated variable fields around them. The echo response reads these two
        // first, in this order, and then reads revision.
        IStreamFormatter error_field_nr           = new StreamFormatterFieldFixed(Field.ERROR_FIELD_NR,       Validator.getN(),   2);
        IStreamFormatter error_type               = new StreamFormatterFieldFixed(Field.ERROR_TYPE,           Validator.getN(),   2);
        IStreamFormatter ibm_seq_nr               = new StreamFormatterFieldVar(Field.IBM_SEQ_NR,             Validator.getHex(), 2, false, Msg.FLD_DELIMITER);
        IStreamFormatter icv                      = new StreamFormatterFieldVar(Field.ICV,                    Validator.getHex(),16, true, Msg.FLD_DELIMITER);
        IStreamFormatter init_vec                 = new StreamFormatterFieldVar(Field.INITIAL_VECTOR,         Validator.getHex(),16, false, Msg.FLD_DELIMITER);
        IStreamFormatter is_verified              = new StreamFormatterFieldVar(Field.IS_VERIFIED,            Validator.getA(),   1, true, Msg.FLD_DELIMITER);
        IStreamFormatter kek_value                = new StreamFormatterFieldVar(Field.KEK,                    Validator.getHex(),32, true, Msg.FLD_DELIMITER);
        IStreamFormatter kek_loc                  = new StreamFormatterFieldVar(Field.KEK_LOCATION,           Validator.getN(),   4, true, Msg.FLD_DELIMITER);
        IStreamFormatter kek_variant              = new StreamFormatterFieldVar(Field.KEK_VARIANT,            Validator.getN(),   1, true, Msg.FLD_DELIMITER);
        // The key length is one alphabetic character, flag false; compare KeyLength "S" and "D".
        // It appears only inside the optional wrappers if_key_len and opt_key_length.
        IStreamFormatter key_length               = new StreamFormatterFieldVar(Field.KEY_LENGTH,             Validator.getA(),   1, false, Msg.FLD_DELIMITER);
        IStreamFormatter key_loc                  = new StreamFormatterFieldVar(Field.KEY_LOCATION,           Validator.getN(),   4, true, Msg.FLD_DELIMITER);
        IStreamFormatter key_under_mfk            = new StreamFormatterFieldVar(Field.KEY_UNDER_MFK,          Validator.getHex(),32, true, Msg.FLD_DELIMITER);
        IStreamFormatter key_under_kek            = new StreamFormatterFieldVar(Field.KEY_UNDER_KEK,          Validator.getHex(),32, true, Msg.FLD_DELIMITER);
        IStreamFormatter ksn                      = new StreamFormatterFieldVar(Field.KSN,                    Validator.getHex(),16, true, Msg.FLD_DELIMITER);
        IStreamFormatter kvc_left                 = new StreamFormatterFieldVar(Field.KVC_LEFT,               Validator.getHex(),16, true, Msg.FLD_DELIMITER);
        IStreamFormatter kvc_right                = new StreamFormatterFieldVar(Field.KVC_RIGHT,              Validator.getHex(),16, true, Msg.FLD_DELIMITER);
        IStreamFormatter kwa                      = new StreamFormatterFieldVar(Field.KWA,                    Validator.getHex(),32, true, Msg.FLD_DELIMITER);
        IStreamFormatter kwp_variant              = new StreamFormatterFieldVar(Field.KWP_VARIANT,            Validator.getN(),   1, true, Msg.FLD_DELIMITER);
        IStreamFormatter mac                      = new StreamFormatterFieldVar(Field.MAC,                    Validator.getAns(),19, true, Msg.FLD_DELIMITER);
        IStreamFormatter mac_length               = new StreamFormatterFieldVar(Field.MAC_LENGTH,             Validator.getN(),   1, false, Msg.FLD_DELIMITER);
        IStreamFormatter mac_type                 = new StreamFormatterFieldVar(Field.MAC_TYPE,               Validator.getN(),   1, false, Msg.FLD_DELIMITER);
        // The echo text may be as long as MAX_REQ_SIZE, the same bound as the whole request. It is
        // the entire echo request body and the optional tail of the echo response.
        IStreamFormatter message                  = new StreamFormatterFieldVar(Field.MESSAGE,                Validator.getAns(), MAX_REQ_SIZE, false, Msg.FLD_DELIMITER);
        AStreamFormatter new_pin_block            = new StreamFormatterFieldVar(Field.NEW_PIN_BLOCK,          Validator.getHex(),18, true, Msg.FLD_DELIMITER);
        IStreamFormatter pad_character            = new StreamFormatterFieldVar(Field.PAD_CHARACTER,          Validator.getAn(),  1, true, Msg.FLD_DELIMITER);
        AStreamFormatter pan_digits               = new StreamFormatterFieldVar(Field.PAN_DIGITS,             Validator.getN(),  12, true, Msg.FLD_DELIMITER);
        // Parameter is a free-form field of up to MAX_REQ_SIZE characters with no character check.
        // It is the repeated element of generic_body and the whole body of the 101 and 9A
        // requests, so unknown commands still parse field by field.
        IStreamFormatter parameter                = new StreamFormatterFieldVar(Field.PARAMETER,              Validator.getNone(),MAX_REQ_SIZE, false, Msg.FLD_DELIMITER);
        AStreamFormatter partial_pan              = new StreamFormatterFieldVar(Field.PARTIAL_PAN,            Validator.getN(),  11, true, Msg.FLD_DELIMITER);
        AStreamFormatter pin_block                = new StreamFormatterFieldVar(Field.PIN_BLOCK,              Validator.getHex(),18, true, Msg.FLD_DELIMITER);
        // This differs from pin_block only in its boolean flag (false here). It is used solely in
        // the change-PIN request, where the current PIN block goes.
        AStreamFormatter pin_block_or_empty       = new StreamFormatterFieldVar(Field.PIN_BLOCK,              Validator.getHex(),18, false, Msg.FLD_DELIMITER);
        IStreamFormatter pin_block_format         = new StreamFormatterFieldVar(Field.PIN_BLOCK_FORMAT,       Validator.getN(),   1, true, Msg.FLD_DELIMITER);
        IStreamFormatter pin_length               = new StreamFormatterFieldVar(Field.PIN_LENGTH,             Validator.getHex(), 1, true, Msg.FLD_DELIMITER);
        IStreamFormatter pin_method               = new StreamFormatterFieldVar(Field.PIN_METHOD,             Validator.getN(),   1, true, Msg.FLD_DELIMITER);
        IStreamFormatter pin_offset               = new StreamFormatterFieldVar(Field.PIN_OFFSET,             Validator.getN(),  16, true, Msg.FLD_DELIMITER);
        AStreamFormatter pin_offset_pvv           = new StreamFormatterFieldVar(Field.PIN_OFFSET_PVV,         Validator.getN(),  12, true, Msg.FLD_DELIMITER);
        IStreamFormatter pvk                      = new StreamFormatterFieldVar(Field.PVK,                    Validator.getHex(),16, true, Msg.FLD_DELIMITER);
        // PVKI is a single hex digit, placed in the VISA verification and change groups between
        // the PVV and the partial PAN.
        IStreamFormatter pvki                     = new StreamFormatterFieldVar(Field.PVKI,                   Validator.getHex(), 1, true, Msg.FLD_DELIMITER);
        IStreamFormatter pvk_left                 = new StreamFormatterFieldVar(Field.PVK_LEFT,               Validator.getHex(),16, true, Msg.FLD_DELIMITER);
        IStreamFormatter pvk_right                = new StreamFormatterFieldVar(Field.PVK_RIGHT,              Validator.getHex(),16, true, Msg.FLD_DELIMITER);
        AStreamFormatter pvv                      = new StreamFormatterFieldVar(Field.PVV,                    Validator.getHex(), 4, true, Msg.FLD_DELIMITER);
        // The context reference of up to 256 ANS characters follows the '^' tag in the context
        // group. It is stored under Field.CONTEXT, the same name opt_context is given.
        IStreamFormatter ref                      = new StreamFormatterFieldVar(Field.CONTEXT,                Validator.getAns(),256, true, Msg.FLD_DELIMITER);
        IStreamFormatter result                   = new StreamFormatterFieldVar(Field.RESULT,                 Validator.getA(),   1, true, Msg.FLD_DELIMITER);
        IStreamFormatter revision                 = new StreamFormatterFieldVar(Field.REVISION,               Validator.getN(),   2, true, Msg.FLD_DELIMITER);
        IStreamFormatter sanity_check             = new StreamFormatterFieldVar(Field.SANITY_CHECK,           Validator.getA(),   1, true, Msg.FLD_DELIMITER);
        // The two-character sanity check is used only in the change-PIN response, so that the
        // value "NO" fits. The one-character version serves the translate and verify responses.
        IStreamFormatter sanity_check_2           = new StreamFormatterFieldVar(Field.SANITY_CHECK,           Validator.getA(),   2, true, Msg.FLD_DELIMITER);
        IStreamFormatter src_check_digits         = new StreamFormatterFieldVar(Field.SRC_KEY_CHECK_DIGITS,   Validator.getHex(), 4, true, Msg.FLD_DELIMITER);
        IStreamFormatter src_comms_key            = new StreamFormatterFieldVar(Field.SRC_COMMS_KEY,          Validator.getHex(),16, true, Msg.FLD_DELIMITER);
        IStreamFormatter src_comms_check          = new StreamFormatterFieldVar(Field.SRC_COMMS_CHECK,        Validator.getHex(), 4, false, Msg.FLD_DELIMITER);
        IStreamFormatter src_icv                  = new StreamFormatterFieldVar(Field.SRC_ICV,                Validator.getHex(),16, true, Msg.FLD_DELIMITER);
        IStreamFormatter src_key                  = new StreamFormatterFieldVar(Field.SRC_KEY,                Validator.getHex(),32, true, Msg.FLD_DELIMITER);
        IStreamFormatter src_loc                  = new StreamFormatterFieldVar(Field.SRC_LOCATION,           Validator.getN(),   4, true, Msg.FLD_DELIMITER);
        IStreamFormatter src_pad_char             = new StreamFormatterFieldVar(Field.SRC_PAD_CHAR,           Validator.getAn(),  1, true, Msg.FLD_DELIMITER);
        AStreamFormatter src_pan_digits           = new StreamFormatterFieldVar(Field.SRC_PAN_DIGITS,         Validator.getN(),  12, true, Msg.FLD_DELIMITER);
        IStreamFormatter src_pin_format           = new StreamFormatterFieldVar(Field.SRC_PIN_FORMAT,         Validator.getN(),   1, true, Msg.FLD_DELIMITER);
        IStreamFormatter src_variant              = new StreamFormatterFieldVar(Field.SRC_VARIANT,            Validator.getN(),   2, true, Msg.FLD_DELIMITER);
        IStreamFormatter val_data_16              = new StreamFormatterFieldVar(Field.VALIDATION_DATA,        Validator.getHex(),16, true, Msg.FLD_DELIMITER);
        IStreamFormatter val_data_32              = new StreamFormatterFieldVar(Field.VALIDATION_DATA,        Validator.getHex(),32, true, Msg.FLD_DELIMITER);
        IStreamFormatter validation_pad_character = new StreamFormatterFieldVar(Field.VALIDATION_PAD_CHARACTER,Validator.getHex(), 1, true, Msg.FLD_DELIMITER);
        IStreamFormatter variant                  = new StreamFormatterFieldVar(Field.VARIANT,                Validator.getN(),   2, true, Msg.FLD_DELIMITER);
        IStreamFormatter xlate_method             = new StreamFormatterFieldVar(Field.TRANSLATE_METHOD,       Validator.getN(),   2, true, Msg.FLD_DELIMITER);


        // The MAC data is the only formatter in the protocol given a field sensitizer, here
        // FieldSensitizer.getAll(). Formatter instances are shared, so every body that holds this
        // data formatter (only gen_mac) gets the same setting.
        data.setFieldSensitizer(FieldSensitizer.getAll());



        // ----------------------------------------------------
        // Field Sequences
        // ----------------------------------------------------

        StreamFormatterContainer context        = new StreamFormatterContainer();
        // The context group is the '^' tag followed by the reference text. It appears whole on
        // both branches given to opt_context.
        context.add(ctx); context.add(ref);

        // This peek looks at offset 0 for the '^' tag and reads the context group only on that
        // branch. Each of the three top-level formats places it just before the end tag, so any
        // command or response may end with a context.
        StreamFormatterPeek opt_context             = new StreamFormatterPeek(0,
                                                                              CONTEXT_TAG,
                                                                              null,
                                                                              context,
                                                                              null,
                                                                              Field.CONTEXT,
                                                                              context,
                                                                              null);

        //
        // Some table entries only have the context, some just the key length,
        // some have both, some have none.
        //

        IStreamFormatter if_key_len               = new StreamFormatterPeek(0,
                                                                            CONTEXT_TAG,
                                                                            null,
                                                                            null,
                                                                            key_length,  // key length only
                                                                            Field.KEY_LENGTH,
                                                                            key_length,
                                                                            null);

        // The key length is optional in two steps. This outer peek tests for the '>' tag, the
        // inner if_key_len tests for the '^' tag, and key_length sits only on the branch where
        // neither comes next. So "S#>" after the KEK part carries a key length, while ">" or
        // "^ref#>" does not.
        IStreamFormatter opt_key_length             = new StreamFormatterPeek(0,
                                                                              EOM_TAG,
                                                                              null,
                                                                              null,
                                                                              if_key_len,
                                                                              Field.KEY_LENGTH,
                                                                              key_length,
                                                                              null);

        // The options of the KEK can be as follows...
        StreamFormatterContainer kek_location   = new StreamFormatterContainer();
        // The KEK table location is the T1 indicator followed by a location of up to four digits.
        kek_location.add(slot_ind_1); kek_location.add(kek_loc);

        // The first character decides between a 'T'-prefixed table location and a 32-hex-character
        // KEK sent inline. Both alternatives are listed again after Field.KEK_LOCATION, the name
        // this choice is tied to.
        IStreamFormatter kek_or_location            = new StreamFormatterPeek(0,
                                                                              TABLE_LOC_TAG,
                                                                              null,
                                                                              kek_location,
                                                                              kek_value,
                                                                              Field.KEK_LOCATION,
                                                                              kek_location,
                                                                              kek_value);

        // And the options for the key itself can be...
        StreamFormatterContainer key_location   = new StreamFormatterContainer();
        // The T2 location group is shared by key_or_location and key_mfk_or_location. Only the
        // inline alternative differs: a key under the KEK for key generation and import, or a key
        // under the MFK for export and check digits.
        key_location.add(slot_ind_2); key_location.add(key_loc);

        IStreamFormatter key_or_location            = new StreamFormatterPeek(0,
                                                                              TABLE_LOC_TAG,
                                                                              null,
                                                                              key_location,
                                                                              key_under_kek,
                                                                              Field.KEY_LOCATION,
                                                                              key_location,
                                                                              key_under_kek);

        // The export key bodies and the check-digit body reach this choice. A 'T' start means a
        // table slot; otherwise up to 32 hex characters of a key under the MFK are read.
        IStreamFormatter key_mfk_or_location        = new StreamFormatterPeek(0,
                                                                              TABLE_LOC_TAG,
                                                                              null,
                                                                              key_location,
                                                                              key_under_mfk,
                                                                              Field.KEY_LOCATION,
                                                                              key_location,
                                                                              key_under_mfk);

        // Src Key && location...( most uses of src key follow on from xlate & imports - location=T1)
        StreamFormatterContainer src_location   = new StreamFormatterContainer();
        // The source location uses the T1 indicator, the same one as the KEK location. No body
        // below combines a KEK choice with a source-key choice, so within one message the T1 field
        // never holds two values.
        src_location.add(slot_ind_1); src_location.add(src_loc);

        IStreamFormatter src_key_or_loc             = new StreamFormatterPeek(0,
                                                                              TABLE_LOC_TAG,
                                                                              null,
                                                                              src_location,
                                                                              src_key,
                                                                              Field.SRC_LOCATION,
                                                                              src_location,
                                                                              src_key);

        // Dst Key && location...
        StreamFormatterContainer dst_location   = new StreamFormatterContainer();
        // The destination location uses T2. Every body with a destination choice also has a T1
        // source choice, and command 31 may add a T3 comms key location, so the three indicators
        // stay apart.
        dst_location.add(slot_ind_2); dst_location.add(dst_loc);

        IStreamFormatter dst_key_or_loc             = new StreamFormatterPeek(0,
                                                                              TABLE_LOC_TAG,
                                                                              null,
                                                                              dst_location,
                                                                              dst_key,
                                                                              Field.DST_LOCATION,
                                                                              dst_location,
                                                                              dst_key);

        // Generate working key... (10)
        StreamFormatterContainer gen_working_key = new StreamFormatterContainer();
        // The command 10 body is the variant, the KEK choice and then the optional key length.
        // opt_key_length comes last because it decides presence by peeking at what follows it: the
        // context or the end tag.
        gen_working_key.add(variant); gen_working_key.add(kek_or_location); gen_working_key.add(opt_key_length);

        // Generate PEK key... (11D)
        StreamFormatterContainer gen_pek_key = new StreamFormatterContainer();
        // The command 11D body is the KWP variant, the KEK variant and the key choice. Its
        // response shares gen_key_rsp with command 10.
        gen_pek_key.add(kwp_variant); gen_pek_key.add(kek_variant); gen_pek_key.add(key_or_location);

        // Generate key responses...
        StreamFormatterContainer gen_key_rsp = new StreamFormatterContainer();
        // The response body shared by 20 and 21D is the key under the MFK, the key under the KEK
        // and four hex check digits.
        gen_key_rsp.add(key_under_mfk); gen_key_rsp.add(key_under_kek); gen_key_rsp.add(check_digits);

        //Generate VISA working key (18)
        StreamFormatterContainer gen_visa_key  = new StreamFormatterContainer();
        // The command 18 body holds only the KEK choice, either a T1 table slot or an inline KEK.
        gen_visa_key.add(kek_or_location);

        //Generate VISA working key respones (28)
        StreamFormatterContainer gen_visa_key_rsp = new StreamFormatterContainer();
        // The command 28 response returns the key under the KEK before the key under the MFK, the
        // reverse of gen_key_rsp, and six check digits instead of four.
        gen_visa_key_rsp.add(key_under_kek); gen_visa_key_rsp.add(key_under_mfk); gen_visa_key_rsp.add(check_digits_6);

        // Import key... (13, 19)
        StreamFormatterContainer import_key = new StreamFormatterContainer();
        // This body is shared by commands 13 and 19, so it does not change with the command
        // chosen. The use_command_19_for_kek_import flag is true whenever its system property is
        // defined, whatever its value (even empty), and is fixed once the class loads.
        import_key.add(variant); import_key.add(kek_or_location); import_key.add(key_or_location);

        // Import key responses...
        StreamFormatterContainer import_key_rsp = new StreamFormatterContainer();
        // The response body shared by 23 and 29 is the key under the MFK and four check digits.
        import_key_rsp.add(key_under_mfk); import_key_rsp.add(check_digits);

        // Export key... (11, 1A)
        StreamFormatterContainer export_key = new StreamFormatterContainer();
        // This body is shared by commands 11 and 1A: the variant, the KEK as a T1 slot or inline,
        // and the key as a T2 slot or inline under the MFK.
        export_key.add(variant); export_key.add(kek_or_location); export_key.add(key_mfk_or_location);

        // Export key responses... (21, 2A)
        StreamFormatterContainer export_key_rsp = new StreamFormatterContainer();
        // The export response is the key under the KEK and six check digits, for both 21 and 2A.
        export_key_rsp.add(key_under_kek); export_key_rsp.add(check_digits_6);

        // Comms key decimal table (3624) translations require the location of the comms key...
        StreamFormatterContainer comms_key_location = new StreamFormatterContainer();
        // The comms key location uses T3, the only indicator not used by KEK, key, source or
        // destination locations.
        comms_key_location.add(slot_ind_3); comms_key_location.add(comms_key_loc);

        // A 'T' start selects the T3 location; otherwise a 16-hex-character comms key is read
        // inline. The IBM 3624 and IBM 4731 format data both include it.
        IStreamFormatter comms_key_or_loc           = new StreamFormatterPeek(0,
                                                                              TABLE_LOC_TAG,
                                                                              null,
                                                                              comms_key_location,
                                                                              comms_key,
                                                                              Field.COMMS_KEY_LOCATION,
                                                                              comms_key_location,
                                                                              comms_key);

        // ...which needs to be added to IBM 3624 pin block data.
        StreamFormatterContainer ibm_3624_data = new StreamFormatterContainer();
        ibm_3624_data.add(pad_character); ibm_3624_data.add(pan_digits);
        // The IBM 3624 data is the pad character, the PAN digits and then the comms key or its T3
        // location. In command 31 this sits after the T1 source and T2 destination choices, so all
        // three locations coexist.
        ibm_3624_data.add(comms_key_or_loc);

        // Docutell and Burroughs just need the pad character and the PAN digits included.
        StreamFormatterContainer pad_and_pan = new StreamFormatterContainer();
        // This one container instance serves both format 3 and format 5 in add_data_dict.
        pad_and_pan.add(pad_character); pad_and_pan.add(pan_digits);

        // DUKPT (7) require the PAN digits, the KSN and the algorithm
        StreamFormatterContainer dukpt_data = new StreamFormatterContainer();
        // The algorithm field here accepts any single ANS character, such as the
        // DukptPinTranslationAlgorthm values "1" or "D".
        dukpt_data.add(pan_digits); dukpt_data.add(ksn); dukpt_data.add(algorithm_key_len);

        // IBM 4731 needs the comms key as well as a pad character, the PAN digits and ICV...
        StreamFormatterContainer ibm_4731_data = new StreamFormatterContainer();
        ibm_4731_data.add(pad_character); ibm_4731_data.add(pan_digits);
        // The IBM 4731 data is the pad character, the PAN digits, the comms key choice and a
        // 16-hex ICV, in that order.
        ibm_4731_data.add(comms_key_or_loc); ibm_4731_data.add(icv);


        //Combine optional fields into single StreamFormatterCase

        Hashtable add_data_dict = new Hashtable();
        // The table is keyed on the PIN block format value. Formats 1 and 4 share the pan_digits
        // formatter, and 3 and 5 share pad_and_pan. Changing one of those formatters (for example
        // the 12-digit PAN limit) changes every format and command that uses it.
        add_data_dict.put(PinBlockFormat._1_ANSI,       pan_digits);
        add_data_dict.put(PinBlockFormat._2_IBM_3624,   ibm_3624_data);
        add_data_dict.put(PinBlockFormat._3_DOCUTEL,    pad_and_pan);
        add_data_dict.put(PinBlockFormat._4_IBM_PIN_PAD,pan_digits);
        add_data_dict.put(PinBlockFormat._5_BURROUGHS,  pad_and_pan);
        add_data_dict.put(PinBlockFormat._7_DUKPT,      dukpt_data);
        add_data_dict.put(PinBlockFormat._9_IBM_4731,   ibm_4731_data);

        // The extra data is chosen by the PIN_BLOCK_FORMAT value, so pin_block_format must come
        // earlier in each body than this case, as it does in commands 31, 32 and 37. Values not in
        // the table, such as PinBlockFormat._P_PLUS "P", fall to empty_body and add nothing;
        // format "2", by contrast, adds the pad character, the PAN digits and the comms key or
        // location.
        StreamFormatterCase union_of_add_data    = new StreamFormatterCase(Field.PIN_BLOCK_FORMAT, add_data_dict, empty_body);


        //
        // 31 - Translate PIN ANSI format
        //

        StreamFormatterContainer xlate_pin_ansi = new StreamFormatterContainer();
        // The command 31 body is the format, the source key choice, the destination key choice,
        // the PIN block and then the format-specific data. The format is read first because the
        // trailing case depends on it.
        xlate_pin_ansi.add(pin_block_format);
        xlate_pin_ansi.add(src_key_or_loc);
        xlate_pin_ansi.add(dst_key_or_loc);
        xlate_pin_ansi.add(pin_block);
        xlate_pin_ansi.add(union_of_add_data);


        //Create the IBM sequence number which appears as an option

        IStreamFormatter if_seq_nr                  = new StreamFormatterPeek(0,
                                                                              CONTEXT_TAG,
                                                                              null,
                                                                              null,
                                                                              ibm_seq_nr,
                                                                              Field.IBM_SEQ_NR,
                                                                              ibm_seq_nr,
                                                                              null);

        // The IBM sequence number uses the same two-step optional pattern as the key length: it is
        // absent when '>' or '^' comes next. It ends the 41, 42, 43 and 47 responses.
        IStreamFormatter opt_seq_nr                 = new StreamFormatterPeek(0,
                                                                              EOM_TAG,
                                                                              null,
                                                                              null,
                                                                              if_seq_nr,
                                                                              Field.IBM_SEQ_NR,
                                                                              ibm_seq_nr,
                                                                              null);

    //
    // 33 - Translate PIN.
    //

        StreamFormatterContainer ansi_to_pp = new StreamFormatterContainer();
        // For translate method 13 this holds one pad character and one set of PAN digits.
        ansi_to_pp.add(pad_character); ansi_to_pp.add(pan_digits);

        StreamFormatterContainer pp_to_pp = new StreamFormatterContainer();
        // For translate method 33 this holds source and destination pad characters, stored under
        // separate Src and Dst names.
        pp_to_pp.add(src_pad_char); pp_to_pp.add(dst_pad_char);

        StreamFormatterContainer plus_and_ansi = new StreamFormatterContainer();
        // For translate method 11 this holds source and destination PAN digits, each of up to 12
        // digits.
        plus_and_ansi.add(src_pan_digits); plus_and_ansi.add(dst_pan_digits);

        //Combine optional fields into single StreamFormatterCase

        Hashtable x_data_dict = new Hashtable();
        x_data_dict.put(PinTranslateMethod._11_ANSI_TO_ANSI, plus_and_ansi);
        x_data_dict.put(PinTranslateMethod._13_ANSI_TO_PP, ansi_to_pp);
        x_data_dict.put(PinTranslateMethod._33_PP_TO_PP, pp_to_pp);

        // The data is chosen by the TRANSLATE_METHOD value ("11", "13" or "33"); xlate_method
        // precedes this case in xlate_pin. Unlike union_of_add_data, this case is given null where
        // that one is given empty_body.
        StreamFormatterCase union_of_x_data = new StreamFormatterCase(Field.TRANSLATE_METHOD, x_data_dict, null);

        StreamFormatterContainer xlate_pin = new StreamFormatterContainer();
        // The command 33 body is the method, the source and destination key choices, the PIN block
        // and then the method-specific data.
        xlate_pin.add(xlate_method);
        xlate_pin.add(src_key_or_loc);
        xlate_pin.add(dst_key_or_loc);
        xlate_pin.add(pin_block);
        xlate_pin.add(union_of_x_data);

        StreamFormatterContainer xlate_pin_rsp = new StreamFormatterContainer();
        // This response is shared by 41 and 43: the PIN block, a one-character sanity check and
        // the optional IBM sequence number.
        xlate_pin_rsp.add(pin_block);
        xlate_pin_rsp.add(sanity_check);
        xlate_pin_rsp.add(opt_seq_nr);

    //
    //  335 -  Translate 2x PIN... (NOTE: the 435 response does NOT have a sequence number, even though 43 does)
    //

        StreamFormatterContainer src_ibm_4731_data = new StreamFormatterContainer();
        // The source IBM 4731 data is the pad character, the ICV and an inline comms key only.
        // Unlike ibm_4731_data it has no PAN digits and no T3 location choice.
        src_ibm_4731_data.add(src_pad_char); src_ibm_4731_data.add(src_icv); src_ibm_4731_data.add(src_comms_key);

        StreamFormatterContainer dst_ibm_4731_data = new StreamFormatterContainer();
        dst_ibm_4731_data.add(dst_pad_char); dst_ibm_4731_data.add(dst_icv); dst_ibm_4731_data.add(dst_comms_key);


        Hashtable src_pin_data_dict = new Hashtable();
        // The source data depends on the source format: "1" is a single PAN-digits field, "3" a
        // single pad character, and "9" the three-field 4731 group; other formats have no entry.
        // The destination table below mirrors it with the Dst fields, so both sides of one message
        // keep separate names.
        src_pin_data_dict.put(PinBlockFormat._1_ANSI, src_pan_digits);
        src_pin_data_dict.put(PinBlockFormat._3_DOCUTEL, src_pad_char);
        src_pin_data_dict.put(PinBlockFormat._9_IBM_4731, src_ibm_4731_data);

        Hashtable dst_pin_data_dict = new Hashtable();
        dst_pin_data_dict.put(PinBlockFormat._1_ANSI, dst_pan_digits);
        dst_pin_data_dict.put(PinBlockFormat._3_DOCUTEL, dst_pad_char);
        dst_pin_data_dict.put(PinBlockFormat._9_IBM_4731, dst_ibm_4731_data);


        // The two cases key on SRC_PIN_FORMAT and DST_PIN_FORMAT, both read near the start of
        // xlate_2x_pin, and both are given null for unlisted formats.
        StreamFormatterCase src_pin_data    = new StreamFormatterCase(Field.SRC_PIN_FORMAT, src_pin_data_dict, null);
        StreamFormatterCase dst_pin_data    = new StreamFormatterCase(Field.DST_PIN_FORMAT, dst_pin_data_dict, null);

        // The command 335 body reads both variants and both formats first, then the two key
        // choices and the PIN block, then the source-side data followed by the destination-side
        // data. The formats must be read before the cases that depend on them.
        StreamFormatterContainer xlate_2x_pin = new StreamFormatterContainer();
        xlate_2x_pin.add(src_variant);
        xlate_2x_pin.add(src_pin_format);
        xlate_2x_pin.add(dst_variant);
        xlate_2x_pin.add(dst_pin_format);
        xlate_2x_pin.add(src_key_or_loc);
        xlate_2x_pin.add(dst_key_or_loc);
        xlate_2x_pin.add(pin_block);
        xlate_2x_pin.add(src_pin_data);
        xlate_2x_pin.add(dst_pin_data);

        // The 435 response is the PIN block, the sanity check, the four-hex source and destination
        // key check digits, and then the two comms key checks built with the flag false. No
        // sequence number follows.
        StreamFormatterContainer xlate_2x_pin_rsp = new StreamFormatterContainer();
        xlate_2x_pin_rsp.add(pin_block);
        xlate_2x_pin_rsp.add(sanity_check);
        xlate_2x_pin_rsp.add(src_check_digits);
        xlate_2x_pin_rsp.add(dst_check_digits);
        xlate_2x_pin_rsp.add(src_comms_check);
        xlate_2x_pin_rsp.add(dst_comms_check);

    //
    // 32 - verify PIN.
    //

        StreamFormatterContainer ibm_verify = new StreamFormatterContainer();
        // The IBM 3624 verification data, in order, is the decimalization table (up to 16 digits),
        // the PIN offset, 16 hex characters of validation data, a one-hex-digit validation pad
        // character, a one-hex-digit PIN length and the PVK.
        ibm_verify.add(decimal_table); ibm_verify.add(pin_offset); ibm_verify.add(val_data_16);
        ibm_verify.add(validation_pad_character); ibm_verify.add(pin_length); ibm_verify.add(pvk);

        StreamFormatterContainer visa_verify = new StreamFormatterContainer();
        // The VISA verification data is the two PVK halves, a four-hex PVV, the PVKI and an
        // 11-digit partial PAN.
        visa_verify.add(pvk_left); visa_verify.add(pvk_right); visa_verify.add(pvv);
        visa_verify.add(pvki); visa_verify.add(partial_pan);

        Hashtable verify_dict = new Hashtable();
        verify_dict.put(PinVerificationMethod._2_IBM_3624, ibm_verify);
        verify_dict.put(PinVerificationMethod._3_VISA, visa_verify);

        // The verification data is chosen by PIN_METHOD: "2" reads the IBM 3624 group and "3" the
        // VISA group.
        StreamFormatterCase ibm_or_visa = new StreamFormatterCase(Field.PIN_METHOD, verify_dict, null);

        StreamFormatterContainer verify_pin = new StreamFormatterContainer();
        // The command 32 body reads the method and the format first, because both cases at its end
        // depend on them. The PIN block and the source key choice come in between.
        verify_pin.add(pin_method);
        verify_pin.add(pin_block_format);
        verify_pin.add(pin_block);
        verify_pin.add(src_key_or_loc);
        verify_pin.add(ibm_or_visa);
        verify_pin.add(union_of_add_data);

        // The command 42 response is only the sanity check and the optional IBM sequence number.
        StreamFormatterContainer verify_pin_rsp = new StreamFormatterContainer();
        verify_pin_rsp.add(sanity_check);
        verify_pin_rsp.add(opt_seq_nr);

    //
    // 37 - change PIN
    //
        StreamFormatterContainer change_ibm = new StreamFormatterContainer();
        // The IBM change data differs from ibm_verify only in its fourth field: src_pad_char (an
        // alphanumeric validator) replaces validation_pad_character (a hex validator).
        change_ibm.add(decimal_table); change_ibm.add(pin_offset); change_ibm.add(val_data_16);
        change_ibm.add(src_pad_char); change_ibm.add(pin_length); change_ibm.add(pvk);

        StreamFormatterContainer change_visa = new StreamFormatterContainer();
        change_visa.add(pvk_left); change_visa.add(pvk_right); change_visa.add(pvv);
        change_visa.add(pvki); change_visa.add(partial_pan);

        Hashtable change_dict = new Hashtable();
        change_dict.put(PinVerificationMethod._2_IBM_3624, change_ibm);
        change_dict.put(PinVerificationMethod._3_VISA, change_visa);

        StreamFormatterCase chng_ibm_or_visa = new StreamFormatterCase(Field.PIN_METHOD, change_dict, null);

        // The change-PIN body puts the current PIN block, the source key, the method-specific
        // data, the new PIN block and then the format-specific data, with the method and the
        // format read first.
        StreamFormatterContainer change_pin = new StreamFormatterContainer();
        change_pin.add(pin_method);
        change_pin.add(pin_block_format);
        change_pin.add(pin_block_or_empty);
        change_pin.add(src_key_or_loc);
        change_pin.add(chng_ibm_or_visa);
        change_pin.add(new_pin_block);
        change_pin.add(union_of_add_data);

        //the PIN offset/PVV only follows when the sanity check is 'Y' or 'NO'

        Hashtable sanity_dict = new Hashtable();
        // Both "Y" and "NO" map to the same PIN offset/PVV formatter. Any other sanity value goes
        // to the null given to the case below.
        sanity_dict.put("Y", pin_offset_pvv);
        sanity_dict.put("NO", pin_offset_pvv);

        StreamFormatterCase opt_pin_offset = new StreamFormatterCase(Field.SANITY_CHECK, sanity_dict, null);


        StreamFormatterContainer change_pin_rsp = new StreamFormatterContainer();
        // The sanity check is read before opt_pin_offset because the case keys on its value; the
        // optional sequence number follows.
        change_pin_rsp.add(sanity_check_2);
        change_pin_rsp.add(opt_pin_offset);
        change_pin_rsp.add(opt_seq_nr);

    //
    //  5D - generate CVV...
    //

        StreamFormatterContainer gen_cvv = new StreamFormatterContainer();
        // The command 5D body is the literal "3#", the two KVC halves and 32 hex characters of
        // validation data.
        gen_cvv.add(algorithm_3); gen_cvv.add(kvc_left); gen_cvv.add(kvc_right); gen_cvv.add(val_data_32);

        StreamFormatterContainer gen_cvv_rsp = new StreamFormatterContainer();
        // The CVV response is the CVV followed by the left and right four-hex check digits.
        gen_cvv_rsp.add(cvv); gen_cvv_rsp.add(check_digits_left); gen_cvv_rsp.add(check_digits_right);

    //
    //  5E - verify CVV...
    //

        StreamFormatterContainer verify_cvv = new StreamFormatterContainer();
        // The verify-CVV body is the generate-CVV body plus the CVV to check, sent last.
        verify_cvv.add(algorithm_3); verify_cvv.add(kvc_left); verify_cvv.add(kvc_right); verify_cvv.add(val_data_32); verify_cvv.add(cvv);

        StreamFormatterContainer verify_cvv_rsp = new StreamFormatterContainer();
        // The verify-CVV response replaces the CVV with a one-letter verification result and keeps
        // both check digit fields.
        verify_cvv_rsp.add(is_verified); verify_cvv_rsp.add(check_digits_left); verify_cvv_rsp.add(check_digits_right);

    //
    //  7E - Generate check digits...
    //

        StreamFormatterContainer gen_check_digits = new StreamFormatterContainer();
        // The command 7E body is the check method, the variant and the key as a T2 slot or inline
        // under the MFK.
        gen_check_digits.add(check_method); gen_check_digits.add(variant); gen_check_digits.add(key_mfk_or_location);

        StreamFormatterContainer gen_check_digits_rsp = new StreamFormatterContainer();
        // The response repeats the check method before the six-hex check digits.
        gen_check_digits_rsp.add(check_method);
        gen_check_digits_rsp.add(check_digits_6);


    //
    //  98 - Generate MAC
    //

        Hashtable mac_dict = new Hashtable();
        // With a MAC length of "0" the response carries an initialization vector; for any other
        // length, such as "3", the case falls back to the 19-character mac formatter. mac_length
        // comes before this case in gen_mac_rsp.
        mac_dict.put(MacLength._0_NONE,                   init_vec);

        //returns two different fields based on whether the mac was sent

        StreamFormatterCase mac_or_iv    = new StreamFormatterCase(Field.MAC_LENGTH, mac_dict, mac);


        //Variant is an option

        IStreamFormatter if_variant               = new StreamFormatterPeek(0,
                                                                            CONTEXT_TAG,
                                                                            null,
                                                                            null,
                                                                            variant,
                                                                            Field.VARIANT,
                                                                            variant,
                                                                            null);

        // The variant is optional in the usual two steps: it is absent when '>' or '^' comes next.
        // It closes the command 98 request.
        IStreamFormatter opt_variant              = new StreamFormatterPeek(0,
                                                                            EOM_TAG,
                                                                            null,
                                                                            null,
                                                                            if_variant,
                                                                            Field.VARIANT,
                                                                            if_variant,
                                                                            null);


        //MAC type is an option

        IStreamFormatter if_mac_type               = new StreamFormatterPeek(0,
                                                                            CONTEXT_TAG,
                                                                            null,
                                                                            null,
                                                                            mac_type,
                                                                            Field.MAC_TYPE,
                                                                            mac_type,
                                                                            null);

        // The MAC type is optional only in the response. The request body below uses the plain
        // mac_type field.
        IStreamFormatter opt_mac_type              = new StreamFormatterPeek(0,
                                                                            EOM_TAG,
                                                                            null,
                                                                            null,
                                                                            if_mac_type,
                                                                            Field.MAC_TYPE,
                                                                            if_mac_type,
                                                                            null);


        // In the command 98 body only the variant is optional. MAC type and init vector are plain
        // fields, so they must still appear as (possibly empty) '#'-terminated fields. The data
        // type and length precede the data of up to MAX_MAC_DATA_LENGTH.
        StreamFormatterContainer gen_mac = new StreamFormatterContainer();
        gen_mac.add(kwa);
        gen_mac.add(mac_length);
        gen_mac.add(mac_type);
        gen_mac.add(init_vec);
        gen_mac.add(data_type);
        gen_mac.add(data_length);
        gen_mac.add(data);
        gen_mac.add(opt_variant);



        StreamFormatterContainer gen_mac_rsp = new StreamFormatterContainer();
        // The response reads the MAC length first, then the MAC or init vector chosen from it,
        // then the check digits and the optional MAC type.
        gen_mac_rsp.add(mac_length);
        gen_mac_rsp.add(mac_or_iv);
        gen_mac_rsp.add(check_digits);
        gen_mac_rsp.add(opt_mac_type); // Return MAC type for Command 98_GENERATE_MAC

    //
    // 00 - Echo
    //

        IStreamFormatter if_message                = new StreamFormatterPeek(0,
                                                                             CONTEXT_TAG,
                                                                             null,
                                                                             null,
                                                                             message,
                                                                             Field.MESSAGE,
                                                                             message,
                                                                             null);

        // The echo message is optional in the two-step pattern: it is absent when '>' or '^' comes
        // next.
        IStreamFormatter opt_message               = new StreamFormatterPeek(0,
                                                                             EOM_TAG,
                                                                             null,
                                                                             null,
                                                                             if_message,
                                                                             Field.MESSAGE,
                                                                             if_message,
                                                                             null);


        StreamFormatterContainer err_detail_msg    = new StreamFormatterContainer();
        // An error detail can be followed by an optional message, so one error response may carry
        // both.
        err_detail_msg.add(err_detail); err_detail_msg.add(opt_message);



        IStreamFormatter if_err_detail             = new StreamFormatterPeek(0,
                                                                             CONTEXT_TAG,
                                                                             null,
                                                                             null,
                                                                             err_detail_msg,
                                                                             Field.ERROR_DETAIL,
                                                                             err_detail_msg,
                                                                             null);

        // This outer wrapper lets an echo response end straight after the revision when no error
        // detail is present.
        IStreamFormatter opt_err_detail            = new StreamFormatterPeek(0,
                                                                             EOM_TAG,
                                                                             null,
                                                                             null,
                                                                             if_err_detail,
                                                                             Field.ERROR_DETAIL,
                                                                             if_err_detail,
                                                                             null);




        StreamFormatterContainer echo      = new StreamFormatterContainer();
        // In the request the echo message is a plain, required field.
        echo.add(message);




        Hashtable error_dict = new Hashtable();
        // Only error type "00" has an entry; every other type takes the fallback opt_err_detail.
        error_dict.put(ErrorCode._00_TEST_RESPONSE,  opt_message);

        //always returns an error type. If error type is 00 an optional message follows,
        //otherwise an optional error detail

        StreamFormatterCase opt_msg_or_err_detail   = new StreamFormatterCase(Field.ERROR_TYPE, error_dict, opt_err_detail);

        StreamFormatterContainer echo_rsp = new StreamFormatterContainer();
        // The echo response reads the type, field number and revision, then chooses by type. For
        // example, "00" may be followed by a message, while "07" may be followed by a detail and
        // then a message.
        echo_rsp.add(error_type);
        echo_rsp.add(error_field_nr);
        echo_rsp.add(revision);
        echo_rsp.add(opt_msg_or_err_detail);





    //
    // 100 and 101 - Configure commands/option
    //

        StreamFormatterContainer status    = new StreamFormatterContainer();
        // The status body is one free-form parameter. Commands 101 and 9A both use it.
        status.add(parameter);



        StreamFormatterContainer config_cmd = new StreamFormatterContainer();
        // The command 100 body is the encrypted data followed by a MAC of up to nine ANS
        // characters.
        config_cmd.add(encr_data); config_cmd.add(cmd_mac);

    //
    // General response for commands 200/201 (configure commands/option)
    //

        StreamFormatterContainer response = new StreamFormatterContainer();
        // Responses 200 and 201 both carry one alphabetic result.
        response.add(result);

    // ----------------------------------
    // Define DICTIONARY of command bodies
    // ----------------------------------



        StreamFormatterRepeat generic_body   = new StreamFormatterRepeat(Field.PARAMETER, 100, Msg.END_DELIMITER, parameter, false);

        //
        // Generic format definition.
        //
        StreamFormatterContainer atalla_msg = new StreamFormatterContainer();
        // The generic format has the same start, command code, context and end as the
        // command-specific ones. Its middle is generic_body, built from the parameter field, the
        // count 100 and the end delimiter, so fields are not named per command. The no-argument
        // constructor uses this format.
        atalla_msg.add(som);
        atalla_msg.add(cmd_code);
        atalla_msg.add(generic_body);
        atalla_msg.add(opt_context);
        atalla_msg.add(eom);


        Hashtable req_body_dict = new Hashtable();
        // Request bodies are keyed by command code. Some bodies serve two codes (import_key for 13
        // and 19, export_key for 11 and 1A, status for 101 and 9A). Code 1101 maps to an empty
        // container, so it has no body at all. Code 1214 has a constant but no entry, so it takes
        // generic_body.
        req_body_dict.put(Command._00_ECHO,                              echo);
        req_body_dict.put(Command._10_GENERATE_WORKING_KEY,              gen_working_key);
        req_body_dict.put(Command._100_CONFIGURE_COMMANDS,               config_cmd);
        req_body_dict.put(Command._101_CONFIGURE_OPTION,                 status);
        req_body_dict.put(Command._11_TRANSLATE_ATALLA_KEY_EXPORT,       export_key);
        req_body_dict.put(Command._11D_GENERATE_MAC_OR_DATA_ENC_KEY,     gen_pek_key);
        req_body_dict.put(Command._13_TRANSLATE_ATALLA_KEY_IMPORT,       import_key);
        req_body_dict.put(Command._18_GENERATE_VISA_WORKING_KEY,         gen_visa_key);
        req_body_dict.put(Command._19_TRANSLATE_WORKING_KEY_IMPORT,      import_key);
        req_body_dict.put(Command._1A_TRANSLATE_WORKING_KEY_EXPORT,      export_key);
        req_body_dict.put(Command._31_TRANSLATE_PIN_ANSI,                xlate_pin_ansi);
        req_body_dict.put(Command._32_VERIFY_PIN,                        verify_pin);
        req_body_dict.put(Command._33_TRANSLATE_PIN,                     xlate_pin);
        req_body_dict.put(Command._335_TRANSLATE_PIN,                    xlate_2x_pin);
        req_body_dict.put(Command._37_PIN_CHANGE,                        change_pin);
        req_body_dict.put(Command._5D_GENERATE_CVV,                      gen_cvv);
        req_body_dict.put(Command._5E_VERIFY_CVV,                        verify_cvv);
        req_body_dict.put(Command._7E_GENERATE_CHECK_DIGITS,             gen_check_digits);
        req_body_dict.put(Command._98_GENERATE_MAC,                      gen_mac);
        req_body_dict.put(Command._9A_STATUS,                            status);
        req_body_dict.put(Command._1101_GET_VERSION,                     new StreamFormatterContainer());

        //not implemented yet: 1214 - Get Serial Number


        StreamFormatterCase union_of_req_bodies = new StreamFormatterCase(Field.COMMAND, req_body_dict, generic_body);

        // The command code is read before the case because the case keys on Field.COMMAND. The
        // optional context and the end tag follow whichever body was chosen.
        StreamFormatterContainer atalla_req = new StreamFormatterContainer();
        atalla_req.add(som);
        atalla_req.add(cmd_code);
        atalla_req.add(union_of_req_bodies);
        atalla_req.add(opt_context);
        atalla_req.add(eom);



        Hashtable rsp_body_dict = new Hashtable();
        // Response bodies are keyed by response code. Several are shared (gen_key_rsp for 20 and
        // 21D, response for 200 and 201, xlate_pin_rsp for 41 and 43). AA and any unlisted code
        // take generic_body.
        rsp_body_dict.put(RspCommand._00_ECHO,                              echo_rsp);
        rsp_body_dict.put(RspCommand._20_GENERATE_WORKING_KEY,              gen_key_rsp);
        rsp_body_dict.put(RspCommand._200_CONFIGURE_COMMANDS,               response);
        rsp_body_dict.put(RspCommand._201_CONFIGURE_OPTION,                 response);
        rsp_body_dict.put(RspCommand._21_TRANSLATE_ATALLA_KEY_EXPORT,       export_key_rsp);
        rsp_body_dict.put(RspCommand._21D_GENERATE_MAC_OR_DATA_ENC_KEY,     gen_key_rsp);
        rsp_body_dict.put(RspCommand._23_TRANSLATE_ATALLA_KEY_IMPORT,       import_key_rsp);
        rsp_body_dict.put(RspCommand._28_GENERATE_VISA_WORKING_KEY,         gen_visa_key_rsp);
        rsp_body_dict.put(RspCommand._29_TRANSLATE_WORKING_KEY_IMPORT,      import_key_rsp);
        rsp_body_dict.put(RspCommand._2A_TRANSLATE_WORKING_KEY_EXPORT,      export_key_rsp);
        rsp_body_dict.put(RspCommand._41_TRANSLATE_PIN_ANSI,                xlate_pin_rsp);
        rsp_body_dict.put(RspCommand._42_VERIFY_PIN,                        verify_pin_rsp);
        rsp_body_dict.put(RspCommand._43_TRANSLATE_PIN,                     xlate_pin_rsp);
        rsp_body_dict.put(RspCommand._435_TRANSLATE_PIN,                    xlate_2x_pin_rsp);
        rsp_body_dict.put(RspCommand._47_PIN_CHANGE,                        change_pin_rsp);
        rsp_body_dict.put(RspCommand._6D_GENERATE_CVV,                      gen_cvv_rsp);
        rsp_body_dict.put(RspCommand._6E_VERIFY_CVV,                        verify_cvv_rsp);
        rsp_body_dict.put(RspCommand._8E_GENERATE_CHECK_DIGITS,             gen_check_digits_rsp);
        rsp_body_dict.put(RspCommand._A8_GENERATE_MAC,                      gen_mac_rsp);


        StreamFormatterCase union_of_rsp_bodies = new StreamFormatterCase(Field.COMMAND, rsp_body_dict, generic_body);

        // The response format has the same frame as the request format; only the body table
        // differs.
        StreamFormatterContainer atalla_rsp = new StreamFormatterContainer();
        atalla_rsp.add(som);
        atalla_rsp.add(cmd_code);
        atalla_rsp.add(union_of_rsp_bodies);
        atalla_rsp.add(opt_context);
        atalla_rsp.add(eom);


        // Init the protocol!
        atalla_request  = atalla_req;
        // Only these assignments expose the composed trees. Every local formatter above is
        // reachable afterwards only through atalla_request, atalla_response and atalla_generic,
        // and the first two are public and not final.
        atalla_response = atalla_rsp;
        atalla_generic  = atalla_msg;

        // Detail codes are stored without leading zeros, such as "202" rather than "0202".
        // getDetailDescription strips leading zeros from its input before the lookup, so both
        // forms reach the same entry.
        detail_descr.put("1",    "Invalid command string length.");
        detail_descr.put("2",    "Invalid command length.");
        detail_descr.put("3",    "Invalid parameter length.");
        detail_descr.put("4",    "Passcode length not matched with user data.");
        detail_descr.put("5",    "Non empty field - conflicts with other fields.");
        detail_descr.put("101",  "Invalid command string format.");
        detail_descr.put("102",  "Invalid character.");
        detail_descr.put("201",  "Invalid command.");
        detail_descr.put("202",  "Invalid parameter value.");
        detail_descr.put("203",  "Command not implemented.");
        detail_descr.put("204",  "Invalid continue command (5B).");
        detail_descr.put("205",  "Invalid part/length for loading keys from the key loading module.");
        detail_descr.put("206",  "Invalid restriction setting.");
        detail_descr.put("207",  "Invalid table type specified for loading a key.");
        detail_descr.put("208",  "Invalid parent key.");
        detail_descr.put("209",  "Invalid key length specified.");
        detail_descr.put("210",  "Invalid key name specified.");
        detail_descr.put("211",  "Invalid ANSI-formatted message authentication code.");
        detail_descr.put("214",  "Invalid key serial number, if new one is the same as the current one.");
        detail_descr.put("215",  "Invalid checksum on string.");
        detail_descr.put("216",  "Value in field is not same as other field.");
        detail_descr.put("301",  "Too many fields.");
        detail_descr.put("302",  "Too few response fields.");
        detail_descr.put("303",  "Too few fields.");
        detail_descr.put("304",  "Initialization vector is missing.");
        detail_descr.put("305",  "Wrong combination of keys.");
        detail_descr.put("306",  "Invalid number of parameters.");
        detail_descr.put("501",  "Key table entry in use.");
        detail_descr.put("502",  "Key table full.");
        detail_descr.put("503",  "MFK is not valid.");
        detail_descr.put("504",  "KEK is not valid.");
        detail_descr.put("505",  "MFK already exists.");
        detail_descr.put("506",  "KEK already exists.");
        detail_descr.put("507",  "Error during key loading process.");
        detail_descr.put("508",  "KEK check digits do not match expected check digits.");
        detail_descr.put("509",  "Key did not have odd parity.");
        detail_descr.put("510",  "Specified variant cannot be used.");
        detail_descr.put("511",  "KD1 or KD2 check digits do not match expected check digits.");
        detail_descr.put("512",  "Wrong entry of single length key.");
        detail_descr.put("601",  "Non-existent module key entry.");
        detail_descr.put("602",  "Non-existent MFK.");
        detail_descr.put("603",  "Non-existent KEK.");
        detail_descr.put("604",  "Non-existent Pending MFK.");
        detail_descr.put("605",  "Incorrect entry of double-length key slots.");
        detail_descr.put("606",  "Pending MFK name is the same as the current MFK\u2019s name.");
        detail_descr.put("607",  "Security violation (Changing a MFK from double to single length or encrypting a double-length key using a single-length MFK).");
        detail_descr.put("608",  "Non-existent configuration key.");
        detail_descr.put("611",  "MFK name in command does not match the current or retired name in the security processor.");
        detail_descr.put("612",  "MFK name in command does not match the MFK name in the security processor.");
        detail_descr.put("613",  "Pending MFK name in command does not match the pending MFK name in the security processor.");
        detail_descr.put("706",  "Hardware error.");
        detail_descr.put("707",  "Fatal error.");
        detail_descr.put("708",  "Internal routines returned unsuccessfully.");
        detail_descr.put("712",  "Wrong mode.");
        detail_descr.put("901",  "Expecting a single length key and received a double length key.");
        detail_descr.put("902",  "Expecting a double length key and received a single length key.");
        detail_descr.put("903",  "The double length key is really a replicated single length key.");
        detail_descr.put("2000", "The Serial number is already set, it cannot be modified.");
        detail_descr.put("2100", "The Serial Number is not loaded.");
        detail_descr.put("2200", "Non-existent command item in the configuration string.");
        detail_descr.put("2300", "Invalid command item format.");
        detail_descr.put("2301", "Command 105 hasn\u2019t been received yet. Command 105 must precede command 108.");
        detail_descr.put("2400", "The input HASH in command 109 does not match the stored HASH from command 108.");
        detail_descr.put("2500", "The acknowledgment text is incorrect or missing.");
        detail_descr.put("2600", "Conflicting duplication of a configuration parameter.");
        detail_descr.put("2700", "There is no stored hash, i.e. command 109 was received before command 108.");
        detail_descr.put("2800", "Configuration text exceed maximum length.");
        detail_descr.put("2900", "Unable to allocate memory.");
        detail_descr.put("7300", "Variant of the key in table incorrect.");
        detail_descr.put("7301", "The variant for a decimalization table is incorrect.");


    }

    /**
     * The message is built on the generic format, with MAX_REQ_SIZE read at construction time, so
     * a changed value affects later messages. The body then parses as a run of '#'-separated
     * parameters rather than named command fields.
     */
    public AtallaMsg() {

        // Call superclass constructor with maximum request size.
        super(MAX_REQ_SIZE, atalla_generic);
    }

    /**
     * Construct an ATALLA message with the specified maximum capacity
     *
     * @param max_size the maximum message size
     * @param stream the message format
     */
    public AtallaMsg(int max_size, IStreamFormatter stream) {
        // The caller picks both the capacity and the format tree, such as atalla_request or
        // atalla_response.
        super(max_size, stream);
    }

    /**
     * Return the "echo" data belonging to an incoming request.
     *
     * @return the echo data, or null if none was set
     */
    public byte[] getEchoData() {
        // This returns the stored array itself, so changes the caller makes are visible through
        // the message. The result is null until setEchoData is called.
        return echo_data;
    }

    /**
     * Set the echo data for subsequent inclusion in the response
     *
     * @param echo_data
     */
    public void setEchoData(byte[] echo_data) {
        // The caller's array is kept without a copy, and passing null clears it. Nothing else in
        // the class reads or writes this field.
        this.echo_data = echo_data;
    }


    /**
     * Returns the command code for this message.
     *
     * @return The command string, or "??" if it is not available.
     */
    public String getCommand() {
        // Any Throwable from getField, as well as a null value, becomes "??", so callers never
        // receive null.
        String cmd = null;
        try {
            cmd = getField(Field.COMMAND);
        } catch (Throwable x) {}
        if (cmd == null)
            cmd = "??";
        return cmd;
    }





    //
    // Testbed
    //
    public static void main(String[] args) {
        try {
            AtallaMsg msg = new AtallaMsg();
            // The testbed prints the format tree and a hex dump, then parses a sample command 32
            // string with the generic format. The result therefore holds parameters rather than
            // named verify-PIN fields.
            System.out.println(msg.describeStructure());
            String msg_str="<32#2#1#0558007D2156C394#47F102C2D4DE29C4#" +
                           "8351296477461538#6694537#33333333#D#7#" +
                           "BB793110FD6D9BB4#000033311111#>";
            byte[] the_data  = Convert.getData(msg_str);
            System.out.println(Convert.fromDataToStringHexDump(the_data, ""));
            msg.fromMsg(the_data);
            System.out.println(msg);
        }
        catch(Exception e) {
           e.printStackTrace();
        }
    }


    /**
    * Group of command enumerations.
    */
    public static class Command {


        /**
         * These codes are the keys of req_body_dict and are compared with the COMMAND field value.
         */
        public static final String _00_ECHO                                  = "00";
        public static final String _10_GENERATE_WORKING_KEY                  = "10";
        public static final String _100_CONFIGURE_COMMANDS                   = "100";
        public static final String _101_CONFIGURE_OPTION                     = "101";
        public static final String _11_TRANSLATE_ATALLA_KEY_EXPORT           = "11";
        public static final String _11D_GENERATE_MAC_OR_DATA_ENC_KEY         = "11D";
        public static final String _1101_GET_VERSION                         = "1101";
        /**
         * Code 1214 has no entry in the request table, so its body parses with generic_body.
         */
        public static final String _1214_GET_SERIAL_NR                       = "1214";
        public static final String _13_TRANSLATE_ATALLA_KEY_IMPORT           = "13";
        public static final String _18_GENERATE_VISA_WORKING_KEY             = "18";
        public static final String _19_TRANSLATE_WORKING_KEY_IMPORT          = "19";
        public static final String _1A_TRANSLATE_WORKING_KEY_EXPORT          = "1A";
        public static final String _31_TRANSLATE_PIN_ANSI                    = "31";
        public static final String _32_VERIFY_PIN                            = "32";
        public static final String _33_TRANSLATE_PIN                         = "33";
        public static final String _335_TRANSLATE_PIN                        = "335";
        public static final String _37_PIN_CHANGE                            = "37";
        public static final String _5D_GENERATE_CVV                          = "5D";
        public static final String _5E_VERIFY_CVV                            = "5E";
        public static final String _7E_GENERATE_CHECK_DIGITS                 = "7E";
        public static final String _98_GENERATE_MAC                          = "98";
        public static final String _9A_STATUS                                = "9A";


        /** Returns the command code of the response for the specified request command. */
        public static String getRspCommand(String command) {
            // "00" maps to itself. For any other code the first character is read as a hex digit
            // and incremented: "32" becomes "42", "1A" becomes "2A" and "335" becomes "435". A
            // first character that is not a hex digit throws NumberFormatException, and null
            // throws NullPointerException at substring.
            if ("00".equals(command)) return "00";
            int first_char = Integer.parseInt(command.substring(0, 1), 16);
            // Only the first character changes; the rest of the code is copied. With a first digit
            // of 9 the sum is 10, so the result depends on how Convert.toStringHex renders 10.
            return Convert.toStringHex(first_char + 1) + command.substring(1);
        }
    }


    /**
    * Group of Response command enumerations.
    */
    public static class RspCommand {

        /**
         * These codes are the keys of rsp_body_dict. AA has no entry, so that response parses with
         * generic_body.
         */
        public static final String _00_ECHO                                  = "00";
        public static final String _20_GENERATE_WORKING_KEY                  = "20";
        public static final String _200_CONFIGURE_COMMANDS                   = "200";
        public static final String _201_CONFIGURE_OPTION                     = "201";
        public static final String _21_TRANSLATE_ATALLA_KEY_EXPORT           = "21";
        public static final String _21D_GENERATE_MAC_OR_DATA_ENC_KEY         = "21D";
        public static final String _23_TRANSLATE_ATALLA_KEY_IMPORT           = "23";
        public static final String _28_GENERATE_VISA_WORKING_KEY             = "28";
        public static final String _29_TRANSLATE_WORKING_KEY_IMPORT          = "29";
        public static final String _2A_TRANSLATE_WORKING_KEY_EXPORT          = "2A";
        public static final String _41_TRANSLATE_PIN_ANSI                    = "41";
        public static final String _42_VERIFY_PIN                            = "42";
        public static final String _43_TRANSLATE_PIN                         = "43";
        public static final String _435_TRANSLATE_PIN                        = "435";
        public static final String _47_PIN_CHANGE                            = "47";
        public static final String _6D_GENERATE_CVV                          = "6D";
        public static final String _6E_VERIFY_CVV                            = "6E";
        public static final String _8E_GENERATE_CHECK_DIGITS                 = "8E";
        public static final String _A8_GENERATE_MAC                          = "A8";
        public static final String _AA_STATUS                                = "AA";

    }

    /**
    * Group of field enumerations.
    */
    public static class Field {

        // Messaging fields

        public static final String COMMAND              = "Command";
        /**
         * Field names are the labels values are stored under. The delimiters are named by their
         * own text, and the other labels are readable text.
         */
        public static final String SOM                  = "<";
        public static final String EOM                  = ">";
        public static final String CTX                  = "^";
        public static final String CONTEXT              = "Context";

        public static final String RESERVED             = "Reserved";
        public static final String REVISION             = "Revision";
        public static final String PARAMETER            = "Parameter";

        /**
         * The three slot indicators are separate names for the same "T" literal, so one body can
         * hold the source, destination and comms key locations together.
         */
        public static final String SLOT_IND_1           = "T1";
        public static final String SLOT_IND_2           = "T2";
        public static final String SLOT_IND_3           = "T3";

        /**
         * These names are the error fields of the echo response; the echo response case keys on
         * ERROR_TYPE.
         */
        public static final String ERROR_TYPE           = "Error type";
        public static final String ERROR_FIELD_NR       = "Error field nr";
        public static final String ERROR_DETAIL         = "Error detail";


        public static final String KEY_UNDER_MFK        = "Key under MFK";


        public static final String MESSAGE              = "Message";

        public static final String ALGORITHM            = "Algorithm";
        /**
         * Both the four- and six-character check digit formatters use this one name.
         */
        public static final String CHECK_DIGITS         = "Check digits";
        public static final String CHECK_DIGITS_LEFT    = "Check digits L";
        public static final String CHECK_DIGITS_RIGHT   = "Check digits R";
        public static final String CHECK_METHOD         = "Check method";
        public static final String CVV                  = "CVV";
        public static final String IS_VERIFIED          = "Verified?";

        public static final String DECIMAL_TABLE        = "Decimal tbl";
        public static final String DATA                 = "Data to MAC";
        public static final String DATA_LENGTH          = "Data length";
        public static final String DATA_TYPE            = "Data type";

        public static final String ENCR_DATA            = "Encrypted data";
        public static final String INITIAL_VECTOR       = "Init vector";
        public static final String IBM_SEQ_NR           = "IBM seq nr";
        public static final String KSN                  = "Key serial nr";
        public static final String KVC_LEFT             = "KVC left";
        public static final String KVC_RIGHT            = "KVC right";
        /**
         * The nine-character configuration MAC and the 19-character generated MAC share this name.
         */
        public static final String MAC                  = "MAC";
        public static final String MAC_LENGTH           = "MAC length";
        public static final String MAC_TYPE             = "MAC type";
        public static final String NEW_PIN_BLOCK        = "New PIN block";
        public static final String PIN_BLOCK            = "PIN block";
        public static final String PIN_BLOCK_FORMAT     = "PIN block format";
        public static final String PIN_LENGTH           = "PIN length";
        public static final String PIN_METHOD           = "PIN method";
        public static final String PIN_OFFSET           = "PIN offset";
        public static final String PIN_OFFSET_PVV       = "PIN offset/PVV";
        public static final String PVK                  = "PVK";
        public static final String PVKI                 = "PVKI";
        public static final String PVK_LEFT             = "PVK left";
        public static final String PVK_RIGHT            = "PVK right";
        public static final String PVV                  = "PVV";
        public static final String RESULT               = "Result";
        /**
         * The one- and two-character sanity check formatters share this name, and the change-PIN
         * response case keys on it.
         */
        public static final String SANITY_CHECK         = "Sanity check";
        public static final String TRANSLATE_METHOD     = "Translate method";

        public static final String KEY_LENGTH           = "Key length";

        public static final String KEY_UNDER_KEK        = "Key under KEK";

        public static final String KEK_VARIANT          = "KEK variant";
        public static final String KEY_LOCATION         = "Key location";
        public static final String SRC_LOCATION         = "Src location";
        public static final String DST_LOCATION         = "Dst location";
        public static final String COMMS_KEY_LOCATION   = "Comms key location";
        public static final String DST_COMMS_CHECK      = "Dst comms key check";
        public static final String SRC_COMMS_CHECK      = "Src comms key check";

        public static final String KWP_VARIANT          = "KWP variant";
        public static final String KEK                  = "KEK";
        public static final String KEK_LOCATION         = "KEK location";


        public static final String ICV                  = "ICV";
        public static final String KWA                  = "MAC key";
        public static final String PARTIAL_PAN          = "Partial PAN";
        public static final String VALIDATION_DATA      = "Validation data";
        public static final String VALIDATION_PAD_CHARACTER = "Validation pad character";
        public static final String VARIANT              = "Variant";

        public static final String SRC_PIN_FORMAT       = "Src PIN format";
        public static final String SRC_PAN_DIGITS       = "Src PAN digits";
        public static final String SRC_KEY_CHECK_DIGITS = "Src key check digits";
        public static final String SRC_VARIANT          = "Src variant";
        public static final String DST_PIN_FORMAT       = "Dst PIN format";
        public static final String DST_PAN_DIGITS       = "Dst PAN digits";
        public static final String DST_KEY_CHECK_DIGITS = "Dst key check digits";
        public static final String DST_VARIANT          = "Dst variant";

        public static final String SRC_ICV              = "Src ICV";
        public static final String DST_ICV              = "Dst ICV";
        public static final String SRC_COMMS_KEY        = "Src comms key";
        public static final String DST_COMMS_KEY        = "Dst comms key";
        public static final String SRC_KEY              = "Src key";
        public static final String DST_KEY              = "Dst key";
        public static final String SRC_PAD_CHAR         = "Src pad char";
        public static final String DST_PAD_CHAR         = "Dst pad char";

        public static final String PAD_CHARACTER        = "Pad character";
        public static final String COMMS_KEY            = "Comms key";
        public static final String PAN_DIGITS           = "PAN digits";


    }






    /**
    * Group of Key Length enumerations.
    */
    public static class KeyLength {

        /** Key length enumeration - Single length */
        public static final String SINGLE               = "S";
        /** Key length enumeration - Double length */
        public static final String DOUBLE               = "D";

    }


    /**
    * Group message delimeters
    */

    public static class Msg {
        /**
         * Every variable field ends with FLD_DELIMITER, and the frame starts with START_DELIMITER
         * and ends with END_DELIMITER.
         */
        public static final char START_DELIMITER  = '<';
        public static final char FLD_DELIMITER    = '#';
        public static final char END_DELIMITER    = '>';
        public static final char CONTEXT_START    = '^';
        /**
         * 'T' is the tag every key-or-location peek tests, and the literal of each slot indicator
         * field.
         */
        public static final char TABLE_INDICATOR  = 'T';
    }

    /**
    * Group of commonly used message sequences
    */

    public static class MsgSequence {
        /**
         * This is a field delimiter followed by the context start, which is what separates the
         * last body field from a trailing context.
         */
        public static final String CONTEXT_TAG_START_SEQUENCE =
                                          new String(new char[] { Msg.FLD_DELIMITER, Msg.CONTEXT_START });
        /**
         * This is a field delimiter followed by the end tag, which is what closes a message when
         * no context is present.
         */
        public static final String CONTEXT_TAG_END_SEQUENCE   =
                                          new String(new char[] { Msg.FLD_DELIMITER, Msg.END_DELIMITER });
    }


    /**
    * Group of PIN block formats
    */
    public static class PinBlockFormat {
        /**
         * These values key add_data_dict and the source and destination tables of command 335. "P"
         * has no entry in either, so it adds no format data in command 31, 32 or 37.
         */
        public static final String _1_ANSI              = "1";      // ANSI PIN Block Format 0
        public static final String _2_IBM_3624          = "2";      // IBM 3624 PIN Block Format
        public static final String _3_DOCUTEL           = "3";      // Docutel PIN Block Format
        public static final String _4_IBM_PIN_PAD       = "4";      // IBM PIN Pad PIN Block Format
        public static final String _5_BURROUGHS         = "5";      // Burroughs PIN Block Format
        public static final String _7_DUKPT             = "7";      // DUKPT PIN Block Format
        public static final String _9_IBM_4731          = "9";      // IBM 4731 PIN Block Format
        public static final String _P_PLUS              = "P";      // PLUS PIN Block Format
    }

    /**
    * Group of Pin Verification Methods for ATALLA_VERIFY_PIN
    */
    public static class PinVerificationMethod {
        /**
         * These values key the verify and change tables: "2" selects the IBM 3624 group and "3"
         * the VISA group.
         */
        public static final String _2_IBM_3624          = "2";
        public static final String _3_VISA              = "3";
    }

    /**
    * Group of Pin Translation methods for ATALLA_TRANSLTE_PIN
    */
    public static class PinTranslateMethod {
        /**
         * These values key x_data_dict in command 33.
         */
        public static final String _11_ANSI_TO_ANSI     = "11";
        public static final String _13_ANSI_TO_PP       = "13";  // (Plus)
        public static final String _33_PP_TO_PP         = "33"; // (Plus)
    }


    /** Group of DUKPT PIN translation algorthms */
    public static class DukptPinTranslationAlgorthm {

        /** Single DES */
        public static final String _1_SINGLE = "1";

        /** Double DES */
        public static final String _D_DOUBLE = "D";

    }


    /**
    * Group of Variants
    */
    public static class Variant {

        /** Working Key (Key Encrypting Key) or configuration table */
        public static final String _0_KEK_OR_CONFIG_TBL            = "0";

        /** Global KWP Key */
        public static final String _1_KWP                          = "1";

        /** Data or comms key */
        public static final String _2_DATA_OR_COMMS_KEY            = "2";

        /** Global MAC Key or CVV */
        public static final String _3_MAC_OR_CVV                   = "3";

        /** Global VISA PIN Verif Key */
        public static final String _4_KVP                          = "4";

        /** Global KEK for ATM */
        public static final String _5_ATM_KEK                      = "5";

        /** Initialization Vector Seed or conversion table */
        public static final String _6_IV_OR_CONV_TBL               = "6";

        /** Derivation Key */
        public static final String _8_DERIVATION_KEY               = "8";

        /** VSVC Master Key (CVV) */
        public static final String _9_VSVC_MASTER                  = "9";


        //
        // The following two companion commands use variant in the 98/99 commands (where 98 = Generate MAC, 99 = Verify MAC).
        //
        public static final String _18_GENERATE_MAC                = "18";
        public static final String _19_VERIFY_MAC                  = "19";


    }


    /**
    * Group of Allowed MAC Lengths
    */
    public static class MacLength {

        /**
         * Only "0" is a key in mac_dict; every other length makes the response read a MAC instead
         * of an init vector.
         */
        public static final String _0_NONE      = "0";
        public static final String _1_32_BITS   = "1";
        public static final String _2_48_BITS   = "2";
        public static final String _3_64_BITS   = "3";

    }

    /**
    * Mac Data Type Methods for ATALLA_GENERATE_MAC
    */
    public static class MacDataType  {

        public static final String _U_HEX_ASCII             = "U";  //  Unpacked Hex ASCII Data Type (Hex to ASCII conversion)
        public static final String _B_BINARY                = "B";  //  Binary Data Type (no conversion)

    }


    /**
    * Mac Types for ATALLA_GENERATE_MAC
    */
    public static class MacType  {

        public static final String __SINGLE_DES_CBC             = "";   //  SingleDESCBC
        public static final String _1_SINGLE_DES_CBC            = "1";  //  SingleDESCBC
        public static final String _2_SINGLE_DES_CBC            = "2";  //  SingleDESCBC
        public static final String _3_SINGLE_DES_CBC            = "3";  //  SingleDESCBC
        public static final String _4_SINGLE_DES_CBC            = "4";  //  SingleDESCBC
        public static final String _5_SINGLE_DES_CBC            = "5";  //  SingleDESCBC
        public static final String _6_TRIPLE_DES_CBC            = "6";  //  TripleDESCBC
        public static final String _7_TRIPLE_DES_ON_FINAL_CBC   = "7";  //  TripleDESonFinalCBC

    }


    /**
     * Error code enumerations.
     */
    public static class ErrorCode {
        /**
         * Only "00" has an entry in error_dict, where it selects the optional message instead of
         * the optional error detail.
         */
        public static final String _00_TEST_RESPONSE               = "00";
        public static final String _01_LENGTH_OUT_OF_RANGE         = "01";
        public static final String _02_INVALID_CHARACTER           = "02";
        public static final String _03_VALUE_OUT_OF_RANGE          = "03";
        public static final String _04_INVALID_NUMBER_OF_PARAMETERS= "04";
        public static final String _05_PARITY_ERROR                = "05";
        public static final String _06_KEY_USAGE_ERROR             = "06";
        public static final String _07_NON_EXISTENT_KEY            = "07";
        public static final String _08_EXECUTION_ERROR             = "08";
        public static final String _10_KEY_LENGTH_ERROR            = "10";
        public static final String _20_CANNOT_MODIFY_SERIAL_NR     = "20";
        public static final String _21_SERIAL_NR_NOT_SET           = "21";
        public static final String _22_NON_EXISTENT_CMD_OR_OPTION  = "22";
        public static final String _23_INVALID_CMD_OR_OPTION       = "23";
        public static final String _24_INCORRECT_CHALLENGE         = "24";
        public static final String _25_INCORRECT_ACKNOWLEDGEMENT   = "25";
        public static final String _26_DUPLICATE_CMD_OR_OPTION     = "26";
        public static final String _27_NO_CHALLENGE_TO_VERIFY      = "27";
        public static final String _28_CONFIG_TEXT_EXCEEDS_MAX_LEN = "28";
        public static final String _29_CANNOT_ALLOCATE_MEMORY      = "29";
        public static final String _73_VARIANT_MISMATCH            = "73";
        public static final String _98_CAPACITY_ERROR              = "98";
        public static final String _99_TIMEOUT                     = "99";


        /** Returns the description of the specified Error code. */
        public static String getDescription(String result_code) {
            // Parsing to an int makes "07" and "7" give the same text. A null or non-numeric code
            // fails to parse, stays -1 and gets the default text.
            int code = -1;
            try { code = Integer.parseInt(result_code); }
            catch (Throwable t) {}
            // Codes without a case, such as 9 or 30, get "Unknown error code".
            switch (code) {
            case 0:    return "The function completed successfully.";
            case 1:    return "Length out of range.";
            case 2:    return "Invalid character.";
            case 3:    return "Value out of range.";
            case 4:    return "Invalid number of parameters.";
            case 5:    return "Parity erros.";
            case 6:    return "Key usage error.";
            case 7:    return "Non existent key.";
            case 8:    return "Execution error.";
            case 10:   return "Key length error.";
            case 20:   return "Serial number set. Cannot modify it.";
            case 21:   return "Serial number not set.";
            case 22:   return "Non-existent command or option.";
            case 23:   return "Invalid command or option.";
            case 24:   return "Incorrect challenge.";
            case 25:   return "Incorrect Acknowledgement.";
            case 26:   return "Duplicate command or option.";
            case 27:   return "No challenge to verify, command 109 received without prior command 108.";
            case 28:   return "Configuration text exceeds maximum length.";
            case 29:   return "Cannot allocate memory.";
            case 73:   return "Variant mismatch.";
            case 98:   return "Capacity error.";
            case 99:   return "Device timeout.";
            default:   return "Unknown error code";
            }
        }




    }

    /**
     * Detail error code enumerations
     */
    public static class DetailErrorCode {
        /**
         * This is the detail code with its leading zero, as it appears before stripping; the table
         * holds it as "202".
         */
        public static final String _0202_INVALID_PARAMETER_VALUE   = "0202";


        /** Returns the description of the specified Detail Error code. */
        public static String getDetailDescription(String detail_code) {
            // A null or empty code returns early, before the strip call or the table lookup.
            if ((detail_code == null) || detail_code.equals("")) {
                return "No detail code available";
            }
            // Strip any leading zeroes.
            detail_code = Convert.strip(detail_code, '0', false, 1);

            // See if we know the error detail code.
            String descr = (String)detail_descr.get(detail_code);
            // An unknown code is quoted back in its stripped form, so "0999" is reported as what
            // the strip leaves.
            if (descr == null) {
                descr = new StringBuffer().append("Unknown detail code '")
                                   .append(detail_code).append("'").toString();
            }
            return descr;
        }
    }


}
