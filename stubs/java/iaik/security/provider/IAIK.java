/*
 * Stand-in for iaik.security.provider.IAIK, the JCE provider "IAIK" of the commercial IAIK-JCE library
 * (not on Maven Central). It offers the algorithms the code asks of provider "IAIK", under the IAIK names,
 * and hands the work on to the JDK's own providers: MessageDigest SHA-1 and SHA-256, Mac HMAC/SHA and
 * HMAC/SHA256, KeyGenerator and AlgorithmParameters DESede, KeyPairGenerator RSA and DSA, Cipher DESede
 * (CBC without padding: the callers align their data and use update), CertificateFactory X.509 (giving
 * iaik.x509.X509Certificate objects) and KeyStore IAIKKeyStore (see IAIKKeyStore).
 */
package iaik.security.provider;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateFactorySpi;
import java.security.spec.AlgorithmParameterSpec;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherSpi;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

import iaik.x509.X509Certificate;

/**
 * Registers each algorithm as a Service whose newInstance is overridden to run a factory, so the
 * class name passed to Service is never used to load an engine. Any failure other than
 * NoSuchAlgorithmException is rethrown as one, with its cause kept. The JDK-backed entries search
 * the other installed providers again on every instantiation. DESedeCipher always builds a SunJCE
 * cipher, and builds it again whenever mode or padding is set, which Cipher.getInstance does
 * before any init. X509Factory rewraps the certificates it reads but returns the JDK's CRLs
 * unchanged.
 */
public final class IAIK extends Provider
{
	public IAIK()
	{
		super("IAIK", "1.0", "Stand-in for the IAIK JCE provider, handing on to the JDK providers");
		offer("MessageDigest", "SHA-1", () -> jdk("MessageDigest", "SHA-1"));
		offer("MessageDigest", "SHA-256", () -> jdk("MessageDigest", "SHA-256"));
		offer("Mac", "HMAC/SHA", () -> jdk("Mac", "HmacSHA1"));
		offer("Mac", "HMAC/SHA256", () -> jdk("Mac", "HmacSHA256"));
		offer("KeyGenerator", "DESede", () -> jdk("KeyGenerator", "DESede"));
		offer("AlgorithmParameters", "DESede", () -> jdk("AlgorithmParameters", "DESede"));
		offer("KeyPairGenerator", "RSA", () -> jdk("KeyPairGenerator", "RSA"));
		offer("KeyPairGenerator", "DSA", () -> jdk("KeyPairGenerator", "DSA"));
		offer("Cipher", "DESede", DESedeCipher::new);
		offer("CertificateFactory", "X.509", X509Factory::new);
		offer("KeyStore", "IAIKKeyStore", IAIKKeyStore::new);
	}

	private void offer(String type, String algorithm, Callable<Object> maker)
	{
		putService(new Service(this, type, algorithm, IAIK.class.getName(), null, null)
		{
			public Object newInstance(Object parameter) throws NoSuchAlgorithmException
			{
				try
				{
					return maker.call();
				}
				catch (NoSuchAlgorithmException e)
				{
					throw e;
				}
				catch (Exception e)
				{
					throw new NoSuchAlgorithmException(type + " " + algorithm, e);
				}
			}
		});
	}

	/** The engine of the first other installed provider that offers the algorithm. */
	private Object jdk(String type, String algorithm) throws NoSuchAlgorithmException
	{
		for (Provider provider : Security.getProviders())
		{
			Service service = (provider == this) ? null : provider.getService(type, algorithm);
			if (service != null)
				return service.newInstance(null);
		}
		throw new NoSuchAlgorithmException(type + " " + algorithm + " is offered by no JDK provider");
	}

	/** Triple DES in CBC mode without padding unless the transformation names others. */
	static final class DESedeCipher extends CipherSpi
	{
		private String mode = "CBC";
		private String padding = "NoPadding";
		private Cipher cipher;

		DESedeCipher() throws NoSuchAlgorithmException, NoSuchPaddingException
		{
			cipher = make();
		}

		private Cipher make() throws NoSuchAlgorithmException, NoSuchPaddingException
		{
			try
			{
				return Cipher.getInstance("DESede/" + mode + "/" + padding, "SunJCE");
			}
			catch (java.security.NoSuchProviderException e)
			{
				throw new NoSuchAlgorithmException(e);
			}
		}

		protected void engineSetMode(String mode) throws NoSuchAlgorithmException
		{
			this.mode = mode;
			try
			{
				cipher = make();
			}
			catch (NoSuchPaddingException e)
			{
				throw new NoSuchAlgorithmException(e);
			}
		}

		protected void engineSetPadding(String padding) throws NoSuchPaddingException
		{
			this.padding = padding;
			try
			{
				cipher = make();
			}
			catch (NoSuchAlgorithmException e)
			{
				throw new NoSuchPaddingException(e.getMessage());
			}
		}

		protected int engineGetBlockSize() { return cipher.getBlockSize(); }
		protected int engineGetOutputSize(int length) { return cipher.getOutputSize(length); }
		protected byte[] engineGetIV() { return cipher.getIV(); }
		protected AlgorithmParameters engineGetParameters() { return cipher.getParameters(); }

		protected void engineInit(int op_mode, Key key, SecureRandom random) throws InvalidKeyException
		{
			cipher.init(op_mode, key, random);
		}

		protected void engineInit(int op_mode, Key key, AlgorithmParameterSpec spec, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException
		{
			cipher.init(op_mode, key, spec, random);
		}

		protected void engineInit(int op_mode, Key key, AlgorithmParameters parameters, SecureRandom random)
			throws InvalidKeyException, InvalidAlgorithmParameterException
		{
			cipher.init(op_mode, key, parameters, random);
		}

		protected byte[] engineUpdate(byte[] input, int offset, int length)
		{
			return cipher.update(input, offset, length);
		}

		protected int engineUpdate(byte[] input, int offset, int length, byte[] output, int output_offset)
			throws ShortBufferException
		{
			return cipher.update(input, offset, length, output, output_offset);
		}

		protected byte[] engineDoFinal(byte[] input, int offset, int length)
			throws IllegalBlockSizeException, BadPaddingException
		{
			return input == null ? cipher.doFinal() : cipher.doFinal(input, offset, length);
		}

		protected int engineDoFinal(byte[] input, int offset, int length, byte[] output, int output_offset)
			throws ShortBufferException, IllegalBlockSizeException, BadPaddingException
		{
			return cipher.doFinal(input, offset, length, output, output_offset);
		}
	}

	/** Reads certificates (DER or PEM) with the JDK's factory and gives them as iaik.x509.X509Certificate. */
	static final class X509Factory extends CertificateFactorySpi
	{
		private final CertificateFactory jdk_factory;

		X509Factory() throws CertificateException
		{
			jdk_factory = CertificateFactory.getInstance("X.509");
		}

		public Certificate engineGenerateCertificate(InputStream in) throws CertificateException
		{
			return X509Certificate.of(jdk_factory.generateCertificate(in));
		}

		public Collection<? extends Certificate> engineGenerateCertificates(InputStream in) throws CertificateException
		{
			List<Certificate> certs = new ArrayList<>();
			for (Certificate cert : jdk_factory.generateCertificates(in))
				certs.add(X509Certificate.of(cert));
			return certs;
		}

		public CRL engineGenerateCRL(InputStream in) throws CRLException
		{
			return jdk_factory.generateCRL(in);
		}

		public Collection<? extends CRL> engineGenerateCRLs(InputStream in) throws CRLException
		{
			return jdk_factory.generateCRLs(in);
		}
	}
}
