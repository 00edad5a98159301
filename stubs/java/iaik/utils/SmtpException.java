/*
 * Stand-in for iaik.utils.SmtpException of the commercial IAIK-JCE library (not on Maven Central): a mail
 * could not be sent.
 */
package iaik.utils;

public class SmtpException extends Exception
{
	public SmtpException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
