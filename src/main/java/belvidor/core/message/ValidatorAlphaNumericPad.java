package belvidor.core.message;

/**
 * Valid data for ValidatorAlphaNumericPad contains a combination both uppercase and lowercase
 * English alphabetic characters (a-zA-Z), numeric digits (0-9) and blanks ( ).
 * @see ValidatorNumeric
 * @see ValidatorAlphaNumeric
 * @see ValidatorAlpha
 * @see ValidatorAlphaPad
 * @see ValidatorNumericPad
 * @see IValidator
 * @see ValidatorFactory
 * @see Field
 */
final class
ValidatorAlphaNumericPad
implements IValidator
{
	private static final boolean[] invalid = new boolean[256];

	static
	{
		int i;
		for (i = 0; i < 48; i++) invalid[i] = true;
		for (i = 58; i < 65; i++) invalid[i] = true;
		for (i = 91; i < 97; i++) invalid[i] = true;
		for (i = 123; i < 256; i++) invalid[i] = true;
		for (i = 48; i < 58; i++) invalid[i] = false;
		for (i = 65; i < 91; i++) invalid[i] = false;
		for (i = 97; i < 123; i++) invalid[i] = false;
		// Space (32) is allowed as padding. It is set after the range loops because the 0..47 loop
		// marks it invalid.
		invalid[32] = false;
	}


	public final boolean
		isValid(
			Field field)
	{
		return isValid(field.data, 0, field.data.length);
	}


	public static final boolean
		isValid(
			byte[] data, int offset, int length)
	{
		// return true if all alpha-numeric characters legal...
		int val;
		for (int i = 0; i < length; i++) {
			val = data[offset++];
			// This maps a signed byte to 0..255 for the table index. A zero length returns true.
			if (val < 0) val += 256;
			if (invalid[val]) return false;
		}
		return true;
	}


	public final String
		describe()
	{
		return "anp ";
	}
}
