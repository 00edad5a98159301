package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.XBelvidor;

/**
 * Private field 15, address verification data: fixed 29 characters. The ZIP (postal) code is at
 * bytes 0–8 and the cardholder's street address at bytes 9–28, each space-padded by the caller.
 */
public final class AddressVerificationData
{
	//--------------------------------------------------------------------------------------------------
	// VARIABLES
	//
	byte[]	data	= null;

	/**
	 * Returns this object as a string.
	 *
	 * @return Returns this object as a string.
	 */
	public final String toString()
	{
		return new String(data, 0, 0, 29);
	}

	/**
	 * Built from the 29 byte array given, which is kept, not copied.
	 *
	 * @param buf			The object represented as a 29 byte array.
	 * @exception	XFieldUnableToConstruct
	 */
	AddressVerificationData(byte[] buf) throws XFieldUnableToConstruct
	{
		if (buf.length != 29 || !Validator.isValidAns(buf, 0, 29))
		{
			throw new XFieldUnableToConstruct("AddressVerificationData(byte[])", buf);
		}
		data = buf;
	}

	/**
	 * Built from the elements given.
	 *
	 * @param	zip_code	The ZIP code (at least 9 characters; the first 9 are used).
	 * @param	address		The street address (at least 20 characters; the first 20 are used).
	 * @exception	XFieldUnableToConstruct
	 */
	public AddressVerificationData(String zip_code, String address) throws XFieldUnableToConstruct
	{
		data = new byte[29];

		zip_code.getBytes(0, 9, data, 0);
		address.getBytes(0, 20, data, 9);

		if (!Validator.isValidAns(data, 0, 29))
		{
			throw new XFieldUnableToConstruct("AddressVerificationData(String,String)", data);
		}
	}

	/**
	 * @return Returns the street address (20 characters).
	 */
	public final String getAddress()
	{
		return new String(data, 0, 9, 20);
	}

	/**
	 * @return Returns the ZIP code (9 characters).
	 */
	public final String getZIPCode()
	{
		return new String(data, 0, 0, 9);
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

	/**
	 * Self-test: building from the parts and from the bytes must give the same 29 characters.
	 *
	 * @param args
	 */
	public static void main(String[] args)
	{
		try
		{
			System.out.println("--------- AddressVerificationData ---------");

			AddressVerificationData temp = new AddressVerificationData("     7055", "12 Long Street      ");
			String test1 = temp.toString();
			String test2 = new AddressVerificationData(temp.getData()).toString();
			String test3 = temp.getZIPCode() + temp.getAddress();

			System.out.println(test1);
			System.out.println(test2);
			System.out.println(test3);

			if (!test1.equals(test2) || !test1.equals(test3) || !test1.equals("     705512 Long Street      "))
			{
				throw new RuntimeException();
			}

			if (args != null)
			{
				try { System.in.read(); } catch (Throwable e) { System.out.println(e.toString()); }
				try { System.in.read(); } catch (Throwable e) { System.out.println(e.toString()); }
			}
		}
		catch (XBelvidor e)
		{
			System.out.println(e.toString());
			throw new RuntimeException();
		}
	}
}
