package belvidor.core.message.bitmap;

import belvidor.core.util.XBelvidor;

/**
 * Field 123, point of service data code: fixed 15 characters, one per element except the last.
 * <pre>
 *  0 card data input capability (an)     7 cardholder authentication method
 *  1 cardholder authentication capability 8 cardholder authentication entity
 *  2 card capture capability              9 card data output capability
 *  3 operating environment               10 terminal output capability
 *  4 cardholder present                  11 PIN capture capability (an)
 *  5 card present                        12 terminal operator
 *  6 card data input mode             13-14 terminal type
 * </pre>
 * Every element but the two marked (an) is numeric (see ValidatorPosDataCode).
 */
public final class PosDataCode
{
	// The value classes of the elements. Schemes extend them with their own values
	// (mccredit.ipm.IpmPosDataCode).

	/** Values of the cardholder authentication capability (element 1). */
	public static class CardholderAuthCapability
	{
	}

	/** Values of the card capture capability (element 2). */
	public static class CardCaptureCapability
	{
	}

	/** Values of the operating environment (element 3). */
	public static class OperatingEnvironment
	{
	}

	/** Values of cardholder present (element 4). */
	public static class CardholderPresent
	{
	}

	/** Values of card present (element 5). */
	public static class CardPresent
	{
	}

	/** Values of the card data input mode (element 6). */
	public static class CardDataInputMode
	{
	}

	/** Values of the cardholder authentication method (element 7). */
	public static class CardholderAuthMethod
	{
	}

	/** Values of the cardholder authentication entity (element 8). */
	public static class CardholderAuthEntity
	{
	}

	/** Values of the card data output capability (element 9). */
	public static class CardDataOutputCapability
	{
	}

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
		return new String(data, 0, 0, 15);
	}

	/**
	 * Built from the 15 byte array given, which is kept, not copied.
	 *
	 * @param buf			The object represented as a 15 byte array.
	 * @exception	XFieldUnableToConstruct
	 */
	PosDataCode(byte[] buf) throws XFieldUnableToConstruct
	{
		if (!ValidatorPosDataCode.isValid(buf))
		{
			throw new XFieldUnableToConstruct("PosDataCode(byte[])", buf);
		}
		data = buf;
	}

	/**
	 * Built from the String given.
	 *
	 * @param	str			The object represented as a string of 15 characters.
	 * @exception XFieldUnableToConstruct
	 */
	public PosDataCode(String str) throws XFieldUnableToConstruct
	{
		int len = str.length();
		data = new byte[len];
		str.getBytes(0, len, data, 0);

		if (!ValidatorPosDataCode.isValid(data))
		{
			throw new XFieldUnableToConstruct("PosDataCode(String)", data);
		}
	}

	/**
	 * Built from the elements given, in field order. Each element is one character except the
	 * terminal type (two); a null element throws NullPointerException.
	 *
	 * @exception	XFieldUnableToConstruct
	 */
	public PosDataCode(
		String card_data_input_capability,
		String cardholder_auth_capability,
		String card_capture_capability,
		String operating_environment,
		String cardholder_present,
		String card_present,
		String card_data_input_mode,
		String cardholder_auth_method,
		String cardholder_auth_entity,
		String card_data_output_capability,
		String terminal_output_capability,
		String pin_capture_capability,
		String terminal_operator,
		String terminal_type
		) throws XFieldUnableToConstruct
	{
		data = new byte[15];

		card_data_input_capability.getBytes(0, 1, data, 0);
		cardholder_auth_capability.getBytes(0, 1, data, 1);
		card_capture_capability.getBytes(0, 1, data, 2);
		operating_environment.getBytes(0, 1, data, 3);
		cardholder_present.getBytes(0, 1, data, 4);
		card_present.getBytes(0, 1, data, 5);
		card_data_input_mode.getBytes(0, 1, data, 6);
		cardholder_auth_method.getBytes(0, 1, data, 7);
		cardholder_auth_entity.getBytes(0, 1, data, 8);
		card_data_output_capability.getBytes(0, 1, data, 9);
		terminal_output_capability.getBytes(0, 1, data, 10);
		pin_capture_capability.getBytes(0, 1, data, 11);
		terminal_operator.getBytes(0, 1, data, 12);
		terminal_type.getBytes(0, 2, data, 13);

		if (!ValidatorPosDataCode.isValid(data))
		{
			throw new XFieldUnableToConstruct("PosDataCode(String,...)", data);
		}
	}

	public final String getCardDataInputCapability()	{ return new String(data, 0, 0, 1); }
	public final String getCardholderAuthCapability()	{ return new String(data, 0, 1, 1); }
	public final String getCardCaptureCapability()		{ return new String(data, 0, 2, 1); }
	public final String getOperatingEnvironment()		{ return new String(data, 0, 3, 1); }
	public final String getCardholderPresent()			{ return new String(data, 0, 4, 1); }
	public final String getCardPresent()				{ return new String(data, 0, 5, 1); }
	public final String getCardDataInputMode()			{ return new String(data, 0, 6, 1); }
	public final String getCardholderAuthMethod()		{ return new String(data, 0, 7, 1); }
	public final String getCardholderAuthEntity()		{ return new String(data, 0, 8, 1); }
	public final String getCardDataOutputCapability()	{ return new String(data, 0, 9, 1); }
	public final String getTerminalOutputCapability()	{ return new String(data, 0, 10, 1); }
	public final String getPinCaptureCapability()		{ return new String(data, 0, 11, 1); }
	public final String getTerminalOperator()			{ return new String(data, 0, 12, 1); }
	public final String getTerminalType()				{ return new String(data, 0, 13, 2); }

	public final void putCardDataInputCapability(String value) throws XFieldUnableToPutSubfield
	{
		putElement("CardDataInputCapability", value, 0, 1);
	}

	public final void putCardholderPresent(String value) throws XFieldUnableToPutSubfield
	{
		putElement("CardholderPresent", value, 4, 1);
	}

	public final void putCardPresent(String value) throws XFieldUnableToPutSubfield
	{
		putElement("CardPresent", value, 5, 1);
	}

	public final void putCardDataInputMode(String value) throws XFieldUnableToPutSubfield
	{
		putElement("CardDataInputMode", value, 6, 1);
	}

	public final void putCardholderAuthMethod(String value) throws XFieldUnableToPutSubfield
	{
		putElement("CardholderAuthMethod", value, 7, 1);
	}

	public final void putCardholderAuthEntity(String value) throws XFieldUnableToPutSubfield
	{
		putElement("CardholderAuthEntity", value, 8, 1);
	}

	public final void putTerminalType(String value) throws XFieldUnableToPutSubfield
	{
		putElement("TerminalType", value, 13, 2);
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
	/**
	 * The bytes are written before validation, so a rejected value stays in data after the
	 * exception, as in the other field classes.
	 */
	private final void putElement(String name, String value, int offset, int length) throws XFieldUnableToPutSubfield
	{
		value.getBytes(0, length, data, offset);

		if (!ValidatorPosDataCode.isValid(data))
		{
			throw new XFieldUnableToPutSubfield(this, name, value);
		}
	}

	/**
	 * Self-test: the ways of building must agree and the putters must overwrite their elements.
	 *
	 * @param args
	 */
	public static void main(String[] args)
	{
		try
		{
			System.out.println("--------- PosDataCode ---------");

			PosDataCode temp = new PosDataCode("51010151414C102");
			String test1 = temp.toString();
			String test2 = new PosDataCode("5", "1", "0", "1", "0", "1", "5", "1", "4", "1", "4", "C", "1", "02").toString();
			String test3 = temp.getCardDataInputCapability() + temp.getCardholderAuthCapability() + temp.getCardCaptureCapability()
				+ temp.getOperatingEnvironment() + temp.getCardholderPresent() + temp.getCardPresent()
				+ temp.getCardDataInputMode() + temp.getCardholderAuthMethod() + temp.getCardholderAuthEntity()
				+ temp.getCardDataOutputCapability() + temp.getTerminalOutputCapability() + temp.getPinCaptureCapability()
				+ temp.getTerminalOperator() + temp.getTerminalType();

			temp.putCardDataInputCapability("A");
			temp.putCardholderPresent("4");
			temp.putCardPresent("0");
			temp.putCardDataInputMode("6");
			temp.putCardholderAuthMethod("0");
			temp.putCardholderAuthEntity("0");
			temp.putTerminalType("11");
			String test4 = temp.toString();

			System.out.println(test1);
			System.out.println(test2);
			System.out.println(test3);
			System.out.println(test4);

			if (!test1.equals(test2) || !test1.equals(test3) || !test4.equals("A1014060014C111"))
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
