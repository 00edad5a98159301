/*
 * Stand-in for iaik.security.ssl.SSLTransport of the commercial IAIK iSaSiLk library (not on Maven
 * Central): one SSL connection over the raw streams of an SSLTransportSpi, run on a JSSE SSLEngine. The
 * handshake runs on the first call of getInputStream or getOutputStream; after it the streams carry the
 * plain data. Reading and writing may happen on different threads.
 */
package iaik.security.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.ByteBuffer;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.SSLException;

public class SSLTransport
{
	private static final ByteBuffer EMPTY = ByteBuffer.allocate(0);

	private final SSLTransportSpi spi;
	private final SSLEngine engine;
	private final Object read_lock = new Object();
	private final Object write_lock = new Object();
	private InputStream raw_in;
	private OutputStream raw_out;
	private ByteBuffer net_in;
	private ByteBuffer app_in;
	private PrintStream debug = null;
	private boolean handshake_done = false;

	private final InputStream in = new InputStream()
	{
		public int read() throws IOException
		{
			byte[] b = new byte[1];
			return (read(b, 0, 1) < 0) ? -1 : (b[0] & 0xff);
		}

		public int read(byte[] buffer, int offset, int length) throws IOException
		{
			synchronized (read_lock)
			{
				while (!app_in.hasRemaining())
					if (!unwrap())
						return -1;
				int count = Math.min(length, app_in.remaining());
				app_in.get(buffer, offset, count);
				return count;
			}
		}
	};

	private final OutputStream out = new OutputStream()
	{
		public void write(int b) throws IOException
		{
			write(new byte[] { (byte) b }, 0, 1);
		}

		public void write(byte[] data, int offset, int length) throws IOException
		{
			ByteBuffer src = ByteBuffer.wrap(data, offset, length);
			while (src.hasRemaining())
				wrap(src);
		}
	};

	public SSLTransport(SSLTransportSpi spi) throws IOException
	{
		this.spi = spi;
		engine = spi.context.createEngine(spi.client_mode);
		net_in = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
		app_in = ByteBuffer.allocate(engine.getSession().getApplicationBufferSize());
		app_in.flip();
	}

	public void setDebugStream(PrintStream debug)
	{
		this.debug = debug;
	}

	public InputStream getInputStream() throws IOException
	{
		handshake();
		return in;
	}

	public OutputStream getOutputStream() throws IOException
	{
		handshake();
		return out;
	}

	/** The session of the connection, once the handshake is done. */
	public Session getSession()
	{
		return new Session(engine.getSession());
	}

	/** Sends the closing alert if it can and closes the raw streams. */
	public void close() throws IOException
	{
		debug("closing");
		try
		{
			engine.closeOutbound();
			if (raw_out != null)
				wrap(EMPTY);
		}
		catch (IOException e)
		{
			debug("no closing alert sent: " + e);
		}
		spi.engineClose();
	}

	private synchronized void handshake() throws IOException
	{
		if (handshake_done)
			return;
		raw_in = spi.engineGetInputStream();
		raw_out = spi.engineGetOutputStream();
		debug("handshake as " + (spi.client_mode ? "client" : "server"));
		try
		{
			engine.beginHandshake();
			HandshakeStatus status = engine.getHandshakeStatus();
			while (status != HandshakeStatus.FINISHED && status != HandshakeStatus.NOT_HANDSHAKING)
			{
				if (status == HandshakeStatus.NEED_WRAP)
					status = wrap(EMPTY).getHandshakeStatus();
				else if (status == HandshakeStatus.NEED_TASK)
					status = runTasks();
				else
					synchronized (read_lock)
					{
						if (!unwrap())
							throw new SSLException("The peer closed the connection during the handshake");
						status = engine.getHandshakeStatus();
					}
			}
		}
		catch (IOException e)
		{
			debug("handshake failed: " + e);
			try
			{
				if (engine.getHandshakeStatus() == HandshakeStatus.NEED_WRAP)
					wrap(EMPTY);
			}
			catch (IOException alert_not_sent)
			{
				debug("no alert sent: " + alert_not_sent);
			}
			throw e;
		}
		handshake_done = true;
		debug("handshake done: " + getSession());
	}

	private HandshakeStatus runTasks()
	{
		for (Runnable task = engine.getDelegatedTask(); task != null; task = engine.getDelegatedTask())
			task.run();
		return engine.getHandshakeStatus();
	}

	/** Sends what the engine makes of src (one record, or a handshake or alert message). */
	private SSLEngineResult wrap(ByteBuffer src) throws IOException
	{
		synchronized (write_lock)
		{
			ByteBuffer net_out = ByteBuffer.allocate(engine.getSession().getPacketBufferSize());
			SSLEngineResult result = engine.wrap(src, net_out);
			while (result.getStatus() == SSLEngineResult.Status.BUFFER_OVERFLOW)
			{
				net_out = ByteBuffer.allocate(net_out.capacity() * 2);
				result = engine.wrap(src, net_out);
			}
			if (result.getStatus() == SSLEngineResult.Status.CLOSED && result.bytesProduced() == 0)
				throw new SSLException("The SSL connection is closed");
			raw_out.write(net_out.array(), 0, net_out.position());
			raw_out.flush();
			if (result.getHandshakeStatus() == HandshakeStatus.NEED_TASK)
				runTasks();
			return result;
		}
	}

	/**
	 * Unwraps one record into app_in, reading from the raw stream as needed, and answers what the engine
	 * asks for after it (post-handshake messages). False once the peer has closed the connection.
	 */
	private boolean unwrap() throws IOException
	{
		while (true)
		{
			SSLEngineResult result;
			net_in.flip();
			app_in.compact();
			try
			{
				result = engine.unwrap(net_in, app_in);
			}
			finally
			{
				net_in.compact();
				app_in.flip();
			}
			switch (result.getStatus())
			{
				case BUFFER_UNDERFLOW:
					if (!net_in.hasRemaining())
						net_in = ByteBuffer.allocate(net_in.capacity() * 2).put(net_in.flip());
					int count = raw_in.read(net_in.array(), net_in.position(), net_in.remaining());
					if (count < 0)
						return false;
					net_in.position(net_in.position() + count);
					break;
				case BUFFER_OVERFLOW:
					app_in = ByteBuffer.allocate(app_in.capacity() * 2).put(app_in).flip();
					break;
				case CLOSED:
					debug("closed by the peer");
					if (engine.getHandshakeStatus() == HandshakeStatus.NEED_WRAP)
						wrap(EMPTY);
					return false;
				default:
					HandshakeStatus status = result.getHandshakeStatus();
					if (status == HandshakeStatus.NEED_TASK)
						status = runTasks();
					if (handshake_done && status == HandshakeStatus.NEED_WRAP)
						wrap(EMPTY);
					return true;
			}
		}
	}

	private void debug(String message)
	{
		if (debug != null)
			debug.println("SSLTransport: " + message);
	}
}
