/*
 * Stand-in for iaik.x509.ChainVerifier of the commercial IAIK-JCE library (not on Maven Central): orders a
 * set of certificates into a chain from a leaf up to a self-signed root.
 */
package iaik.x509;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class ChainVerifier
{
	/**
	 * The chain from leaf to a self-signed root, each certificate followed by its issuer taken from certs.
	 * @throws CertificateException if some issuer is not among certs.
	 */
	public static X509Certificate[] orderCertificateChain(X509Certificate leaf, X509Certificate[] certs)
		throws CertificateException
	{
		List<X509Certificate> chain = new ArrayList<>();
		X509Certificate current = leaf;
		chain.add(current);
		while (!issuedBy(current, current))
		{
			X509Certificate issuer = null;
			for (int i = 0; i < certs.length && issuer == null; i++)
				if (certs[i] != null && !chain.contains(certs[i]) && issuedBy(current, certs[i]))
					issuer = certs[i];
			if (issuer == null)
				throw new CertificateException("No issuer found for " + current.getSubjectX500Principal());
			chain.add(current = issuer);
		}
		return chain.toArray(new X509Certificate[0]);
	}

	/** Whether issuer's subject is cert's issuer and issuer's key verifies cert's signature. */
	static boolean issuedBy(X509Certificate cert, X509Certificate issuer)
	{
		if (!cert.getIssuerX500Principal().equals(issuer.getSubjectX500Principal()))
			return false;
		try
		{
			cert.verify(issuer.getPublicKey());
			return true;
		}
		catch (GeneralSecurityException e)
		{
			return false;
		}
	}
}
