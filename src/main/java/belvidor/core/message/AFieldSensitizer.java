package belvidor.core.message;

/**
 *
 * Abstract Class for Field Sensitization
 *
 */
public  abstract class AFieldSensitizer
{
	public abstract String getSensitizedDataString(Field field, boolean fromEbcdic);
	public abstract boolean isSensitive();

}
