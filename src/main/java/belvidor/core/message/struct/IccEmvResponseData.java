package belvidor.core.message.struct;

import java.util.Hashtable;

/**
 * Represents the EMV response data.
 */
public class IccEmvResponseData extends StructMessage {
	/**
	 * Type name of this message.
	 */
	public static final String TYPE_NAME = "Belvidor:IccEmvResponseData";

	/**
	 * Row field name for 'IssuerAuthenticationData'.
	 */
	public static final String IssuerAuthenticationData_Field = "IssuerAuthenticationData";
	/**
	 * Row field name for 'IssuerScriptData'.
	 */
	public static final String IssuerScriptData_Field = "IssuerScriptData";
	/**
	 * Row field name for 'CardAuthentificationResultsCode' (Card Authentification Results Code).
	 */
	public static final String CardAuthentificationResultsCode_Field = "CardAuthentificationResultsCode";
	/**
	 * Row field name for 'ApplicationTransactionCounter' (Application Transaction Counter).
	 */
	public static final String ApplicationTransactionCounter_Field = "ApplicationTransactionCounter";


	/**
	 * Validate this row element.
	 * @param p_row Row hashtable.
	 * @exception XStructFormatError Row does not comply with required row definition.
	 */
	public static void validateRowStruct(Hashtable p_row) throws XStructFormatError {
		// Only ApplicationTransactionCounter is mandatory, and it is checked last, so a row that
		// lacks it can be rejected first for a bad optional field. Unlisted keys are ignored. A
		// value of the wrong type raises ClassCastException instead of XStructFormatError.
		String            l_field = null;
		Hashtable         l_hash  = null;

			/* 'IssuerAuthenticationData' */
			l_hash = (Hashtable) p_row.get(IssuerAuthenticationData_Field);
			if (l_hash != null) {

					/* 'IssuerAuthenticationData.AuthorizationResponseCryptogram' */
					l_field = (String) l_hash.get(IssuerAuthenticationData.AuthorizationResponseCryptogram_Field);
					// Inside a present nested table the cryptogram is still optional, but if set
					// it must be exactly 16 characters.
					if ((l_field != null) && (l_field.length()!=16)) {
						throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"AuthorizationResponseCryptogram\" in \"IssuerAuthenticationData\".");
					}

					/* 'IssuerAuthenticationData.OptionalAdditionalData' */
					l_field = (String) l_hash.get(IssuerAuthenticationData.OptionalAdditionalData_Field);
					// This is a maximum, not an exact length: anything from "" to 16 characters
					// passes.
					if ((l_field != null) && (l_field.length()>16)) {
						throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"OptionalAdditionalData\" in \"IssuerAuthenticationData\".");
					}

			}

			/* 'IssuerScriptData' */
			l_field = (String) p_row.get(IssuerScriptData_Field);
			// The script data may be at most 256 characters, and its content is not checked.
			if ((l_field != null) && (l_field.length()>256)) {
				throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"IssuerScriptData\" in \"IccEmvResponseData\".");
			}

			/* 'CardAuthentificationResultsCode' */
			l_field = (String) p_row.get(CardAuthentificationResultsCode_Field);
			// If present, this must be exactly one character, so an empty string fails.
			if ((l_field != null) && (l_field.length()!=1)) {
				throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"CardAuthentificationResultsCode\" in \"IccEmvResponseData\".");
			}

			/* 'ApplicationTransactionCounter' */
			l_field = (String) p_row.get(ApplicationTransactionCounter_Field);
			// Null is rejected before the length is read, so the length test below always has a
			// value.
			if (l_field == null) {
				throw new XStructFormatError("Mandatory field \"ApplicationTransactionCounter\" not present in \"IccEmvResponseData\".");
			}
			if (l_field.length()!=4) {
				throw new XStructFormatError("Invalid length ("+l_field.length()+") for field \"ApplicationTransactionCounter\" in \"IccEmvResponseData\".");
			}

	}

	/**
	 * Constructor.
	 * @exception XStructFormatError Could not create row template.
	 */
	public IccEmvResponseData()
		throws XStructFormatError
	{
		super(TYPE_NAME);
	}

	/**
	 * Validate this row element.
	 * @param p_row Row hashtable.
	 * @exception XStructFormatError Row does not comply with required row definition.
	 */
	public void validateRow(Hashtable p_row) throws XStructFormatError {
		validateRowStruct(p_row);
    }

	/**
	 * Display this row element.
	 * @param p_row Row hashtable.
	 * @param p_indent Indent spaces for each line.
	 * @return String formatted representation of the IccEmvResponseData message. 
	 */
	public String toStringRow(Hashtable p_row, String p_indent) {
		// Nothing is checked here. The group header is always printed, and its member lines appear
		// only when the nested table is present.
		String            l_ret   = "";
		String            l_field = null;
		Hashtable         l_hash  = null;

			/* 'IssuerAuthenticationData' */
			l_ret += p_indent+"IssuerAuthenticationData {O}\n";
			l_hash = (Hashtable) p_row.get(IssuerAuthenticationData_Field);
			if (l_hash != null) {

					/* 'IssuerAuthenticationData.AuthorizationResponseCryptogram' */
					l_field = (String) l_hash.get(IssuerAuthenticationData.AuthorizationResponseCryptogram_Field);
					l_ret   += p_indent+"  AuthorizationResponseCryptogram{O,F,16,A}  = ";
					if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

					/* 'IssuerAuthenticationData.OptionalAdditionalData' */
					l_field = (String) l_hash.get(IssuerAuthenticationData.OptionalAdditionalData_Field);
					l_ret   += p_indent+"  OptionalAdditionalData        {O,V,16,A}  = ";
					if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

			}

			/* 'IssuerScriptData' */
			l_field = (String) p_row.get(IssuerScriptData_Field);
			l_ret += p_indent+"IssuerScriptData              {O,V,256,A} = ";
			if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

			/* 'CardAuthentificationResultsCode' */
			l_field = (String) p_row.get(CardAuthentificationResultsCode_Field);
			// This label is 31 characters, one past the 30-column width, so the brace follows
			// without a gap. The same holds for AuthorizationResponseCryptogram above.
			l_ret += p_indent+"CardAuthentificationResultsCode{O,F,1,A}   = ";
			if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

			/* 'ApplicationTransactionCounter' */
			l_field = (String) p_row.get(ApplicationTransactionCounter_Field);
			l_ret += p_indent+"ApplicationTransactionCounter {M,F,4,A}   = ";
			if (l_field == null) l_ret += "<not set>\n"; else l_ret+="'"+l_field+"'\n";

		return l_ret;
    }

	/**
	 * IssuerAuthenticationData field class
	 */
	static public class IssuerAuthenticationData {

		/**
		 * Row field name for 'AuthorizationResponseCryptogram'.
		 */
		public static final String AuthorizationResponseCryptogram_Field = "AuthorizationResponseCryptogram";
		
		/**
		 * Row field name for 'OptionalAdditionalData'.
		 */
		public static final String OptionalAdditionalData_Field = "OptionalAdditionalData";
		

    }


}
