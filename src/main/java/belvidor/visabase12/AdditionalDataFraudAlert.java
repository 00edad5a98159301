/*
 * Describes a fixed-layout record of up to 255 positions as a StreamMessage. A static block builds
 * one StreamFormatterContainer from twenty-two fixed-width EBCDIC fields plus one trailing
 * variable field, and stores it in the static stream. Every constructed instance hands that
 * container to the superclass together with MAX_SIZE. Parsing is done by the inherited fromMsg,
 * which reads the fields in the order they were added. The main method parses one sample string
 * and prints any exception it raises.
 */
package belvidor.visabase12;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamLogicFailure;
import belvidor.core.message.stream.XStreamUnableToExtract;

public final class AdditionalDataFraudAlert extends StreamMessage
{
    /**
     * Shared by all instances. It is null until the static block at the end of the class runs, and
     * the JVM finishes that block before any constructor can run, so the constructor receives the
     * filled container.
     */
    private static IStreamFormatter stream;
    
    // Default fields
    private static final int MAX_SIZE = 255;
    private static final char _0_PAD_CHAR = '0';
    private static final char SPACE_PAD_CHAR = ' ';    

    /**
     * Names given to each formatter field. The trailing tabs are part of each value, so a name
     * typed without them is a different string; refer to fields through these constants.
     */
    public static final class Field
    {
        public static final String IFD_ALERT_TYPE_IDENTIFIER = "IFD Alert Type Identier\t\t\t\t\t";
        public static final String IFD_ALERT_TYPE = "IFD Alert Type\t\t\t\t\t\t\t\t";
        public static final String CRIS_TRANSACTION_RISK_SCORE  = "CRIS Transaction Risk Score\t\t\t";
        public static final String PRIMARY_ACCOUNT_NUMBER = "Primary Account Number\t\t\t\t\t";
        public static final String TRANSACTION_AMOUNT  = "Transaction Amount\t\t\t\t\t\t";
        public static final String AMOUNT_CARDHOLDER_BILLING = "Amount, Cardholder Billing\t\t\t\t";
        public static final String TRANSMISSION_DATE_TIME = "Transmission Date and Time\t\t\t\t";
        public static final String CONVERSION_RATE_CARDHOLDER_BILLING = "Conversion Rate, Cardholder Billing\t";
        public static final String MERCHANT_TYPE = "Merchant Type\t\t\t\t\t\t\t\t";
        public static final String POS_ENTRY_MODE = "POS Entry Mode\t\t\t\t\t\t\t\t";     
        public static final String ACQUIRER_BIN = "Acquirer BIN\t\t\t\t\t\t\t\t";
        public static final String RESPONSE_CODE = "Response Code\t\t\t\t\t\t\t\t";
        public static final String CARD_ACCEPTOR_TERMINAL_ID = "Card Acceptor Terminal Id\t\t\t\t";
        public static final String CARD_ACCEPTOR_ID_CODE = "Card Acceptor Id Code\t\t\t\t\t";
        public static final String CARD_ACCEPTOR_NAME_LOCATION = "Card Acceptor Name/Location\t\t\t";
        public static final String RESPONSE_SOURCE_REASON_CODE = "Response Source/Reason Code\t\t\t";
        public static final String ADDRESS_VERIFICATION_RESULT_CODE = "Address Verification Result Code\t\t";
        public static final String CVV_ICVV_RESULTS_CODE = "CVV/iCVV Results Code\t\t\t\t\t";
        public static final String CURRENCY_CODE_TRANSACTION = "Currency Code, Transaction\t\t\t\t";
        public static final String CURRENCY_CODE_CARDHOLDER_BILLING = "Currency Code, Cardholder Billing\t";
        public static final String NETWORK_ID_CODE = "Network Id Code\t\t\t\t\t\t\t";
        public static final String STIP_SWITCH_REASON_CODE = "STIP/Switch Reason Code\t\t\t\t\t";
        public static final String UNUSED = "Unused\t\t\t\t\t\t\t\t\t\t";
    }    

    /**
     * Passes the 255 limit and the single static formatter, so every instance uses the same layout
     * object.
     */
    public AdditionalDataFraudAlert()
    {
        super(MAX_SIZE, stream);
    }

    /**
     * Parses a hard-coded sample record and reports failures on standard output. Nothing is
     * printed on success, and the parsed fields are never displayed.
     */
    public static void main(String[] args)
    {
        // Local Variables
        AdditionalDataFraudAlert ada = new AdditionalDataFraudAlert();

        // The two stream exceptions are caught first so each gets its own label. The general
        // Exception handler has to stay last.
        try
        {
            // The sample is read field by field in container order, so its characters must line up
            // with the widths set in the static block.
            ada.fromMsg("R00000333123456789012          00000000010000000000001100071415541200005600601102  123456789010012345678123456789012345Sample Plaza GreenfieldElmsvillexxxxWPZA   840710        ");
        }
        catch(XStreamLogicFailure e)
        {
            System.out.println("XStreamLogicFailure ");
            System.out.println(e);
        }
        catch(XStreamUnableToExtract e)
        {
            System.out.println("XStreamUnableToExtract");
            System.out.println(e);
        }
        catch(Exception e)
        {
            System.out.println("Exception");
            System.out.println(e);
        }
    }    

    /**
     * Runs once, when the class is loaded. Each fixed field gets the EBCDIC formatter and a fixed
     * width, and the validator chosen for it sets which characters it accepts.
     */
    static
    {
        StreamFormatterFieldFixed ifd_alert_type_identifier = new StreamFormatterFieldFixed(Field.IFD_ALERT_TYPE_IDENTIFIER, FieldFormatter.getEbcdic(), Validator.getAn(), 1);
        StreamFormatterFieldFixed ifd_alert_type = new StreamFormatterFieldFixed(Field.IFD_ALERT_TYPE,FieldFormatter.getEbcdic(), Validator.getAn(), 3);
        StreamFormatterFieldFixed cris_transaction_risk_score = new StreamFormatterFieldFixed(Field.CRIS_TRANSACTION_RISK_SCORE, FieldFormatter.getEbcdic(), Validator.getN(), 5);
        StreamFormatterFieldFixed primary_account_number = new StreamFormatterFieldFixed(Field.PRIMARY_ACCOUNT_NUMBER, FieldFormatter.getEbcdic(), Validator.getNs(), 22);
        StreamFormatterFieldFixed transaction_amount = new StreamFormatterFieldFixed(Field.TRANSACTION_AMOUNT, FieldFormatter.getEbcdic(), Validator.getNs(), 13);
        StreamFormatterFieldFixed amount_cardholder_billing = new StreamFormatterFieldFixed(Field.AMOUNT_CARDHOLDER_BILLING, FieldFormatter.getEbcdic(), Validator.getNs(), 13);
        StreamFormatterFieldFixed transmission_date_time = new StreamFormatterFieldFixed(Field.TRANSMISSION_DATE_TIME, FieldFormatter.getEbcdic(), Validator.getN(), 10);
        StreamFormatterFieldFixed conversion_rate_cardholder_billing = new StreamFormatterFieldFixed(Field.CONVERSION_RATE_CARDHOLDER_BILLING, FieldFormatter.getEbcdic(), Validator.getN(), 8);
        StreamFormatterFieldFixed merchant_type = new StreamFormatterFieldFixed(Field.MERCHANT_TYPE, FieldFormatter.getEbcdic(), Validator.getN(), 4);
        StreamFormatterFieldFixed pos_entry_mode = new StreamFormatterFieldFixed(Field.POS_ENTRY_MODE, FieldFormatter.getEbcdic(), Validator.getNs(), 4);        
        StreamFormatterFieldFixed acquirer_bin = new StreamFormatterFieldFixed(Field.ACQUIRER_BIN, FieldFormatter.getEbcdic(), Validator.getNs(), 11);
        StreamFormatterFieldFixed response_code = new StreamFormatterFieldFixed(Field.RESPONSE_CODE, FieldFormatter.getEbcdic(), Validator.getN(), 2);
        StreamFormatterFieldFixed card_acceptor_terminal_id = new StreamFormatterFieldFixed(Field.CARD_ACCEPTOR_TERMINAL_ID, FieldFormatter.getEbcdic(), Validator.getNone(), 8);
        StreamFormatterFieldFixed card_acceptor_id_code = new StreamFormatterFieldFixed(Field.CARD_ACCEPTOR_ID_CODE, FieldFormatter.getEbcdic(), Validator.getNone(), 15);
        StreamFormatterFieldFixed card_acceptor_name_location = new StreamFormatterFieldFixed(Field.CARD_ACCEPTOR_NAME_LOCATION, FieldFormatter.getEbcdic(), Validator.getAns(), 40);
        StreamFormatterFieldFixed response_source_reason_code = new StreamFormatterFieldFixed(Field.RESPONSE_SOURCE_REASON_CODE, FieldFormatter.getEbcdic(), Validator.getNs(), 1);
        StreamFormatterFieldFixed address_verification_result_code = new StreamFormatterFieldFixed(Field.ADDRESS_VERIFICATION_RESULT_CODE, FieldFormatter.getEbcdic(), Validator.getAns(), 1);        
        StreamFormatterFieldFixed cvv_icvv_results_code = new StreamFormatterFieldFixed(Field.CVV_ICVV_RESULTS_CODE, FieldFormatter.getEbcdic(), Validator.getNs(), 1);
        StreamFormatterFieldFixed currency_code_transaction = new StreamFormatterFieldFixed(Field.CURRENCY_CODE_TRANSACTION, FieldFormatter.getEbcdic(), Validator.getN(), 3);
        StreamFormatterFieldFixed currency_code_cardholder_billing = new StreamFormatterFieldFixed(Field.CURRENCY_CODE_CARDHOLDER_BILLING, FieldFormatter.getEbcdic(), Validator.getN(), 3);
        StreamFormatterFieldFixed network_id_code = new StreamFormatterFieldFixed(Field.NETWORK_ID_CODE, FieldFormatter.getEbcdic(), Validator.getNs(), 4);        
        StreamFormatterFieldFixed stip_switch_reason_code = new StreamFormatterFieldFixed(Field.STIP_SWITCH_REASON_CODE, FieldFormatter.getEbcdic(), Validator.getNs(), 4);                
        // Unlike the fixed fields, this one is given no FieldFormatter. Its 79, added to the 176
        // fixed positions, gives MAX_SIZE.
        StreamFormatterFieldVar unused = new StreamFormatterFieldVar(Field.UNUSED,  Validator.getNone(),  79, false);
        
        // The order of the add calls is the order of the fields in the stream, so moving one line
        // shifts the offset of every field after it. For example, the primary account number
        // starts after the first nine positions (1 + 3 + 5).
        StreamFormatterContainer all_fields = new StreamFormatterContainer();
        all_fields.add(ifd_alert_type_identifier);
        all_fields.add(ifd_alert_type);
        all_fields.add(cris_transaction_risk_score);
        all_fields.add(primary_account_number);
        all_fields.add(transaction_amount);
        all_fields.add(amount_cardholder_billing);
        all_fields.add(transmission_date_time);
        all_fields.add(conversion_rate_cardholder_billing);
        all_fields.add(merchant_type);
        all_fields.add(pos_entry_mode);        
        all_fields.add(acquirer_bin);
        all_fields.add(response_code);
        all_fields.add(card_acceptor_terminal_id);
        all_fields.add(card_acceptor_id_code);
        all_fields.add(card_acceptor_name_location);
        all_fields.add(response_source_reason_code);
        all_fields.add(address_verification_result_code);        
        all_fields.add(cvv_icvv_results_code);
        all_fields.add(currency_code_transaction);
        all_fields.add(currency_code_cardholder_billing);
        all_fields.add(network_id_code);        
        all_fields.add(stip_switch_reason_code);        
        all_fields.add(unused);
            
        // Assigned only after every field has been added, so the static stream never refers to a
        // partly built container.
        stream = all_fields;
    }


}
