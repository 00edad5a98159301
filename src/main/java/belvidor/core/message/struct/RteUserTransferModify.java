/*
 * Describes one message type whose rows are Hashtables holding up to ten optional string fields,
 * each with its own length and content rules. validateRowStruct applies those rules to every field
 * present in a row, and StructMessage.validate reaches it through validateRow whenever a message
 * is serialized or parsed. toStringRow prints the same ten fields in a fixed order and skips any
 * other keys the row carries. The field-name constants are the row keys both methods read, and
 * FrequencyOfInstructions_Const names the two-digit codes for one of those fields.
 */
package belvidor.core.message.struct;

import java.util.Hashtable;

import belvidor.core.message.Validator;

public class RteUserTransferModify extends StructMessage
{
	/**
	 * Passed to the superclass by the constructor and returned by getTypeName, so it is also the
	 * key StructData.putStructMessage files this message under.
	 */
	public static final	String	TYPE_NAME = "Belvidor:RteUserTransferModify";

	/**
	 * Static, so rows can be checked without an instance; validateRow delegates here. Every field
	 * is optional: a missing key (null) skips its checks, but a value present under one of these
	 * keys must be a String or the cast throws ClassCastException. Fields are checked in a fixed
	 * order and the first failure throws, so one call reports at most one error.
	 */
	public static void validateRowStruct( Hashtable row ) throws XStructFormatError
	{
		String key = null;

		// Fixed-length fields check the length before the content. For example, AmountNext "12345"
		// fails with "Invalid length (5)" and never reaches Validator.isValidN, and an empty
		// string also fails here.
		key = (String) row.get( AmountNext_Field );
		if ( key != null )
		{
			if ( key.length() != 12 )				
				throw new XStructFormatError("Invalid length (" + key.length() + ") for field \"AmountNext\" in \"RteUserTransferModify\".");

			if ( !Validator.isValidN( key ) )
				throw new XStructFormatError("Field \"AmountNext\" in \"RteUserTransferModify\" should be numeric.");
		}
		key = (String) row.get( AmountRecurring_Field );
		if ( key != null )
		{
			if ( key.length() != 12 )				
				throw new XStructFormatError("Invalid length (" + key.length() + ") for field \"AmountRecurring\" in \"RteUserTransferModify\".");

			if ( !Validator.isValidN( key ) )
				throw new XStructFormatError("Field \"AmountRecurring\" in \"RteUserTransferModify\" should be numeric.");
		}
		key = (String) row.get( AmountFinal_Field );
		if ( key != null )
		{
			if ( key.length() != 12 )				
				throw new XStructFormatError("Invalid length (" + key.length() + ") for field \"AmountFinal\" in \"RteUserTransferModify\".");

			if ( !Validator.isValidN( key ) )
				throw new XStructFormatError("Field \"AmountFinal\" in \"RteUserTransferModify\" should be numeric.");
		}
		// CurrencyCode must have exactly 3 characters, ProcessingCode 6 and DateAction 8, and each
		// then passes through the same numeric check.
		key = (String) row.get( CurrencyCode_Field );
		if ( key != null )
		{
			if ( key.length() != 3 )				
				throw new XStructFormatError("Invalid length (" + key.length() + ") for field \"CurrencyCode\" in \"RteUserTransferModify\".");

			if ( !Validator.isValidN( key ) )
				throw new XStructFormatError("Field \"CurrencyCode\" in \"RteUserTransferModify\" should be numeric.");
		}
		key = (String) row.get( ProcessingCode_Field );
		if ( key != null )
		{
			if ( key.length() != 6 )				
				throw new XStructFormatError("Invalid length (" + key.length() + ") for field \"ProcessingCode\" in \"RteUserTransferModify\".");

			if ( !Validator.isValidN( key ) )
				throw new XStructFormatError("Field \"ProcessingCode\" in \"RteUserTransferModify\" should be numeric.");
		}
		key = (String) row.get( DateAction_Field );
		if ( key != null )
		{
			if ( key.length() != 8 )				
				throw new XStructFormatError("Invalid length (" + key.length() + ") for field \"DateAction\" in \"RteUserTransferModify\".");

			if ( !Validator.isValidN( key ) )
				throw new XStructFormatError("Field \"DateAction\" in \"RteUserTransferModify\" should be numeric.");
		}
		// Account ids have only an upper bound and no content check. Any text of 0 to 28
		// characters passes, including an empty string, and 29 characters fail.
		key = (String) row.get( AccountIdFrom_Field );
		if ( key != null && key.length() > 28 )
			throw new XStructFormatError("Invalid length (" + key.length() + ") for field \"AccountIdFrom\" in \"RteUserTransferModify\".");
		key = (String) row.get( AccountIdTo_Field );
		if ( key != null && key.length() > 28 )
			throw new XStructFormatError("Invalid length (" + key.length() + ") for field \"AccountIdTo\" in \"RteUserTransferModify\".");
		key = (String) row.get( NumberOfInstructions_Field );
		if ( key != null )
		{
			if ( key.length() != 4 )				
				throw new XStructFormatError("Invalid length (" + key.length() + ") for field \"NumberOfInstructions\" in \"RteUserTransferModify\".");

			if ( !Validator.isValidN( key ) )
				throw new XStructFormatError("Field \"NumberOfInstructions\" in \"RteUserTransferModify\" should be numeric.");
		}
		// Only the length of 2 and the numeric check apply, so a code outside
		// FrequencyOfInstructions_Const, such as "99", is still accepted here.
		key = (String) row.get( FrequencyOfInstructions_Field );
		if ( key != null )
		{
			if ( key.length() != 2 )				
				throw new XStructFormatError("Invalid length (" + key.length() + ") for field \"FrequencyOfInstructions\" in \"RteUserTransferModify\".");

			if ( !Validator.isValidN( key ) )
				throw new XStructFormatError("Field \"FrequencyOfInstructions\" in \"RteUserTransferModify\" should be numeric.");
		}
	}

	/**
	 * TYPE_NAME must stay "namespace:class name". StructData maps "Belvidor" to
	 * belvidor.core.message.struct and loads belvidor.core.message.struct.RteUserTransferModify
	 * from it. Renaming either breaks that lookup, and the message falls back to plain
	 * StructMessage.
	 */
	public RteUserTransferModify()	throws XStructFormatError
	{
		// The public no-argument constructor is what StructData.getStructMessage needs to create
		// this class by reflection; it then calls init with the same type name.
		super ( TYPE_NAME );
	}

	/**
	 * Called by StructMessage.validate for each row, so both toMsgString and fromMsgString run
	 * these checks.
	 */
	public void validateRow( Hashtable row ) throws XStructFormatError
	{
		validateRowStruct( row );
	}

	/**
	 * Replaces the generic dump with the ten known fields, one line each: <not set> for an absent
	 * key, otherwise the value in quotes. In each label, the number is the length
	 * validateRowStruct checks, F marks an exact length, V marks a maximum, and N marks the
	 * numeric check.
	 */
	public String toStringRow( Hashtable row, String indent )
	{
		String key = null;
		String s = "";

		key = (String) row.get( AmountNext_Field );
		s += indent + "AmountNext                    {O,F,12,N}  = ";
		if ( key == null )
			s += "<not set>\n";
		else
			s += '\'' + key + '\'' + '\n';
		key = (String) row.get( AmountRecurring_Field );
		s += indent + "AmountRecurring               {O,F,12,N}  = ";
		if ( key == null )
			s += "<not set>\n";
		else
			s += '\'' + key + '\'' + '\n';
		key = (String) row.get( AmountFinal_Field );
		s += indent + "AmountFinal                   {O,F,12,N}  = ";
		if ( key == null )
			s += "<not set>\n";
		else
			s += '\'' + key + '\'' + '\n';
		key = (String) row.get( CurrencyCode_Field );
		s += indent + "CurrencyCode                  {O,F,3,N}   = ";
		if ( key == null )
			s += "<not set>\n";
		else
			s += '\'' + key + '\'' + '\n';
		key = (String) row.get( ProcessingCode_Field );
		s += indent + "ProcessingCode                {O,F,6,N}   = ";
		if ( key == null )
			s += "<not set>\n";
		else
			s += '\'' + key + '\'' + '\n';
		key = (String) row.get( DateAction_Field );
		s += indent + "DateAction                    {O,F,8,N}   = ";
		if ( key == null )
			s += "<not set>\n";
		else
			s += '\'' + key + '\'' + '\n';
		key = (String) row.get( AccountIdFrom_Field );
		s += indent + "AccountIdFrom                 {O,V,28,A}  = ";
		if ( key == null )
			s += "<not set>\n";
		else
			s += '\'' + key + '\'' + '\n';
		key = (String) row.get( AccountIdTo_Field );
		s += indent + "AccountIdTo                   {O,V,28,A}  = ";
		if ( key == null )
			s += "<not set>\n";
		else
			s += '\'' + key + '\'' + '\n';
		key = (String) row.get( NumberOfInstructions_Field );
		s += indent + "NumberOfInstructions          {O,F,4,N}   = ";
		if ( key == null )
			s += "<not set>\n";
		else
			s += '\'' + key + '\'' + '\n';
		key = (String) row.get( FrequencyOfInstructions_Field );
		s += indent + "FrequencyOfInstructions       {O,F,2,N}   = ";
		if ( key == null )
			s += "<not set>\n";
		else
			s += '\'' + key + '\'' + '\n';

		return s;
	}

	/**
	 * Row keys read by validateRowStruct and toStringRow; a value stored under any other spelling
	 * is neither checked nor printed by this class.
	 */
	public static final	String	AmountNext_Field = "AmountNext";
	public static final	String	AmountRecurring_Field = "AmountRecurring";
	public static final	String	AmountFinal_Field = "AmountFinal";
	public static final	String	CurrencyCode_Field = "CurrencyCode";
	public static final	String	ProcessingCode_Field = "ProcessingCode";
	public static final	String	DateAction_Field = "DateAction";
	public static final	String	AccountIdFrom_Field = "AccountIdFrom";
	public static final	String	AccountIdTo_Field = "AccountIdTo";
	public static final	String	NumberOfInstructions_Field = "NumberOfInstructions";
	public static final	String	FrequencyOfInstructions_Field = "FrequencyOfInstructions";

	/**
	 * Codes for FrequencyOfInstructions. Each code has a plain name and an alias prefixed with its
	 * digits, and both hold the same string, so either compares equal with equals.
	 */
	public static class FrequencyOfInstructions_Const
	{
		public static final	String	WEEKLY = "00";  
		public static final	String	_00_WEEKLY = WEEKLY;
		public static final	String	BI_WEEKLY = "01";  
		public static final	String	_01_BI_WEEKLY = BI_WEEKLY;
		public static final	String	TWICE_MONTHLY = "02";  
		public static final	String	_02_TWICE_MONTHLY = TWICE_MONTHLY;
		public static final	String	MONTHLY = "03";  
		public static final	String	_03_MONTHLY = MONTHLY;
		public static final	String	FOUR_WEEKS = "04";  
		public static final	String	_04_FOUR_WEEKS = FOUR_WEEKS;
		public static final	String	BI_MONTHLY = "05";  
		public static final	String	_05_BI_MONTHLY = BI_MONTHLY;
		public static final	String	QUARTERLY = "06";  
		public static final	String	_06_QUARTERLY = QUARTERLY;
		public static final	String	SEMI_ANNUALLY = "07";  
		public static final	String	_07_SEMI_ANNUALLY = SEMI_ANNUALLY;
		public static final	String	ANNUALLY = "08";  
		public static final	String	_08_ANNUALLY = ANNUALLY;
	}
}
