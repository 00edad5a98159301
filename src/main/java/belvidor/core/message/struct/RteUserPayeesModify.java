/*
 * Describes a payee-modification structured message whose data lives in Hashtable rows, checks the
 * length of each field, and renders a row as indented text. A row holds top-level String values
 * plus two optional nested Hashtables, keyed by the constants of the two nested classes.
 * validateRowStruct checks each String that is present and throws XStructFormatError at the first
 * bad length, and validateRow delegates to it. toStringRow walks the fields in the same order as
 * the checks and prints each one with a descriptor whose number matches the limit the validation
 * enforces.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

public class RteUserPayeesModify extends StructMessage
{

	/**
	 * Passed to the base class by the constructor to identify this message type.
	 */
	public static final String TYPE_NAME 						= "Belvidor:RteUserPayeesModify";
	public static final String PayeeId_Field 					= "PayeeId";
	public static final String PayerAccountId_Field 			= "PayerAccountId";
	/**
	 * This key and BankDetailsOfPayeeAccountId_Field map to nested Hashtables rather than Strings.
	 * Their inner keys are the constants of the nested classes of the same names.
	 */
	public static final String PayeeNameAndAddress_Field 		= "PayeeNameAndAddress";
	public static final String BankDetailsOfPayeeAccountId_Field = "BankDetailsOfPayeeAccountId";
	public static final String PayeeAccountId_Field 			= "PayeeAccountId";


	/**
	 * Static so a row can be checked without an instance. A missing key is never an error, and
	 * every field is optional. A value of the wrong type under a key fails the cast with
	 * ClassCastException, not XStructFormatError. A null row fails on the first get. For example,
	 * a PayeeId of 26 characters throws with the text Invalid length (26) for field "PayeeId" in
	 * "RteUserPayeesModify".
	 */
	public static void validateRowStruct(Hashtable row) throws XStructFormatError
	{
		String strVal = null;
		strVal = (String)row.get(PayeeId_Field);
		if (strVal != null)
		{
			// Only an upper bound is checked, so 25 characters passes and an empty string also
			// passes.
			if (strVal.length() > 25)
				throw new XStructFormatError("Invalid length ("+strVal.length()+") for field \"" + PayeeId_Field + "\" in \"RteUserPayeesModify\".");
		}
		strVal = (String)row.get(PayerAccountId_Field);
		if (strVal != null)
		{
			if (strVal.length() > 28)
				throw new XStructFormatError("Invalid length ("+strVal.length()+") for field \"" + PayerAccountId_Field + "\" in \"RteUserPayeesModify\".");
		}
		// When the nested table is absent, all of its inner checks are skipped. Error text for
		// inner fields names the group key instead of the message type.
		Hashtable subTableRow = (Hashtable)row.get(PayeeNameAndAddress_Field);
		if (subTableRow!=null)
		{
			strVal = (String)subTableRow.get(PayeeNameAndAddress.Name_Field);
			if (strVal != null)
			{
				if (strVal.length() > 35)
					throw new XStructFormatError("Invalid length ("+strVal.length()+") for field \"" + PayeeNameAndAddress.Name_Field + "\" in \"" + PayeeNameAndAddress_Field +"\".");
			}
			strVal = (String)subTableRow.get(PayeeNameAndAddress.AddressLine1_Field);
			if (strVal != null)
			{
				if (strVal.length() > 35)
					throw new XStructFormatError("Invalid length ("+strVal.length()+") for field \"" + PayeeNameAndAddress.AddressLine1_Field + "\" in \"" + PayeeNameAndAddress_Field +"\".");
			}
			strVal = (String)subTableRow.get(PayeeNameAndAddress.AddressLine2_Field);
			if (strVal != null)
			{
				if (strVal.length() > 35)
					throw new XStructFormatError("Invalid length ("+strVal.length()+") for field \"" + PayeeNameAndAddress.AddressLine2_Field + "\" in \"" + PayeeNameAndAddress_Field +"\".");
			}
			strVal = (String)subTableRow.get(PayeeNameAndAddress.AddressLine3_Field);
			if (strVal != null)
			{
				if (strVal.length() > 35)
					throw new XStructFormatError("Invalid length ("+strVal.length()+") for field \"" + PayeeNameAndAddress.AddressLine3_Field + "\" in \"" + PayeeNameAndAddress_Field +"\".");
			}
			strVal = (String)subTableRow.get(PayeeNameAndAddress.City_Field);
			if (strVal != null)
			{
				if (strVal.length() > 35)
					throw new XStructFormatError("Invalid length ("+strVal.length()+") for field \"" + PayeeNameAndAddress.City_Field + "\" in \"" + PayeeNameAndAddress_Field +"\".");
			}
			strVal = (String)subTableRow.get(PayeeNameAndAddress.Region_Field);
			if (strVal != null)
			{
				if (strVal.length() > 20)
					throw new XStructFormatError("Invalid length ("+strVal.length()+") for field \"" + PayeeNameAndAddress.Region_Field + "\" in \"" + PayeeNameAndAddress_Field +"\".");
			}
			strVal = (String)subTableRow.get(PayeeNameAndAddress.PostalCode_Field);
			if (strVal != null)
			{
				if (strVal.length() > 20)
					throw new XStructFormatError("Invalid length ("+strVal.length()+") for field \"" + PayeeNameAndAddress.PostalCode_Field + "\" in \"" + PayeeNameAndAddress_Field +"\".");
			}
			strVal = (String)subTableRow.get(PayeeNameAndAddress.PayeeCountryCode_Field);
			if (strVal != null)
			{
				// Unlike the other fields, this one must match exactly. A 2-character code fails,
				// and so does an empty string.
				if (strVal.length() != 3)
					throw new XStructFormatError("Invalid length ("+strVal.length()+") for field \"" + PayeeNameAndAddress.PayeeCountryCode_Field + "\" in \"" + PayeeNameAndAddress_Field +"\".");
			}
			strVal = (String)subTableRow.get(PayeeNameAndAddress.TelephoneNumber_Field);
			if (strVal != null)
			{
				if (strVal.length() > 35)
					throw new XStructFormatError("Invalid length ("+strVal.length()+") for field \"" + PayeeNameAndAddress.TelephoneNumber_Field + "\" in \"" + PayeeNameAndAddress_Field +"\".");
			}
		}
		// The same local is reused for the second nested group. Only BankId and BranchId are
		// checked, and any other keys in that table are ignored.
		subTableRow = (Hashtable)row.get(BankDetailsOfPayeeAccountId_Field);
		if (subTableRow!=null)
		{
			strVal = (String)subTableRow.get(BankDetailsOfPayeeAccountId.BankId_Field);
			if (strVal != null)
			{
				if (strVal.length() > 9)
					throw new XStructFormatError("Invalid length ("+strVal.length()+") for field \"" + BankDetailsOfPayeeAccountId.BankId_Field + "\" in \"" + BankDetailsOfPayeeAccountId_Field +"\".");
			}
			strVal = (String)subTableRow.get(BankDetailsOfPayeeAccountId.BranchId_Field);
			if (strVal != null)
			{
				if (strVal.length() > 22)
					throw new XStructFormatError("Invalid length ("+strVal.length()+") for field \"" + BankDetailsOfPayeeAccountId.BranchId_Field + "\" in \"" + BankDetailsOfPayeeAccountId_Field +"\".");
			}
		}
		// Checked after both nested groups, which keeps the order the same as the one toStringRow
		// prints in.
		strVal = (String)row.get(PayeeAccountId_Field);
		if (strVal != null)
		{
			if (strVal.length() > 28)
				throw new XStructFormatError("Invalid length ("+strVal.length()+") for field \"" + PayeeAccountId_Field + "\" in \"RteUserPayeesModify\".");
		}
	}

	/**
	 * Hands the fixed type name to StructMessage so every instance of this class carries the same
	 * name.
	 */
	public RteUserPayeesModify() throws XStructFormatError
	{
		super(TYPE_NAME);
	}

	/**
	 * Instance entry point that applies the same static rules, so the two can't drift apart.
	 */
	public void validateRow(Hashtable row) throws XStructFormatError
	{
		validateRowStruct(row);
	}

	/**
	 * Builds a multi-line dump and does not validate, so over-long values are printed unchanged.
	 * Each line starts with indent, nested fields get two extra spaces, unset values show as <not
	 * set>, and set values are wrapped in single quotes. For example, with an empty indent and
	 * PayeeId "P1", the first line ends in {O,V,25,A}  = 'P1' followed by a newline.
	 */
	public String toStringRow(Hashtable row, String indent)
	{
		String retVal 	= "";
		String strVal 	= null;
		strVal = (String)row.get(PayeeId_Field);
		retVal += indent+"PayeeId                       {O,V,25,A}  = ";
		if (strVal==null)
			retVal += "<not set>\n";
		else
			retVal += "'"+strVal+"'\n";
		strVal = (String)row.get(PayerAccountId_Field);
		retVal += indent+"PayerAccountId                {O,V,28,A}  = ";
		if (strVal==null)
			retVal += "<not set>\n";
		else
			retVal += "'"+strVal+"'\n";
		// The group header is always printed, even when the nested table is absent. In that case
		// no inner lines follow it, which distinguishes a missing group from one with every field
		// unset.
		retVal += indent+"PayeeNameAndAddress {O}\n";
		Hashtable subTableRow = (Hashtable)row.get(PayeeNameAndAddress_Field);
		if (subTableRow!=null)
		{
			strVal = (String)subTableRow.get( PayeeNameAndAddress.Name_Field);
			retVal += indent +"  Name                          {O,V,35,A}  = ";
			if (strVal==null)
				retVal += "<not set>\n";
			else
				retVal +="'" + strVal+"'\n";
		
			strVal = (String)subTableRow.get( PayeeNameAndAddress.AddressLine1_Field);
			retVal += indent +"  AddressLine1                  {O,V,35,A}  = ";
			if (strVal==null)
				retVal += "<not set>\n";
			else
				retVal +="'" + strVal+"'\n";
		
			strVal = (String)subTableRow.get( PayeeNameAndAddress.AddressLine2_Field);
			retVal += indent +"  AddressLine2                  {O,V,35,A}  = ";
			if (strVal==null)
				retVal += "<not set>\n";
			else
				retVal +="'" + strVal+"'\n";
		
			strVal = (String)subTableRow.get( PayeeNameAndAddress.AddressLine3_Field);
			retVal += indent +"  AddressLine3                  {O,V,35,A}  = ";
			if (strVal==null)
				retVal += "<not set>\n";
			else
				retVal +="'" + strVal+"'\n";
		
			strVal = (String)subTableRow.get( PayeeNameAndAddress.City_Field);
			retVal += indent +"  City                          {O,V,35,A}  = ";
			if (strVal==null)
				retVal += "<not set>\n";
			else
				retVal +="'" + strVal+"'\n";
		
			strVal = (String)subTableRow.get( PayeeNameAndAddress.Region_Field);
			retVal += indent +"  Region                        {O,V,20,A}  = ";
			if (strVal==null)
				retVal += "<not set>\n";
			else
				retVal +="'" + strVal+"'\n";
		
			strVal = (String)subTableRow.get( PayeeNameAndAddress.PostalCode_Field);
			retVal += indent +"  PostalCode                    {O,V,20,A}  = ";
			if (strVal==null)
				retVal += "<not set>\n";
			else
				retVal +="'" + strVal+"'\n";
		
			strVal = (String)subTableRow.get( PayeeNameAndAddress.PayeeCountryCode_Field);
			// The single F descriptor matches the exact-length rule in validation. It has one
			// extra space of padding so the equals sign lines up with the two-digit entries.
			retVal += indent +"  PayeeCountryCode              {O,F,3,A}   = ";
			if (strVal==null)
				retVal += "<not set>\n";
			else
				retVal +="'" + strVal+"'\n";
		
			strVal = (String)subTableRow.get( PayeeNameAndAddress.TelephoneNumber_Field);
			retVal += indent +"  TelephoneNumber               {O,V,35,A}  = ";
			if (strVal==null)
				retVal += "<not set>\n";
			else
				retVal +="'" + strVal+"'\n";
		}
		// Same pattern as the first group: a header always appears, and inner lines appear only
		// when the table exists.
		retVal += indent+"BankDetailsOfPayeeAccountId {O}\n";
		subTableRow = (Hashtable)row.get(BankDetailsOfPayeeAccountId_Field);
		if (subTableRow!=null)
		{
			strVal = (String)subTableRow.get( BankDetailsOfPayeeAccountId.BankId_Field);
			retVal += indent +"  BankId                        {O,V,9,A}   = ";
			if (strVal==null)
				retVal += "<not set>\n";
			else
				retVal +="'" + strVal+"'\n";
		
			strVal = (String)subTableRow.get( BankDetailsOfPayeeAccountId.BranchId_Field);
			retVal += indent +"  BranchId                      {O,V,22,A}  = ";
			if (strVal==null)
				retVal += "<not set>\n";
			else
				retVal +="'" + strVal+"'\n";
		}
		// Printed last, after the nested groups, mirroring the validation order.
		strVal = (String)row.get(PayeeAccountId_Field);
		retVal += indent+"PayeeAccountId                {O,V,28,A}  = ";
		if (strVal==null)
			retVal += "<not set>\n";
		else
			retVal += "'"+strVal+"'\n";
		return retVal;
	}

	/**
	 * Only supplies key names for the nested Hashtable stored under PayeeNameAndAddress_Field.
	 * Nothing here creates instances of it.
	 */
	public static class PayeeNameAndAddress
	{
		public static final String Name_Field 					= "Name";
		public static final String AddressLine1_Field 			= "AddressLine1";
		public static final String AddressLine2_Field 			= "AddressLine2";
		public static final String AddressLine3_Field 			= "AddressLine3";
		public static final String City_Field 					= "City";
		public static final String Region_Field 				= "Region";
		public static final String PostalCode_Field 			= "PostalCode";
		public static final String PayeeCountryCode_Field 		= "PayeeCountryCode";
		public static final String TelephoneNumber_Field 		= "TelephoneNumber";
	}

	/**
	 * Key names for the nested Hashtable under BankDetailsOfPayeeAccountId_Field, validated to at
	 * most 9 and 22 characters.
	 */
	public static class BankDetailsOfPayeeAccountId
	{
		public static final String BankId_Field 		= "BankId";
		public static final String BranchId_Field 		= "BranchId";
	}

}
