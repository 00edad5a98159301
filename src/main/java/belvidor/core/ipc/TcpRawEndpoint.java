package belvidor.core.ipc;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.XSoftwareFailure;

/**
 * Raw TCP endpoint. One daemon reader thread reads bytes from the socket and passes each chunk to
 * sendDataEvent, and writes go straight to the socket's output stream. setSocket, start and the
 * close paths take the communications lock first and then mutex, in that order.
 */
class TcpRawEndpoint extends FilterEndpoint implements Runnable {

	protected void setKeepAlives(Socket socket, boolean enable_keep_alives) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
		// Looked up reflectively, since setKeepAlive may not exist on older JVMs.
		Class<?> socket_class = socket.getClass();
		Method setKeepAlive_method = null;
		setKeepAlive_method = socket_class.getMethod("setKeepAlive", new Class[] { Boolean.TYPE });
		setKeepAlive_method.invoke(this.socket, new Object[] { new Boolean(enable_keep_alives) });
	}

	/**
	 * The answer is stored in a static field after the first lookup, and later calls return the
	 * stored value.
	 */
	protected synchronized boolean setKeepAliveMethodExists() {
		if (set_keep_alives_method_exists == null)
		{
			// Looked up reflectively, since setKeepAlive may not exist on older JVMs.
			Class<?> socket_class = (socket_class_cache != null) ? socket_class_cache : (socket_class_cache = loadClass("java.net.Socket"));
			try
			{
				socket_class.getMethod("setKeepAlive", new Class[] { Boolean.TYPE });
				set_keep_alives_method_exists = Boolean.TRUE;
			}
			catch (NoSuchMethodException e)
			{
				set_keep_alives_method_exists = Boolean.FALSE;
			}
		}
		return set_keep_alives_method_exists.booleanValue();
	}

	/**
	 * Indicates that this endpoint was closed by itself.
	 */
	protected void closeInitiatedByEndpoint() {
		closeInitiatedByEndpoint(null);
	}

    @Override
    @SuppressWarnings("SynchronizeOnNonFinalField")
    protected void closeInitiatedByEndpoint(Throwable cause) {
		try
		{
			if (acquireCommunicationsLock()) {
                synchronized (mutex) {
                    // Once closeRaw has set socket_closed, the superclass close is not invoked, so
                    // a close that was requested is not reported again as initiated by the
                    // endpoint.
                    if (!socket_closed) {
                        super.closeInitiatedByEndpoint(cause);
                    }
                }
			}
		}
		finally
		{
			releaseCommunicationsLock();
		}
	}

	/**
	 * Slows reconnect loops. If the reader fails within 2000 ms of start and pause_on_disconnect
	 * is on, it sleeps 5000 ms before the close is reported. For example, a start at t=0 and a
	 * failure at t=1500 causes a pause, while a failure at t=2500 does not. The sleep holds both
	 * the communications lock and mutex, so other callers needing them wait as well.
	 */
	private void checkErrorExit() {
		try
		{
			if (acquireCommunicationsLock()) {
                synchronized (mutex) {
                    if (socket_closed)
                    // The endpoint was closed on request, so there is no need to pause.
                    {
                        return;
                    }
                    // The socket was not closed by us: pause when the endpoint
                    // failed within two seconds of being started.

                    // user defined pause
                    if (should_pause_on_disconnect) {
                        final long exit_time = System.currentTimeMillis();
                        if (exit_time - enter_time < 2000) {
                            try {
                                Thread.sleep(5000);
                            } catch (Throwable t) {
                                // discard
                            }
                        }
                    }
                }
			}
		}
		finally
		{
			releaseCommunicationsLock();
		}
	}

	// /////////////////////////////////////////////////////////////////////
	// ////////////////// attributes ///////////////////
	// /////////////////////////////////////////////////////////////////////
	private Socket socket = null;

	private InputStream is = null;

	private OutputStream os = null;

	private Thread read_thread;

	private static Boolean set_keep_alives_method_exists = null;

	private boolean socket_closed = false;

	private boolean enable_keep_alives = false;

	/**
	 * Set when the reader thread starts. It is the start of checkErrorExit's two-second window.
	 */
	private long enter_time = 0;

	/**
	 * Read once at class load from belvidor.core.ipc.pause_on_disconnect, defaulting to true.
	 * Later changes to the property are not seen.
	 */
	private static boolean should_pause_on_disconnect = true;
	static
	{
		// user defined pause
		should_pause_on_disconnect = SystemProperties.getAsBoolean("belvidor.core.ipc.pause_on_disconnect", true);
	}

	private static Class<?> socket_class_cache;

	// /////////////////////////////////////////////////////////////////////
	// ////////////////// methods /////////////////////
	// /////////////////////////////////////////////////////////////////////
	TcpRawEndpoint(final Sap sap, final Class<?>[] filter_classes) {
		this(sap, filter_classes, false);
	}

	TcpRawEndpoint(final Sap sap, final Class<?>[] filter_classes, boolean enable_keep_alives) {
		super(sap, filter_classes);
		this.enable_keep_alives = enable_keep_alives;
	}

	/**
	 * @return The host name of the local address of the socket.
	 *         If there is no socket, null is returned.
	 */
	String getLocalHost() {
		if (socket == null) {
			return null;
		} else {
			return socket.getLocalAddress().getHostName();
		}
	}

	/**
	 * Sets the connected socket this endpoint reads from and writes to.
	 * 
	 * @param socket
	 *            A socket that is ready for use. I.e. the "connect" method has
	 *            succeeded and the socket is now properly open.
	 * @return success or not.
	 */
	protected boolean setSocket(Socket socket) {
		// Must succeed before start or sendRaw, because os stays null until then. Reflection and
		// I/O failures are recorded and return false. The XSoftwareFailure from a failed lock
		// acquisition is not caught here.
		try {
			try {
				if (!acquireCommunicationsLock()) {
					throw new XSoftwareFailure("A communications lock could not be acquired during a call to the TcpRawEndpoint initialization routines. A connection attempt has been aborted.");
				}
	            synchronized (mutex) {
	                this.socket = socket;
	                if (enable_keep_alives) {
	                    setKeepAlives(socket, enable_keep_alives);
	                }
	                is = socket.getInputStream();
	                os = socket.getOutputStream();

	                String ip = belvidor.core.ipc.Inet.getIp(socket.getInetAddress());
	                setRemoteAddresses(ip + "," + socket.getPort(), ip + "," + socket.getPort());
	            }
			} finally {
				releaseCommunicationsLock();
			}
			return true;
		} catch (IllegalAccessException e) {
			EventRecorder.recordEvent(e);
			return false;
		} catch (IllegalArgumentException e) {
			EventRecorder.recordEvent(e);
			return false;
		} catch (InvocationTargetException e) {
			EventRecorder.recordEvent(e);
			return false;
		} catch (NoSuchMethodException e) {
			EventRecorder.recordEvent(e);
			return false;
		} catch (SecurityException e) {
			EventRecorder.recordEvent(e);
			return false;
		} catch (IOException e) {
			EventRecorder.recordEvent(e);
			return false;
		}
	}

	/**
	 * Return whether or not keep alives is enabled for this endpoint.
	 * 
	 * @return true or false
	 */
	protected boolean isKeepAlivesEnabled() {
		return this.enable_keep_alives;
	}

    protected void start() {
		try
		{
			if (acquireCommunicationsLock()) {
                synchronized (mutex) {
                    if (socket_closed) {
                        return;
                    }
                    // A second start is ignored, so each endpoint gets at most one reader thread.
                    if (read_thread != null) {
                        return;
                    }

                    enter_time = System.currentTimeMillis();

                    read_thread = new Thread(this);
                    // Daemon, so an open connection does not keep the JVM running.
                    read_thread.setDaemon(true);
                    read_thread.start();
                }
			}
		}
		finally
		{
			releaseCommunicationsLock();
		}
	}

	private static Class<?> loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException cnfe) {
			throw new NoClassDefFoundError(cnfe.getMessage());
		}
	}

	public void run() {
		Thread.currentThread().setName("TcpRawEndpoint reader thread for SAP " + getSap().getDescription());
		final int SIZE = 4096;
		byte[] data_buf = new byte[SIZE];
		byte[] data;
		int bytes_read;

		Throwable exception = null;
		try {
			while (socket_closed == false) {
				// data_buf is reused by the next read, so exactly bytes_read bytes are copied into
				// a new array. For example, a 10-byte read yields a 10-byte event.
				bytes_read = is.read(data_buf, 0, SIZE);
				// With a non-zero length, read blocks until at least one byte arrives or returns
				// -1 when the peer has closed.
				if (bytes_read > 0) {
					data = new byte[bytes_read];
					System.arraycopy(data_buf, 0, data, 0, bytes_read);

					sendDataEvent(data);
				} else
				// The end of the stream has been reached - close up shop!
				{
					break;
				}
			}
		} catch (Throwable t) {
			exception = t;
			// Only failures go through the pause check. A clean end of stream does not.
			checkErrorExit();
		} finally {
			// Runs on every exit path. exception is still null after end of stream.
			closeInitiatedByEndpoint(exception);
		}
	}

	protected void closeRaw() {
		super.closeRaw();
		// Set before the socket is closed. The reader thread's blocked read then fails, and it
		// sees the flag, so it neither pauses nor reports the close a second time.
		socket_closed = true;
		try
		{
			if (socket != null) {
				socket.close();
			}
		} catch (Throwable t) {
			EventRecorder.recordEvent(t);
		}
	}

	/**
	 * A write failure closes the endpoint with the IOException as cause instead of throwing to the
	 * caller.
	 */
	public void sendRaw(byte[] data) {
		try {
			// This should only happen if this class is being used outside the
			// wrapper. And that's an error.
			if (os == null) {
				throw new XSoftwareFailure("TcpRawEndpoint not properly initialised.  This is most likely because the use of this endpoint has not properly been synchronized.");
			}
			os.write(data);
		} catch (IOException e) {
			closeInitiatedByEndpoint(e);
		}
	}

	int getLocalPort() {
		if (socket == null) {
			// -1 means no socket has been set.
			return -1;
		} else {
			return socket.getLocalPort();
		}
	}
}
