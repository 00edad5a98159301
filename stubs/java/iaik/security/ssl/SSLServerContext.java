/*
 * Stand-in for iaik.security.ssl.SSLServerContext of the commercial IAIK iSaSiLk library (not on Maven
 * Central): the settings of the server side of SSL connections (see SSLContext). A server without
 * credentials serves anonymous sessions: the JDK offers no anonymous cipher suite, so such a server gets
 * a throw-away self-signed RSA certificate instead, which its clients do not check.
 */
package iaik.security.ssl;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.SSLEngine;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;

public class SSLServerContext extends SSLContext
{
	private boolean request_client_certificate = false;

	public SSLServerContext(SecureRandom random)
	{
		super(random);
	}

	public void setRequestClientCertificate(boolean request)
	{
		request_client_certificate = request;
	}

	public void addServerCredentials(X509Certificate[] chain, PrivateKey key)
	{
		addCredentials(chain, key);
	}

	void prepare() throws GeneralSecurityException
	{
		if (!credentials.isEmpty())
			return;
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair key_pair = generator.generateKeyPair();
		Name name = new Name();
		name.addRDN(ObjectID.commonName, "anonymous");
		iaik.x509.X509Certificate cert = new iaik.x509.X509Certificate();
		cert.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
		cert.setSubjectDN(name);
		cert.setIssuerDN(name);
		cert.setPublicKey(key_pair.getPublic());
		cert.setValidNotBefore(new Date(System.currentTimeMillis() - 86400000L));
		cert.setValidNotAfter(new Date(System.currentTimeMillis() + 365 * 86400000L));
		cert.sign(AlgorithmID.sha256WithRSAEncryption, key_pair.getPrivate());
		addCredentials(new X509Certificate[] { cert }, key_pair.getPrivate());
	}

	/** A client certificate is asked for; it may be left out only if null is trusted. */
	void configure(SSLEngine engine)
	{
		if (request_client_certificate && null_trusted)
			engine.setWantClientAuth(true);
		else if (request_client_certificate)
			engine.setNeedClientAuth(true);
	}
}
