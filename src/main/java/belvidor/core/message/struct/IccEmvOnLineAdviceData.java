/*
 * Describes one EMV advice row held as a Hashtable keyed by the *_Field constants. Its values are
 * Strings, except for the IssuerApplicationData and IssuerActionCodes groups, which are nested
 * Hashtables keyed by the nested classes' constants. validateRowStruct checks a row against fixed
 * rules: six top-level fields must be present with an exact length, the rest are checked only when
 * set, and the first failure throws XStructFormatError. validateRow is the instance entry to those
 * same checks, and toStringRow renders the row as indented text whose tags restate the rules;
 * neither method changes the row.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

import belvidor.core.message.Validator;

/**
 * Represents the EMV data for on-line advices.
 */
public class IccEmvOnLineAdviceData extends StructMessage {
	/**
	 * Type name of this message.
	 */
	public static final String TYPE_NAME = "Belvidor:IccEmvOnLineAdviceData";

	/**
	 * Row field name for 'TransactionCertificate' (Transaction Certificate).
	 */
	public static final String TransactionCertificate_Field = "TransactionCertificate";
	/**
	 * Row field name for 'ApplicationInterchangeProfile' (Application Interchange Profile).
	 */
	public static final String ApplicationInterchangeProfile_Field = "ApplicationInterchangeProfile";
	/**
	 * Row field name for 'ApplicationTransactionCounter' (Application Transaction Counter).
	 */
	public static final String ApplicationTransactionCounter_Field = "ApplicationTransactionCounter";
	/**
	 * Row field name for 'UnpredictableNumber' (Unpredictable Number).
	 */
	public static final String UnpredictableNumber_Field = "UnpredictableNumber";
	/**
	 * Row field name for 'TerminalVerificationResult' (Terminal Verification Result).
	 */
	public static final String TerminalVerificationResult_Field = "TerminalVerificationResult";
	/**
	 * Row field name for 'CryptogramTransactionType' (Transaction Type).
	 */
	public static final String CryptogramTransactionType_Field = "CryptogramTransactionType";
	/**
	 * Row field name for 'IssuerApplicationData' (Issuer Application Data).
	 */
	public static final String IssuerApplicationData_Field = "IssuerApplicationData";
	/**
	 * Row field name for 'ApplicationIdentifier' (Application Identifier).
	 */
	public static final String ApplicationIdentifier_Field = "ApplicationIdentifier";
	/**
	 * Row field name for 'TerminalApplicationVersionNumber' (Terminal Application Version Number).
	 */
	public static final String TerminalApplicationVersionNumber_Field = "TerminalApplicationVersionNumber";
	/**
	 * Row field name for 'ApplicationUsageControl' (Application usage control).
	 */
	public static final String ApplicationUsageControl_Field = "ApplicationUsageControl";
	/**
	 * Row field name for 'IssuerActionCodes' (Issuer Action Code).
	 */
	public static final String IssuerActionCodes_Field = "IssuerActionCodes";
	/**
	 * Row field name for 'TerminalCapabilityProfile' (Terminal Capability Profile).
	 */
	public static final String TerminalCapabilityProfile_Field = "TerminalCapabilityProfile";
	/**
	 * Row field name for 'TerminalSerialNumber' (Terminal Serial Number).
	 */
	public static final String TerminalSerialNumber_Field = "TerminalSerialNumber";


	/**
	 * Validate this row element.
	 * @param p_row Row hashtable.
	 * @exception XStructFormatError Row does not comply with required row definition.
	 */
	public static void validateRowStruct(Hashtable p_row) throws XStructFormatError {
		// Reused for every String field in turn; a stored value of any other type fails the cast
		// with ClassCastException rather than XStructFormatError.
		String            l_field = null;
		// Holds one nested group at a time; a group stored as something other than a Hashtable
		// fails the cast the same way.
		Hashtable         l_hash  = null;

			/* 'TransactionCertificate' */
			l_field = (String) p_row.get(TransactionCertificate_Field);
			// Checks run in declaration order and stop at the first failure, so a row with several
			// problems reports only the earliest one.
			if (l_field == null) {
				throw new XStructFormatError("Mandatory field \"TransactionCertificate\" not present in \"IccEmvOnLineAdviceData\".");
			}
			// Length is String.length(), counted in chars. An empty string counts as present, so
			// "" here fails with "Invalid length (0)" rather than the not-present error; a 16-char
			// value passes.
			if (l_field.length()!=16) {
				throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"TransactionCertificate\" in \"IccEmvOnLineAdviceData\".");
			}

			/* 'ApplicationInterchangeProfile' */
			l_field = (String) p_row.get(ApplicationInterchangeProfile_Field);
			if (l_field == null) {
				throw new XStructFormatError("Mandatory field \"ApplicationInterchangeProfile\" not present in \"IccEmvOnLineAdviceData\".");
			}
			// Mandatory with an exact length of 4: "ABCD" passes, while "ABC" throws Invalid
			// length (3).
			if (l_field.length()!=4) {
				throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"ApplicationInterchangeProfile\" in \"IccEmvOnLineAdviceData\".");
			}

			/* 'ApplicationTransactionCounter' */
			l_field = (String) p_row.get(ApplicationTransactionCounter_Field);
			if (l_field == null) {
				throw new XStructFormatError("Mandatory field \"ApplicationTransactionCounter\" not present in \"IccEmvOnLineAdviceData\".");
			}
			if (l_field.length()!=4) {
				throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"ApplicationTransactionCounter\" in \"IccEmvOnLineAdviceData\".");
			}

			/* 'UnpredictableNumber' */
			l_field = (String) p_row.get(UnpredictableNumber_Field);
			if (l_field == null) {
				throw new XStructFormatError("Mandatory field \"UnpredictableNumber\" not present in \"IccEmvOnLineAdviceData\".");
			}
			// Exactly 8 chars; anything shorter or longer throws, reporting the actual length.
			if (l_field.length()!=8) {
				throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"UnpredictableNumber\" in \"IccEmvOnLineAdviceData\".");
			}

			/* 'TerminalVerificationResult' */
			l_field = (String) p_row.get(TerminalVerificationResult_Field);
			if (l_field == null) {
				throw new XStructFormatError("Mandatory field \"TerminalVerificationResult\" not present in \"IccEmvOnLineAdviceData\".");
			}
			// Exactly 10 chars, for example "0000008000".
			if (l_field.length()!=10) {
				throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"TerminalVerificationResult\" in \"IccEmvOnLineAdviceData\".");
			}

			/* 'CryptogramTransactionType' */
			l_field = (String) p_row.get(CryptogramTransactionType_Field);
			if (l_field == null) {
				throw new XStructFormatError("Mandatory field \"CryptogramTransactionType\" not present in \"IccEmvOnLineAdviceData\".");
			}
			// Length is checked before the Validator.isValidN test, so a three-char value reports
			// a length error even if it would also fail the content check.
			if (l_field.length()!=2) {
				throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"CryptogramTransactionType\" in \"IccEmvOnLineAdviceData\".");
			}
			// Only this field gets a content check; every other field is limited by presence and
			// length alone.
			if (!Validator.isValidN(l_field)) {
				throw new XStructFormatError("Field \"CryptogramTransactionType\" in \"IccEmvOnLineAdviceData\" should be numeric.");
			}

			/* 'IssuerApplicationData' */
			l_hash = (Hashtable) p_row.get(IssuerApplicationData_Field);
			// An absent group is skipped entirely. When the group is present, each member inside
			// is optional and only its length is checked.
			if (l_hash != null) {

					/* 'IssuerApplicationData.SchemeDiscretionaryDataRfu' */
					l_field = (String) l_hash.get(IssuerApplicationData.SchemeDiscretionaryDataRfu_Field);
					// Maximum-length rule: any length from 0 to 30 passes, and 31 throws.
					if ((l_field != null) && (l_field.length()>30)) {
						throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"SchemeDiscretionaryDataRfu\" in \"IssuerApplicationData\".");
					}

					/* 'IssuerApplicationData.IssuerDiscretionaryDataRfu' */
					l_field = (String) l_hash.get(IssuerApplicationData.IssuerDiscretionaryDataRfu_Field);
					if ((l_field != null) && (l_field.length()>30)) {
						throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"IssuerDiscretionaryDataRfu\" in \"IssuerApplicationData\".");
					}

			}

			/* 'ApplicationIdentifier' */
			l_field = (String) p_row.get(ApplicationIdentifier_Field);
			// Optional with a maximum, so "" passes here (0 is at most 32), while a 33-char value
			// throws Invalid length (33).
			if ((l_field != null) && (l_field.length()>32)) {
				throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"ApplicationIdentifier\" in \"IccEmvOnLineAdviceData\".");
			}

			/* 'TerminalApplicationVersionNumber' */
			l_field = (String) p_row.get(TerminalApplicationVersionNumber_Field);
			// Optional but fixed: when set it must be exactly 4 chars, so unlike
			// ApplicationIdentifier an empty string fails with length 0.
			if ((l_field != null) && (l_field.length()!=4)) {
				throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"TerminalApplicationVersionNumber\" in \"IccEmvOnLineAdviceData\".");
			}

			/* 'ApplicationUsageControl' */
			l_field = (String) p_row.get(ApplicationUsageControl_Field);
			// Same rule as the field above: absent is accepted, present means exactly 4 chars.
			if ((l_field != null) && (l_field.length()!=4)) {
				throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"ApplicationUsageControl\" in \"IccEmvOnLineAdviceData\".");
			}

			/* 'IssuerActionCodes' */
			l_hash = (Hashtable) p_row.get(IssuerActionCodes_Field);
			// Same pattern as IssuerApplicationData, but each of the three codes must be exactly
			// 10 chars when set.
			if (l_hash != null) {

					/* 'IssuerActionCodes.DefaultCode' */
					l_field = (String) l_hash.get(IssuerActionCodes.DefaultCode_Field);
					if ((l_field != null) && (l_field.length()!=10)) {
						throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"DefaultCode\" in \"IssuerActionCodes\".");
					}

					/* 'IssuerActionCodes.DenialCode' */
					l_field = (String) l_hash.get(IssuerActionCodes.DenialCode_Field);
					if ((l_field != null) && (l_field.length()!=10)) {
						throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"DenialCode\" in \"IssuerActionCodes\".");
					}

					/* 'IssuerActionCodes.OnlineCode' */
					l_field = (String) l_hash.get(IssuerActionCodes.OnlineCode_Field);
					if ((l_field != null) && (l_field.length()!=10)) {
						throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"OnlineCode\" in \"IssuerActionCodes\".");
					}

			}

			/* 'TerminalCapabilityProfile' */
			l_field = (String) p_row.get(TerminalCapabilityProfile_Field);
			// Exactly 6 chars when set; a missing value is accepted.
			if ((l_field != null) && (l_field.length()!=6)) {
				throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"TerminalCapabilityProfile\" in \"IccEmvOnLineAdviceData\".");
			}

			/* 'TerminalSerialNumber' */
			l_field = (String) p_row.get(TerminalSerialNumber_Field);
			// TerminalSerialNumber shares the 16-char length of TransactionCertificate but, unlike
			// it, may be absent.
			if ((l_field != null) && (l_field.length()!=16)) {
				throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"TerminalSerialNumber\" in \"IccEmvOnLineAdviceData\".");
			}

	}

	/**
	 * Constructor.
	 * @exception XStructFormatError Could not create row template.
	 */
	public IccEmvOnLineAdviceData()
		throws XStructFormatError
	{
		// Only hands TYPE_NAME to StructMessage; this class declares no instance fields, and each
		// row is passed into the methods as a parameter.
		super(TYPE_NAME);
	}

	/**
	 * Validate this row element.
	 * @param p_row Row hashtable.
	 * @exception XStructFormatError Row does not comply with required row definition.
	 */
	public void validateRow(Hashtable p_row) throws XStructFormatError {
		// Delegates so that the static and instance paths apply identical rules; any
		// XStructFormatError propagates unchanged.
		validateRowStruct(p_row);
    }

	/**
	 * Display this row element.
	 * @param p_row Row hashtable.
	 * @param p_indent Indent spaces for each line.
	 * @return String formatted representation of the IccEmvOnLineAdviceData message. 
	 */
	public String toStringRow(Hashtable p_row, String p_indent) {
		// Output always has 13 lines: 11 top-level fields plus the two group headers. It grows by
		// 2 lines when IssuerApplicationData is set and by 3 when IssuerActionCodes is set, so at
		// most 18.
		String            l_ret   = "";
		String            l_field = null;
		// No validation happens here, so an invalid row still renders, but a value of the wrong
		// type still fails its cast.
		Hashtable         l_hash  = null;

			/* 'TransactionCertificate' */
			l_field = (String) p_row.get(TransactionCertificate_Field);
			// Labels are padded to 30 columns before the tag. The tag restates the rule in
			// validateRowStruct: M for mandatory or O for optional, F for exact length or V for
			// maximum, then the length, then N for the numeric-checked field or A for the rest.
			l_ret += p_indent+"TransactionCertificate        {M,F,16,A}  = ";
			// Null prints <not set>. Any other value, including "", prints between single quotes,
			// so an empty string and an unset field stay distinguishable.
			if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

			/* 'ApplicationInterchangeProfile' */
			l_field = (String) p_row.get(ApplicationInterchangeProfile_Field);
			l_ret += p_indent+"ApplicationInterchangeProfile {M,F,4,A}   = ";
			if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

			/* 'ApplicationTransactionCounter' */
			l_field = (String) p_row.get(ApplicationTransactionCounter_Field);
			l_ret += p_indent+"ApplicationTransactionCounter {M,F,4,A}   = ";
			if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

			/* 'UnpredictableNumber' */
			l_field = (String) p_row.get(UnpredictableNumber_Field);
			l_ret += p_indent+"UnpredictableNumber           {M,F,8,A}   = ";
			if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

			/* 'TerminalVerificationResult' */
			l_field = (String) p_row.get(TerminalVerificationResult_Field);
			l_ret += p_indent+"TerminalVerificationResult    {M,F,10,A}  = ";
			if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

			/* 'CryptogramTransactionType' */
			l_field = (String) p_row.get(CryptogramTransactionType_Field);
			// The only N tag, matching the sole isValidN check in validateRowStruct.
			l_ret += p_indent+"CryptogramTransactionType     {M,F,2,N}   = ";
			if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

			/* 'IssuerApplicationData' */
			l_ret += p_indent+"IssuerApplicationData {O}\n";
			// The header line has already been appended, so it appears even when the group is
			// absent; member lines are added only when the group is present.
			l_hash = (Hashtable) p_row.get(IssuerApplicationData_Field);
			if (l_hash != null) {

					/* 'IssuerApplicationData.SchemeDiscretionaryDataRfu' */
					l_field = (String) l_hash.get(IssuerApplicationData.SchemeDiscretionaryDataRfu_Field);
					// Two extra spaces nest the group's members under their header; the tag V,30
					// matches the maximum-length check on this member.
					l_ret   += p_indent+"  SchemeDiscretionaryDataRfu    {O,V,30,A}  = ";
					if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

					/* 'IssuerApplicationData.IssuerDiscretionaryDataRfu' */
					l_field = (String) l_hash.get(IssuerApplicationData.IssuerDiscretionaryDataRfu_Field);
					l_ret   += p_indent+"  IssuerDiscretionaryDataRfu    {O,V,30,A}  = ";
					if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

			}

			/* 'ApplicationIdentifier' */
			l_field = (String) p_row.get(ApplicationIdentifier_Field);
			l_ret += p_indent+"ApplicationIdentifier         {O,V,32,A}  = ";
			if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

			/* 'TerminalApplicationVersionNumber' */
			l_field = (String) p_row.get(TerminalApplicationVersionNumber_Field);
			// The 32-char name is longer than the 30-column pad, so no space separates it from its
			// tag.
			l_ret += p_indent+"TerminalApplicationVersionNumber{O,F,4,A}   = ";
			if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

			/* 'ApplicationUsageControl' */
			l_field = (String) p_row.get(ApplicationUsageControl_Field);
			l_ret += p_indent+"ApplicationUsageControl       {O,F,4,A}   = ";
			if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

			/* 'IssuerActionCodes' */
			l_ret += p_indent+"IssuerActionCodes {O}\n";
			// As with IssuerApplicationData, the header above is printed unconditionally and the
			// three code lines depend on the nested table.
			l_hash = (Hashtable) p_row.get(IssuerActionCodes_Field);
			if (l_hash != null) {

					/* 'IssuerActionCodes.DefaultCode' */
					l_field = (String) l_hash.get(IssuerActionCodes.DefaultCode_Field);
					// Each code is tagged F,10, matching the exact-length check applied when the
					// code is set.
					l_ret   += p_indent+"  DefaultCode                   {O,F,10,A}  = ";
					if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

					/* 'IssuerActionCodes.DenialCode' */
					l_field = (String) l_hash.get(IssuerActionCodes.DenialCode_Field);
					l_ret   += p_indent+"  DenialCode                    {O,F,10,A}  = ";
					if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

					/* 'IssuerActionCodes.OnlineCode' */
					l_field = (String) l_hash.get(IssuerActionCodes.OnlineCode_Field);
					l_ret   += p_indent+"  OnlineCode                    {O,F,10,A}  = ";
					if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

			}

			/* 'TerminalCapabilityProfile' */
			l_field = (String) p_row.get(TerminalCapabilityProfile_Field);
			// Tagged O,F,6, mirroring the optional exact-length rule in validateRowStruct.
			l_ret += p_indent+"TerminalCapabilityProfile     {O,F,6,A}   = ";
			if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

			/* 'TerminalSerialNumber' */
			l_field = (String) p_row.get(TerminalSerialNumber_Field);
			l_ret += p_indent+"TerminalSerialNumber          {O,F,16,A}  = ";
			if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

		// A new string is built on every call, and it always ends with a newline, so renderings of
		// several rows can be concatenated directly.
		return l_ret;
    }

	/**
	 * IssuerApplicationData field class
	 */
	static public class IssuerApplicationData {

		/**
		 * Row field name for 'SchemeDiscretionaryDataRfu' (Scheme Discretionary Data).
		 */
		public static final String SchemeDiscretionaryDataRfu_Field = "SchemeDiscretionaryDataRfu";
		
		/**
		 * Row field name for 'IssuerDiscretionaryDataRfu' (Issuer Discretionary Data).
		 */
		public static final String IssuerDiscretionaryDataRfu_Field = "IssuerDiscretionaryDataRfu";
		

    }
	
	/**
	 * IssuerActionCodes field class
	 */
	static public class IssuerActionCodes {

		/**
		 * Row field name for 'DefaultCode'.
		 */
		public static final String DefaultCode_Field = "DefaultCode";
		
		/**
		 * Row field name for 'DenialCode'.
		 */
		public static final String DenialCode_Field = "DenialCode";
		
		/**
		 * Row field name for 'OnlineCode'.
		 */
		public static final String OnlineCode_Field = "OnlineCode";
		

    }


}
