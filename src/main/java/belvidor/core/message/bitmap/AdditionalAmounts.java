package belvidor.core.message.bitmap;

import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * Field 54, additional amounts: a list of up to 6 AdditionalAmount entries of 20 bytes each,
 * packed back to back from offset 0.
 */
public final class AdditionalAmounts
{
	private byte[]	data;
	private int		length;

	/**
	 * The empty list.
	 */
	public AdditionalAmounts()
	{
		data = new byte[120];
		length = 0;
	}

	/**
	 * Built from the raw field bytes, which are copied.
	 *
	 * @param buf		The field: a whole number of 20-byte entries, at most 6.
	 * @exception XFieldUnableToConstruct
	 */
	AdditionalAmounts(byte[] buf) throws XFieldUnableToConstruct
	{
		data = new byte[120];
		if (!ValidatorAdditionalAmounts.isValid(buf, buf.length))
		{
			throw new XFieldUnableToConstruct("AdditionalAmounts(byte[])", buf);
		}
		System.arraycopy(buf, 0, data, 0, buf.length);
		length = buf.length / 20;
	}

	/**
	 * Built from the field as a String.
	 *
	 * @param s			The field: a whole number of 20-character entries, at most 6.
	 * @exception XFieldUnableToConstruct
	 */
	public AdditionalAmounts(String s) throws XFieldUnableToConstruct
	{
		this(Convert.toData(s));
	}

	/**
	 * Built from the entries given, in order.
	 *
	 * @param value		At most 6 entries.
	 * @exception XFieldUnableToConstruct
	 */
	public AdditionalAmounts(AdditionalAmount[] value) throws XFieldUnableToConstruct
	{
		data = new byte[120];
		if (value.length > 6)
		{
			throw new XFieldUnableToConstruct("AdditionalAmounts(AdditionalAmount[])", null);
		}
		for (length = 0; length < value.length; length++)
		{
			System.arraycopy(value[length].getData(), 0, data, length * 20, 20);
		}
	}

	/**
	 * Appends an entry.
	 *
	 * @param value		The entry to add.
	 * @return The index of the entry added.
	 * @exception XFieldUnableToAddSubfield when the list already holds 6 entries.
	 */
	public final int addAdditionalAmount(AdditionalAmount value) throws XFieldUnableToAddSubfield
	{
		if (length == 6)
		{
			throw new XFieldUnableToAddSubfield(this, value, 7);
		}
		System.arraycopy(value.getData(), 0, data, length * 20, 20);
		return length++;
	}

	/**
	 * @return The number of entries.
	 */
	public final int getNrAdditionalAmounts()
	{
		return length;
	}

	/**
	 * @param nth		The 0 based index of the entry.
	 * @return The nth entry, as a copy.
	 */
	public final AdditionalAmount getAdditionalAmount(int nth) throws XFieldUnableToConstruct
	{
		return new AdditionalAmount(data, nth * 20);
	}

	/**
	 * Finds the first entry that matches the account type, amount type and currency code given; a
	 * null criterion matches any value.
	 *
	 * @return The first matching entry, or null if there is none.
	 */
	public final AdditionalAmount searchAdditionalAmount(String account_type, String amount_type, String currency_code)
		throws XFieldUnableToConstruct
	{
		return searchAdditionalAmount(account_type, amount_type, currency_code, 0);
	}

	/**
	 * As searchAdditionalAmount(String,String,String), looking from the entry at index start on.
	 */
	public final AdditionalAmount searchAdditionalAmount(String account_type, String amount_type, String currency_code, int start)
		throws XFieldUnableToConstruct
	{
		for (int i = start; i < length; i++)
		{
			AdditionalAmount entry = getAdditionalAmount(i);

			if ((account_type == null || account_type.equals(entry.getAccountType()))
				&& (amount_type == null || amount_type.equals(entry.getAmountType()))
				&& (currency_code == null || currency_code.equals(entry.getCurrencyCode())))
			{
				return entry;
			}
		}
		return null;
	}

	/**
	 * Returns the entries as a String.
	 */
	public final String toString()
	{
		return new String(data, 0, 0, length * 20);
	}

	/**
	 * Returns a copy of the used part of the data buffer.
	 */
	final byte[] getData()
	{
		byte[] temp = new byte[length * 20];
		System.arraycopy(data, 0, temp, 0, length * 20);
		return temp;
	}

	public static void main(String[] args)
	{
		try
		{
			System.out.println("--------- AdditionalAmounts ---------");

			AdditionalAmounts temp = new AdditionalAmounts("1001840C0000000100001002840D000000000500");
			String test1 = temp.toString();

			AdditionalAmounts built = new AdditionalAmounts();
			built.addAdditionalAmount(new AdditionalAmount("10", "01", "840", "C", "10000"));
			built.addAdditionalAmount(new AdditionalAmount("10", "02", "840", "D", "500"));
			String test2 = built.toString();
			String test3 = temp.getAdditionalAmount(0).toString() + temp.getAdditionalAmount(1).toString();
			String test4 = temp.searchAdditionalAmount(null, "02", null).toString();

			System.out.println(test1);
			System.out.println(test2);
			System.out.println(test3);
			System.out.println(test4);

			if (!test1.equals(test2) || !test1.equals(test3) || !test4.equals("1002840D000000000500")
				|| temp.getNrAdditionalAmounts() != 2 || temp.searchAdditionalAmount(null, "40", null) != null)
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
