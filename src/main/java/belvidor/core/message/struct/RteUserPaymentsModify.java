/*
 * Defines the row layout for a struct message typed "Belvidor:RteUserPaymentsModify", with the
 * same ten-field shape as RteUserPaymentsAdd except that AmountNext takes the place of
 * AmountFirst. Every field is optional: validateRowStruct skips absent keys and checks only the
 * values present. A row carrying only some of the fields is therefore accepted, and an empty
 * Hashtable passes. The constructor passes the type name to StructMessage, and validateRow and
 * toStringRow read a row supplied by the caller and keyed by the *_Field constants.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

/**
 * A Struct definition - modify existing user payment(s).
 */
 
public class RteUserPaymentsModify extends StructMessage
{

	/**
	 * Holds the same codes as the table in RteUserPaymentsAdd but is a separate class, so editing
	 * one table leaves the other unchanged. Each code has a plain name and a digit-prefixed name
	 * with equal values.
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
	public static final String TYPE_NAME = "Belvidor:RteUserPaymentsModify";

	public static final String AmountNext_Field = "AmountNext";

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
	 * Uses the same order and limits as the add checker, but each block runs only when its key is
	 * present, so no "not present" error can arise here. The first present value that fails still
	 * throws XStructFormatError and stops the scan. A non-String value raises ClassCastException
	 * and a null row raises NullPointerException.
	 */
	public static void validateRowStruct(Hashtable row) throws XStructFormatError
	{

		String v = null;

		// AmountNext, when present, must be exactly 12 characters and pass the numeric test;
		// "000000000500" passes, while "500" fails with "Invalid length (3)".
		v = (String) row.get(AmountNext_Field);

		if (v != null)
		{
			if (v.length() != 12)
				throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"AmountNext\" in \"RteUserPaymentsModify\".");
			if (!belvidor.core.message.Validator.isValidN(v))
				throw new XStructFormatError("Field \"AmountNext\" in \"RteUserPaymentsModify\" should be numeric.");
		}

		v = (String) row.get(AmountRecurring_Field);

		if (v != null)
		{
			if (v.length() != 12)
				throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"AmountRecurring\" in \"RteUserPaymentsModify\".");
			if (!belvidor.core.message.Validator.isValidN(v))
				throw new XStructFormatError("Field \"AmountRecurring\" in \"RteUserPaymentsModify\" should be numeric.");
		}

		v = (String) row.get(AmountFinal_Field);

		if (v != null)
		{
			if (v.length() != 12)
				throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"AmountFinal\" in \"RteUserPaymentsModify\".");
			if (!belvidor.core.message.Validator.isValidN(v))
				throw new XStructFormatError("Field \"AmountFinal\" in \"RteUserPaymentsModify\" should be numeric.");
		}

		v = (String) row.get(CurrencyCode_Field);

		if (v != null)
		{
			if (v.length() != 3)
				throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"CurrencyCode\" in \"RteUserPaymentsModify\".");
			if (!belvidor.core.message.Validator.isValidN(v))
				throw new XStructFormatError("Field \"CurrencyCode\" in \"RteUserPaymentsModify\" should be numeric.");
		}

		v = (String) row.get(ProcessingCode_Field);

		if (v != null)
		{
			if (v.length() != 6)
				throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"ProcessingCode\" in \"RteUserPaymentsModify\".");
			if (!belvidor.core.message.Validator.isValidN(v))
				throw new XStructFormatError("Field \"ProcessingCode\" in \"RteUserPaymentsModify\" should be numeric.");
		}

		v = (String) row.get(DateAction_Field);

		if (v != null)
		{
			if (v.length() != 8)
				throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"DateAction\" in \"RteUserPaymentsModify\".");
			if (!belvidor.core.message.Validator.isValidN(v))
				throw new XStructFormatError("Field \"DateAction\" in \"RteUserPaymentsModify\" should be numeric.");
		}

		// Checked for length only, at most 28 characters, with no numeric test, so an empty string
		// passes.
		v = (String) row.get(AccountIdFrom_Field);

		if (v != null)
		{
			if (v.length() > 28)
				throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"AccountIdFrom\" in \"RteUserPaymentsModify\".");
		}

		v = (String) row.get(NumberOfInstructions_Field);

		if (v != null)
		{
			if (v.length() != 4)
				throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"NumberOfInstructions\" in \"RteUserPaymentsModify\".");
			if (!belvidor.core.message.Validator.isValidN(v))
				throw new XStructFormatError("Field \"NumberOfInstructions\" in \"RteUserPaymentsModify\" should be numeric.");
		}

		// Only length 2 and the numeric test apply; the value is not compared against
		// FrequencyOfInstructions_Const, so "09" is accepted.
		v = (String) row.get(FrequencyOfInstructions_Field);

		if (v != null)
		{
			if (v.length() != 2)
				throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"FrequencyOfInstructions\" in \"RteUserPaymentsModify\".");
			if (!belvidor.core.message.Validator.isValidN(v))
				throw new XStructFormatError("Field \"FrequencyOfInstructions\" in \"RteUserPaymentsModify\" should be numeric.");
		}

		// An upper bound rather than an exact length: any value of at most 12 characters passes
		// the length check before the numeric test, while 13 characters fails.
		v = (String) row.get(RecordIdOfUserPayee_Field);

		if (v != null)
		{
			if (v.length() > 12)
				throw new XStructFormatError("Invalid length (" + v.length() + ") for field \"RecordIdOfUserPayee\" in \"RteUserPaymentsModify\".");
			if (!belvidor.core.message.Validator.isValidN(v))
				throw new XStructFormatError("Field \"RecordIdOfUserPayee\" in \"RteUserPaymentsModify\" should be numeric.");
		}

	}

	/**
	 * Only passes TYPE_NAME to the StructMessage constructor.
	 */
	public RteUserPaymentsModify() throws XStructFormatError
	{
		super(TYPE_NAME);
	}

	/**
	 * Delegates to the static checker so that instance and static validation apply identical
	 * rules.
	 */
	public void validateRow(Hashtable row) throws XStructFormatError
	{
		validateRowStruct(row);
	}

	/**
	 * Prints each field on its own line in validation order, with the value quoted or shown as
	 * <not set>. Every tag starts with O because no field here is checked as mandatory. The output
	 * is the same whether or not the row is valid.
	 */
	public String toStringRow(Hashtable row, String linePrefix)
	{
		String v = null;
		String s = "";

		v = (String) row.get(AmountNext_Field);
		// The count and the F/V and N/A letters in each tag match the checks above: {O,F,12,N}
		// corresponds to an optional field that must be exactly 12 characters and pass the numeric
		// test.
		s += linePrefix + "AmountNext                    {O,F,12,N}  = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(AmountRecurring_Field);
		s += linePrefix + "AmountRecurring               {O,F,12,N}  = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(AmountFinal_Field);
		s += linePrefix + "AmountFinal                   {O,F,12,N}  = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(CurrencyCode_Field);
		s += linePrefix + "CurrencyCode                  {O,F,3,N}   = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(ProcessingCode_Field);
		s += linePrefix + "ProcessingCode                {O,F,6,N}   = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(DateAction_Field);
		s += linePrefix + "DateAction                    {O,F,8,N}   = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(AccountIdFrom_Field);
		s += linePrefix + "AccountIdFrom                 {O,V,28,A}  = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(NumberOfInstructions_Field);
		s += linePrefix + "NumberOfInstructions          {O,F,4,N}   = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(FrequencyOfInstructions_Field);
		s += linePrefix + "FrequencyOfInstructions       {O,F,2,N}   = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		v = (String) row.get(RecordIdOfUserPayee_Field);
		s += linePrefix + "RecordIdOfUserPayee           {O,V,12,N}  = ";
		if (v == null)
			s += "<not set>\n";
		else
			s += "'" + v + "'\n";

		// An empty row yields ten "<not set>" lines, one per field.
		return s;
	}

}
