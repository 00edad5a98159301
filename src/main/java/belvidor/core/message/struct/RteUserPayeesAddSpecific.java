/*
 * Checks and prints one row of the structured field, where the row is a Hashtable from field-name
 * keys to String values and the PayeeNameAndAddress and BankDetailsOfPayeeAccountId keys hold
 * nested Hashtables of their own. validateRow hands off to the static validateRowStruct, which
 * checks the fields in a fixed order and throws XStructFormatError at the first failure.
 * toStringRow walks the same fields in the same order and prints one line per field, showing the
 * quoted value or "<not set>". The nested classes only hold the key strings used inside the two
 * nested tables.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

/**
 * A structured field RteUserPayeesAddSpecific (Belvidor:RteUserPayeesAddSpecific) implementation.
 */
public class RteUserPayeesAddSpecific extends StructMessage
{
	/**
	 * Type name of this structured field.
	 */
	public static final String TYPE_NAME = "Belvidor:RteUserPayeesAddSpecific";

	//=========================================================================
	//
	// Static attributes containing field names...
	//
	
	public static final String PayeeId_Field = "PayeeId";
	
	/**
	 * Key strings like this one are the exact Hashtable keys the row must use; both
	 * validateRowStruct and toStringRow read the row only through these constants.
	 */
	public static final String PayerAccountId_Field = "PayerAccountId";
	
	public static final String PayeeNameAndAddress_Field = "PayeeNameAndAddress";
	
	public static final String BankDetailsOfPayeeAccountId_Field = "BankDetailsOfPayeeAccountId";
	
	public static final String PayeeAccountId_Field = "PayeeAccountId";
	
	//=========================================================================
	//
	// Static convenience classes for field names.
	//
	
	public static class PayeeNameAndAddress
	{
		/**
		 * Keys for the Hashtable stored under PayeeNameAndAddress_Field, not for the top-level
		 * row; a name here is looked up only after that nested table has been fetched.
		 */
		public static final String Name_Field = "Name";
		
		public static final String AddressLine1_Field = "AddressLine1";
		
		public static final String AddressLine2_Field = "AddressLine2";
		
		public static final String AddressLine3_Field = "AddressLine3";
		
		public static final String City_Field = "City";
		
		public static final String Region_Field = "Region";
		
		public static final String PostalCode_Field = "PostalCode";
		
		public static final String PayeeCountryCode_Field = "PayeeCountryCode";
		
		public static final String TelephoneNumber_Field = "TelephoneNumber";
		
	}
	
	/**
	 * Keys for the Hashtable stored under BankDetailsOfPayeeAccountId_Field; both are mandatory in
	 * validateRowStruct.
	 */
	public static class BankDetailsOfPayeeAccountId
	{
		public static final String BankId_Field = "BankId";
		
		public static final String BranchId_Field = "BranchId";
		
	}
	
	//==========================================================================
	//
	//  Validation of row.
	//
	
	/**
	 * Validation of a row with minimum and maximum lengths, and types.
	 * 
	 * @throws XStructFormatError if the row is invalid.
	 */
	public static void validateRowStruct(Hashtable atthash) throws XStructFormatError
	{
	    // One variable is reused for every lookup, and each check reads it right after it is
	    // overwritten, so a check never sees an earlier field's value.
	    String value_ = null;
	    			
		// The checks run in a fixed order and the first failure throws, so the message names only
		// that field; for example, a 26-character PayeeId is reported even if PayeeAccountId is
		// also missing.
		value_ = (String)atthash.get(PayeeId_Field);
		//
		// optional field; only its length is checked.
		//
		if (value_ != null && value_.length() > 25) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \"PayeeId"
				+ "\" in \"RteUserPayeesAddSpecific\".");
		}
				    			
		value_ = (String)atthash.get(PayerAccountId_Field);
		//
		// optional field; only its length is checked.
		//
		if (value_ != null && value_.length() > 28) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \"PayerAccountId"
				+ "\" in \"RteUserPayeesAddSpecific\".");
		}
				    			
		// The nested record is cast to Hashtable, so a row that stores something else under this
		// key raises ClassCastException rather than XStructFormatError.
		Hashtable PayeeNameAndAddressStructHash = 
			(Hashtable)atthash.get(PayeeNameAndAddress_Field);
		// A missing nested record fails at once, so none of its inner fields, the bank record or
		// PayeeAccountId are checked for that row.
		if (PayeeNameAndAddressStructHash == null) {
			throw new XStructFormatError("Mandatory record \""
				+ PayeeNameAndAddress_Field + "\" not present"
				+ " in \"RteUserPayeesAddSpecific\".");			
		} else {
						    		
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.Name_Field);
		// Name is the only mandatory field inside this record; every other inner field may be
		// absent.
		if (value_ == null) {
			throw new XStructFormatError("Mandatory field \""
			+ PayeeNameAndAddress.Name_Field + "\" not present in \""
			+ PayeeNameAndAddress_Field + "\".");
		}

		
		// The limit is inclusive, so a 35-character Name passes and a 36-character one throws; no
		// minimum length is enforced.
		if (value_.length() > 35) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \""
				+ PayeeNameAndAddress.Name_Field + "\" in \""
				+ PayeeNameAndAddress_Field + "\".");
		}
		
		    	
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.AddressLine1_Field);
		//
		// optional field; only its length is checked.
		//
		if (value_ != null && value_.length() > 35) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \""
				+ PayeeNameAndAddress.AddressLine1_Field + "\" in \""
				+ PayeeNameAndAddress_Field + "\".");
		}
				    			
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.AddressLine2_Field);
		//
		// optional field; only its length is checked.
		//
		if (value_ != null && value_.length() > 35) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \""
				+ PayeeNameAndAddress.AddressLine2_Field + "\" in \""
				+ PayeeNameAndAddress_Field + "\".");
		}
				    			
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.AddressLine3_Field);
		//
		// optional field; only its length is checked.
		//
		if (value_ != null && value_.length() > 35) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \""
				+ PayeeNameAndAddress.AddressLine3_Field + "\" in \""
				+ PayeeNameAndAddress_Field + "\".");
		}
				    			
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.City_Field);
		//
		// optional field; only its length is checked.
		//
		if (value_ != null && value_.length() > 35) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \""
				+ PayeeNameAndAddress.City_Field + "\" in \""
				+ PayeeNameAndAddress_Field + "\".");
		}
				    			
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.Region_Field);
		//
		// optional field; only its length is checked.
		//
		if (value_ != null && value_.length() > 20) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \""
				+ PayeeNameAndAddress.Region_Field + "\" in \""
				+ PayeeNameAndAddress_Field + "\".");
		}
				    			
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.PostalCode_Field);
		//
		// optional field; only its length is checked.
		//
		if (value_ != null && value_.length() > 20) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \""
				+ PayeeNameAndAddress.PostalCode_Field + "\" in \""
				+ PayeeNameAndAddress_Field + "\".");
		}
				    			
		// The country code may be absent, but when present it must be exactly 3 characters, so
		// "ab" fails with length 2, just as a 4-character value would.
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.PayeeCountryCode_Field);
		//
		// optional field; only its length is checked.
		//
		if (value_ != null && value_.length() != 3) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \""
				+ PayeeNameAndAddress.PayeeCountryCode_Field + "\" in \""
				+ PayeeNameAndAddress_Field + "\".");
		}
				    			
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.TelephoneNumber_Field);
		//
		// optional field; only its length is checked.
		//
		if (value_ != null && value_.length() > 35) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \""
				+ PayeeNameAndAddress.TelephoneNumber_Field + "\" in \""
				+ PayeeNameAndAddress_Field + "\".");
		}
				    			
		} // complex struct present.
		    			
		// The bank record is only reached once every check of the name-and-address record has
		// passed.
		Hashtable BankDetailsOfPayeeAccountIdStructHash = 
			(Hashtable)atthash.get(BankDetailsOfPayeeAccountId_Field);
		if (BankDetailsOfPayeeAccountIdStructHash == null) {
			throw new XStructFormatError("Mandatory record \""
				+ BankDetailsOfPayeeAccountId_Field + "\" not present"
				+ " in \"RteUserPayeesAddSpecific\".");			
		} else {
						    		
		value_ = (String)BankDetailsOfPayeeAccountIdStructHash.get(BankDetailsOfPayeeAccountId.BankId_Field);
		// BankId is mandatory, so a bank record that holds only BranchId still fails here.
		if (value_ == null) {
			throw new XStructFormatError("Mandatory field \""
			+ BankDetailsOfPayeeAccountId.BankId_Field + "\" not present in \""
			+ BankDetailsOfPayeeAccountId_Field + "\".");
		}

		
		// BankId allows up to 9 characters; 10 throws.
		if (value_.length() > 9) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \""
				+ BankDetailsOfPayeeAccountId.BankId_Field + "\" in \""
				+ BankDetailsOfPayeeAccountId_Field + "\".");
		}
		
		    	
		value_ = (String)BankDetailsOfPayeeAccountIdStructHash.get(BankDetailsOfPayeeAccountId.BranchId_Field);
		if (value_ == null) {
			throw new XStructFormatError("Mandatory field \""
			+ BankDetailsOfPayeeAccountId.BranchId_Field + "\" not present in \""
			+ BankDetailsOfPayeeAccountId_Field + "\".");
		}

		
		// BranchId allows up to 22 characters, which is checked only after BankId has passed.
		if (value_.length() > 22) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \""
				+ BankDetailsOfPayeeAccountId.BranchId_Field + "\" in \""
				+ BankDetailsOfPayeeAccountId_Field + "\".");
		}
		
		    			
		} // complex struct present.
		    			
		// PayeeAccountId is the last and only mandatory top-level string, so a row missing just
		// this field gets through every earlier check before failing here.
		value_ = (String)atthash.get(PayeeAccountId_Field);
		if (value_ == null) {
			throw new XStructFormatError("Mandatory field \""
			+ PayeeAccountId_Field + "\" not present in \"RteUserPayeesAddSpecific\".");
		}

		
		// Same 28-character limit as the optional PayerAccountId, but here the value must also be
		// present.
		if (value_.length() > 28) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \""
				+ PayeeAccountId_Field + "\" in \"RteUserPayeesAddSpecific\".");
		}
				    		
	}

	/**
	 * Passes TYPE_NAME to StructMessage, and declares XStructFormatError because that superclass
	 * constructor may throw it.
	 */
	public RteUserPayeesAddSpecific() throws XStructFormatError
	{
		super(TYPE_NAME);
	}

	/**
 	 * Validates the row and throws an exception if the row is invalid.
 	 *
 	 * @param atthash the row to validate.
 	 * @throws XStructFormatError is thrown if the row is invalid.
 	 */
	public void validateRow(Hashtable atthash) throws XStructFormatError
	{
		// The static method holds the checks, so they can also be run on a row without creating an
		// instance.
		validateRowStruct(atthash);
	}

	/**
	 * Format the row for <code>toString()</code> method.
	 * <br>
	 *
	 * @param atthash the row to be formatted.
	 * @param indent the indent of the row with respect to the start of the line.
	 * @return the formatted string.
	 */
	public String toStringRow(Hashtable atthash, String indent)
	{
	    // The output is built by appending strings, with one newline-terminated line per field, so
	    // the result always ends with a newline.
	    String _return = "";
	    String value_ = null;
		
		value_ = (String)atthash.get(PayeeId_Field);
	    // The brace text mirrors validateRowStruct: M marks the fields checked as mandatory there,
	    // O the optional ones, and the number matches the length limit checked.
	    _return += indent + "PayeeId                       {O,V,25,A}  = ";
	    // Formatting does not validate, so a missing value prints "<not set>" and an over-long
	    // value prints in full.
	    if (value_ == null) {
	    	_return += "<not set>\n";
	    } else {
	    	_return += "'" + value_ + "'\n";
	    }
		
		value_ = (String)atthash.get(PayerAccountId_Field);
	    _return += indent + "PayerAccountId                {O,V,28,A}  = ";
	    if (value_ == null) {
	    	_return += "<not set>\n";
	    } else {
	    	_return += "'" + value_ + "'\n";
	    }
		    			
	    // The record header is printed with {M} even when the nested table is absent, in which
	    // case no inner lines follow it.
	    _return += indent + PayeeNameAndAddress_Field + " {M}\n";
	    Hashtable PayeeNameAndAddressStructHash = 
			(Hashtable)atthash.get(PayeeNameAndAddress_Field);
	    // Checking for null lets toStringRow format rows that validateRowStruct would reject,
	    // without throwing.
	    if (PayeeNameAndAddressStructHash != null) {
		    		
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.Name_Field);		    			
	    // Inner fields get two extra spaces after the caller's indent, so they show under their
	    // record header.
	    _return += indent + "  Name                          {M,V,35,A}  = ";
	    if (value_ == null) {
	    	_return += "<not set>\n";
	    } else {
	    	_return += "'" + value_ + "'\n";
	    }
	    	
		
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.AddressLine1_Field);
	    _return += indent + "  AddressLine1                  {O,V,35,A}  = ";
	    if (value_ == null) {
	    	_return += "<not set>\n";
	    } else {
	    	_return += "'" + value_ + "'\n";
	    }
		
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.AddressLine2_Field);
	    _return += indent + "  AddressLine2                  {O,V,35,A}  = ";
	    if (value_ == null) {
	    	_return += "<not set>\n";
	    } else {
	    	_return += "'" + value_ + "'\n";
	    }
		
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.AddressLine3_Field);
	    _return += indent + "  AddressLine3                  {O,V,35,A}  = ";
	    if (value_ == null) {
	    	_return += "<not set>\n";
	    } else {
	    	_return += "'" + value_ + "'\n";
	    }
		
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.City_Field);
	    _return += indent + "  City                          {O,V,35,A}  = ";
	    if (value_ == null) {
	    	_return += "<not set>\n";
	    } else {
	    	_return += "'" + value_ + "'\n";
	    }
		
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.Region_Field);
	    _return += indent + "  Region                        {O,V,20,A}  = ";
	    if (value_ == null) {
	    	_return += "<not set>\n";
	    } else {
	    	_return += "'" + value_ + "'\n";
	    }
		
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.PostalCode_Field);
	    _return += indent + "  PostalCode                    {O,V,20,A}  = ";
	    if (value_ == null) {
	    	_return += "<not set>\n";
	    } else {
	    	_return += "'" + value_ + "'\n";
	    }
		
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.PayeeCountryCode_Field);
	    // F appears only here, matching the one exact-length check in validateRowStruct; the extra
	    // space keeps the "=" in line with the wider descriptors.
	    _return += indent + "  PayeeCountryCode              {O,F,3,A}   = ";
	    if (value_ == null) {
	    	_return += "<not set>\n";
	    } else {
	    	_return += "'" + value_ + "'\n";
	    }
		
		value_ = (String)PayeeNameAndAddressStructHash.get(PayeeNameAndAddress.TelephoneNumber_Field);
	    _return += indent + "  TelephoneNumber               {O,V,35,A}  = ";
	    if (value_ == null) {
	    	_return += "<not set>\n";
	    } else {
	    	_return += "'" + value_ + "'\n";
	    }
		    			
	    }
	    // Same pattern as the name-and-address record: a header line always, and inner lines only
	    // when the nested table exists.
	    _return += indent + BankDetailsOfPayeeAccountId_Field + " {M}\n";
	    Hashtable BankDetailsOfPayeeAccountIdStructHash = 
			(Hashtable)atthash.get(BankDetailsOfPayeeAccountId_Field);
	    if (BankDetailsOfPayeeAccountIdStructHash != null) {
		    		
		value_ = (String)BankDetailsOfPayeeAccountIdStructHash.get(BankDetailsOfPayeeAccountId.BankId_Field);		    			
	    // The shorter descriptor is padded with an extra space so the "=" stays in line with the
	    // other lines.
	    _return += indent + "  BankId                        {M,V,9,A}   = ";
	    if (value_ == null) {
	    	_return += "<not set>\n";
	    } else {
	    	_return += "'" + value_ + "'\n";
	    }
	    	
		
		value_ = (String)BankDetailsOfPayeeAccountIdStructHash.get(BankDetailsOfPayeeAccountId.BranchId_Field);
	    _return += indent + "  BranchId                      {M,V,22,A}  = ";
	    if (value_ == null) {
	    	_return += "<not set>\n";
	    } else {
	    	_return += "'" + value_ + "'\n";
	    }
		    			
	    }
		
		// Printed last, in the same position it is checked during validation, so the output order
		// follows the validation order.
		value_ = (String)atthash.get(PayeeAccountId_Field);
	    _return += indent + "PayeeAccountId                {M,V,28,A}  = ";
	    if (value_ == null) {
	    	_return += "<not set>\n";
	    } else {
	    	_return += "'" + value_ + "'\n";
	    }
		    			
  
		// For an empty row the result is the two top-level optional lines, the two record headers
		// with nothing under them, and the PayeeAccountId line, all showing "<not set>".
		return (_return);
	}
}
