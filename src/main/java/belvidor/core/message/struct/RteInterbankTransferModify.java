/*
 * Defines a message type whose rows are Hashtables mapping the field-name constants below to
 * String values, with one nested Hashtable for the receiving bank's details. validateRowStruct
 * checks every field present in a row against a fixed or maximum length, and fixed-length fields
 * also against Validator.isValidN. It stops at the first failing field by throwing
 * XStructFormatError. validateRow hands the row to that static check, and toStringRow renders each
 * field as one labelled line, whether it is set or not.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

import belvidor.core.message.Validator;

public class RteInterbankTransferModify extends StructMessage {

	/**
	 * Passed to the StructMessage constructor, so every instance is created under this type name.
	 */
	public static final String TYPE_NAME = "Belvidor:RteInterbankTransferModify";



	/**
	 * The superclass constructor can throw XStructFormatError, so this constructor must declare it
	 * as well.
	 */
	public RteInterbankTransferModify() throws XStructFormatError {
		super(TYPE_NAME);
	}
	
	/**
	 * Each *_Field constant is a key into the row Hashtable, and the value stored under it is
	 * expected to be a String.
	 */
	public static final String AmountNext_Field = "AmountNext";


	public static final String AmountRecurring_Field = "AmountRecurring";


	public static final String AmountFinal_Field = "AmountFinal";


	public static final String CurrencyCode_Field = "CurrencyCode";


	public static final String ProcessingCode_Field = "ProcessingCode";


	public static final String DateAction_Field = "DateAction";


	public static final String AccountIdFrom_Field = "AccountIdFrom";


	public static final String AccountIdTo_Field = "AccountIdTo";


	public static final String NumberOfInstructions_Field = "NumberOfInstructions";


	public static final String FrequencyOfInstructions_Field = "FrequencyOfInstructions";
	/**
	 * Each frequency code has two aliases with the same value, a plain one and a digit-prefixed
	 * one. Validation only requires two digits, so a value such as "09" also passes.
	 */
	public static class FrequencyOfInstructions_Const {

		public static final String WEEKLY = "00";
		
		public static final String _00_WEEKLY = "00";
		
		public static final String BI_WEEKLY = "01";
		
		public static final String _01_BI_WEEKLY = "01";
		
		public static final String TWICE_MONTHLY = "02";
		
		public static final String _02_TWICE_MONTHLY = "02";
		
		public static final String MONTHLY = "03";
		
		public static final String _03_MONTHLY = "03";
		
		public static final String FOUR_WEEKS = "04";
		
		public static final String _04_FOUR_WEEKS = "04";
		
		public static final String BI_MONTHLY = "05";
		
		public static final String _05_BI_MONTHLY = "05";
		
		public static final String QUARTERLY = "06";
		
		public static final String _06_QUARTERLY = "06";
		
		public static final String SEMI_ANNUALLY = "07";
		
		public static final String _07_SEMI_ANNUALLY = "07";
		
		public static final String ANNUALLY = "08";
		
		public static final String _08_ANNUALLY = "08";
	}


	public static final String BankDetailsOfAccountIdTo_Field = "BankDetailsOfAccountIdTo";
	/**
	 * Holds only the key names used inside the nested Hashtable stored under
	 * BankDetailsOfAccountIdTo_Field; it is never instantiated as a row.
	 */
	public static class BankDetailsOfAccountIdTo {


		public static final String BankId_Field = "BankId";


		public static final String BranchId_Field = "BranchId";
	}





	/**
	 * Absent keys return null and are skipped, so an empty Hashtable passes. Each value is cast to
	 * String, so a value of another type fails with ClassCastException rather than
	 * XStructFormatError. Length is checked before content, so "12" for AmountNext is reported as
	 * length 2, not as non-numeric.
	 */
	public static void validateRowStruct(Hashtable row) throws XStructFormatError {
		String key = null;


		key = (String)row.get(AmountNext_Field);
		if (key != null) {
			// Amounts must be exactly 12 digits, e.g. "000000001500" passes, while "1500" fails
			// with length 4.
			if (!(key.length()==12)) {
				throw new XStructFormatError("Invalid length ("+key.length()+") for field \""+AmountNext_Field+"\" in \"RteInterbankTransferModify\".");
			}
			if (!Validator.isValidN(key)) {
				throw new XStructFormatError("Field \""+AmountNext_Field+"\" in \"RteInterbankTransferModify\" should be numeric.");
			}
						
		}

		key = (String)row.get(AmountRecurring_Field);
		if (key != null) {
			if (!(key.length()==12)) {
				throw new XStructFormatError("Invalid length ("+key.length()+") for field \""+AmountRecurring_Field+"\" in \"RteInterbankTransferModify\".");
			}
			if (!Validator.isValidN(key)) {
				throw new XStructFormatError("Field \""+AmountRecurring_Field+"\" in \"RteInterbankTransferModify\" should be numeric.");
			}
						
		}

		key = (String)row.get(AmountFinal_Field);
		if (key != null) {
			if (!(key.length()==12)) {
				throw new XStructFormatError("Invalid length ("+key.length()+") for field \""+AmountFinal_Field+"\" in \"RteInterbankTransferModify\".");
			}
			if (!Validator.isValidN(key)) {
				throw new XStructFormatError("Field \""+AmountFinal_Field+"\" in \"RteInterbankTransferModify\" should be numeric.");
			}
						
		}

		// The currency code must be exactly 3 characters, and those must pass the numeric check
		// too.
		key = (String)row.get(CurrencyCode_Field);
		if (key != null) {
			if (!(key.length()==3)) {
				throw new XStructFormatError("Invalid length ("+key.length()+") for field \""+CurrencyCode_Field+"\" in \"RteInterbankTransferModify\".");
			}
			if (!Validator.isValidN(key)) {
				throw new XStructFormatError("Field \""+CurrencyCode_Field+"\" in \"RteInterbankTransferModify\" should be numeric.");
			}
						
		}

		key = (String)row.get(ProcessingCode_Field);
		if (key != null) {
			if (!(key.length()==6)) {
				throw new XStructFormatError("Invalid length ("+key.length()+") for field \""+ProcessingCode_Field+"\" in \"RteInterbankTransferModify\".");
			}
			if (!Validator.isValidN(key)) {
				throw new XStructFormatError("Field \""+ProcessingCode_Field+"\" in \"RteInterbankTransferModify\" should be numeric.");
			}
						
		}

		// Only the length of 8 and the digit check are applied here; the digits are not otherwise
		// interpreted.
		key = (String)row.get(DateAction_Field);
		if (key != null) {
			if (!(key.length()==8)) {
				throw new XStructFormatError("Invalid length ("+key.length()+") for field \""+DateAction_Field+"\" in \"RteInterbankTransferModify\".");
			}
			if (!Validator.isValidN(key)) {
				throw new XStructFormatError("Field \""+DateAction_Field+"\" in \"RteInterbankTransferModify\" should be numeric.");
			}
						
		}

		// Account ids are variable-length, up to 28 characters, with no content check, so an empty
		// string or letters pass.
		key = (String)row.get(AccountIdFrom_Field);
		if (key != null) {
			if (!(key.length() <= 28)) {
				throw new XStructFormatError("Invalid length ("+key.length()+") for field \""+AccountIdFrom_Field+"\" in \"RteInterbankTransferModify\".");
			}
			
		}

		key = (String)row.get(AccountIdTo_Field);
		if (key != null) {
			if (!(key.length() <= 28)) {
				throw new XStructFormatError("Invalid length ("+key.length()+") for field \""+AccountIdTo_Field+"\" in \"RteInterbankTransferModify\".");
			}
			
		}

		// The count is a fixed 4-character numeric string, so twelve instructions must be sent as
		// "0012".
		key = (String)row.get(NumberOfInstructions_Field);
		if (key != null) {
			if (!(key.length()==4)) {
				throw new XStructFormatError("Invalid length ("+key.length()+") for field \""+NumberOfInstructions_Field+"\" in \"RteInterbankTransferModify\".");
			}
			if (!Validator.isValidN(key)) {
				throw new XStructFormatError("Field \""+NumberOfInstructions_Field+"\" in \"RteInterbankTransferModify\" should be numeric.");
			}
						
		}

		// Two characters, numeric, matching the shape of the FrequencyOfInstructions_Const codes.
		key = (String)row.get(FrequencyOfInstructions_Field);
		if (key != null) {
			if (!(key.length()==2)) {
				throw new XStructFormatError("Invalid length ("+key.length()+") for field \""+FrequencyOfInstructions_Field+"\" in \"RteInterbankTransferModify\".");
			}
			if (!Validator.isValidN(key)) {
				throw new XStructFormatError("Field \""+FrequencyOfInstructions_Field+"\" in \"RteInterbankTransferModify\" should be numeric.");
			}
						
		}

		// The nested details are cast to Hashtable; if they are absent, both sub-fields are
		// skipped. Errors for the sub-fields name BankDetailsOfAccountIdTo rather than this
		// message type.
		Hashtable RteInterbankTransferModify_BankDetailsOfAccountIdTo = (Hashtable)row.get(RteInterbankTransferModify.BankDetailsOfAccountIdTo_Field);
		if (RteInterbankTransferModify_BankDetailsOfAccountIdTo != null) {


		key = (String)RteInterbankTransferModify_BankDetailsOfAccountIdTo.get(BankDetailsOfAccountIdTo.BankId_Field);
		if (key != null) {
			// BankId is limited to 9 characters, with no numeric check.
			if (!(key.length() <= 9)) {
				throw new XStructFormatError("Invalid length ("+key.length()+") for field \""+BankDetailsOfAccountIdTo.BankId_Field+"\" in \""+RteInterbankTransferModify.BankDetailsOfAccountIdTo_Field+"\".");
			}
			
			
		}

		key = (String)RteInterbankTransferModify_BankDetailsOfAccountIdTo.get(BankDetailsOfAccountIdTo.BranchId_Field);
		if (key != null) {
			// BranchId is limited to 22 characters, again with no content check.
			if (!(key.length() <= 22)) {
				throw new XStructFormatError("Invalid length ("+key.length()+") for field \""+BankDetailsOfAccountIdTo.BranchId_Field+"\" in \""+RteInterbankTransferModify.BankDetailsOfAccountIdTo_Field+"\".");
			}
			
			
		}

		}

	}


	
	// overriding
	public void validateRow(Hashtable row) throws XStructFormatError {
		// Delegates to the static check so the same rules apply whether a caller holds an instance
		// or only a row.
		RteInterbankTransferModify.validateRowStruct(row);
	};


	/**
	 * Builds a readable dump without validating, so out-of-range values are printed as they are.
	 * subStructName is prefixed to every line. In each brace tag, F or V matches the exact or
	 * maximum length check, the number is that length, and N marks fields that get the numeric
	 * check.
	 */
	public String toStringRow(Hashtable row, String subStructName) {

		String key = null;
		String ret = "";
		key = (String)row.get(AmountNext_Field);
		// Labels are padded with spaces so the "=" signs line up in one column across all lines.
		ret = ret + subStructName+"AmountNext                    {O,F,12,N}  = ";
		// A missing field prints <not set> without quotes. A present one is quoted, so an empty
		// string shows as '' and can be told apart from an unset field.
		if (key == null) {
			ret = ret + "<not set>\n";
		} else {
			ret = ret + "'"+key+"'\n";
		}



		key = (String)row.get(AmountRecurring_Field);
		ret = ret + subStructName+"AmountRecurring               {O,F,12,N}  = ";
		if (key == null) {
			ret = ret + "<not set>\n";
		} else {
			ret = ret + "'"+key+"'\n";
		}



		key = (String)row.get(AmountFinal_Field);
		ret = ret + subStructName+"AmountFinal                   {O,F,12,N}  = ";
		if (key == null) {
			ret = ret + "<not set>\n";
		} else {
			ret = ret + "'"+key+"'\n";
		}



		key = (String)row.get(CurrencyCode_Field);
		ret = ret + subStructName+"CurrencyCode                  {O,F,3,N}   = ";
		if (key == null) {
			ret = ret + "<not set>\n";
		} else {
			ret = ret + "'"+key+"'\n";
		}



		key = (String)row.get(ProcessingCode_Field);
		ret = ret + subStructName+"ProcessingCode                {O,F,6,N}   = ";
		if (key == null) {
			ret = ret + "<not set>\n";
		} else {
			ret = ret + "'"+key+"'\n";
		}



		key = (String)row.get(DateAction_Field);
		ret = ret + subStructName+"DateAction                    {O,F,8,N}   = ";
		if (key == null) {
			ret = ret + "<not set>\n";
		} else {
			ret = ret + "'"+key+"'\n";
		}



		key = (String)row.get(AccountIdFrom_Field);
		ret = ret + subStructName+"AccountIdFrom                 {O,V,28,A}  = ";
		if (key == null) {
			ret = ret + "<not set>\n";
		} else {
			ret = ret + "'"+key+"'\n";
		}



		key = (String)row.get(AccountIdTo_Field);
		ret = ret + subStructName+"AccountIdTo                   {O,V,28,A}  = ";
		if (key == null) {
			ret = ret + "<not set>\n";
		} else {
			ret = ret + "'"+key+"'\n";
		}



		key = (String)row.get(NumberOfInstructions_Field);
		ret = ret + subStructName+"NumberOfInstructions          {O,F,4,N}   = ";
		if (key == null) {
			ret = ret + "<not set>\n";
		} else {
			ret = ret + "'"+key+"'\n";
		}



		key = (String)row.get(FrequencyOfInstructions_Field);
		ret = ret + subStructName+"FrequencyOfInstructions       {O,F,2,N}   = ";
		if (key == null) {
			ret = ret + "<not set>\n";
		} else {
			ret = ret + "'"+key+"'\n";
		}



		// This header line is always printed, even when the nested table is absent; then no
		// sub-field lines follow it.
		ret = ret + subStructName+"BankDetailsOfAccountIdTo {O}\n";
		Hashtable RteInterbankTransferModify_BankDetailsOfAccountIdTo = (Hashtable)row.get(RteInterbankTransferModify.BankDetailsOfAccountIdTo_Field);
		if (RteInterbankTransferModify_BankDetailsOfAccountIdTo != null) {



		key = (String)RteInterbankTransferModify_BankDetailsOfAccountIdTo.get(BankDetailsOfAccountIdTo.BankId_Field);
		// Sub-field labels carry two extra leading spaces to show they sit inside
		// BankDetailsOfAccountIdTo.
		ret = ret + subStructName+"  BankId                        {O,V,9,A}   = ";
		if (key == null) {
			ret = ret + "<not set>\n";
		} else {
			ret = ret + "'"+key+"'\n";
		}



		key = (String)RteInterbankTransferModify_BankDetailsOfAccountIdTo.get(BankDetailsOfAccountIdTo.BranchId_Field);
		ret = ret + subStructName+"  BranchId                      {O,V,22,A}  = ";
		if (key == null) {
			ret = ret + "<not set>\n";
		} else {
			ret = ret + "'"+key+"'\n";
		}



		}

		// Every printed line, the last included, ends with "\n", so dumps of several rows can be
		// concatenated directly.
		return ret;
	}

}
