package belvidor.mccredit.ipm;

import java.util.Enumeration;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.XFormatFailure;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.message.bitmap.Iso8583Rev93;
import belvidor.core.message.bitmap.XBitmapFieldUpdateFailure;
import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
 * Interface to class Iso8583McIpm, which knows how to handle MasterCard iPM 
 * ISO8583 packed messages and is binary compatible with ISO8583'93 for all 
 * fields except for those listed below.<p>
 * Bit 043 becomes var(2).<p>
 * Bit 048 (Additional Data) becomes var(3).<p>
 * Bit 055 (ICC System-Related Data) becomes var(3).<p>
 * Bit 062 (Additional Data/ Private Use - Defined bits) added and 
 * becomes var(3). <p>
 * Bit 063 (Additional Data/ Private Use - Advice Msgs) becomes var(3).<p>
 *
 * This class displays bits 048,062,063 either like standard 8583 data blocks 
 * or as an IpmPds object (bit 048).
 * <br>
 * NOTE: This class will replace a null character (0x00) with an empty space (0x20)
 * in field 48 only when using method getPrivateDataSubelements().<br>
 */
public class Iso8583McIpm extends Iso8583Rev93
{

	//*************************************************************************************************************************
	// static variables
	//*************************************************************************************************************************

	private static Iso8583Rev93.Template iso_ipmpds_template = null;
	private static Iso8583Rev93.Template iso_ipmpds_ebcdic_template = null;

	static 
	{
		try
		{
			// Both templates are built once when the class loads and are shared by every instance.
			// The EBCDIC one is used when the constructor gets is_ebcdic true.
			iso_ipmpds_template = new Iso8583Rev93.Template (0, 0, 0, 0); 
			
			iso_ipmpds_ebcdic_template = new Iso8583Rev93.Template (1, 1, 1, 0); 
		}
		catch (XInputParameterError e)
		{
			// Exits the JVM on failure, because the formatter calls below would otherwise run
			// against a null template.
			System.exit(1);
		}

		// Field 43 takes a 2-digit length prefix, so it holds at most 99 characters. The EBCDIC
		// template uses EBCDIC length and data formatters.
		iso_ipmpds_template.putFieldFormatter(43,  new Formatter (LengthFormatter.getVar (2, 99), 
				FieldFormatter.getNone(), 
				Validator.getNone()));
		iso_ipmpds_ebcdic_template.putFieldFormatter(43,  new Formatter (LengthFormatter.getVarEbcdic (2, 99), 
				FieldFormatter.getEbcdic(), 
				Validator.getNone()));

		// Fields 48, 62, 63, 72 and 123 to 125 take a 3-digit length prefix capped at 999.
		// putPrivateDataSubelements relies on that 999 limit for 48, 62 and 123 to 125.
		iso_ipmpds_template.putFieldFormatter(48,  new Formatter (LengthFormatter.getVar (3, 999), 
				FieldFormatter.getNone(), 
				Validator.getNone()));
		iso_ipmpds_ebcdic_template.putFieldFormatter(48,  new Formatter (LengthFormatter.getVarEbcdic (3, 999), 
				FieldFormatter.getEbcdic(), 
				Validator.getNone()));

		iso_ipmpds_template.putFieldFormatter(55, new Formatter (LengthFormatter.getVar (3, 255), 
				FieldFormatter.getNone(), 
				Validator.getNone()));
		// Only the length prefix is EBCDIC here. Unlike the other EBCDIC entries, the data itself
		// uses no EBCDIC formatter, and it is capped at 255.
		iso_ipmpds_ebcdic_template.putFieldFormatter(55, new Formatter (LengthFormatter.getVarEbcdic (3, 255), 
				FieldFormatter.getNone(), 
				Validator.getNone()));

		// ANS
		iso_ipmpds_template.putFieldFormatter(62,  new Formatter (LengthFormatter.getVar (3, 999), 
				FieldFormatter.getNone(), 
				Validator.getAns()));
		iso_ipmpds_ebcdic_template.putFieldFormatter(62,  new Formatter (LengthFormatter.getVarEbcdic (3, 999), 
				FieldFormatter.getEbcdic(), 
				Validator.getAns()));

		// ANS
		iso_ipmpds_template.putFieldFormatter(63,  new Formatter (LengthFormatter.getVar (3, 999), 
				FieldFormatter.getNone(), 
				Validator.getAns()));
		iso_ipmpds_ebcdic_template.putFieldFormatter(63,  new Formatter (LengthFormatter.getVarEbcdic (3, 999), 
				FieldFormatter.getEbcdic(), 
				Validator.getAns()));

		iso_ipmpds_template.putFieldFormatter(72,  new Formatter (LengthFormatter.getVar (3, 999), 
				FieldFormatter.getNone(), 
				Validator.getNone()));
		iso_ipmpds_ebcdic_template.putFieldFormatter(72,  new Formatter (LengthFormatter.getVarEbcdic (3, 999), 
				FieldFormatter.getEbcdic(), 
				Validator.getNone()));

		iso_ipmpds_template.putFieldFormatter(123,  new Formatter (LengthFormatter.getVar (3, 999), 
				FieldFormatter.getNone(), 
				Validator.getAns()));
		iso_ipmpds_ebcdic_template.putFieldFormatter(123,  new Formatter (LengthFormatter.getVarEbcdic (3, 999), 
				FieldFormatter.getEbcdic(), 
				Validator.getAns()));   

		iso_ipmpds_template.putFieldFormatter(124,  new Formatter (LengthFormatter.getVar (3, 999), 
				FieldFormatter.getNone(), 
				Validator.getAns()));
		iso_ipmpds_ebcdic_template.putFieldFormatter(124,  new Formatter (LengthFormatter.getVarEbcdic (3, 999), 
				FieldFormatter.getEbcdic(), 
				Validator.getAns()));

		iso_ipmpds_template.putFieldFormatter(125,  new Formatter (LengthFormatter.getVar (3, 999), 
				FieldFormatter.getNone(), 
				Validator.getAns()));
		iso_ipmpds_ebcdic_template.putFieldFormatter(125,  new Formatter (LengthFormatter.getVarEbcdic (3, 999), 
				FieldFormatter.getEbcdic(), 
				Validator.getAns()));

		// Field 111 has no length prefix. It is padded with '0' to a fixed 12 characters and must
		// be numeric.
		iso_ipmpds_template.putFieldFormatter(111, new Formatter (LengthFormatter.getNone(), 
				FieldFormatter.getPad (FieldFormatter.getNone(), 
						12, 
						(byte)'0', 
						false, 
						12), 
						Validator.getN()));
		iso_ipmpds_ebcdic_template.putFieldFormatter(111, new Formatter (LengthFormatter.getNone(), 
				FieldFormatter.getPad (FieldFormatter.getEbcdic(), 
						12, 
						(byte)'0', 
						false, 
						12), 
						Validator.getN()));
	}

	//*************************************************************************************************************************
	// public methods
	//*************************************************************************************************************************

	public String toString()
	{  
		// Catches Throwable so that printing never throws, even when field 48 fails the ANS check
		// in getPrivateDataSubelements. The exception text is returned instead.
		try
		{
			String str = super.toString();
			if (isFieldSet(48))
			{
				str += "\nPrivate Data Subelements:\n";
				str += this.getPrivateDataSubelements().toString();
			}
			return str;
		}
		catch (Throwable e)
		{
			return e.toString();
		}
	}

	//*************************************************************************************************************************
	// constructor
	//*************************************************************************************************************************
	
	/**
	 * The default constructor constructs an object that is ASCII encoded.
	 */
	public Iso8583McIpm()
	{
		super (iso_ipmpds_template);
	}

	public Iso8583McIpm (boolean is_ebcdic)
	{
		super (is_ebcdic ? iso_ipmpds_ebcdic_template : iso_ipmpds_template); 
	}
	
	// User-friendly method to remove the null character (0x00) and turn it to an empty space
	private String replaceNullWithSpaceInString(String inputStringWithNull){
		// Returns null for null input. Otherwise the result has the same length as the input, e.g.
		// "AB\0C" becomes "AB C".
		String stringWithoutNull=null;
		if (inputStringWithNull!=null){
				int lengthOfInputString=inputStringWithNull.length();
				char[] stringWithoutNullChars=new char[lengthOfInputString];
				
				char c;
				for (int characterPosition=0;characterPosition<lengthOfInputString;characterPosition++){
					c=inputStringWithNull.charAt(characterPosition);
					
					if (c!='\0'){
						stringWithoutNullChars[characterPosition]=inputStringWithNull.charAt(characterPosition);
					}else{
						// The null character (0x00) is replaced with an empty space (0x20)
						stringWithoutNullChars[characterPosition]=' ';
					}
				}
				stringWithoutNull = new String(stringWithoutNullChars);
		}
		return stringWithoutNull;
	}

	// Order in which the additional data fields are filled; -1 when none is left
	private static int getNextAdditionalDataField(int current_field)
	{
		int next_field_id = 0;

		// The chain is 48, 62, 123, 124, 125; field 63 is never used for overflow.
		// getPrivateDataSubelements reads the fields back in this same order, so the two must stay
		// in step.
		switch (current_field)
		{
		case 48  : next_field_id = 62  ; break;
		case 62  : next_field_id = 123 ; break;
		case 123 : next_field_id = 124 ; break;
		case 124 : next_field_id = 125 ; break;
		default  : next_field_id = -1  ; break;
		}
		
		return next_field_id;
	}

	/**
	 * Sets sub element data in fields 48, 62, 123, 124 and 125.
	 * <br>
	 * 
	 * @param private_data Private Data Subelement data
	 * @throws XBitmapFieldUpdateFailure if the data is too big to put in
	 * all of the above fields
	 */
	public void putPrivateDataSubelements(IpmPds private_data) throws XBelvidor
	{   
		// Subfields are packed whole, never split between fields, and each field holds at most 999
		// characters. With subfields of 600 and 500 characters, the first goes to 48 and the
		// second starts field 62.
		StringBuffer priv_field_value = new StringBuffer();
		int current_priv_field = 48;
		
		Enumeration en = private_data.getSubfieldEnumeration();

		while (en.hasMoreElements())
		{
			String subfield = (String)en.nextElement();
			// Null subfields are skipped.
			if (subfield != null)
			{
				//check if the subfield will exceed the size of 'this' field
				if (priv_field_value.length() + subfield.length() <= 999)
				{
					priv_field_value.append(subfield);
				}
				else
				{
					// Writes the filled field before moving to the next one in the chain.
					putField (current_priv_field, priv_field_value.toString());

					current_priv_field = getNextAdditionalDataField(current_priv_field);

					if (current_priv_field > 0)
					{
						priv_field_value = new StringBuffer();

						//also need to add current subfield that wouldn't fit previous 
						//"current_priv_field"
						priv_field_value.append(subfield);
					}
					else
					{
						// This is reached only when field 125 is full and more data remains. The
						// failure always names field 48 and takes the type from the non-EBCDIC
						// template, whatever the encoding.
						throw new XBitmapFieldUpdateFailure (this, 
								Integer.toString (48), 
								iso_ipmpds_template.getFieldFormatter(48).describeType(), 
								private_data.toMsg());
					}
				}
			}
		}

		// Writes the last field in progress, even if no subfield was appended to it.
		putField (current_priv_field, priv_field_value.toString());          

		// Clears any later field in the chain that still holds earlier data.
		for (int next_field = getNextAdditionalDataField(current_priv_field); next_field > 0; next_field = getNextAdditionalDataField(next_field))
		{
			if (isFieldSet(next_field))
			{
				clearField (next_field);
			}
		}
	}

	/**
	 * @return IpmPds Private Data Subelements object, or null if no data is set
	 */
	public IpmPds getPrivateDataSubelements()
	throws XBelvidor
	{
		StringBuffer priv_field_value = new StringBuffer();

		// Only field 48 gets null replacement and the ANS check. Fields 62 and 123 to 125 are
		// appended as they are.
		if (isFieldSet(48))
		{
			String additional_data = getField (48);

			// Null characters (0x00) are turned into spaces before the
			// Validator checks for valid ANS data
			additional_data = this.replaceNullWithSpaceInString(additional_data);

			if (Validator.isValidAns (additional_data)) 
			{   
				priv_field_value.append (additional_data);
			}
			else
			{
				throw new XFormatFailure("Field 48 (ADDITIONAL DATA) did not contain valid data. Ans and null values are acceptable input.");
			}
		}

		// we got vars 62,123,124,125 as well?
		if (isFieldSet(62))
		{
			priv_field_value.append (getField (62));
		}

		if (isFieldSet(123))
		{
			priv_field_value.append (getField(123));
		}

		if (isFieldSet(124))
		{
			priv_field_value.append (getField(124));
		}

		if (isFieldSet(125))
		{
			priv_field_value.append (getField(125));
		}

		// Returns null when none of the five fields is set or all of them are empty.
		if (priv_field_value.length() > 0)
		{
			return new IpmPds (priv_field_value.toString());
		}
		else
		{ 
			return null;
		}
	}

	//*************************************************************************************************************************
	// inner classes
	//*************************************************************************************************************************

    public static class FunctionCode
    {
        public static final String _200_FIRST_PRESENTMENT            = "200";
        public static final String _205_SECOND_FULL_PRESENTMENT      = "205";
        public static final String _282_SECOND_PARTIAL_PRESENTMENT   = "282";
        public static final String _450_FULL_CHARGEBACK              = "450";
        public static final String _451_FULL_ARBITATION_CHARGEBACK   = "451";
        public static final String _453_PARTIAL_CHARGEBACK           = "453";
        public static final String _454_PARTIAL_ARBITATION_CHARGEBACK= "454";
        public static final String _603_RETRIEVAL_REQUEST            = "603";
        public static final String _685_FINANCIAL_POSITION_DETAIL    = "685";
        public static final String _691_MSG_EXCEPTION                = "691";
        public static final String _693_TEXT_MSG                     = "693";
        public static final String _695_FILE_TRAILER                 = "695";
        public static final String _697_FILE_HEADER                  = "697";
    }
    
    public static class Bit extends Iso8583Rev93.Bit
    {
        public static final int _055_ICC_SYSTEM_DATA                            = 55;
        public static final int _062_ADDITIONAL_DATA_2                          = 62;
        public static final int _063_TRAN_LIFE_CYCLE_ID 						= 63; 
        public static final int _111_MCCR_AMOUNT  								= 111;
        public static final int _123_ADDITIONAL_DATA_3							= 123;
        public static final int _124_ADDITIONAL_DATA_4							= 124;
        public static final int _125_ADDITIONAL_DATA_5							= 125;
    }
    
    public static class MsgReasonCode extends Iso8583Rev93.MsgReasonCode
    {
        public static final String _1400_NOT_PREVIOUSLY_AUTHORIZED = "1400";
        public static final String _1403_MULTI_CLEARING            = "1403";
        public static final String _1404_FINAL_CLEARING            = "1404";
    }
    
    public static class MsgType extends Iso8583Rev93.MsgType
    {
        public static final int _1740_FEE_COLLECTION = Convert.fromMsgTypeToInt("1740");
    }

    public static class TranType
    {
        public static final String _00_GOODS_SERVICES  		 			= "00";
        public static final String _01_ATM_CASH_WITHDRAWEL 				= "01";
        public static final String _09_CASH_BACK 						= "09";
        public static final String _12_CASH_DISBURSEMENT 				= "12";
        public static final String _17_CONVENIENCE_CHECK 				= "17";
        public static final String _18_UNIQUE  		 					= "18";
        public static final String _19_FEE_COLLECTION_CREDIT				= "19";
        public static final String _28_PAYMENT_TRANSACTION 				= "28";
        public static final String _29_FEE_COLLECTION_DEBIT				= "29";
    } 
    public static class AccountType
    {
        public static final String _39_CORPORATE						= "39";
    }
}
