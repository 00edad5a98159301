/*
 * Runs a certificate and key service that listens on a service port and a command port read from
 * the database and answers requests over event-queue connections. An incoming connection on the
 * service port gets an ExchangeStatus stored in exchange_entities under its endpoint, and the
 * phase left by each setData call decides what happens next. If the peer sends its address and
 * that address is trusted, the endpoint is closed and a Timer starts a connection back to it
 * through the client sap. That back connection then carries requests for key-and-certificate,
 * certificate or key. A phase-7 message instead runs a stored PROCESS request (encrypt or decrypt)
 * read from the database, and command-port data or processCommand calls control tracing, version
 * and resync. Cryptographic setup runs at most once, guarded by crypto_libs_initialized, and keeps
 * the pki certificate tables matched to the keystore through refreshDBTables.
 */
package belvidor.core.apps.certmgr;

import iaik.security.ssl.KeyAndCert;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.net.UnknownHostException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.AVersion;
import belvidor.core.env.App;
import belvidor.core.env.AppProcessor;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.EndpointContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.SapContext;
import belvidor.core.eventrecorder.events.CmsCommandReceived;
import belvidor.core.eventrecorder.events.CmsCouldNotReinitialize;
import belvidor.core.eventrecorder.events.CmsCouldNotResolveHost;
import belvidor.core.eventrecorder.events.CmsCouldNotStart;
import belvidor.core.eventrecorder.events.CmsFailedToRespond;
import belvidor.core.eventrecorder.events.CmsFailedToRetrieveKey;
import belvidor.core.eventrecorder.events.CmsFailedToSyncDbToKeystore;
import belvidor.core.eventrecorder.events.CmsHandshakeAborted;
import belvidor.core.eventrecorder.events.CmsInitialClientConnection;
import belvidor.core.eventrecorder.events.CmsInitializedCryptoLibs;
import belvidor.core.eventrecorder.events.CmsInitializingCryptoLibs;
import belvidor.core.eventrecorder.events.CmsInternalError;
import belvidor.core.eventrecorder.events.CmsProtocolInsecureRequestNotProcessed;
import belvidor.core.eventrecorder.events.CmsProtocolInsecureRequestReceived;
import belvidor.core.eventrecorder.events.CmsProtocolInsecureResponseSent;
import belvidor.core.eventrecorder.events.CmsProtocolRequestReceived;
import belvidor.core.eventrecorder.events.CmsProtocolResponseSent;
import belvidor.core.eventrecorder.events.CmsReceivedRemoteAddrMessage;
import belvidor.core.eventrecorder.events.CmsReinitialized;
import belvidor.core.eventrecorder.events.CmsRemoteInitiatedDisconnect;
import belvidor.core.eventrecorder.events.CmsSecureClientConnection;
import belvidor.core.eventrecorder.events.CmsStarted;
import belvidor.core.eventrecorder.events.TraceClearCommandReceived;
import belvidor.core.eventrecorder.events.TraceNewCommandReceived;
import belvidor.core.eventrecorder.events.TraceOffCommandReceived;
import belvidor.core.eventrecorder.events.TraceOnCommandReceived;
import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Inet;
import belvidor.core.ipc.SSLManager;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpClientSap;
import belvidor.core.ipc.TcpServerSap;
import belvidor.core.ipc.XFailedToRegisterSap;
import belvidor.core.util.ConfigManager;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Timer;
import belvidor.core.util.XSoftwareFailure;

/**
 * Every socket, timer and command event reaches this class through processEvent on the application
 * queue, so handlers share exchange_entities and app_state without their own locking; only crypto
 * initialisation is synchronized, because commands may start it.
 */
public class CertificateManager extends AppProcessor {
	// ----------------------------------------------------------------------------------------------------
	private static final int MAX_CONNECTIONS = 100;
	/**
	 * Wait in milliseconds before each connect-back attempt, both the first one after a trusted
	 * address message and each retry after a failed connection.
	 */
	private static final int BACK_CONN_DELAY = 1000; // one second
	/**
	 * Connect-back retries stop once an ExchangeStatus has counted this many attempts; see
	 * processDisconnected.
	 */
	private static final int MAX_BACK_CONN_ATTEMPTS = 10;
	// ----------------------------------------------------------------------------------------------------
	private static ApplicationContext app_context = null;
	/**
	 * Keystore location taken from application argument 2; CertificateTools.init reads it during
	 * crypto initialisation, so it must be set before that runs.
	 */
	private String keystore = null;
	private String service_host = null; // host name for both server saps
	private int service_port = -1; // service port
	private int command_port = -1; // command port
	/**
	 * Created only in initializeCryptoLibraries, so it stays null until the crypto libraries are
	 * ready; connect-back and logExchange depend on it.
	 */
	private TcpClientSap tcp_client_sap = null; // client sap for return
												// connections
	private TcpServerSap tcp_server_sap = null; // server sap which responds to
												// requests
	private TcpServerSap tcp_command_sap = null; // server sap which responds to
													// commands
	private Hashtable exchange_entities = new Hashtable(MAX_CONNECTIONS);
	/**
	 * Resolved IP strings stored as both key and value, rebuilt by retrieveConfiguration on each
	 * startup or resync.
	 */
	private Hashtable trusted_addresses = new Hashtable();
	/**
	 * Set to true only as the last step of a successful initializeCryptoLibraries, so a failed
	 * attempt leaves it false and a later connection or command retries the whole setup.
	 */
	private boolean crypto_libs_initialized = false;

	/**
	 * Static, so it can be turned on at startup from SystemProperties and then flipped by the
	 * TRACE ON and TRACE OFF commands; TRACE ? reports it.
	 */
	private static boolean tracing_on = false;
	/**
	 * Health level where 4 is the starting value; setAppState only ever lowers it, and startup and
	 * resync are the only places that reset it to 4.
	 */
	private int app_state = 4;

	/**
	 * Filled by registerConfigurations from the ConfigManager and used for key lookup, ENCRYPT and
	 * DECRYPT.
	 */
	private EncryptionManager encryption_manager;

	// ====================================================================================================

	protected void initialize() {
		// The context is built before anything else so that every recordEvent call, including the
		// start-up failures below, can attach it.
		app_context = new ApplicationContext(App.getName());
		tracing_on = SystemProperties.shouldEnableTracingAtStartup();

		// Fewer than two arguments stops the process at once with exit status 1, before any
		// database or socket work.
		if (App.getArgCount() < 2) {
			recordEvent(new CmsCouldNotStart(new String[] { "Insufficient arguments provided." }));
			System.out.println("Insufficient arguments, exiting.");
			System.exit(1);
		}

		// Any failure inside startup also ends the process, so initialize either returns with both
		// server saps listening or never returns.
		startup();
	}

	/**
	 * Removes a consumed request row by id through the pki_requests_delete procedure;
	 * commitAndClose commits on success, and the finally cleanup runs on every path so a failed
	 * execute still releases the connection.
	 */
	private void deleteRequest(int id) throws SQLException {
		Connection cn = null;
		CallableStatement stmt = null;

		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call pki_requests_delete(?)}");
			stmt.setInt(1, id);
			stmt.execute();

			JdbcUtils.commitAndClose(cn, stmt);
		} finally {
			JdbcUtils.cleanup(cn, stmt);
		}
	}

	/**
	 * app_state is reset to 4 here so that the state reflects only problems from this start.
	 */
	private void startup() {
		app_state = 4;

		try {
			// The keystore path is read before the saps open because an early client connection
			// triggers crypto initialisation, which needs it.
			keystore = App.getArg(2); // must be
										// initialized
										// before any
										// connections
										// are made
			loadBasicConfiguration();

			// Crypto setup is skipped at startup when no SSL sap row needs it; it then runs later,
			// on the first service connection or the first command.
			if (shouldInitializeCryptoLibraries())
				initializeCryptoLibraries();
		} catch (Throwable e) {
			recordEvent(new CmsCouldNotStart(new AContext[] { new ExceptionContext(e) }, new String[] { "The Application could not be initialized" }));
			System.out.println("The Application could not be initialized, exiting.");
			System.exit(1);
		}

		// Reports the host and both ports as strings, in that order.
		recordEvent(new CmsStarted(new String[] { service_host, String.valueOf(service_port), String.valueOf(command_port) }));
	}

	/**
	 * @return true if event was processed, false if the event was not processed
	 */
	protected boolean processEvent(Object event) {
		// The base class gets first refusal, so events it handles never reach the sap and timer
		// dispatch below; anything unmatched returns false.
		if (super.processEvent(event))
			return (true);

		if (event instanceof Sap.ConnectEvent)
			return (processConnected((Sap.ConnectEvent) event)); // Initial
																	// connection
																	// received.
		if (event instanceof Sap.DataEvent)
			return (processDataFromRemote((Sap.DataEvent) event));
		if (event instanceof Sap.DisconnectEvent)
			return (processDisconnected((Sap.DisconnectEvent) event));
		if (event instanceof Timer.Event)
			return (processTimerEvent((Timer.Event) event));

		return (false);
	}

	/**
	 * Process the data ready for process.
	 */
	private boolean processDataFromRemote(Sap.DataEvent event) {
		// Service-port data: setData parses the message into status and sets its phase, and only
		// phases 1 and 7 are accepted; any other phase aborts the handshake and lowers app_state
		// to 3.
		if (event.sap == tcp_server_sap) {
			ExchangeStatus status = (ExchangeStatus) exchange_entities.get(event.endpoint);
			status.setData(event.data);

			// Phase 1 means the peer sent the address it wants to be called back on. The endpoint
			// is closed in both outcomes, because the real exchange happens on a new outbound
			// connection.
			if (status.getPhase() == 1) {
				recordEvent(new CmsReceivedRemoteAddrMessage(new AContext[] { new EndpointContext(event.endpoint), new SapContext(event.sap) },
						new String[] { status.getAddress() }));
				event.endpoint.close();

				// Removing the entry before the timer starts matters: processTimerEvent stores the
				// same status again under the new client endpoint, so each exchange has only one
				// live entry.
				if (isTrustedAddress(status.getAddress())) {
					exchange_entities.remove(event.endpoint);
					new Timer(getQueue(), BACK_CONN_DELAY, status);
				} else {
					// logExchange records the failed exchange and removes the map entry, so no
					// separate remove is needed here.
					logExchange(event.endpoint, false);
					recordEvent(new CmsHandshakeAborted(new AContext[] { new SapContext(event.sap), new EndpointContext(event.endpoint) },
							new String[] { "Connection request from untrusted address: " + status.getAddress() }));
					setAppState(3);
				}
			} else if (status.getPhase() == 7) {
				// Phase 7 is a one-shot plain command: the command is run, its reply sent, and the
				// connection closed and forgotten in the same event.
				String cmd = status.getInsecureCmd();
				String data = status.getInsecureData();
				preProcessInsecureCommand(cmd, data, event.endpoint, event.sap);
				event.endpoint.close();
				exchange_entities.remove(event.endpoint);
			} else {
				logExchange(event.endpoint, false);
				recordEvent(new CmsHandshakeAborted(new AContext[] { new SapContext(event.sap), new EndpointContext(event.endpoint) },
						new String[] { "Connection request with invalid remote address." }));
				setAppState(3);
			}
		} else if (event.sap == tcp_client_sap) {
			// Client-sap data arrives on the back connection opened from processTimerEvent; the
			// status found here is the one carried through the timer.
			ExchangeStatus status = (ExchangeStatus) exchange_entities.get(event.endpoint);
			status.setPhase(4);

			if (status.getPhase() == 4) {
				status.setData(event.data);

				// setData leaves phase 5 only for a well-formed request; anything else is treated
				// as an invalid request and aborts the exchange.
				if (status.getPhase() == 5) {
					// Request type 1 returns a private key with its chain, 2 a certificate, 3 a
					// symmetric key, and 100 is the peer saying it has finished. Types 1 to 3 move
					// the status to phase 6 and keep the connection open for further requests.
					switch (status.getRequestType()) {
					case 1:
						recordEvent(new CmsProtocolRequestReceived(new AContext[] { new EndpointContext(event.endpoint), new SapContext(event.sap) },
								new String[] { status.getAlias(), "key and certificate chain" }));
						// A null result means the alias is not in the keystore, and the peer gets
						// the unknown-alias reply in place of key material.
						KeyAndCert kac = CertificateTools.getKeyAndCert(status.getAlias());

						if (kac != null)
							sendKeyAndCert(status.getMessageId(), event.endpoint, kac);
						else
							sendUnknownAlias(status.getMessageId(), event.endpoint);

						status.setPhase(6);
						break;
					case 2:
						recordEvent(new CmsProtocolRequestReceived(new AContext[] { new EndpointContext(event.endpoint), new SapContext(event.sap) },
								new String[] { status.getAlias(), "certificate" }));
						X509Certificate cert = CertificateTools.getCertificate(status.getAlias());

						if (cert != null)
							sendCert(status.getMessageId(), event.endpoint, cert);
						else
							sendUnknownAlias(status.getMessageId(), event.endpoint);

						status.setPhase(6);
						break;
					case 3:
						recordEvent(new CmsProtocolRequestReceived(new AContext[] { new EndpointContext(event.endpoint), new SapContext(event.sap) },
								new String[] { status.getKeyNr() + "", "key" }));

						try {
							int key_nr = status.getKeyNr();

							// A key number of -1 asks for the current key; for example, if the
							// encryption manager reports key 7 as current, key 7 is fetched and
							// sent.
							if (key_nr == -1)
								key_nr = encryption_manager.getCurrentKeyNumber();

							// A null key is answered like an unknown alias. An exception is only
							// recorded, so the peer gets no reply in that case.
							Key key = encryption_manager.getKey(key_nr);
							if (key == null)
								sendUnknownAlias(status.getMessageId(), event.endpoint);
							else
								sendKey(status.getMessageId(), event.endpoint, key);
						} catch (Exception e) {
							recordEvent(new CmsFailedToRetrieveKey(new AContext[] { new SapContext(event.sap), new EndpointContext(event.endpoint) },
									new String[] { "Unexpected exception retrieving key " + status.getKeyNr(), event.endpoint.getRemoteAddress() }));
						}

						status.setPhase(6);
						break;
					// Only this path logs the exchange as complete, which stamps an end time in
					// the exchange log.
					case 100:
						recordEvent(
								new CmsRemoteInitiatedDisconnect(new AContext[] { new EndpointContext(event.endpoint), new SapContext(event.sap) }));
						event.endpoint.close();
						logExchange(event.endpoint, true); // connection was
															// successful
						break;
					// Unknown request types close the connection and mark the log entry as failed.
					default:
						event.endpoint.close();
						logExchange(event.endpoint, false);
						recordEvent(new CmsHandshakeAborted(
								new AContext[] { new SapContext(event.sap), new EndpointContext(event.endpoint) },
								new String[] { "Unrecognized request (" + status.getRequestType() + ")" }));
						setAppState(3);
						break;
					}
				} else {
					event.endpoint.close();
					logExchange(event.endpoint, false);
					recordEvent(new CmsHandshakeAborted(new AContext[] { new SapContext(event.sap), new EndpointContext(event.endpoint) },
							new String[] { "Invalid request from untrusted address: " + status.getAddress() }));
					setAppState(3);
				}
			} else {
				event.endpoint.close();
				logExchange(event.endpoint, false);
				recordEvent(new CmsInternalError(new AContext[] { new SapContext(event.sap), new EndpointContext(event.endpoint) },
						new String[] { "Invalid Phase during handshake", event.endpoint.getRemoteAddress() }));
				setAppState(2);
			}
		} else if (event.sap == tcp_command_sap) {
			// The lock is the same monitor as initializeCryptoLibraries, so two commands cannot
			// both start setup, and a command that arrives during setup waits until it finishes.
			try {
				// prevents a command from sneaking while initialisation is in
				// progress
				synchronized (this) {
					if (!crypto_libs_initialized) {
						event.endpoint.send("INFInitializing Cryptographic Libraries");
						initializeCryptoLibraries();
					}
				}
			} catch (Throwable e) {
				recordEvent(e);
				event.endpoint.send("ERRCould not process command. Please see the event log for details.".getBytes());
				return true;
			}

			// CertificateTools replies to the endpoint itself and returns true when the keystore
			// changed, in which case the certificate tables are resynchronised.
			boolean update_db = CertificateTools.processCommand(event.data, event.endpoint);

			if (update_db)
				refreshDBTables();
		}

		return (true);
	}

	// ---------------------------------------------------------------------

	private void preProcessInsecureCommand(String cmd, String data, IEndpoint endpoint, Sap sap) {
		// Handles a plain-text command. Only PROCESS <id> is accepted; it runs a request row
		// stored in the database, after checking that the row's address matches the caller.
		// request_to_log starts as the raw command line so that even early failures are logged
		// with something useful.
		Request req = null;
		int id = -1;
		String request_to_log = cmd + " " + data;
		String rsp = null;

		try {
			// A non-numeric id makes parseInt throw; the catch below sends the generic failure
			// reply, and with req still null nothing is audited or deleted.
			if (cmd.equalsIgnoreCase("PROCESS")) {
				id = Integer.parseInt(data);
				req = getRequest(id);

				if (req == null)
					throw new XSoftwareFailure("Request [" + data + "] could not be found.");

				// Fails with XSoftwareFailure when the host part of the stored address differs
				// from the caller's, which sends the failure reply. Because req is already set,
				// the request is still audited and deleted below.
				validateRequest(req, endpoint);
				String cmd_string[] = Convert.splitParams(req.request);
				request_to_log = req.request;

				if (cmd_string.length < 2)
					throw new XSoftwareFailure("Invalid request [" + req.request + "]");
				String data_to_log = cmd_string[1];
				// Only the payload is masked in the log; the verb stays readable, so ENCRYPT 0a0b
				// is logged as ENCRYPT followed by four asterisk characters.
				if (SystemProperties.shouldDesensitizeEventData())
					data_to_log = desensitizeString(data_to_log);

				request_to_log = cmd_string[0] + " " + data_to_log;
				recordEvent(new CmsProtocolInsecureRequestReceived(new AContext[] { new EndpointContext(endpoint), new SapContext(sap) },
						new String[] { request_to_log }));

				// A null reply means the verb was neither ENCRYPT nor DECRYPT.
				rsp = processInsecureCommand(cmd_string);

				if (rsp == null)
					throw new XSoftwareFailure("Unrecognised request [" + req.request + "]");
			} else {
				// Any verb other than PROCESS gets a fixed refusal, sent as a sensitive reply.
				rsp = "UNABLE TO PROCESS COMMAND";
				recordEvent(new CmsProtocolInsecureRequestNotProcessed(new AContext[] { new EndpointContext(endpoint), new SapContext(sap) },
						new String[] { request_to_log, "Unrecognized command [" + cmd + "]." }));
			}

			sendResponse(rsp, endpoint, true);
		} catch (Exception x) {
			// Every exception from lookup, validation or crypto ends here. The reply uses the
			// non-sensitive overload, so it is logged unmasked.
			recordEvent(new CmsProtocolInsecureRequestNotProcessed(
					new AContext[] { new EndpointContext(endpoint), new SapContext(sap), new ExceptionContext(x) },
					new String[] { request_to_log, "Unexpected Exception." }));
			sendResponse("UNABLE TO PROCESS COMMAND", endpoint);
		}

		// audit
		if (req != null) {
			// Once a request row has been read, it is audited (if enabled) and deleted whether or
			// not it succeeded, so each stored request can be used only once. A database failure
			// here escapes as XSoftwareFailure.
			try {
				if (isAuditTrailEnabled())
					updateAuditTrail(req, request_to_log);

				deleteRequest(id);
			} catch (SQLException e) {
				throw new XSoftwareFailure("Unable to remove command '" + request_to_log + "' from database");
			}
		}
	}

	// ---------------------------------------------------------------------

	/**
	 * Re-read configuration details from the DB (as well as the crypto
	 * libraries)
	 */
	private boolean resync() {
		// Resync repeats the startup steps but reports failure through the return value and
		// app_state 2 in place of exiting, so a failed RESYNC command leaves the process running.
		app_state = 4;

		try {
			keystore = App.getArg(2);
			loadBasicConfiguration();

			// After the first initialisation only the tables are refreshed; the client sap and
			// CertificateTools are not rebuilt.
			if (crypto_libs_initialized)
				refreshDBTables();
			else
				initializeCryptoLibraries();
		} catch (Throwable e) {
			recordEvent(
					new CmsCouldNotReinitialize(new AContext[] { new ExceptionContext(e) }, new String[] { "The Application could not be initialized" }));
			setAppState(2);

			return false;
		}

		recordEvent(new CmsReinitialized(new String[] { service_host, String.valueOf(service_port), String.valueOf(command_port) }));
		return true;
	}

	// ---------------------------------------------------------------------

	private String processInsecureCommand(String cmd[]) throws Exception {
		// cmd[0] is the verb and cmd[1] the payload. ENCRYPT takes hex text and returns what the
		// encryption manager produces; DECRYPT takes that form back and returns the plain bytes as
		// hex text.
		String rsp = null;

		if (cmd[0].equalsIgnoreCase("ENCRYPT"))
			rsp = encryption_manager.encrypt(Convert.fromHexStringToHexData(cmd[1]));
		else if (cmd[0].equalsIgnoreCase("DECRYPT")) {
			byte rsp_bytes[] = encryption_manager.decrypt(cmd[1]);
			rsp = Convert.toStringHex(rsp_bytes);
		}

		return rsp;
	}

	// ---------------------------------------------------------------------
	/**
	 * The timer has expired, start reconnection
	 */
	protected boolean processTimerEvent(Timer.Event event) {
		// user_ref is the ExchangeStatus that was passed when the Timer was created, either after
		// the address message or on a retry.
		ExchangeStatus status = (ExchangeStatus) event.user_ref;

		// look up the client endpoint for the stored address and port
		IClientEndpoint ep = tcp_client_sap.getEndpoint(status.getAddress(), status.getPort());

		// The status is stored under the client endpoint before connect, so the connect, data and
		// disconnect events for that endpoint can find it.
		exchange_entities.put(ep, status);
		ep.connect();

		return (true);
	}

	/**
	 * Process a disconnect from a remote entity.
	 */
	protected boolean processDisconnected(Sap.DisconnectEvent event) {
		// On the service port any disconnect counts as a premature end and lowers app_state to 3.
		if (event.sap == tcp_server_sap) {
			exchange_entities.remove(event.endpoint);
			recordEvent(new CmsHandshakeAborted(new AContext[] { new SapContext(event.sap), new EndpointContext(event.endpoint) },
					new String[] { "Remote entity disconnected prematurely" }));
			setAppState(3);
		} else if (event.sap == tcp_client_sap) {
			// if disconnected immediately after data is sent then its fine
			ExchangeStatus status = (ExchangeStatus) exchange_entities.get(event.endpoint);

			// No entry means logExchange or a finished exchange has already removed it.
			if (status == null)
				// the normal case, its an expected disconnect resulting from
				// the data send
				return true;

			else if (status.isSecureClientConnected() == false) {
				// not connected, start the timer for another connection
				if (status.getBackConnectAttempts() < MAX_BACK_CONN_ATTEMPTS) {
					// Example: after the tenth failed attempt the counter reaches 10, no further
					// timer is started, and no other path in this class removes that entry.
					status.incBackConnectAttempts();
					new Timer(getQueue(), BACK_CONN_DELAY, status);
				}
			} else // already established connection? Then data was sent before
					// this disconnect received?
			{
				// A drop after a secure connection is an aborted exchange; the entry is removed so
				// the same endpoint's next use starts fresh.
				status.setSecureClientConnected(false);
				exchange_entities.remove(event.endpoint);

				recordEvent(new CmsHandshakeAborted(new AContext[] { new SapContext(event.sap), new EndpointContext(event.endpoint) },
						new String[] { "Remote entity disconnected prematurely" }));
			}
		}

		return (true);
	}

	// ---------------------------------------------------------------------
	protected void sendUnknownAlias(int message_id, IEndpoint endpoint) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();

			endpoint.send(bos.toByteArray());

			recordEvent(new CmsProtocolResponseSent(new AContext[] { new EndpointContext(endpoint) }, new String[] { "unknown alias response" }));
		} catch (Exception e) {
			recordEvent(new CmsFailedToRespond(new AContext[] { new ExceptionContext(e), new EndpointContext(endpoint) },
					new String[] { "Failed to send 'unknown alias' response" }));
			setAppState(3);
		}
	}

	// ---------------------------------------------------------------------
	private Request getRequest(int id) throws SQLException {
		// Reads one request row through pki_requests_get. Columns 2 to 5 map to address, user
		// name, date and request text, and the id is taken from the argument. It returns null when
		// no row matches, and closes and cleans up on every path.
		Connection cn = null;
		ResultSet rs = null;
		CallableStatement stmt = null;
		Request request = null;

		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call pki_requests_get(?)}");
			stmt.setInt(1, id);
			rs = stmt.executeQuery();

			if (rs.next()) {
				request = new Request();
				request.id = id;
				request.address = rs.getString(2);
				request.user_name = rs.getString(3);
				request.date = rs.getTimestamp(4);
				request.request = rs.getString(5);
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);
		} finally {
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		return request;
	}

	private void validateRequest(Request req, IEndpoint ep) {
		String address = req.address;
		int i = address.indexOf(',');
		if (i >= 0)
			address = address.substring(0, i);

		String remote = ep.getRemoteAddress();

		i = remote.indexOf(',');
		if (i >= 0)
			remote = remote.substring(0, i);

		if (!address.equalsIgnoreCase(remote)) {
			throw new XSoftwareFailure(
					"Request " + req.id + " address [" + address + "] " + "does not match the endpoint remote address [" + remote + "]");
		}
	}

	// ---------------------------------------------------------------------

	private void sendKey(int message_id, IEndpoint endpoint, Key key) {
		// The reply is a serialized Vector of the message id and the key's encoded bytes, the same
		// two-element layout the keystore replies use, so the peer can match the reply to its
		// request.
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);

			Vector data = new Vector(2);
			data.addElement(new Integer(message_id));
			data.addElement(key.getEncoded());

			oos.writeObject(data);
			endpoint.send(bos.toByteArray());

			recordEvent(new CmsProtocolResponseSent(new AContext[] { new EndpointContext(endpoint) }, new String[] { "key" }));
		} catch (Exception e) {
			recordEvent(new CmsFailedToRespond(new AContext[] { new ExceptionContext(e), new EndpointContext(endpoint) },
					new String[] { "Failed to send key" }));
			// A failed send is recorded and lowers app_state to 3, but the caller still moves the
			// status on to phase 6.
			setAppState(3);
		}
	}

	// ---------------------------------------------------------------------

	protected void logExchange(IEndpoint ep, boolean exchange_complete) {
		// The master secret comes from the client sap's SSL session, if one exists, and is
		// reported together with the addresses and timestamps held in status.
		ExchangeStatus status = (ExchangeStatus) exchange_entities.get(ep);
		byte[] master_secret = null;
		SSLManager.Session session = SSLManager.getSapSSLSession(tcp_client_sap);
		if (session != null)
			master_secret = session.getMasterSecret();

		try {
			// The completion time is given only for a successful exchange; a failed one is logged
			// with a null end time.
			ExchangeLog.reportExchange(App.getName(), master_secret, status.getAddress(), status.getEndpointAddress(), status.getFirstContact(),
					status.getStartExchange(), exchange_complete ? new DateTime() : null);
		} catch (SQLException e) {
			recordEvent(new CmsInternalError(new AContext[] { new ExceptionContext(e), new EndpointContext(ep) },
					new String[] { "Failed to update Exchange Log", ep.getRemoteAddress() }));
			setAppState(3);
		}

		// Removal happens even when the log update fails, so callers can count on the endpoint
		// being forgotten after this call.
		exchange_entities.remove(ep);
	}

	// ---------------------------------------------------------------------
	private void refreshDBTables() {
		// Brings pki_local_certs and pki_ca_root_certs into line with the keystore: names that
		// appear in both are updated, names only in the table are deleted, and names only in the
		// keystore are inserted. All of this is committed once at the end.
		Connection cn = null;
		PreparedStatement stmt = null, stmt_ins = null, stmt_upd = null;

		CertificateTools.LocalCertificateEntry[] ins_local_certs = CertificateTools.getLocalCertificates();
		// upd_local_certs lines up index for index with ins_local_certs; a matched entry is moved
		// from the insert array to the same slot in the update array.
		CertificateTools.LocalCertificateEntry[] upd_local_certs = new CertificateTools.LocalCertificateEntry[ins_local_certs.length];
		Vector del_local_certs_vector = new Vector();
		String del_local_certs[] = null;

		String[] ins_ca_certs = CertificateTools.getCACertificateNames();
		String[] upd_ca_certs = new String[ins_ca_certs.length];
		Vector del_ca_certs_vector = new Vector();
		String del_ca_certs[] = null;

		try {
			cn = JdbcUtils.getConnection();

			// get values from local certificates table
			stmt = cn.prepareStatement("select local_certificate from pki_local_certs");
			ResultSet rs = stmt.executeQuery();

			// find differences in local certs
			while (rs.next()) {
				String cert = rs.getString(1);
				boolean found = false;

				// Example: keystore holds A and B and the table holds B and C. B moves to the
				// update slot, C is queued for delete, and A stays in the insert array. The loop
				// does not stop at the first match, so duplicate names in the keystore all move.
				for (int i = 0; i < upd_local_certs.length; i++)
					if (ins_local_certs[i] != null && ins_local_certs[i].name.equals(cert)) {
						upd_local_certs[i] = ins_local_certs[i];
						ins_local_certs[i] = null;
						found = true;
					}

				if (!found)
					del_local_certs_vector.addElement(cert);
			}

			del_local_certs = new String[del_local_certs_vector.size()];
			del_local_certs_vector.copyInto(del_local_certs);

			stmt.close();
			stmt = null;
			rs.close();
			rs = null;

			// delete non-existent local certs
			stmt = cn.prepareStatement("delete from pki_local_certs where local_certificate=?");
			// Deletes run one name at a time, reusing the prepared statement.
			for (int i = 0; i < del_local_certs.length; i++) {
				stmt.setString(1, del_local_certs[i]);
				stmt.executeUpdate();
			}

			stmt.close();
			stmt = null;

			// update existing local certs

			stmt_upd = cn.prepareStatement("update pki_local_certs set ca_signed=?,certificate_type=? where local_certificate=?");
			stmt_ins = cn.prepareStatement("insert into pki_local_certs(local_certificate,ca_signed,certificate_type) values(?,?,?)");

			// Each slot is either an update or an insert, never both, because a match clears the
			// insert slot.
			for (int i = 0; i < ins_local_certs.length; i++) {
				if (upd_local_certs[i] != null) {
					stmt_upd.setInt(1, (upd_local_certs[i].ca_signed) ? 1 : 0);
					stmt_upd.setInt(2, upd_local_certs[i].type);
					stmt_upd.setString(3, upd_local_certs[i].name);
					stmt_upd.executeUpdate();
				} else if (ins_local_certs[i] != null) {
					// insert new local certs
					stmt_ins.setString(1, ins_local_certs[i].name);
					stmt_ins.setInt(2, (ins_local_certs[i].ca_signed) ? 1 : 0);
					stmt_ins.setInt(3, ins_local_certs[i].type);
					stmt_ins.executeUpdate();
				}
			}

			stmt_upd.close();
			stmt_upd = null;
			stmt_ins.close();
			stmt_ins = null;

			// get values from ca root certs table
			stmt = cn.prepareStatement("select ca_certificate from pki_ca_root_certs");
			rs = stmt.executeQuery();

			// find differences in ca certificates
			while (rs.next()) {
				String cert = rs.getString(1);
				boolean found = false;

				// The CA pass repeats the local-certificate matching on plain names. CA rows carry
				// no other columns, so matches need no update and only inserts and deletes run.
				for (int i = 0; i < upd_ca_certs.length; i++)
					if (ins_ca_certs[i] != null && ins_ca_certs[i].equals(cert)) {
						upd_ca_certs[i] = ins_ca_certs[i];
						ins_ca_certs[i] = null;
						found = true;
					}

				if (!found)
					del_ca_certs_vector.addElement(cert);
			}

			del_ca_certs = new String[del_ca_certs_vector.size()];
			del_ca_certs_vector.copyInto(del_ca_certs);

			stmt.close();
			stmt = null;

			// delete non-existent ca certs
			stmt = cn.prepareStatement("delete from pki_ca_root_certs where ca_certificate=?");
			for (int i = 0; i < del_ca_certs.length; i++) {
				stmt.setString(1, del_ca_certs[i]);
				stmt.executeUpdate();
			}

			stmt.close();
			stmt = null;

			stmt_ins = cn.prepareStatement("insert into pki_ca_root_certs(ca_certificate) values(?)");

			for (int i = 0; i < ins_ca_certs.length; i++) {
				if (ins_ca_certs[i] != null) {
					// insert new ca certs
					stmt_ins.setString(1, ins_ca_certs[i]);
					stmt_ins.executeUpdate();
				}
			}

			stmt_ins.close();
			stmt_ins = null;

			// A single commit covers both tables, so any SQLException before it leaves neither
			// table half-updated once the connection is cleaned up without a commit.
			JdbcUtils.commitAndClose(cn);
		} catch (SQLException e) {
			// A sync failure is only recorded; the caller, including crypto initialisation, goes
			// on as if it succeeded.
			recordEvent(new CmsFailedToSyncDbToKeystore(new AContext[] { new ExceptionContext(e) }));
		} finally {
			try {
				JdbcUtils.cleanup(cn);
			} catch (SQLException ignore) {
			}
		}
	}

	// ---------------------------------------------------------------------
	protected void registerConfigurations(ConfigManager config_manager) throws Exception {
		// Registers a new EncryptionManager with the ConfigManager and keeps the instance it
		// returns as the one this class uses.
		encryption_manager = (EncryptionManager) config_manager.getConfig(new EncryptionManager());
	}

	// ---------------------------------------------------------------------
	private String desensitizeString(String rsp) {
		// Only the input's length is passed to Convert.resize, with '*' as the fill character, so
		// no character of the original value reaches the log.
		String result = Convert.resize("", rsp.length(), '*', false);
		return result;
	}

	// ---------------------------------------------------------------------
	private void loadBasicConfiguration() throws SQLException {
		// Configuration is read first because the host and ports it sets are used for the saps
		// below.
		retrieveConfiguration();

		// assign service port...
		if (tcp_server_sap != null)
			tcp_server_sap.close();

		// Any previous sap is closed before a new one binds, so a resync can reuse the same port.
		// Both saps post their events to the application queue.
		tcp_server_sap = new TcpServerSap("CertMgr ServiceSap", App.getQueue(), null, false, MAX_CONNECTIONS, service_host, service_port);
		tcp_server_sap.start();

		// assign command port...
		if (tcp_command_sap != null)
			tcp_command_sap.close();

		tcp_command_sap = new TcpServerSap("CertMgr CommandSap", App.getQueue(), null, false, MAX_CONNECTIONS, service_host, command_port);
		tcp_command_sap.start();
	}

	// ---------------------------------------------------------------------

	private void retrieveConfiguration() throws SQLException {
		Connection cn = null;
		PreparedStatement stmt = null;

		// Collects each trusted host that fails to resolve, one per line with a leading tab, so
		// that one event can report them all.
		StringBuffer unresolved_hosts = new StringBuffer();

		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareStatement("select host,service_port,command_port from pki_certmgr_config");

			ResultSet rs = stmt.executeQuery();

			// Only the first configuration row is used. With no row the process exits, even when
			// this runs from resync.
			if (rs.next()) {
				service_host = rs.getString(1);
				service_port = rs.getInt(2);
				command_port = rs.getInt(3);
			} else {
				recordEvent(new CmsCouldNotStart(new String[] { "No configuration information could be found in the database." }));
				System.exit(1);
			}

			stmt.close();
			stmt = null;
			rs.close();
			rs = null;

			stmt = cn.prepareStatement("select address from pki_trusted_addresses");

			rs = stmt.executeQuery();

			// The set is cleared before it is refilled, so hosts removed from the table stop being
			// trusted after a resync.
			trusted_addresses.clear();

			while (rs.next()) {
				String orig = rs.getString(1);

				try {
					// Entries are resolved to IP form so that isTrustedAddress, which also
					// resolves, compares like with like.
					String addr = Inet.getIp(orig);
					trusted_addresses.put(addr, addr);
				} catch (UnknownHostException e) {
					unresolved_hosts.append("\t");
					unresolved_hosts.append(orig);
					unresolved_hosts.append("\r\n");
				}
			}

			try // include the local address as a trusted address
			{
				// The loopback address is always trusted, so local callers never need a table
				// entry.
				String addr = Inet.getIp("127.0.0.1");
				trusted_addresses.put(addr, addr);
			} catch (UnknownHostException e) {
				unresolved_hosts.append("\t(local machine name)\r\n");
			}

			// Unresolved hosts lower app_state to 3 but do not stop startup.
			if (unresolved_hosts.length() > 0) {
				recordEvent(new CmsCouldNotResolveHost(new String[] { "\r\n" + unresolved_hosts.toString() }));
				setAppState(3);
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);
		} finally {
			try {
				JdbcUtils.cleanup(cn, stmt);
			} catch (SQLException ignore) {
			}
		}
	}

	// ---------------------------------------------------------------------

	private boolean processConnected(Sap.ConnectEvent event) {
		// A new service connection runs crypto initialisation first, which does nothing once done.
		// If it fails, the connection is closed before any status is created.
		if (event.sap == tcp_server_sap) {
			recordEvent(new CmsInitialClientConnection(new AContext[] { new EndpointContext(event.endpoint), new SapContext(event.sap) }));

			try {
				initializeCryptoLibraries();
			} catch (Throwable e) {
				recordEvent(e);
				event.endpoint.close();
				return true;
			}

			// Phase 0 marks a fresh exchange waiting for the peer's address message.
			ExchangeStatus status = new ExchangeStatus();
			status.setPhase(0);
			status.setEndpoint(event.endpoint);

			exchange_entities.put(event.endpoint, status);

		} else if (event.sap == tcp_client_sap) {
			// The status was stored by processTimerEvent. Marking it secure-connected tells
			// processDisconnected not to retry, and phase 3 is what the first client data event
			// expects.
			ExchangeStatus status = (ExchangeStatus) exchange_entities.get(event.endpoint);
			status.setPhase(2);
			status.setSecureClientConnected(true);

			recordEvent(new CmsSecureClientConnection(new AContext[] { new EndpointContext(event.endpoint), new SapContext(event.sap) }));
			status.setPhase(3);
		}

		return true;
	}

	private void recordEvent(Throwable e) {
		recordEvent(EventRecorder.constructEventRecord(e));
	}

	// ---------------------------------------------------------------------

	private void recordEvent(AEventRecord event) {
		// The application context is added only if the event does not already carry one, so no
		// event gets it twice.
		if (event.getContext(ApplicationContext.class) == null)
			event.addContext(app_context);

		EventRecorder.recordEvent(event);
	}

	// ---------------------------------------------------------------------

	private void sendKeyAndCert(int message_id, IEndpoint endpoint, KeyAndCert kac) {
		try {
			X509Certificate[] chain = kac.getCertificateChain();
			PrivateKey kr = kac.getPrivateKey();

			// put certificate and key in a keystore
			KeyStore ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
			ks.load(null, null);
			ks.setKeyEntry(ResponseKeyStore.PRIVATE_KEY, kr, ResponseKeyStore.PASSWORD.toCharArray(), chain);

			ByteArrayOutputStream ksos = new ByteArrayOutputStream();
			ks.store(ksos, ResponseKeyStore.PASSWORD.toCharArray());

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);

			// The reply holds the message id first and the keystore bytes second.
			Vector data = new Vector(2);
			data.addElement(new Integer(message_id));
			data.addElement(ksos.toByteArray());

			oos.writeObject(data);
			endpoint.send(bos.toByteArray());

			recordEvent(new CmsProtocolResponseSent(new AContext[] { new EndpointContext(endpoint) },
					new String[] { "private key and certificate chain" }));
		} catch (Exception e) {
			recordEvent(
					new CmsFailedToRespond(new AContext[] { new ExceptionContext(e), new EndpointContext(endpoint) }, new String[] { "Failed to send private key" }));
			setAppState(3);
		}
	}

	// ---------------------------------------------------------------------
	/**
	 * Send X509 certificate over this ssl channel.
	 */
	protected void sendCert(int message_id, IEndpoint endpoint, X509Certificate cert) {
		try {
			// put certificate into a keystore
			KeyStore ks = KeyStore.getInstance("IAIKKeyStore", "IAIK");
			ks.load(null, null);
			// The certificate goes in as a trusted-certificate entry, so the reply carries no
			// private key.
			ks.setCertificateEntry(ResponseKeyStore.TRUSTED_CERTIFICATE, cert);

			ByteArrayOutputStream ksos = new ByteArrayOutputStream();
			ks.store(ksos, ResponseKeyStore.PASSWORD.toCharArray());

			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);

			Vector data = new Vector(2);
			data.addElement(new Integer(message_id));
			data.addElement(ksos.toByteArray());

			oos.writeObject(data);
			endpoint.send(bos.toByteArray());

			recordEvent(new CmsProtocolResponseSent(new AContext[] { new EndpointContext(endpoint) }, new String[] { "certificate" }));
		} catch (Exception e) {
			recordEvent(
					new CmsFailedToRespond(new AContext[] { new ExceptionContext(e), new EndpointContext(endpoint) }, new String[] { "Failed to send certificate" }));
			setAppState(3);
		}
	}

	// ---------------------------------------------------------------------
	/**
	 * Send a non-sensitive response.
	 */
	private void sendResponse(String rsp, IEndpoint endpoint) {
		sendResponse(rsp, endpoint, false);
	}

	// ---------------------------------------------------------------------

	private void sendResponse(String rsp, IEndpoint endpoint, boolean is_sensitive) {
		// The reply is sent before logging, so a failure to record the event cannot block the
		// peer's answer.
		endpoint.send(rsp);
		String rsp_to_be_logged = rsp;

		// Masking applies only when the caller marks the reply sensitive and the system property
		// asks for it.
		if (is_sensitive && SystemProperties.shouldDesensitizeEventData())
			rsp_to_be_logged = desensitizeString(rsp);

		recordEvent(new CmsProtocolInsecureResponseSent(new AContext[] { new EndpointContext(endpoint) }, new String[] { rsp_to_be_logged }));
	}

	// ---------------------------------------------------------------------

	/**
	 * Check whether the address is trusted
	 */
	protected boolean isTrustedAddress(String address) {
		try {
			// The address is resolved first; a name that does not resolve is untrusted.
			// Hashtable.contains tests values, which here equal the keys.
			String resolved_address = Inet.getIp(address);
			return trusted_addresses.contains(resolved_address);
		} catch (UnknownHostException e) {
			return false;
		}
	}

	// ---------------------------------------------------------------------

	private static class ResponseKeyStore {
		/**
		 * Alias and password constants for the in-memory keystores built in sendKeyAndCert and
		 * sendCert.
		 */
		public static final String PRIVATE_KEY = "PRIVATE_KEY";
		public static final String TRUSTED_CERTIFICATE = "TRUSTED_CERTIFICATE";
		public static final String PASSWORD = "PASSWORD";
	}

	// ---------------------------------------------------------------------

	private static class SapType {
		/**
		 * Values of the sap type column (column 6) returned by pki_ssl_saps_get.
		 */
		public static final int CLIENT = 0;
		public static final int SERVER = 1;
	}

	// ---------------------------------------------------------------------

	private static class Request {
		/**
		 * One row of the request table, filled by getRequest and used for validation, auditing and
		 * deletion.
		 */
		int id;
		Timestamp date;
		String address;
		String user_name;
		String request;
	}

	// ---------------------------------------------------------------------
	private boolean shouldInitializeCryptoLibraries() throws SQLException {
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try {
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareCall("{call pki_ssl_saps_get}");
			rs = stmt.executeQuery();

			// Returns true at the first row that is a client sap or names an entity alias; rows
			// that are server saps without an alias do not require crypto setup.
			while (rs.next()) {
				String entity_alias = rs.getString(2);
				boolean is_client = (rs.getInt(6) == SapType.CLIENT);

				if (is_client || entity_alias != null) {
					JdbcUtils.commitAndClose(cn, stmt, rs);
					return true;
				}
			}

			JdbcUtils.commitAndClose(cn, stmt, rs);
		} finally {
			try {
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException ignore) {
			}
		}

		return false;
	}

	// ---------------------------------------------------------------------
	/*
	 * This method's synchronized so that it can be called from different
	 * threads safely
	 */
	private synchronized void initializeCryptoLibraries() throws XFailedToRegisterSap {
		// The flag makes repeated calls from connections, commands and resync cheap no-ops after
		// the first success.
		if (crypto_libs_initialized)
			return;

		recordEvent(new CmsInitializingCryptoLibs());

		// CertificateTools is set up from the keystore path before the client sap exists, so
		// certificate lookups are ready before any connect-back can happen.
		CertificateTools.init(keystore);

		// assign client port...
		tcp_client_sap = new TcpClientSap("CertMgr ClientSap", App.getQueue(), null, null);
		tcp_client_sap.start();

		// register as anonymous sap, to allow anonymous authentication
		SSLManager.registerAnonymous(tcp_client_sap);

		// The tables are synced as part of setup, so the database reflects the keystore before the
		// flag is set.
		refreshDBTables();

		recordEvent(new CmsInitializedCryptoLibs());
		crypto_libs_initialized = true;
	}

	// ---------------------------------------------------------------------
	protected int getAppState() {
		return app_state;
	}

	// ---------------------------------------------------------------------

	private void setAppState(int state) {
		// Moves only to a lower state: from 4 to 3, 2 or 1, from 3 to 2 or 1, and from 2 to 1; for
		// example, calling with 3 while at 2 changes nothing. Any other current value, such as 1,
		// is never changed here.
		switch (app_state) {
		case 2:
			if (state == 1)
				app_state = state;
			break;

		case 3:
			if (state == 2 || state == 1)
				app_state = state;
			break;

		case 4:
			if (state == 3 || state == 2 || state == 1)
				app_state = state;
			break;
		}
	}

	// =====================================================================

	protected void processCommand(String cmd, String[] parm, IEndpoint ep) {
		try {
			// prevents a command from sneaking while initialisation is in
			// progress
			synchronized (this) {
				// The same lock and flag as the command-port path, so a command sent during setup
				// waits and the client hears that setup is in progress.
				if (!crypto_libs_initialized) {
					ep.send("INITIALIZING - PLEASE WAIT");
					initializeCryptoLibraries();
				}
			}

			// TRACE is handled and returns before the generic CmsCommandReceived event, so trace
			// commands are logged only through their own events.
			if (cmd.toUpperCase().equals("TRACE")) {
				if (parm == null || parm.length <= 0 || parm[0] == null) {
					ep.send("NOT ENOUGH PARAMETERS");
				} else {
					if (parm[0].equalsIgnoreCase("ON")) {
						recordEvent(new TraceOnCommandReceived(new AContext[] { new EndpointContext(ep) }, new String[] { "TRACE_ON" }));
						tracing_on = true;
						ep.send("OK");
					} else if (parm[0].equalsIgnoreCase("OFF")) {
						recordEvent(new TraceOffCommandReceived(new AContext[] { new EndpointContext(ep) }, new String[] { "TRACE_OFF" }));
						tracing_on = false;
						ep.send("OK");
					} else if (parm[0].equalsIgnoreCase("CLEAR")) {
						recordEvent(new TraceClearCommandReceived(new AContext[] { new EndpointContext(ep) }, new String[] { "TRACE_CLEAR" }));
						ep.send("OK");
					} else if (parm[0].equalsIgnoreCase("NEW")) {
						recordEvent(new TraceNewCommandReceived(new AContext[] { new EndpointContext(ep) }, new String[] { "TRACE_NEW" }));
						ep.send("OK");
					} else if (parm[0].equalsIgnoreCase("?"))
						ep.send(tracing_on ? "ON" : "OFF");
					else
						ep.send("UNKNOWN PARAMETER");
				}

				return;
			}

			// Every command other than TRACE is logged by name before it is dispatched, including
			// unknown ones.
			recordEvent(new CmsCommandReceived(new AContext[] { new EndpointContext(ep) }, new String[] { cmd }));

			if (cmd.toUpperCase().equals("VERSION")) {
				if (parm == null || parm.length <= 0 || parm[0] == null) {
					ep.send("NOT ENOUGH PARAMETERS");
				} else {
					if (parm[0].equalsIgnoreCase("?"))
						ep.send(AVersion.getGlobalVersionString(true));
					else
						ep.send("UNKNOWN PARAMETER");
				}
			} else if (cmd.equalsIgnoreCase("RESYNC")) {
				// RESYNC reports OK or ERROR from resync; a missing configuration row still ends
				// the process.
				if (resync())
					ep.send("OK");
				else
					ep.send("ERROR");
			} else
				ep.send("UNKNOWN COMMAND");
		} catch (Throwable e) {
			recordEvent(e);
			ep.send("COULD NOT PROCESS COMMAND");
		}
	}

	// ---------------------------------------------------------------------
	private void updateAuditTrail(Request req, String data_to_log) throws SQLException {
		Connection cn = null;
		CallableStatement stmt = null;

		try {
			cn = JdbcUtils.getConnection();
			// Records the request id, its stored address and user name, and the possibly masked
			// command text through the pki_update_audit_trail procedure, committing on success and
			// cleaning up on every path.
			stmt = cn.prepareCall("{call pki_update_audit_trail(?,?,?,?)}");
			stmt.setInt(1, req.id);
			stmt.setString(2, req.address);
			stmt.setString(3, req.user_name);
			stmt.setString(4, data_to_log);

			stmt.execute();

			JdbcUtils.commitAndClose(cn, stmt);
		} finally {
			JdbcUtils.cleanup(cn, stmt);
		}
	}

}
