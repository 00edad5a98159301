/*
 * Stand-in for iaik.x509.X509Certificate of the commercial IAIK-JCE library (not on Maven Central): an
 * X.509 certificate that can be built field by field and signed (with BouncyCastle), or read from its
 * encoding. Once signed or read, every java.security.cert.X509Certificate method answers from the JDK's
 * parse of the encoding.
 */
package iaik.x509;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.util.Date;
import java.util.Set;

import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;
import iaik.x509.extensions.BasicConstraints;

/**
 * Holds a certificate in two stages: the setters only store the serial number, names, key and
 * validity dates, and sign() passes them to BouncyCastle's builder and parses the signed encoding
 * through the private constructor into the JDK certificate kept in cert, which the getters and
 * both verify methods read through cert(). So sign() needs the issuer, subject and other fields
 * set first, and a getter called on a new instance before sign() throws IllegalStateException.
 * of() returns an instance of this class as it is and otherwise parses the given certificate's
 * encoding again.
 */
public class X509Certificate extends java.security.cert.X509Certificate
{
	private BigInteger serial_number;
	private Name subject;
	private Name issuer;
	private PublicKey public_key;
	private Date not_before;
	private Date not_after;
	private java.security.cert.X509Certificate cert;

	public X509Certificate()
	{
	}

	private X509Certificate(byte[] encoded) throws CertificateException
	{
		cert = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
			.generateCertificate(new ByteArrayInputStream(encoded));
	}

	/** The given certificate as an iaik.x509.X509Certificate (itself if it is one). */
	public static X509Certificate of(Certificate cert) throws CertificateException
	{
		return (cert instanceof X509Certificate) ? (X509Certificate) cert : new X509Certificate(cert.getEncoded());
	}

	public void setSerialNumber(BigInteger serial_number) { this.serial_number = serial_number; }
	public void setSubjectDN(Name subject) { this.subject = subject; }
	public void setIssuerDN(Name issuer) { this.issuer = issuer; }
	public void setPublicKey(PublicKey public_key) { this.public_key = public_key; }
	public void setValidNotBefore(Date not_before) { this.not_before = not_before; }
	public void setValidNotAfter(Date not_after) { this.not_after = not_after; }

	/** Signs the fields set so far with the issuer's key, which makes the certificate. */
	public void sign(AlgorithmID algorithm, PrivateKey issuer_key)
		throws InvalidKeyException, NoSuchAlgorithmException, CertificateException
	{
		try
		{
			cert = new X509Certificate(new JcaX509v3CertificateBuilder(issuer.toX500Name(), serial_number,
				not_before, not_after, subject.toX500Name(), public_key)
				.build(new JcaContentSignerBuilder(algorithm.getJcaName()).build(issuer_key)).getEncoded()).cert;
		}
		catch (OperatorCreationException e)
		{
			throw new InvalidKeyException(e);
		}
		catch (IOException e)
		{
			throw new CertificateException(e);
		}
	}

	/**
	 * The extension of the given type, or null if the certificate has none. Only BasicConstraints is known
	 * here; for any other type present X509ExtensionInitException is thrown.
	 */
	public Object getExtension(ObjectID oid) throws X509ExtensionInitException
	{
		if (cert().getExtensionValue(oid.getID()) == null)
			return null;
		if (!oid.getID().equals(BasicConstraints.oid.getID()))
			throw new X509ExtensionInitException("No extension class for " + oid.getID());
		return new BasicConstraints(cert.getBasicConstraints() >= 0);
	}

	private java.security.cert.X509Certificate cert()
	{
		if (cert == null)
			throw new IllegalStateException("The certificate is not signed yet");
		return cert;
	}

	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException { cert().checkValidity(); }
	public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException { cert().checkValidity(date); }
	public int getVersion() { return cert().getVersion(); }
	public BigInteger getSerialNumber() { return cert().getSerialNumber(); }
	public Principal getIssuerDN() { return cert().getIssuerDN(); }
	public Principal getSubjectDN() { return cert().getSubjectDN(); }
	public Date getNotBefore() { return cert().getNotBefore(); }
	public Date getNotAfter() { return cert().getNotAfter(); }
	public byte[] getTBSCertificate() throws CertificateEncodingException { return cert().getTBSCertificate(); }
	public byte[] getSignature() { return cert().getSignature(); }
	public String getSigAlgName() { return cert().getSigAlgName(); }
	public String getSigAlgOID() { return cert().getSigAlgOID(); }
	public byte[] getSigAlgParams() { return cert().getSigAlgParams(); }
	public boolean[] getIssuerUniqueID() { return cert().getIssuerUniqueID(); }
	public boolean[] getSubjectUniqueID() { return cert().getSubjectUniqueID(); }
	public boolean[] getKeyUsage() { return cert().getKeyUsage(); }
	public int getBasicConstraints() { return cert().getBasicConstraints(); }
	public byte[] getEncoded() throws CertificateEncodingException { return cert().getEncoded(); }
	public PublicKey getPublicKey() { return cert().getPublicKey(); }
	public String toString() { return cert().toString(); }
	public boolean hasUnsupportedCriticalExtension() { return cert().hasUnsupportedCriticalExtension(); }
	public Set<String> getCriticalExtensionOIDs() { return cert().getCriticalExtensionOIDs(); }
	public Set<String> getNonCriticalExtensionOIDs() { return cert().getNonCriticalExtensionOIDs(); }
	public byte[] getExtensionValue(String oid) { return cert().getExtensionValue(oid); }

	public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException, InvalidKeyException,
		NoSuchProviderException, SignatureException
	{
		cert().verify(key);
	}

	public void verify(PublicKey key, String provider) throws CertificateException, NoSuchAlgorithmException,
		InvalidKeyException, NoSuchProviderException, SignatureException
	{
		cert().verify(key, provider);
	}
}
