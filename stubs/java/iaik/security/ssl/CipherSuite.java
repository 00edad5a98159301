/*
 * Stand-in for iaik.security.ssl.CipherSuite of the commercial IAIK iSaSiLk library (not on Maven
 * Central): an SSL/TLS cipher suite by its standard name. Which of them a connection may use is decided by
 * the JSSE SSLEngine (see SSLContext.updateCipherSuites); the names are matched with or without the old
 * "SSL_" prefix.
 */
package iaik.security.ssl;

/**
 * Each suite object holds only its name. CipherSuiteList keeps these names, and
 * SSLContext.updateCipherSuites matches them against the suites the JSSE supports, so a constant
 * naming a suite the JDK lacks is dropped there without error. Objects are never compared:
 * CS_ALL_PSK builds new objects instead of reusing the constants, and CipherSuiteList.remove works
 * because it removes by name. The constructor is package-private, so code outside the package can
 * use only these constants.
 */
public class CipherSuite
{
	public static final CipherSuite SSL_DHE_DSS_EXPORT1024_WITH_DES_CBC_SHA = new CipherSuite("SSL_DHE_DSS_EXPORT1024_WITH_DES_CBC_SHA");
	public static final CipherSuite SSL_DHE_DSS_EXPORT1024_WITH_RC4_56_SHA = new CipherSuite("SSL_DHE_DSS_EXPORT1024_WITH_RC4_56_SHA");
	public static final CipherSuite SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA = new CipherSuite("SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA");
	public static final CipherSuite SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA = new CipherSuite("SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA");
	public static final CipherSuite SSL_DHE_DSS_WITH_AES_128_CBC_SHA = new CipherSuite("SSL_DHE_DSS_WITH_AES_128_CBC_SHA");
	public static final CipherSuite SSL_DHE_DSS_WITH_AES_256_CBC_SHA = new CipherSuite("SSL_DHE_DSS_WITH_AES_256_CBC_SHA");
	public static final CipherSuite SSL_DHE_DSS_WITH_DES_CBC_SHA = new CipherSuite("SSL_DHE_DSS_WITH_DES_CBC_SHA");
	public static final CipherSuite SSL_DHE_DSS_WITH_RC4_128_SHA = new CipherSuite("SSL_DHE_DSS_WITH_RC4_128_SHA");
	public static final CipherSuite SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA = new CipherSuite("SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA");
	public static final CipherSuite SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA = new CipherSuite("SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA");
	public static final CipherSuite SSL_DHE_RSA_WITH_AES_128_CBC_SHA = new CipherSuite("SSL_DHE_RSA_WITH_AES_128_CBC_SHA");
	public static final CipherSuite SSL_DHE_RSA_WITH_AES_256_CBC_SHA = new CipherSuite("SSL_DHE_RSA_WITH_AES_256_CBC_SHA");
	public static final CipherSuite SSL_DHE_RSA_WITH_DES_CBC_SHA = new CipherSuite("SSL_DHE_RSA_WITH_DES_CBC_SHA");
	public static final CipherSuite SSL_DH_DSS_EXPORT_WITH_DES40_CBC_SHA = new CipherSuite("SSL_DH_DSS_EXPORT_WITH_DES40_CBC_SHA");
	public static final CipherSuite SSL_DH_DSS_WITH_3DES_EDE_CBC_SHA = new CipherSuite("SSL_DH_DSS_WITH_3DES_EDE_CBC_SHA");
	public static final CipherSuite SSL_DH_DSS_WITH_AES_128_CBC_SHA = new CipherSuite("SSL_DH_DSS_WITH_AES_128_CBC_SHA");
	public static final CipherSuite SSL_DH_DSS_WITH_AES_256_CBC_SHA = new CipherSuite("SSL_DH_DSS_WITH_AES_256_CBC_SHA");
	public static final CipherSuite SSL_DH_DSS_WITH_DES_CBC_SHA = new CipherSuite("SSL_DH_DSS_WITH_DES_CBC_SHA");
	public static final CipherSuite SSL_DH_RSA_EXPORT_WITH_DES40_CBC_SHA = new CipherSuite("SSL_DH_RSA_EXPORT_WITH_DES40_CBC_SHA");
	public static final CipherSuite SSL_DH_RSA_WITH_3DES_EDE_CBC_SHA = new CipherSuite("SSL_DH_RSA_WITH_3DES_EDE_CBC_SHA");
	public static final CipherSuite SSL_DH_RSA_WITH_AES_128_CBC_SHA = new CipherSuite("SSL_DH_RSA_WITH_AES_128_CBC_SHA");
	public static final CipherSuite SSL_DH_RSA_WITH_AES_256_CBC_SHA = new CipherSuite("SSL_DH_RSA_WITH_AES_256_CBC_SHA");
	public static final CipherSuite SSL_DH_RSA_WITH_DES_CBC_SHA = new CipherSuite("SSL_DH_RSA_WITH_DES_CBC_SHA");
	public static final CipherSuite SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA = new CipherSuite("SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA");
	public static final CipherSuite SSL_DH_anon_EXPORT_WITH_RC4_40_MD5 = new CipherSuite("SSL_DH_anon_EXPORT_WITH_RC4_40_MD5");
	public static final CipherSuite SSL_DH_anon_WITH_3DES_EDE_CBC_SHA = new CipherSuite("SSL_DH_anon_WITH_3DES_EDE_CBC_SHA");
	public static final CipherSuite SSL_DH_anon_WITH_AES_128_CBC_SHA = new CipherSuite("SSL_DH_anon_WITH_AES_128_CBC_SHA");
	public static final CipherSuite SSL_DH_anon_WITH_AES_256_CBC_SHA = new CipherSuite("SSL_DH_anon_WITH_AES_256_CBC_SHA");
	public static final CipherSuite SSL_DH_anon_WITH_DES_CBC_SHA = new CipherSuite("SSL_DH_anon_WITH_DES_CBC_SHA");
	public static final CipherSuite SSL_DH_anon_WITH_RC4_128_MD5 = new CipherSuite("SSL_DH_anon_WITH_RC4_128_MD5");
	public static final CipherSuite SSL_RSA_EXPORT1024_WITH_DES_CBC_SHA = new CipherSuite("SSL_RSA_EXPORT1024_WITH_DES_CBC_SHA");
	public static final CipherSuite SSL_RSA_EXPORT1024_WITH_RC4_56_SHA = new CipherSuite("SSL_RSA_EXPORT1024_WITH_RC4_56_SHA");
	public static final CipherSuite SSL_RSA_EXPORT_WITH_DES40_CBC_SHA = new CipherSuite("SSL_RSA_EXPORT_WITH_DES40_CBC_SHA");
	public static final CipherSuite SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5 = new CipherSuite("SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5");
	public static final CipherSuite SSL_RSA_EXPORT_WITH_RC4_40_MD5 = new CipherSuite("SSL_RSA_EXPORT_WITH_RC4_40_MD5");
	public static final CipherSuite SSL_RSA_WITH_3DES_EDE_CBC_SHA = new CipherSuite("SSL_RSA_WITH_3DES_EDE_CBC_SHA");
	public static final CipherSuite SSL_RSA_WITH_AES_128_CBC_SHA = new CipherSuite("SSL_RSA_WITH_AES_128_CBC_SHA");
	public static final CipherSuite SSL_RSA_WITH_AES_256_CBC_SHA = new CipherSuite("SSL_RSA_WITH_AES_256_CBC_SHA");
	public static final CipherSuite SSL_RSA_WITH_DES_CBC_SHA = new CipherSuite("SSL_RSA_WITH_DES_CBC_SHA");
	public static final CipherSuite SSL_RSA_WITH_IDEA_CBC_SHA = new CipherSuite("SSL_RSA_WITH_IDEA_CBC_SHA");
	public static final CipherSuite SSL_RSA_WITH_NULL_MD5 = new CipherSuite("SSL_RSA_WITH_NULL_MD5");
	public static final CipherSuite SSL_RSA_WITH_NULL_SHA = new CipherSuite("SSL_RSA_WITH_NULL_SHA");
	public static final CipherSuite SSL_RSA_WITH_RC4_128_MD5 = new CipherSuite("SSL_RSA_WITH_RC4_128_MD5");
	public static final CipherSuite SSL_RSA_WITH_RC4_128_SHA = new CipherSuite("SSL_RSA_WITH_RC4_128_SHA");
	public static final CipherSuite TLS_DHE_PSK_WITH_NULL_SHA = new CipherSuite("TLS_DHE_PSK_WITH_NULL_SHA");
	public static final CipherSuite TLS_PSK_WITH_NULL_SHA = new CipherSuite("TLS_PSK_WITH_NULL_SHA");
	public static final CipherSuite TLS_RSA_PSK_WITH_NULL_SHA = new CipherSuite("TLS_RSA_PSK_WITH_NULL_SHA");

	/** The pre-shared key suites (RFC 4279). */
	public static final CipherSuite[] CS_ALL_PSK =
	{
		new CipherSuite("TLS_PSK_WITH_RC4_128_SHA"),
		new CipherSuite("TLS_PSK_WITH_3DES_EDE_CBC_SHA"),
		new CipherSuite("TLS_PSK_WITH_AES_128_CBC_SHA"),
		new CipherSuite("TLS_PSK_WITH_AES_256_CBC_SHA"),
		new CipherSuite("TLS_DHE_PSK_WITH_RC4_128_SHA"),
		new CipherSuite("TLS_DHE_PSK_WITH_3DES_EDE_CBC_SHA"),
		new CipherSuite("TLS_DHE_PSK_WITH_AES_128_CBC_SHA"),
		new CipherSuite("TLS_DHE_PSK_WITH_AES_256_CBC_SHA"),
		new CipherSuite("TLS_RSA_PSK_WITH_RC4_128_SHA"),
		new CipherSuite("TLS_RSA_PSK_WITH_3DES_EDE_CBC_SHA"),
		new CipherSuite("TLS_RSA_PSK_WITH_AES_128_CBC_SHA"),
		new CipherSuite("TLS_RSA_PSK_WITH_AES_256_CBC_SHA")
	};

	final String name;

	CipherSuite(String name)
	{
		this.name = name;
	}
}
