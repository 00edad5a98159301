package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;

/**
 * Private field 34, account type qualifiers: fixed 2 digits. The from account qualifier is at
 * byte 0 and the to account qualifier at byte 1.
 */
public final class AccountTypeQualifiers
{
	//--------------------------------------------------------------------------------------------------
	// VARIABLES
	//
	byte[]	data	= null;

	/**
	 * Built from the 2 byte array given, which is kept, not copied.
	 *
	 * @param buf			The object represented as a 2 byte array.
	 * @exception	XFieldUnableToConstruct
	 */
	AccountTypeQualifiers(byte[] buf) throws XFieldUnableToConstruct
	{
		if (buf.length != 2 || !Validator.isValidN(buf, 0, 2))
		{
			throw new XFieldUnableToConstruct("AccountTypeQualifiers(byte[])", buf);
		}
		data = buf;
	}

	/**
	 * Built from the String given.
	 *
	 * @param	str			The object represented as a string of 2 digits.
	 * @exception XFieldUnableToConstruct
	 */
	public AccountTypeQualifiers(String str) throws XFieldUnableToConstruct
	{
		data = new byte[2];

		int len = str.length();
		str.getBytes(0, (len > 2) ? 2 : len, data, 0);

		if (len != 2 || !Validator.isValidN(data, 0, 2))
		{
			throw new XFieldUnableToConstruct("AccountTypeQualifiers(String)", data);
		}
	}

	/**
	 * Built from the elements given. A null or wrongly sized qualifier fails like any other
	 * invalid value.
	 *
	 * @param	from_account_qualifier	The from account qualifier (1 digit).
	 * @param	to_account_qualifier	The to account qualifier (1 digit).
	 * @exception	XFieldUnableToConstruct
	 */
	public AccountTypeQualifiers(String from_account_qualifier, String to_account_qualifier) throws XFieldUnableToConstruct
	{
		this(from_account_qualifier + to_account_qualifier);
	}

	/**
	 * @return Returns the from account qualifier.
	 */
	public final String getFromAccountQualifier()
	{
		return new String(data, 0, 0, 1);
	}

	/**
	 * @return Returns the to account qualifier.
	 */
	public final String getToAccountQualifier()
	{
		return new String(data, 0, 1, 1);
	}

	/**
	 * Returns this object as a byte array.
	 *
	 * @return This object as a byte array.
	 */
	final byte[] getData()
	{
		return data;
	}
}
