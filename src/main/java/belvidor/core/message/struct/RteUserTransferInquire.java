/*
 * Validates and renders one row of a recurring-transfer inquiry message, where a row is keyed by
 * the eleven field-name constants and holds String values. validateRowStruct tests the fields in
 * declaration order and stops with XStructFormatError at the first value that is missing, has the
 * wrong size or fails the numeric test, and validateRow delegates to it. The first ten checks
 * match the add message's, with AmountNext in place of AmountFirst, followed by a mandatory
 * RecordIdOfInstruction of at most 12 characters. toStringRow prints every field without checking
 * it, and FrequencyOfInstructions_Const lists the codes "00" to "08", each under a plain name and
 * a number-prefixed name.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

import belvidor.core.message.Validator;

/**
 * Message struct for message 'Belvidor:RteUserTransferInquire'.
 **/
public class RteUserTransferInquire extends StructMessage
{
	/**
	 * Structured message type name.
	 * Value = "Belvidor:RteUserTransferInquire"
	 **/
	public static final String TYPE_NAME = "Belvidor:RteUserTransferInquire";
	
	/** Field name for "AmountNext" **/
	public static final String AmountNext_Field = "AmountNext";

	/** Field name for "AmountRecurring" **/
	public static final String AmountRecurring_Field = "AmountRecurring";

	/** Field name for "AmountFinal" **/
	public static final String AmountFinal_Field = "AmountFinal";

	/** Field name for "CurrencyCode" **/
	public static final String CurrencyCode_Field = "CurrencyCode";

	/** Field name for "ProcessingCode" **/
	public static final String ProcessingCode_Field = "ProcessingCode";

	/** Field name for "DateAction" **/
	public static final String DateAction_Field = "DateAction";

	/** Field name for "AccountIdFrom" **/
	public static final String AccountIdFrom_Field = "AccountIdFrom";

	/** Field name for "AccountIdTo" **/
	public static final String AccountIdTo_Field = "AccountIdTo";

	/** Field name for "NumberOfInstructions" **/
	public static final String NumberOfInstructions_Field = "NumberOfInstructions";

	/** Field name for "FrequencyOfInstructions" **/
	public static final String FrequencyOfInstructions_Field = "FrequencyOfInstructions";

	/** Field name for "RecordIdOfInstruction" **/
	public static final String RecordIdOfInstruction_Field = "RecordIdOfInstruction";

	/**
	 * Static, so a row can be checked without building a message. Each fetched value is cast to
	 * String, so another stored type raises ClassCastException, a null row raises
	 * NullPointerException, and unknown keys are ignored.
	 */
	static public void validateRowStruct(Hashtable row) throws XStructFormatError
	{
		// Reused for every field, so each block must fetch its own value before testing it.
		String value = null;

		// check AmountNext
		value = (String) row.get(AmountNext_Field);
		// Only one error is reported per call: if AmountNext is missing, problems in later fields
		// stay hidden until this one is fixed and validation runs again.
		if (value == null) throw new XStructFormatError("Mandatory field \""+AmountNext_Field+"\" not present in \""+"RteUserTransferInquire"+"\".");
		// Exactly 12 characters are required: "000000001500" passes, while "1500" fails with
		// "Invalid length (4) ...", because leading zeros are part of the value rather than added
		// here.
		if (value.length() != 12) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+AmountNext_Field+"\" in \""+"RteUserTransferInquire"+"\".");
		// Reached only once the length is right, so a short non-numeric value is reported as a
		// length error and not as a numeric one.
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+AmountNext_Field+"\" in \""+"RteUserTransferInquire"+"\" should be numeric.");

		// check AmountRecurring
		value = (String) row.get(AmountRecurring_Field);
		if (value == null) throw new XStructFormatError("Mandatory field \""+AmountRecurring_Field+"\" not present in \""+"RteUserTransferInquire"+"\".");
		if (value.length() != 12) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+AmountRecurring_Field+"\" in \""+"RteUserTransferInquire"+"\".");
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+AmountRecurring_Field+"\" in \""+"RteUserTransferInquire"+"\" should be numeric.");

		// check AmountFinal
		value = (String) row.get(AmountFinal_Field);
		if (value == null) throw new XStructFormatError("Mandatory field \""+AmountFinal_Field+"\" not present in \""+"RteUserTransferInquire"+"\".");
		if (value.length() != 12) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+AmountFinal_Field+"\" in \""+"RteUserTransferInquire"+"\".");
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+AmountFinal_Field+"\" in \""+"RteUserTransferInquire"+"\" should be numeric.");

		// check CurrencyCode
		value = (String) row.get(CurrencyCode_Field);
		// Currency follows the fixed-length numeric pattern with width 3; ProcessingCode,
		// DateAction, NumberOfInstructions and FrequencyOfInstructions use 6, 8, 4 and 2.
		if (value == null) throw new XStructFormatError("Mandatory field \""+CurrencyCode_Field+"\" not present in \""+"RteUserTransferInquire"+"\".");
		if (value.length() != 3) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+CurrencyCode_Field+"\" in \""+"RteUserTransferInquire"+"\".");
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+CurrencyCode_Field+"\" in \""+"RteUserTransferInquire"+"\" should be numeric.");

		// check ProcessingCode
		value = (String) row.get(ProcessingCode_Field);
		if (value == null) throw new XStructFormatError("Mandatory field \""+ProcessingCode_Field+"\" not present in \""+"RteUserTransferInquire"+"\".");
		if (value.length() != 6) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+ProcessingCode_Field+"\" in \""+"RteUserTransferInquire"+"\".");
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+ProcessingCode_Field+"\" in \""+"RteUserTransferInquire"+"\" should be numeric.");

		// check DateAction
		value = (String) row.get(DateAction_Field);
		if (value == null) throw new XStructFormatError("Mandatory field \""+DateAction_Field+"\" not present in \""+"RteUserTransferInquire"+"\".");
		if (value.length() != 8) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+DateAction_Field+"\" in \""+"RteUserTransferInquire"+"\".");
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+DateAction_Field+"\" in \""+"RteUserTransferInquire"+"\" should be numeric.");

		// check AccountIdFrom
		value = (String) row.get(AccountIdFrom_Field);
		// Optional account ids accept a missing key or any value up to 28 characters, including
		// "". No numeric test is applied, so letters are allowed.
		if (value != null && value.length() > 28) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+AccountIdFrom_Field+"\" in \""+"RteUserTransferInquire"+"\".");

		// check AccountIdTo
		value = (String) row.get(AccountIdTo_Field);
		// Checked independently of AccountIdFrom, so either account id may appear without the
		// other.
		if (value != null && value.length() > 28) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+AccountIdTo_Field+"\" in \""+"RteUserTransferInquire"+"\".");

		// check NumberOfInstructions
		value = (String) row.get(NumberOfInstructions_Field);
		if (value == null) throw new XStructFormatError("Mandatory field \""+NumberOfInstructions_Field+"\" not present in \""+"RteUserTransferInquire"+"\".");
		if (value.length() != 4) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+NumberOfInstructions_Field+"\" in \""+"RteUserTransferInquire"+"\".");
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+NumberOfInstructions_Field+"\" in \""+"RteUserTransferInquire"+"\" should be numeric.");

		// check FrequencyOfInstructions
		value = (String) row.get(FrequencyOfInstructions_Field);
		// Frequency must be present, but no check compares it with FrequencyOfInstructions_Const,
		// so only its length and the isValidN test limit its value.
		if (value == null) throw new XStructFormatError("Mandatory field \""+FrequencyOfInstructions_Field+"\" not present in \""+"RteUserTransferInquire"+"\".");
		if (value.length() != 2) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+FrequencyOfInstructions_Field+"\" in \""+"RteUserTransferInquire"+"\".");
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+FrequencyOfInstructions_Field+"\" in \""+"RteUserTransferInquire"+"\" should be numeric.");

		// check RecordIdOfInstruction
		value = (String) row.get(RecordIdOfInstruction_Field);
		// RecordIdOfInstruction is the only field that is both mandatory and of variable length,
		// and only this message has it.
		if (value == null) throw new XStructFormatError("Mandatory field \""+RecordIdOfInstruction_Field+"\" not present in \""+"RteUserTransferInquire"+"\".");
		// Only an upper bound applies: "42" and "000000000042" both pass, while 13 characters
		// fail. An empty string also passes this test and goes on to isValidN, which alone decides
		// whether it is accepted.
		if (value.length() > 12) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+RecordIdOfInstruction_Field+"\" in \""+"RteUserTransferInquire"+"\".");
		// Last check; if it passes, the method returns normally, and that return is the only sign
		// that the row is valid.
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+RecordIdOfInstruction_Field+"\" in \""+"RteUserTransferInquire"+"\" should be numeric.");
	}

	/**
	 * Constructor
	 *
	 * @exception	XStructFormatError	Thrown if structure cannot be initialized.
	 */
	public RteUserTransferInquire() throws XStructFormatError
	{
		// Passes the inquiry type name to StructMessage; any XStructFormatError comes from that
		// constructor, since nothing else runs here.
		super(TYPE_NAME);
	}

	/**
	 * Checks the format of this message.
	 *
	 * @param row  Hashtable representing one row in this structured message.
	 *
	 * @exception	XStructFormatError Thrown if message is incorrectly structured.
	 */
	public void validateRow(Hashtable row) throws XStructFormatError
	{
		// Shares the static rules, so a row passes here exactly when validateRowStruct accepts it.
		validateRowStruct(row);
	}

	/**
	 * Encode a single row.
	 *
	 * @param row  Hashtable representing one row in this structured message.
	 * @param indent  Indentation string.
	 *
	 * @return  The string representation.
	 */
	public String toStringRow(Hashtable row, String indent)
	{
		// Collects eleven lines in the same order as validation, each prefixed by indent; a row
		// with no keys still yields all eleven lines.
		String str = "";
		String value = null;

		// AmountNext
		value = (String) row.get(AmountNext_Field);
		// The bracketed tags are literal text that summarise the rule validateRowStruct applies to
		// the field: mandatory or optional, fixed or maximum length, the width, and whether a
		// numeric test runs.
		str += indent + "AmountNext                    {M,F,12,N}  = ";
		// A missing key and an empty string print differently, as <not set> and '' respectively,
		// which helps tell the two apart when tracing a failed validation.
		if (value == null) 
		{
			str += "<not set>\n"; 
		} else
		{
			str += "'"+value+"'\n"; 
		}

		// AmountRecurring
		value = (String) row.get(AmountRecurring_Field);
		str += indent + "AmountRecurring               {M,F,12,N}  = ";
		if (value == null) 
		{
			str += "<not set>\n"; 
		} else
		{
			str += "'"+value+"'\n"; 
		}

		// AmountFinal
		value = (String) row.get(AmountFinal_Field);
		str += indent + "AmountFinal                   {M,F,12,N}  = ";
		if (value == null) 
		{
			str += "<not set>\n"; 
		} else
		{
			str += "'"+value+"'\n"; 
		}

		// CurrencyCode
		value = (String) row.get(CurrencyCode_Field);
		str += indent + "CurrencyCode                  {M,F,3,N}   = ";
		if (value == null) 
		{
			str += "<not set>\n"; 
		} else
		{
			str += "'"+value+"'\n"; 
		}

		// ProcessingCode
		value = (String) row.get(ProcessingCode_Field);
		str += indent + "ProcessingCode                {M,F,6,N}   = ";
		if (value == null) 
		{
			str += "<not set>\n"; 
		} else
		{
			str += "'"+value+"'\n"; 
		}

		// DateAction
		value = (String) row.get(DateAction_Field);
		str += indent + "DateAction                    {M,F,8,N}   = ";
		if (value == null) 
		{
			str += "<not set>\n"; 
		} else
		{
			str += "'"+value+"'\n"; 
		}

		// AccountIdFrom
		value = (String) row.get(AccountIdFrom_Field);
		str += indent + "AccountIdFrom                 {O,V,28,A}  = ";
		if (value == null) 
		{
			str += "<not set>\n"; 
		} else
		{
			str += "'"+value+"'\n"; 
		}

		// AccountIdTo
		value = (String) row.get(AccountIdTo_Field);
		str += indent + "AccountIdTo                   {O,V,28,A}  = ";
		if (value == null) 
		{
			str += "<not set>\n"; 
		} else
		{
			str += "'"+value+"'\n"; 
		}

		// NumberOfInstructions
		value = (String) row.get(NumberOfInstructions_Field);
		str += indent + "NumberOfInstructions          {M,F,4,N}   = ";
		if (value == null) 
		{
			str += "<not set>\n"; 
		} else
		{
			str += "'"+value+"'\n"; 
		}

		// FrequencyOfInstructions
		value = (String) row.get(FrequencyOfInstructions_Field);
		str += indent + "FrequencyOfInstructions       {M,F,2,N}   = ";
		if (value == null) 
		{
			str += "<not set>\n"; 
		} else
		{
			str += "'"+value+"'\n"; 
		}

		// RecordIdOfInstruction
		value = (String) row.get(RecordIdOfInstruction_Field);
		// The V and 12 here reflect the maximum-length test on RecordIdOfInstruction rather than
		// an exact width.
		str += indent + "RecordIdOfInstruction         {M,V,12,N}  = ";
		if (value == null) 
		{
			str += "<not set>\n"; 
		} else
		{
			str += "'"+value+"'\n"; 
		}

		// The returned text ends with a newline after the final field, so output from several rows
		// can be joined directly.
		return(str);
	}

	/**
	 * Constants for 'FrequencyOfInstructions' field.
	 **/
	static public class FrequencyOfInstructions_Const
	{
		/** Weekly instruction **/
		static public final String WEEKLY = "00";
		/** Weekly instruction **/
		static public final String _00_WEEKLY = "00";
		/** Bi-weekly instruction **/
		static public final String BI_WEEKLY = "01";
		/** Bi-weekly instruction **/
		static public final String _01_BI_WEEKLY = "01";
		/** Twice a month instruction **/
		static public final String TWICE_MONTHLY = "02";
		/** Twice a month instruction **/
		static public final String _02_TWICE_MONTHLY = "02";
		/** Monthly instruction **/
		static public final String MONTHLY = "03";
		/** Monthly instruction **/
		static public final String _03_MONTHLY = "03";
		/** 4 weekly instruction **/
		static public final String FOUR_WEEKS = "04";
		/** 4 weekly instruction **/
		static public final String _04_FOUR_WEEKS = "04";
		/** Bi-monthly instruction **/
		static public final String BI_MONTHLY = "05";
		/** Bi-monthly instruction **/
		static public final String _05_BI_MONTHLY = "05";
		/** Quarterly instruction **/
		static public final String QUARTERLY = "06";
		/** Quarterly instruction **/
		static public final String _06_QUARTERLY = "06";
		/** Semi-annually instruction **/
		static public final String SEMI_ANNUALLY = "07";
		/** Semi-annually instruction **/
		static public final String _07_SEMI_ANNUALLY = "07";
		/** Annually instruction **/
		static public final String ANNUALLY = "08";
		/** Annually instruction **/
		static public final String _08_ANNUALLY = "08";
	}
}
