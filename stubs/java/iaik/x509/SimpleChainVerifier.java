/*
 * Stand-in for iaik.x509.SimpleChainVerifier of the commercial IAIK-JCE library (not on Maven Central):
 * checks that a certificate chain is unbroken up to a self-signed root.
 */
package iaik.x509;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

public class SimpleChainVerifier extends ChainVerifier
{
	/**
	 * Checks that each certificate is issued by the next and the last by itself.
	 * @param reversed true if the chain runs from the root to the leaf.
	 * @throws CertificateException naming the first certificate that is not.
	 */
	public void verifyChain(X509Certificate[] chain, boolean reversed) throws CertificateException
	{
		for (int i = 0; i < chain.length; i++)
		{
			X509Certificate cert = chain[reversed ? chain.length - 1 - i : i];
			X509Certificate issuer = chain[reversed ? Math.max(chain.length - 2 - i, 0) : Math.min(i + 1, chain.length - 1)];
			if (!issuedBy(cert, issuer))
				throw new CertificateException("Certificate " + cert.getSubjectX500Principal() + " is not issued by "
					+ issuer.getSubjectX500Principal());
		}
	}
}
