/*
 * Describes one fixed-width record layout of 110 characters and reads individual fields out of
 * such a record. A static block builds a single formatter container with a fixed name, validator
 * and width for each field. Every instance hands that container and the record length to the
 * AMCBinStreamMessage superclass. The accessor methods then fetch values through getField by the
 * same field-name strings, which the nested Fields class holds as constants. Field names double as
 * lookup keys, so the names given to the formatters and the constants in Fields have to stay
 * identical.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;

public class MCBinStreamMessageGcms72Exp extends AMCBinStreamMessage {
	/**
	 * The widths in the static block sum to this value: the eleven marked fields take
	 * 10+1+8+19+3+19+3+2+11+1+7 = 84, and the thirteen after them take 26, giving 110. The
	 * constant goes to the superclass constructor and is also returned by getRecordLength, so
	 * changing any width means updating it here.
	 */
	public static final int FULL_RECORD_LENGTH = 110;
	/**
	 * Static initializers run in textual order, so this empty container exists only until the
	 * static block below replaces it with the filled one. The class finishes initializing before
	 * any constructor runs, so every instance gets the same filled container.
	 */
	private static StreamFormatterContainer stream = new StreamFormatterContainer();

	    static {
	    	/* 0 */ IStreamFormatter timestamp = new StreamFormatterFieldFixed("Timestamp", Validator.getN(), 10); 
	    	/* 1 */ IStreamFormatter active_inactive = new StreamFormatterFieldFixed("Active / Inactive",  Validator.getA(),  1); 
	    	/* 2 */ IStreamFormatter table_id = new StreamFormatterFieldFixed("Table Id",  Validator.getAn(), 8); 
	    	/* 3 */ IStreamFormatter account_range_low = new StreamFormatterFieldFixed("Issuer account range - low",  Validator.getAn(), 19); 
	    	/* 4 */ IStreamFormatter gcms_product_id = new StreamFormatterFieldFixed("GCMS product Id",  Validator.getAn(), 3); 
	    	/* 5 */ IStreamFormatter account_range_high = new StreamFormatterFieldFixed("Issuer account range - high",  Validator.getAn(), 19); 
	    	/* 6 */ IStreamFormatter card_program_id = new StreamFormatterFieldFixed("Card program identifier",  Validator.getAn(), 3); 
	    	/* 7 */ IStreamFormatter issuer_card_program_id_priority = new StreamFormatterFieldFixed("Issuer card program identifier priority code",  Validator.getN(), 2); 
	    	/* 8 */ IStreamFormatter member_id = new StreamFormatterFieldFixed("Member id",  Validator.getN(), 11); 
	    	/* 9 */ IStreamFormatter product_type = new StreamFormatterFieldFixed("Product type", Validator.getAn(), 1); 
	    	/* 10 */ IStreamFormatter endpoint = new StreamFormatterFieldFixed("Endpoint", Validator.getN(), 7); 
	    	// Begins at offset 84, the sum of the eleven marked widths above.
	    	IStreamFormatter country_code_alpha = new StreamFormatterFieldFixed("Country code alpha", Validator.getAn(), 3); 
	    	// Covers offsets 87 to 90. getCountryCode returns this numeric code rather than the
	    	// alpha one before it.
	    	IStreamFormatter country_code_numeric = new StreamFormatterFieldFixed("Country code numeric", Validator.getN(), 3); 
	    	IStreamFormatter region = new StreamFormatterFieldFixed("Region", Validator.getAn(), 1); 
	    	IStreamFormatter product_class = new StreamFormatterFieldFixed("Product class", Validator.getAns(), 1); 
	    	IStreamFormatter tran_routing_indicator = new StreamFormatterFieldFixed("Transaction routing indicator", Validator.getAns(), 1); 
	    	IStreamFormatter first_presentment_reassignment_switch = new StreamFormatterFieldFixed("First presentment reassignment switch", Validator.getAn(), 1); 
	    	IStreamFormatter product_reassignment_switch = new StreamFormatterFieldFixed("Product reassignment switch", Validator.getAn(), 1); 
	    	IStreamFormatter pwcb_opt_in_switch = new StreamFormatterFieldFixed("PWCB opt-in switch", Validator.getAn(), 1); 
	    	IStreamFormatter licenced_product_id = new StreamFormatterFieldFixed("Licenced product id", Validator.getAn(), 3); 
	    	IStreamFormatter paypass_mapping_service_indicator = new StreamFormatterFieldFixed("Paypass mapping service indicator", Validator.getAns(), 1); 
	    	IStreamFormatter account_level_participation_indicator = new StreamFormatterFieldFixed("Account level partipation indicator", Validator.getAn(), 1); 
	    	IStreamFormatter account_level_activation_date = new StreamFormatterFieldFixed("Account level activation date", Validator.getN(), 6); 
	    	// The last field in this layout, covering offsets 107 to 110, so its end equals
	    	// FULL_RECORD_LENGTH. getCardholderCurrencyCode returns it.
	    	IStreamFormatter cardholder_billing_currency_default = new StreamFormatterFieldFixed("Cardholder billing currency default", Validator.getN(), 3); 

	    	// The order of the add calls below fixes the position of each field in the record.
	    	// Moving a call shifts the offsets of every field after it, even though the total
	    	// length stays the same.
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
	    	// The static field is assigned only once the container is complete.
	    	stream = message;
	    }

	    /**
	     * Looks up the low end of the issuer account range by its formatter name.
	     */
	    public String getBinLow(){
	    	return getField(Fields.ISSUER_ACCOUNT_LOW);
	    }

        /**
         * Returns the same constant that the constructor passes to the superclass.
         */
        public int getRecordLength() {
        	return FULL_RECORD_LENGTH;
        }

		/**
		 * Each constant has to match its formatter's name exactly, character for character,
		 * because getField looks fields up by that string. Copy the text from the static block
		 * when adding a key, rather than retyping it.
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
		     * In this layout the key is "Product type", matching the formatter built above. The
		     * other two layouts use "Product type id".
		     */
		    public static final String PRODUCT_TYPE = "Product type";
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
		    public static final String PAYPASS_MAPPING_SERVICE_INDICATOR = "Paypass mapping service indicator";
		    public static final String ACCOUNT_LEVEL_PARTICIPATION_INDICATOR = "Account level partipation indicator";
		    public static final String ACCOUNT_LEVEL_ACTIVATION_DATE = "Account level activation date";
		    public static final String CARDHOLDER_BILLING_CURRENCY_DEFAULT = "Cardholder billing currency default";
		}

	/**
	 * Every instance passes the shared static container and the fixed length of 110 to the
	 * superclass, so all instances parse with one layout object.
	 */
	public MCBinStreamMessageGcms72Exp() {
		super(FULL_RECORD_LENGTH, stream);
	}

	/**
	 * Reads the 3-character numeric country code at offsets 87 to 90, not the alpha code.
	 */
	@Override
	public String getCountryCode() {
		return getField(Fields.COUNTRY_CODE_NUMERIC);
	}

	/**
	 * Reads the default billing currency at offsets 107 to 110, which is the final field of the
	 * record.
	 */
	@Override
	public String getCardholderCurrencyCode() {
		return getField(Fields.CARDHOLDER_BILLING_CURRENCY_DEFAULT);
	}

	@Override
	public String getBinHigh() {
    	// Reads the high end of the issuer account range at offsets 41 to 60.
    	return getField(Fields.ISSUER_ACCOUNT_HIGH);
	}

}
