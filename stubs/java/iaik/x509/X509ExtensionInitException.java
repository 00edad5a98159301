/*
 * Stand-in for iaik.x509.X509ExtensionInitException of the commercial IAIK-JCE library (not on Maven
 * Central): a certificate extension could not be made into its extension object.
 */
package iaik.x509;

public class X509ExtensionInitException extends Exception
{
	public X509ExtensionInitException(String message)
	{
		super(message);
	}
}
