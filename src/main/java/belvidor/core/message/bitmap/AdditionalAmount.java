package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * One entry of field 54, additional amounts: fixed 20 characters. The account type is at bytes
 * 0–1, the amount type at 2–3, the currency code at 4–6, the sign ('C' credit, 'D' debit) at 7
 * and the 12-digit amount at 8–19.
 */
public final class AdditionalAmount
{
	//--------------------------------------------------------------------------------------------------
	// VARIABLES
	//
	private byte[]	data	= null;

	/**
	 * Returns this object as a string.
	 *
	 * @return Returns this object as a string.
	 */
	public final String toString()
	{
		return new String(data, 0, 0, 20);
	}

	/**
	 * Built from the 20 bytes at offset in the buffer given, which are copied.
	 *
	 * @param buf			The buffer holding the entry.
	 * @param offset		Where the entry starts in buf.
	 * @exception	XFieldUnableToConstruct
	 */
	AdditionalAmount(byte[] buf, int offset) throws XFieldUnableToConstruct
	{
		data = new byte[20];
		System.arraycopy(buf, offset, data, 0, 20);

		if (!ValidatorAdditionalAmount.isValid(data))
		{
			throw new XFieldUnableToConstruct("AdditionalAmount(byte[],int)", data);
		}
	}

	/**
	 * Built from the elements given.
	 *
	 * @param	account_type	The account type (2 digits); null is the default account type "00".
	 * @param	amount_type		The amount type (2 digits).
	 * @param	currency_code	The currency code (3 letters or 3 digits).
	 * @param	sign			The sign, 'C' or 'D'.
	 * @param	amount			The amount digits, zero-filled on the left to 12.
	 * @exception	XFieldUnableToConstruct
	 */
	public AdditionalAmount(
		String account_type,
		String amount_type,
		String currency_code,
		String sign,
		String amount
		) throws XFieldUnableToConstruct
	{
		data = new byte[20];

		((account_type == null) ? "00" : account_type).getBytes(0, 2, data, 0);
		amount_type.getBytes(0, 2, data, 2);
		currency_code.getBytes(0, 3, data, 4);
		sign.getBytes(0, 1, data, 7);
		Convert.resize(amount, 12, '0', false).getBytes(0, 12, data, 8);

		if (!ValidatorAdditionalAmount.isValid(data))
		{
			throw new XFieldUnableToConstruct("AdditionalAmount(String,String,String,String,String)", data);
		}
	}

	/**
	 * Built from the elements given, the sign taken from the amount: 'D' below zero, else 'C'.
	 *
	 * @param	account_type	The account type (2 digits).
	 * @param	amount_type		The amount type (2 digits).
	 * @param	currency_code	The currency code.
	 * @param	amount			The amount in minor units; its whole part is stored.
	 * @exception	XFieldUnableToConstruct
	 */
	public AdditionalAmount(String account_type, String amount_type, String currency_code, double amount)
		throws XFieldUnableToConstruct
	{
		this(account_type, amount_type, currency_code, (amount < 0) ? "D" : "C", Convert.fromDoubleToString(amount, 12));
	}

	/**
	 * @return Returns the account type.
	 */
	public final String getAccountType()
	{
		return new String(data, 0, 0, 2);
	}

	/**
	 * Putter method for <code>AccountType</code>.
	 *
	 * @param value Value must be 2 digits.
	 * @throws XFieldUnableToPutSubfield
	 */
	public final void putAccountType(String value) throws XFieldUnableToPutSubfield
	{
		value.getBytes(0, 2, data, 0);

		if (!Validator.isValidN(data, 0, 2))
		{
			throw new XFieldUnableToPutSubfield(this, "AccountType", value);
		}
	}

	/**
	 * @return Returns the amount type.
	 */
	public final String getAmountType()
	{
		return new String(data, 0, 2, 2);
	}

	/**
	 * Putter method for <code>AmountType</code>.
	 *
	 * @param value Value must be 2 digits.
	 * @throws XFieldUnableToPutSubfield
	 */
	public final void putAmountType(String value) throws XFieldUnableToPutSubfield
	{
		value.getBytes(0, 2, data, 2);

		if (!Validator.isValidN(data, 2, 2))
		{
			throw new XFieldUnableToPutSubfield(this, "AmountType", value);
		}
	}

	/**
	 * @return Returns the currency code.
	 */
	public final String getCurrencyCode()
	{
		return new String(data, 0, 4, 3);
	}

	/**
	 * @return Returns the sign, "C" or "D".
	 */
	public final String getSign()
	{
		return new String(data, 0, 7, 1);
	}

	/**
	 * @return Returns the 12 amount digits, without the sign.
	 */
	public final String getAmount()
	{
		return new String(data, 0, 8, 12);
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
	 * Self-test: the ways of building must agree and the putters must overwrite their bytes.
	 *
	 * @param args
	 */
	public static void main(String[] args)
	{
		try
		{
			System.out.println("--------- AdditionalAmount ---------");

			AdditionalAmount temp = new AdditionalAmount(Convert.toData("1002840C000000012345"), 0);
			String test1 = temp.toString();
			String test2 = new AdditionalAmount("10", "02", "840", "C", "12345").toString();
			String test3 = temp.getAccountType() + temp.getAmountType() + temp.getCurrencyCode() + temp.getSign() + temp.getAmount();
			String test4 = new AdditionalAmount("10", "02", "840", 12345).toString();

			temp.putAccountType("20");
			temp.putAmountType("40");
			String test5 = temp.toString();

			System.out.println(test1);
			System.out.println(test2);
			System.out.println(test3);
			System.out.println(test4);
			System.out.println(test5);

			if (!test1.equals(test2) || !test1.equals(test3) || !test1.equals(test4) || !test5.equals("2040840C000000012345")
				|| !new AdditionalAmount(null, "01", "ZAR", -500).toString().equals("0001ZARD000000000500"))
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
