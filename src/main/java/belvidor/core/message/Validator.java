package belvidor.core.message;

/**
 * The validator factory: hands out the shared, stateless IValidator of each ISO 8583 data class
 * (a, n, an, anp, ans, ns, hex, a or n, none) and checks data against a class directly.
 * @see IValidator
 * @see Field
 */
public final class
Validator
{
	private static final IValidator	a		= new ValidatorAlpha();
	private static final IValidator	n		= new ValidatorNumeric();
	private static final IValidator	an		= new ValidatorAlphaNumeric();
	private static final IValidator	anp		= new ValidatorAlphaNumericPad();
	private static final IValidator	ans		= new ValidatorAlphaNumericSpecial();
	private static final IValidator	ns		= new ValidatorNumericSpecial();
	private static final IValidator	hex		= new ValidatorHex();
	private static final IValidator	a_or_n	= new ValidatorAlphaOrNumeric();
	private static final IValidator	none	= new ValidatorNone();


	public static final IValidator getA()		{ return a; }
	public static final IValidator getN()		{ return n; }
	public static final IValidator getAn()		{ return an; }
	public static final IValidator getAnp()		{ return anp; }
	public static final IValidator getAns()		{ return ans; }
	public static final IValidator getNs()		{ return ns; }
	public static final IValidator getHex()		{ return hex; }
	public static final IValidator getAOrN()	{ return a_or_n; }
	public static final IValidator getNone()	{ return none; }


	public static final boolean
		isValidN(
			byte[] data, int offset, int length)
	{
		return ValidatorNumeric.isValid(data, offset, length);
	}


	public static final boolean
		isValidN(
			String str)
	{
		byte[] data = toData(str);
		return ValidatorNumeric.isValid(data, 0, data.length);
	}


	public static final boolean
		isValidAn(
			byte[] data, int offset, int length)
	{
		return ValidatorAlphaNumeric.isValid(data, offset, length);
	}


	public static final boolean
		isValidAn(
			String str)
	{
		byte[] data = toData(str);
		return ValidatorAlphaNumeric.isValid(data, 0, data.length);
	}


	public static final boolean
		isValidAns(
			byte[] data, int offset, int length)
	{
		return ValidatorAlphaNumericSpecial.isValid(data, offset, length);
	}


	public static final boolean
		isValidAns(
			String str)
	{
		byte[] data = toData(str);
		return ValidatorAlphaNumericSpecial.isValid(data, 0, data.length);
	}


	public static final boolean
		isValidHex(
			String str)
	{
		byte[] data = toData(str);
		return ValidatorHex.isValid(data, 0, data.length);
	}


	public static final boolean
		isValidAOrN(
			byte[] data, int offset, int length)
	{
		return ValidatorAlphaOrNumeric.isValid(data, offset, length);
	}


	/**
	 * True when each of the length bytes from offset is the character c (a zero length is true).
	 */
	public static final boolean
		isValidChar(
			char c, byte[] data, int offset, int length)
	{
		for (int i = 0; i < length; i++) {
			if (data[offset++] != (byte)c) return false;
		}
		return true;
	}


	/**
	 * Checks a string with any validator, as a field holding the string's characters.
	 */
	public static final boolean
		isValid(
			IValidator validator, String str)
	{
		return validator.isValid(new Field(toData(str)));
	}


	/**
	 * The low eight bits of each character, as the field classes store their strings.
	 */
	private static byte[]
		toData(
			String str)
	{
		byte[] data = new byte[str.length()];
		str.getBytes(0, data.length, data, 0);
		return data;
	}
}
