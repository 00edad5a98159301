/*
 * Stand-in for iaik.security.ssl.SSLClientContext of the commercial IAIK iSaSiLk library (not on Maven
 * Central): the settings of the client side of SSL connections (see SSLContext).
 */
package iaik.security.ssl;

import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

public class SSLClientContext extends SSLContext
{
	public SSLClientContext(SecureRandom random)
	{
		super(random);
	}

	/** The chain and key the client authenticates with when the server asks. */
	public void addClientCredentials(X509Certificate[] chain, PrivateKey key)
	{
		addCredentials(chain, key);
	}
}
