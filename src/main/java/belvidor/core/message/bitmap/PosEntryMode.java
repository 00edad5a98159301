package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.XBelvidor;

/**
 * Field 22, point of service entry mode: fixed 3 digits. The PAN entry mode is at bytes 0–1 and
 * the PIN entry capability at byte 2.
 */
public final class PosEntryMode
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
		return new String(data, 0, 0, 3);
	}

	/**
	 * Built from the 3 byte array given, which is kept, not copied.
	 *
	 * @param buf			The object represented as a 3 byte array.
	 * @exception	XFieldUnableToConstruct
	 */
	PosEntryMode(byte[] buf) throws XFieldUnableToConstruct
	{
		if (buf.length != 3 || !Validator.isValidN(buf, 0, 3))
		{
			throw new XFieldUnableToConstruct("PosEntryMode(byte[])", buf);
		}
		data = buf;
	}

	/**
	 * Built from the String given.
	 *
	 * @param	str			The object represented as a string of 3 digits.
	 * @exception XFieldUnableToConstruct
	 */
	public PosEntryMode(String str) throws XFieldUnableToConstruct
	{
		data = new byte[3];

		int len = str.length();
		str.getBytes(0, (len > 3) ? 3 : len, data, 0);

		if (len != 3 || !Validator.isValidN(data, 0, 3))
		{
			throw new XFieldUnableToConstruct("PosEntryMode(String)", data);
		}
	}

	/**
	 * Built from the elements given.
	 *
	 * @param	pan_entry_mode			The PAN entry mode (2 digits).
	 * @param	pin_entry_capability	The PIN entry capability (1 digit).
	 * @exception	XFieldUnableToConstruct
	 */
	public PosEntryMode(String pan_entry_mode, String pin_entry_capability) throws XFieldUnableToConstruct
	{
		data = new byte[3];

		pan_entry_mode.getBytes(0, 2, data, 0);
		pin_entry_capability.getBytes(0, 1, data, 2);

		if (!Validator.isValidN(data, 0, 3))
		{
			throw new XFieldUnableToConstruct("PosEntryMode(String,String)", data);
		}
	}

	/**
	 * Getter method for <code>PanEntryMode</code>.
	 *
	 * @return Returns the PAN entry mode.
	 */
	public final String getPanEntryMode()
	{
		return new String(data, 0, 0, 2);
	}

	/**
	 * Putter method for <code>PanEntryMode</code>.
	 *
	 * @param value Value must be 2 digits.
	 * @throws XFieldUnableToPutSubfield
	 */
	public final void putPanEntryMode(String value) throws XFieldUnableToPutSubfield
	{
		value.getBytes(0, 2, data, 0);

		if (!Validator.isValidN(data, 0, 2))
		{
			throw new XFieldUnableToPutSubfield(this, "PanEntryMode", value);
		}
	}

	/**
	 * Getter method for <code>PinEntryCapability</code>.
	 *
	 * @return Returns the PIN entry capability.
	 */
	public final String getPinEntryCapability()
	{
		return new String(data, 0, 2, 1);
	}

	/**
	 * Putter method for <code>PinEntryCapability</code>.
	 *
	 * @param value Value must be 1 digit.
	 * @throws XFieldUnableToPutSubfield
	 */
	public final void putPinEntryCapability(String value) throws XFieldUnableToPutSubfield
	{
		value.getBytes(0, 1, data, 2);

		if (!Validator.isValidN(data, 2, 1))
		{
			throw new XFieldUnableToPutSubfield(this, "PinEntryCapability", value);
		}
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
	 * Self-test: the three ways of building must agree and the putters must overwrite every byte.
	 *
	 * @param args
	 */
	public static void main(String[] args)
	{
		try
		{
			System.out.println("--------- PosEntryMode ---------");

			PosEntryMode temp = new PosEntryMode("051");
			String test1 = temp.toString();
			String test2 = new PosEntryMode("05", "1").toString();
			String test3 = temp.getPanEntryMode() + temp.getPinEntryCapability();

			temp.putPanEntryMode("90");
			temp.putPinEntryCapability("2");
			String test4 = temp.toString();

			System.out.println(test1);
			System.out.println(test2);
			System.out.println(test3);
			System.out.println(test4);

			if (!test1.equals(test2) || !test1.equals(test3) || !test4.equals("902"))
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
