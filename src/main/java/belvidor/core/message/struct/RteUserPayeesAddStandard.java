package belvidor.core.message.struct;

import java.util.Hashtable;

import belvidor.core.message.Validator;

/**
 * A structured field RteUserPayeesAddStandard (Belvidor:RteUserPayeesAddStandard) implementation.
 */
public class RteUserPayeesAddStandard extends StructMessage
{
	/**
	 * Type name of this structured field.
	 */
	public static final String TYPE_NAME = "Belvidor:RteUserPayeesAddStandard";

	//=========================================================================
	//
	// Static attributes containing field names...
	//
	
	public static final String RecordIdOfStandardPayee_Field = "RecordIdOfStandardPayee";
	
	public static final String PayerAccountId_Field = "PayerAccountId";
	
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
	    // value_ is reused per field, and the first failing check ends validation.
	    String value_ = null;
	    			
		value_ = (String)atthash.get(RecordIdOfStandardPayee_Field);
		if (value_ == null) {
			throw new XStructFormatError("Mandatory field \""
			+ RecordIdOfStandardPayee_Field + "\" not present in \"RteUserPayeesAddStandard\".");
		}

		
		// Length is checked before content, so an over-long non-numeric value, such as 13 letters,
		// reports the length error rather than the numeric one.
		if (value_.length() > 12) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \""
				+ RecordIdOfStandardPayee_Field + "\" in \"RteUserPayeesAddStandard\".");
		}
		
						    		// This is the only content check in either structure. Which
						    		// values count as numeric is decided by Validator.isValidN.
						    		if (! Validator.isValidN(value_)) {
			throw new XStructFormatError("Field \""
			+ RecordIdOfStandardPayee_Field + "\" in \"RteUserPayeesAddStandard\""
			+ " should be numeric.");
		}
		    			
		// The same optional rule and 28-character limit apply as for PayerAccountId in
		// RteUserPayeesAddSpecific.
		value_ = (String)atthash.get(PayerAccountId_Field);
		//
		// optional field; only its length is checked.
		//
		if (value_ != null && value_.length() > 28) {
			throw new XStructFormatError("Invalid length ("
				+ value_.length() + ") for field \"PayerAccountId"
				+ "\" in \"RteUserPayeesAddStandard\".");
		}
				    		
	}

	public RteUserPayeesAddStandard() throws XStructFormatError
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
		// This delegates to the static check, so instance and static validation stay identical.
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
	    String _return = "";
	    String value_ = null;
		
		value_ = (String)atthash.get(RecordIdOfStandardPayee_Field);
	    // N in the tag matches the numeric check, and M,V,12 matches the mandatory 12-character
	    // maximum.
	    _return += indent + "RecordIdOfStandardPayee       {M,V,12,N}  = ";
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
		    			
  
		return (_return);
	}
}
