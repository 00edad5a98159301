/*
 * Stand-in for iaik.pkcs.pkcs10.CertificateRequest of the commercial IAIK-JCE library (not on Maven
 * Central): a PKCS#10 certificate signing request, built and signed with BouncyCastle.
 */
package iaik.pkcs.pkcs10;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequestBuilder;

import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;

/**
 * Holds a public key and a subject; sign builds and signs a PKCS#10 request with BouncyCastle, and
 * toByteArray hands out a copy of its DER encoding.
 */
public class CertificateRequest
{
	private final PublicKey public_key;
	private final Name subject;
	private byte[] encoded;

	public CertificateRequest(PublicKey public_key, Name subject)
	{
		this.public_key = public_key;
		this.subject = subject;
	}

	public void sign(AlgorithmID algorithm, PrivateKey key) throws InvalidKeyException, NoSuchAlgorithmException
	{
		try
		{
			encoded = new JcaPKCS10CertificationRequestBuilder(subject.toX500Name(), public_key)
				.build(new JcaContentSignerBuilder(algorithm.getJcaName()).build(key)).getEncoded();
		}
		catch (OperatorCreationException e)
		{
			if (e.getCause() instanceof NoSuchAlgorithmException)
				throw (NoSuchAlgorithmException) e.getCause();
			throw new InvalidKeyException(e);
		}
		catch (IOException e)
		{
			throw new InvalidKeyException(e);
		}
	}

	/** The DER encoding of the signed request. */
	public byte[] toByteArray()
	{
		if (encoded == null)
			throw new IllegalStateException("The request is not signed yet");
		return encoded.clone();
	}
}
