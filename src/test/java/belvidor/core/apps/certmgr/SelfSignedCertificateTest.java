/*
 * Tests of CertificateTools run in process, with no services or database. Key pairs are made in
 * memory and self-signed; only the CSR test keeps anything, storing a key and certificate in a
 * keystore under a per-test temporary directory before the CSR is made from it by alias.
 */
package belvidor.core.apps.certmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.security.KeyPair;
import java.util.Base64;

import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import iaik.security.ssl.KeyAndCert;
import iaik.x509.X509Certificate;

class SelfSignedCertificateTest
{
	@Test
	void selfSignedCertificateVerifiesWithItsOwnKey() throws Exception
	{
		KeyPair key_pair = CertificateTools.generateKeyPair("RSA", 2048);
		X509Certificate cert = CertificateTools.createSelfSignedCertificate(key_pair);
		// verify throws if the signature does not check out against the public key, which fails
		// the test.
		cert.verify(key_pair.getPublic());
		assertEquals(cert.getIssuerDN(), cert.getSubjectDN());
	}

	@Test
	void selfSignedCertificateOfADsaKeyVerifiesWithItsOwnKey() throws Exception
	{
		KeyPair key_pair = CertificateTools.generateKeyPair("DSA", 2048);
		X509Certificate cert = CertificateTools.createSelfSignedCertificate(key_pair);
		cert.verify(key_pair.getPublic());
	}

	@Test
	void csrOfAStoredKeyCarriesTheGivenSubjectAndVerifies(@TempDir Path dir) throws Exception
	{
		// The keystore is created under the temporary directory, so each run starts with an empty
		// store.
		CertificateTools.init(dir.resolve("test.ks").toString());
		KeyPair key_pair = CertificateTools.generateKeyPair("RSA", 2048);
		assertTrue(CertificateTools.storeKeyAndCert("node", new KeyAndCert(
			new X509Certificate[] { CertificateTools.createSelfSignedCertificate(key_pair) }, key_pair.getPrivate())));
		String pem = new String(CertificateTools.createCSR("node", new String[] { "CN=switch", "C=ZA", "OU=ops" }));
		PKCS10CertificationRequest csr = new PKCS10CertificationRequest(
			Base64.getMimeDecoder().decode(pem.replaceAll("-----[A-Z ]+-----", "")));
		// The subject is expected in the order the parts were given, not reordered.
		assertEquals("CN=switch,C=ZA,OU=ops", csr.getSubject().toString());
		assertTrue(csr.isSignatureValid(new JcaContentVerifierProviderBuilder().build(key_pair.getPublic())));
	}
}
