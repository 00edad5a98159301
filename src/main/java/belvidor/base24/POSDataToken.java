/*
 * Builds a 12-byte token body of twelve one-character fields and encodes it under the identifier
 * "C4". The static initializer fills one container, all instances share it, and the constructor
 * hands it with MAX_SIZE to StreamMessage. toMsg renders the fields through the superclass and
 * then wraps those bytes with the identifier in a Token of the same size. The nested classes
 * collect single-character codes that fit these one-byte fields, and main prints the encoding of a
 * token whose fields were never set.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;

public class POSDataToken extends StreamMessage {

    /**
     * Twelve fields of width 1 each make the body exactly 12 bytes; the Token in toMsg is built
     * with the same size.
     */
    private static final int MAX_SIZE = 12;


    /**
     * Shared by every instance; it is declared before the static block so that it is already
     * initialized when the block adds to it.
     */
    private static StreamFormatterContainer stream = new StreamFormatterContainer();

    /**
     * Formats the fields through StreamMessage.toMsg, then pairs that result with "C4" in a new
     * Token and returns the Token's bytes; an XStreamBase from either call passes to the caller.
     */
    public byte[] toMsg() throws XStreamBase {
        Token token = new Token(MAX_SIZE);
        token.setValues("C4", super.toMsg());
        return token.toMsg();
    }


    /**
     * Sets no field values, so a toMsg call right after construction formats fields that were
     * never put.
     */
    public POSDataToken() {
        super(MAX_SIZE, stream);

    }

    static {
        // Eleven fields use Validator.getN with a space pad; only the last one, Cardholder
        // Verification Method, uses Validator.getAns.
        StreamFormatterFieldFixed trm_attend_fld = new StreamFormatterFieldFixed(Field._01_TRM_ATTEND_IND,
                Validator.getN(), 1, ' ', false, false);
        StreamFormatterFieldFixed term_oper_fld = new StreamFormatterFieldFixed(Field._02_TERM_OPER_IND,
                Validator.getN(), 1, ' ', false, false);
        StreamFormatterFieldFixed term_loc_fld = new StreamFormatterFieldFixed(Field._03_TERM_LOC_IND,
                Validator.getN(), 1, ' ', false, false);
        StreamFormatterFieldFixed crdhldr_present_fld = new StreamFormatterFieldFixed(Field._04_CRDHLDR_PRESENT_IND,
                Validator.getN(), 1, ' ', false, false);
        StreamFormatterFieldFixed crd_present_fld = new StreamFormatterFieldFixed(Field._05_CRD_PRESENT_IND,
                Validator.getN(), 1, ' ', false, false);
        StreamFormatterFieldFixed crd_captr_fld = new StreamFormatterFieldFixed(Field._06_CRD_CAPTR_IND,
                Validator.getN(), 1, ' ', false, false);
        StreamFormatterFieldFixed txn_stat_ind = new StreamFormatterFieldFixed(Field._07_TXN_STAT_IND,
                Validator.getN(), 1, ' ', false, false);
        StreamFormatterFieldFixed txn_secure_fld = new StreamFormatterFieldFixed(Field._08_TXN_SECURE_IND,
                Validator.getN(), 1, ' ', false, false);
        StreamFormatterFieldFixed txn_rtn_fld = new StreamFormatterFieldFixed(Field._09_TXN_RTN_IND,
                Validator.getN(), 1, ' ', false, false);
        StreamFormatterFieldFixed crdhldr_actvt_term_fld = new StreamFormatterFieldFixed(Field._10_CRDHLDR_ACTVT_TERM_IND,
                Validator.getN(), 1, ' ', false, false);
        StreamFormatterFieldFixed term_input_cap_fld = new StreamFormatterFieldFixed(Field._11_TERM_INPUT_CAP_IND,
                Validator.getN(), 1, ' ', false, false);
        StreamFormatterFieldFixed cardhldr_id_method_fld = new StreamFormatterFieldFixed(Field._12_CRDHLDR_ID_METHOD,
                Validator.getAns(), 1, ' ', false, false);

        // Add order sets the field sequence in the container; because every width is 1, the total
        // stays at 12 whatever the order.
        stream.add(trm_attend_fld);
        stream.add(term_oper_fld);
        stream.add(term_loc_fld);
        stream.add(crdhldr_present_fld);
        stream.add(crd_present_fld);
        stream.add(crd_captr_fld);
        stream.add(txn_stat_ind);
        stream.add(txn_secure_fld);
        stream.add(txn_rtn_fld);
        stream.add(crdhldr_actvt_term_fld);
        stream.add(term_input_cap_fld);
        stream.add(cardhldr_id_method_fld);
    }

    /**
     * Names given to the formatters, numbered in the order the static block adds them.
     */
    public static class Field {
        public static final String _01_TRM_ATTEND_IND = "Terminal Attended";
        public static final String _02_TERM_OPER_IND = "Terminal Oper";
        public static final String _03_TERM_LOC_IND = "Terminal Location";
        public static final String _04_CRDHLDR_PRESENT_IND = "Cardholder Present";
        public static final String _05_CRD_PRESENT_IND = "Card Present";
        public static final String _06_CRD_CAPTR_IND = "Card Capture Capability";
        public static final String _07_TXN_STAT_IND = "Transaction Status";
        public static final String _08_TXN_SECURE_IND = "Transaction Security";
        public static final String _09_TXN_RTN_IND = "Transcation RTN";
        public static final String _10_CRDHLDR_ACTVT_TERM_IND = "Cardholder Activated Terminal";
        public static final String _11_TERM_INPUT_CAP_IND = "Terminal Input Capability";
        public static final String _12_CRDHLDR_ID_METHOD = "Cardholder Verification Method";
    }

    /**
     * Every value here is a single character, matching the width-1 Terminal Input Capability
     * field.
     */
    public static class TermInputCapability
    {
        public static final String _0_UNKNOWN = "0";
        public static final String _1_MANUAL = "1";
        public static final String _2_MAGSTRIPE = "2";
        public static final String _3_BAR_CODE = "3";
        public static final String _4_OCR = "4";
        public static final String _5_MAGSTRIPE_ICC = "5";
        public static final String _6_KEY_ENTRY = "6";
        public static final String _7_MAGSTRIPE_KEY_ENTRY = "7";
        public static final String _8_MAGSTRIPE_KEY_ENTRY_ICC = "8";
        public static final String _9_ICC = "9";

    }

    /**
     * Codes 0 to 2 for the one-byte Terminal Attended field.
     */
    public static class TermAttendInd
    {
        public static final String _0_ATTENDED = "0";
        public static final String _1_UNATTENDED = "1";
        public static final String _2_NO_TERMINAL_USED = "2";
    }

    /**
     * Codes 0 to 3 for the one-byte Terminal Location field.
     */
    public static class TermLocInd
    {
        public static final String _0_ON_PREMISES = "0";
        public static final String _1_OFF_PREMISES = "1";
        public static final String _2_ON_CARDHOLDER_PREMISES = "2";
        public static final String _3_NO_TERMINAL_USED = "3";
    }

    public static class TxnSecInd
    {
        public static final String _0_NO_SECURITY_CONCERN = "0";
        public static final String _1_SUSPECTED_FRAUD = "1";
        public static final String _2_ID_VERIFIED = "2";
    }

    /**
     * Constants exist only for 0, 1 and 4 to 8; no constant here has the value 2 or 3.
     */
    public static class TxnStatInd
    {
        public static final String _0_NORMAL_REQUEST = "0";
        public static final String _1_MERCHANT_AUTH = "1";
        public static final String _4_PREAUTH_REQ = "4";
        public static final String _5_STAND_IN = "5";
        public static final String _6_ADDRESS_VERIFICATION_REQ = "6";
        public static final String _7_CASH_BACK = "7";
        public static final String _8_DOWNTIME_SUBMISSION_REQ = "8";
    }

    /**
     * The defined values are 0, 1, 2, 5, 6 and 7; none has the value 3 or 4.
     */
    public static class CardHolderActivatedTerminalInd
    {
        public static final String _0_NOT_CARDHOLDER_ACTIVATED_TERMINAL_TXN = "0";
        public static final String _1_AUTOMATED_DISPENSING_MACHINE_WITH_PIN = "1";
        public static final String _2_SELF_SERVICE_TERMINAL = "2";
        public static final String _5_SCRIP_DEVICE = "5";
        public static final String _6_ELECTRONIC_COMMERCE = "6";
        public static final String _7_RADIO_FREQUENCY_DEVICE = "7";
    }

    public static class CardholderIDMethodInd
    {
        public static final String _0_UNKNOWN = "0";
        public static final String _1_SIGNATURE = "1";
        public static final String _2_PIN = "2";
    }

    /**
     * The constants are listed out of numeric order, with 2 after 5, and none has the value 7;
     * each value is still one character.
     */
    public static class CardDataInputCapability
    {
        public static final String _0_UNKNOWN = "0";
        public static final String _1_NO_TERM_USED = "1";
        public static final String _3_CONTACTLESS_CHIP_EMV = "3";
        public static final String _4_CONTACTLESS_MAGSTRIPE = "4";
        public static final String _5_MAGSTRIPE_RDR_EMV_RDR = "5";
        public static final String _2_MAGSTRIPE = "2";
        public static final String _6_KEY_ENTRY = "6";
        public static final String _8_MAGSTRIPE_RDR_KEY_ENTRY_EMV_RDR = "8";
        public static final String _9_EMV_ICC = "9";
    }

    public static class CardPresentInd
    {
        public static final String _0_CRD_PRSN = "0";
        public static final String _1_CRD_NOT_PRSN = "1";
    }

    /**
     * Builds a token without setting any field and prints its encoding, turning the bytes into
     * text with the platform default charset; any failure is printed as a stack trace, not thrown.
     */
    public static void main(String[] args) {

        POSDataToken pos_token = new POSDataToken();

        try {
            System.out.println("pos_token: " + new String(pos_token.toMsg()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
