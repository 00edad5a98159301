package belvidor.core.message;

/**
 * Valid data for ValidatorNumericSpecial contains digits and the special characters: the ans range
 * (32-127) without the letters A-Z and a-z.
 * @see IValidator
 * @see Validator
 * @see Field
 */
final class
ValidatorNumericSpecial
implements IValidator
{
	/**
	 * The table is indexed by the unsigned byte value. 32-127 are false, except A-Z (65-90) and a-z (97-122).
	 */
	private static final boolean[] invalid = new boolean[256];

	static
	{
		int i;
		for (i = 0; i < 256; i++) invalid[i] = true;
		for (i = 32; i < 128; i++) invalid[i] = false;
		for (i = 65; i < 91; i++) invalid[i] = true;
		for (i = 97; i < 123; i++) invalid[i] = true;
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
		// return true if all characters legal; a zero length returns true...
		for (int i = 0; i < length; i++) {
			if (invalid[data[offset++] & 0xFF]) return false;
		}
		return true;
	}


	public final String
		describe()
	{
		return "ns  ";
	}
}
