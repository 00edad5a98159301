package belvidor.core.message.bitmap;

import belvidor.core.util.XBelvidor;

/**
 * Wrapper for the processing code field, giving access to its transaction
 * type, from account and to account subfields by name.
 *
 * @see BitmapMessage
 */

public final class ProcessingCode
{

private byte[] data = null;

/**
 * Gets the ToAccount field.
 *
 * @return ToAccount number
 */
public final String getToAccount()
{
	// This is the String(byte[], hibyte, offset, count) form with hibyte 0, reading bytes 4 and 5.
	// For "210010" it returns "10".
	return new String(data, 0, 4, 2);
}

/**
 * Sets the "ToAccount" field.
 *
 * @exception belvidor.core.message.bitmap.XFieldUnableToPutSubfield
 *		 Value is not valid for this field.
 */
public final void putToAccount(String value)
	throws XFieldUnableToPutSubfield 
{
	// getBytes(srcBegin, srcEnd, dst, dstBegin) copies the low byte of chars 0 and 1 into
	// data[4..5] before validation, so a rejected value is still in data when the exception is
	// thrown. A value shorter than 2 characters throws StringIndexOutOfBoundsException.
	value.getBytes(0, 2, data, 4);
	if (!belvidor.core.message.Validator.isValidN(data, 4, 2))
	{
		throw new XFieldUnableToPutSubfield(this, "ToAccount", value);
	}
}

public final String toString()
{
	return new String(data, 0, 0, 6);
}

private ProcessingCode()
{
	// make sure default constructor is not available
}

ProcessingCode(byte[] buf) throws XFieldUnableToConstruct
{
	if (buf.length == 6 && belvidor.core.message.Validator.isValidN(buf, 0, 6))
	{
		// This keeps the caller's array itself, so later put calls write into buf. A null buf
		// throws NullPointerException at the length check.
		data = buf;
	}
	else
	{
		throw new XFieldUnableToConstruct("ProcessingCode(byte[])", buf);
	}			
}

/**
 *
 * @param str the complete 6 digit processing code
 * @exception belvidor.core.message.bitmap.XFieldUnableToConstruct
 *      The field could not be constructed because the given
 *      value is not valid for this field type.
 */
public ProcessingCode(String str) throws XFieldUnableToConstruct
{
	data = new byte[6];
	int len = str.length(); 
	// At most 6 characters are copied, so a longer string cannot overrun data. The length check
	// after the copy still rejects it, as with "2100100".
	str.getBytes(0, Math.min(len, 6), data, 0);

	if (len != 6 || !belvidor.core.message.Validator.isValidN(data, 0, 6))
	{
		throw new XFieldUnableToConstruct("ProcessingCode(String)", data);
	}
}

/**
 *
 * @param tran_type the 2 digit transaction type
 * @param from_account the 2 digit from account type
 * @param to_account the 2 digit to account type
 * @exception belvidor.core.message.bitmap.XFieldUnableToConstruct
 *      The values are not valid for this field type.
 */
public ProcessingCode(String tran_type, String from_account, String to_account) throws XFieldUnableToConstruct
{
	data = new byte[6];
	// Each part needs at least 2 characters. Characters past the second are ignored, so "210" as
	// tran_type gives "21". Validation covers all 6 bytes at once.
	tran_type.getBytes(0, 2, data, 0);
	from_account.getBytes(0, 2, data, 2);
	to_account.getBytes(0, 2, data, 4);

	if (!belvidor.core.message.Validator.isValidN(data, 0, 6))
	{
		throw new XFieldUnableToConstruct("ProcessingCode(String,String,String)", data);
	}
	
}

/**
 * Gets the Tran Type field.
 *
 * @return Transaction Type
 */
public final String getTranType()
{
	return new String(data, 0, 0, 2);
}

/**
 * Sets the "Tran Type" field.
 *
 * @exception belvidor.core.message.bitmap.XFieldUnableToPutSubfield
 *		 Value is not valid for this field.
 */
public final void putTranType(String value)
	throws XFieldUnableToPutSubfield 
{
	value.getBytes(0, 2, data, 0);
	if (!belvidor.core.message.Validator.isValidN(data, 0, 2))
	{
		throw new XFieldUnableToPutSubfield(this, "TranType", value);
	}
}

final byte[] getData()
{
	// This returns the internal array, so changes made by the caller show up in this object.
	return data;
}

static void main(String[] args)
{
	try
	{
		System.out.println("--------- ProcessingCode ---------");
		
		ProcessingCode temp = new ProcessingCode("210010");
		String test1 = temp.toString();
		String test2 = new ProcessingCode("21", "00", "10").toString();
		String test3 = temp.getTranType() + temp.getFromAccount() + temp.getToAccount();
		temp.putTranType("12");
		temp.putFromAccount("34");
		temp.putToAccount("56");
		String test4 = temp.toString();
		
		System.out.println(test1);
		System.out.println(test2);
		System.out.println(test3);
		System.out.println(test4);
		
		// Self-test: "210010" must come out the same from both constructors and from the three
		// getters, and the three puts must give "123456".
		if (!test1.equals(test2) || !test1.equals(test3) || !test4.equals("123456"))
		{
			throw new RuntimeException();
		}
		
		if (args != null)
		{
			try{System.in.read();} catch(Throwable e) {System.out.println(e.toString());}
			try{System.in.read();} catch(Throwable e) {System.out.println(e.toString());}
		}
		
	}
	catch (XBelvidor e)
	{
		System.out.println(e.toString());
		throw new RuntimeException();
	}
}

/**
 * Gets the FromAccount field.
 *
 * @return FromAccount number
 */
public final String getFromAccount()
{
	return new String(data, 0, 2, 2);
}

/**
 * Sets the "FromAccount" field.
 *
 * @exception belvidor.core.message.bitmap.XFieldUnableToPutSubfield
 *		 Value is not valid for this field.
 */
public final void putFromAccount(String value)
	throws XFieldUnableToPutSubfield 
{
	value.getBytes(0, 2, data, 2);
	if (!belvidor.core.message.Validator.isValidN(data, 2, 2))
	{
		throw new XFieldUnableToPutSubfield(this, "FromAccount", value);
	}					
}
	}
