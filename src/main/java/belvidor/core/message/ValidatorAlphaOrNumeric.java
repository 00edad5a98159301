package belvidor.core.message;

/**
 * Valid data for ValidatorAlphaOrNumeric is either all alphabetic (a-zA-Z) or all numeric (0-9),
 * as a currency code that may be sent as "USD" or as "840".
 * @see ValidatorAlpha
 * @see ValidatorNumeric
 * @see IValidator
 * @see Validator
 * @see Field
 */
final class
ValidatorAlphaOrNumeric
implements IValidator
{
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
		return ValidatorAlpha.isValid(data, offset, length) || ValidatorNumeric.isValid(data, offset, length);
	}


	public final String
		describe()
	{
		return "a|n ";
	}
}
