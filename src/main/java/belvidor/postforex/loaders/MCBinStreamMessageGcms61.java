/*
 * Defines the fixed-width layout of a 93-character GCMS 6.1 record and reads selected fields from
 * it. A static initializer builds one ordered container of twenty fixed-width field formatters,
 * and every instance passes that container and the record length to its superclass. MCBinReader
 * calls fromMsg on a candidate line inside containsRecord, and parseMCBinRecord then uses the four
 * getters here to fill an MCBinRecord with the low and high bins, the billing currency and the
 * numeric country code.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;

/**
 * MCBinStreamMessage allows us to extract parsed data from the fixed-length formatted
 * MCBin records of the GCMS 6.1 format.
 */
public class MCBinStreamMessageGcms61 extends AMCBinStreamMessage
{

    /**
     * Equals the sum of the twenty field widths: 7+1+3+19+3+19+3+2+11+1+7+3+3+1+1+1+1+1+3+3 = 93.
     * MCBinReader's one-byte mode sizes its record buffer from getRecordLength, so this value must
     * change whenever a width does.
     */
    public static final int FULL_RECORD_LENGTH = 93;

    //
    // Field formatter definitions.
    //
    private static StreamFormatterContainer stream;

    /**
     * Builds up the stream fields one by one.
     */
    static
    {
        stream = new StreamFormatterContainer();

        //
        // Set-up the field objects, then add them to the message struct that we've built.
        //
        final IStreamFormatter timestamp = new StreamFormatterFieldFixed(Fields.TIMESTAMP, Validator.getN(), 7);

        final IStreamFormatter active_inactive = new StreamFormatterFieldFixed(Fields.ACTIVE_INACTIVE, Validator.getA(), 1);

        // After the 7-character timestamp and the 1-character flag, this field sits at offsets 8
        // to 10. That is the same slice MCBinReader.containsRecord compares with the table sub
        // indicator for files without expansion.
        final IStreamFormatter table_id = new StreamFormatterFieldFixed(Fields.TABLE_ID, Validator.getN(), 3);

        // Occupies offsets 11 to 29. The matching high bound, after the 3-character product id,
        // occupies offsets 33 to 51.
        final IStreamFormatter account_range_low = new StreamFormatterFieldFixed(Fields.ISSUER_ACCOUNT_LOW, Validator.getAn(), 19);

        final IStreamFormatter gcms_product_id = new StreamFormatterFieldFixed(Fields.GCMS_PRODUCT_ID, Validator.getAn(), 3);

        final IStreamFormatter account_range_high = new StreamFormatterFieldFixed(Fields.ISSUER_ACCOUNT_HIGH, Validator.getAn(), 19);

        final IStreamFormatter card_program_id = new StreamFormatterFieldFixed(Fields.CARD_PROGRAM_ID, Validator.getAn(), 3);

        final IStreamFormatter issuer_card_program_id_priority = new StreamFormatterFieldFixed(Fields.ISSUER_CARD_PROGRAM_ID_PRIORITY, Validator.getN(), 2);

        final IStreamFormatter member_id = new StreamFormatterFieldFixed(Fields.MEMBER_ID, Validator.getN(), 11);

        final IStreamFormatter product_type = new StreamFormatterFieldFixed(Fields.PRODUCT_TYPE, Validator.getAn(), 1);

        final IStreamFormatter endpoint = new StreamFormatterFieldFixed(Fields.ENDPOINT, Validator.getN(), 7);

        final IStreamFormatter country_code_alpha = new StreamFormatterFieldFixed(Fields.COUNTRY_CODE_ALPHA, Validator.getAn(), 3);

        // Starts at offset 79, after 76 characters of earlier fields and the 3-character
        // alphabetic code. getCountryCode returns this field, not the alphabetic one.
        final IStreamFormatter country_code_numeric = new StreamFormatterFieldFixed(Fields.COUNTRY_CODE_NUMERIC, Validator.getN(), 3);

        final IStreamFormatter region = new StreamFormatterFieldFixed(Fields.REGION, Validator.getAn(), 1);

        final IStreamFormatter product_class = new StreamFormatterFieldFixed(Fields.PRODUCT_CLASS, Validator.getAns(), 1);

        final IStreamFormatter tran_routing_indicator = new StreamFormatterFieldFixed(Fields.TRAN_ROUTING_IND, Validator.getAns(), 1);

        final IStreamFormatter product_reassignment_switch = new StreamFormatterFieldFixed(Fields.PRODUCT_REASSIGNMENT_SWITCH, Validator.getAn(), 1);

        final IStreamFormatter pwcb_opt_in_switch = new StreamFormatterFieldFixed(Fields.PWCB_OPT_IN_SWITCH, Validator.getAn(), 1);

        final IStreamFormatter licenced_product_id = new StreamFormatterFieldFixed(Fields.LICENCED_PRODUCT_ID, Validator.getAn(), 3);

        // This is the last field, at offsets 90 to 92, so the layout ends exactly at
        // FULL_RECORD_LENGTH.
        final IStreamFormatter cardholder_billing_currency_default = new StreamFormatterFieldFixed(Fields.CARDHOLDER_BILLING_CURRENCY_DEFAULT, Validator.getN(), 3);

        //
        // Now we add all the fields to our message ...
        //
        final StreamFormatterContainer message = new StreamFormatterContainer();
        // The order of these add calls sets each field's position in the record. Reordering the
        // calls or inserting a field shifts every later offset, including the table-id slice
        // MCBinReader checks.
        message.add(timestamp);
        message.add(active_inactive);
        message.add(table_id);
        message.add(account_range_low);
        message.add(gcms_product_id);
        message.add(account_range_high);
        message.add(card_program_id);
        message.add(issuer_card_program_id_priority);
        message.add(member_id);
        message.add(product_type);
        message.add(endpoint);
        message.add(country_code_alpha);
        message.add(country_code_numeric);
        message.add(region);
        message.add(product_class);
        message.add(tran_routing_indicator);
        message.add(product_reassignment_switch);
        message.add(pwcb_opt_in_switch);
        message.add(licenced_product_id);
        message.add(cardholder_billing_currency_default);

        // This runs once when the class is initialized, before any constructor, so the container
        // the constructor passes up already holds every field.
        stream = message;
    }

    //
    // Public methods.
    //

    public String getBinLow()
    {
        // MCBinReader calls the getters only after containsRecord has run fromMsg on the line, and
        // parseMCBinRecord copies this value into bin_low.
        return getField(Fields.ISSUER_ACCOUNT_LOW);
    }

    public int getRecordLength()
    {
        return FULL_RECORD_LENGTH;
    }

    /**
     * Every instance hands the superclass the same static container rather than building its own.
     */
    public MCBinStreamMessageGcms61()
    {
        super(FULL_RECORD_LENGTH, stream);
    }

    public String getCountryCode()
    {
        return getField(Fields.COUNTRY_CODE_NUMERIC);
    }

    public String getCardholderCurrencyCode()
    {
        return getField(Fields.CARDHOLDER_BILLING_CURRENCY_DEFAULT);
    }

    public String getBinHigh()
    {
        return getField(Fields.ISSUER_ACCOUNT_HIGH);
    }

    /**
     * Constants for field names.
     *
     */
    public static class Fields
    {

        /**
         * These strings are the keys that tie each formatter to the getField lookups in the
         * getters. A formatter and its getter must use the same constant, or the lookup will not
         * reach that field.
         */
        public static final String TIMESTAMP = "Timestamp";
        public static final String ACTIVE_INACTIVE = "Active / Inactive";
        public static final String TABLE_ID = "Table Id";
        public static final String ISSUER_ACCOUNT_LOW = "Issuer account range - low";
        public static final String GCMS_PRODUCT_ID = "GCMS product Id";
        public static final String ISSUER_ACCOUNT_HIGH = "Issuer account range - high";
        public static final String CARD_PROGRAM_ID = "Card program identifier";
        public static final String ISSUER_CARD_PROGRAM_ID_PRIORITY = "Issuer card program identifier priority code";
        public static final String MEMBER_ID = "Member id";
        public static final String PRODUCT_TYPE = "Product type";
        public static final String ENDPOINT = "Endpoint";
        public static final String FILLER1 = "Filler1";
        public static final String COUNTRY_CODE_ALPHA = "Country code alpha";
        public static final String COUNTRY_CODE_NUMERIC = "Country code numeric";
        public static final String REGION = "Region";
        public static final String PRODUCT_CLASS = "Product class";
        public static final String TRAN_ROUTING_IND = "Transaction routing indicator";
        public static final String PRODUCT_REASSIGNMENT_SWITCH = "Product reassignment switch";
        public static final String PWCB_OPT_IN_SWITCH = "PWCB opt-in switch";
        public static final String LICENCED_PRODUCT_ID = "Licenced product id";
        public static final String FILLER2 = "Filler2";
        public static final String CARDHOLDER_BILLING_CURRENCY_DEFAULT = "Cardholder billing currency default";

    }

}
