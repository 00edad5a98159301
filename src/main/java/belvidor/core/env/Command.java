package belvidor.core.env;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.ipc.IEndpoint;
import belvidor.core.ipc.Sap;
import belvidor.core.ipc.TcpServerSap;
import belvidor.core.ipc.UdpServerSap;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;

/**
 * The operator command server of a task. It listens on the command port (TCP, or UDP when the
 * legacy command server is configured) and puts each command received on the application queue
 * as a Command.Event, whose endpoint carries the reply back to the sender. A command arrives as
 * its text or, from Commander, as PROCESS_&lt;id&gt;, the id of its row in tm_command_requests.
 */
public class Command extends Processor
{
	private static final String REQUEST_PREFIX = "PROCESS_";

	private final Queue app_queue;
	private final Sap sap;

//----------------------------------------------------------------------------//

	/**
	 * @param host the interface to listen on, or null for all
	 * @param max_connections the number of operator connections allowed at one time
	 */
	public Command(String host, int port, Queue queue, int max_connections)
	{
		super(new Queue(), false);
		app_queue = queue;
		sap = SystemProperties.shouldUseLegacyUDPCommandServer()
			? new UdpServerSap("Command", getQueue(), null, false, max_connections, host, port)
			: new TcpServerSap("Command", getQueue(), null, false, max_connections, host, port);
	}

	public Command(int port, Queue queue)
	{
		this(null, port, queue, Integer.MAX_VALUE);
	}

//----------------------------------------------------------------------------//

	public void start()
	{
		sap.start();
		super.start();
	}

	public void close()
	{
		sap.close();
		getQueue().close();
	}

//----------------------------------------------------------------------------//

	protected boolean processEvent(Object event)
	{
		if (!(event instanceof Sap.DataEvent))
		{
			return false;
		}

		Sap.DataEvent data_event = (Sap.DataEvent)event;
		try
		{
			String line = new String(data_event.data).trim();
			if (line.startsWith(REQUEST_PREFIX))
			{
				line = getRequestedCommand(Long.parseLong(line.substring(REQUEST_PREFIX.length())));
			}

			String[] words = Convert.splitParams(line);
			String[] parameters = null;
			if (words.length > 1)
			{
				parameters = new String[words.length - 1];
				System.arraycopy(words, 1, parameters, 0, parameters.length);
			}
			app_queue.append(new Event(words[0], parameters, data_event.endpoint));
		}
		catch (Exception x)
		{
			EventRecorder.recordEvent(x);
			data_event.endpoint.send("COULD NOT PROCESS COMMAND");
		}
		return true;
	}

//----------------------------------------------------------------------------//

	/**
	 * Reads the text of a command stored by CommandUtils.addCommandToDB.
	 */
	private static String getRequestedCommand(long id) throws SQLException
	{
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try
		{
			cn = JdbcUtils.getConnection();
			stmt = cn.prepareStatement("SELECT command FROM tm_command_requests WHERE id=?");
			stmt.setLong(1, id);
			rs = stmt.executeQuery();
			if (!rs.next())
			{
				throw new SQLException("No command request " + id);
			}
			String command = rs.getString(1);
			JdbcUtils.commitAndClose(cn, stmt, rs);
			return command;
		}
		finally
		{
			JdbcUtils.cleanup(cn, stmt, rs);
		}
	}

//----------------------------------------------------------------------------//

	/**
	 * A command for the application: its name, its parameters (null when there are none) and the
	 * endpoint to reply on.
	 */
	public static class Event
	{
		private final String command;
		private final String[] parameters;
		private final IEndpoint endpoint;

		Event(String command, String[] parameters, IEndpoint endpoint)
		{
			this.command = command;
			this.parameters = parameters;
			this.endpoint = endpoint;
		}

		public String getCommand()
		{
			return command;
		}

		public String[] getParameters()
		{
			return parameters;
		}

		public IEndpoint getEndpoint()
		{
			return endpoint;
		}
	}
}
