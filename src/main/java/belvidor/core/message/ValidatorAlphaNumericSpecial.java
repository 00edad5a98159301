package belvidor.core.message;

/**
 * Valid data for ValidatorAlphaNumericSpecial contains letters, digits and the special characters: every
 * byte from the space (32) to 127, the range AnsOutputStream leaves when it writes ans data.
 * @see IValidator
 * @see Validator
 * @see Field
 */
final class
ValidatorAlphaNumericSpecial
implements IValidator
{
	/**
	 * The table is indexed by the unsigned byte value. Only 32-127 are false.
	 */
	private static final boolean[] invalid = new boolean[256];

	static
	{
		int i;
		for (i = 0; i < 256; i++) invalid[i] = true;
		for (i = 32; i < 128; i++) invalid[i] = false;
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
		return "ans ";
	}
}
