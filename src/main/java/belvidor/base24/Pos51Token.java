/*
 * Defines a 26-byte body of twelve fixed fields and encodes it under the identifier "C0" through a
 * Token of the same size. The static block registers the formatters in one container shared by
 * every instance. The constructor passes that container to StreamMessage and then stores a
 * space-padded blank of each field's width, so a new token can be encoded before any caller sets a
 * field. Moto and CVD_FIELD_PRESENT hold single-character codes that fit one-byte fields.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;

public class Pos51Token extends StreamMessage {

    /**
     * Filled once by the static block below it; every instance formats through this same
     * container.
     */
    private static StreamFormatterContainer stream = new StreamFormatterContainer();

    /**
     * Equals the widths added in the static block: 4+1+3+10+1+1+1+1+1+1+1+1 = 26.
     */
    private static final int MAX_SIZE = 26;


    /**
     * A one-character value, matching the width-1 CVD Field Present field.
     */
    public static final String CVD_FIELD_PRESENT = "1";

    /**
     * Renders the fields through StreamMessage.toMsg, then has a Token of MAX_SIZE combine them
     * with "C0" and returns its bytes; an XStreamBase from either step goes to the caller.
     */
    public byte[] toMsg() throws XStreamBase {
        Token token = new Token(MAX_SIZE);
        token.setValues("C0", super.toMsg());
        return token.toMsg();
    }

    static {
        // All twelve formatters use Validator.getAns, a space pad and both flags false; CVD Field
        // is 4 wide and the postal code is 10 wide.
        StreamFormatterFieldFixed cvd_fld = new StreamFormatterFieldFixed(Field._01_CVD_FLD,
                Validator.getAns(), 4, ' ', false, false);
        StreamFormatterFieldFixed resub_stat = new StreamFormatterFieldFixed(Field._02_RESUB_STAT,
                Validator.getAns(), 1, ' ', false, false);
        StreamFormatterFieldFixed resub_counter = new StreamFormatterFieldFixed(Field._03_RESUB_CNTR,
                Validator.getAns(), 3, ' ', false, false);
        StreamFormatterFieldFixed term_postal_code = new StreamFormatterFieldFixed(Field._04_TERM_POSTAL_CODE,
                Validator.getAns(), 10, ' ', false, false);
        StreamFormatterFieldFixed ecom_flg = new StreamFormatterFieldFixed(Field._05_E_COM_FLAG,
                Validator.getAns(), 1, ' ', false, false);
        StreamFormatterFieldFixed commercial_card_type
        = new StreamFormatterFieldFixed(Field._06_CMRCL_CRD_TYP,
                Validator.getAns(), 1, ' ', false, false);
        StreamFormatterFieldFixed add_data_ind = new StreamFormatterFieldFixed(Field._07_ADD_DATA_IND,
                Validator.getAns(), 1, ' ', false, false);
        StreamFormatterFieldFixed cvd_field_present = new StreamFormatterFieldFixed(Field._08_CVD_FLD_PRESENT,
                Validator.getAns(), 1, ' ', false, false);
        StreamFormatterFieldFixed saf_force_post = new StreamFormatterFieldFixed(Field._09_SAF_OR_FORCE_POST,
                Validator.getAns(), 1, ' ', false, false);
        StreamFormatterFieldFixed auth_coll_id
        = new StreamFormatterFieldFixed(Field._10_AUTH_COLL_IND,
                Validator.getAns(), 1, ' ', false, false);

        StreamFormatterFieldFixed fraud_prone_flag = new StreamFormatterFieldFixed(Field._11_FRD_PRN_FLAG,
                Validator.getAns(), 1, ' ', false, false);

        StreamFormatterFieldFixed cavv_rslt_code = new StreamFormatterFieldFixed(Field._12_CAVV_RSLT_CODE,
                Validator.getAns(), 1, ' ', false, false);

        // The adds follow the Field numbering 01 to 12, and the constructor pre-fills values in
        // the same sequence.
        stream.add(cvd_fld);
        stream.add(resub_stat);
        stream.add(resub_counter);
        stream.add(term_postal_code);
        stream.add(ecom_flg);
        stream.add(commercial_card_type);
        stream.add(add_data_ind);
        stream.add(cvd_field_present);
        stream.add(saf_force_post);
        stream.add(auth_coll_id);
        stream.add(fraud_prone_flag);
        stream.add(cavv_rslt_code);
    }


    public Pos51Token() {
        // Java requires this call first, so the putField calls below run on an object the
        // superclass has already set up with the shared container.
        super(MAX_SIZE, stream);

        // Each field gets an empty string resized to its declared width with space padding, for
        // example 4 spaces for CVD Field and 10 for the postal code; keep these widths in step
        // with the static block.
        putField(Field._01_CVD_FLD, Convert.resize("",4, ' ', true));
        putField(Field._02_RESUB_STAT , Convert.resize("",1, ' ', true));
        putField(Field._03_RESUB_CNTR , Convert.resize("",3, ' ', true));
        putField(Field._04_TERM_POSTAL_CODE , Convert.resize("",10, ' ', true));
        putField(Field._05_E_COM_FLAG , Convert.resize("",1, ' ', true));
        putField(Field._06_CMRCL_CRD_TYP , Convert.resize("",1, ' ', true));
        putField(Field._07_ADD_DATA_IND , Convert.resize("",1, ' ', true));
        putField(Field._08_CVD_FLD_PRESENT , Convert.resize("",1, ' ', true));
        putField(Field._09_SAF_OR_FORCE_POST , Convert.resize("",1, ' ', true));
        putField(Field._10_AUTH_COLL_IND , Convert.resize("",1, ' ', true));
        putField(Field._11_FRD_PRN_FLAG , Convert.resize("",1, ' ', true));
        putField(Field._12_CAVV_RSLT_CODE , Convert.resize("",1, ' ', true));

    }


    public static class Field {
        public static final String _01_CVD_FLD = "CVD Field";
        public static final String _02_RESUB_STAT = "Resubmission Status";
        public static final String _03_RESUB_CNTR = "Resubmission Counter";
        public static final String _04_TERM_POSTAL_CODE = "Terminal Postal Code";
        public static final String _05_E_COM_FLAG = "Ecom Flag";
        public static final String _06_CMRCL_CRD_TYP = "Commercial Card Type";
        public static final String _07_ADD_DATA_IND = "Additional Data Indicator";
        public static final String _08_CVD_FLD_PRESENT = "CVD Field Present";
        public static final String _09_SAF_OR_FORCE_POST = "SAF or Force Post";

        public static final String _10_AUTH_COLL_IND = "Authentication Collection Indicator";
        public static final String _11_FRD_PRN_FLAG = "Fraud Prone Flag";
        public static final String _12_CAVV_RSLT_CODE = "CAVV Result Code";
        
    }


    /**
     * Single-character codes from 0 to 4.
     */
    public static class Moto {
        public static final String _0_NOT_MOTO_TRAN = "0";
        public static final String _1_SINGLE_TRAN = "1";
        public static final String _2_RECURRING_TRAN = "2";
        public static final String _3_INSTALLMENT_PAYMENT = "3";
        public static final String _4_UNKNOWN = "4";
    }

    /**
     * Prints the encoding of a new token whose fields all hold spaces from the constructor,
     * turning the bytes into text with the platform default charset; errors are printed, not
     * thrown.
     */
    public static void main(String[] args) {

        Pos51Token pos_token = new Pos51Token();

        try {
            System.out.println("pos_token: " + new String(pos_token.toMsg()));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
