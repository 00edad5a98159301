package belvidor.core.message;

/**
 * Valid data for ValidatorAlpha contains both uppercase and lowercase (upper and lower case)
 * English alphabetic characters (a-zA-Z).
 * @see ValidatorNumeric
 * @see ValidatorAlphaNumericPad
 * @see ValidatorAlphaNumeric
 * @see ValidatorAlphaPad
 * @see ValidatorNumericPad
 * @see IValidator
 * @see ValidatorFactory
 * @see Field
 */
final class
ValidatorAlpha
implements IValidator
{
	/**
	 * The table is indexed by the unsigned byte value. Entries are true for every byte outside A-Z
	 * (65-90) and a-z (97-122).
	 */
	private static final boolean[] invalid = new boolean[256];

	static
	{
		int i;
		for (i = 0; i < 65; i++) invalid[i] = true;
		for (i = 91; i < 97; i++) invalid[i] = true;
		for (i = 123; i < 256; i++) invalid[i] = true;
		for (i = 65; i < 91; i++) invalid[i] = false;
		for (i = 97; i < 123; i++) invalid[i] = false;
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
		// return true if all alpha characters legal...
		int val;
		for (int i = 0; i < length; i++) {
			val = data[offset++];
			// This maps a signed byte to 0..255, so -1 indexes 255 instead of failing. A zero
			// length returns true.
			if (val < 0) val += 256;
			if (invalid[val]) return false;
		}
		return true;
	}


	public final String
		describe()
	{
		return "a   ";
	}
}
