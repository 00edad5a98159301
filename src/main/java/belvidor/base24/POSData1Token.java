/*
 * Defines a 36-byte fixed-width token body of twenty fields and encodes it under the identifier
 * "CH". A static block builds one StreamFormatterContainer that every instance shares, and the
 * constructor hands it with MAX_SIZE to StreamMessage, which does the field formatting. toMsg
 * first lets the superclass render the fields, then passes those bytes with the identifier to a
 * Token of the same size and returns that Token's encoding. Field holds the names given to each
 * formatter, and TerminalType holds a value for the one-byte terminal type field.
 */
package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;

public class POSData1Token extends StreamMessage {

    /**
     * Body length in bytes: the twenty widths in the static block add up to it
     * (1+1+8+4+1+1+2+2+3+1+1+1+2+1+1+1+1+1+1+2 = 36), and toMsg sizes its Token with the same
     * value.
     */
    private static final int MAX_SIZE = 36;

    /**
     * Holds a one-character code, which fits the one-byte width declared for the Terminal Type
     * field.
     */
    public static class TerminalType
    {
        public static final String MOBILE_POS = "9";
    }

    /**
     * Static, so all instances share one field layout; it is declared above the static block
     * because static initializers run in textual order and the block adds to it.
     */
    private static StreamFormatterContainer stream = new StreamFormatterContainer();

    /**
     * Overrides StreamMessage.toMsg: the superclass output, which is the formatted fields, is
     * paired with the two-character identifier "CH" in a new Token sized MAX_SIZE; an XStreamBase
     * from either step goes to the caller.
     */
    public byte[] toMsg() throws XStreamBase {
        Token token = new Token(MAX_SIZE);
        token.setValues("CH", super.toMsg());
        return token.toMsg();
    }


    /**
     * Only passes MAX_SIZE and the shared container to StreamMessage; no field values are set
     * here, unlike Pos51Token, which pre-fills every field.
     */
    public POSData1Token() {
        super(MAX_SIZE, stream);

    }

    static {
        // Each formatter gets a field name, a validator, a width, a pad character and two flags;
        // all formatters here use the same flag pair except pmnt_plan, whose first flag is true.
        StreamFormatterFieldFixed resp_src_rsn_code = new StreamFormatterFieldFixed(Field._01_RESP_SRC_RSN_CODE, Validator
                .getNone(), 1, ' ', false, false);
        StreamFormatterFieldFixed crd_vrfy_flg2 = new StreamFormatterFieldFixed(Field._02_CRD_VRFY_FLG2, Validator
                .getNone(), 1, ' ', false, false);
        // Online Limit is the only field padded with '0' instead of a space, and at 8 bytes it is
        // the widest in this token.
        StreamFormatterFieldFixed online_lmt = new StreamFormatterFieldFixed(Field._03_ONLINE_LMT, Validator
                .getNone(), 8, '0', false, false);
        StreamFormatterFieldFixed retl_class_cde = new StreamFormatterFieldFixed(Field._04_RETL_CLASS_CDE, Validator
                .getNone(), 4, ' ', false, false);
        StreamFormatterFieldFixed emv_capable_outlet = new StreamFormatterFieldFixed(Field._05_EMV_CAPABLE_OUTLET, Validator
                .getNone(), 1, ' ', false, false);
        StreamFormatterFieldFixed recur_pmnt_ind = new StreamFormatterFieldFixed(Field._06_RECUR_PMNT_IND, Validator
                .getNone(), 1, ' ', false, false);
        StreamFormatterFieldFixed num_instl = new StreamFormatterFieldFixed(Field._07_NUM_INSTL, Validator
                .getNone(), 2, ' ', false, false);
        StreamFormatterFieldFixed num_mm_gratuity = new StreamFormatterFieldFixed(Field._08_NUM_MM_GRATUITY, Validator
                .getNone(), 2, ' ', false, false);
        StreamFormatterFieldFixed pmnt_plan = new StreamFormatterFieldFixed(Field._09_PMNT_PLAN, Validator
                .getNone(), 3, ' ', true, false);
        StreamFormatterFieldFixed term_output_cap_ind = new StreamFormatterFieldFixed(Field._10_TERM_OUTPUT_CAP_IND, Validator
                .getNone(), 1, ' ', false, false);
        StreamFormatterFieldFixed crdhldr_authn_cap_ind = new StreamFormatterFieldFixed(Field._11_CRDHLDR_AUTHN_CAP_IND, Validator
                .getNone(), 1, ' ', false, false);
        StreamFormatterFieldFixed partial_auth_opt = new StreamFormatterFieldFixed(Field._12_PARTIAL_AUTH_OPT, Validator
                .getNone(), 1, ' ', false, false);
        StreamFormatterFieldFixed instl_plan_typ = new StreamFormatterFieldFixed(Field._13_INSTL_PLAN_TYP, Validator
                .getNone(), 2, ' ', false, false);
        StreamFormatterFieldFixed instl_gratuity_prd = new StreamFormatterFieldFixed(Field._14_INSTL_GRATUITY_PRD, Validator
                .getNone(), 1, ' ', false, false);
        StreamFormatterFieldFixed rvsl_rsn_ind = new StreamFormatterFieldFixed(Field._15_RVSL_RSN_IND, Validator
                .getNone(), 1, ' ', false, false);
        StreamFormatterFieldFixed failed_cvm_alwd = new StreamFormatterFieldFixed(Field._16_FAILED_CVM_ALWD, Validator
                .getNone(), 1, ' ', false, false);
        StreamFormatterFieldFixed dup_chk_req = new StreamFormatterFieldFixed(Field._17_DUP_CHK_REQ, Validator
                .getNone(), 1, ' ', false, false);
        StreamFormatterFieldFixed auth_msg_ind = new StreamFormatterFieldFixed(Field._18_AUTH_MSG_IND, Validator
                .getNone(), 1, ' ', false, false);

        // The only field in this token checked by Validator.getAns; every other field uses
        // Validator.getNone.
        StreamFormatterFieldFixed term_typ = new StreamFormatterFieldFixed(Field._19_TERM_TYP, Validator
                .getAns(), 1, ' ', false, false);

        StreamFormatterFieldFixed user_fld1 = new StreamFormatterFieldFixed(Field._20_USER_FLD1, Validator
                .getNone(), 2, ' ', false, false);

        // The added widths must keep summing to MAX_SIZE (36); moving an add call changes where
        // that field sits in the container's sequence.
        stream.add(resp_src_rsn_code);
        stream.add(crd_vrfy_flg2);
        stream.add(online_lmt);
        stream.add(retl_class_cde);
        stream.add(emv_capable_outlet);
        stream.add(recur_pmnt_ind);
        stream.add(num_instl);
        stream.add(num_mm_gratuity);
        stream.add(pmnt_plan);
        stream.add(term_output_cap_ind);
        stream.add(crdhldr_authn_cap_ind);
        stream.add(partial_auth_opt);
        stream.add(instl_plan_typ);
        stream.add(instl_gratuity_prd);
        stream.add(rvsl_rsn_ind);
        stream.add(failed_cvm_alwd);
        stream.add(dup_chk_req);
        stream.add(auth_msg_ind);
        stream.add(term_typ);
        stream.add(user_fld1);

    }

    /**
     * Names passed to the formatters above, numbered in the order the static block adds them; code
     * that refers to a field should use these constants.
     */
    public static class Field {
        public static final String _01_RESP_SRC_RSN_CODE = "Response Source Or Reason Code";
        public static final String _02_CRD_VRFY_FLG2 = "Card Verification Flag";
        public static final String _03_ONLINE_LMT = "Online Limit";
        public static final String _04_RETL_CLASS_CDE = "Retailer Class Code";
        public static final String _05_EMV_CAPABLE_OUTLET = "EMV Capable Outlet";
        public static final String _06_RECUR_PMNT_IND = "Recurring Payment Indicator";
        public static final String _07_NUM_INSTL = "Number of Installment Payments";
        public static final String _08_NUM_MM_GRATUITY = "Gratuity Months";
        public static final String _09_PMNT_PLAN = "Payment Plan";
        public static final String _10_TERM_OUTPUT_CAP_IND = "Terminal Output Capability Indicator";
        public static final String _11_CRDHLDR_AUTHN_CAP_IND = "Cardholder Authentication Capability Indicator";
        public static final String _12_PARTIAL_AUTH_OPT = "Partial Authorization Option";
        public static final String _13_INSTL_PLAN_TYP = "Installment Plan Type";
        public static final String _14_INSTL_GRATUITY_PRD = "Installment Gratuity Period";
        public static final String _15_RVSL_RSN_IND = "Reversal Reason Indicator";
        public static final String _16_FAILED_CVM_ALWD = "Failed Cardholder Verification Allowed";
        public static final String _17_DUP_CHK_REQ = "Duplicate Checking Required";
        public static final String _18_AUTH_MSG_IND = "Authorization Message Indicator";
        /**
         * Field 19 is the only field that has its own value class, TerminalType.
         */
        public static final String _19_TERM_TYP = "Terminal Type";
        public static final String _20_USER_FLD1 = "Reserved Field";
    }

}
