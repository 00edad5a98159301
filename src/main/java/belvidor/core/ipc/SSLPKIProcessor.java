package belvidor.core.ipc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.crypto.spec.SecretKeySpec;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.SapContext;
import belvidor.core.eventrecorder.events.SslConnectedToCms;
import belvidor.core.eventrecorder.events.SslFailedToConnectToCms;
import belvidor.core.eventrecorder.events.SslFailedToLogExchange;
import belvidor.core.eventrecorder.events.SslFailedToRegisterSap;
import belvidor.core.eventrecorder.events.SslRequestToCmsSucceeded;
import belvidor.core.eventrecorder.events.SslRequestToCmsTimedOut;
import belvidor.core.eventrecorder.events.SslUnableToContactCms;
import belvidor.core.eventrecorder.events.SslUnrecognizedResponse;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;
import belvidor.core.util.Timer;

/**
 * Client of the Certificate Manager (apps.certmgr.CertificateManager). Keys, certificates and
 * private keys with their chains are fetched asynchronously: a request is queued here, and the
 * exchange runs on this processor's thread.
 * <P>
 * An exchange: a client connection to the Certificate Manager's service port carries one message
 * with the address and port of a server SAP opened here; the Certificate Manager closes it and
 * connects back to that SAP over anonymous SSL. The requests go over that connection, each with a
 * message id that the response repeats. When no request has been outstanding for the done timeout,
 * a done request ends the exchange, and the exchange is logged in pki_exchange_log.
 */
public class SSLPKIProcessor extends Processor
{
	private static final long DEFAULT_DONE_TIMEOUT = 5000;
	private static final long REQUEST_TIMEOUT = 30000;
	private static final long CONNECT_RETRY_DELAY = 1000;

	// The message and request types of the protocol (see CertificateManager and ExchangeStatus).
	private static final byte MSG_ADDR = 1;
	private static final byte MSG_GET = 2;
	private static final byte REQ_KEY_AND_CERT = 1;
	private static final byte REQ_CERT = 2;
	private static final byte REQ_KEY = 3;
	private static final byte REQ_KEY_BY_ALIAS = 4;
	private static final byte REQ_DONE = 100;

	/** Classes that may occur in a serialized response. */
	private static final List RESPONSE_CLASSES = Arrays.asList(new String[] {
		"java.util.Vector", "[Ljava.lang.Object;", "java.lang.Number", "java.lang.Integer", "[B" });

	private static final Object DONE_TIMER = new TimerDelay();
	private static final Object RETRY_TIMER = new TimerDelay();

	private String cms_host;
	private int cms_port;
	private long done_timeout;
	private Hashtable ssl_context_containers = new Hashtable();
	private Vector outstanding = new Vector();
	private CertMgrConn conn = null;
	private boolean cms_reachable = true;
	private int last_message_id = 0;

	/**
	 * The host and port of the Certificate Manager are read from pki_certmgr_config when an
	 * exchange starts.
	 */
	public SSLPKIProcessor()
	{
		this(null, -1, false);
	}

	/**
	 * @param daemon true if this processor's thread must not keep the JVM alive.
	 */
	public SSLPKIProcessor(String cms_host, int cms_port, boolean daemon)
	{
		this(cms_host, cms_port, daemon, DEFAULT_DONE_TIMEOUT);
	}

	/**
	 * @param done_timeout milliseconds an exchange stays open with no request outstanding.
	 */
	public SSLPKIProcessor(String cms_host, int cms_port, boolean daemon, long done_timeout)
	{
		super(new Queue(), false);
		this.cms_host = cms_host;
		this.cms_port = cms_port;
		this.done_timeout = done_timeout;
		setDaemon(daemon);
	}

	public void dispose()
	{
		getQueue().close();
		CertMgrConn c = conn;
		if (c != null)
			c.close();
	}

	// --- the SSL context container registry ---

	public void addSSLContextContainer(Sap sap, SSLContextContainer container)
	{
		ssl_context_containers.put(sap.getDescription(), container);
	}

	public boolean doesContextContainerExist(Sap sap)
	{
		return ssl_context_containers.containsKey(sap.getDescription());
	}

	public void removeSSLContextContainer(Sap sap)
	{
		ssl_context_containers.remove(sap.getDescription());
	}

	/**
	 * Waits until the container of the sap has all the credentials it asked for.
	 *
	 * @return null if the sap has no container.
	 */
	public iaik.security.ssl.SSLContext getSSLContext(Sap sap) throws XSSLContextRetrievalTimeout
	{
		SSLContextContainer container = (SSLContextContainer)ssl_context_containers.get(sap.getDescription());
		if (container == null)
			return null;
		try
		{
			return container.getSSLContext();
		}
		catch (XSSLContextRetrievalTimeout e)
		{
			e.initSap(sap);
			throw e;
		}
	}

	/** Releases the threads waiting for the SSL context of the sap. */
	public void ungetSSLContext(Sap sap)
	{
		SSLContextContainer container = (SSLContextContainer)ssl_context_containers.get(sap.getDescription());
		if (container != null)
			container.releaseThreads();
	}

	// --- requests ---

	/** The key is set in key_container, which is then notified. */
	void fetchKey(int key_nr, SecurityManager.KeyContainer key_container)
	{
		getQueue().append(new FetchEvent(REQ_KEY, null, key_nr, null, key_container));
	}

	void fetchKey(String key_alias, SecurityManager.KeyContainer key_container)
	{
		getQueue().append(new FetchEvent(REQ_KEY_BY_ALIAS, key_alias, 0, null, key_container));
	}

	/** Adds the certificate of alias to the sap's container as a trusted certificate. */
	public void fetchCert(Sap sap, String alias)
	{
		fetch(REQ_CERT, sap, alias);
	}

	/** Adds the private key and certificate chain of alias to the sap's container. */
	public void fetchKeyAndCert(Sap sap, String alias)
	{
		fetch(REQ_KEY_AND_CERT, sap, alias);
	}

	private void fetch(byte request_type, Sap sap, String alias)
	{
		SSLContextContainer container = (SSLContextContainer)ssl_context_containers.get(sap.getDescription());
		// registered at once, so that the context is not complete before every request is answered
		container.registerRequest(alias);
		getQueue().append(new FetchEvent(request_type, alias, 0, container, null));
	}

	// --- the exchange, on this processor's thread ---

	protected boolean processEvent(Object event)
	{
		if (event instanceof FetchEvent)
		{
			FetchEvent fetch = (FetchEvent)event;
			fetch.message_id = ++last_message_id;
			fetch.timer = new Timer(getQueue(), REQUEST_TIMEOUT, fetch);
			outstanding.addElement(fetch);
			if (conn == null)
				connect();
			else if (conn.exchange_ep != null)
				send(conn.exchange_ep, fetch.toMessage());
		}
		else if (event instanceof Timer.Event)
			processTimer(((Timer.Event)event).user_ref);
		else if (conn == null)
			return false;
		else if (event instanceof Sap.ConnectEvent)
			processConnect((Sap.ConnectEvent)event);
		else if (event instanceof Sap.DataEvent && ((Sap.DataEvent)event).sap == conn.server_sap)
			processResponse(((Sap.DataEvent)event).data);
		else if (event instanceof Sap.DisconnectEvent)
			processDisconnect((Sap.DisconnectEvent)event);
		else if (event instanceof Sap.ErrorEvent && ((Sap.ErrorEvent)event).sap == conn.server_sap)
		{
			// the port could not be bound: start again on another port after a while
			endExchange(false);
			new Timer(getQueue(), (long)(Math.random() * SystemProperties.getCMSNegotiatorServerSapBindRetryDelay()), RETRY_TIMER);
		}
		return true;
	}

	private void connect()
	{
		CertMgrConn c = new CertMgrConn();
		try
		{
			if (cms_host == null)
				readCmsAddress();
			c.address = Inet.getIp((String)null);
			ServerSocket probe = new ServerSocket(0);
			c.port = probe.getLocalPort();
			probe.close();
			c.server_sap = new TcpServerSap("SSLPKIProcessor negotiator", getQueue(), null, false, 1, c.port);
			try
			{
				SSLManager.registerAnonymous(c.server_sap);
			}
			catch (XFailedToRegisterSap | XSSLNotSupported e)
			{
				EventRecorder.recordEvent(new SslFailedToRegisterSap(new AContext[] { new SapContext(c.server_sap) }));
				throw e;
			}
			c.server_sap.start();
			c.client_sap = new TcpClientSap("SSLPKIProcessor client", getQueue(), null);
			c.cms_ep = c.client_sap.getEndpoint(cms_host, cms_port);
			c.cms_ep.connect();
			conn = c;
		}
		catch (Exception e)
		{
			EventRecorder.recordEvent(e);
			c.close();
		}
	}

	private void readCmsAddress() throws SQLException
	{
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareStatement("select host,service_port from pki_certmgr_config");
			rs = stmt.executeQuery();
			if (rs.next())
			{
				cms_host = rs.getString(1);
				cms_port = rs.getInt(2);
			}
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

	private void processConnect(Sap.ConnectEvent event)
	{
		if (event.endpoint == conn.cms_ep)
		{
			Vector message = new Vector(4);
			message.addElement(new Byte(MSG_ADDR));
			message.addElement(new Integer(++last_message_id));
			message.addElement(conn.address);
			message.addElement(new Integer(conn.port));
			conn.address_sent = true;
			send(conn.cms_ep, message);
		}
		else if (event.sap == conn.server_sap && conn.exchange_ep == null)
		{
			conn.exchange_ep = event.endpoint;
			conn.start_exchange = new DateTime();
			cms_reachable = true;
			EventRecorder.recordEvent(new SslConnectedToCms());
			for (int i = 0; i < outstanding.size(); i++)
				send(conn.exchange_ep, ((FetchEvent)outstanding.elementAt(i)).toMessage());
			if (outstanding.isEmpty())
				new Timer(getQueue(), done_timeout, DONE_TIMER);
		}
	}

	private void processDisconnect(Sap.DisconnectEvent event)
	{
		if (event.endpoint == conn.cms_ep && !conn.address_sent)
		{
			// the Certificate Manager could not be reached: try again while requests are waiting
			if (cms_reachable)
				EventRecorder.recordEvent(new SslFailedToConnectToCms());
			cms_reachable = false;
			endExchange(false);
			new Timer(getQueue(), CONNECT_RETRY_DELAY, RETRY_TIMER);
		}
		else if (event.endpoint == conn.exchange_ep)
		{
			endExchange(conn.done_sent);
			if (!outstanding.isEmpty())
				new Timer(getQueue(), CONNECT_RETRY_DELAY, RETRY_TIMER);
		}
	}

	private void processResponse(byte[] data)
	{
		int message_id = -1;
		byte[] content = null;
		try
		{
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data))
			{
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
				{
					if (!RESPONSE_CLASSES.contains(desc.getName()))
						throw new InvalidClassException(desc.getName(), "Unexpected class in response");
					return super.resolveClass(desc);
				}
			};
			Vector response = (Vector)ois.readObject();
			message_id = ((Integer)response.elementAt(0)).intValue();
			content = (byte[])response.elementAt(1);
		}
		catch (Exception e)
		{
			// not a response: handled below
		}
		FetchEvent fetch = null;
		for (int i = 0; i < outstanding.size() && content != null; i++)
			if (((FetchEvent)outstanding.elementAt(i)).message_id == message_id)
				fetch = (FetchEvent)outstanding.elementAt(i);
		try
		{
			if (fetch == null)
				throw new IOException("No request has message id " + message_id);
			fetch.deliver(content);
		}
		catch (Exception e)
		{
			EventRecorder.recordEvent(new SslUnrecognizedResponse(new AContext[] { new ExceptionContext(e) }));
			return;
		}
		fetch.timer.stop();
		outstanding.removeElement(fetch);
		EventRecorder.recordEvent(new SslRequestToCmsSucceeded(new String[] { fetch.toString() }));
		if (outstanding.isEmpty())
			new Timer(getQueue(), done_timeout, DONE_TIMER);
	}

	private void processTimer(Object user_ref)
	{
		if (user_ref == RETRY_TIMER)
		{
			if (conn == null && !outstanding.isEmpty())
				connect();
		}
		else if (user_ref == DONE_TIMER)
		{
			if (conn != null && conn.exchange_ep != null && outstanding.isEmpty() && !conn.done_sent)
			{
				Vector message = new Vector(3);
				message.addElement(new Byte(MSG_GET));
				message.addElement(new Integer(++last_message_id));
				message.addElement(new Byte(REQ_DONE));
				conn.done_sent = true;
				send(conn.exchange_ep, message);
			}
		}
		else if (outstanding.removeElement(user_ref))
		{
			String[] detail = new String[] { user_ref.toString() };
			if (conn != null && conn.exchange_ep != null)
				EventRecorder.recordEvent(new SslRequestToCmsTimedOut(detail));
			else
				EventRecorder.recordEvent(new SslUnableToContactCms(detail));
			if (outstanding.isEmpty() && conn != null)
			{
				if (conn.exchange_ep == null)
					endExchange(false);
				else
					new Timer(getQueue(), done_timeout, DONE_TIMER);
			}
		}
	}

	private void endExchange(boolean exchange_complete)
	{
		CertMgrConn c = conn;
		conn = null;
		if (c.exchange_ep != null)
		{
			SSLManager.Session session = SSLManager.getSapSSLSession(c.server_sap);
			try
			{
				ExchangeLog.reportExchange(App.getName(), session == null ? null : session.getMasterSecret(), c.address,
					c.exchange_ep.getRemoteAddress(), c.first_contact, c.start_exchange, exchange_complete ? new DateTime() : null);
			}
			catch (SQLException e)
			{
				EventRecorder.recordEvent(new SslFailedToLogExchange());
			}
		}
		c.close();
	}

	private static void send(IEndpoint endpoint, Vector message)
	{
		try
		{
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			new ObjectOutputStream(bos).writeObject(message);
			endpoint.send(bos.toByteArray());
		}
		catch (IOException e)
		{
			EventRecorder.recordEvent(e);
		}
	}

	// --- nested classes ---

	/** One exchange with the Certificate Manager. */
	private static class CertMgrConn
	{
		TcpClientSap client_sap;
		TcpServerSap server_sap;
		IClientEndpoint cms_ep;
		IEndpoint exchange_ep;
		String address;
		int port;
		boolean address_sent = false;
		boolean done_sent = false;
		DateTime first_contact = new DateTime();
		DateTime start_exchange;

		void close()
		{
			if (client_sap != null)
				client_sap.close();
			if (server_sap != null)
				server_sap.close();
		}
	}

	/** A request for a key, a certificate or a private key with its chain. */
	private static class FetchEvent
	{
		byte request_type;
		String alias;
		int key_nr;
		SSLContextContainer container;
		SecurityManager.KeyContainer key_container;
		int message_id;
		Timer timer;

		FetchEvent(byte request_type, String alias, int key_nr, SSLContextContainer container,
			SecurityManager.KeyContainer key_container)
		{
			this.request_type = request_type;
			this.alias = alias;
			this.key_nr = key_nr;
			this.container = container;
			this.key_container = key_container;
		}

		Vector toMessage()
		{
			Vector message = new Vector(4);
			message.addElement(new Byte(MSG_GET));
			message.addElement(new Integer(message_id));
			message.addElement(new Byte(request_type));
			message.addElement(request_type == REQ_KEY ? (Object)new Integer(key_nr) : alias);
			return message;
		}

		/** Hands the content of the response to whoever asked. */
		void deliver(byte[] content) throws Exception
		{
			if (key_container != null)
			{
				synchronized (key_container)
				{
					if (!key_container.isTimedOut())
					{
						key_container.setKey(new SecretKeySpec(content, "DESede"));
						key_container.notifyAll();
					}
				}
				return;
			}
			KeyStore ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
			ks.load(new ByteArrayInputStream(content), ResponseKeyStore.PASSWORD.toCharArray());
			if (request_type == REQ_CERT)
			{
				container.addTrustedCert(alias, (X509Certificate)ks.getCertificate(ResponseKeyStore.TRUSTED_CERTIFICATE));
				return;
			}
			Certificate[] chain = ks.getCertificateChain(ResponseKeyStore.PRIVATE_KEY);
			X509Certificate[] x509_chain = new X509Certificate[chain.length];
			System.arraycopy(chain, 0, x509_chain, 0, chain.length);
			container.addKeyAndCert(alias,
				(PrivateKey)ks.getKey(ResponseKeyStore.PRIVATE_KEY, ResponseKeyStore.PASSWORD.toCharArray()), x509_chain);
		}

		public String toString()
		{
			return request_type == REQ_KEY ? "key " + key_nr : alias;
		}
	}

	/** The entries of the key store a certificate response carries (as CertificateManager writes them). */
	private static class ResponseKeyStore
	{
		static final String PRIVATE_KEY = "PRIVATE_KEY";
		static final String TRUSTED_CERTIFICATE = "TRUSTED_CERTIFICATE";
		static final String PASSWORD = "PASSWORD";
	}

	/** The user reference of the done and retry timers. */
	private static class TimerDelay
	{
	}
}
