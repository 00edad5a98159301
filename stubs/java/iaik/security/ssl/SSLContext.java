/*
 * Stand-in for iaik.security.ssl.SSLContext of the commercial IAIK iSaSiLk library (not on Maven Central):
 * the settings of one side of SSL connections (own credentials, trusted certificates, allowed protocol
 * versions, cipher suites). Each SSLTransport runs its connection on a JSSE SSLEngine made from them.
 * Trust: a peer chain is accepted when it holds a trusted certificate or one issued by a trusted
 * certificate; with no trusted certificate set, any chain is (the callers check the peer after the
 * handshake). A trusted null certificate lets a client send none.
 */
package iaik.security.ssl;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class SSLContext
{
	/** The protocol names of versions 0x0300 (768) to 0x0304. */
	static final List<String> PROTOCOLS = Arrays.asList("SSLv3", "TLSv1", "TLSv1.1", "TLSv1.2", "TLSv1.3");
	private static final char[] PASSWORD = "credentials".toCharArray();

	private final SecureRandom random;
	final List<KeyAndCert> credentials = new ArrayList<>();
	private final List<X509Certificate> trusted_certificates = new ArrayList<>();
	boolean null_trusted = false;
	private int minimum_version = 0x0300;
	private int maximum_version = 0x0300 + PROTOCOLS.size() - 1;
	private CipherSuiteList enabled_suites = null;
	private String[] suite_names = null;
	private javax.net.ssl.SSLContext jsse_context = null;

	SSLContext(SecureRandom random)
	{
		this.random = random;
	}

	/** Trusts the certificate; null trusts a peer that sends no certificate. */
	public void addTrustedCertificate(X509Certificate cert)
	{
		if (cert == null)
			null_trusted = true;
		else
			trusted_certificates.add(cert);
	}

	/** The lowest and highest allowed protocol version, e.g. {768, 772} for SSLv3 to TLSv1.3. */
	public int[] getAllowedProtocolVersions()
	{
		return new int[] { minimum_version, maximum_version };
	}

	public void setAllowedProtocolVersions(int minimum_version, int maximum_version)
	{
		this.minimum_version = minimum_version;
		this.maximum_version = maximum_version;
	}

	public void setEnabledCipherSuiteList(CipherSuiteList suites)
	{
		enabled_suites = suites;
	}

	/** Takes the enabled list into use: the suites of it that the JSSE here implements, in its order. */
	public void updateCipherSuites()
	{
		if (enabled_suites == null)
			return;
		List<String> implemented;
		try
		{
			implemented = Arrays.asList(javax.net.ssl.SSLContext.getDefault().getSupportedSSLParameters().getCipherSuites());
		}
		catch (GeneralSecurityException e)
		{
			throw new IllegalStateException(e);
		}
		List<String> names = new ArrayList<>();
		for (String name : enabled_suites.names)
		{
			String other_name = name.startsWith("SSL_") ? "TLS_" + name.substring(4)
				: name.startsWith("TLS_") ? "SSL_" + name.substring(4) : name;
			if (implemented.contains(name))
				names.add(name);
			else if (implemented.contains(other_name))
				names.add(other_name);
		}
		suite_names = names.toArray(new String[0]);
	}

	/** Adds the own credentials the subclasses are given. */
	synchronized void addCredentials(X509Certificate[] chain, PrivateKey key)
	{
		credentials.add(new KeyAndCert(chain, key));
		jsse_context = null;
	}

	/** Lets a subclass complete its settings before an engine is made. */
	void prepare() throws GeneralSecurityException
	{
	}

	/** Lets a subclass set up the engine of a connection. */
	void configure(SSLEngine engine)
	{
	}

	/** A JSSE engine for one connection with these settings. */
	SSLEngine createEngine(boolean client_mode) throws IOException
	{
		try
		{
			SSLEngine engine = jsseContext().createSSLEngine();
			engine.setUseClientMode(client_mode);
			List<String> protocols = new ArrayList<>();
			for (int version = minimum_version; version <= maximum_version; version++)
				if (version - 0x0300 >= 0 && version - 0x0300 < PROTOCOLS.size()
					&& Arrays.asList(engine.getSupportedProtocols()).contains(PROTOCOLS.get(version - 0x0300)))
					protocols.add(PROTOCOLS.get(version - 0x0300));
			engine.setEnabledProtocols(protocols.toArray(new String[0]));
			if (suite_names != null)
				engine.setEnabledCipherSuites(suite_names);
			configure(engine);
			return engine;
		}
		catch (GeneralSecurityException e)
		{
			throw new IOException("No SSL engine with these settings: " + e.getMessage(), e);
		}
	}

	/** The JSSE context with the current credentials, made again after credentials are added. */
	private synchronized javax.net.ssl.SSLContext jsseContext() throws GeneralSecurityException, IOException
	{
		prepare();
		if (jsse_context == null)
		{
			KeyStore key_store = KeyStore.getInstance("PKCS12");
			key_store.load(null, null);
			for (int i = 0; i < credentials.size(); i++)
				key_store.setKeyEntry("credential" + i, credentials.get(i).getPrivateKey(), PASSWORD,
					credentials.get(i).getCertificateChain());
			KeyManagerFactory key_managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			key_managers.init(key_store, PASSWORD);
			jsse_context = javax.net.ssl.SSLContext.getInstance("TLS");
			jsse_context.init(key_managers.getKeyManagers(), new TrustManager[] { new Trust() }, random);
		}
		return jsse_context;
	}

	private class Trust implements X509TrustManager
	{
		public void checkClientTrusted(X509Certificate[] chain, String auth_type) throws CertificateException
		{
			check(chain);
		}

		public void checkServerTrusted(X509Certificate[] chain, String auth_type) throws CertificateException
		{
			check(chain);
		}

		public X509Certificate[] getAcceptedIssuers()
		{
			return trusted_certificates.toArray(new X509Certificate[0]);
		}

		private void check(X509Certificate[] chain) throws CertificateException
		{
			if (trusted_certificates.isEmpty())
				return;
			for (X509Certificate cert : chain)
				for (X509Certificate trusted : trusted_certificates)
				{
					if (cert.equals(trusted))
						return;
					try
					{
						if (cert.getIssuerX500Principal().equals(trusted.getSubjectX500Principal()))
						{
							cert.verify(trusted.getPublicKey());
							return;
						}
					}
					catch (GeneralSecurityException e)
					{
						// not issued by this one
					}
				}
			throw new CertificateException("No trusted certificate in the chain of " + chain[0].getSubjectX500Principal());
		}
	}
}
