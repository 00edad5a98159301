/*
 * Stand-in for iaik.security.random.SecRandom of the commercial IAIK-JCE library (not on Maven Central):
 * a java.security.SecureRandom whose default is SHA1Random.
 */
package iaik.security.random;

import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

public class SecRandom extends SecureRandom
{
	SecRandom(SecureRandomSpi spi, Provider provider)
	{
		super(spi, provider);
	}

	public static SecRandom getDefault()
	{
		return new SHA1Random();
	}

	/** Seeds the generator from the system's seed source. */
	public void setSeed()
	{
		setSeed(generateSeed(20));
	}
}
