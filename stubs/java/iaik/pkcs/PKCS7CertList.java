/*
 * Stand-in for iaik.pkcs.PKCS7CertList of the commercial IAIK-JCE library (not on Maven Central): the
 * certificates of a PKCS#7 (CMS) SignedData, read with BouncyCastle.
 */
package iaik.pkcs;

import java.io.IOException;
import java.security.cert.CertificateException;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSSignedData;

import iaik.utils.ASN1InputStream;
import iaik.x509.X509Certificate;

/**
 * Reads a whole CMS SignedData from the stream with BouncyCastle and keeps its certificates,
 * converted to X509Certificate, for getCertificateList.
 */
public class PKCS7CertList
{
	private final X509Certificate[] certs;

	public PKCS7CertList(ASN1InputStream in) throws PKCSParsingException, IOException
	{
		try
		{
			Object[] holders = new CMSSignedData(in.readAllBytes()).getCertificates().getMatches(null).toArray();
			certs = new X509Certificate[holders.length];
			for (int i = 0; i < holders.length; i++)
				certs[i] = X509Certificate.of(new JcaX509CertificateConverter().getCertificate((X509CertificateHolder) holders[i]));
		}
		catch (CMSException | CertificateException | RuntimeException e)
		{
			throw new PKCSParsingException("Not a PKCS#7 certificate list: " + e.getMessage());
		}
	}

	public X509Certificate[] getCertificateList()
	{
		return certs;
	}
}
