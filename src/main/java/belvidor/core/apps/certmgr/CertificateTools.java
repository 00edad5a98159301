package belvidor.core.apps.certmgr;

import iaik.asn1.ObjectID;
import iaik.asn1.structures.AlgorithmID;
import iaik.asn1.structures.Name;
import iaik.pkcs.PKCSParsingException;
import iaik.pkcs.pkcs10.CertificateRequest;
import iaik.security.ssl.KeyAndCert;
import iaik.utils.Util;
import iaik.x509.ChainVerifier;
import iaik.x509.SimpleChainVerifier;
import iaik.x509.X509Certificate;
import iaik.x509.X509ExtensionInitException;
import iaik.x509.extensions.BasicConstraints;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.NoSuchElementException;

import java.util.StringTokenizer;
import java.util.Vector;

import belvidor.core.SimpleVersion;
import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.CmsEntryNotFound;
import belvidor.core.eventrecorder.events.CmsFailedToGenerateCsr;
import belvidor.core.eventrecorder.events.CmsFailedToGenerateKeypair;
import belvidor.core.eventrecorder.events.CmsFailedToParseCertificate;
import belvidor.core.eventrecorder.events.CmsFailedToParseCertificateChain;
import belvidor.core.eventrecorder.events.CmsFailedToRemoveEntry;
import belvidor.core.eventrecorder.events.CmsFailedToRetrieveCaRootCertificate;
import belvidor.core.eventrecorder.events.CmsFailedToRetrieveKeyandcert;
import belvidor.core.eventrecorder.events.CmsFailedToRetrieveLocalCertificate;
import belvidor.core.eventrecorder.events.CmsFailedToStoreCertificate;
import belvidor.core.eventrecorder.events.CmsFailedToStoreCertificateChain;
import belvidor.core.eventrecorder.events.CmsFailedToStoreKeyandcert;
import belvidor.core.eventrecorder.events.CmsFailedToSyncDbToKeystore;
import belvidor.core.eventrecorder.events.CmsInternalError;
import belvidor.core.eventrecorder.events.CmsUnexpectedException;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;

/**
 * This is the main certificate management class. It is used by the 
 * certificate manager (from which it derives its name). It can be 
 * used to perform the following:
 * 
 * <ul>
 *	<li> loading certificates
 *	<li> storing them in a keystore file
 *	<li> creating key pairs
 *	<li> creating self-signed certificates
 *	<li> creating certificate signing requests (CSRs)
 * </ul>
 */
 
class CertificateTools {

	private final static String PROVIDER_CLASS_NAME = 
		"iaik.security.provider.IAIK";
	
	private final static String NULL_PASSWORD = SystemProperties.getKeystorePassword();
	
	private static String keystore;
	
	private final static BigInteger SERIAL_NUMBER_MODULUS = 
		new BigInteger(Convert.resize("1", 21, '0', true));
	
	private static Class applicationContextClass;
	 
	static
	{
		if(App.getName() != null)
			app_context = new ApplicationContext(App.getName());
		else
			app_context = null;
			
		Class provider_class = null;
		
		try
		{
			provider_class = Class.forName(PROVIDER_CLASS_NAME);
			
			java.security.Provider provider =
			(java.security.Provider)provider_class.newInstance();
			java.security.Security.addProvider(provider);
			
			String provider_ver = "v" + String.valueOf(provider.getVersion());
			String provider_name = provider.getName();
			
			provider_name = provider_name + " JCE Provider";
			(new SimpleVersion(provider_ver)).register(provider_name);
		}
		catch(ClassNotFoundException e)
		{
			String bits[] = new String[1];
			
			bits[0] = PROVIDER_CLASS_NAME + " not found";
				
			recordEvent(new CmsInternalError(
				new AContext[] { new ExceptionContext(e) },
				bits));
		}
		catch(InstantiationException e)
		{
			String bits[] = new String[1];
				
			bits[0] = PROVIDER_CLASS_NAME + " could not be added as a CSP.";
				
			recordEvent(new CmsInternalError(
				new AContext[] { new ExceptionContext(e) },
				bits));
		}
		catch(IllegalAccessException e)
		{
			String bits[] = new String[1];
				
			bits[0] = PROVIDER_CLASS_NAME + " - IllegalAccessException";
				
			recordEvent(new CmsInternalError(
				new AContext[] { new ExceptionContext(e) },
				bits));
		}
	}
	
	private static ApplicationContext app_context;
	
	private static void verifyKeyStoreExists()
	{		
		if(new File(keystore).exists())
			return;
			
		// The keystore does not exist, create it
		
		try
		{
			KeyStore ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
			ks.load(null, null);
			ks.store(new FileOutputStream(keystore), NULL_PASSWORD.toCharArray());
		}	
		catch(Throwable e) 
		{
			String[] bits = new String[] { e.getClass().getName(), e.getMessage() };
			recordEvent(new CmsUnexpectedException(
			new AContext[] { new ExceptionContext(e) }, bits));
		} 
	}		
	
	private static void logRootCertificateException(String alias, Throwable e)
	{
		/** 
		 * 
		 * TODO: I18N the following messages
		 */
		if(e instanceof KeyStoreException)
		{
			recordEvent(new CmsFailedToRetrieveCaRootCertificate(
				new AContext[] { new ExceptionContext(e) },
				new String[] {	
					"not applicable",
					"The KeyStore '" + keystore + "' could not be accessed",
					e.getMessage()}
			));
		}
		else if(e instanceof java.io.FileNotFoundException)
		{
			recordEvent(new CmsFailedToRetrieveCaRootCertificate(
				new AContext[] { new ExceptionContext(e) },
				new String[] {	
					"not applicable",
					"The KeyStore '" + keystore + "' does not exist",
					e.getMessage()}
			));
		}
		else if(e instanceof java.io.IOException)
		{
			recordEvent(new CmsFailedToRetrieveCaRootCertificate(
				new AContext[] { new ExceptionContext(e) },
				new String[] {	
					alias,
					"An I/O error occurred while reading the KeyStore '" + keystore + "'",
					e.getMessage()}
			));
		}
		else
		{
			recordEvent(new CmsUnexpectedException(
				new AContext[] { new ExceptionContext(e) },
				new String[] { e.getClass().getName(), e.getMessage() }
			));												
		}
	}
	
	/**
	 * Generate a self-signed certificate.
	 *
	 * @param keypair      The key pair used in creating the self-signed
	 *                     certificate.
	 *
	 * @return       Returns an iaik.x509.X509Certificate object
	 *               if it was possible to create the self-signed
	 *               certificate. null is returned if it was not
	 *               possible to create a self-signed certificate.
	 */
	public static X509Certificate createSelfSignedCertificate(KeyPair keypair)
	{

			
		try 
		{		
		
			if(keypair == null)
				return null;
	
			PrivateKey issuer_key = keypair.getPrivate();	
			Name subject = new Name();
		    subject.addRDN(ObjectID.commonName, "SELF-SIGNED");
		    X509Certificate cert = new X509Certificate();
		    cert.setSerialNumber(new BigInteger(20, new SecureRandom()));
		    cert.setSubjectDN(subject);
		    cert.setPublicKey(keypair.getPublic());
		    cert.setIssuerDN(subject);
		    GregorianCalendar date = new GregorianCalendar();
		    date.add(GregorianCalendar.DAY_OF_MONTH, -2);
		    cert.setValidNotBefore(date.getTime());
		    date.add(GregorianCalendar.DAY_OF_MONTH, -1);
		    cert.setValidNotAfter(date.getTime()); 

	    	AlgorithmID algorithm = (keypair.getPublic() instanceof DSAPublicKey) ?
	    		AlgorithmID.dsaWithSHA256 : AlgorithmID.sha256WithRSAEncryption;
	   		cert.sign(algorithm, issuer_key);
		
			return cert;
		}
		catch(Throwable e)
		{
			String[] bits = new String[] { e.getClass().getName(), e.getMessage() };
			recordEvent(new CmsUnexpectedException(
			new AContext[] { new ExceptionContext(e) }, bits));
			
			return null;
		}
	}
	
	/**
	 * Export/DER-decode the given <code>String</code> representing a certificate.
	 *
	 * @param chain_string The <code>String</code> representing a certificate must contain data
	 *              in the following format:
	 *              <pre>
	 *              -----BEGIN CERTIFICATE-----
	 *              ...base-64 encoded data
	 *              -----END CERTIFICATE-----
	 *              </pre>
	 * @return See below:
	 *
	 * <ol type="1">
	 *  <li> Returns the decoded java.security.cert.Certificate object if the given
	 *       <code>String</code> could be decoded
	 * 	<li> Returns null if the export of the certificate failed for any reason
	 *
	 * 		<ul><li> the certificate could not be exported because the given
	 *				 <code>String</code> was not in the required format 
	 *          </li>			 			 
	 *        </ul>
	 * </ol>
	 */	
	 public static Certificate loadCertificate(String chain_string)
	 {
		try
		{
			byte[] chain_bytes = (chain_string + "\r\n").getBytes();
        	DataInputStream dis =  new DataInputStream(new ByteArrayInputStream(chain_bytes));
        	
        	CertificateFactory cf = CertificateFactory.getInstance("X.509","IAIK");
        	
        	byte[] bytes = new byte[dis.available()];
        	dis.readFully(bytes);
        
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			
			Certificate cert = cf.generateCertificate(bais);

			return cert;
		}
		catch(IOException e)
		{
			recordEvent(new CmsFailedToParseCertificate(
				new AContext[] { new ExceptionContext(e) },
				new String[] {"An I/O exception occurred while parsing the data", e.getMessage()} ));
						
			return null;
		}
		catch(CertificateException e)
		{
			recordEvent(new CmsFailedToParseCertificate(
				new AContext[] { new ExceptionContext(e) },
				new String[] {"The data is incorrectly formatted", e.getMessage()} ));
						
			return null;
		}
		catch(Throwable e)
		{
			String[] bits = new String[] { e.getClass().getName(), e.getMessage() };
			recordEvent(new CmsUnexpectedException(
			new AContext[] { new ExceptionContext(e) }, bits));
			
			return null;
		} 
	 }
	 
	  private static void recordEvent(AEventRecord event) {
	        if(app_context != null &&
	           event.getContext(applicationContextClass != null ? 
	                               applicationContextClass :
	                                   (applicationContextClass = 
	                                       loadClass("belvidor.core.eventrecorder.contexts.ApplicationContext"))) == null)
	            event.addContext(app_context);
	            
	        EventRecorder.recordEvent(event);
	    }
	 	
	 /**
	 * Retrieve the <code>iaik.security.ssl.KeyAndCert</code> object
	 * for the given alias.
	 *
	 * @param alias          The alias of the <code>iaik.security.ssl.
	 *                       KeyAndCert<code> object to be retrieved.
	 *
	 * @return Returns an iaik.security.ssl.KeyAndCert representing the key
	 *         and certificate for the given alias.
	 */
	static KeyAndCert getKeyAndCert(String alias)
	{

		KeyStore ks;
		java.security.cert.Certificate[] cert;
		PrivateKey kr;
		char[] null_pwd = NULL_PASSWORD.toCharArray();
 	  		
		try 
		{	
			ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
			ks.load(new FileInputStream(keystore), null_pwd);
			cert = ks.getCertificateChain(alias);
			kr = (PrivateKey)ks.getKey(alias,null_pwd);
			
			if(kr == null || cert == null)
			{	
				recordEvent(new CmsEntryNotFound( 
				new String[] {
					"Private Key and Certificate Chain",  
					alias } ));		
				
				return null;
			}
			
			return 
				new KeyAndCert((java.security.cert.X509Certificate[])cert, kr);	   	
		}
		catch(KeyStoreException e)
		{	
			recordEvent(new CmsFailedToRetrieveKeyandcert(
				new AContext[] { new ExceptionContext(e) },
				new String[] {	alias,
								"The KeyStore '" + keystore + "' could not be accessed",
								e.getMessage()}
			));
			
			return null;
		}
		catch(FileNotFoundException e)
		{
			recordEvent(new CmsFailedToRetrieveKeyandcert(
				new AContext[] { new ExceptionContext(e) },
				new String[] {	alias,
								"The KeyStore '" + keystore + "' does not exist",
								e.getMessage()}
			));
						
			return null;
		}		
		catch(IOException e)
		{
			recordEvent(new CmsFailedToRetrieveKeyandcert(
				new AContext[] { new ExceptionContext(e)},
				new String[] {	alias,
								"An I/O error occurred while reading the KeyStore '" + keystore + "'",
								e.getMessage()}
			));
						
			return null;
		}
		catch(Throwable e) 
		{
			String[] bits = new String[] { e.getClass().getName(), e.getMessage() };
			recordEvent(new CmsUnexpectedException(
			new AContext[] { new ExceptionContext(e) }, bits));
			
			return null;
		} 				
 	}
 
 	/**
	 * Retrieve the <code>java.security.cert.X509Certificate</code> object
	 * for the given <code>alias</code>.
	 *
	 * @param alias          The alias of the certificate to be
	 *                       retrieved.
	 *
	 * @return Returns a java.security.cert.X509Certificate representing 
	 *         the certificate for the given alias.
	 */
 	static java.security.cert.X509Certificate getCertificate(String alias)
 	{
		KeyStore ks;
		java.security.cert.X509Certificate cert;
		char[] null_pwd = NULL_PASSWORD.toCharArray();
 	  		
		try 
		{				
			ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
			ks.load(new FileInputStream(keystore), null_pwd);	
						
			if((cert = (java.security.cert.X509Certificate)ks.getCertificate(alias)) == null)
			{	
				recordEvent(new CmsEntryNotFound( 
				new String[] {
					"Certificate",
					alias } ));
					
				return null;						
			}
			
			return cert;
		}
		catch(KeyStoreException e)
		{
			recordEvent(new CmsEntryNotFound(new AContext[] { new ExceptionContext(e) },
				new String[] {	alias,
								"The KeyStore '" + keystore + "' could not be accessed",
								e.getMessage()}
			));
			
			return null;
		}
		catch(FileNotFoundException e)
		{
			recordEvent(new CmsEntryNotFound(new AContext[] { new ExceptionContext(e) },
				new String[] {	alias,
								"The KeyStore '" + keystore + "' does not exist",
								e.getMessage()}
			));
			
			return null;
		}		
		catch(IOException e)
		{
			recordEvent(new CmsEntryNotFound(new AContext[] { new ExceptionContext(e) },
				new String[] {	alias,
								"An I/O error occurred while reading the KeyStore '" + keystore + "'",
								e.getMessage()}
			));
			
			return null;
		}
		catch(Throwable e) 
		{
			String[] bits = new String[] { e.getClass().getName(), e.getMessage() };
			recordEvent(new CmsUnexpectedException(
			new AContext[] { new ExceptionContext(e) }, bits));
			
			return null;
		} 
	}

	 /**
	 * Export/DER-decode the given <code>String</code> representing a certificate
	 * chain.
	 *
	 * @param chain_string The <code>String</code> representing a certificate chain must contain data
	 * 				in the following format:
	 * <pre>
	 *              -----BEGIN CERTIFICATE-----
	 *              ...base-64 encoded data
	 *              -----END CERTIFICATE-----
	 *              
	 * A certificate may contain one or more chained certificates. Each of these chained
	 * certificates must also be in base-64 format.
	 * </pre>
	 * @return See below:
	 *
	 * <ol type="1">
	 *  <li> Returns the DER-decoded certificate array if the given
	 * 	     <code>String</code> could be decoded
	 *	<li> Returns null if the export of the certificate chain failed for 
	 *        any reason
	 *
	 * 		<ul><li> the certificate could not be exported because the given
	 *				 <code>String</code> was not in the required format </li>			 			 
	 *        </ul>
	 * </ol>
	 */		
	 public static Certificate[] loadCertificateChain(String chain_string)
	 {
	 	 		
		try
		{
			if(chain_string.indexOf("-----BEGIN CERTIFICATE-----") != -1)
			{
				// The chain contains one certificate
				Certificate cert = loadCertificate(chain_string);
				return new java.security.cert.X509Certificate[]{(java.security.cert.X509Certificate)cert};
			}
		
			// The chain string contains one or more certificates
			byte[] chain_bytes = (chain_string + "\r\n").getBytes();
	    	InputStream is = new ByteArrayInputStream(chain_bytes);
		    iaik.utils.ASN1InputStream asn1In = new iaik.utils.ASN1InputStream(is);
		    iaik.pkcs.PKCS7CertList pkcs7 = new iaik.pkcs.PKCS7CertList(asn1In);
	            
			java.security.cert.X509Certificate[] certs = pkcs7.getCertificateList();
			            
			return certs;
		}
		catch(IOException e)
		{
			recordEvent(new CmsFailedToParseCertificateChain(
				new AContext[] { new ExceptionContext(e) },
				new String[] {	"Please ensure that the certificate data is formatted as Base64 text.",
								e.getMessage()}
			));	
					
			return null;
		}
		catch(PKCSParsingException e)
		{
		
			recordEvent(new CmsFailedToParseCertificateChain(
				new AContext[] { new ExceptionContext(e) },
				new String[] {	"Please ensure that the certificate data is a valid DER-encoded object.",
								e.getMessage()}
			));	
						
			return null;
		}
		catch(Throwable e)
		{
			String[] bits = new String[] { e.getClass().getName(), e.getMessage() };
			recordEvent(new CmsUnexpectedException(
			new AContext[] { new ExceptionContext(e) }, bits));
			
			return null;
		} 
	 }
	 
	/**
	 * Store the given certificate chain.
	 *
	 * @param chain The <code>iaik.x509.X509Certificate[]</code> object representing the
	 *			 certificate chain.       
	 *
	 * @return Returns true if the certificate chain was successfully stored and false 
	 *         if it was not.
	 */
	public static boolean storeCertChain(String alias, Certificate[] chain)
	{
		try
		{
			KeyStore ks;
			PrivateKey kr;
			char[] null_pwd = NULL_PASSWORD.toCharArray();
			
			ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
			ks.load(new FileInputStream(keystore), null_pwd);
			
			// Order the certificate chain before storing it
			Certificate[] ordered_chain = constructOrderedCertificateChain(chain);
			
			if(ordered_chain == null)
			{
				// We were unable to locate a root certificate for the specified chain
				recordEvent(new CmsFailedToStoreCertificate(
					new String[] { alias, "No valid root certificate could be located" }
				));
				
				return false;
			}

			kr = (PrivateKey)ks.getKey(alias,null_pwd);
	
			if(kr != null)
			{	
				ks.setKeyEntry(alias, kr, null_pwd, ordered_chain);
				ks.store(new FileOutputStream(keystore), null_pwd);
				
				return true;
			}
			else
			{
				recordEvent(new CmsEntryNotFound( 
					new String[] {	"Private Key",
									alias } )		
				);
				
				return false;
			}
				   
		}
		catch(CertificateException e)
		{
			recordEvent(new CmsFailedToStoreCertificateChain(
				new AContext[] { new ExceptionContext(e) },
				new String[] { alias, "None of the configured root certificates is an issuer for this certificate",
				e.getMessage()}
			));
			
			return false;
		}
		catch(KeyStoreException e)
		{
			recordEvent(new CmsFailedToStoreCertificateChain(
				new AContext[] { new ExceptionContext(e) },
				new String[] { alias, "The KeyStore '" + keystore + "' could not be accessed",
				e.getMessage()}
			));
					
			return false;
		}
		catch(FileNotFoundException e) 
		{
			recordEvent(new CmsFailedToStoreCertificateChain(
				new AContext[] { new ExceptionContext(e) },
				new String[] { alias, "The KeyStore '" + keystore + "' does not exist",
				e.getMessage()}
			));
				
			return false;
		}
		catch(IOException e) 
		{
				recordEvent(new CmsFailedToStoreCertificateChain(
					new AContext[] { new ExceptionContext(e) },
					new String[] { alias, "An I/O error occurred while reading the KeyStore '" + keystore + "'",
					e.getMessage()}
				));
							
				return false;
		}
		catch(Throwable e) 
		{
			String[] bits = new String[] { e.getClass().getName(), e.getMessage() };
			recordEvent(new CmsUnexpectedException(
				new AContext[] { new ExceptionContext(e) }, bits));
			
			return false;
		} 
	}


	/**
	 * Takes a bag of certificates and reorders it so that
	 * the first certificate is the client cert and the 
	 * last certificate is the root cert. It also verifies 
	 * that the certificates are chained properly.
	 *
	 * @param certs          Unordered certificate chain.
	 *
	 * @return Return the ordered certificate chain.
	 */
	private static Certificate[] constructOrderedCertificateChain(Certificate[] certs)
		throws CertificateException
	{		
		SimpleChainVerifier cv = new SimpleChainVerifier();
		Certificate leaf_cert = null;	
		
		BasicConstraints cert_ba = null;
		
		for(int i = 0; i < certs.length; i++)
		{
			try
			{
				cert_ba = (BasicConstraints)((X509Certificate)certs[i]).getExtension(BasicConstraints.oid);
				
				if(cert_ba == null || cert_ba.ca() == false)
				{
					// Found the end-user certificate. We can now verify that the
					// certificate path is valid if we can find the root 
					// certificate for this cert
					leaf_cert = certs[i]; 
					
					break;
				}
			}
			catch(X509ExtensionInitException x509eie)
			{
				continue;
			}
		}
				
		if(leaf_cert == null)
			throw new CertificateException("This chain contains no leaf certificates.");
		
		/**
		 * Order the chain if possible. If it is not possible, go to the
		 * filestore and extract those CA certs.
		 */
		Certificate[] ordered_chain = null;
		
		try
		{	
			ordered_chain = ChainVerifier.orderCertificateChain(
				(java.security.cert.X509Certificate)leaf_cert, 
				(java.security.cert.X509Certificate[])certs);
		}
		catch(CertificateException e)
		{
			// Could not order chain
			
			Certificate[] ca_certs = getCACertificates(); 
			
			if(ca_certs == null)
				return null;

							
			int pool_size = ca_certs.length + certs.length;
			java.security.cert.X509Certificate[] cert_pool = 
					new  java.security.cert.X509Certificate[pool_size];		
						
			System.arraycopy(certs, 0, cert_pool, 0, certs.length);
						
			System.arraycopy(ca_certs, 0, cert_pool, certs.length, ca_certs.length);
			
			ordered_chain = ChainVerifier.orderCertificateChain(
				(java.security.cert.X509Certificate)leaf_cert, 
				cert_pool);
			
		}
		
		// Verify the chain
		cv.verifyChain(
			(java.security.cert.X509Certificate[])ordered_chain, 
			false);	
		/**
		 * 
		 * We have now verified that the certificate path is valid
		 */		
		return ordered_chain;	 
	}


	/**
	 * Generate a certificate signing request (CSR) and export it into PKCS10 format.
	 *
	 * @param alias          The alias of the certificate.
	 * @param attribs        The attributes required for creating the CSR.
	 *
	 * @return       Returns a PEM encoded byte[] representing
	 *               a CSR on success or null if it was not possible
	 *               to create the CSR.
	 */
	static byte[] createCSR(String alias, String[] attribs)
	{
		KeyAndCert kac = getKeyAndCert(alias);
		
		// We cannot create a CSR if we cannot extract the key
		if(kac == null)
			return null;
	
		try 
		{
			/**
			  * 
			  * Retrieve the certificate chain and
			  * extract the public key from the end-user certificate.
			  */
			 java.security.cert.X509Certificate[] chain = kac.getCertificateChain();
			 PublicKey ku = chain[0].getPublicKey();
			 
			/**
			  * Create the subject for the CSR.
			  */
			 Name subject = new Name();
			for(int i = 0; i < attribs.length; i++)
			{
				Vector pair = Convert.split(attribs[i], '=');
				String key = (String)pair.elementAt(0);
				String value = (String)pair.elementAt(1);
				
				if(key.equals(ObjectID.commonName.getShortName()))
					subject.addRDN(ObjectID.commonName, value);
				else if(key.equals(ObjectID.country.getShortName()))
					subject.addRDN(ObjectID.country, value);
				else if(key.equals(ObjectID.emailAddress.getShortName()))
					subject.addRDN(ObjectID.emailAddress, value);
				else if(key.equals(ObjectID.locality.getShortName()))
					subject.addRDN(ObjectID.locality, value);
				else if(key.equals(ObjectID.organization.getShortName()))
					subject.addRDN(ObjectID.organization, value);
				else if(key.equals(ObjectID.organizationalUnit.getShortName()))
					subject.addRDN(ObjectID.organizationalUnit, value);
				else if(key.equals(ObjectID.stateOrProvince.getShortName()))
					subject.addRDN(ObjectID.stateOrProvince, value);
			}

			/**
			  * 
			  * Create CSR.
			  */
			  CertificateRequest csr = new CertificateRequest(ku, subject);	
			/**
			  * 
			  * Sign CSR
			  */
	    	csr.sign(AlgorithmID.sha1WithRSAEncryption, kac.getPrivateKey());

	    // Get CSR as byte array
	    byte[] csr_bytes = csr.toByteArray();

			try
			{
		    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    	iaik.utils.Base64OutputStream b64os = new iaik.utils.Base64OutputStream(bos);
		    	PrintStream ps = new PrintStream(bos);  
		    	
		    	ps.println("-----BEGIN CERTIFICATE REQUEST-----");
		    	b64os.write(csr_bytes, 0, csr_bytes.length);
		    	b64os.flush();
		    	
		    	ps.println();
		    	ps.println("-----END CERTIFICATE REQUEST-----"); 
		    	
		    	csr_bytes = bos.toByteArray();
			}
			catch(Exception e)
			{
				recordEvent(new CmsInternalError(
					new AContext[] { new ExceptionContext(e) },
					new String[] {	"Base64 conversion failed",
									e.getMessage()}));
									
				return null;
			}
			return csr_bytes;
		}
		catch(InvalidKeyException	e)
		{
			recordEvent(new CmsFailedToGenerateCsr(
				new AContext[] { new ExceptionContext(e) },
				new String[] { alias, "The key specified is invalid",
				e.getMessage() }));
						
			return null;
		}
		catch(NoSuchAlgorithmException e)
		{
			recordEvent(new CmsFailedToGenerateCsr(
				new AContext[] { new ExceptionContext(e) },
				new String[] { alias, "The signature algorithm specified is invalid",
				e.getMessage() }));
						
			return null;
		}
		catch(Throwable e) 
		{
			String[] bits = new String[] { e.getClass().getName(), e.getMessage() };
			recordEvent(new CmsUnexpectedException(
			new AContext[] { new ExceptionContext(e) }, bits));
			
			return null;
		}
	}
	
	/**
	 * Generates a key pair from the given parameters.
	 *
	 * @param algorithm The algorithm to generate the keys for.
	 *
	 * @param bits The number of bits in the key.
	 *
	 * @return Returns a <code>Keypair</code> object for the 
	 *         generated key pair or null if the parameters
	 *         were invalid
	 */
	static KeyPair generateKeyPair(String algorithm, int bits)
	{
		try
		{
			KeyPairGenerator generator = 
				KeyPairGenerator.getInstance(algorithm, "IAIK");
					
			generator.initialize(bits);
			
			KeyPair kp = generator.generateKeyPair();
       
			return kp;
		}
		catch(NoSuchAlgorithmException e)
		{
			recordEvent(new CmsFailedToGenerateKeypair(
				new AContext[] { new ExceptionContext(e) },
				new String[] { algorithm, String.valueOf(bits)} ));
			
			return null;
		}
		catch(Throwable e) 
		{
			String[] bits2 = new String[] { e.getClass().getName(), e.getMessage() };
			recordEvent(new CmsUnexpectedException(
			new AContext[] { new ExceptionContext(e) }, bits2));
			
			return null;
		}
	}

	private static Class loadClass(String s)
	    {
	        try
	        {
	            return Class.forName(s);
	        }
	        catch(ClassNotFoundException e)
	        {
	            throw new NoClassDefFoundError(e.getMessage());
	        }
	    }

	/**
	 * Retrieve an array of CA certificates.
	 *
	 * @return Returns a Certificate[] that represents 
	 *			the found CA certificates.
	 */
	private static Certificate[] getCACertificates()
	{
		KeyStore ks;
		Certificate[] certlist;
		int numcerts;
		char[] null_pwd = NULL_PASSWORD.toCharArray();	

		String alias = null;
	
		try
		{
			ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
			ks.load(new FileInputStream(keystore), null_pwd);
			certlist = new Certificate[ks.size()];
			numcerts = 0;
			Certificate cert;
			Enumeration aliases;
           
			aliases = ks.aliases();
			
			while (aliases.hasMoreElements()) 
			{
				alias = (String)aliases.nextElement();
				
				if(ks.isCertificateEntry(alias)) 
				{
					cert = ks.getCertificate(alias);    
    				certlist[numcerts++] = cert;
				}
			}
			
			certlist = (Certificate[])Util.resizeArray(certlist, numcerts);
					
			return certlist;   		
		}
		catch(Throwable e)
		{
			logRootCertificateException(alias, e);
			
			return null;
		}
	}
		
	/**
	 * Get the local certificate for the specified alias as a
	 * PEM stream.
	 *
	 * @param alias The alias of the certificate to be retrieved.
	 *
	 * @return Returns an <code>byte[]</code> object for the 
	 *         retrieved the certificate.
	 */
	static byte[] getLocalCertificateAsBytes(String alias)
	{
		KeyStore ks;
		Certificate[] cert;
		char[] null_pwd = NULL_PASSWORD.toCharArray();
 	 		
		try 
		{
				ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
				ks.load(new FileInputStream(keystore), null_pwd);
				cert = ks.getCertificateChain(alias);
					
				if(cert == null)
				{
					recordEvent(new CmsEntryNotFound(
						new String[] {	"Certificate Chain", 
										alias } ));

					return null;	
				}
				
	    		byte[] cert_bytes = cert[0].getEncoded();
	    	
		    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    	iaik.utils.Base64OutputStream b64os = new iaik.utils.Base64OutputStream(bos);
		    	PrintStream ps = new PrintStream(bos);    	
		    	
		    	ps.println("-----BEGIN CERTIFICATE-----");
		    	b64os.write(cert_bytes, 0, cert_bytes.length);
		    	b64os.flush();
		    	
		    	ps.println();
		    	ps.println("-----END CERTIFICATE-----");
		    	
		    	return bos.toByteArray();  
		}
		catch(KeyStoreException e)
		{		
			recordEvent(new CmsFailedToRetrieveLocalCertificate (
				new AContext[] { new ExceptionContext(e) },
				new String[] { alias, 
				"The KeyStore '" + keystore + "' could not be accessed",
				e.getMessage() }	
			));
				
			return null;
		}		
		catch(FileNotFoundException e)
		{				
			recordEvent(new CmsFailedToRetrieveLocalCertificate (
				new AContext[] { new ExceptionContext(e) },
				new String[] { alias,
				"The KeyStore '" + keystore + "' does not exist",
				e.getMessage() }
			));
			
			return null;
		}
		catch(java.io.IOException e) 
		{
			recordEvent(new CmsFailedToRetrieveLocalCertificate (
				new AContext[] { new ExceptionContext(e) },
				new String[] { alias,
				"An I/O error occurred while reading the KeyStore '" + keystore + "'",
				e.getMessage()}
			));
			
			return null; 
		}
		catch(CertificateEncodingException e) 
		{
			recordEvent(new CmsFailedToRetrieveLocalCertificate (
				new AContext[] { new ExceptionContext(e) },
				new String[] { alias,
				"The certificate could not be DER encoded",
				e.getMessage() }
			));
			
			return null; 
		}
		catch(Throwable e) 
		{
			String[] bits = new String[] { e.getClass().getName(), e.getMessage() };
			recordEvent(new CmsUnexpectedException(
			new AContext[] { new ExceptionContext(e) }, bits));
			
			return null;
		} 
	}

	/**
	 * Used to describe a locally generated certificate.
	 */
	public static class LocalCertificateEntry
	{
		/**
		 * Represents a signing certificate
		 */
		public static final int TYPE_SIGNING = 1;
		
		/**
		 * Represents an encryption certificate
		 */
		public static final int TYPE_ENCRYPTION = 2;
		
		/**
		 * The name of the certificate.
		 */
		public String name;

		/**
		 * Whether this certificate is CA signed or not.
		 */
		public boolean ca_signed;

		/**
		 * The type of certificate. A combination of 
		 * <code>TYPE_SIGNING</code> and <code>TYPE_ENCRYPTION</code>.
		 */
		public int type;

		public LocalCertificateEntry(String name, boolean ca_signed, int type)
		{
			this.name = name;
			this.ca_signed = ca_signed;
			this.type = type;
		}
	}
	
	/**
	 * Retrieve an array of all the certificates.
	 *
	 * @return Returns a LocalCertificateEntry[] that represents all the local
	 *         certificates.
	 */
	static LocalCertificateEntry[] getLocalCertificates()
	{
		KeyStore ks;
		LocalCertificateEntry[] certlist;
		int numcerts;
		char[] null_pwd = NULL_PASSWORD.toCharArray();	
		String alias = null;
		
		try
		{
			ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
			ks.load(new FileInputStream(keystore), null_pwd);
			certlist = new LocalCertificateEntry[ks.size()];
			numcerts = 0;
			Certificate[] cert;
			Enumeration aliases;
           
			aliases = ks.aliases();
			
			while (aliases.hasMoreElements()) 
			{
				alias = (String)aliases.nextElement();
				
				if(ks.isKeyEntry(alias)) 
				{
					cert = ks.getCertificateChain(alias);    
    				
    				if(cert == null)
    					// This is not a chained certificate. Go to next entry
    					continue;
    					
					boolean ca_signed = cert.length > 1;
					
					if(!ca_signed)
					{
						X509Certificate leaf_cert = (X509Certificate)cert[0];
						
						if(leaf_cert.getIssuerDN().equals(leaf_cert.getSubjectDN()))
						{
							// this is a self-signed
							BasicConstraints cert_ba = (BasicConstraints)leaf_cert.getExtension(BasicConstraints.oid);
								
							// Check for the cA
							if(cert_ba != null && cert_ba.ca() == true)
								ca_signed = true;	
						}
					}
					
					int type = 0;
					PublicKey ku = cert[0].getPublicKey();
					if(ku instanceof RSAPublicKey) type = LocalCertificateEntry.TYPE_SIGNING | LocalCertificateEntry.TYPE_ENCRYPTION;
					else if(ku instanceof DSAPublicKey) type = LocalCertificateEntry.TYPE_SIGNING;
					 
					certlist[numcerts++] = new LocalCertificateEntry(alias, ca_signed, type);
				}
			}
			
			certlist = (LocalCertificateEntry[])Util.resizeArray(certlist, numcerts);
				
			return certlist;   		
		}
		catch(KeyStoreException e)
		{		
			recordEvent(new CmsFailedToRetrieveLocalCertificate (
				new AContext[] { new ExceptionContext(e) },
				new String[] { "not applicable",
				"The KeyStore '" + keystore +"' could not be accessed",
				e.getMessage() }
			));
			
			return null;
		}		
		catch(FileNotFoundException e)
		{				
			recordEvent(new CmsFailedToRetrieveLocalCertificate (
				new AContext[] { new ExceptionContext(e) },
				new String[] { "not applicable",
				"The KeyStore '" + keystore + "' does not exist",
				e.getMessage() }
			));
						
			return null;
		}
		catch(java.io.IOException e) 
		{
			recordEvent(new CmsFailedToRetrieveLocalCertificate (
				new AContext[] { new ExceptionContext(e) },
				new String[] { alias,
				"An I/O error occurred while reading the KeyStore '" + keystore + "'",
				e.getMessage()}
			));
						
			return null; 
		}
		
		catch(Throwable e) 
		{
			String[] bits = new String[] { e.getClass().getName(), e.getMessage() };
			recordEvent(new CmsUnexpectedException(
			new AContext[] { new ExceptionContext(e) }, bits));
			
			return null;
		}
	}
	
	static void init(String keystore)
	{
		CertificateTools.keystore = keystore;
		verifyKeyStoreExists();
	} 
	
	/**
	 * Retrieve an array of trusted CA certificate names
	 *
	 * @return Trusted CA certificate names.
	 */
	static String[] getCACertificateNames()
	{
		KeyStore ks;
		String[] certlist;
		int numcerts;
		char[] null_pwd = NULL_PASSWORD.toCharArray();	
		String alias = null;
		
		try
		{
			ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
			ks.load(new FileInputStream(keystore), null_pwd);
			certlist = new String[ks.size()];
			numcerts = 0;
			Enumeration aliases;
           
			aliases = ks.aliases();
			
			while (aliases.hasMoreElements()) 
			{
				alias = (String)aliases.nextElement();
				
				if(ks.isCertificateEntry(alias)) 
				{   			
    				certlist[numcerts++] = alias;
				}
			}
			certlist = (String[])Util.resizeArray(certlist, numcerts);
					
			return certlist;   		
		}
		catch(Throwable e)
		{
			logRootCertificateException(alias, e);
			
			return null;
		}
	}
	
	/**
	 * Private class used to hold command stem names.
	 */
	private static class Command
	{
		public static final String MAKE_KEYPAIR = "MAKE KEYPAIR";
		public static final String MAKE_CSR = "MAKE CSR";
		public static final String LOAD_LOCAL_CERT = "LOAD LOCAL CERT";
		public static final String EXTRACT_LOCAL_CERT = "EXTRACT LOCAL CERT";
		public static final String LOAD_EXTERNAL_CERT = "LOAD EXTERNAL CERT";
		public static final String LOAD_CA_CERT = "LOAD CA CERT";
		public static final String DELETE = "DELETE";
		public static final String REFRESH = "REFRESH";
	}

	/**
	 * Parse and execute command data.
	 *  
	 * @param cmd_data The command data, with fields separated by '|'.
	 *
	 * @param ep Endpoint where result must be sent
	 *
	 * @return <code>true</code> if the command was successfully executed, 
	 *         <code>false</code> otherwise.
	 */
	static boolean processCommand(byte[] cmd_data, IEndpoint ep)
	{
		StringTokenizer st = new StringTokenizer(new String(cmd_data), "|");
		String command = null;
		Vector param_list = new Vector();
		String[] parameters = null;
		
		try
		{
			command = st.nextToken();
			
			while(st.hasMoreTokens())
				param_list.addElement(st.nextToken());
		}
		catch(NoSuchElementException e)
		{
			// The command stem is missing
    		ep.send("ERRParameter format error.".getBytes());
	
			return false;
		}
		
		parameters = new String[param_list.size()];
		param_list.copyInto(parameters);
			
		if(command.equalsIgnoreCase(Command.REFRESH))
		{
			ep.send("OK".getBytes());
			
			return false;
		}
		else if(command.equalsIgnoreCase(Command.MAKE_KEYPAIR))
		{
			String alg = "RSA";
			int bits = 1024;
			
			// We expect three parameters
			if(parameters == null || parameters.length < 3)
			{
    			ep.send("ERRInsufficient parameters.".getBytes());
	
				return false;	
			}
				
			String alias = parameters[0];
			alg = parameters[1];
			
			try
			{
				bits = Integer.parseInt(parameters[2]);
			}
			catch(Exception e)
			{
				ep.send("ERRCouldn't create key pair. Invalid key length specified.".getBytes());
				
				return false;
			}
			
			KeyPair kp = generateKeyPair(alg, bits);
	
			if(kp == null)
			{
				ep.send("ERRCouldn't create key pair. Please see the event log for details.".getBytes());			
				return false;		
			}
			
			X509Certificate ss_cert = createSelfSignedCertificate(kp);
			
			if(ss_cert == null)
			{
	    		ep.send("ERRCouldn't create key pair. Please see the event log for details.".getBytes());
				return false;							
			}
			
			KeyAndCert kac = new KeyAndCert(new X509Certificate[]{ss_cert}, kp.getPrivate());

			if(storeKeyAndCert(alias, kac) == false)
			{
			    	ep.send("ERRCouldn't store key pair. Please see the event log for details.".getBytes());
				return false;			
			}
			else
			{
				ep.send(("Successfully generated a new " + bits + " bit " + alg + " key pair").getBytes());						
			}
			return true;
		
		}
		else if(command.equalsIgnoreCase(Command.MAKE_CSR))
		{

			if(parameters == null || parameters.length < 1)
			{
	    		ep.send("ERRInvalid parameters".getBytes());
				
				return false;			
			}
				
			String[] attribs = new String[parameters.length - 1];
			System.arraycopy(parameters, 1, attribs, 0, attribs.length);
			
			byte[] csr = createCSR(parameters[0], attribs);

			if(csr != null)
			{
				ep.send(csr);	
			}
			else
			{	// Unable to create the CSR
			    	ep.send("ERRCouldn't create CSR. Please see the event log for details.".getBytes());		
				return false;		
			}
			
			return false;
		}
		
		else if(command.equalsIgnoreCase(Command.LOAD_LOCAL_CERT))
		{
			if(parameters == null || parameters.length < 2)
			{
	    		ep.send("ERRInvalid parameters".getBytes());
		
				return false;
			}
				
			Certificate[] chain = loadCertificateChain(parameters[1]);
			
			if(chain == null)
			{
	    		ep.send("ERRCouldn't load certificate chain. Please see the event log for details.".getBytes());			
				return false;						
			}			
						
			if(storeCertChain(parameters[0], chain) == true)
			{	
				StringBuffer sb = new StringBuffer(256);

				sb.append(("Loaded Certificate Chain with ")); 
				sb.append(chain.length);
				sb.append(" element(s)\r\n");
				
				for(int i = 0; i < chain.length; i++)
				{
					sb.append((i+1));
					sb.append(". ");
					sb.append(((X509Certificate)chain[i]).getSubjectDN().getName());
					sb.append("\r\n");
				}
				
				ep.send(sb.toString().getBytes());	
				
				return true;	
			}
			else
			{
			    ep.send("ERRCouldn't store certificate chain. Please see the event log for details.".getBytes());			
				return false;	
			}		
		}
		else if(command.equalsIgnoreCase(Command.EXTRACT_LOCAL_CERT))
		{
			if(parameters == null || parameters.length < 1)
			{
	    		ep.send("ERRInvalid parameters".getBytes());
						
				return false;
			}
				
			byte[] cert_bytes = getLocalCertificateAsBytes(parameters[0]);
			
			if(cert_bytes != null)
			{
				ep.send(cert_bytes);					
			}
			else
			{
				ep.send("ERRCouldn't extract local certificate. Please see the event log for details.".getBytes());
				return false;			
			}
			
			return false;
		}
		else if(command.equalsIgnoreCase(Command.LOAD_EXTERNAL_CERT))
		{
			if(parameters == null || parameters.length < 2)
			{
	    		ep.send("ERRInvalid parameters".getBytes());
				
				return false;
			}
				
			Certificate cert = loadCertificate(parameters[1]);
			
			if(cert == null)
			{
		    	ep.send("ERRCouldn't load certificate. Please see the event log for details.".getBytes());
		    	
				return false;								
			}			
					
			if(storeExternalCertInDB(parameters[0], (X509Certificate)cert) == true)
			{
				StringBuffer sb = new StringBuffer(256);

				sb.append("Loaded External Certificate Details:\r\n"); 
				sb.append(("Serial Number: " + ((X509Certificate)cert).getSerialNumber()));
				
				ep.send(sb.toString().getBytes());	
								
				return false;	
			}
			else
			{
		    	ep.send("ERRCouldn't store certificate. Please see the event log for details.".getBytes());				
				return false;			
			}		
		}
		else if(command.equalsIgnoreCase(Command.LOAD_CA_CERT))
		{
			if(parameters == null || parameters.length < 2)
			{
	    		ep.send("ERRInvalid parameters".getBytes());
		
				return false;
			}
				
			Certificate cert = loadCertificate(parameters[1]);
			
			if(cert == null)
			{
		    	ep.send("ERRCouldn't load certificate. Please see the event log for details.".getBytes());			
				return false;									
			}			
					
			if(storeCert(parameters[0], cert) == true)
			{	
				StringBuffer sb = new StringBuffer(256);

				sb.append("Loaded Certificate:\r\n"); 

				sb.append(((X509Certificate)cert).getSubjectDN().getName());

				ep.send(sb.toString().getBytes());	
								
				return true;	
			}
			else
			{
		    	ep.send("ERRCouldn't store certificate. Please see the event log for details.".getBytes());			
				return false;		
			}		
		}
		else if(command.equalsIgnoreCase(Command.DELETE))
		{
			if(parameters == null || parameters.length < 1)
			{
	    		ep.send("ERRInvalid parameters".getBytes());
				return false;			
			}
				
			if(removeKeyStoreEntry(parameters[0]) == true)
			{	
				ep.send("Entry removed.".getBytes());	
								
				return true;	
			}
			else
			{	
		    	ep.send("ERRCouldn't remove entry. Please see the event log for details.".getBytes());					
				return false;			
			}				
		}
		else
		{
			// Invalid command
    		ep.send("ERRInvalid command");
			
			return false;
		}
	}
	
	public static boolean storeExternalCertInDB(String cert_name, java.security.cert.X509Certificate cert)
	{			
		Connection cn = null;
		PreparedStatement stmt = null;	
		
		BigInteger serial_number = cert.getSerialNumber();
		serial_number.toString();
		String signature = ExchangeLog.bytesToString(cert.getSignature());	
		serial_number = serial_number.mod(SERIAL_NUMBER_MODULUS);			            
		try
		{	
			// Create the connection to the database
			cn = JdbcUtils.getConnection();
			
			// Check whether the certificate name is already in the table
			stmt = cn.prepareStatement("select external_certificate from pki_external_certs"); 
			
			ResultSet rs = stmt.executeQuery();
	
			boolean found = false;
			
			while(rs.next() && !found)	
			{
				String rs_cert_name = rs.getString(1);
			
				if(rs_cert_name.equals(cert_name))
					// We have found a matching certificate name
					found = true;
			}
			
			if(found)
			{
				// The certificate already defined in the database, just update the serial number / signature
				stmt = cn.prepareStatement("update pki_external_certs set serial_number=?,signature=? where external_certificate=?"); 
				stmt.setString(1, serial_number.toString());
				stmt.setString(2, signature);  	
				stmt.setString(3, cert_name);
				stmt.executeUpdate();
			}
			else
			{
				// The certificate is not yet in the table, insert a new record
				stmt = cn.prepareStatement("insert into pki_external_certs(external_certificate,serial_number,signature) values(?,?,?)"); 
				stmt.setString(1, cert_name);
				stmt.setString(2, serial_number.toString());
				stmt.setString(3, signature);  
				stmt.executeUpdate();
			}
		
			JdbcUtils.commitAndClose(cn, stmt, rs);
	
			return true;
		} 
		catch(SQLException e)
		{
			recordEvent(new CmsFailedToSyncDbToKeystore(new AContext[] {new ExceptionContext(e)}));
			
			return false;
		}
		finally
		{
			try
			{
				JdbcUtils.cleanup(cn, stmt);
			}
			catch(SQLException sqle)
			{
				// ignore
			}
		}			 
	}
	
	public static boolean removeKeyStoreEntry(String alias)
	{	
		KeyStore ks;
		char[] null_pwd = NULL_PASSWORD.toCharArray();
 	 		
		try 
		{			
			ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
			ks.load(new FileInputStream(keystore), null_pwd);
			ks.deleteEntry(alias);
			ks.store(new FileOutputStream(keystore), null_pwd);
			 
			return true;
		}
		catch(KeyStoreException e)
		{	
			recordEvent(new CmsFailedToRemoveEntry(
				new AContext[] { new ExceptionContext(e) },
				new String[] { alias, "The KeyStore '" + keystore + "' could not be " + 
				"accessed", e.getMessage()}
			));
					
			return false;
		}
		catch(FileNotFoundException e)
		{
			recordEvent(new CmsFailedToRemoveEntry(
				new AContext[] { new ExceptionContext(e) },
				new String[] { alias, "The KeyStore '" + keystore + "' does not exist", 
				e.getMessage()}
			));
					
			return false;
		}		
		catch(IOException e)
		{
			recordEvent(new CmsFailedToRemoveEntry(
				new AContext[] { new ExceptionContext(e) },
				new String[] { alias, "An I/O error occurred while reading the KeyStore '" + keystore + "'", 
				e.getMessage()}
			));
								
			return false;
		}
		catch(Throwable e) 
		{
			String[] bits = new String[] { e.getClass().getName(), e.getMessage() };
			recordEvent(new CmsUnexpectedException(
			new AContext[] { new ExceptionContext(e) }, bits));
			
			return false;
		} 			
	}
	
	 /**
	 * Stores a key and a certificate into the KeyStore
	 * under specified alias
	 *
	 * @param keyalias	the alias for the key entry
	 * @param kac	the Key And Certificate object to store
	 *
	 * @return true on the successful execution, false otherwise
	 */
	public static boolean storeKeyAndCert(String keyalias, KeyAndCert kac)
	{
		KeyStore ks;
		char[] null_pwd = NULL_PASSWORD.toCharArray();
		
		try
		{
			ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
			ks.load(new FileInputStream(keystore), null_pwd);
			ks.setKeyEntry(keyalias, kac.getPrivateKey(), null_pwd, kac.getCertificateChain());
			ks.store(new FileOutputStream (keystore), null_pwd);
			
			return true;	   
		}
		catch(KeyStoreException e)
		{	
			recordEvent(new CmsFailedToStoreKeyandcert(
				new AContext[] { new ExceptionContext(e) },
				new String[] { keyalias, "The KeyStore '" + keystore + "' could not be " + 
				"accessed", e.getMessage()}
			));
						
			return false;
		}
		catch(Throwable e) 
		{
			String[] bits = new String[] { e.getClass().getName(), e.getMessage() };
			recordEvent(new CmsUnexpectedException(
			new AContext[] { new ExceptionContext(e) }, bits));
			
			return false;
		} 
	}
	/**
	 * Stores a certificate into the KeyStore
	 * under specified alias
	 *
	 * @param alias	 the alias for the certificate
	 * @param cert		 the Certificate object to store
	 *
	 * @return true on the successful execution, false otherwise
	 */
	public static boolean storeCert(String alias, Certificate cert)
	{
		KeyStore ks;
		char[] null_pwd = NULL_PASSWORD.toCharArray();
		
		try
		{
			ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
			ks.load(new FileInputStream(keystore), null_pwd);
			ks.setCertificateEntry(alias, cert);
			ks.store(new FileOutputStream (keystore), null_pwd);
			
			return true;
		}
		catch(KeyStoreException e)
		{			
			recordEvent(new CmsFailedToStoreCertificate(
					new AContext[] { new ExceptionContext(e) },
					new String[] { alias, "The KeyStore '" + keystore + "' could not be " + 
					"accessed", e.getMessage()}
			));
			
			return false;
		}
		catch(FileNotFoundException e)
		{
			recordEvent(new CmsFailedToStoreCertificate(
					new AContext[] { new ExceptionContext(e) },
					new String[] { alias, "The KeyStore '" + keystore + "' does not exist", 
					e.getMessage()}
			));
					
			return false;
		}		
		catch(IOException e)
		{
			recordEvent(new CmsFailedToStoreCertificate(
					new AContext[] { new ExceptionContext(e) },
					new String[] { alias, "An I/O error occurred while reading the KeyStore '" + keystore + "'", 
					e.getMessage()}
			));
					
			return false;
		}
		catch(Throwable e) 
		{
			String[] bits = new String[] { e.getClass().getName(), e.getMessage() };
			recordEvent(new CmsUnexpectedException(
				new AContext[] { new ExceptionContext(e) }, bits));
				
			return false;
		} 
	}
}
