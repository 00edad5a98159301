/*
 * Defines a fixed-width BP token of 382 characters, carried inside field 63 token data, with one
 * static layout of 26 named fields shared by every instance. The static formatter container gives
 * each field's width and pad character. The constructor passes that container and the total length
 * to StreamMessage, then presets default values. Field names come from the nested Field constants,
 * and Mode supplies the one-character values for the IKO BLIK field.
 */
package belvidor.pko_mobile_wrapper;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

public class TokenBp extends StreamMessage{

	
	/**
	 * Presets both flags to "2", the trace number to zeros, selected third-party fields to blanks
	 * and the first description to "K". Outbound tokens keep that "K", since the wrapper never
	 * sets this field.
	 */
	public TokenBp(){
		// 382 is the sum of all widths in sfc:
		// 1+1+15+28+32+25+15+10+12+13+32+5+23+1+1+1+47+3+32+5+5+5+10+17+1+42. Adding, removing or
		// resizing a field requires changing this total as well.
		super (382, sfc);
		
		putField (TokenBp.Field.INTENDED_USE_FLAG, "2");
		putField (TokenBp.Field.BUS_USE_FLAG, "2");

		// Each default is an empty string resized to the field's width with the same pad character
		// its formatter uses, here 15 with '0'.
		putField (TokenBp.Field.TRC_NUM, Convert.resize ("", 15, '0', false));
		putField (TokenBp.Field.THIRD_PARTY_ID_0, Convert.resize ("", 28, ' ', false));
		putField (TokenBp.Field.THIRD_PARTY_ID_1, Convert.resize ("", 32, ' ', false));

		putField (TokenBp.Field.THIRD_PARTY_PHN_NUM_0, Convert.resize ("", 15, ' ', false));
		putField (TokenBp.Field.THIRD_PARTY_PHN_NUM_1, Convert.resize ("", 10, ' ', false));
		
		putField (TokenBp.Field.THIRD_PARTY_INVC_NUM_0, Convert.resize ("", 12, ' ', false));
		putField (TokenBp.Field.THIRD_PARTY_INVC_NUM_1, Convert.resize ("", 13, ' ', false));
		
		putField (TokenBp.Field.THIRD_PARTY_EMAIL_ADD_0, Convert.resize ("", 32, ' ', false));
		putField (TokenBp.Field.THIRD_PARTY_EMAIL_ADD_1, Convert.resize ("", 5, ' ', false));
		
		putField (TokenBp.Field.THIRD_PARTY_DESCR_0, "K");
		
	}
	
    /**
     * Static and built once at class initialization, before any constructor runs, so all instances
     * share one layout; fields are added in the order they sit in the stream.
     */
    private static StreamFormatterContainer sfc = new StreamFormatterContainer();
    static
    {
    	// The arguments are the field name, validator, width, pad character and two flags, which
    	// every entry here sets to true.
    	sfc.add (new StreamFormatterFieldFixed (Field.INTENDED_USE_FLAG, Validator.getAns(), 1, '2', true, true));
    	sfc.add (new StreamFormatterFieldFixed (Field.BUS_USE_FLAG, Validator.getAns(), 1, '2', true, true ));
        
    	sfc.add (new StreamFormatterFieldFixed (Field.TRC_NUM, Validator.getAns(), 15, '0', true, true));
    	
    	sfc.add (new StreamFormatterFieldFixed (Field.THIRD_PARTY_ID_0, Validator.getAns(), 28, ' ', true, true));
    	sfc.add (new StreamFormatterFieldFixed (Field.THIRD_PARTY_ID_1, Validator.getAns(), 32, ' ', true, true));
    	// Has no constructor default; the wrapper always fills it with the OTT code.
    	sfc.add (new StreamFormatterFieldFixed (Field.THIRD_PARTY_ACCT_NUM, Validator.getAns(), 25, ' ', true, true));

    	sfc.add (new StreamFormatterFieldFixed (Field.THIRD_PARTY_PHN_NUM_0, Validator.getAns(), 15, ' ', true, true));
    	sfc.add (new StreamFormatterFieldFixed (Field.THIRD_PARTY_PHN_NUM_1, Validator.getAns(), 10, ' ', true, true));
    	sfc.add (new StreamFormatterFieldFixed (Field.THIRD_PARTY_INVC_NUM_0, Validator.getAns(), 12, ' ', true, true));
    	sfc.add (new StreamFormatterFieldFixed (Field.THIRD_PARTY_INVC_NUM_1, Validator.getAns(), 13, ' ', true, true));

    	sfc.add (new StreamFormatterFieldFixed (Field.THIRD_PARTY_EMAIL_ADD_0, Validator.getAns(), 32, ' ', true, true));
    	sfc.add (new StreamFormatterFieldFixed (Field.THIRD_PARTY_EMAIL_ADD_1, Validator.getAns(), 5, ' ', true, true));
    	sfc.add (new StreamFormatterFieldFixed (Field.THIRD_PARTY_EMAIL_ADD_2, Validator.getAns(), 23, ' ', true, true));
    	
    	sfc.add (new StreamFormatterFieldFixed (Field.THIRD_PARTY_DESCR_0, Validator.getAns(), 1, ' ', true, true));
    	sfc.add (new StreamFormatterFieldFixed (Field.THIRD_PARTY_DESCR_1, Validator.getAns(), 1, ' ', true, true));
    	sfc.add (new StreamFormatterFieldFixed (Field.THIRD_PARTY_DESCR_2, Validator.getAns(), 1, ' ', true, true));
    	sfc.add (new StreamFormatterFieldFixed (Field.THIRD_PARTY_DESCR_3, Validator.getAns(), 47, ' ', true, true));

    	sfc.add (new StreamFormatterFieldFixed (Field.RECIPIENT_EMAIL_ADDR_0, Validator.getAns(), 3, ' ', true, true));
    	sfc.add (new StreamFormatterFieldFixed (Field.RECIPIENT_EMAIL_ADDR_1, Validator.getAns(), 32, ' ', true, true));
    	sfc.add (new StreamFormatterFieldFixed (Field.RECIPIENT_EMAIL_ADDR_2, Validator.getAns(), 5, ' ', true, true));
    	sfc.add (new StreamFormatterFieldFixed (Field.RECIPIENT_EMAIL_ADDR_3, Validator.getAns(), 5, ' ', true, true));
    	sfc.add (new StreamFormatterFieldFixed (Field.RECIPIENT_EMAIL_ADDR_4, Validator.getAns(), 5, ' ', true, true));
    	sfc.add (new StreamFormatterFieldFixed (Field.RECIPIENT_EMAIL_ADDR_5, Validator.getAns(), 10, ' ', true, true));

    	sfc.add (new StreamFormatterFieldFixed (Field.RECIPIENT_NUM, Validator.getAns(), 17, ' ', true, true));
    	
    	// The only field validated with getAnp instead of getAns; it holds a one-character Mode
    	// value.
    	sfc.add (new StreamFormatterFieldFixed (Field.IKO_BLIK, Validator.getAnp(), 1, ' ', true, true));
    	
    	// A trailing field of 42 characters, padded with '0' rather than blanks.
    	sfc.add (new StreamFormatterFieldFixed (Field.USER_FLDL, Validator.getAns(), 42, '0', true, true));

    }

    
	// PUBLIC CONSTANTS
	public static class Field 
	{
		/**
		 * Names used as keys for putField and getField; each must match the name given to its
		 * formatter in sfc.
		 */
		public static final String	INTENDED_USE_FLAG		= "Intended Use Flag"; 
		public static final String	BUS_USE_FLAG			= "Bus Use Flag";
		public static final String	TRC_NUM					= "Trc Num";
    	public static final String	THIRD_PARTY_ID_0		= "Third Party Id - 0";
    	public static final String	THIRD_PARTY_ID_1		= "Third Party Id - 1";
    	public static final String	THIRD_PARTY_ACCT_NUM	= "Third Party Acct Num";
    	public static final String	THIRD_PARTY_PHN_NUM_0	= "Third Party Phn Num - 0";
    	public static final String	THIRD_PARTY_PHN_NUM_1	= "Third Party Phn Num - 1";
    	public static final String	THIRD_PARTY_INVC_NUM_0	= "Third Party Invc Num - 0";
    	public static final String	THIRD_PARTY_INVC_NUM_1	= "Third Party Invc Num - 1";
    	public static final String	THIRD_PARTY_EMAIL_ADD_0	= "Third Party Email Add - 0";
    	public static final String	THIRD_PARTY_EMAIL_ADD_1	= "Third Party Email Add - 1";
    	public static final String	THIRD_PARTY_EMAIL_ADD_2	= "Third Party Email Add - 2";
    	public static final String	THIRD_PARTY_DESCR_0		= "Third Party Descr - 0";
    	public static final String	THIRD_PARTY_DESCR_1		= "Third Party Descr - 1";
    	public static final String	THIRD_PARTY_DESCR_2		= "Third Party Descr - 2";
    	public static final String	THIRD_PARTY_DESCR_3		= "Third Party Descr - 3";
    	public static final String	RECIPIENT_EMAIL_ADDR_0	= "Recipient Email Addr - 0";
    	public static final String	RECIPIENT_EMAIL_ADDR_1	= "Recipient Email Addr - 1";
    	public static final String	RECIPIENT_EMAIL_ADDR_2	= "Recipient Email Addr - 2";
    	public static final String	RECIPIENT_EMAIL_ADDR_3	= "Recipient Email Addr - 3";
    	public static final String	RECIPIENT_EMAIL_ADDR_4	= "Recipient Email Addr - 4";
    	public static final String	RECIPIENT_EMAIL_ADDR_5	= "Recipient Email Addr - 5";
    	public static final String	RECIPIENT_NUM			= "Recipient Num";
    	public static final String	IKO_BLIK				= "IKO BLIK";
    	public static final String	USER_FLDL				= "User Fld1";

	}

	/**
	 * Values for IKO_BLIK: the wrapper sends BLIK for POS code "07" and IKO otherwise.
	 */
	public static class Mode 
	{
		public static final String BLIK		= "B"; 
		public static final String IKO		= "I";
	}

}
