/*
 * Stand-in for iaik.pkcs.PKCSParsingException of the commercial IAIK-JCE library (not on Maven Central):
 * PKCS data could not be parsed.
 */
package iaik.pkcs;

public class PKCSParsingException extends Exception
{
	public PKCSParsingException(String message)
	{
		super(message);
	}
}
