/*
 * Describes one fixed-width record layout of 141 characters and reads individual fields out of
 * such a record. A static block builds a single shared container of field formatters, each with a
 * name, a validator and a width, added in record order. Every instance passes that container and
 * the length to AMCBinStreamMessage. Accessors fetch values through getField using the constants
 * in Fields as keys. Compared with the 110-character layout in this package, this one has a
 * 7-character timestamp, a 3-character numeric table id and a 3-character product class, and it
 * adds five trailing fields.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;

public class MCBinStreamMessageGcms82 extends AMCBinStreamMessage {
	/**
	 * The widths sum to this value: the eleven marked fields give 7+1+3+19+3+19+3+2+11+1+7 = 76,
	 * the next thirteen bring the total to 104, and the last five add 1+28+1+6+1 = 37, giving 141.
	 * The constant also goes to the superclass and is returned by getRecordLength.
	 */
	public static final int FULL_RECORD_LENGTH = 141;
	/**
	 * This empty container is replaced at the end of the static block, which runs after this
	 * initializer because of textual order. All instances share the resulting filled container.
	 */
	private static StreamFormatterContainer stream = new StreamFormatterContainer();

	    static {
	    	/* 0 */ IStreamFormatter timestamp = new StreamFormatterFieldFixed("Timestamp", Validator.getN(), 7); 
	    	/* 1 */ IStreamFormatter active_inactive = new StreamFormatterFieldFixed("Active / Inactive",  Validator.getAn(),  1); 
	    	/* 2 */ IStreamFormatter table_id = new StreamFormatterFieldFixed("Table Id",  Validator.getN(), 3); 
	    	/* 3 */ IStreamFormatter account_range_low = new StreamFormatterFieldFixed("Issuer account range - low",  Validator.getAn(), 19); 
	    	/* 4 */ IStreamFormatter gcms_product_id = new StreamFormatterFieldFixed("GCMS product Id",  Validator.getAn(), 3); 
	    	/* 5 */ IStreamFormatter account_range_high = new StreamFormatterFieldFixed("Issuer account range - high",  Validator.getAn(), 19); 
	    	/* 6 */ IStreamFormatter card_program_id = new StreamFormatterFieldFixed("Card program identifier",  Validator.getAn(), 3); 
	    	/* 7 */ IStreamFormatter issuer_card_program_id_priority = new StreamFormatterFieldFixed("Issuer card program identifier priority code",  Validator.getN(), 2); 
	    	/* 8 */ IStreamFormatter member_id = new StreamFormatterFieldFixed("Member id",  Validator.getN(), 11); 
	    	/* 9 */ IStreamFormatter product_type = new StreamFormatterFieldFixed("Product type id", Validator.getN(), 1); 
	    	/* 10 */ IStreamFormatter endpoint = new StreamFormatterFieldFixed("Endpoint", Validator.getN(), 7); 
	    	// Begins at offset 76, the sum of the eleven marked widths above.
	    	IStreamFormatter country_code_alpha = new StreamFormatterFieldFixed("Country code alpha", Validator.getAn(), 3); 
	    	// Covers offsets 79 to 82 and is read by getCountryCode.
	    	IStreamFormatter country_code_numeric = new StreamFormatterFieldFixed("Country code numeric", Validator.getN(), 3); 
	    	IStreamFormatter region = new StreamFormatterFieldFixed("Region", Validator.getAn(), 1); 
	    	// The product class is 3 characters wide here, which places every later field two
	    	// characters further on than a 1-character class would.
	    	IStreamFormatter product_class = new StreamFormatterFieldFixed("Product class", Validator.getAns(), 3); 
	    	IStreamFormatter tran_routing_indicator = new StreamFormatterFieldFixed("Transaction routing indicator", Validator.getAns(), 1); 
	    	IStreamFormatter first_presentment_reassignment_switch = new StreamFormatterFieldFixed("First presentment reassignment switch", Validator.getAn(), 1); 
	    	IStreamFormatter product_reassignment_switch = new StreamFormatterFieldFixed("Product reassignment switch", Validator.getAn(), 1); 
	    	IStreamFormatter pwcb_opt_in_switch = new StreamFormatterFieldFixed("PWCB opt-in switch", Validator.getAn(), 1); 
	    	IStreamFormatter licenced_product_id = new StreamFormatterFieldFixed("Licenced product id", Validator.getAn(), 3); 
	    	// The formatter name drops the word "Paypass" even though the variable keeps it. The
	    	// matching key is Fields.MAPPING_SERVICE_INDICATOR.
	    	IStreamFormatter paypass_mapping_service_indicator = new StreamFormatterFieldFixed("Mapping service indicator", Validator.getAns(), 1); 
	    	IStreamFormatter account_level_participation_indicator = new StreamFormatterFieldFixed("Account level partipation indicator", Validator.getAn(), 1); 
	    	IStreamFormatter account_level_activation_date = new StreamFormatterFieldFixed("Account level activation date", Validator.getN(), 6); 
	    	// Covers offsets 101 to 104 and is read by getCardholderCurrencyCode. It is no longer
	    	// the last field; five more follow.
	    	IStreamFormatter cardholder_billing_currency_default = new StreamFormatterFieldFixed("Cardholder billing currency default", Validator.getN(), 3); 
	    	IStreamFormatter cardholder_billing_currency_exponent_default = new StreamFormatterFieldFixed("Cardholder billing currency exponent default", Validator.getN(), 1); 
	    	// The widest field after the account ranges, covering offsets 105 to 133.
	    	IStreamFormatter cardholder_billing_Primary_currency = new StreamFormatterFieldFixed("Cardholder billing primary currency", Validator.getN(), 28); 
	    	// Uses the getAnp validator, the only use of it in this layout.
	    	IStreamFormatter chip_magnetic_conversion_indicator = new StreamFormatterFieldFixed("Chip to Magnetic conversion indicator", Validator.getAnp(), 1); 
	    	IStreamFormatter floor_expiration_date = new StreamFormatterFieldFixed("floor expiration date", Validator.getN(), 6); 
	    	// The final field, covering offsets 140 to 141, so its end equals FULL_RECORD_LENGTH.
	    	IStreamFormatter co_brand_participation_switch = new StreamFormatterFieldFixed("co-band participation switch", Validator.getA(), 1); 

	    	// The order of the add calls fixes the record layout. Reordering them moves the
	    	// offsets of every later field while the total length stays 141.
	    	StreamFormatterContainer message = new StreamFormatterContainer();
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
	    	message.add(first_presentment_reassignment_switch);
	    	message.add(product_reassignment_switch);
	    	message.add(pwcb_opt_in_switch);
	    	message.add(licenced_product_id);
	    	message.add(paypass_mapping_service_indicator);
	    	message.add(account_level_participation_indicator);
	    	message.add(account_level_activation_date);
	    	message.add(cardholder_billing_currency_default);
	    	message.add(cardholder_billing_currency_exponent_default);
	    	message.add(cardholder_billing_Primary_currency);
	    	message.add(chip_magnetic_conversion_indicator);
	    	message.add(floor_expiration_date);
	    	message.add(co_brand_participation_switch);
	    	
	    	// The static field is assigned the filled container only after all twenty-nine
	    	// formatters have been added.
	    	stream = message;
	    }

	    /**
	     * Looks up the low end of the account range by its formatter name, which sits at offsets
	     * 11 to 30 in this layout.
	     */
	    public String getBinLow(){
	    	return getField(Fields.ISSUER_ACCOUNT_LOW);
	    }

        /**
         * Returns the same constant that the constructor hands to the superclass.
         */
        public int getRecordLength() {
        	return FULL_RECORD_LENGTH;
        }

		/**
		 * getField looks fields up by these strings, so each one has to equal the name given to
		 * its formatter in the static block exactly, including case, as in "floor expiration date"
		 * and "co-band participation switch".
		 */
		public static class Fields {
		    public static final String TIMESTAMP = "Timestamp";
		    public static final String ACTIVE_INACTIVE = "Active / Inactive";
		    public static final String TABLE_ID = "Table Id";
		    public static final String ISSUER_ACCOUNT_LOW = "Issuer account range - low";
		    public static final String GCMS_PRODUCT_ID = "GCMS product Id";
		    public static final String ISSUER_ACCOUNT_HIGH = "Issuer account range - high";
		    public static final String CARD_PROGRAM_ID = "Card program identifier";
		    public static final String ISSUER_CARD_PROGRAM_ID_PRIORITY = "Issuer card program identifier priority code";
		    public static final String MEMBER_ID = "Member id";
		    /**
		     * This key matches the formatter named "Product type id" in this layout.
		     */
		    public static final String PRODUCT_TYPE_ID = "Product type id";
		    public static final String ENDPOINT = "Endpoint";
		    public static final String FILLER1 = "Filler1";
		    public static final String COUNTRY_CODE_ALPHA = "Country code alpha";
		    public static final String COUNTRY_CODE_NUMERIC = "Country code numeric";
		    public static final String REGION = "Region";
		    public static final String PRODUCT_CLASS = "Product class";
		    public static final String TRAN_ROUTING_IND = "Transaction routing indicator";
		    public static final String FIRST_PRESENTMENT_REASSIGNMENT_SWITCH = "First presentment reassignment switch";
		    public static final String PRODUCT_REASSIGNMENT_SWITCH = "Product reassignment switch";
		    public static final String PWCB_OPT_IN_SWITCH = "PWCB opt-in switch";
		    public static final String LICENCED_PRODUCT_ID = "Licenced product id";
		    /**
		     * Matches the formatter named "Mapping service indicator", even though that
		     * formatter's variable is called paypass_mapping_service_indicator.
		     */
		    public static final String MAPPING_SERVICE_INDICATOR = "Mapping service indicator";
		    public static final String ACCOUNT_LEVEL_PARTICIPATION_INDICATOR = "Account level partipation indicator";
		    public static final String ACCOUNT_LEVEL_ACTIVATION_DATE = "Account level activation date";
		    public static final String CARDHOLDER_BILLING_CURRENCY_DEFAULT = "Cardholder billing currency default";
		    public static final String CARDHOLDER_BILLING_CURRENCY_EXPONENT_DEFAULT = "Cardholder billing currency exponent default";
		    public static final String CARDHOLDER_BILLING_PRIMARY_CURRENCY = "Cardholder billing primary currency";
		    public static final String CHIP_MAGNETIC_CONVERSION_INDICATOR = "Chip to Magnetic conversion indicator";
		    public static final String FLOOR_EXPIRATION_DATE = "floor expiration date";
		    public static final String CO_BRAND_PARTICIPATION_SWITCH = "co-band participation switch";
		}

	/**
	 * Passes the shared container and the length of 141 to the superclass, so all instances of
	 * this class parse with one layout object.
	 */
	public MCBinStreamMessageGcms82() {
		super(FULL_RECORD_LENGTH, stream);
	}

	@Override
	public String getCountryCode() {
		// Returns the 3-character numeric country code at offsets 79 to 82, not the alpha code
		// before it.
		return getField(Fields.COUNTRY_CODE_NUMERIC);
	}

	@Override
	public String getCardholderCurrencyCode() {
		// Returns the default billing currency at offsets 101 to 104, not the 28-character primary
		// currency field.
		return getField(Fields.CARDHOLDER_BILLING_CURRENCY_DEFAULT);
	}

	@Override
	public String getBinHigh() {
    	// Returns the high end of the account range, at offsets 33 to 52 in this layout.
    	return getField(Fields.ISSUER_ACCOUNT_HIGH);
	}

}
