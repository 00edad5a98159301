package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * Private field 13, point of service geographic data: fixed 17 characters. The state code is at
 * bytes 0–1, the county code at 2–4, the postal service code at 5–13 and the country code at
 * 14–16. An element that is not known is all spaces, and its getter returns null.
 */
public final class PosGeographicData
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
		return new String(data, 0, 0, 17);
	}

	/**
	 * Built from the 17 byte array given, which is kept, not copied.
	 *
	 * @param buf			The object represented as a 17 byte array.
	 * @exception	XFieldUnableToConstruct
	 */
	PosGeographicData(byte[] buf) throws XFieldUnableToConstruct
	{
		if (!ValidatorPosGeographicData.isValid(buf))
		{
			throw new XFieldUnableToConstruct("PosGeographicData(byte[])", buf);
		}
		data = buf;
	}

	/**
	 * Built from the String given.
	 *
	 * @param	str			The object represented as a string of 17 characters.
	 * @exception XFieldUnableToConstruct
	 */
	public PosGeographicData(String str) throws XFieldUnableToConstruct
	{
		int len = str.length();
		data = new byte[len];
		str.getBytes(0, len, data, 0);

		if (!ValidatorPosGeographicData.isValid(data))
		{
			throw new XFieldUnableToConstruct("PosGeographicData(String)", data);
		}
	}

	/**
	 * Built from the elements given. A null element is left out (stored as spaces), and each
	 * element is space-padded or cut to its width.
	 *
	 * @param	state_code				The state code (2 digits).
	 * @param	county_code				The county code (3 digits).
	 * @param	postal_service_code		The postal service code (up to 9 characters).
	 * @param	country_code			The country code (3 digits).
	 * @exception	XFieldUnableToConstruct
	 */
	public PosGeographicData(
		String state_code,
		String county_code,
		String postal_service_code,
		String country_code
		) throws XFieldUnableToConstruct
	{
		this(toElement(state_code, 2) + toElement(county_code, 3) + toElement(postal_service_code, 9) + toElement(country_code, 3));
	}

	/**
	 * @return Returns the state code, or null if it is not known.
	 */
	public final String getStateCode()
	{
		return getElement(0, 2);
	}

	/**
	 * @return Returns the county code, or null if it is not known.
	 */
	public final String getCountyCode()
	{
		return getElement(2, 3);
	}

	/**
	 * @return Returns the postal service code (9 characters, space-padded), or null if it is not
	 *         known.
	 */
	public final String getPostalServiceCode()
	{
		return getElement(5, 9);
	}

	/**
	 * @return Returns the country code, or null if it is not known.
	 */
	public final String getCountryCode()
	{
		return getElement(14, 3);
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

	//--------------------------------------------------------------------------------------------------
	// HELPER METHODS
	//
	private final String getElement(int offset, int length)
	{
		return Validator.isValidChar(' ', data, offset, length) ? null : new String(data, 0, offset, length);
	}

	private static String toElement(String value, int length)
	{
		return Convert.resize((value == null) ? "" : value, length, ' ', true);
	}

	/**
	 * Self-test: the ways of building must agree, and a left-out element must read back as null.
	 *
	 * @param args
	 */
	public static void main(String[] args)
	{
		try
		{
			System.out.println("--------- PosGeographicData ---------");

			PosGeographicData temp = new PosGeographicData("06037900120   840");
			String test1 = temp.toString();
			String test2 = new PosGeographicData("06", "037", "900120", "840").toString();
			String test3 = temp.getStateCode() + temp.getCountyCode() + temp.getPostalServiceCode() + temp.getCountryCode();
			String test4 = new PosGeographicData(null, null, "7055", "710").toString();

			System.out.println(test1);
			System.out.println(test2);
			System.out.println(test3);
			System.out.println(test4);

			if (!test1.equals(test2) || !test1.equals(test3) || !test4.equals("     7055     710")
				|| new PosGeographicData(test4).getStateCode() != null)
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
