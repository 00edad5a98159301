/*
 * Sets up SSL for saps and keeps static tables keyed by sap description. These hold
 * database-loaded configs in post_ssl_saps, generic configs built from caller-supplied keys and
 * certificates, anonymous configs, the context containers for each, and the current sessions per
 * endpoint and per sap. The register methods require the security provider loaded in the static
 * initializer, accept only TCP raw saps, build or request an SSL context and insert the
 * EndpointFilterSSL protocol filter. Database-backed registration needs retrieveSSLConfiguration
 * to have run first, since that fills post_ssl_saps and the CA certificate names. Context lookup
 * and trust checks then consult the generic, anonymous or database table for the sap.
 */
package belvidor.core.ipc;

import iaik.security.ssl.SSLContext;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;

public class SSLManager
{
	/**
	 * Snapshot of the database SSL configuration: Config per sap name, ExternalCertificate per
	 * certificate name, and CA certificate names; loadSSLConfiguration returns it and
	 * activateSSLCertificates adopts its tables.
	 */
	public static class SSLConfig
	{
		private Hashtable post_ssl_saps = null;
		Hashtable external_certs = null;
		Vector ca_certs = null;

		public void removeSap(String sap_name)
		{
			post_ssl_saps.remove(sap_name);
		}

		SSLConfig(Hashtable post_ssl_saps , Hashtable external_certs, Vector ca_certs)
		{
			this.post_ssl_saps = post_ssl_saps;
			this.external_certs = external_certs;
			this.ca_certs = ca_certs;
		}

		/**
		 * Returns null both when there is no table and when the sap has no entry.
		 */
		public Config getSapSSLConfig(String sap_name)
		{
			if(post_ssl_saps == null) return null;

			return (Config)post_ssl_saps.get(sap_name);
		}

		/**
		 * Returns the live table, not a copy; after retrieveSSLConfiguration the manager's
		 * post_ssl_saps is this same Hashtable, so putSap and removeSap change both views.
		 */
		public Hashtable getPostSSLSaps()
		{
			return post_ssl_saps;
		}

		public void putSap(String sap_name, Config config)
		{
			post_ssl_saps.put(sap_name, config);
		}
	}
	/**
	 * Wrapper around the provider session; every accessor returns a sentinel (null, false, -1 or
	 * "(null)") when no session is wrapped instead of calling through.
	 */
	public static class Session
	{
		iaik.security.ssl.Session session	;

		public Object getID() {if(session == null) return null; else return session.getID();}
		public void invalidate() {if(session != null) session.invalidate();}
		public boolean isValid() { if(session == null) return false; else return session.isValid();}
		public String toString() { if(session == null) return "(null)"; else return session.toString();}
		Session(iaik.security.ssl.Session session) {this.session = session;}
		public long getCreationTime() {if(session == null) return -1; else return session.getCreationTime();}
		public int getVersion() {if(session == null) return -1; else return session.getVersion();}
		iaik.security.ssl.Session getSession(){ return session;}
		public X509Certificate[] getPeerCertificateChain()
		{ if(session == null) return null; else return session.getPeerCertificateChain();}
		public byte[] getMasterSecret(){ if(session == null) return null; else return session.getMasterSecret(); }
	}

	/**
	 * Per-sap SSL policy: the entity alias naming the key and certificate to fetch, flags for
	 * requesting client certificates and for trust, whether the sap is a client, and an explicit
	 * list of trusted external certificates.
	 */
	public static class Config
	{
		/**
		 * Compares the alias, the four flags and the trusted lists; lists are compared by size and
		 * then by finding each of this config's certificates in the other through
		 * ExternalCertificate.equals, so element order does not matter and {A,B} matches {B,A}.
		 */
		public boolean equivalentTo(Config config)
		{
			if(config == null)
				return false;

			if(!Convert.isEqual(entity_alias, config.entity_alias))
				return false;

			// return false if member objects are not the same
			 if(request_client_cert != config.request_client_cert ||
		 		 allow_null_cert != config.allow_null_cert ||
			 	 trust_all_certs != config.trust_all_certs ||
				 is_client != config.is_client)
				return false;

			// trusted certs need no comparison when all certs are trusted without an alias, or none are set
			if( (entity_alias == null && trust_all_certs)  ||
				(trusted_certs == null && config.trusted_certs == null))
				return true;

			// Reached only when at least one list is set; one null list or differing sizes means
			// not equivalent.
			if(trusted_certs == null || config.trusted_certs == null || trusted_certs.size() != config.trusted_certs.size())
				return false;

			for(Enumeration e = trusted_certs.elements(); e.hasMoreElements();)
			{
				ExternalCertificate cert = (ExternalCertificate)e.nextElement();
			 	boolean found = false;
				for(Enumeration e2 = config.trusted_certs.elements(); e2.hasMoreElements();)
				{
					if(((ExternalCertificate)e2.nextElement()).equals(cert))
					{
						 found = true;
					}
				}
				if(!found)
					return false;
			}
			return true;
		}

		/**
		 * Creates the list on first use; the same certificate added twice is kept twice.
		 */
		void addTrustedExternalCertificate(ExternalCertificate cert)
		{
			if(trusted_certs == null)
				trusted_certs = new java.util.Vector();
			trusted_certs.addElement(cert);
		}
		public String entity_alias = null;
		public boolean request_client_cert = false;
		public boolean allow_null_cert = false;
		public boolean trust_all_certs = false;

		/**
		 * Package-level state filled by the constructors or by loadSSLConfiguration from a
		 * database row.
		 */
		String sap_name = null;
		boolean is_client = false;
		Vector trusted_certs = null;

		Config() { }

		public Config(Sap sap)
		{
			sap_name = sap.getDescription();
			// Any sap that is not a ServerSap, including a TcpRawClientSap, counts as a client.
			is_client = !(sap instanceof  ServerSap);
		}

		/**
		 * Checks in order: trust_all_certs accepts anything, even null; allow_null_cert accepts a
		 * missing certificate; otherwise a null certificate or no trust list rejects, and a
		 * certificate passes if any trusted entry matches. Example: trust_all_certs false,
		 * allow_null_cert true, cert null gives true; with allow_null_cert false it gives false.
		 */
		boolean isCertificateTrusted(X509Certificate cert)
		{
			if(trust_all_certs)
				return true;
			if(allow_null_cert && cert == null)
				return true;
			if(trusted_certs == null || cert == null)
				return false;

			int size = trusted_certs.size();
			for(int i=0; i < size; i++)
			{
				ExternalCertificate ext_cert = (ExternalCertificate)trusted_certs.elementAt(i);
				if(ext_cert.isEquivalentTo(cert) == true)
					return true;
			}
			return false;
		}
	}

	/**
	 * Identifies a trusted peer certificate by name, serial number and signature held as hex text;
	 * serves both as a database row and as an entry in a Config trust list.
	 */
	public static class ExternalCertificate
	{
		String certificate;
		BigInteger serial_number;
		String signature;


		/**
		 * Matches when both serial numbers are equal modulo SERIAL_NUMBER_MODULUS and the hex
		 * signatures are equal ignoring case, so lowercase hex from the database still matches the
		 * uppercase text bytesToString produces; the name is not compared.
		 */
		boolean isEquivalentTo(X509Certificate cert)
		{
			BigInteger serial_number = cert.getSerialNumber();
			byte[] sig_bytes = cert.getSignature();
			String signature = bytesToString(sig_bytes);

			if(this.serial_number.mod(SERIAL_NUMBER_MODULUS).equals(serial_number.mod(SERIAL_NUMBER_MODULUS)) &&
				this.signature.equalsIgnoreCase(signature))
				return true;
			else
				return false;
		}

		/**
		 * Turns raw signature bytes into hex text so they compare with signatures loaded from the
		 * database.
		 */
		public ExternalCertificate(String certificate, BigInteger serial_number, byte[] sig_bytes)
		{
			this.certificate = certificate;
			this.serial_number = serial_number;
			signature = bytesToString(sig_bytes);
		}

		public ExternalCertificate(String certificate, BigInteger serial_number, String signature)
		{
			this.certificate = certificate;
			this.serial_number = serial_number;
			this.signature = signature;
		}

		/**
		 * Reads columns in the order createSQLQuery selects them: name, serial number as decimal
		 * text, signature; a serial number BigInteger cannot parse is rethrown as an SQLException
		 * quoting the bad text.
		 */
		ExternalCertificate(ResultSet rs) throws SQLException
		{
			certificate = rs.getString(1);
			String sn_str = rs.getString(2);
			signature = rs.getString(3);
			try
			{
				serial_number = new BigInteger(sn_str);
			}
			catch(NumberFormatException e)
			{	throw new SQLException("'" + sn_str + "' is an invalid serial number");}
		}
		/**
		 * Overloads rather than overrides Object.equals, so Hashtable and Vector lookups do not
		 * use it; equivalentTo calls it directly and needs exact name, serial and case-sensitive
		 * signature equality.
		 */
		public boolean equals(ExternalCertificate ec)
		{
			if(ec == null)
				return false;

			if(!certificate.equals(ec.certificate))
			  return false;

			if(!serial_number.equals(ec.serial_number))
				return false;

			if(!signature.equals(ec.signature))
				return false;

			return true;
		}

		/**
		 * Column order here must match the ResultSet constructor.
		 */
		static String createSQLQuery()
		{
			return "select external_certificate,serial_number,signature from pki_external_certs";
		}

		/**
		 * The name is the key in external_certs and the value joined from pki_sap_external_certs.
		 */
		String getName()
		{
			return certificate;
		}
		/**
		 * Null or empty input gives an empty string. Masking with 0xf0 before shifting drops sign
		 * extension, so hi stays in 0..15 for negative bytes: byte -91 (0xA5) gives hi 10 written
		 * as 'A' and lo 5 written as '5', giving "A5".
		 */
		private static String bytesToString(byte[] bytes)
		{
			if(bytes == null || bytes.length == 0)
			{
				return "";
			}

			int length = bytes.length;
			
			// Allocate the buffer for two hex digits per byte.
		    StringBuffer hex_str = new StringBuffer(2*length);

			char hex_char;
	
			// Process each byte twice creating string from high and low nibbles.
			for (int cur_byte = 0; cur_byte < length; cur_byte++)
			{
				// Retrieve high and low nibbles.
				int hi = ((bytes[cur_byte] & 0xf0) >> 4);
				int lo = (bytes[cur_byte] & 0x0f);
				// Format the high nibble
				if (hi <= 9) 
				  hex_char = (char)('0' + hi);
				else
					hex_char = (char)('A' + hi - 10);
				hex_str.append(new Character(hex_char));
				// Format the low nibble
				if (lo <= 9) 
				  hex_char = (char)('0' + lo);
				else
					hex_char = (char)('A' + lo - 10);
				hex_str.append(new Character(hex_char));
			} // end for
			return hex_str.toString();
		}
	}

	/**
	 * Codes accepted by register(Sap,int): BELVIDOR_SAP uses the database configuration, ANONYMOUS
	 * uses none.
	 */
	public static class SessionType
	{
		public static final int ANONYMOUS = 0;
		public static final int BELVIDOR_SAP = 1;
	}

	private static class SapType
	{
		public static final int CLIENT = 0;
		public static final int SERVER = 1;

		SapType() { }
	}

    /**
     * Serial numbers are compared modulo this value in isEquivalentTo; it is built by
     * Convert.resize from "1" with the arguments 21, '0' and true.
     */
    final static BigInteger SERIAL_NUMBER_MODULUS	= new BigInteger(Convert.resize("1",21,'0',true));
	private static Hashtable generic_ssl_context_containers = new Hashtable();
	private static Hashtable anon_ssl_context_containers = new Hashtable();
	/**
	 * Current session per endpoint, set by setSSLSession and removed per endpoint by
	 * removeSSLSession.
	 */
	private static Hashtable ssl_sessions = new Hashtable();
	/**
	 * Latest session per sap description; each setSSLSession overwrites it and it is dropped only
	 * once the sap has no endpoints.
	 */
	private static Hashtable ssl_sap_sessions = new Hashtable();
    private static Hashtable generic_ssl_saps = new Hashtable();
	/**
	 * Database-configured saps by description; retrieveSSLConfiguration swaps this reference for
	 * the snapshot's table.
	 */
	private static Hashtable post_ssl_saps = new Hashtable();
	private static Hashtable anon_ssl_saps = new Hashtable();
	private static Hashtable external_certs = new Hashtable();
	private static Vector ca_certs = new Vector();
    /**
     * Created and started by the first constructSSLContext; serves contexts for
     * database-configured saps.
     */
    private static SSLPKIProcessor negotiator = null;
	private static SSLConfig ssl_config = null;

	/**
	 * Checked by every register path, which throws with provider_error when the provider did not
	 * load.
	 */
	private static boolean provider_loaded = false;
	private static String provider_error;

	/**
	 * Adds the provider once at class load; a failure is recorded instead of thrown, so the class
	 * still loads and registration reports the reason later.
	 */
	static
	{
      	Class provider_class = null;

		// Load the SSL provider
		try
		{
    	    // PROVIDER_CLASS_NAME is a compile-time constant, so its value is available here
    	    // although it is declared at the end of the class.
    	    provider_class = Class.forName(SSLManager.PROVIDER_CLASS_NAME);
	 		Provider provider = (Provider)provider_class.newInstance();
        	Security.addProvider(provider);
			provider_loaded = true;
		}
		catch(ClassNotFoundException e)
		{
			provider_error = "Provider class " + SSLManager.PROVIDER_CLASS_NAME + " not found.";
			provider_loaded = false;
		}
		catch(Exception e)
		{
			provider_error = "Failed to add provider " + provider_class + ": " + e.toString();
			provider_loaded = false;
		}
	}

	/**
	 * Needs ssl_config to be set. Empties the tables currently held, then points both references
	 * at the snapshot's tables, so later constructSSLContext calls read CA names from the loaded
	 * configuration.
	 */
	public static void activateSSLCertificates()
	{
		external_certs.clear();
		ca_certs.removeAllElements();

		external_certs = ssl_config.external_certs;
		ca_certs = ssl_config.ca_certs;
	}

	public static iaik.security.ssl.Session getSSLSession(Sap sap)
	{
		return ((Session)ssl_sap_sessions.get(sap.getDescription())).getSession();
	}

	public static Session getSSLSession(IEndpoint endpoint)
	{
		return (Session)ssl_sessions.get(endpoint);
	}


	/**
	 * Records one session under both the endpoint and the sap description; the sap entry keeps
	 * only the most recent one.
	 */
	static void setSSLSession(Sap sap, IEndpoint endpoint, Session ssl_session)
	{
		ssl_sessions.put(endpoint, ssl_session);
		ssl_sap_sessions.put(sap.getDescription(), ssl_session);
	}

	/**
	 * With an alias, creates a container that may request client certificates if the sap has none
	 * yet, then asks the negotiator to fetch each CA certificate name and the alias's key and
	 * certificate; these fetches run even when a container already existed. Without an alias the
	 * container is built from is_client alone and nothing is fetched.
	 */
	static void constructSSLContext(Sap sap, Config config)
	{
		SSLContextContainer container = null;
		if(negotiator == null)
		{
			negotiator = new SSLPKIProcessor();
			negotiator.start();
		}
		if(config.entity_alias != null)
		{
			if(!negotiator.doesContextContainerExist(sap))
			{
				container = new SSLContextContainer(config.is_client, config.request_client_cert, config.allow_null_cert);
				negotiator.addSSLContextContainer(sap, container);
			}
			int num_ca_certs = ca_certs.size();
			for(int i=0; i < num_ca_certs; i++)
				negotiator.fetchCert(sap,(String)ca_certs.elementAt(i));

			negotiator.fetchKeyAndCert(sap, config.entity_alias);
		}
		else
		{
			if(!negotiator.doesContextContainerExist(sap))
			{
				 container = new SSLContextContainer(config.is_client);
				 negotiator.addSSLContextContainer(sap, container);
			}
		}
	}

	public static void removeSSLContextContainer(Sap sap)
	{
		if(negotiator != null)
			negotiator.removeSSLContextContainer(sap);
	}

	/**
	 * A null new config removes the sap if present and does nothing if absent; otherwise the
	 * config is stored, replacing any old one, in both post_ssl_saps and ssl_config.
	 */
	public static void activateSSLConfiguration(String sap_name, Config new_ssl_config)
	{
		Config config_old = (Config)post_ssl_saps.get(sap_name);
		if( new_ssl_config == null && config_old != null)
		{
			post_ssl_saps.remove(sap_name);
			ssl_config.removeSap(sap_name);
			return;
		}
		else if(config_old == null && new_ssl_config == null)
		{
			return;
		}
		post_ssl_saps.put(sap_name, new_ssl_config);
		ssl_config.putSap(sap_name, new_ssl_config);
	}

	public static Session getSapSSLSession(Sap sap)
	{
		return (Session)ssl_sap_sessions.get(sap.getDescription());
	}

	/**
	 * The sap's session entry stays while nrEndpoints is above zero.
	 */
	static void removeSSLSession(Sap sap,IEndpoint endpoint )
	{
		ssl_sessions.remove(endpoint);
		if(sap.nrEndpoints() == 0)
			ssl_sap_sessions.remove(sap.getDescription());
	}

	/**
	 * Builds a context container from supplied material instead of the database. Key and chain are
	 * installed only if key, chain and root certs are all given, otherwise the container is the
	 * anonymous form. Root certs become trusted certs in the container; extern_certs become the
	 * Config's trust list named by subject DN. Example: null roots and null extern_certs give an
	 * anonymous container with trust_all_certs true.
	 */
	protected static void configureGeneric(Sap sap,
										   PrivateKey private_key,
										   X509Certificate[] cert_chain,
										   Vector root_certs,
										   Vector extern_certs)
			   throws XFailedToRegisterSap, XSSLNotSupported
	{
		X509Certificate cert = null;
		SSLContextContainer context_container = null;
		Config config = new Config(sap);

		if(private_key != null && cert_chain != null && root_certs != null)
		{
			context_container = new SSLContextContainer(true, false, false);
			context_container.addKeyAndCert(sap.getDescription(), private_key, cert_chain);
		}
		else
			context_container = new SSLContextContainer(true); //anonymous

		if(root_certs != null)
		{
			for(Enumeration enum_certs = root_certs.elements();enum_certs.hasMoreElements();)
			{
				context_container.addTrustedCert(sap.getDescription(), ((X509Certificate)enum_certs.nextElement()));
			}
		}
		if(extern_certs != null)
		{
			for(Enumeration enum_certs = extern_certs.elements();enum_certs.hasMoreElements();)
			{
				cert = (X509Certificate)enum_certs.nextElement();
				ExternalCertificate ext_cert = new ExternalCertificate(cert.getSubjectDN().getName(),
																	   cert.getSerialNumber(),
																	   cert.getSignature());
				config.addTrustedExternalCertificate(ext_cert);
			}
			config.trust_all_certs = false;
		}
		else
			config.trust_all_certs = true;

		// Both tables are keyed by sap description, which register checks right after this call.
		generic_ssl_context_containers.put(sap.getDescription(), context_container);
		generic_ssl_saps.put(sap.getDescription(), config);
	}

	public static void releaseThreads(Sap sap)
	{
		if(negotiator != null)
			negotiator.ungetSSLContext(sap);
	}

    /**
     * True only for saps in the database-loaded table; generic and anonymous saps give false.
     */
    public static boolean doesNodeSapRequireSSL(Sap sap)
	{
		return post_ssl_saps.containsKey(sap.getDescription());
	}

	/**
	 * Generic registrations win, then anonymous ones; any other sap is handed to the negotiator
	 * that constructSSLContext creates.
	 */
	static SSLContext getSSLContext(Sap sap)
			 throws XSSLContextRetrievalTimeout
	{
		if(generic_ssl_saps.containsKey(sap.getDescription()))
		{
			SSLContextContainer context_container = (SSLContextContainer)generic_ssl_context_containers.get(sap.getDescription());
			if(context_container != null)
				return context_container.getSSLContext();
			else return null;
		}
		else if(anon_ssl_context_containers.containsKey(sap.getDescription()))
		{
			SSLContextContainer context_container = (SSLContextContainer)anon_ssl_context_containers.get(sap.getDescription());
			if(context_container != null)
				return context_container.getSSLContext();
			else return null;
		}
		else return negotiator.getSSLContext(sap);

	}

	/**
	 * Filter class resolved by name on the first registration and reused afterwards.
	 */
	private static Class endpointFilterSSLClass;
    
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so the register methods
	 * need not declare it.
	 */
	private static Class classForName(String name)
	{
        try
        {
            return Class.forName(name);
        }
         catch(ClassNotFoundException cnfe)
        {
            throw new NoClassDefFoundError(cnfe.getMessage());
        }
    }

    /**
     * Only TCP raw saps are accepted; the anonymous config and container are stored before the
     * filter is inserted.
     */
    public static void registerAnonymous(Sap sap) throws XFailedToRegisterSap, XSSLNotSupported
	{
		if(!provider_loaded)
			throw new XFailedToRegisterSap(provider_error);
		if(sap instanceof TcpRawServerSap || sap instanceof TcpRawClientSap)
		{
			constructAnonSSLContext(sap);
			sap.insertProtocolLevelFilter(endpointFilterSSLClass!=null?endpointFilterSSLClass:(endpointFilterSSLClass=classForName("belvidor.core.ipc.EndpointFilterSSL")));
		}
		else
			throw new XSSLNotSupported(sap.getDescription());
	}

	/**
	 * Runs four separate queries, each on its own connection: sap configs from a stored procedure,
	 * external certificates, links from saps to external certificates, and CA root certificate
	 * names. A link whose sap or certificate was not loaded is skipped. The manager's state is
	 * untouched; the caller activates the returned snapshot.
	 */
	public static SSLConfig loadSSLConfiguration()  throws SQLException
	{
    	Connection cn = null;
    	PreparedStatement stmt = null;
		ResultSet rs = null;
		Config config = null;
		ExternalCertificate cert = null;
		Hashtable post_ssl_saps = new Hashtable();
		Hashtable external_certs = new Hashtable();
		Vector ca_certs = new Vector();

		try
		{
            cn = JdbcUtils.getConnection();
     		stmt = cn.prepareCall("{call pki_ssl_saps_get}");
			rs = stmt.executeQuery();
			while(rs.next())
			{
				config = new Config();

				config.sap_name = rs.getString(1);
				config.entity_alias = rs.getString(2);
				config.request_client_cert = rs.getInt(3)==0?false:true;
				config.allow_null_cert = rs.getInt(4)==0?false:true;
				config.trust_all_certs = rs.getInt(5)==0?false:true;
				// Column 6 is read the other way round from the other flags: zero means the sap is
				// a client.
				config.is_client = rs.getInt(6)==0;
				post_ssl_saps.put(config.sap_name, config);
			}

			JdbcUtils.commitAndClose(cn,stmt,rs);
		}
		finally
		{
			JdbcUtils.cleanup(   cn, stmt, rs);
		}
		try
		{
     		cn = JdbcUtils.getConnection();
     		stmt = cn.prepareStatement(ExternalCertificate.createSQLQuery());
			rs = stmt.executeQuery();
			while(rs.next())
			{
				cert = new ExternalCertificate(rs);
				// Keyed by name, so a later row with the same name replaces the earlier one.
				external_certs.put(cert.getName(),cert);
			}
			JdbcUtils.commitAndClose(cn,stmt,rs);
		}
		finally
		{
			JdbcUtils.cleanup(   cn, stmt, rs);
		}
		try
		{
			String sap_name = null;
			String cert_name = null;

     		cn = JdbcUtils.getConnection();
     		stmt = cn.prepareStatement("select sap,external_certificate from pki_sap_external_certs");
			rs = stmt.executeQuery();
			while(rs.next())
			{
				sap_name = rs.getString(1);
				cert_name = rs.getString(2);
				// Relies on the first two queries having filled both tables before links are
				// resolved.
				config = (Config)post_ssl_saps.get(sap_name);
				cert = (ExternalCertificate)external_certs.get(cert_name);
				if(config != null && cert != null )
					config.addTrustedExternalCertificate(cert);
			}
			JdbcUtils.commitAndClose(cn,stmt,rs);
		}
		finally
		{
			JdbcUtils.cleanup(   cn, stmt, rs);
		}
		try
		{
			String cert_name;

     		cn = JdbcUtils.getConnection();
     		stmt = cn.prepareStatement("select ca_certificate from pki_ca_root_certs");
			rs = stmt.executeQuery();
			while(rs.next())
			{
				cert_name = rs.getString(1);
				ca_certs.addElement(cert_name);
			}
			ca_certs.trimToSize();

			JdbcUtils.commitAndClose(cn,stmt,rs);
		}
		finally
		{
			JdbcUtils.cleanup(   cn, stmt, rs);
		}
		return new SSLConfig(post_ssl_saps, external_certs, ca_certs);
    }

	/**
	 * Database-backed registration; a sap with no entry in post_ssl_saps fails with
	 * XFailedToRegisterSap, so retrieveSSLConfiguration must have run beforehand.
	 */
	public static void register(Sap sap) throws XFailedToRegisterSap, XSSLNotSupported
	{
		if(!provider_loaded)
			throw new XFailedToRegisterSap(provider_error);
		if(sap instanceof TcpRawServerSap || sap instanceof TcpRawClientSap )
		{
			constructSSLContextFromDB(sap);
			sap.insertProtocolLevelFilter(endpointFilterSSLClass!=null?endpointFilterSSLClass:(endpointFilterSSLClass=classForName("belvidor.core.ipc.EndpointFilterSSL")));
		}
		else
			throw new XSSLNotSupported(sap.getDescription());
	}


	public static void register(Sap sap,
							   PrivateKey private_key,
							   X509Certificate[] cert_chain,
							   Vector root_certs,
							   Vector extern_certs) throws XFailedToRegisterSap, XSSLNotSupported
	{
		if(!provider_loaded)
			throw new XFailedToRegisterSap(provider_error);

		if(sap instanceof TcpRawServerSap || sap instanceof TcpRawClientSap )
		{
			configureGeneric(sap, private_key, cert_chain, root_certs, extern_certs);
			if(!generic_ssl_saps.containsKey(sap.getDescription()))
				throw new XFailedToRegisterSap("Generic SSL sap has not been configured before registering.");

			sap.insertProtocolLevelFilter(endpointFilterSSLClass!=null?endpointFilterSSLClass:(endpointFilterSSLClass=classForName("belvidor.core.ipc.EndpointFilterSSL")));
		}
		else
			throw new XSSLNotSupported(sap.getDescription());
	}

	/**
	 * Dispatches on a SessionType code; any other value fails registration.
	 */
	public static void register(Sap sap,
							   int session_type)
		   throws XFailedToRegisterSap, XSSLNotSupported
	{
		switch(session_type)
		{
			case SessionType.BELVIDOR_SAP:
				register(sap);
				break;
			case SessionType.ANONYMOUS:
				registerAnonymous(sap);
				break;
			default: throw new XFailedToRegisterSap("Invalid SSL session type specified: " + session_type);
		}

	}
	static void constructSSLContextFromDB( Sap sap)
			  throws XFailedToRegisterSap
	{
		if(post_ssl_saps.containsKey(sap.getDescription()))
			constructSSLContext(sap, (Config)post_ssl_saps.get(sap.getDescription()));
		else
			throw new XFailedToRegisterSap(sap.getDescription()+" is not configured in the Belvidor database.");

	}

	/**
	 * When a sap name appears in several tables the database config wins, then anonymous, then
	 * generic; a sap in none trusts nothing. Anonymous configs set trust_all_certs, so they accept
	 * any certificate.
	 */
	static boolean doesSapTrustCertificate(Sap sap, X509Certificate cert)
	{
		Config config = null;

		if(post_ssl_saps.containsKey(sap.getDescription()))
		config = (Config)post_ssl_saps.get(sap.getDescription());
		else if(anon_ssl_saps.containsKey(sap.getDescription()))
		config = (Config)anon_ssl_saps.get(sap.getDescription());
		else if(generic_ssl_saps.containsKey(sap.getDescription()))
		config = (Config)generic_ssl_saps.get(sap.getDescription());

		if(config == null) return false;

		return config.isCertificateTrusted(cert);
	}

	/**
	 *
	 * @return SSL Config objects stored in memory
	 */
	public static SSLConfig getCurrentSSLConfig()
	{
		return ssl_config;
	}


	/**
	 * Calling again for the same sap replaces its config and container.
	 */
	static void constructAnonSSLContext(Sap sap)
	{
		Config config = new Config(sap);
		config.entity_alias = null;
		config.trust_all_certs = true;
		SSLContextContainer container = new SSLContextContainer(config.is_client);
		anon_ssl_saps.put(sap.getDescription(), config);
		anon_ssl_context_containers.put(sap.getDescription(), container);
	}

	/**
	 * reads node sap definitions, trusted external certificates from database into memory
	 */
	public static void retrieveSSLConfiguration() throws SQLException
	{
		// Loading comes first, so if any query throws the current configuration stays as it was.
		// Clearing then empties the old table object, which earlier callers of getPostSSLSaps may
		// still hold, before the reference moves to the new one.
		ssl_config = loadSSLConfiguration();
		post_ssl_saps.clear();
		post_ssl_saps = ssl_config.getPostSSLSaps();
		activateSSLCertificates();
	}

	private final static String PROVIDER_CLASS_NAME = "iaik.security.provider.IAIK";
}
