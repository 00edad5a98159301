/*
 * Describes one fixed-width record of 94 characters as an ordered chain of named field formatters,
 * with getters that read values back from it. The static block builds the chain once, and every
 * instance passes that shared container and FULL_RECORD_LENGTH to the AMCBinStreamMessage
 * constructor. The getters go through the inherited getField, using the Fields strings that also
 * label each formatter. Compared with MCBinStreamMessageGcms62Exp in this document, the timestamp
 * here is 7 wide instead of 10 and the table id is a numeric 3 instead of an 8-wide An field,
 * which accounts for the 8-character gap.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;

public class MCBinStreamMessageGcms62 
extends AMCBinStreamMessage 
{
	
	/**
	 * Holds the layout shared by every instance. The static block fills it before any constructor
	 * can run.
	 */
	private static StreamFormatterContainer stream; 
	
	// bit formatter
	static
	{
		stream = new StreamFormatterContainer();
		
		// message fields
			IStreamFormatter timestamp = new StreamFormatterFieldFixed(Fields.TIMESTAMP, 					Validator.getN(), 7);
			IStreamFormatter active_inactive = new StreamFormatterFieldFixed(Fields.ACTIVE_INACTIVE, 		Validator.getA(), 1);
			// The table id is validated as numeric and is 3 wide here, unlike the 8-wide An table
			// id in the Exp classes.
			IStreamFormatter table_id = new StreamFormatterFieldFixed( Fields.TABLE_ID, 					Validator.getN(),3);

			// The low and high account ranges are each 19 wide with the same validator; getBinLow
			// and getBinHigh read them.
			IStreamFormatter account_range_low = new StreamFormatterFieldFixed(Fields.ISSUER_ACCOUNT_LOW, 	Validator.getAn(), 19);
			IStreamFormatter gcms_product_id = new StreamFormatterFieldFixed( Fields.GCMS_PRODUCT_ID, 		Validator.getAn(),3);
			
			IStreamFormatter account_range_high = new StreamFormatterFieldFixed( Fields.ISSUER_ACCOUNT_HIGH, Validator.getAn(), 19);
			IStreamFormatter card_program_id = new StreamFormatterFieldFixed(Fields.CARD_PROGRAM_ID, 		Validator.getAn(), 3);  
			IStreamFormatter issuer_card_program_id_priority = new StreamFormatterFieldFixed(Fields.ISSUER_CARD_PROGRAM_ID_PRIORITY, Validator.getN(), 2);
			IStreamFormatter member_id = new StreamFormatterFieldFixed( Fields.MEMBER_ID, 					Validator.getN(),11);
			IStreamFormatter product_type = new StreamFormatterFieldFixed( Fields.PRODUCT_TYPE, 			Validator.getAn(),1);
			IStreamFormatter endpoint = new StreamFormatterFieldFixed( Fields.ENDPOINT, 					Validator.getN(),7);
			
			// The alphabetic and numeric country codes are separate 3-wide fields; getCountryCode
			// returns only the numeric one.
			IStreamFormatter country_code_alpha = new StreamFormatterFieldFixed( Fields.COUNTRY_CODE_ALPHA, 			Validator.getAn(),3);
			IStreamFormatter country_code_numeric = new StreamFormatterFieldFixed( Fields.COUNTRY_CODE_NUMERIC, 		Validator.getN(),3);
			
			IStreamFormatter region = new StreamFormatterFieldFixed( Fields.REGION, 						Validator.getAn(),1);
			IStreamFormatter product_class = new StreamFormatterFieldFixed( Fields.PRODUCT_CLASS,  			Validator.getAns(),1);
			IStreamFormatter tran_routing_indicator = new StreamFormatterFieldFixed( Fields.TRAN_ROUTING_IND,  	Validator.getAns(),1);
			IStreamFormatter product_reassignment_switch = new StreamFormatterFieldFixed( Fields.PRODUCT_REASSIGNMENT_SWITCH, 	Validator.getAn(),1);
			IStreamFormatter pwcb_opt_in_switch = new StreamFormatterFieldFixed( Fields.PWCB_OPT_IN_SWITCH, 	Validator.getAn(),1);
			IStreamFormatter licenced_product_id = new StreamFormatterFieldFixed( Fields.LICENCED_PRODUCT_ID,  				Validator.getAn(),3);
			
			// This single Ans character is absent from MCBinStreamMessageGcms61Exp. It is added
			// after the licenced product id and before the currency.
			IStreamFormatter paypass_mapping_service_indicator = new StreamFormatterFieldFixed( Fields.PAYPASS_MAPPING_SERVICE_INDICATOR,  				Validator.getAns(),1);
			
			// This is the last field added, 3 wide and numeric, and it is read by
			// getCardholderCurrencyCode.
			IStreamFormatter cardholder_billing_currency_default = new StreamFormatterFieldFixed( Fields.CARDHOLDER_BILLING_CURRENCY_DEFAULT, 	Validator.getN(),3);
			
		// The add calls below set the field sequence. Their widths total
		// 7+1+3+19+3+19+3+2+11+1+7+3+3+1+1+1+1+1+3+1+3 = 94, which equals FULL_RECORD_LENGTH. Any
		// change to a width or to the field list must keep that constant in step.
		StreamFormatterContainer message = new StreamFormatterContainer();
			message.add( timestamp );
			message.add( active_inactive );
			message.add( table_id );
			
			message.add( account_range_low );
			message.add( gcms_product_id );
			
			message.add( account_range_high );
			message.add( card_program_id );
			message.add( issuer_card_program_id_priority );
			message.add( member_id );
			message.add( product_type );
			message.add( endpoint );
			
			message.add( country_code_alpha );
			message.add( country_code_numeric );
			message.add( region );
			message.add( product_class );
			
			message.add( tran_routing_indicator );
			message.add( product_reassignment_switch );
			message.add( pwcb_opt_in_switch );
			message.add( licenced_product_id );
			
			message.add( paypass_mapping_service_indicator );
			
			message.add( cardholder_billing_currency_default );
		// The populated container becomes the shared layout used by every constructor call.
		stream = message;
	}
		
	/** 
	 * Get low BIN
	 * @return
	 */
	public String getBinLow()
	{
		// This passes the same constant that labelled the 19-wide low-range formatter, so the
		// lookup key matches that field.
		return getField( Fields.ISSUER_ACCOUNT_LOW );
	}
	
	/**
	 * These name strings are both the formatter labels used in the static block and the getField
	 * keys, so a getter must use the same constant the layout was built with.
	 */
	public static class Fields 
	{
		public final static String TIMESTAMP = "Timestamp";
		public final static String ACTIVE_INACTIVE = "Active / Inactive";
		public final static String TABLE_ID = "Table Id";
		
		public final static String ISSUER_ACCOUNT_LOW = "Issuer account range - low";
		public final static String GCMS_PRODUCT_ID = "GCMS product Id";
		public final static String ISSUER_ACCOUNT_HIGH = "Issuer account range - high";
		public final static String CARD_PROGRAM_ID = "Card program identifier";
		public final static String ISSUER_CARD_PROGRAM_ID_PRIORITY = "Issuer card program identifier priority code";
		public final static String MEMBER_ID = "Member id";
		public final static String PRODUCT_TYPE = "Product type";
		public final static String ENDPOINT = "Endpoint";
		public final static String FILLER1 = "Filler1";
		public final static String COUNTRY_CODE_ALPHA = "Country code alpha";
		public final static String COUNTRY_CODE_NUMERIC = "Country code numeric";
		public final static String REGION = "Region";
		public final static String PRODUCT_CLASS = "Product class";
		public final static String TRAN_ROUTING_IND = "Transaction routing indicator";
		public final static String PRODUCT_REASSIGNMENT_SWITCH = "Product reassignment switch";
		public final static String PWCB_OPT_IN_SWITCH = "PWCB opt-in switch";

		public final static String LICENCED_PRODUCT_ID = "Licenced product id";
		
		/**
		 * This constant labels the one field that MCBinStreamMessageGcms61Exp's layout lacks.
		 */
		public final static String PAYPASS_MAPPING_SERVICE_INDICATOR = "Paypass mapping service indicator"; 
		
		public final static String CARDHOLDER_BILLING_CURRENCY_DEFAULT = "Cardholder billing currency default"; 
	}
	
	/** Get file record length 
	 * 
	 * @return file record length
	 */	
	@Override
	public int getRecordLength()
	{
		// This reports the same 94 that the constructor passes to the superclass.
		return FULL_RECORD_LENGTH;
	}
	
	/**
	 * Constructor 
	 */
	public MCBinStreamMessageGcms62()
	{
		// This hands the superclass the fixed length and the single shared static layout. No
		// per-instance layout is built.
		super( FULL_RECORD_LENGTH, stream );
	}

	/** Get high BIN
	 * 
	 * @return
	 */
	public String getBinHigh()
	{
		// This reads the 19-wide high account range by the key that labels its formatter.
		return getField( Fields.ISSUER_ACCOUNT_HIGH );
	}
	
	/**
	 * Get Country Code  
	 * @return
	 */
	public String getCountryCode() 
    {
        // This returns the 3-wide numeric country code rather than the alphabetic one.
        return getField( Fields.COUNTRY_CODE_NUMERIC );
    }

    /**
     * Get Cardholder Billing Currency Default  
     * @return
     */
    public String getCardholderCurrencyCode() 
    {
        // This reads the final 3-wide numeric field by its Fields key.
        return getField( Fields.CARDHOLDER_BILLING_CURRENCY_DEFAULT );
    }
	
    /**
     * This must match the summed field widths (94), because the constructor and getRecordLength
     * both rely on it.
     */
    public final static int FULL_RECORD_LENGTH = 94;

	
}
