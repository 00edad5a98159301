/*
 * Checks and prints one row of a recurring-transfer-add message, where a row is a Hashtable from
 * the field-name constants to String values. validateRowStruct walks the ten fields in declaration
 * order and throws XStructFormatError at the first one that is missing, has the wrong length or
 * fails Validator.isValidN, so once one field fails the later fields go unchecked. validateRow
 * forwards to it, and because the check is static it can run without an instance. toStringRow
 * reads the same keys without checking them and renders one labelled line per field.
 * FrequencyOfInstructions_Const gives each of the nine codes "00" to "08" two equal names.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

import belvidor.core.message.Validator;

/**
 * Message struct for message 'Belvidor:RteUserTransferAdd'.
 **/
public class RteUserTransferAdd extends StructMessage
{
	/**
	 * Structured message type name.
	 * Value = "Belvidor:RteUserTransferAdd"
	 **/
	public static final String TYPE_NAME = "Belvidor:RteUserTransferAdd";
	
	/** Field name for "AmountFirst" **/
	public static final String AmountFirst_Field = "AmountFirst";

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

	/**
	 * Every value stored under a field key must be a String, because each get is cast and any
	 * other type raises ClassCastException. A null row fails with NullPointerException on the
	 * first get, and keys that are not among the ten fields are ignored.
	 */
	static public void validateRowStruct(Hashtable row) throws XStructFormatError
	{
		// The single variable is reassigned before each field's block, so each block tests only
		// the value it has just fetched.
		String value = null;

		// check AmountFirst
		value = (String) row.get(AmountFirst_Field);
		// A mandatory field counts as absent only when its key has no mapping, since a Hashtable
		// cannot hold null values; an empty string is present and is rejected by the length test
		// instead.
		if (value == null) throw new XStructFormatError("Mandatory field \""+AmountFirst_Field+"\" not present in \""+"RteUserTransferAdd"+"\".");
		// Fixed-length rule of exactly 12 characters: "000000012345" passes, while "12345" fails
		// with "Invalid length (5) for field ...", so values must already be padded to full width
		// before validation.
		if (value.length() != 12) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+AmountFirst_Field+"\" in \""+"RteUserTransferAdd"+"\".");
		// The numeric test runs only after the length test, so a value that is both too short and
		// non-numeric is always reported as a length error.
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+AmountFirst_Field+"\" in \""+"RteUserTransferAdd"+"\" should be numeric.");

		// check AmountRecurring
		value = (String) row.get(AmountRecurring_Field);
		if (value == null) throw new XStructFormatError("Mandatory field \""+AmountRecurring_Field+"\" not present in \""+"RteUserTransferAdd"+"\".");
		if (value.length() != 12) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+AmountRecurring_Field+"\" in \""+"RteUserTransferAdd"+"\".");
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+AmountRecurring_Field+"\" in \""+"RteUserTransferAdd"+"\" should be numeric.");

		// check AmountFinal
		value = (String) row.get(AmountFinal_Field);
		if (value == null) throw new XStructFormatError("Mandatory field \""+AmountFinal_Field+"\" not present in \""+"RteUserTransferAdd"+"\".");
		if (value.length() != 12) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+AmountFinal_Field+"\" in \""+"RteUserTransferAdd"+"\".");
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+AmountFinal_Field+"\" in \""+"RteUserTransferAdd"+"\" should be numeric.");

		// check CurrencyCode
		value = (String) row.get(CurrencyCode_Field);
		// Same three-step pattern as the amounts, with only the required length changing: 3 here,
		// then 6, 8, 4 and 2 for the mandatory fields below.
		if (value == null) throw new XStructFormatError("Mandatory field \""+CurrencyCode_Field+"\" not present in \""+"RteUserTransferAdd"+"\".");
		if (value.length() != 3) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+CurrencyCode_Field+"\" in \""+"RteUserTransferAdd"+"\".");
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+CurrencyCode_Field+"\" in \""+"RteUserTransferAdd"+"\" should be numeric.");

		// check ProcessingCode
		value = (String) row.get(ProcessingCode_Field);
		if (value == null) throw new XStructFormatError("Mandatory field \""+ProcessingCode_Field+"\" not present in \""+"RteUserTransferAdd"+"\".");
		if (value.length() != 6) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+ProcessingCode_Field+"\" in \""+"RteUserTransferAdd"+"\".");
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+ProcessingCode_Field+"\" in \""+"RteUserTransferAdd"+"\" should be numeric.");

		// check DateAction
		value = (String) row.get(DateAction_Field);
		if (value == null) throw new XStructFormatError("Mandatory field \""+DateAction_Field+"\" not present in \""+"RteUserTransferAdd"+"\".");
		if (value.length() != 8) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+DateAction_Field+"\" in \""+"RteUserTransferAdd"+"\".");
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+DateAction_Field+"\" in \""+"RteUserTransferAdd"+"\" should be numeric.");

		// check AccountIdFrom
		value = (String) row.get(AccountIdFrom_Field);
		// AccountIdFrom is optional: a missing key is accepted, and a present value only needs 28
		// characters or fewer, so "" passes and 29 characters fail. No numeric test runs, which
		// matches the A tag that toStringRow prints.
		if (value != null && value.length() > 28) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+AccountIdFrom_Field+"\" in \""+"RteUserTransferAdd"+"\".");

		// check AccountIdTo
		value = (String) row.get(AccountIdTo_Field);
		// Checked on its own terms, like AccountIdFrom; nothing here requires both account fields
		// to be present or to differ.
		if (value != null && value.length() > 28) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+AccountIdTo_Field+"\" in \""+"RteUserTransferAdd"+"\".");

		// check NumberOfInstructions
		value = (String) row.get(NumberOfInstructions_Field);
		if (value == null) throw new XStructFormatError("Mandatory field \""+NumberOfInstructions_Field+"\" not present in \""+"RteUserTransferAdd"+"\".");
		if (value.length() != 4) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+NumberOfInstructions_Field+"\" in \""+"RteUserTransferAdd"+"\".");
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+NumberOfInstructions_Field+"\" in \""+"RteUserTransferAdd"+"\" should be numeric.");

		// check FrequencyOfInstructions
		value = (String) row.get(FrequencyOfInstructions_Field);
		// The value is not compared with FrequencyOfInstructions_Const, so a two-character value
		// outside "00" to "08" is still accepted if isValidN accepts it.
		if (value == null) throw new XStructFormatError("Mandatory field \""+FrequencyOfInstructions_Field+"\" not present in \""+"RteUserTransferAdd"+"\".");
		if (value.length() != 2) throw new XStructFormatError("Invalid length ("+value.length()+") for field \""+FrequencyOfInstructions_Field+"\" in \""+"RteUserTransferAdd"+"\".");
		if (!Validator.isValidN(value)) throw new XStructFormatError("Field \""+FrequencyOfInstructions_Field+"\" in \""+"RteUserTransferAdd"+"\" should be numeric.");
	}

	/**
	 * Constructor
	 *
	 * @exception	XStructFormatError	Thrown if structure cannot be initialized.
	 */
	public RteUserTransferAdd() throws XStructFormatError
	{
		// Hands the type name to the StructMessage constructor; this class adds no setup of its
		// own.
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
		// Instance entry point that delegates to the static checks, so both routes enforce exactly
		// the same rules.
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
		// The result is built by concatenation, one line per field; an empty row gives ten "<not
		// set>" lines rather than an empty string.
		String str = "";
		String value = null;

		// AmountFirst
		value = (String) row.get(AmountFirst_Field);
		// The label is padded so that the "=" signs line up, and the braces are fixed text whose
		// parts mirror validateRowStruct. M fields throw when absent and O fields do not, F means
		// an exact length and V a maximum, the number is that length, and N marks the isValidN
		// test that A fields skip.
		str += indent + "AmountFirst                   {M,F,12,N}  = ";
		// An absent key prints <not set>, while a present value, even an empty one, is printed in
		// single quotes, so '' tells an empty string apart from a missing field.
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
		// Optional fields are rendered the same way as mandatory ones, and nothing is validated
		// here, so a row that would fail validateRowStruct can still be printed.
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

		// Each line starts with indent and ends with a newline, so the text can be nested inside
		// larger output by plain concatenation.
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
