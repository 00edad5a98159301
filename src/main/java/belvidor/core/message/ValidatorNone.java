package belvidor.core.message;

/**
 * ValidatorNone accepts any data: fields whose content is binary or is checked elsewhere.
 * @see IValidator
 * @see Validator
 * @see Field
 */
final class
ValidatorNone
implements IValidator
{
	public final boolean
		isValid(
			Field field)
	{
		return true;
	}


	public final String
		describe()
	{
		return "none";
	}
}
