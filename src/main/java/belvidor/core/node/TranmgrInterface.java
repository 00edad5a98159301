package belvidor.core.node;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesKwpIDea1Wrapper;
import belvidor.core.crypto.IDea1Key;
import belvidor.core.env.App;
import belvidor.core.env.Command;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.EndpointContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.events.NodeCommandReceived;
import belvidor.core.eventrecorder.events.NodeEventNotProcessed;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpServerSapNode;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Log;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.Timer;
import belvidor.core.util.Trace;
import belvidor.core.util.XBelvidor;

/**
 * Processor that serves a single transaction manager connection on a TCP server SAP. Requests go
 * out through send(), and each response is matched back to its caller by private field 2.
 */
public class TranmgrInterface extends Processor
{
	private String name     = null;
	private String serv     = null;
	private TcpServerSapNode sap      = null;
	private IEndpoint endpoint = null;
	private DesKwpIDea1Wrapper kwp  = null;

	/**
	 * Keyed by private field 2. A value is either the response message or the key string itself,
	 * which marks a timeout; wait() tells them apart by type. All access is synchronized on this
	 * table.
	 */
	private TimedHashtable dict_rsp  = new TimedHashtable (300000);
	private boolean force_closed     = false;

	private Trace trace             = null;
	/**
	 * Same value the status timer reports while no endpoint is connected.
	 */
	private int task_state          = 2;
	private Command command;

	private ApplicationContext app_context = null;
	private InterchangeContext interchange_context = null;




	/**
	 * Creates the interface with its own event queue.
	 */
	public TranmgrInterface()
	{
		super(new Queue());
	}


	public final Trace getTrace()
	{
		return (trace);
	}


	/**
	* Initialize the TranmgrInterface object.
	*
	* @param name  name of this task
	*
	* @throws Exception if unable to initialize
	*/
	public void initialize (String name) throws Exception
	{
		//
		// Define SQL statements for the queries
		//
		String query_get_task      = "select command_port "
								   + "from task "
								   + "where task=?";
		String query_get_node      = "{call node_get (?)}";

		Connection cn              = null;
		PreparedStatement stmt     = null;
		CallableStatement stmt2    = null;
		ResultSet rs               = null;

		this.name = name;

		//
		// Create reusable contexts for all events produced by this class
		//
		app_context = new ApplicationContext(App.getName());
		interchange_context = new InterchangeContext(this.name);
		
		
		//
		// Init log and trace objects
		//
		initTrace();

		//
		// Get command port
		//
		String command_port;
		try
		{
			cn = JdbcUtils.getConnection();

			stmt = cn.prepareStatement(query_get_task);
			stmt.setString(1, name);

			rs = stmt.executeQuery();
			// No task row means the name is unknown; the exception is recorded and rethrown like
			// any other failure here.
			if (rs.next() == false)
				throw new XNodeInterfaceUnknown();

			command_port = rs.getString(1);

			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			recordEvent(e);

			throw e;
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}

		//
		// Start the command process
		//
		command = new Command(Integer.parseInt(command_port), getQueue());
		// Command events arrive on the same queue as SAP and timer events, so they are all handled
		// on the processor thread.
		command.start();

		//
		// Get node values
		//
		int port_nr;
		String kwp_name;

		try
		{
			cn = JdbcUtils.getConnection();

			stmt2 = cn.prepareCall (query_get_node);
			stmt2.setString (1, name);
			rs = stmt2.executeQuery();
			if (rs.next() == false)
				throw new XNodeInterfaceUnknown();

			// Port comes from the second column and the KWP name from the third. A non-numeric
			// port throws NumberFormatException, which is recorded and rethrown.
			port_nr  = Integer.parseInt (rs.getString (2));
			kwp_name = rs.getString (3);

			JdbcUtils.commitAndClose(cn, stmt2, rs);
		}
		catch (Exception e)
		{
			recordEvent(e);

			throw e;
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt2, rs);
		}

		//
		// Create the SAP.
		//
		sap = new TcpServerSapNode (name, getQueue(), this, false, 1, port_nr);

		//
		// Create the KWP.
		//
		if (kwp_name != null)
			kwp = new DesKwpIDea1Wrapper (CryptoManager.getKwp(kwp_name));

		//
		// Set the timer to periodically update the task status.
		//
		new Timer (getQueue(), 30 * 1000, null);

		//
		// Start and loop forever.
		//
		sap.start();
		start();
	}


	/*
	* Close
	*/
	public void close()
	{
		if (endpoint != null)
			endpoint.close();
		if (sap != null)
			sap.close();
		if (kwp != null)
			kwp.close();

		dict_rsp.clear();
		command.close();

		super.close();
	}


	/**
	* Wait for a respone message to be received.  This method can only be
	* called once for each request returned by send()
	*
	* @param  key              message id of the request message
	* @return response message
	*/
	public final Iso8583Post wait (String key) throws XNodeTranmgrUnavailable
	{
		// notifyAll() wakes every waiter, so each one loops and re-checks its own key. Interrupts
		// are swallowed, and the timeout marker from send() is the only bound on the wait.
		synchronized (dict_rsp)
		{
			while (true)
			{
				//
				// Check if response has already arrived.
				//
				if (dict_rsp.containsKey (key))
					break;

				//
				// Wait for a response.
				//
				else
				try
				{ dict_rsp.wait(); }
				catch (InterruptedException e)
				{ }
			}

			// Removing the entry makes a second wait for the same key find nothing and keep
			// waiting.
			Object value = dict_rsp.remove (key);
			// A String value is the timeout marker stored by processTimerExpired().
			if (value instanceof Iso8583Post)
				return ((Iso8583Post)value);
			else
				throw new XNodeTranmgrUnavailable (name);
		}
	}


	final public boolean loadKey (String key, String check_digits)
	{
		String new_check_digits = null;

		//
		// Load the key.
		//
		if (kwp == null)
			return (false);

		try
		{
			kwp.loadEncrypted (key);
			new_check_digits = kwp.getCheckDigits();
			// Only the leading characters are compared: "A1B" matches generated "A1B2C3". A null
			// or longer check_digits throws, and that comes back as false.
			return (check_digits.equals(new_check_digits.substring(0, check_digits.length())));
		}
		catch (Exception e)
		{
			return (false);
		}
	}


	final public IDea1Key getKey()
	{
		return (kwp);
	}


	final public boolean generateKey()
	{
		try
		{
			if (kwp == null)
				return (false);
			kwp.generate();
			return (true);
		}
		catch (Exception e)
		{
			return (false);
		}
	}


	final public void putTaskState (int state)
	{
		this.task_state = state;
	}


	/**
	* Send a request message in the form of an Iso8583Post object.
	*
	* @param  post8583         message to be sent to host
	*/
	final public void send(Iso8583Post post8583) throws XBelvidor
	{
		//
		// If interface is not in session or has been closed we cannot send any messages.
		//
		IEndpoint endpoint = this.endpoint;
		if (endpoint == null || force_closed)
		{ throw new XNodeTranmgrUnavailable (name); }

		//
		// Send the message.
		//
		byte[] msg = post8583.toMsg();
		trace.log("Message to Transaction Manager", post8583, msg);
		endpoint.send(msg);

		//
		// Set timer to detect if we receive no response.
		//
		new Timer (getQueue(), 2*60*1000,
			post8583.getPrivField (2));
	}


	/**
	* Dispatch a command.
	*
	* @param  command       the text of the command
	* @param  parameter     the parameter text
	* @param  endpoint      the endpoint to send the response message to
	*/
	private void processCommand (String command, String[] parameter,
		IEndpoint endpoint)
	{
		try
		{
			EventRecorder.recordEvent(new NodeCommandReceived(new AContext[]{new EndpointContext(endpoint)}, new String[]{command}));

			//
			// Process the command
			//
			if (command.equalsIgnoreCase("OPEN"))
			{
				force_closed = false;

				endpoint.send("OK");
			}
			else
			if (command.equalsIgnoreCase("CLOSE"))
			{
				force_closed = true;
				endpoint.send("OK");
			}
			else
			if (command.equalsIgnoreCase("TRACE"))
			{
				// A missing parameter throws here and is answered with "COULD NOT PROCESS
				// COMMAND".
				if (parameter[0].equalsIgnoreCase
					("ON"))
				{
					trace.start();
					endpoint.send("OK");
				}
				else
				if (parameter[0].equalsIgnoreCase
					("OFF"))
				{
					trace.stop();
					endpoint.send("OK");
				}
				else
				{
					// Any parameter other than ON or OFF only reports the current state.
					String trace_status;
					if (trace.isTracing())
						trace_status = "ON";
					else
						trace_status = "OFF";

					endpoint.send(trace_status);
				}
			}
			else
				endpoint.send("UNKNOWN COMMAND");
		}
		catch (Throwable e)
		{
			EventRecorder.recordEvent(e);
			endpoint.send("COULD NOT PROCESS COMMAND");
		}
	}


	private void initTrace()
	{
		Log.register(name);

		// Trace files go under <trace dir>\<name>\<name>, built with backslash separators.
		trace = new Trace(SystemProperties.getTraceFileDirectory() + "\\" + name + "\\" + name);
	}


	// ------------------------- Processor methods -------------------------

	/**
	* A message from the host has been received.
	*
	* @param  event            the data event holding the message
	*/
	private void processEndpointData (Sap.DataEvent event)
	{
		// Data from any other SAP is ignored.
		if (event.sap != sap)
			return;

		//
		// Get the message and trace if required
		//
		Iso8583Post msg = new Iso8583Post();
		try
		{
			msg.fromMsg (event.data, 0);
			trace.log ("Message from Transaction Manager", msg, msg.getBinaryData());

			//
			// See if we are waiting for this message.
			//
			String key = msg.getPrivField (2);
			synchronized (dict_rsp)
			{
				// The first arrival wins. A response after the timeout marker, or a duplicate
				// response, is dropped.
				if (!dict_rsp.containsKey (key))
				{
					//
					// No response or timeout stored yet for this key,
					// so simply store.
					//
					dict_rsp.put (key, msg);
					dict_rsp.notifyAll();   // Wake up wait method.
				}
			}
		}
		catch (Throwable e)
		{
			// Messages that cannot be decoded are recorded together with their raw bytes.
			logEventNotProcessed(event, event.data, e);
		}
	}


	/**
	* TCP Server SAP processor.
	*
	* @see     Processor#processEvent(java.lang.Object)
	*/
	protected boolean processEvent (Object event)
	{
		if (event instanceof Sap.DataEvent)
			processEndpointData ((Sap.DataEvent)event);
		else
		if (event instanceof Timer.Event)
			processTimerExpired (((Timer.Event)event).user_ref);
		else
		if (event instanceof Sap.ConnectEvent)
			processEndpointConnected ((Sap.ConnectEvent)event);
		else
		if (event instanceof Sap.DisconnectEvent)
			processEndpointDisconnected ((Sap.DisconnectEvent)event);
		else
		if (event instanceof Command.Event)
		{
			Command.Event c = (Command.Event)event;

			processCommand(c.getCommand(), c.getParameters(), c.getEndpoint());
		}

		// Always true; unrecognised event types are ignored.
		return (true);
	}


	/**
	* A timer has expired. A null reference is the periodic status timer,
	* otherwise the reference is the id of a request that got no response.
	*
	* @param  ref             the user reference of the timer
	*/
	private final void processTimerExpired (Object ref)
	{
		Connection cn          = null;
		CallableStatement stmt = null;

		if (ref == null)
		{
			//
			// Update the task state; it is out of service while not connected.
			//
			try
			{
				try
				{
					cn = JdbcUtils.getConnection();

					stmt = cn.prepareCall("{call task_update (?,?)}");
					stmt.setString(1, name);
					// Reports 2 while disconnected, whatever putTaskState() has set.
					stmt.setInt(2, endpoint == null ? 2 : task_state);
					stmt.execute();

					JdbcUtils.commitAndClose(cn, stmt);
				}
				finally
				{
					JdbcUtils.cleanup(cn, stmt);
				}
			}
			catch (Exception e)
			{
				EventRecorder.recordEvent(e);
			}

			// Re-armed even when the update fails, so the status is retried every 30 s.
			new Timer (getQueue(), 30 * 1000, null);
			return;
		}

		try
		{
			//
			// Store the key itself to mark the request as timed out.
			//
			synchronized (dict_rsp)
			{
				String key = (String)ref;
				// The marker is stored only if no response has arrived yet.
				if (!dict_rsp.containsKey (key))
				{
					dict_rsp.put (key, key);
					dict_rsp.notifyAll();
				}
			}
		}
		catch (Throwable e)
		{
			logEventNotProcessed(ref, e);
		}
	}


	/**
	 * Resolved on first use through classForName() and cached.
	 */
	private static Class applicationContextClass;

	private static Class interchangeContextClass;
	
	
	/**
	 * Generate an event-not-processed node event.
	 *
	 * @param event   the event causing the problem.
	 * @param cause   the cause of the problem.
	 */
	private void logEventNotProcessed (Object event, Throwable cause)
	{
		logEventNotProcessed(event, null, cause);
	}
	
	
	private void logEventNotProcessed(Object obj, byte data[], Throwable cause)
	{
		recordEvent(new NodeEventNotProcessed(new AContext[]{new ExceptionContext(cause)},
				new String[]{this.name, obj.getClass().getName()}, data));
	}


	private void recordEvent(Throwable e) 
	{
		recordEvent(EventRecorder.constructEventRecord(e));
	}

	
	private void recordEvent(AEventRecord event)
	{
		// The application context is added only when the event lacks one, so a context set where
		// the event was built is kept.
		if (event.getContext(applicationContextClass != null ? applicationContextClass : (applicationContextClass = classForName("belvidor.core.eventrecorder.contexts.ApplicationContext"))) == null)
			event.addContext(app_context);

		//
		// Add the interchange context if it has not already been added to 
		// the event.
		// 
		if (event.getContext(interchangeContextClass != null ? interchangeContextClass : (interchangeContextClass = classForName("belvidor.core.eventrecorder.contexts.InterchangeContext"))) == null)
			event.addContext(interchange_context);
		
		EventRecorder.recordEvent(event);
	}


	/**
	 * Process the new connection callback
	 *
	 * @param   event   the connect event
	 *
	 */
	private void processEndpointConnected (Sap.ConnectEvent event)
	{
		try
		{
			// Check the sap
			//
			if (event.sap == sap)
				endpoint = event.endpoint;
		}
		catch (Throwable e)
		{
			logEventNotProcessed(event, e);
		}
	}


	private 	/**
	 * Process the disconnect callback
	 *
	 * @param   event   the disconnect event.
	 *
	 */
	void processEndpointDisconnected (Sap.DisconnectEvent event)
	{
		try
		{
			// Forget the endpoint if it is the one that disconnected
			//
			if (event.endpoint == endpoint)
				endpoint = null;
		}
		catch (Throwable e)
		{
			logEventNotProcessed(event, e);
		}
	}


	/**
	* Test the interface.
	*
	*/
	public static void main(String[] args)
	{
		String input = "X";
		TranmgrInterface tranmgr_interface = null;

		//
		// Create a System.in object (temporary)
		//
		BufferedReader is = new BufferedReader(new InputStreamReader(System.in));

		int trace_nr = 0;

		//
		// Build request message
		//
		Iso8583Post req = new Iso8583Post();

		try
		{
			req.putMsgType    (0x100);
			req.putField      (2,   "4550753300051810");
			req.putField      (3,   "003000");
			req.putField      (4,   "000000001000");
			req.putField      (7,   "1212121212");
			req.putField      (12,  "121212");
			req.putField      (13,  "1212");
			req.putField      (14,  "9912");
			req.putField      (22,  "901");
			req.putField      (25,  "00");
			req.putField      (35,  "4839123456789019=99121013369113??????");
			req.putField      (41,  "12345678");
			req.putField      (42,  "123456789012345");
			req.putField      (43,  "------------ Sample Shop ---------------");
			req.putField      (49,  "840");
			req.putField	  (123, "21140124413C002");

			//
			// Start a client interface
			//
			tranmgr_interface = new TranmgrInterface();
			tranmgr_interface.initialize ("Source");
		}
		catch (Throwable e1)
		{
			System.out.println(e1);

			System.exit(0);
		}

		//
		// Simple interactive loop
		//
		do
		{
			System.out.println("Select message....");
			System.out.println("1. Authorization request (0100)");
			System.out.println("X. Exit");

			try
			{
				input = is.readLine();
			}
			catch (IOException e)
			{
				System.out.println("Something very funny is wrong...");

				System.exit(0);
			}

			if (input.equals("1"))
			{
				try
				{
					//
					// Set up the private field
					//
					trace_nr++;
					// Private field 2 is the key that wait() is called with below.
					req.putField(11, belvidor.core.util.Convert.resize(String.valueOf(trace_nr), 6, '0', false));
					req.putPrivField(2, String.valueOf(trace_nr));

					System.out.println("Request sent to Transaction Manager");
					System.out.println(req);

					tranmgr_interface.send(req);

					Iso8583Post rsp = tranmgr_interface.wait(
						String.valueOf(trace_nr));

					System.out.println("Response receive from Transaction Manager");

					System.out.println(rsp);
				}
				catch (Throwable e)
				{
					System.out.println("Exception");
					System.out.println(e);
				}
			}
		}
		while (!input.equalsIgnoreCase("X"));

		System.exit(0);
	}
	
	
	private static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			// A missing event-recorder class is raised as an Error, not a checked exception.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
