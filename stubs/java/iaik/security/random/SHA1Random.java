/*
 * Stand-in for iaik.security.random.SHA1Random of the commercial IAIK-JCE library (not on Maven Central):
 * the SHA-1 based generator, here the JDK's SHA1PRNG.
 */
package iaik.security.random;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.ProviderException;
import java.security.SecureRandomSpi;
import java.security.Security;

public class SHA1Random extends SecRandom
{
	private static final Provider SUN = Security.getProvider("SUN");

	SHA1Random()
	{
		super(sha1prng(), SUN);
	}

	private static SecureRandomSpi sha1prng()
	{
		try
		{
			return (SecureRandomSpi) SUN.getService("SecureRandom", "SHA1PRNG").newInstance(null);
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new ProviderException(e);
		}
	}
}
