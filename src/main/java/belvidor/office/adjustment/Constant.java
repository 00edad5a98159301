/*
 * Collects fixed identifiers for adjustment processing as public static final fields, grouped into
 * nested holder classes. The file has no methods and no state that changes at runtime. Callers use
 * these values directly, so changing one changes every comparison made with it.
 */
package belvidor.office.adjustment;

public class Constant {

    /**
     * Integer message type ids numbered one after another from 0 to 23. They are plain ints, so
     * nothing stops a new constant from reusing a number already taken.
     */
    public static class MessageTypeIds {

        public static final int RETRIEVAL_REQUEST = 0;
        public static final int CHARGEBACK = 1;
        public static final int CHARGEBACK_REVERSAL = 2;
        public static final int REPRESENTMENT = 3;
        public static final int ARBITATION_CHARGEBACK = 4;
        public static final int FEE_COLLECTION = 5;
        public static final int FUNDS_DISBURSEMENT = 6;
        public static final int TEXT = 7;
        public static final int RETRIEVAL_CONFIRMATION = 8;
        public static final int REJECTION = 9;
        public static final int ARBITRATION_CHARGEBACK_REVERSAL = 10;
        public static final int CREDIT_ADJUSTMENT = 11;
        public static final int DEBIT_ADJUSTMENT = 12;
        public static final int ADJUSTMENT_REVERSAL = 13;
        public static final int REPRESENTMENT_REVERSAL = 14;
        public static final int FEE_COLLECTION_REVERSAL = 15;
        public static final int FUNDS_DISBURSEMENT_REVERSAL = 16;
        public static final int RETRIEVAL_REQUEST_REVERSAL = 17;
        public static final int FRAUD_ADVICE = 18;
        public static final int STANDALONE_REVERSAL = 19;
        public static final int PRESENTMENT = 20;
        public static final int STANDALONE_REPRESENTMENT = 21;
        public static final int STANDALONE_FRAUD_ADVICE = 22;
        public static final int RESUBMISSION = 23;
    }
    /**
     * Four-digit transaction codes kept as strings, with each code also used as the prefix of its
     * constant's name. They are not derived from MessageTypeIds: REPRESENTMENT_REVERSAL is 14
     * there but its code here is 4111, so converting between the two needs its own mapping.
     */
    public static final class ExtendedTranType {

        public static final String _4002_FRAUD_ADVICE = "4002";
        public static final String _4100_RETRIEVAL_REQUEST = "4100";
        public static final String _4101_CHARGEBACK = "4101";
        public static final String _4102_CHARGEBACK_REVERSAL = "4102";
        public static final String _4103_REPRESENTMENT = "4103";
        public static final String _4104_ARBITRATION_CHARGEBACK = "4104";
        public static final String _4105_FEE_COLLECTION = "4105";
        public static final String _4106_FUNDS_DISBURSEMENT = "4106";
        public static final String _4107_TEXT_MSG = "4107";
        public static final String _4108_RETRIEVAL_CONFIRMATION = "4108";
        public static final String _4109_REJECTION = "4109";
        public static final String _4110_ARBITRATION_CHARGEBACK_REVERSAL = "4110";
        public static final String _4111_REPRESENTMENT_REVERSAL = "4111";
        public static final String _4112_FEE_COLLECTION_REVERSAL = "4112";
        public static final String _4113_FUNDS_DISBURSEMENT_REVERSAL = "4113";
        public static final String _4114_RETRIEVAL_REQUEST_REVERSAL = "4114";
    }

    /**
     * Party role as an int: 0 for issuer, 1 for acquirer.
     */
    public static final class Role {

        public static final int ISSUER = 0;
        public static final int ACQUIRER = 1;
    }

    /**
     * Keys used for structured data entries.
     */
    public static final class StructDataKeys {

        /**
         * Each value is the field name written in mixed case, for example ADJUSTMENT_COMPONENT
         * maps to "AdjustmentComponent" and IPM to "Ipm", so look-ups by key are case-sensitive on
         * these exact strings.
         */
        public static final String ADJUSTMENT_COMPONENT = "AdjustmentComponent";
        public static final String IPM = "Ipm";
        public static final String SMS = "Sms";
        public static final String BASE2 = "Base2";

    }

    /**
     * Interface names kept as strings whose values equal their field names, for example VisaSms
     * holds "VisaSms".
     */
    public static final class NodeInterface {

        public static final String VisaSms = "VisaSms";
        public static final String MasterCardCredit = "MasterCardCredit";
        public static final String Europay = "Europay";
        public static final String VisaBase12 = "VisaBase12";
    }
}
