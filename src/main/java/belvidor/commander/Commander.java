/*
 * Sends one command to a named task over TCP, waits for one reply and ends the process with an
 * exit code matching ExecutionStatus. main registers the scribes, parses the arguments and sets
 * TIMEOUT. The constructor then looks up the task's host and command port, registers the command
 * through CommandUtils and connects a TcpClientSap bound to this processor's queue. processEvent
 * handles the connect, reply, disconnect and timer events: it sends the command id, checks the
 * reply against the optional expected response, records the outcome and calls System.exit.
 */
package belvidor.commander;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.commander.eventrecorder.events.ApplicationError;
import belvidor.commander.eventrecorder.events.ConnectionFailure;
import belvidor.commander.eventrecorder.events.Response;
import belvidor.commander.eventrecorder.events.ResponseError;
import belvidor.commander.eventrecorder.events.Sent;
import belvidor.commander.eventrecorder.events.TaskError;
import belvidor.commander.eventrecorder.events.Timeout;
import belvidor.commander.eventrecorder.events.UsageError;
import belvidor.core.ApplicationVersion;
import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.InterchangeSupportStrategy;
import belvidor.core.eventrecorder.InterchangeTraceStrategy;
import belvidor.core.eventrecorder.contexts.ApplicationContext;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.eventrecorder.events.TraceOffCommandReceived;
import belvidor.core.eventrecorder.events.TraceOnCommandReceived;
import belvidor.core.eventrecorder.scribes.EventLogScribe;
import belvidor.core.eventrecorder.scribes.LegacyEventLogScribe;
import belvidor.core.eventrecorder.scribes.SupportFrameworkScribe;
import belvidor.core.eventrecorder.scribes.TraceScribe;
import belvidor.core.ipc.IClientEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpClientSap;
import belvidor.core.message.Validator;
import belvidor.core.util.CommandUtils;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;
import belvidor.core.util.Timer;

/**
 * Command line utility to send a command to a single task (interchange)
 * and wait for its response.
 */
public class Commander extends Processor
{
	private static final int DEFAULT_TIMEOUT = 10;
	/**
	 * Static so that main can overwrite it from args[2] before any Commander exists; processEvent
	 * reads it again when the connection comes up.
	 */
	private static int TIMEOUT = DEFAULT_TIMEOUT;
	
	private static final String COMMANDER_APP_NAME = "Commander";
	/**
	 * Set by registerScribes from belvidor.commander.allowtracing, which defaults to false; until
	 * then startTrace and stopTrace do nothing, which is why main calls registerScribes first.
	 */
	static boolean allow_tracing;
	
	private String host; 
	private int port; 

	private String task;
	private String command;
	/**
	 * Id returned by CommandUtils.addCommandToDB; this id, not the command text, is what is sent
	 * to the task on connect.
	 */
	private String command_id;
	private TcpClientSap sap;
	private IClientEndpoint ep;
	private String expected_response;

	/**
	 * AContext for Commander as application.
	 */
	public static AContext THIS_APP = new ApplicationContext(COMMANDER_APP_NAME);
	
	/**
	 * AContext for Commander for events to be recorded against.
	 */
	public static AContext[] contexts = new AContext[2];

	/**
	 * Slot 0 holds the application context from class load; slot 1 stays null until the
	 * constructor stores the task's InterchangeContext, so events recorded from main before that
	 * see a null second entry.
	 */
	static 
	{
		// populate array of contexts
		contexts[0] = THIS_APP;
	}    
	
	/**
	 * Starts fine grain interchange tracing for the task (interchange) 
	 * in the given context.
	 */
	public static void startTrace()
	{
		if ( allow_tracing )
		{
			EventRecorder.recordEvent( new TraceOnCommandReceived( contexts, new String[] { "TRACE_ALL_ON" } ) );
		}
	}
	
	/**
	 * Stops fine grain interchange tracing for the task (interchange) 
	 * in the given context.
	 */
	public static void stopTrace()
	{
		if ( allow_tracing )
		{
			EventRecorder.recordEvent( new TraceOffCommandReceived( contexts, new String[] { "TRACE_ALL_OFF" } ) );
		}
	}
	/**
	 * Handles the connect, data, disconnect and timer events; returns false for any other object.
	 * Every handled branch except connect ends the process.
	 */
	public boolean 
	processEvent(
		Object evt)
	{
		// The command id is sent before the timer is created, so TIMEOUT measures only the wait
		// for the reply; for example, 30 seconds gives a Timer of 30000 on the same queue.
		if (evt instanceof Sap.ConnectEvent)
		{
			//send the command
			ep.send(command_id);

			// start the response timeout timer
			new Timer(getQueue(), TIMEOUT * 1000, null);
			
			EventRecorder.recordEvent( new Sent( contexts, new String[] { command, task } ) );
			
			return(true);
		}
		else if (evt instanceof Sap.DataEvent)
		{
			int rc = 0;
			
			Sap.DataEvent data_evt = (Sap.DataEvent)evt;
			// Bytes are decoded with the platform default charset and compared exactly, so a reply
			// of "OK\n" does not match an expected "OK".
			String data = new String(data_evt.data);
			if (expected_response == null)
			{
				EventRecorder.recordEvent( new Response( contexts, new String[] { command, data } ) );
			}
			else
			{
				if (expected_response.equals(data))
				{
					EventRecorder.recordEvent( new Response( contexts, new String[] { command, data } ) );
				}
				else
				{
					EventRecorder.recordEvent( new ResponseError( contexts, new String[] { command, data, expected_response } ) );
					// rc stays 0 on success. If "OK" is expected and "BUSY" arrives, ResponseError
					// is recorded with {command, "BUSY", "OK"} and the process exits with 3.
					rc = ExecutionStatus._3_NO_EXPECTED_RESULT;
				}
			}
				
			((Sap.DataEvent)evt).endpoint.close();
			stopTrace();
			
			// print out response and end
			System.out.println("Response received: "+data);
			System.exit(rc);
			
			return(true);
		}
		else if (evt instanceof Sap.DisconnectEvent)
		{
			EventRecorder.recordEvent( new ConnectionFailure( contexts, new String[] { task } ) );
			System.out.println("** Disconnected or no connection possible **");

			// end
			System.exit(1);
			return(true);
		}
		else if (evt instanceof Timer.Event)
		{
			EventRecorder.recordEvent( new Timeout( contexts, new String[] { command, task } ) );
			System.out.println("** Timeout **");
			stopTrace();
			// end
			System.exit(ExecutionStatus._2_TIMEOUT_OCCURS);
			return(true);
		}
		else
		{
			return(false);
		}
	}	
    
	/**
	 * Order matters here. contexts[1] is set before this second startTrace call, so the trace-on
	 * event recorded here carries the task's InterchangeContext. Host and port are looked up
	 * before the endpoint is built from them. A task with no row records TaskError and exits with
	 * 1. A SQLException, or any exception while starting the SAP or connecting, is recorded both
	 * as itself and as an ApplicationError holding its message, then the process exits with 1.
	 */
	public Commander(
		String task,
		String cmd,
		String expected_response)
	{
		super(new Queue());
		
		try
		{
			this.task = task;
			contexts[1] = new InterchangeContext(this.task);

			startTrace();

			// get config from database
			if (!getCommandPort())
			{
				EventRecorder.recordEvent( new TaskError( contexts ) );
				stopTrace();
				System.exit(1);
			}
						
			this.command = cmd;
			command_id = CommandUtils.addCommandToDB(task, cmd);
			this.expected_response = expected_response;
		}
		catch (SQLException se)
		{
			EventRecorder.recordEvent( se );
			String[] error_msg = { se.getMessage() };
			EventRecorder.recordEvent( new ApplicationError( contexts, error_msg ) );
			stopTrace();
			System.exit(1);
		}
		
		// connect endpoint
		try
		{
			sap = new TcpClientSap(COMMANDER_APP_NAME, getQueue(), null);
			sap.start();
			
			ep = sap.getEndpoint(host,port);
		
			ep.connect();
		}
		catch (Exception e)
		{
			EventRecorder.recordEvent( e );
			String[] error_msg = { e.getMessage() };
			EventRecorder.recordEvent( new ApplicationError( contexts, error_msg ) );
			stopTrace();
			System.exit(1);
		}
	}

	/**
	 * Joins the arguments for the UsageError detail, each followed by one space: {"TASKA","X"}
	 * gives "TASKA X ", and no arguments give an empty string.
	 */
	private static String getCommmandLine(String[] cmd_args)
	{
		StringBuffer commandline_param = new StringBuffer(); 

		for (int cnt = 0; cnt < cmd_args.length; cnt ++)
 		{
   			commandline_param.append(cmd_args[cnt]).append( " " );
 		}
 		
 		return commandline_param.toString();
	}

	public static void registerScribes()
	{
		// register this application
		new ApplicationVersion(Version.version).register(THIS_APP.getName());

		// Logging support for Commander 
		EventRecorder.registerEventSource(THIS_APP.getName());	

		// system properties
		boolean allow_legacyeventlog = SystemProperties.getAsBoolean("belvidor.commander.allowlegacyeventlog",true);
		allow_tracing = SystemProperties.getAsBoolean("belvidor.commander.allowtracing",false);
		
		// Scribe registeration -----------------------------------------------

		// support framework
		EventRecorder.register(new SupportFrameworkScribe(new InterchangeSupportStrategy()));

		// eventlog scribe
		EventRecorder.register(new EventLogScribe(THIS_APP.getName()));

		// legacy event log scribe
		if ( allow_legacyeventlog )
		{
			EventRecorder.register(new LegacyEventLogScribe(THIS_APP.getName()));
		}
		
		// trace scribe
		if ( allow_tracing )
		{
			EventRecorder.register(new TraceScribe(new InterchangeTraceStrategy()));
		}
	}
	
	/**
	 * Usage and entry point.
	 */    
	public static void 
	main(
		String[] args)
	{
		String commandline_param = null; 

		// Scribe registration -----------------------------------------------
		registerScribes();
		
		startTrace();
		
		// Accepts a task, a command, an optional timeout in seconds and an optional expected
		// response. The expected response comes fourth, so it cannot be given without a timeout;
		// for example, TASKA STATUS 30 OK waits 30 seconds for exactly "OK".
		if (args.length != 2 && args.length != 3 && args.length !=4)
		{
			commandline_param = getCommmandLine(args);
			EventRecorder.recordEvent( new UsageError( contexts, new String[] { commandline_param } ) );

			stopTrace();
			
			System.exit(1);
		}

		String expected_response = null; 
		if (args.length >= 4)
		{
			expected_response = args[3];
		}
		
		if (args.length >= 3)
		{
			if (!Validator.isValidN(args[2]))
			{
				commandline_param = getCommmandLine(args);
				EventRecorder.recordEvent( new UsageError( contexts, new String[] { commandline_param } ) );

				stopTrace();
				
				System.exit(1);
			}
			
			int tm = Integer.valueOf(args[2]).intValue();
			TIMEOUT = tm;
		}
		System.out.println("Setting timeout to " + TIMEOUT);		

		Commander cmd = new Commander(args[0],args[1],expected_response);
		
		cmd.run();
	}
	
	/**
	 * Takes host and command_port from the first matching row and returns false when no row
	 * matches. On both paths the finally block closes the statement and then commits and closes
	 * the connection; a SQLException propagates to the constructor's handler.
	 */
	private boolean getCommandPort()
		throws SQLException
	{
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		final String query = "SELECT host, command_port FROM task WHERE task = ?";

		try
		{				
			cn = JdbcUtils.getConnection();
				
			stmt = cn.prepareStatement(query);
			stmt.setString(1,task);
				
			rs = stmt.executeQuery();
			if (rs.next())
			{
				host = rs.getString(1);
				port = rs.getInt(2);
				return(true);
			}
			return(false);
		}
		finally
		{
			if (stmt != null)
			{
				stmt.close();
			}

			if (cn != null)
			{
				cn.commit();
				cn.close();
			}
		}
	}

	/**
	 * Exit codes: 1 for usage, lookup, connection and SQL errors, 2 on timeout, 3 for a reply that
	 * differs from the expected one. Success exits with rc, which stays 0.
	 */
	public static final class ExecutionStatus
	{
		public static final int _0_SUCCESSFUL_EXECUTION = 0;
		public static final int _1_ERROR_IN_CALLING = 1;
		public static final int _2_TIMEOUT_OCCURS = 2;
		public static final int _3_NO_EXPECTED_RESULT = 3;
	}
}
