package belvidor.core.message;

/**
 * Valid data for ValidatorNumeric contains only the numeric digits (0-9).
 * @see IValidator
 * @see Validator
 * @see Field
 */
final class
ValidatorNumeric
implements IValidator
{
	/**
	 * The table is indexed by the unsigned byte value. Only 0-9 (48-57) are false.
	 */
	private static final boolean[] invalid = new boolean[256];

	static
	{
		int i;
		for (i = 0; i < 256; i++) invalid[i] = true;
		for (i = 48; i < 58; i++) invalid[i] = false;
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
		return "n   ";
	}
}
