/*
 * Defines the field names of a structured message, and checks and prints one row of it held as a
 * java.util.Hashtable keyed by those names. validateRowStruct walks the fields in a fixed order.
 * It throws XStructFormatError at the first field that is missing when mandatory, has the wrong
 * length, or fails Validator.isValidN. The validateRow override only delegates to it. toStringRow
 * renders the same fields in the same order, one per line, with labels whose braces summarise each
 * rule. Two nested Hashtables, keyed by the names in the inner classes IssuerApplicationData and
 * IssuerActionCodes, are checked and printed only when present.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

import belvidor.core.message.Validator;

/**
 * <b>Description:</b><br><br>
 *
 * This class provides support for the structured (STRUCT) type: <b>"Belvidor:IccEmvFinancialTransactionRequestData"</b>.
 */
public class IccEmvFinancialTransactionRequestData extends StructMessage
{

	/**
	 * The name of this STRUCT data type.
	 */
	public static final String TYPE_NAME = "Belvidor:IccEmvFinancialTransactionRequestData";

	/**
	 * The "AuthorisationRequestCryptogram" field.
	 */
	public static final String AuthorisationRequestCryptogram_Field = "AuthorisationRequestCryptogram";

	/**
	 * The "ApplicationInterchangeProfile" field.
	 */
	public static final String ApplicationInterchangeProfile_Field = "ApplicationInterchangeProfile";

	/**
	 * The "ApplicationTransactionCounter" field.
	 */
	public static final String ApplicationTransactionCounter_Field = "ApplicationTransactionCounter";

	/**
	 * The "UnpredictableNumber" field.
	 */
	public static final String UnpredictableNumber_Field = "UnpredictableNumber";

	/**
	 * The "TerminalVerificationResult" field.
	 */
	public static final String TerminalVerificationResult_Field = "TerminalVerificationResult";

	/**
	 * The "CryptogramTransactionType" field.
	 */
	public static final String CryptogramTransactionType_Field = "CryptogramTransactionType";

	/**
	 * The "IssuerApplicationData" field.
	 */
	public static final String IssuerApplicationData_Field = "IssuerApplicationData";

	/**
	 * The "ApplicationIdentifier" field.
	 */
	public static final String ApplicationIdentifier_Field = "ApplicationIdentifier";

	/**
	 * The "TerminalApplicationVersionNumber" field.
	 */
	public static final String TerminalApplicationVersionNumber_Field = "TerminalApplicationVersionNumber";

	/**
	 * The "CryptogramInformationData" field.
	 */
	public static final String CryptogramInformationData_Field = "CryptogramInformationData";

	/**
	 * The "CvmResults" field.
	 */
	public static final String CvmResults_Field = "CvmResults";

	/**
	 * The "ApplicationUsageControl" field.
	 */
	public static final String ApplicationUsageControl_Field = "ApplicationUsageControl";

	/**
	 * The "IssuerActionCodes" field.
	 */
	public static final String IssuerActionCodes_Field = "IssuerActionCodes";

	/**
	 * The "TerminalCapabilityProfile" field.
	 */
	public static final String TerminalCapabilityProfile_Field = "TerminalCapabilityProfile";

	/**
	 * The "TerminalSerialNumber" field.
	 */
	public static final String TerminalSerialNumber_Field = "TerminalSerialNumber";

	/**
	 * The "CryptogramCurrencyCode" field.
	 */
	public static final String CryptogramCurrencyCode_Field = "CryptogramCurrencyCode";

	/**
	 * The "CryptogramAmount" field.
	 */
	public static final String CryptogramAmount_Field = "CryptogramAmount";

	/**
	 * The "CryptogramCashbackAmount" field.
	 */
	public static final String CryptogramCashbackAmount_Field = "CryptogramCashbackAmount";

	/**
	 * The "TerminalTransactionDate" field.
	 */
	public static final String TerminalTransactionDate_Field = "TerminalTransactionDate";

	/**
	 * The "ChipConditionCode" field.
	 */
	public static final String ChipConditionCode_Field = "ChipConditionCode";

	/**
	 * The "CardAuthentificationResultsCode" field.
	 */
	public static final String CardAuthentificationResultsCode_Field = "CardAuthentificationResultsCode";

	/**
	 * The "CardAuthenticationReliabilityIndicator" field.
	 */
	public static final String CardAuthenticationReliabilityIndicator_Field = "CardAuthenticationReliabilityIndicator";


	/**
	 * Static method to validate the content of a Hashtable containing all the fields of STRUCT message of type "IccEmvFinancialTransactionRequestData".
	 *
	 * @param  row  a java.util.Hashtable object containing all the mandatory and optional fields of a STRUCT message of type "IccEmvFinancialTransactionRequestData".
	 * @exception  XStructFormatError  if the validation failed.
	 */
	public static void validateRowStruct(java.util.Hashtable row) throws XStructFormatError
	{
		// Reused for every lookup below; each read overwrites it, so a check only ever sees the
		// value fetched just before it.
		String field = null;

		// Checks run in declaration order and stop at the first failure, so with several bad
		// fields only the earliest is reported. A Hashtable cannot hold null values, so a null
		// from get means the key is absent. A value that is not a String makes the cast throw
		// ClassCastException rather than XStructFormatError, and a null row throws
		// NullPointerException here.
		field = (String)(row.get(AuthorisationRequestCryptogram_Field));
		// Presence is tested before length, so a missing mandatory field gets the 'not present'
		// message and never reaches the length check.
		if (field == null)
		{
			throw new XStructFormatError("Mandatory field \"" + AuthorisationRequestCryptogram_Field + "\" not present in \"IccEmvFinancialTransactionRequestData\".");
		}
		// Fixed-length rule: the length must match exactly, so short and long values both fail. A
		// 15-character value yields 'Invalid length (15) for field
		// "AuthorisationRequestCryptogram" in "IccEmvFinancialTransactionRequestData".' An empty
		// string also fails, since 0 is not 16.
		if (field.length() != 16)
		{
			throw new XStructFormatError(	"Invalid length (" 
						+	field.length()
						+	") for field \"" + AuthorisationRequestCryptogram_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
		} 
		// The next four mandatory fields repeat the present-then-exact-length pattern, with
		// lengths 4, 4, 8 and 10.
		field = (String)(row.get(ApplicationInterchangeProfile_Field));
		if (field == null)
		{
			throw new XStructFormatError("Mandatory field \"" + ApplicationInterchangeProfile_Field + "\" not present in \"IccEmvFinancialTransactionRequestData\".");
		}
		if (field.length() != 4)
		{
			throw new XStructFormatError(	"Invalid length (" 
						+	field.length()
						+	") for field \"" + ApplicationInterchangeProfile_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
		} 
		field = (String)(row.get(ApplicationTransactionCounter_Field));
		if (field == null)
		{
			throw new XStructFormatError("Mandatory field \"" + ApplicationTransactionCounter_Field + "\" not present in \"IccEmvFinancialTransactionRequestData\".");
		}
		if (field.length() != 4)
		{
			throw new XStructFormatError(	"Invalid length (" 
						+	field.length()
						+	") for field \"" + ApplicationTransactionCounter_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
		} 
		field = (String)(row.get(UnpredictableNumber_Field));
		if (field == null)
		{
			throw new XStructFormatError("Mandatory field \"" + UnpredictableNumber_Field + "\" not present in \"IccEmvFinancialTransactionRequestData\".");
		}
		if (field.length() != 8)
		{
			throw new XStructFormatError(	"Invalid length (" 
						+	field.length()
						+	") for field \"" + UnpredictableNumber_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
		} 
		// Ten characters exactly; like the fields before it, only length is checked, not content.
		field = (String)(row.get(TerminalVerificationResult_Field));
		if (field == null)
		{
			throw new XStructFormatError("Mandatory field \"" + TerminalVerificationResult_Field + "\" not present in \"IccEmvFinancialTransactionRequestData\".");
		}
		if (field.length() != 10)
		{
			throw new XStructFormatError(	"Invalid length (" 
						+	field.length()
						+	") for field \"" + TerminalVerificationResult_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
		} 
		field = (String)(row.get(CryptogramTransactionType_Field));
		if (field == null)
		{
			throw new XStructFormatError("Mandatory field \"" + CryptogramTransactionType_Field + "\" not present in \"IccEmvFinancialTransactionRequestData\".");
		}
		// This field is checked in two steps: exact length 2 first, then the numeric test.
		if (field.length() != 2)
		{
			throw new XStructFormatError(	"Invalid length (" 
						+	field.length()
						+	") for field \"" + CryptogramTransactionType_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
		} 
		// The numeric test runs only after the length has passed. A value like '1A' is reported as
		// non-numeric, while '123' is reported for its length and never reaches isValidN.
		if (!Validator.isValidN(field))
		{
			throw new XStructFormatError("Field \"" + CryptogramTransactionType_Field + "\" in \"IccEmvFinancialTransactionRequestData\" should be numeric.");
		} 
		/**
		 * Validate the present fields of the optional STRUCT named "IssuerApplicationData".
		 */
		java.util.Hashtable STRUCT_IssuerApplicationData = null;
		// The nested struct is optional: when its key is absent, nothing inside it is checked.
		// When present, its value must be a java.util.Hashtable, or the cast below throws
		// ClassCastException.
		Object obj_IssuerApplicationData = row.get(IssuerApplicationData_Field);
		if (obj_IssuerApplicationData != null)
		{
			STRUCT_IssuerApplicationData = (java.util.Hashtable)(obj_IssuerApplicationData);
			// Both inner fields are optional and variable-length, so only an upper bound of 30 is
			// enforced. A missing key or an empty string passes, while a 31-character value fails.
			// Messages here name the nested struct instead of the outer type.
			field = (String)(STRUCT_IssuerApplicationData.get(IssuerApplicationData.SchemeDiscretionaryDataRfu_Field));
			if (field != null && field.length() > 30)
			{
				throw new XStructFormatError(	"Invalid length (" 
							+	field.length()
							+	") for field \"" + IssuerApplicationData.SchemeDiscretionaryDataRfu_Field + "\" in \"" + IssuerApplicationData_Field + "\".");
			} 
			// Checked independently of the sibling above, so either inner field may be present
			// alone.
			field = (String)(STRUCT_IssuerApplicationData.get(IssuerApplicationData.IssuerDiscretionaryDataRfu_Field));
			if (field != null && field.length() > 30)
			{
				throw new XStructFormatError(	"Invalid length (" 
							+	field.length()
							+	") for field \"" + IssuerApplicationData.IssuerDiscretionaryDataRfu_Field + "\" in \"" + IssuerApplicationData_Field + "\".");
			} 
		}
		// Mandatory, and tested for presence before length like the fixed fields above.
		field = (String)(row.get(ApplicationIdentifier_Field));
		if (field == null)
		{
			throw new XStructFormatError("Mandatory field \"" + ApplicationIdentifier_Field + "\" not present in \"IccEmvFinancialTransactionRequestData\".");
		}
		// Variable-length: only the maximum of 32 is checked, so any length from 0 to 32 is
		// accepted once the key is present.
		if (field.length() > 32)
		{
			throw new XStructFormatError(	"Invalid length (" 
						+	field.length()
						+	") for field \"" + ApplicationIdentifier_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
		} 
		// From here on most fields are optional. A missing key is skipped, but a present value
		// must still have exactly the given length: 4 here, then 2, 6 and 4. The && short-circuit
		// keeps length() from being called on null.
		field = (String)(row.get(TerminalApplicationVersionNumber_Field));
		if (field != null && field.length() != 4)
		{
			throw new XStructFormatError(	"Invalid length (" 
						+	field.length()
						+	") for field \"" + TerminalApplicationVersionNumber_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
		} 
		field = (String)(row.get(CryptogramInformationData_Field));
		if (field != null && field.length() != 2)
		{
			throw new XStructFormatError(	"Invalid length (" 
						+	field.length()
						+	") for field \"" + CryptogramInformationData_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
		} 
		field = (String)(row.get(CvmResults_Field));
		if (field != null && field.length() != 6)
		{
			throw new XStructFormatError(	"Invalid length (" 
						+	field.length()
						+	") for field \"" + CvmResults_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
		} 
		field = (String)(row.get(ApplicationUsageControl_Field));
		if (field != null && field.length() != 4)
		{
			throw new XStructFormatError(	"Invalid length (" 
						+	field.length()
						+	") for field \"" + ApplicationUsageControl_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
		} 
		/**
		 * Validate the present fields of the optional STRUCT named "IssuerActionCodes".
		 */
		java.util.Hashtable STRUCT_IssuerActionCodes = null;
		// Same optional nested pattern as IssuerApplicationData, but the inner codes are
		// fixed-length.
		Object obj_IssuerActionCodes = row.get(IssuerActionCodes_Field);
		if (obj_IssuerActionCodes != null)
		{
			STRUCT_IssuerActionCodes = (java.util.Hashtable)(obj_IssuerActionCodes);
			field = (String)(STRUCT_IssuerActionCodes.get(IssuerActionCodes.DefaultCode_Field));
			// Each present code must be exactly 10 characters; absent codes are skipped, so an
			// empty nested Hashtable passes.
			if (field != null && field.length() != 10)
			{
				throw new XStructFormatError(	"Invalid length (" 
							+	field.length()
							+	") for field \"" + IssuerActionCodes.DefaultCode_Field + "\" in \"" + IssuerActionCodes_Field + "\".");
			} 
			field = (String)(STRUCT_IssuerActionCodes.get(IssuerActionCodes.DenialCode_Field));
			if (field != null && field.length() != 10)
			{
				throw new XStructFormatError(	"Invalid length (" 
							+	field.length()
							+	") for field \"" + IssuerActionCodes.DenialCode_Field + "\" in \"" + IssuerActionCodes_Field + "\".");
			} 
			field = (String)(STRUCT_IssuerActionCodes.get(IssuerActionCodes.OnlineCode_Field));
			if (field != null && field.length() != 10)
			{
				throw new XStructFormatError(	"Invalid length (" 
							+	field.length()
							+	") for field \"" + IssuerActionCodes.OnlineCode_Field + "\" in \"" + IssuerActionCodes_Field + "\".");
			} 
		}
		// Optional fixed-length fields, with lengths 6 here and 16 for the next one, checked only
		// when present.
		field = (String)(row.get(TerminalCapabilityProfile_Field));
		if (field != null && field.length() != 6)
		{
			throw new XStructFormatError(	"Invalid length (" 
						+	field.length()
						+	") for field \"" + TerminalCapabilityProfile_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
		} 
		field = (String)(row.get(TerminalSerialNumber_Field));
		if (field != null && field.length() != 16)
		{
			throw new XStructFormatError(	"Invalid length (" 
						+	field.length()
						+	") for field \"" + TerminalSerialNumber_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
		} 
		// Optional numeric fields nest both checks inside the null test. Absent is accepted; a
		// present value must have the exact length and then pass Validator.isValidN.
		field = (String)(row.get(CryptogramCurrencyCode_Field));
		if (field != null)
		{
			// With length 3, a value such as '12' fails here before its content is examined.
			if (field.length() != 3)
			{
				throw new XStructFormatError(	"Invalid length (" 
							+	field.length()
							+	") for field \"" + CryptogramCurrencyCode_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
			} 
			if (!Validator.isValidN(field))
			{
				throw new XStructFormatError("Field \"" + CryptogramCurrencyCode_Field + "\" in \"IccEmvFinancialTransactionRequestData\" should be numeric.");
			} 
		}
		// Same optional numeric pattern, with length 12. A 4-character value such as '1000' fails
		// the length check and has to be padded to 12 characters to pass.
		field = (String)(row.get(CryptogramAmount_Field));
		if (field != null)
		{
			if (field.length() != 12)
			{
				throw new XStructFormatError(	"Invalid length (" 
							+	field.length()
							+	") for field \"" + CryptogramAmount_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
			} 
			if (!Validator.isValidN(field))
			{
				throw new XStructFormatError("Field \"" + CryptogramAmount_Field + "\" in \"IccEmvFinancialTransactionRequestData\" should be numeric.");
			} 
		}
		// Checked independently of CryptogramAmount, so either may appear without the other.
		field = (String)(row.get(CryptogramCashbackAmount_Field));
		if (field != null)
		{
			if (field.length() != 12)
			{
				throw new XStructFormatError(	"Invalid length (" 
							+	field.length()
							+	") for field \"" + CryptogramCashbackAmount_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
			} 
			if (!Validator.isValidN(field))
			{
				throw new XStructFormatError("Field \"" + CryptogramCashbackAmount_Field + "\" in \"IccEmvFinancialTransactionRequestData\" should be numeric.");
			} 
		}
		// Only length and isValidN are applied. The six characters are not checked as a calendar
		// date, so any six characters accepted by isValidN pass.
		field = (String)(row.get(TerminalTransactionDate_Field));
		if (field != null)
		{
			if (field.length() != 6)
			{
				throw new XStructFormatError(	"Invalid length (" 
							+	field.length()
							+	") for field \"" + TerminalTransactionDate_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
			} 
			if (!Validator.isValidN(field))
			{
				throw new XStructFormatError("Field \"" + TerminalTransactionDate_Field + "\" in \"IccEmvFinancialTransactionRequestData\" should be numeric.");
			} 
		}
		// Single-character numeric field: an empty string fails on length (0), not on the numeric
		// test.
		field = (String)(row.get(ChipConditionCode_Field));
		if (field != null)
		{
			if (field.length() != 1)
			{
				throw new XStructFormatError(	"Invalid length (" 
							+	field.length()
							+	") for field \"" + ChipConditionCode_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
			} 
			if (!Validator.isValidN(field))
			{
				throw new XStructFormatError("Field \"" + ChipConditionCode_Field + "\" in \"IccEmvFinancialTransactionRequestData\" should be numeric.");
			} 
		}
		// Unlike its neighbours, this one-character field has no numeric test, so any single
		// character passes.
		field = (String)(row.get(CardAuthentificationResultsCode_Field));
		if (field != null && field.length() != 1)
		{
			throw new XStructFormatError(	"Invalid length (" 
						+	field.length()
						+	") for field \"" + CardAuthentificationResultsCode_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
		} 
		// Last check; if the method returns without throwing, every rule above held for the row.
		field = (String)(row.get(CardAuthenticationReliabilityIndicator_Field));
		if (field != null)
		{
			if (field.length() != 1)
			{
				throw new XStructFormatError(	"Invalid length (" 
							+	field.length()
							+	") for field \"" + CardAuthenticationReliabilityIndicator_Field + "\" in \"IccEmvFinancialTransactionRequestData\".");
			} 
			if (!Validator.isValidN(field))
			{
				throw new XStructFormatError("Field \"" + CardAuthenticationReliabilityIndicator_Field + "\" in \"IccEmvFinancialTransactionRequestData\" should be numeric.");
			} 
		}
	}

	/**
	 * Constructs an empty StructMessage of type "IccEmvFinancialTransactionRequestData".
	 * @exception  XStructFormatError 		if the base type class definition is invalid.
	 */
	public IccEmvFinancialTransactionRequestData() throws XStructFormatError
	{
		// Call the base class constructor.
		super("Belvidor:IccEmvFinancialTransactionRequestData");
	}

	/**
	 * This method overrides StructMessage.validateRow(java.util.Hashtable row)
	 * and adds STRUCT specific validation for a row of fields.
	 * @param row The STRUCT data represented as a java.util.Hashtable
	 * @exception  XStructFormatError If the internal validation failed.
	 */
	public void validateRow(java.util.Hashtable row) throws XStructFormatError
	{
		// Call the static validation method.
		validateRowStruct(row);
	}

	/**
	 * Returns the text representation of the specified row, using the
	 * StructMessage definition to describe the columns.
	 *
	 * @param row The row to be formatted.
	 * @param spacerString The spacer used to indent the row.
	 * @return The text representation of the row.
	 */
	public String toStringRow(java.util.Hashtable row, String spacerString)
	{
		String field = null;

		// The text is built by repeated String concatenation. Each field adds one line ending in a
		// newline, prefixed with spacerString so the caller controls indentation.
		String s = "";

		// Fields are read in the same order validateRowStruct checks them, and nothing is
		// validated here, so a row that fails validation can still be printed.
		field = (String)(row.get(AuthorisationRequestCryptogram_Field));
		s = s + spacerString;
		// The braces summarise the rules validateRowStruct applies. M or O means mandatory or
		// optional, and F or V means exact or maximum length. Then comes the length itself, with N
		// where Validator.isValidN is also applied. Padding aligns the '=' for most labels.
		s = s + "AuthorisationRequestCryptogram{M,F,16,A}  = ";
		// An absent key prints <not set> rather than an empty pair of quotes, so a missing field
		// and an empty string stay distinguishable: '' versus <not set>.
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			// Values are wrapped in single quotes so leading or trailing spaces remain visible.
			// With a two-space spacerString and value AB, the line reads: two spaces, the label,
			// then 'AB' and a newline.
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(ApplicationInterchangeProfile_Field));
		s = s + spacerString;
		s = s + "ApplicationInterchangeProfile {M,F,4,A}   = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(ApplicationTransactionCounter_Field));
		s = s + spacerString;
		s = s + "ApplicationTransactionCounter {M,F,4,A}   = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(UnpredictableNumber_Field));
		s = s + spacerString;
		s = s + "UnpredictableNumber           {M,F,8,A}   = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(TerminalVerificationResult_Field));
		s = s + spacerString;
		s = s + "TerminalVerificationResult    {M,F,10,A}  = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(CryptogramTransactionType_Field));
		s = s + spacerString;
		s = s + "CryptogramTransactionType     {M,F,2,N}   = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		/**
		 * Display the fields of the STRUCT named "IssuerApplicationData".
		 * The label is always shown; its fields only if the STRUCT is present.
		 */
		s = s + spacerString + "IssuerApplicationData {O}\n";
		java.util.Hashtable STRUCT_IssuerApplicationData = null;

		Object obj_IssuerApplicationData = row.get(IssuerApplicationData_Field);
		// The header line above is emitted even when the struct is absent, so the output then
		// shows the header with no child lines. A present value that is not a Hashtable makes the
		// cast throw ClassCastException.
		if (obj_IssuerApplicationData != null)
		{
			STRUCT_IssuerApplicationData = (java.util.Hashtable)(obj_IssuerApplicationData);
			field = (String)(STRUCT_IssuerApplicationData.get(IssuerApplicationData.SchemeDiscretionaryDataRfu_Field));
			s = s + spacerString;
			// Child lines get two extra spaces after spacerString, so they appear indented under
			// the struct header.
			s = s + "  SchemeDiscretionaryDataRfu    {O,V,30,A}  = ";
			if (field == null)
			{
				s = s + "<not set>\n";
			}
			else
			{
				s = s + "'" + field + "'\n";
			}
			field = (String)(STRUCT_IssuerApplicationData.get(IssuerApplicationData.IssuerDiscretionaryDataRfu_Field));
			s = s + spacerString;
			s = s + "  IssuerDiscretionaryDataRfu    {O,V,30,A}  = ";
			if (field == null)
			{
				s = s + "<not set>\n";
			}
			else
			{
				s = s + "'" + field + "'\n";
			}
		}
		// Back to top-level fields, printed with the outer spacer only.
		field = (String)(row.get(ApplicationIdentifier_Field));
		s = s + spacerString;
		s = s + "ApplicationIdentifier         {M,V,32,A}  = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(TerminalApplicationVersionNumber_Field));
		s = s + spacerString;
		// The name fills the whole label width, so the braces follow it with no space, yet the '='
		// still lines up.
		s = s + "TerminalApplicationVersionNumber{O,F,4,A}   = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(CryptogramInformationData_Field));
		s = s + spacerString;
		s = s + "CryptogramInformationData     {O,F,2,A}   = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(CvmResults_Field));
		s = s + spacerString;
		s = s + "CvmResults                    {O,F,6,A}   = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(ApplicationUsageControl_Field));
		s = s + spacerString;
		s = s + "ApplicationUsageControl       {O,F,4,A}   = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		/**
		 * Display the fields of the STRUCT named "IssuerActionCodes".
		 * The label is always shown; its fields only if the STRUCT is present.
		 */
		s = s + spacerString + "IssuerActionCodes {O}\n";
		java.util.Hashtable STRUCT_IssuerActionCodes = null;

		Object obj_IssuerActionCodes = row.get(IssuerActionCodes_Field);
		if (obj_IssuerActionCodes != null)
		{
			STRUCT_IssuerActionCodes = (java.util.Hashtable)(obj_IssuerActionCodes);
			// Inner codes print in the order Default, Denial, Online, matching the order they are
			// validated in.
			field = (String)(STRUCT_IssuerActionCodes.get(IssuerActionCodes.DefaultCode_Field));
			s = s + spacerString;
			s = s + "  DefaultCode                   {O,F,10,A}  = ";
			if (field == null)
			{
				s = s + "<not set>\n";
			}
			else
			{
				s = s + "'" + field + "'\n";
			}
			field = (String)(STRUCT_IssuerActionCodes.get(IssuerActionCodes.DenialCode_Field));
			s = s + spacerString;
			s = s + "  DenialCode                    {O,F,10,A}  = ";
			if (field == null)
			{
				s = s + "<not set>\n";
			}
			else
			{
				s = s + "'" + field + "'\n";
			}
			field = (String)(STRUCT_IssuerActionCodes.get(IssuerActionCodes.OnlineCode_Field));
			s = s + spacerString;
			s = s + "  OnlineCode                    {O,F,10,A}  = ";
			if (field == null)
			{
				s = s + "<not set>\n";
			}
			else
			{
				s = s + "'" + field + "'\n";
			}
		}
		field = (String)(row.get(TerminalCapabilityProfile_Field));
		s = s + spacerString;
		s = s + "TerminalCapabilityProfile     {O,F,6,A}   = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(TerminalSerialNumber_Field));
		s = s + spacerString;
		s = s + "TerminalSerialNumber          {O,F,16,A}  = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		// Numeric fields are printed exactly as stored; no formatting is applied to amounts or
		// codes.
		field = (String)(row.get(CryptogramCurrencyCode_Field));
		s = s + spacerString;
		s = s + "CryptogramCurrencyCode        {O,F,3,N}   = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(CryptogramAmount_Field));
		s = s + spacerString;
		s = s + "CryptogramAmount              {O,F,12,N}  = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(CryptogramCashbackAmount_Field));
		s = s + spacerString;
		s = s + "CryptogramCashbackAmount      {O,F,12,N}  = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(TerminalTransactionDate_Field));
		s = s + spacerString;
		s = s + "TerminalTransactionDate       {O,F,6,N}   = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(ChipConditionCode_Field));
		s = s + spacerString;
		s = s + "ChipConditionCode             {O,F,1,N}   = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(CardAuthentificationResultsCode_Field));
		s = s + spacerString;
		s = s + "CardAuthentificationResultsCode{O,F,1,A}   = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		field = (String)(row.get(CardAuthenticationReliabilityIndicator_Field));
		s = s + spacerString;
		// The longest label: it overruns the padding, so the '=' on this line sits further right
		// than on the others.
		s = s + "CardAuthenticationReliabilityIndicator{O,F,1,N}   = ";
		if (field == null)
		{
			s = s + "<not set>\n";
		}
		else
		{
			s = s + "'" + field + "'\n";
		}
		// The result always ends with a newline. An empty row still yields every top-level label
		// with <not set>, plus the two struct headers with no children.
		return s;
	}

	// Inner classes
	
	public static class IssuerApplicationData
	{
	
		/**
		 * The "SchemeDiscretionaryDataRfu" field..
		 */
		public static final String SchemeDiscretionaryDataRfu_Field = "SchemeDiscretionaryDataRfu";
	

		/**
		 * The "IssuerDiscretionaryDataRfu" field..
		 */
		public static final String IssuerDiscretionaryDataRfu_Field = "IssuerDiscretionaryDataRfu";

	}
	/**
	 * Key names for the nested Hashtable stored under IssuerActionCodes_Field. validateRowStruct
	 * requires each present value to be exactly 10 characters.
	 */
	public static class IssuerActionCodes
	{
	
		/**
		 * The "DefaultCode" field..
		 */
		public static final String DefaultCode_Field = "DefaultCode";
	

		/**
		 * The "DenialCode" field..
		 */
		public static final String DenialCode_Field = "DenialCode";
	

		/**
		 * The "OnlineCode" field..
		 */
		public static final String OnlineCode_Field = "OnlineCode";

	}
}
