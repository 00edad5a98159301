/*
 * Defines the row layout for a struct message typed "Belvidor:RteUserPaymentsAdd". A row is a
 * Hashtable of ten String fields. A static checker enforces whether each field is present, its
 * length and its numeric form, and toStringRow writes a row out as text. The constructor hands the
 * type name to StructMessage. validateRow and toStringRow both read a row supplied by the caller
 * and keyed by the *_Field constants, so a row must be filled under exactly those keys. Nine
 * fields are mandatory; only AccountIdFrom may be absent.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

/**
 * A Struct definition - adds a User Payment.
 */
 
public class RteUserPaymentsAdd extends StructMessage
{

	/**
	 * Each code appears under two names, a plain one and one prefixed with its digits, and both
	 * hold the same string, so either name can be used when filling FrequencyOfInstructions; for
	 * example MONTHLY and _03_MONTHLY are both "03".
	 */
	public static class FrequencyOfInstructions_Const
	{
		/**
		 * Weekly
		 */

		public static final String WEEKLY = "00";

		/**
		 * Weekly
		 */

		public static final String _00_WEEKLY = "00";

		/**
		 * Bi-Weekly
		 */

		public static final String BI_WEEKLY = "01";

		/**
		 * Bi-Weekly
		 */

		public static final String _01_BI_WEEKLY = "01";

		/**
		 * Twice a month
		 */

		public static final String TWICE_MONTHLY = "02";

		/**
		 * Twice a month
		 */

		public static final String _02_TWICE_MONTHLY = "02";

		/**
		 * Monthly
		 */

		public static final String MONTHLY = "03";

		/**
		 * Monthly
		 */

		public static final String _03_MONTHLY = "03";

		/**
		 * 4 weeks
		 */

		public static final String FOUR_WEEKS = "04";

		/**
		 * 4 weeks
		 */

		public static final String _04_FOUR_WEEKS = "04";

		/**
		 * Bi-monthly
		 */

		public static final String BI_MONTHLY = "05";

		/**
		 * Bi-monthly
		 */

		public static final String _05_BI_MONTHLY = "05";

		/**
		 * Quarterly
		 */

		public static final String QUARTERLY = "06";

		/**
		 * Quarterly
		 */

		public static final String _06_QUARTERLY = "06";

		/**
		 * Semi-annually
		 */

		public static final String SEMI_ANNUALLY = "07";

		/**
		 * Semi-annually
		 */

		public static final String _07_SEMI_ANNUALLY = "07";

		/**
		 * Annually
		 */

		public static final String ANNUALLY = "08";

		/**
		 * Annually
		 */

		public static final String _08_ANNUALLY = "08";

	}

	/**
	 * Passed to the StructMessage constructor as this message's type name.
	 */
	public static final String TYPE_NAME = "Belvidor:RteUserPaymentsAdd";

	public static final String AmountFirst_Field = "AmountFirst";

	public static final String AmountRecurring_Field = "AmountRecurring";

	public static final String AmountFinal_Field = "AmountFinal";

	public static final String CurrencyCode_Field = "CurrencyCode";

	public static final String ProcessingCode_Field = "ProcessingCode";

	public static final String DateAction_Field = "DateAction";

	public static final String AccountIdFrom_Field = "AccountIdFrom";

	public static final String NumberOfInstructions_Field = "NumberOfInstructions";

	public static final String FrequencyOfInstructions_Field = "FrequencyOfInstructions";

	public static final String RecordIdOfUserPayee_Field = "RecordIdOfUserPayee";

	/**
	 * Checks the fields in declaration order and throws XStructFormatError at the first failure,
	 * so once one field fails the later fields are not examined. An absent mandatory field fails
	 * with a "not present" message. A present value is checked for length before the
	 * Validator.isValidN test. Each value is cast to String, so a non-String value under a field
	 * key raises ClassCastException rather than a format error, and a null row raises
	 * NullPointerException.
	 */
	public static void validateRowStruct(Hashtable row) throws XStructFormatError
	{

		String v = null;

		// Amounts must be exactly 12 characters: "000000012345" passes the length check, while
		// "12345" fails with "Invalid length (5)" before the numeric test runs.
		v = (String) row.get(AmountFirst_Field);
		if (v == null)
			throw new XStructFormatError("Mandatory field \"AmountFirst\" not present in \"RteUserPaymentsAdd\".");
		if (v.length() != 12)
			throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"AmountFirst\" in \"RteUserPaymentsAdd\".");
		if (!belvidor.core.message.Validator.isValidN(v))
			throw new XStructFormatError("Field \"AmountFirst\" in \"RteUserPaymentsAdd\" should be numeric.");

		v = (String) row.get(AmountRecurring_Field);
		if (v == null)
			throw new XStructFormatError("Mandatory field \"AmountRecurring\" not present in \"RteUserPaymentsAdd\".");
		if (v.length() != 12)
			throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"AmountRecurring\" in \"RteUserPaymentsAdd\".");
		if (!belvidor.core.message.Validator.isValidN(v))
			throw new XStructFormatError("Field \"AmountRecurring\" in \"RteUserPaymentsAdd\" should be numeric.");

		v = (String) row.get(AmountFinal_Field);
		if (v == null)
			throw new XStructFormatError("Mandatory field \"AmountFinal\" not present in \"RteUserPaymentsAdd\".");
		if (v.length() != 12)
			throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"AmountFinal\" in \"RteUserPaymentsAdd\".");
		if (!belvidor.core.message.Validator.isValidN(v))
			throw new XStructFormatError("Field \"AmountFinal\" in \"RteUserPaymentsAdd\" should be numeric.");

		v = (String) row.get(CurrencyCode_Field);
		if (v == null)
			throw new XStructFormatError("Mandatory field \"CurrencyCode\" not present in \"RteUserPaymentsAdd\".");
		if (v.length() != 3)
			throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"CurrencyCode\" in \"RteUserPaymentsAdd\".");
		if (!belvidor.core.message.Validator.isValidN(v))
			throw new XStructFormatError("Field \"CurrencyCode\" in \"RteUserPaymentsAdd\" should be numeric.");

		v = (String) row.get(ProcessingCode_Field);
		if (v == null)
			throw new XStructFormatError("Mandatory field \"ProcessingCode\" not present in \"RteUserPaymentsAdd\".");
		if (v.length() != 6)
			throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"ProcessingCode\" in \"RteUserPaymentsAdd\".");
		if (!belvidor.core.message.Validator.isValidN(v))
			throw new XStructFormatError("Field \"ProcessingCode\" in \"RteUserPaymentsAdd\" should be numeric.");

		v = (String) row.get(DateAction_Field);
		if (v == null)
			throw new XStructFormatError("Mandatory field \"DateAction\" not present in \"RteUserPaymentsAdd\".");
		if (v.length() != 8)
			throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"DateAction\" in \"RteUserPaymentsAdd\".");
		if (!belvidor.core.message.Validator.isValidN(v))
			throw new XStructFormatError("Field \"DateAction\" in \"RteUserPaymentsAdd\" should be numeric.");

		// This is the only optional field here: absence is accepted, and a present value need only
		// be at most 28 characters long, with no numeric test, so an empty string passes.
		v = (String) row.get(AccountIdFrom_Field);

		if (v != null)
		{
			if (v.length() > 28)
				throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"AccountIdFrom\" in \"RteUserPaymentsAdd\".");
		}

		v = (String) row.get(NumberOfInstructions_Field);
		if (v == null)
			throw new XStructFormatError("Mandatory field \"NumberOfInstructions\" not present in \"RteUserPaymentsAdd\".");
		if (v.length() != 4)
			throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"NumberOfInstructions\" in \"RteUserPaymentsAdd\".");
		if (!belvidor.core.message.Validator.isValidN(v))
			throw new XStructFormatError("Field \"NumberOfInstructions\" in \"RteUserPaymentsAdd\" should be numeric.");

		// Only length 2 and the numeric test are applied; the value is not compared against
		// FrequencyOfInstructions_Const, so a two-digit code outside 00 to 08 is accepted here.
		v = (String) row.get(FrequencyOfInstructions_Field);
		if (v == null)
			throw new XStructFormatError("Mandatory field \"FrequencyOfInstructions\" not present in \"RteUserPaymentsAdd\".");
		if (v.length() != 2)
			throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"FrequencyOfInstructions\" in \"RteUserPaymentsAdd\".");
		if (!belvidor.core.message.Validator.isValidN(v))
			throw new XStructFormatError("Field \"FrequencyOfInstructions\" in \"RteUserPaymentsAdd\" should be numeric.");

		// Unlike the fixed-length fields, this bound is an upper limit: "42" (length 2) passes the
		// length check, while "1234567890123" (length 13) fails.
		v = (String) row.get(RecordIdOfUserPayee_Field);
		if (v == null)
			throw new XStructFormatError("Mandatory field \"RecordIdOfUserPayee\" not present in \"RteUserPaymentsAdd\".");
		if (v.length() > 12)
			throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"RecordIdOfUserPayee\" in \"RteUserPaymentsAdd\".");
		if (!belvidor.core.message.Validator.isValidN(v))
			throw new XStructFormatError("Field \"RecordIdOfUserPayee\" in \"RteUserPaymentsAdd\" should be numeric.");

	}

	/**
	 * Only passes TYPE_NAME to the StructMessage constructor; no row data is set here.
	 */
	public RteUserPaymentsAdd() throws XStructFormatError
	{
		super(TYPE_NAME);
	}

	/**
	 * Instance entry point that delegates to the static checker, so code without an instance can
	 * apply the same rules through validateRowStruct.
	 */
	public void validateRow(Hashtable row) throws XStructFormatError
	{
		validateRowStruct(row);
	}

	/**
	 * Builds a multi-line text dump with one line per field, in the same order as validation. Each
	 * line holds linePrefix, the field name padded to a column, a bracketed tag, then the value in
	 * single quotes, or <not set> when the key is absent. It does not validate, so an invalid row
	 * prints as it is.
	 */
	public String toStringRow(Hashtable row, String linePrefix)
	{
		String v = null;
		String s = "";

		v = (String) row.get(AmountFirst_Field);
		// The tags mirror validateRowStruct in this file: M marks a field checked as mandatory and
		// O an optional one, F an exact length and V an upper bound of the given count, and N a
		// field given the numeric test.
		s += linePrefix + "AmountFirst                   {M,F,12,N}  = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(AmountRecurring_Field);
		s += linePrefix + "AmountRecurring               {M,F,12,N}  = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(AmountFinal_Field);
		s += linePrefix + "AmountFinal                   {M,F,12,N}  = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(CurrencyCode_Field);
		s += linePrefix + "CurrencyCode                  {M,F,3,N}   = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(ProcessingCode_Field);
		s += linePrefix + "ProcessingCode                {M,F,6,N}   = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(DateAction_Field);
		s += linePrefix + "DateAction                    {M,F,8,N}   = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(AccountIdFrom_Field);
		// A appears only on AccountIdFrom, the one field with no numeric test.
		s += linePrefix + "AccountIdFrom                 {O,V,28,A}  = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(NumberOfInstructions_Field);
		s += linePrefix + "NumberOfInstructions          {M,F,4,N}   = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(FrequencyOfInstructions_Field);
		s += linePrefix + "FrequencyOfInstructions       {M,F,2,N}   = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(RecordIdOfUserPayee_Field);
		s += linePrefix + "RecordIdOfUserPayee           {M,V,12,N}  = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		// For any row the result is ten lines, each ending in a newline, including the last.
		return s;
	}

}
