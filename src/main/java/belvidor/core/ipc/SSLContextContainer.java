package belvidor.core.ipc;

import iaik.security.random.SHA1Random;
import iaik.security.random.SecRandom;
import iaik.security.ssl.CipherSuite;
import iaik.security.ssl.CipherSuiteList;
import iaik.security.ssl.SSLClientContext;
import iaik.security.ssl.SSLContext;
import iaik.security.ssl.SSLServerContext;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Hashtable;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.events.SslInvalidMinimumAllowedProtocol;
import belvidor.core.util.EnumType;

/*
 * Wrapper for iaik.security.ssl.SSLContext.
 */
class SSLContextContainer
{
    // Threads requesting the context before it is ready wait for 30 seconds maximum
    private static final int SSL_CONTEXT_TIMEOUT = 30000;
    
    // Each container only represents one client or server context.
    private boolean is_client_context = false;
    private boolean request_client_cert = false;
    private boolean allow_null_cert = false;
    private boolean is_context_ready = false;
    private SSLContext ssl_context = null;
    private Hashtable messages = new Hashtable();
    private boolean is_anon_session = false; // ignore the other vars because we have an anon session
    private boolean is_timed_out = false;
    

    private static SHA1Random prng = null;
    private static CipherSuite cipher_suite = null; // null indicates no requirement
    static 
    {
        // Initiate the secure random generator
        prng = (SHA1Random) SecRandom.getDefault();
        ((SecRandom) prng).setSeed();
        
        // Take the name of a single suite
        String temp_cipher_suite = System.getProperty("belvidor.ipc.ssl.cipher_suite", null);
        
        if (temp_cipher_suite != null)
        {
            Hashtable cas = new Hashtable();
            // Add all ciphers by name
            cas.put("SSL_DHE_DSS_EXPORT1024_WITH_DES_CBC_SHA", CipherSuite.SSL_DHE_DSS_EXPORT1024_WITH_DES_CBC_SHA);
            cas.put("SSL_DHE_DSS_EXPORT1024_WITH_RC4_56_SHA", CipherSuite.SSL_DHE_DSS_EXPORT1024_WITH_RC4_56_SHA);
            cas.put("SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA", CipherSuite.SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA);
            cas.put("SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA", CipherSuite.SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA);
            cas.put("SSL_DHE_DSS_WITH_AES_128_CBC_SHA", CipherSuite.SSL_DHE_DSS_WITH_AES_128_CBC_SHA);
            cas.put("SSL_DHE_DSS_WITH_AES_256_CBC_SHA", CipherSuite.SSL_DHE_DSS_WITH_AES_256_CBC_SHA);
            cas.put("SSL_DHE_DSS_WITH_DES_CBC_SHA", CipherSuite.SSL_DHE_DSS_WITH_DES_CBC_SHA);
            cas.put("SSL_DHE_DSS_WITH_RC4_128_SHA", CipherSuite.SSL_DHE_DSS_WITH_RC4_128_SHA);
            cas.put("SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA", CipherSuite.SSL_DHE_RSA_EXPORT_WITH_DES40_CBC_SHA);
            cas.put("SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA", CipherSuite.SSL_DHE_RSA_WITH_3DES_EDE_CBC_SHA);
            cas.put("SSL_DHE_RSA_WITH_AES_128_CBC_SHA", CipherSuite.SSL_DHE_RSA_WITH_AES_128_CBC_SHA);
            cas.put("SSL_DHE_RSA_WITH_AES_256_CBC_SHA", CipherSuite.SSL_DHE_RSA_WITH_AES_256_CBC_SHA);
            cas.put("SSL_DHE_RSA_WITH_DES_CBC_SHA", CipherSuite.SSL_DHE_RSA_WITH_DES_CBC_SHA);
            cas.put("SSL_DH_DSS_EXPORT_WITH_DES40_CBC_SHA", CipherSuite.SSL_DH_DSS_EXPORT_WITH_DES40_CBC_SHA);
            cas.put("SSL_DH_DSS_WITH_3DES_EDE_CBC_SHA", CipherSuite.SSL_DH_DSS_WITH_3DES_EDE_CBC_SHA);
            cas.put("SSL_DH_DSS_WITH_AES_128_CBC_SHA", CipherSuite.SSL_DH_DSS_WITH_AES_128_CBC_SHA);
            cas.put("SSL_DH_DSS_WITH_AES_256_CBC_SHA", CipherSuite.SSL_DH_DSS_WITH_AES_256_CBC_SHA);
            cas.put("SSL_DH_DSS_WITH_DES_CBC_SHA", CipherSuite.SSL_DH_DSS_WITH_DES_CBC_SHA);
            cas.put("SSL_DH_RSA_EXPORT_WITH_DES40_CBC_SHA", CipherSuite.SSL_DH_RSA_EXPORT_WITH_DES40_CBC_SHA);
            cas.put("SSL_DH_RSA_WITH_3DES_EDE_CBC_SHA", CipherSuite.SSL_DH_RSA_WITH_3DES_EDE_CBC_SHA);
            cas.put("SSL_DH_RSA_WITH_AES_128_CBC_SHA", CipherSuite.SSL_DH_RSA_WITH_AES_128_CBC_SHA);
            cas.put("SSL_DH_RSA_WITH_AES_256_CBC_SHA", CipherSuite.SSL_DH_RSA_WITH_AES_256_CBC_SHA);
            cas.put("SSL_DH_RSA_WITH_DES_CBC_SHA", CipherSuite.SSL_DH_RSA_WITH_DES_CBC_SHA);
            cas.put("SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA", CipherSuite.SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA);
            cas.put("SSL_DH_anon_EXPORT_WITH_RC4_40_MD5", CipherSuite.SSL_DH_anon_EXPORT_WITH_RC4_40_MD5);
            cas.put("SSL_DH_anon_WITH_3DES_EDE_CBC_SHA", CipherSuite.SSL_DH_anon_WITH_3DES_EDE_CBC_SHA);
            cas.put("SSL_DH_anon_WITH_AES_128_CBC_SHA", CipherSuite.SSL_DH_anon_WITH_AES_128_CBC_SHA);
            cas.put("SSL_DH_anon_WITH_AES_256_CBC_SHA", CipherSuite.SSL_DH_anon_WITH_AES_256_CBC_SHA);
            cas.put("SSL_DH_anon_WITH_DES_CBC_SHA", CipherSuite.SSL_DH_anon_WITH_DES_CBC_SHA);
            cas.put("SSL_DH_anon_WITH_RC4_128_MD5", CipherSuite.SSL_DH_anon_WITH_RC4_128_MD5);
            cas.put("SSL_RSA_EXPORT1024_WITH_DES_CBC_SHA", CipherSuite.SSL_RSA_EXPORT1024_WITH_DES_CBC_SHA);
            cas.put("SSL_RSA_EXPORT1024_WITH_RC4_56_SHA", CipherSuite.SSL_RSA_EXPORT1024_WITH_RC4_56_SHA);
            cas.put("SSL_RSA_EXPORT_WITH_DES40_CBC_SHA", CipherSuite.SSL_RSA_EXPORT_WITH_DES40_CBC_SHA);
            cas.put("SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5", CipherSuite.SSL_RSA_EXPORT_WITH_RC2_CBC_40_MD5);
            cas.put("SSL_RSA_EXPORT_WITH_RC4_40_MD5", CipherSuite.SSL_RSA_EXPORT_WITH_RC4_40_MD5);
            cas.put("SSL_RSA_WITH_3DES_EDE_CBC_SHA", CipherSuite.SSL_RSA_WITH_3DES_EDE_CBC_SHA);
            cas.put("SSL_RSA_WITH_AES_128_CBC_SHA", CipherSuite.SSL_RSA_WITH_AES_128_CBC_SHA);
            cas.put("SSL_RSA_WITH_AES_256_CBC_SHA", CipherSuite.SSL_RSA_WITH_AES_256_CBC_SHA);
            cas.put("SSL_RSA_WITH_DES_CBC_SHA", CipherSuite.SSL_RSA_WITH_DES_CBC_SHA);
            cas.put("SSL_RSA_WITH_IDEA_CBC_SHA", CipherSuite.SSL_RSA_WITH_IDEA_CBC_SHA);
            cas.put("SSL_RSA_WITH_NULL_MD5", CipherSuite.SSL_RSA_WITH_NULL_MD5);
            cas.put("SSL_RSA_WITH_NULL_SHA", CipherSuite.SSL_RSA_WITH_NULL_SHA);
            cas.put("SSL_RSA_WITH_RC4_128_MD5", CipherSuite.SSL_RSA_WITH_RC4_128_MD5);
            cas.put("SSL_RSA_WITH_RC4_128_SHA", CipherSuite.SSL_RSA_WITH_RC4_128_SHA);

            // Is it a valid suite or null
            cipher_suite = (CipherSuite)cas.get(temp_cipher_suite);
        }
    }
    
    /**
     * Register the fact that we expect a certificate (either a trusted, or a private key).
     * @param alias String.
     */
    void registerRequest (String alias)
    {
        messages.put(alias, alias);
    }
    
    /**
     * Create a new SSL context that can be requested for allowed protocol version.
     * @param is_client_context boolean.
     * @param request_client_cert boolean.
     * @param allow_null_cert boolean.
     */
    SSLContextContainer(boolean is_client_context, boolean request_client_cert, boolean allow_null_cert)
    {
    	this.is_client_context = is_client_context;
    	this.request_client_cert = request_client_cert;
        this.allow_null_cert = allow_null_cert;

    	createNewContext();
    }
    
    /**
     * Create an anonymous SSL context that can be requested for allowed protocol version.
     * For anonymous sessions, no data is populated into the SSLContext asynchrnously,
     * so therefore the SSLContext is initialised completely when this call returns.
     * @param is_client_context boolean.
     */
    SSLContextContainer(boolean is_client_context)
    {
        this.is_client_context = is_client_context;
        this.is_anon_session = true;

    	createNewContext();
    	
    	completeContextInit();
    }
    
    /**
     * Adds a certificate to the context.
     * @param alias String.
     * @param cert X509Certificate.
     */
    synchronized void addTrustedCert(String alias, X509Certificate cert)
    {
		ssl_context.addTrustedCertificate(cert);
		completeRequest(alias);
    }

    /**
     * Configures the SSL protocol version allowed.
     */
    void createNewContext()
    {
    	// Set up including protocol support
        if (is_client_context)
        {
        	ssl_context = new SSLClientContext(prng);
        }
        else 
        {
        	ssl_context = new SSLServerContext(prng);
        }
        
        // Restrict the minimum allowed protocol version
        String minimum_enabled_ssl_protocol_str = System.getProperty("belvidor.ipc.ssl.minimum_allowed_protocol_version", "SSLv3");
        SSLProtocol minimum_enabled_ssl_protocol = SSLProtocol.getFromCode(minimum_enabled_ssl_protocol_str);
        int[] allowed_protocol_versions = ssl_context.getAllowedProtocolVersions();
        int minimum_protocol_version = -1;
        int maximum_protocol_version = allowed_protocol_versions[1]; // Leave the max as the default
        if (minimum_enabled_ssl_protocol == SSLProtocol.SSL_3_0)
        {
            // SSLv3 is 768
            minimum_protocol_version = 768;
        }
        else if (minimum_enabled_ssl_protocol == SSLProtocol.TLS_1_0)
        {
            // TLS is 769
            minimum_protocol_version = 769;
        }
        else if (minimum_enabled_ssl_protocol == SSLProtocol.TLS_1_1)
        {
            // TLS 1.1 is 770
            minimum_protocol_version = 770;
        }
    	else // SSLProtocol.UNKNOWN
    	{
    		// Set to a sensible default
            minimum_protocol_version = 768;
            
            // And record an error
            EventRecorder.recordEvent(new SslInvalidMinimumAllowedProtocol(new String[] {minimum_enabled_ssl_protocol_str, SSLProtocol.SSL_3_0.toString()}));
    	}
    	
        ssl_context.setAllowedProtocolVersions(minimum_protocol_version, maximum_protocol_version);
    }

    /**
     * Notify any threads waiting for the context.
     */
    synchronized void releaseThreads()
    {
    	notifyAll();
    }
    
    /**
     * The SSL context is retrieved by calling this method.
     * @return SSLContext.
     * @throws XSSLContextRetrievalTimeout .
     */
    synchronized SSLContext getSSLContext() throws XSSLContextRetrievalTimeout
    {
    	if (!is_context_ready)
    	{
        	try 
        	{
				while (!is_context_ready)
				{
					long now = System.currentTimeMillis();
					wait(SSL_CONTEXT_TIMEOUT);
				
					// If the context isn't ready after the full wait, we have timed out
					if (!is_context_ready && (System.currentTimeMillis() - now >= SSL_CONTEXT_TIMEOUT))
					{
						is_timed_out = true;
						throw new XSSLContextRetrievalTimeout();
					}
				}
			}
        	catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
				throw new XSSLContextRetrievalTimeout();
			}
    	}
    	
    	return ssl_context;
    }

    /**
     * Mark individual request that we are waiting for as completed. When the message table is empty
     * we know we have the final key and certificate, and can release the threads.
     * @param alias String.
     */
    private void completeRequest(String alias)
    {
    	messages.remove(alias);
    	if (messages.size() == 0)
    	{
    		completeContextInit();
    	}	
    }

    /**
     * Returns true if a time out occurred waiting for credentials.
     * @return booleam.
     */
    public boolean isTimedOut()
    {
    	return is_timed_out;
    }
    
    /**
     * Set the cipher list and signal the threads.
     */
    private void completeContextInit()
    {
    	if (!is_client_context && !is_anon_session)
    	{
	        if (request_client_cert)
	        {
	            ((SSLServerContext)ssl_context).setRequestClientCertificate(true);   
	            if (allow_null_cert)
	            {
	                // In order to have SSL client authentication 
	                // completely optional on the server-side, where 
	                // authentication is needed at application-level,
	                // we need to trust the "null" certificate.
	                //
	                // "null" here means that the client can send
	                // an empty certificate chain (i.e. all subjects
	                // and issuers are null, so explicitly trusting the
	                // zero-certificate to be able to move forward should
	                // be safe)
	                ((SSLServerContext)ssl_context).addTrustedCertificate(null);
	            }
	        }
    	}

    	if (cipher_suite == null)
    	{
	        // Build our own cipher suite list
	        CipherSuiteList our_own_ciphersuite_list = new CipherSuiteList(3);
	        // Remove the PSK cipher suites
	        for (int k = 0; k < CipherSuite.CS_ALL_PSK.length; k++)
	        	our_own_ciphersuite_list.remove(CipherSuite.CS_ALL_PSK[k]);
	        
	        // still disabling Null ciphersuites
	        our_own_ciphersuite_list.remove(CipherSuite.TLS_PSK_WITH_NULL_SHA);
	        our_own_ciphersuite_list.remove(CipherSuite.TLS_DHE_PSK_WITH_NULL_SHA);
	        our_own_ciphersuite_list.remove(CipherSuite.TLS_RSA_PSK_WITH_NULL_SHA);
	        ssl_context.setEnabledCipherSuiteList(our_own_ciphersuite_list);
    	}
    	else
    	{
	        ssl_context.setEnabledCipherSuiteList(new CipherSuiteList(cipher_suite));
    	}
    	
        ssl_context.updateCipherSuites();

        // Context initialisation is now complete
    	synchronized(this)
    	{
    		is_context_ready = true;
    		notifyAll();
    	}
    }

    /**
     * Adds a private key to the context.
     * @param alias String.
     * @param kr PrivateKey.
     * @param chain X509Certificate[].
     */
    synchronized void addKeyAndCert(String alias, PrivateKey kr, X509Certificate[] chain)
    {
        if (is_client_context)
        {
        	((SSLClientContext)ssl_context).addClientCredentials(chain, kr);	
        }
        else
        {
        	((SSLServerContext)ssl_context).addServerCredentials(chain, kr);
        }
        
        completeRequest(alias);
    }
    
	/**
	 * SSL Protocol enumerated type.
	 */
	private static class SSLProtocol extends EnumType
	{
		// The protocols we allow
	    static final SSLProtocol SSL_3_0 = new SSLProtocol("SSLv3");
	    static final SSLProtocol TLS_1_0 = new SSLProtocol("TLSv1");
	    static final SSLProtocol TLS_1_1 = new SSLProtocol("TLSv1.1");
	    private static final SSLProtocol UNKNOWN = new SSLProtocol("Unknown");
	    
		private static Class sslProtocolClass;

/**
 * Construct an internal element.
 */
		private SSLProtocol (String value)
		{
			super (value.toUpperCase());
		}

/**
 * Returns the internal element corresponding to the specified external value.
 * @param value Case insensitive.
 * @return The matching element, or UNKNOWN if the value is invalid.
 */
		static public SSLProtocol getFromCode (String value)
		{
			SSLProtocol element = (SSLProtocol) EnumType.getFromValue
			(
				(sslProtocolClass != null) ? sslProtocolClass : (sslProtocolClass = classForName ("belvidor.core.ipc.SSLContextContainer$SSLProtocol")), 
				value.toUpperCase()
			);
			
			if (element == null)
			{
				return UNKNOWN;
			}
			return element;
		}

		private static Class classForName (String className)
		{
			try
			{
				return Class.forName (className);
			}
			catch (ClassNotFoundException ex)
			{
				throw new NoClassDefFoundError (ex.getMessage());
			}
		}

	} // End of SSLProtocol Enumerated Type
    
}
