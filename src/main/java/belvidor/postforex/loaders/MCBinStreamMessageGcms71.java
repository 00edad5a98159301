/*
 * Describes one fixed-width record of 101 characters as twenty-three named fields laid end to end,
 * each paired with a validator and a width, collected into one StreamFormatterContainer that the
 * static initializer builds once when the class loads. Every instance passes that shared container
 * and the record length to the AMCBinStreamMessage constructor. The getters read single fields
 * back through the inherited getField, using the same name constants from the nested Fields class
 * that label the formatters. Because the order of the add calls fixes each field's position, the
 * issuer account range low value sits at offsets 11 to 29, counting from zero, and the high value
 * at 33 to 51.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;

/**
 * Record type for the 101-character layout. The Exp variant differs only in a 10-wide timestamp
 * and an 8-wide table id using getAn. Gcms72 differs only by inserting a first presentment
 * reassignment switch after the transaction routing indicator.
 */
public class MCBinStreamMessageGcms71 extends AMCBinStreamMessage
	{
	//==========================================================================================
	// Public Size of message record
	//------------------------------------------------------------------------------------------
	public static final int FULL_RECORD_LENGTH = 101;

	//==========================================================================================
	// Public Field Values
	//------------------------------------------------------------------------------------------
	public String getBinLow()
		{
		// Low end of the issuer account range, the 19-wide field at offsets 11 to 29, returned as
		// whatever string getField yields for that name, with no trimming or numeric conversion
		// here.
		return getField(MCBinStreamMessageGcms71.Fields.ISSUER_ACCOUNT_LOW);
		}

	/**
	 * Returns the constant 101 rather than measuring any data, so it matches the layout only while
	 * FULL_RECORD_LENGTH equals the sum of the widths given below.
	 */
	public int getRecordLength()
		{
		return FULL_RECORD_LENGTH;
		}

	//==========================================================================================
	// Private Static Definition of Structure
	//------------------------------------------------------------------------------------------
	private static StreamFormatterContainer stream = new StreamFormatterContainer();
	/**
	 * Runs once at class load, before any constructor reads stream, so all instances share one
	 * layout. The empty container from the field declaration is replaced by the finished one at
	 * the end of this block.
	 */
	static
		{
		// ---------------------------------------
		// Create Fields
		// ---------------------------------------

		IStreamFormatter timestamp = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.TIMESTAMP, // field
														// name
			Validator.getN(), // validator definition
			7);

		// The third constructor argument is the width: this one-character flag sits at offset 7,
		// right after the 7-wide timestamp that starts the record.
		IStreamFormatter active_inactive = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.ACTIVE_INACTIVE, // field name
			Validator.getA(), // validator definition
			1);

		IStreamFormatter table_id = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.TABLE_ID, // field name
			Validator.getN(), // validator definition
			3);

		// The low and high account range bounds both use width 19 and the getAn validator, with
		// the 3-wide product id between them at offsets 30 to 32.
		IStreamFormatter account_range_low = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.ISSUER_ACCOUNT_LOW, // field name
			Validator.getAn(), // validator definition
			19);

		IStreamFormatter gcms_product_id = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.GCMS_PRODUCT_ID, // field name
			Validator.getAn(), // validator definition
			3);

		IStreamFormatter account_range_high = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.ISSUER_ACCOUNT_HIGH, // field name
			Validator.getAn(), // validator definition
			19);

		IStreamFormatter card_program_id = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.CARD_PROGRAM_ID, // field name
			Validator.getAn(), // validator definition
			3);

		// Two-character field at offsets 55 and 56, checked with getN like the member id that
		// follows it.
		IStreamFormatter issuer_card_program_id_priority = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.ISSUER_CARD_PROGRAM_ID_PRIORITY, // field
																				// name
			Validator.getN(), // validator definition
			2);

		// The member id is 11 wide at offsets 57 to 67, the longest field after the two account
		// range bounds.
		IStreamFormatter member_id = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.MEMBER_ID, // field name
			Validator.getN(), // validator definition
			11);

		IStreamFormatter product_type = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.PRODUCT_TYPE, // field name
			Validator.getAn(), // validator definition
			1);

		IStreamFormatter endpoint = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.ENDPOINT, // field name
			Validator.getN(), // validator definition
			7);

		// The alpha country code at 76 to 78 comes before the numeric one at 79 to 81, which is
		// the one getCountryCode returns.
		IStreamFormatter country_code_alpha = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.COUNTRY_CODE_ALPHA, // field name
			Validator.getAn(), // validator definition
			3);

		IStreamFormatter country_code_numeric = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.COUNTRY_CODE_NUMERIC, // field name
			Validator.getN(), // validator definition
			3);

		IStreamFormatter region = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.REGION, // field name
			Validator.getAn(), // validator definition
			1);

		// Starts a run of four one-character fields at offsets 83 to 86; a new field inserted here
		// moves every later offset, as the first presentment switch does in Gcms72.
		IStreamFormatter product_class = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.PRODUCT_CLASS, // field name
			Validator.getAns(), // validator definition
			1);

		IStreamFormatter tran_routing_indicator = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.TRAN_ROUTING_IND, // field name
			Validator.getAns(), // validator definition
			1);

		IStreamFormatter product_reassignment_switch = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.PRODUCT_REASSIGNMENT_SWITCH, // field
																			// name
			Validator.getAn(), // validator definition
			1);

		IStreamFormatter pwcb_opt_in_switch = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.PWCB_OPT_IN_SWITCH, // field name
			Validator.getAn(), // validator definition
			1);

		IStreamFormatter licenced_product_id = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.LICENCED_PRODUCT_ID, // field name
			Validator.getAn(), // validator definition
			3);

		IStreamFormatter paypass_mapping_service_indicator = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.PAYPASS_MAPPING_SERVICE_INDICATOR, // field
																					// name
			Validator.getAns(), // validator definition
			1);

		IStreamFormatter account_level_participation_indicator = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.ACCOUNT_LEVEL_PARTICIPATION_INDICATOR, // field
																						// name
			Validator.getAn(), // validator definition
			1);

		// Six-wide date field at offsets 92 to 97, validated with getN like the timestamp.
		IStreamFormatter account_level_activation_date = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.ACCOUNT_LEVEL_ACTIVATION_DATE, // field
																			// name
			Validator.getN(), // validator definition
			6);

		// Last field, at offsets 98 to 100, so the record ends exactly at length 101.
		IStreamFormatter cardholder_billing_currency_default = new StreamFormatterFieldFixed(
			MCBinStreamMessageGcms71.Fields.CARDHOLDER_BILLING_CURRENCY_DEFAULT, // field
																					// name
			Validator.getN(), // validator definition
			3);

		// -----------------------------------------------------------------
		// Create Structure
		// -----------------------------------------------------------------
		StreamFormatterContainer message = new StreamFormatterContainer();
		// The add order sets the byte positions. The widths sum as
		// 7+1+3+19+3+19+3+2+11+1+7+3+3+1+1+1+1+1+3+1+1+6+3 = 101, the value handed to the base
		// constructor. Any change to a width needs a matching change to FULL_RECORD_LENGTH.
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
		message.add(paypass_mapping_service_indicator);
		message.add(account_level_participation_indicator);
		message.add(account_level_activation_date);
		message.add(cardholder_billing_currency_default);
		// The field is assigned only after all twenty-three formatters are added, so the
		// constructor receives the complete layout.
		stream = message;
		}

	//==========================================================================================
	// Constructor
	//------------------------------------------------------------------------------------------
	public MCBinStreamMessageGcms71()
		{
		// Passes the same static container reference on every construction, together with the 101
		// length that the widths add up to.
		super(FULL_RECORD_LENGTH, stream);
		}

	//==========================================================================================
	//G e t t e r s
	//------------------------------------------------------------------------------------------
	public String getCountryCode()
		{
		// Reads the numeric country code (offsets 79 to 81), not the 3-wide alpha code stored just
		// before it.
		return getField(MCBinStreamMessageGcms71.Fields.COUNTRY_CODE_NUMERIC);
		}

	public String getCardholderCurrencyCode()
		{
		// The billing currency default is the final 3-wide field at offsets 98 to 100.
		return getField(MCBinStreamMessageGcms71.Fields.CARDHOLDER_BILLING_CURRENCY_DEFAULT);
		}
	
	public String getBinHigh()
		{
		// High end of the issuer account range, 19 wide at offsets 33 to 51, returned as the raw
		// field string.
		return getField(MCBinStreamMessageGcms71.Fields.ISSUER_ACCOUNT_HIGH);
		}

	//==========================================================================================
	// Public Static Field Names
	//------------------------------------------------------------------------------------------
	public static class Fields
		{
		/**
		 * Each constant names a formatter in the static block and is also passed to getField by
		 * the getters, so a getter reads its field only while both places use the same constant.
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
		public static final String PAYPASS_MAPPING_SERVICE_INDICATOR = "Paypass mapping service indicator";
		public static final String ACCOUNT_LEVEL_PARTICIPATION_INDICATOR = "Account level partipation indicator";
		public static final String ACCOUNT_LEVEL_ACTIVATION_DATE = "Account level activation date";
		public static final String CARDHOLDER_BILLING_CURRENCY_DEFAULT = "Cardholder billing currency default";
		}
	}
