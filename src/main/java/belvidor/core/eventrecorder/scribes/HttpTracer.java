package belvidor.core.eventrecorder.scribes;

import java.util.Date;
import java.util.Enumeration;

import belvidor.core.env.App;
import belvidor.core.env.SystemProperties;
import belvidor.core.env.customclasses.CustomClassParameters;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.AScribe;
import belvidor.core.eventrecorder.IParameterFormatter;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.ipc.Endpoint;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.ServerSap;
import belvidor.core.ipc.TcpRawServerSap;
import belvidor.core.util.ATrace;
import belvidor.core.util.DateTime;
import belvidor.core.util.MessageLibrary;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XSoftwareFailure;

/**
 * This scribe streams trace information to clients connected to a server socket on a
 * given port number (configured with the <i>port</i> parameter). <p>
 * In the following example, trace information will be streamed to clients connecting to port 3434 on the localhost: 
 * <pre>
 * &lt;custom_class 
 *   class="belvidor.core.eventrecorder.scribes.HttpTracer"&gt;
 *   &lt;custom_class_parameter name=&quot;port&quot; value=&quot;3434&quot;/&gt; 
 *   &lt;custom_class_parameter name=&quot;host&quot; value=&quot;[localhost/[hostname|IP]]&quot; /&gt;
 * &lt;/custom_class&gt;
 * </pre><p> 
 * This scribe is systems debugging oriented - it is not intended for use in production 
 * environments. In a production environment it may degrade performance or compromise security. <p>
 * @exclude All classes in the eventrecorder.* group are SUBJECT to CHANGE. 
 */
public class HttpTracer extends AScribe {
	//---------------------------------------------------------------------------------------------
	//  D E F A U L T   P R O P E R T I E S
	//---------------------------------------------------------------------------------------------

	/** Wrapper of various resource bundles for event logging. */
	private static MessageLibrary message_library = null;
	
	/** The parameter to specify the port to listen on.  */
	private static final String PORT_NUM_PARAM = "port";
	
	/** The port number to listen on. */
	private int online_trace_port = -1;
	
	/** The parameter to specify the host to bind to.  */
	private static final String HOST_NAME_PARAM = "host";
	
	/** The host to bind to - defaults to <i>localhost</i>. */
	private String host = null;
	
	/** Output is rendered by this Trace Entry Generator. */
	TraceEntryGenerator tracer;
	
	/** Server that handles listening for connections and managing them. */
	Server server;
	
	// cached category classes, loaded lazily by name
	private static Class systemicCategoryClass;
	/**
	 * These caches are declared above DEFAULT_CATEGORIES, so they are still null when its
	 * initializer runs and every entry loads its class there. A missing category class fails
	 * loading of HttpTracer with NoClassDefFoundError.
	 */
	private static Class operationalCategoryClass;
	private static Class activityCategoryClass;
	private static Class declinedCategoryClass;
	private static Class warningCategoryClass;
	private static Class errorCategoryClass;
	private static Class legacyTraceCategoryClass;
	private static Class legacyEventLogCategoryClass;
	
	/**
	 * Categories identified by this scribe by default:
	 * <li>Systemic
	 * <li>Operational
	 * <li>Activity
	 * <li>Declined
	 * <li>Warning
	 * <li>Error
	 * <li>LegacyTrace
	 * <li>LegacyEventLog
	 */
	private static final Class[] DEFAULT_CATEGORIES =
	{
		systemicCategoryClass          != null ? systemicCategoryClass          : (systemicCategoryClass          = classForName("belvidor.core.eventrecorder.categories.Systemic")),
		operationalCategoryClass       != null ? operationalCategoryClass       : (operationalCategoryClass       = classForName("belvidor.core.eventrecorder.categories.Operational")),
		activityCategoryClass          != null ? activityCategoryClass          : (activityCategoryClass          = classForName("belvidor.core.eventrecorder.categories.Activity")),
		declinedCategoryClass          != null ? declinedCategoryClass          : (declinedCategoryClass          = classForName("belvidor.core.eventrecorder.categories.Declined")),
		warningCategoryClass           != null ? warningCategoryClass           : (warningCategoryClass           = classForName("belvidor.core.eventrecorder.categories.Warning")),
		errorCategoryClass             != null ? errorCategoryClass             : (errorCategoryClass             = classForName("belvidor.core.eventrecorder.categories.Error")),
		legacyTraceCategoryClass       != null ? legacyTraceCategoryClass       : (legacyTraceCategoryClass       = classForName("belvidor.core.eventrecorder.categories.LegacyTrace")),
		legacyEventLogCategoryClass    != null ? legacyEventLogCategoryClass    : (legacyEventLogCategoryClass    = classForName("belvidor.core.eventrecorder.categories.LegacyEventLog"))
	};
	
	//---------------------------------------------------------------------------------------------
	//  I N T E R N A L   S T A T E
	//---------------------------------------------------------------------------------------------

	/**
	 * Parameter formatter that will be used by this scribe.
	 */
	private IParameterFormatter formatter = new PreTagFormatter();
	
	/**
	 * Tag wraps all parameters that are not strings or numbers in the Event Log Entries.
	 */
	final static String FORMATTER_TAG = "PRE format=object";


	//---------------------------------------------------------------------------------------------
	//  I N T E R F A C E
	//---------------------------------------------------------------------------------------------

	/**
	 * Ensures that if a new HttpTracer has been instantiated when the 
	 * current scribe is closed then this scribes state (client connections)
	 * are transferred to the new scribe. 
	 * @param old_scribe The old HttpTracer scribe.
	 */
	public void copyStateInformationFrom(AScribe old_scribe) {
		// A null or non-HttpTracer old scribe is ignored, and this scribe keeps its own server.
		if(!(old_scribe instanceof HttpTracer)) return;
		HttpTracer old_http_tracer = (HttpTracer)old_scribe;
		// Requires initApplication to have run, because server is created there. The server opened
		// by this scribe is closed before the old one is adopted, so only one server per scribe
		// stays active.
		server.close();
		// Taking the old server keeps already connected clients receiving output. That server
		// still points back at the old scribe, whose server field is this same object.
		this.server = old_http_tracer.server;
		// The adopted tracer sends through the old scribe's server field, which now matches this
		// scribe's server.
		this.tracer = old_http_tracer.tracer;
	}
	
	/**
	 * Initializes this scribe. 
	 * @param app_name The name of the application used to initialize the <code>EventRecorder</code>.
	 * @param ccp The parameters configured in the <code>&lt;custom_class&gt;</code> element in the 
	 * scribe configuration block in the application <i>belvidor_config.xml</i>.
	 */
	public void initApplication(String app_name, CustomClassParameters ccp) throws Exception {
		this.host = ccp.getParameterValue(HOST_NAME_PARAM);
		// With no host parameter, the listener binds to localhost.
		if(this.host == null) this.host = "localhost";

		// Ensure that the online trace port parameter was entered and the value is within the range "1025..65000".
		String port = ccp.getParameterValue(PORT_NUM_PARAM);
		if(port == null) throw new XSoftwareFailure("No '" + PORT_NUM_PARAM+ "' parameter specified.");
		// A non-numeric value throws NumberFormatException. The range check below is inclusive, so
		// 1025 and 65000 are both accepted.
		online_trace_port = Integer.parseInt(port);
		if(online_trace_port < 1025 || online_trace_port > 65000) 
			throw new XSoftwareFailure(
					"HttpTrace port must be in the range 1025..65000.  " + 
					online_trace_port + "is not a valid port number.");

		// The queue is shared: the server's sap posts connect, data and disconnect events to it,
		// and the Server processor drains it.
		server = new Server(this, new Queue(), host, online_trace_port);
		server.start();
	}
	
	/**
	 * Constructor. 
	 */
	public HttpTracer() {
		super();
		// The generator is started in the constructor, before initApplication has created the
		// server.
		tracer = new TraceEntryGenerator(this); tracer.start();
		// message_library is static, so each new instance replaces it for all HttpTracers. On
		// failure the previous value stays, which may be null.
		try {message_library = new MessageLibrary(App.getName());}
		catch(Exception e) {
			System.out.println(
					"ERROR(belvidor.core.util.HttpTracer): " +
					"Could not create message library for '" + App.getName() + "' - " + e
			);
			e.printStackTrace();
		}
	}

	/**
	 * Record an event. Events are recorded using this method.
	 * @param event The event to record.
	 */
	public void recordEvent(AEventRecord event) {
		// optimization for when no clients are connected (i.e. default)
		if(server.endpoints.size()==0) return;

		// Reached only with at least one client connected. The check above relies on
		// initApplication having created the server.
		DateTime date_time = new DateTime(new Date(event.getTimeStamp()));
		byte[] data = event.getData();
		String[] msgs = event.getParameters(this.formatter, shouldDesensitizeEvents());

		int id = event.getEventId();
		String prepend, event_intro, event_detail;
		Throwable exception = null;

		ExceptionContext context = (ExceptionContext) event.getContext(
				exceptionContextClass != null ? 
						exceptionContextClass : 
							(exceptionContextClass = classForName("belvidor.core.eventrecorder.contexts.ExceptionContext"))
		);
		// Events without an ExceptionContext are traced without a throwable.
		exception = context == null ? null : context.getException();
		
		// message trace events carry the prepend, intro and detail as their first three parameters
		if(id == 1073741848) {
			// For this event id the first three formatted parameters are used as given. Fewer than
			// three parameters throws ArrayIndexOutOfBoundsException.
			prepend = msgs[0];
			event_intro = msgs[1];
			event_detail = msgs[2];
		}
		else {
			prepend = null;
			// Other events have no prepend. The title and the message-library text become the
			// intro and the detail.
			event_intro = AEventRecord.getFormattedEventTitle(event, shouldDesensitizeEvents());
			event_detail = getFormattedEventString(id, msgs);
		}

		tracer.log(date_time, event_intro, event_detail, data, prepend, exception);
	}

	/**
	 * @see belvidor.core.eventrecorder.AScribe#describe()
	 */
	public String describe() {
		return "HttpTracer [port="+this.online_trace_port+"] [host="+this.host+"]";
	}

	/**
	 * @see belvidor.core.eventrecorder.AScribe#getDefaultCategories()
	 */
	protected Class[] getDefaultCategories() {
		return DEFAULT_CATEGORIES;
	}

	/**
	 * Loads the class with the given name.
	 * @param class_name Name of class to load.
	 * @return The class object.
	 */
	private static Class classForName(String class_name) {
		// ClassNotFoundException is turned into an Error so it can be thrown from the static array
		// initializers.
		try     {return Class.forName(class_name);}
		catch(ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
	}
	
	/**
	 * @return True if event data should be desensitized.
	 */
	protected boolean shouldDesensitizeEvents() {
		// Read on every event, so a change to the system property applies to the next event.
		return SystemProperties.shouldDesensitizeEventData();
	}

	//---------------------------------------------------------------------------------------------
	//  T R A C E   E N T R Y   G E N E R A T O R 
	//---------------------------------------------------------------------------------------------

	/**
	 * Special subclass of ATrace that is used for the HttpTracer scribe.
	 */
	private static class TraceEntryGenerator extends ATrace {

		/**
		 * The HttpTracer scribe that owns this trace entry generator.
		 */
		final HttpTracer http_tracer;

		/**
		 * @see belvidor.core.util.ATrace#log(belvidor.core.util.DateTime, java.lang.String, java.lang.Object, byte[], java.lang.String, java.lang.Throwable)
		 */
		public synchronized void log(
				DateTime date_time, 
				String desc, 
				Object obj, 
				byte[] raw_dump, 
				String message_type,
				Throwable e
		) {
			// Any failure while building or sending an entry is printed and swallowed, so
			// recordEvent never throws because of a client. Because the method is synchronized,
			// entries from concurrent threads are sent whole, one after another.
			try {
				final String entry =
					getTraceString(date_time, desc, obj, raw_dump, message_type, e);

				//send to clients
				http_tracer.server.send(entry);
			}
			catch(Exception x) {
				// don't ever let exceptions from tracing escape
				x.printStackTrace();
			}
		}

		/**
		 * @see belvidor.core.util.ATrace#init(java.lang.String)
		 */
		protected void init(String prefix) {
		}

		/**
		 * Constructor. 
		 * @param http_tracer The HttpTracer scribe.
		 */
		TraceEntryGenerator(HttpTracer http_tracer) {
			super("HttpTracer for: " + App.getName());
			this.http_tracer = http_tracer;
		}

		/**
		 * We have a new connection, start with a fresh page.
		 * @param end_point The end point with the new connection.
		 * @throws Exception If anything fails in this method.
		 */
		synchronized void startPage(IEndpoint end_point) throws Exception {
			// The page header goes to the new endpoint alone. The endpoint is added to the
			// connected set only afterwards, so it never gets trace entries before its header.
			end_point.send(getHeader());
			end_point.send(getBelvidorDetails());
			end_point.send("</td></tr></table>");
			end_point.send(
					getTraceString(
							new DateTime(), 
							"Connection to HttpTracer from " + end_point.getRemoteAddress(), 
							null, 
							null, 
							null, 
							null
					)
			);
		}

	} //end: class TraceEntryGenerator


	// cached context class, loaded lazily by name
	private static Class exceptionContextClass;
	
	/**
	 * Wraps event parameters with a tag, so that messy event parameters 
	 * (that may contain \n or multiple spaces) still display nicely.
	 */
	private class PreTagFormatter implements IParameterFormatter {
		/**
		 * Wraps exception context parameters and objects other than strings 
		 * and numbers within tagged html pre.
		 * @see belvidor.core.eventrecorder.IParameterFormatter#format(java.lang.Object, java.lang.Object)
		 */
		public String format(Object param, Object source) {
			// When source is a Class, only ExceptionContext parameters are wrapped, whatever their
			// type. Otherwise everything except String and Number is wrapped. For example, 5 gives
			// "5", and a list [a, b] gives "<PRE format=object>[a, b]</PRE format=object>".
			boolean preformatted = false;
			if (source instanceof Class) {
				if (source != null) {
					// Shares the exceptionContextClass cache with recordEvent.
					if (exceptionContextClass == null) exceptionContextClass = classForName("belvidor.core.eventrecorder.contexts.ExceptionContext"); 
					if (exceptionContextClass.isAssignableFrom((Class)source)) preformatted = true;
				}
			} else if (! ((param instanceof String) || (param instanceof Number))) {
				// wrap everything except strings and numbers in FORMATTER_TAG
				preformatted = true;
			}

			if (preformatted) {
				return "<" +FORMATTER_TAG+ ">" + param.toString() + "</" +FORMATTER_TAG+ ">";
			} else {
				return param.toString();
			}
		}

	} //end: class PreTagFormatter

	/**
	 * Retrieves a formatted event string.
	 * 
	 * @param event_id The event ID.
	 * @param params  The event parameters.
	 * @return The formatted event string.
	 */
	private String getFormattedEventString(int event_id, String[] params) {

		String event_string = null;

		if (message_library != null) {
			try {
				// The first lookup that throws clears the static library for every HttpTracer.
				// From then on, all events get the "could not be located" placeholder.
				event_string = message_library.getFormattedEventString(event_id, params);
			} catch (Throwable t) {
				// message library busted, not going to try again
				message_library = null;
				event_string = "[Could not be loaded from message library: " + t.getMessage() + "]";
			}
		} else {
			event_string = "[Message Library could not be located/loaded]";
		}

		return event_string;
	}

	//---------------------------------------------------------------------------------------------
	//  S E R V E R
	//---------------------------------------------------------------------------------------------

	/**
	 * A server has been implemented that listens for incoming connections 
	 * on a specified port and manages them. 
	 */
	private static class Server extends Processor implements TimedHashtable.IUser {
		/** 
		 * The time to wait (in milliseconds) since any activity before disconnecting 
		 * the endpoint.
		 */
		final int CONNECTION_TIMEOUT = 5*60*1000;

		/** 
		 * The maximum number of endpoints that will be allowed to connect.
		 */
		final int MAX_ENDPOINTS = 50;

		/** 
		 * If specified, they will be able to filter who can connect to the HttpTracer.
		 */
		final Class[] FILTERS = null;

		/**
		 * Connected endpoints.
		 */
		TimedHashtable endpoints;

		/**
		 * Our server session access protocol.
		 */
		ServerSap sap;	

		/**
		 * The http tracer using this server.
		 */
		final HttpTracer http_tracer;

		// --------------------------------------------------------------------------
		//  I N T E R F A C E   -   S E R V E R
		// --------------------------------------------------------------------------

		/**
		 * Constructor. Creates and starts the server sap.
		 * @param http_tracer The http tracer using this server.
		 * @param queue The event queue.
		 * @param host Interface on which to listen for client connections.
		 * @param port Port to listen on.
		 */
		Server(HttpTracer http_tracer, Queue queue, String host, int port) {
			super(queue);
			this.http_tracer = http_tracer;
			// Endpoint entries time out after 5*60*1000 = 300000 ms, which calls
			// processElementTimeout.
			endpoints = new TimedHashtable(this, CONNECTION_TIMEOUT);
			// A daemon thread, so the tracer never keeps the JVM alive.
			setDaemon(true);
			setName("HttpTracer Processor");
			// At most 50 simultaneous clients. A null filter list places no restriction on who
			// connects.
			sap = new TcpRawServerSap(
					"HttpTracer Server",
					queue, 
					null, 
					false, 
					MAX_ENDPOINTS,
					FILTERS,
					host,
					port
			);
			sap.start();
		}

		/**
		 * Close this server and any connections it has open.
		 */
		public void close() {
			// Teardown order: stop accepting connections, close the event queue, drop the endpoint
			// references, then deregister so no timeout fires after close.
			sap.close();
			getQueue().close();
			endpoints.clear();
			endpoints.deregister(this);			
			super.close();
		}

		/**
		 * Send a message to every client connected.
		 */
		synchronized void send(String s) {
			// Runs under the server lock, like connect, disconnect and timeout handling, so the
			// set cannot change during iteration. A null message sends nothing.
			Enumeration enumeration = endpoints.elements();
			while(enumeration.hasMoreElements()) {
				Endpoint ep = (Endpoint) enumeration.nextElement();
				if(s != null) ep.send(s);
			}
		}

		/**
		 * @see belvidor.core.util.TimedHashtable.IUser#processElementTimeout(belvidor.core.util.TimedHashtable.Element)
		 */
		public synchronized void processElementTimeout(TimedHashtable.Element element) {
			// Endpoints are stored as their own keys. The client is told why it is dropped before
			// the connection is closed.
			Endpoint ep = (Endpoint)element.key;
			ep.send(
					new Date(System.currentTimeMillis()) + 
					": " + 
					"You have been automatically disconnected from the HttpTracer after a " +
					"configured delay of "+CONNECTION_TIMEOUT+" milliseconds."
			);

			// close the endpoint:
			ep.close();
		}

		/**
		 * Process incoming Sap Events.
		 * @see belvidor.core.util.Processor#processEvent(java.lang.Object)
		 */
		protected boolean processEvent(Object event) {
			// Unknown event types and any failure return false. Throwables are printed here and
			// never escape the processor thread.
			try {
				if(event instanceof Sap.DataEvent)               processEndpointData((Sap.DataEvent) event);
				else if (event instanceof Sap.ConnectEvent)      processEndpointConnected((Sap.ConnectEvent) event);
				else if (event instanceof Sap.DisconnectEvent)   processEndpointDisconnected((Sap.DisconnectEvent) event);
				else return false;
				return true;
			} catch(Throwable x) {
				x.printStackTrace();
				return false;
			}
		}

		/**
		 * Data sent by clients to the HttpTracer is ignored.
		 * @param event The event.
		 */
		private synchronized void processEndpointData(Sap.DataEvent event) throws Exception {
		}

		/**
		 * When a new connection is made, we send it a fresh page and save a reference.
		 * @param event The event.
		 */
		private void processEndpointConnected(Sap.ConnectEvent event) throws Exception {
			// The page is sent before the endpoint is registered. If sending fails, the endpoint
			// is never added to the set.
			TraceEntryGenerator tracer = http_tracer.tracer;
			synchronized(tracer) {
				tracer.startPage(event.endpoint);
				synchronized(this) {
					endpoints.put(event.endpoint, event.endpoint);
				}
			}
		}

		/**
		 * A disconnect has been received by the SAP, remove the reference to it.
		 * @param event The event.
		 */
		private synchronized void processEndpointDisconnected(Sap.DisconnectEvent event) throws Exception {
			endpoints.remove(event.endpoint);
		}

	} //end: class Server

} //end: scribe HttpTracer
