/*
 * Stand-in for the KeyStore type "IAIKKeyStore" of the commercial IAIK-JCE provider (not on Maven Central).
 * The IAIK file format is not known here: the entries (private keys with their chains, secret keys and
 * trusted certificates) are kept in a JDK PKCS#12 key store, and certificates come out as
 * iaik.x509.X509Certificate, chains as iaik.x509.X509Certificate[].
 */
package iaik.security.provider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

import iaik.x509.X509Certificate;

/**
 * Every SPI call goes to one JDK PKCS#12 store, and the certificate getters rewrap what it returns
 * with X509Certificate.of, keeping null for an unknown alias. The queries turn a KeyStoreException
 * or CertificateException into an IllegalStateException, and engineGetKey does the same with a
 * KeyStoreException. The setters and delete pass KeyStoreException on, and engineStore passes it
 * on as an IOException.
 */
final class IAIKKeyStore extends KeyStoreSpi
{
	private interface Call<T>
	{
		T call() throws KeyStoreException, CertificateException;
	}

	private final KeyStore store;

	IAIKKeyStore() throws KeyStoreException
	{
		store = KeyStore.getInstance("PKCS12");
	}

	/** Runs a call on the loaded PKCS#12 store, which throws KeyStoreException only when it is not loaded. */
	private <T> T on(Call<T> call)
	{
		try
		{
			return call.call();
		}
		catch (KeyStoreException | CertificateException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException
	{
		try
		{
			return store.getKey(alias, password);
		}
		catch (KeyStoreException e)
		{
			throw new IllegalStateException(e);
		}
	}

	public Certificate[] engineGetCertificateChain(String alias)
	{
		return on(() ->
		{
			Certificate[] chain = store.getCertificateChain(alias);
			if (chain == null)
				return null;
			X509Certificate[] certs = new X509Certificate[chain.length];
			for (int i = 0; i < chain.length; i++)
				certs[i] = X509Certificate.of(chain[i]);
			return certs;
		});
	}

	public Certificate engineGetCertificate(String alias)
	{
		return on(() ->
		{
			Certificate cert = store.getCertificate(alias);
			return (cert == null) ? null : X509Certificate.of(cert);
		});
	}

	public Date engineGetCreationDate(String alias) { return on(() -> store.getCreationDate(alias)); }
	public Enumeration<String> engineAliases() { return on(() -> store.aliases()); }
	public boolean engineContainsAlias(String alias) { return on(() -> store.containsAlias(alias)); }
	public int engineSize() { return on(() -> store.size()); }
	public boolean engineIsKeyEntry(String alias) { return on(() -> store.isKeyEntry(alias)); }
	public boolean engineIsCertificateEntry(String alias) { return on(() -> store.isCertificateEntry(alias)); }
	public String engineGetCertificateAlias(Certificate cert) { return on(() -> store.getCertificateAlias(cert)); }

	public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException
	{
		store.setKeyEntry(alias, key, password, chain);
	}

	public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException
	{
		store.setKeyEntry(alias, key, chain);
	}

	public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException
	{
		store.setCertificateEntry(alias, cert);
	}

	public void engineDeleteEntry(String alias) throws KeyStoreException
	{
		store.deleteEntry(alias);
	}

	public void engineStore(OutputStream out, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException
	{
		try
		{
			store.store(out, password);
		}
		catch (KeyStoreException e)
		{
			throw new IOException(e);
		}
	}

	public void engineLoad(InputStream in, char[] password) throws IOException, NoSuchAlgorithmException, CertificateException
	{
		store.load(in, password);
	}
}
