/*
 * Describes the fixed-width layout of one Current Parameter BIN record in the 6.1 format and
 * exposes four of its fields. The static block builds a single StreamFormatterContainer of
 * nineteen fixed fields in record order. Every instance passes that shared container and the
 * record length to AMCBinStreamMessage. MCCurrentParamBinReader creates one instance when its
 * format string is "6.1" and calls fromMsg on each line that starts with its table id. It then
 * copies the low and high ranges, the billing currency and the numeric country code out through
 * the getters, which look values up by the Fields constants.
 */
package belvidor.postforex.loaders;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;

/**
 * This is the file structure for the MasterCard Current Parameter BIN File.
 */
public class MCCurrentParameterBinStreamMessageGcms61 extends AMCBinStreamMessage
{
    //=========================================================================
    public static final int FULL_RECORD_LENGTH = 151;

    //=========================================================================
    private static StreamFormatterContainer stream;
    
    //=========================================================================
    static
    {
        // This empty container only holds the slot until the end of the block, where the completed
        // layout replaces it. Class initialization finishes before any constructor runs, so no
        // instance is ever built with the empty one.
        stream = new StreamFormatterContainer();

        /* Table id */
        IStreamFormatter table_id                         = new StreamFormatterFieldFixed ( Fields.TABLE_ID                        ,Validator.getAn(),    8); /* fixed 8                */
        /* Timestamp CCYYMMDDHH  */
        IStreamFormatter timestamp                        = new StreamFormatterFieldFixed ( Fields.TIMESTAMP                       ,Validator.getN(),    10); /* fixed 10               */
        /* Low bin range */
        IStreamFormatter account_range_low                = new StreamFormatterFieldFixed ( Fields.ISSUER_ACCOUNT_LOW              ,Validator.getAn(),   19); /* fixed 19               */
        /* GCMS product id  */
        IStreamFormatter gcms_product_id                  = new StreamFormatterFieldFixed ( Fields.GCMS_PRODUCT_ID                 ,Validator.getAn(),    3); /* fixed 3                */
        /* High bin range */
        IStreamFormatter account_range_high               = new StreamFormatterFieldFixed ( Fields.ISSUER_ACCOUNT_HIGH             ,Validator.getAn(),   19); /* fixed 19               */
        /* Card program identifier  */
        IStreamFormatter card_program_id                  = new StreamFormatterFieldFixed ( Fields.CARD_PROGRAM_ID                 ,Validator.getAn(),    3); /* fixed 3                */
        /* Issuer card program identifier priority code  */
        IStreamFormatter issuer_card_program_id_priority  = new StreamFormatterFieldFixed ( Fields.ISSUER_CARD_PROGRAM_ID_PRIORITY ,Validator.getN(),     2); /* fixed 2                */
        /* Memberid */
        IStreamFormatter member_id                        = new StreamFormatterFieldFixed ( Fields.MEMBER_ID                       ,Validator.getN(),    11); /* fixed 11                */
        /* Prodtype */
        IStreamFormatter product_type                     = new StreamFormatterFieldFixed ( Fields.PRODUCT_TYPE                    ,Validator.getAn(),    1); /* fixed 1                */
        /* Endpoint number  */
        IStreamFormatter endpoint                         = new StreamFormatterFieldFixed ( Fields.ENDPOINT                        ,Validator.getN(),     7); /* fixed 7                */
        /* Country Code Alpha ISO 3166 */
        IStreamFormatter country_code_alpha               = new StreamFormatterFieldFixed ( Fields.COUNTRY_CODE_ALPHA              ,Validator.getAn(),    3); /* fixed 3                */
        /* Country Code Numeric ISO 3166  */
        IStreamFormatter country_code_numeric             = new StreamFormatterFieldFixed ( Fields.COUNTRY_CODE_NUMERIC            ,Validator.getN(),     3); /* fixed 3                */
        /* Region */
        IStreamFormatter region                           = new StreamFormatterFieldFixed ( Fields.REGION                          ,Validator.getAn(),    1); /* fixed 1                */
        /* Prodclass */
        IStreamFormatter product_class                    = new StreamFormatterFieldFixed ( Fields.PRODUCT_CLASS                   ,Validator.getAns(),   1); /* fixed 1                */
        /* Transaction routing indicator */
        IStreamFormatter tran_routing_indicator           = new StreamFormatterFieldFixed ( Fields.TRAN_ROUTING_IND                ,Validator.getAns(),   1); /* fixed 1                */
        /* Product reassignment switch */
        IStreamFormatter product_reassignment_switch      = new StreamFormatterFieldFixed ( Fields.PRODUCT_REASSIGNMENT_SWITCH     ,Validator.getAn(),    1); /* fixed 1                */
        /* PWCB opt-in switch  */
        IStreamFormatter pwcb_opt_in_switch               = new StreamFormatterFieldFixed ( Fields.PWCB_OPT_IN_SWITCH              ,Validator.getAn(),    1); /* fixed 1                */
        /* Licenced product id */
        IStreamFormatter licenced_product_id              = new StreamFormatterFieldFixed ( Fields.LICENCED_PRODUCT_ID             ,Validator.getAn(),    3); /* fixed 3                */
        /* Cardholder billing currency default */
        IStreamFormatter cardholder_billing_currency_default = new StreamFormatterFieldFixed( Fields.CARDHOLDER_BILLING_CURRENCY_DEFAULT
        																				                                           ,Validator.getN(),    3); /* fixed 3                */
      	
    	// Fields are collected in a local container and published to the static field only once
    	// all are added. The order of the add calls below is the left-to-right order of the
    	// record.
    	StreamFormatterContainer message = new StreamFormatterContainer();

    	// Taking the widths in add order, the table id covers characters 0 to 7. These are the
    	// same eight characters MCCurrentParamBinReader compares with its table id before calling
    	// fromMsg. The timestamp covers characters 8 to 17.
    	message.add(table_id                        );
    	message.add(timestamp                       );
    	// The low range sits at characters 18 to 36, the product id at 37 to 39 and the high range
    	// at 40 to 58. Each 19-character range is read as one field.
    	message.add(account_range_low               );
    	message.add(gcms_product_id                 );
    	message.add(account_range_high              );
    	message.add(card_program_id                 );
    	// The two-character priority code is followed by the eleven-character member id, so the
    	// member id spans characters 64 to 74.
    	message.add(issuer_card_program_id_priority );
    	message.add(member_id                       );
    	message.add(product_type                    );
    	message.add(endpoint                        );
    	message.add(country_code_alpha              );
    	// The numeric country code spans characters 86 to 88. This is the value getCountryCode
    	// returns, not the alphabetic code added just before it.
    	message.add(country_code_numeric            );
    	message.add(region                          );
    	message.add(product_class                   );
    	message.add(tran_routing_indicator          );
    	message.add(product_reassignment_switch     );
    	message.add(pwcb_opt_in_switch              );
    	message.add(licenced_product_id             );
    	// The billing currency is the last field, at characters 97 to 99, so the widths added here
    	// sum to 100. Adding or removing any field earlier in the list shifts it; the 6.2 layout
    	// inserts one extra character before it.
    	message.add(cardholder_billing_currency_default);

    	stream = message;
    }
    
    //=========================================================================
    public static class Fields 
    {
    	/**
    	 * These strings are the keys that connect the formatters above to getField. Each getter
    	 * below passes the same constant that built its field, so a value can be changed here
    	 * without breaking the lookup, as long as both sides keep using the constant.
    	 */
    	public static final String TABLE_ID                           = "Table Id";                                        /* Table id                                               fixed 8                */
    	public static final String TIMESTAMP                          = "Timestamp";                                       /* Timestamp CCYYMMDDHH                                   fixed 10               */
    	public static final String ISSUER_ACCOUNT_LOW                 = "Issuer account range - low";                      /* Low bin range                                          fixed 19               */
    	public static final String GCMS_PRODUCT_ID                    = "GCMS product Id";                                 /* GCMS product id                                        fixed 3                */
    	public static final String ISSUER_ACCOUNT_HIGH                = "Issuer account range - high";                     /* High bin range                                         fixed 19               */
    	public static final String CARD_PROGRAM_ID                    = "Card program identifier";                         /* Card program identifier                                fixed 3                */
    	public static final String ISSUER_CARD_PROGRAM_ID_PRIORITY    = "Issuer card program identifier priority code";    /* Issuer card program identifier priority code           fixed 2                */
    	public static final String MEMBER_ID                          = "Member id";                                       /* Memberid                                               fixed 11                */
    	public static final String PRODUCT_TYPE                       = "Product type";                                    /* Prodtype                                               fixed 1                */
    	public static final String ENDPOINT                           = "Endpoint";                                        /* Endpoint number                                        fixed 7                */
    	public static final String FILLER1                            = "Filler1";                                         /* Edit filler                                                                   */
    	public static final String COUNTRY_CODE_ALPHA                 = "Country code alpha";                              /* Country Code Alpha ISO 3166                            fixed 3                */
    	public static final String COUNTRY_CODE_NUMERIC               = "Country code numeric";                            /* Country Code Numeric ISO 3166                          fixed 3                */
    	public static final String REGION                             = "Region";                                          /* Region                                                 fixed 1                */
    	public static final String PRODUCT_CLASS                      = "Product class";                                   /* Prodclass                                              fixed 1                */
    	public static final String TRAN_ROUTING_IND                   = "Transaction routing indicator";                   /* Transaction routing indicator                          fixed 1                */
    	public static final String PRODUCT_REASSIGNMENT_SWITCH        = "Product reassignment switch";                     /* Product reassignment switch                            fixed 1                */
    	public static final String PWCB_OPT_IN_SWITCH                 = "PWCB opt-in switch";                              /* PWCB opt-in switch                                     fixed 1                */
    	public static final String LICENCED_PRODUCT_ID                = "Licenced product id";                             /* Licenced product id                                    fixed 3                */
    	public static final String FILLER2                            = "Filler2";                                         /* Edit filler                                                                   */
    	public static final String CARDHOLDER_BILLING_CURRENCY_DEFAULT= "Cardholder billing currency default";             /* cardholder billing currency default                    fixed 3                */
    }
    
	//=========================================================================
	public String getBinLow() {
		// Returns the low range from the line most recently parsed into this instance.
		// MCCurrentParamBinReader keeps one instance and calls fromMsg on it for every line, so
		// the value is overwritten each time and must be copied out before the next read.
		return getField(Fields.ISSUER_ACCOUNT_LOW);
	}
	
	//=========================================================================
	public int getRecordLength() {
		// Returns 151, the same constant handed to the base constructor; the 6.2 layout returns
		// 152.
		return FULL_RECORD_LENGTH;
	}	
	
	//=========================================================================
    public MCCurrentParameterBinStreamMessageGcms61() {
		// Every instance is given the one static container, so all instances parse against the
		// same field list and the layout is fixed for the whole class.
		super(FULL_RECORD_LENGTH, stream);
	}
    
	//=========================================================================
    public String getCountryCode() {
    	// Returns the three-character numeric ISO 3166 code rather than the alphabetic one.
    	// MCCurrentParamBinReader stores it as the BIN record's country code.
    	return getField(Fields.COUNTRY_CODE_NUMERIC);
    }
    
    //=========================================================================
    public String getCardholderCurrencyCode() {
    	// Returns the last field of the layout, the three-character billing currency, which
    	// MCCurrentParamBinReader stores as the cardholder currency code.
    	return getField(Fields.CARDHOLDER_BILLING_CURRENCY_DEFAULT);
    }
    
    //=========================================================================
    public String getBinHigh() {
    	// Returns the high end of the range, characters 40 to 58, which is paired with getBinLow
    	// to form one range in the BIN record.
    	return getField(Fields.ISSUER_ACCOUNT_HIGH);
    }

}
