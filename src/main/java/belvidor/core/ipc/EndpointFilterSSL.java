/*
 * Wraps an endpoint's byte stream in SSL by feeding raw incoming bytes into an in-memory blocking
 * input stream and sending the SSL layer's encrypted output down the filter stack. On connect, an
 * SSL context is fetched for the SAP and an SSLTransport is built over the two memory streams. A
 * daemon thread then obtains the SSL streams, checks the peer's leaf certificate against the SAP's
 * trust, and passes decrypted data up. Every call that thread makes into the stack, and every
 * encrypted write, runs under the communications lock and the filter's mutex. Disconnects from
 * most threads only close the receive stream, so the SSL thread performs the teardown itself.
 */
package belvidor.core.ipc;

import iaik.security.ssl.SSLContext;
import iaik.security.ssl.SSLServerContext;
import iaik.security.ssl.SSLTransport;
import iaik.security.ssl.SSLTransportSpi;
import iaik.security.ssl.Session;
import iaik.x509.X509ExtensionInitException;
import iaik.x509.extensions.BasicConstraints;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.security.cert.X509Certificate;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.EndpointContext;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.contexts.SapContext;
import belvidor.core.eventrecorder.events.SslHandshakeTerminated;

class EndpointFilterSSL extends EndpointFilter
{
	/**
	 * Raw bytes from below are appended here by dataEvent and read by the SSL transport; closing
	 * it makes the SSL thread's blocked read return -1 once it is drained.
	 */
	ByteArrayInputStream receive_stream = null;
	/**
	 * Encrypted output written here by the SSL transport goes straight to send_filter.send under
	 * the lock.
	 */
	private ByteArrayOutputStream send_stream = null;
	SSLTransport ssl_transport = null;
	/**
	 * Null while no SSL connection is running; cleanupConnection closes it and sets it back to
	 * null.
	 */
	SSLTransportThread ssl_transport_thread = null;
	private SSLContext ssl_context = null;
	/**
	 * Non-null only while some thread is inside acquireCommunicationsLock, so disconnectedEvent
	 * can recognise a disconnect raised during lock acquisition.
	 */
	private Thread acquiring_thread = null;

	/**
	 * The value "stdout" (any case) sends SSL debug output to the console, any other value is a
	 * file path appended to, and an unset property disables debugging.
	 */
	static String debug_file_name
		= System.getProperty("belvidor.ipc.ssl.debug_file", null);
	
	/* package */ boolean ssl_connected = false;
	/**
	 * Set by connectedEvent and cleared by close and disconnectedEvent; send needs both this and
	 * ssl_connected.
	 */
	private boolean endpoint_connected = false;
	
	/**
	 * The SSL thread is stopped before the base filter is closed.
	 */
	public void close()
	{
		cleanupConnection();
		super.close();
		endpoint_connected = false;
	}

	public void connectedEvent()
	{
		endpoint_connected = true;
		// A new connection starts unverified, so send drops data until the SSL thread has checked
		// the peer.
		ssl_connected = false;

		try
		{
			// A retrieval timeout is recorded and handled exactly like a missing context.
			ssl_context = SSLManager.getSSLContext(sap);
		}
		catch (XSSLContextRetrievalTimeout e)
		{
			EventRecorder.recordEvent(e);
			notifyFilterStackOfDisconnectedEvent();
			return;
		}

		// If we can't get an SSL context then the only option is to disconnect.
		if (ssl_context == null)
		{
			notifyFilterStackOfDisconnectedEvent();
			return;
		}

		try
		{
			ssl_transport = new SSLTransport(
								new ByteArrayStreamTransport(
										receive_stream,
										send_stream,
										ssl_context));
			ssl_transport_thread = new SSLTransportThread(this);
			// connectedEvent returns at once; the upper layers see the connect only later, from
			// the SSL thread, once the peer is verified.
			ssl_transport_thread.start();
		}
		catch (IOException e)
		{
			notifyFilterStackOfDisconnectedEvent();
		}
	}

	public void disconnectedEvent()
	{
		// The old value is kept because the last branch below must know whether the endpoint was
		// up before this call cleared the flag.
		boolean was_connected = endpoint_connected;
		endpoint_connected = false;
		
		// A disconnect raised by the thread that is inside acquireCommunicationsLock goes straight
		// up. From any other thread the receive stream is closed instead, so the SSL thread's read
		// ends and that thread performs the disconnect. A connection that never came up (refused)
		// has no SSL thread: its disconnect goes straight up too, so that the SAP's user retries.
		if (Thread.currentThread().equals(acquiring_thread))
			super.disconnectedEvent();
		else if (ssl_transport_thread != null)
			ssl_transport_thread.closeSSLRecieveStream();
		else if (!was_connected)
			super.disconnectedEvent();
	}

	protected boolean acquireCommunicationsLock()
	{
		boolean retval;

		try
		{
			// The finally block clears the marker even if the superclass throws, so a later
			// disconnect from this thread is not mistaken for one raised during acquisition.
			acquiring_thread = Thread.currentThread();
			retval = super.acquireCommunicationsLock();
		}
		finally
		{
			acquiring_thread = null;
		}

		return retval;
	}
	
	private static class SSLTransportThread extends Thread
	{
		private InputStream ssl_input = null;
		private OutputStream ssl_output = null;
		private boolean closed = false;

		/**
		 * Teardown used on the server side: it releases the SAP's SSL threads, ends the read loop
		 * by closing the receive stream, then closes the filter under the lock.
		 */
		public void close()
		{
			if (closed)
				return;

			closed = true;
			SSLManager.releaseThreads(filter.sap);
			closeSSLRecieveStream();

			try
			{
				if (filter.acquireCommunicationsLock())
				{
					synchronized (filter.mutex)
					{
						filter.close();
					}
				}
			}
			finally
			{
				// The release is in finally, so it runs even when acquisition returned false.
				filter.releaseCommunicationsLock();
			}
		}

		public SSLTransportThread(EndpointFilterSSL filter)
		{
			super("SSLTransportThread");
			this.filter = filter;
			setDaemon(true);
		}

		public void connectEvent()
		{
			try
			{
				if (filter.acquireCommunicationsLock())
				{
					synchronized (filter.mutex)
					{
						filter.receive_filter.connectedEvent();
					}
				}
			}
			finally
			{
				filter.releaseCommunicationsLock();
			}
		}

		public void write(byte[] data) throws IOException
		{
			ssl_output.write(data);
		}

		public void dataEvent(byte[] data)
		{
			try
			{
				if (filter.acquireCommunicationsLock())
				{
					synchronized (filter.mutex)
					{
						filter.receive_filter.dataEvent(data);
					}
				}
			}
			finally
			{
				filter.releaseCommunicationsLock();
			}
		}

		/**
		 * Like close, but reports a disconnect to the stack instead. Because closed is set first,
		 * the cleanupConnection reached through notifyFilterStackOfDisconnectedEvent calls close
		 * on this thread, which then returns at once.
		 */
		public void disconnectEvent()
		{
			if (closed)
				return;

			closed = true;
			SSLManager.releaseThreads(filter.sap);

			if (filter.ssl_transport_thread != null)
				filter.ssl_transport_thread.closeSSLRecieveStream();

			try
			{
				if (filter.acquireCommunicationsLock())
				{
					synchronized (filter.mutex)
					{
						filter.notifyFilterStackOfDisconnectedEvent();
					}
				}
			}
			finally
			{
				filter.releaseCommunicationsLock();
			}
		}

		protected void closeSSLRecieveStream()
		{
			filter.receive_stream.close();
		}

		public void run()
		{
			try
			{
			// On failure a server SAP closes the filter, while a client reports a disconnect.
			boolean sap_side = filter.sap instanceof ServerSap;

			try
			{
				// Debug
				if (debug_file_name != null)
				{
					if (debug_file_name.equalsIgnoreCase("stdout"))
						filter.ssl_transport.setDebugStream(System.out);
					else
					{
						try
						{		
							filter.ssl_transport.setDebugStream(
								new PrintStream(
									new FileOutputStream(debug_file_name, true)));
						}
						catch (IOException e)
						{
							EventRecorder.recordEvent(e);
						}
					}
				}

				// Get the streams.
				ssl_input = filter.ssl_transport.getInputStream();
				// An IOException while setting up the streams is reported as a terminated
				// handshake.
				ssl_output = filter.ssl_transport.getOutputStream();
			}
			catch (IOException e)
			{
				EventRecorder.recordEvent(new SslHandshakeTerminated(
						new AContext[]{
							new SapContext(filter.sap),
							new EndpointContext(filter.endpoint),
							new ExceptionContext(e)},
						new String[]{
							e.getMessage()}));

				if (sap_side)
					close(); // Stops this side from attempting to re-connect.
				else
					disconnectEvent(); // Re-establishes connection.

				return;
			}

			// Store the negotiated SSLSession for later interrogation by other threads.
			Session ssl_session = filter.ssl_transport.getSession();
			// The session is stored per SAP and endpoint and removed again in cleanupConnection.
			SSLManager.setSSLSession(
					filter.sap, 
					filter.endpoint, 
					new SSLManager.Session(ssl_session));
			
			// Verify the peer.
			X509Certificate[] peer_cert_chain = ssl_session.getPeerCertificateChain();

			if (peer_cert_chain != null)
			// Find the first non CA certificate.
			{
				int leaf_cert_index = -1;
				BasicConstraints cert_ba = null;

				// The first certificate with no BasicConstraints, or with the CA flag off, is the
				// leaf; one whose extension fails to parse is skipped. If element 0 is a CA and
				// element 1 has no extension, leaf_cert_index is 1 and messages call it Element 2.
				for (int i=0; i<peer_cert_chain.length; i++)
				{
					try
					{
						// A chain entry that is not an iaik certificate throws ClassCastException,
						// which reaches the outer Throwable handler.
						cert_ba = (BasicConstraints)
								((iaik.x509.X509Certificate)peer_cert_chain[i]).getExtension(
										BasicConstraints.oid);

						// If the ca flag is not set, then certificate is the leaf.
						if (cert_ba == null ||
								cert_ba.ca() == false)
						{
							leaf_cert_index = i;
							break;
						}
					}
					catch (X509ExtensionInitException ignore)
					{
					}
				}

				String err_msg = null;
				if (leaf_cert_index < 0)
				// The peer did not provide a recognisable leaf certificate.
					err_msg = "Unable to determine remote peer's certificate.";
				else if (!SSLManager.doesSapTrustCertificate(
						filter.sap, 
						peer_cert_chain[leaf_cert_index]))
						err_msg = "The remote entity did not provide a trusted certificate."
						+ "Element " + (leaf_cert_index + 1) + " was determined to be the leaf certificate.";

				if (err_msg != null)
				{
					// The recorded text numbers every chain element from 1 and appends each
					// certificate's toString.
					StringBuffer sb = new StringBuffer(err_msg);
					sb.append("\r\n\r\n");
					sb.append("The certificate chain provided in the handshake consisted of the following certificates:\r\n");

					for (int i=0; i<peer_cert_chain.length; i++)
					{	
						sb.append("====[ Element " + (i+1) + " ]=================================\r\n");
						sb.append(peer_cert_chain[i]);
						sb.append("\r\n");
					}

					err_msg = sb.toString();

					EventRecorder.recordEvent(new SslHandshakeTerminated(
							new AContext[]{
								new SapContext(filter.sap),
								new EndpointContext(filter.endpoint)},
							new String[]{
								err_msg}));

					if (sap_side)
						close();
					else
						disconnectEvent();

					return;
				}
			}
			else if (!SSLManager.doesSapTrustCertificate(filter.sap, null))
			{
				EventRecorder.recordEvent(new SslHandshakeTerminated(
						new AContext[]{
							new SapContext(filter.sap),
							new EndpointContext(filter.endpoint)},
						new String[]{
							"The remote entity did not provide a certificate."}));

				if (sap_side)
					close(); // Stops this side from attempting to re-connect.
				else
					disconnectEvent(); // Re-establishes connection.

				return;
			}
			
			// Set before connectEvent so that upper layers may send as soon as they see the
			// connect.
			filter.ssl_connected = true;
			connectEvent();

			// 268435456/8192 gives a 32768-byte read buffer.
			byte[] buffer = new byte[268435456/8192];
			boolean eof = false;

			// The loop ends on end of stream, on any IOException, or once close or disconnectEvent
			// has set closed.
			while ((!eof) && (!closed))
			{
				try
				{
						int read = ssl_input.read(buffer, 0, buffer.length);

						if (read >= 0)
						{
							byte[] clear_data = new byte[read];
							System.arraycopy(buffer, 0, clear_data, 0, read);
							dataEvent(clear_data);
						}
						else
							eof = true;
					}
					catch (IOException e)
					{
						eof = true;
					}
				}	// Read loop
			}
			catch (Throwable t)
			{
				 // Failures after a deliberate close are not recorded.
				 if (!closed)
					EventRecorder.recordEvent(t);
			}
			finally
			{
				// Only a verified connection reports a disconnect here; the failure paths above
				// have already called close or disconnectEvent.
				if (filter.ssl_connected)
					disconnectEvent();
				cleanUpTransport();
				filter.ssl_connected = false;
			}
		}

		private void cleanUpTransport()
		{
			try
			{
				// Through engineClose this closes both memory streams.
				filter.ssl_transport.close();
			}
			catch (IOException e)
			{
				EventRecorder.recordEvent(e);
			}
		}

		private EndpointFilterSSL filter = null;
	}

	/**
	 * Stops the SSL thread, then goes straight to the base class, skipping this class's
	 * disconnectedEvent routing.
	 */
	protected void notifyFilterStackOfDisconnectedEvent()
	{
		cleanupConnection();
		super.disconnectedEvent();
	}

	private void cleanupConnection()
	{
		// Setting the field to null afterwards makes repeat calls do nothing.
		if (ssl_transport_thread != null)
		{
			SSLManager.removeSSLSession(this.sap, this.endpoint);
			ssl_transport_thread.close();
			ssl_transport_thread = null;
		}
	}

	public void dataEvent(byte[] data)
	{
		// The bytes are only queued for the SSL thread; this returns without decrypting anything.
		receive_stream.appendBytes(data);
	}

	public void send(byte[] data)
	{
		// Data sent before verification or after disconnect is dropped silently.
		if (endpoint_connected && ssl_connected)
		{
			try
			{
				ssl_transport_thread.write(data);
			}
			catch (IOException e)
			{
				// A write to SSL can fail if the SSL connection has failed. This
				// should be accompanied by a disconnectedEvent().
			}
		}
	}

	private static class ByteArrayStreamTransport extends SSLTransportSpi
	{
		private ByteArrayInputStream in = null;
		private ByteArrayOutputStream out = null;

		protected InputStream engineGetInputStream() throws IOException
		{
			return in;
		}

		public ByteArrayStreamTransport(
				ByteArrayInputStream in,
				ByteArrayOutputStream out,
				SSLContext context)
		{
			// The second argument is true exactly when the context is not an SSLServerContext.
			super(context, !(context instanceof SSLServerContext));
			this.in = in;
			this.out = out;
		}

		protected OutputStream engineGetOutputStream() throws IOException
		{
			return out;
		}

		protected void engineClose() throws IOException
		{
			in.close();
			out.close();
		}
	}

	/**
	 * A blocking byte queue: reads wait while it is empty and return -1 when it is closed and
	 * drained or the wait is interrupted. Bytes queued before close can still be read.
	 */
	private static class ByteArrayInputStream extends InputStream
	{
		byte[] data;
		boolean closed;
		
		public synchronized void close()
		{
			closed = true;
			notifyAll();
		}

		public synchronized int read()
		{
			if (closed && data.length == 0)
				return -1;

			if (data.length == 0)
			{
				try
				{
					wait();
					
					// The stream might have been closed while waiting.
					if (closed && data.length == 0)
						return -1;
				}
				catch (InterruptedException e)
				{
					return -1;
				}
			}

			// With data {5,6,7} this returns 5 and leaves {6,7}.
			byte[] temp = new byte[data.length - 1];
			int return_byte = data[0] & 0xff;
			System.arraycopy(data, 1, temp, 0, temp.length);
			data = temp;

			return return_byte;
		}

		public synchronized int read(byte[] buffer)
		{
			return read(buffer, 0, buffer.length);
		}

		public synchronized int read(byte[] buffer, int offset, int max_length)
		{
			if (closed && data.length == 0)
				return -1;

			if (data.length == 0)
			{
				try
				{
					wait();
					
					// The stream might have been closed while waiting.
					if (closed && data.length == 0)
						return -1;
				}
				catch (InterruptedException e)
				{
					return -1;
				}
			}

			// With 10 bytes queued and max_length 4, four bytes are copied and six remain.
			int ret_length = (max_length < data.length) ?
					max_length : data.length;

			System.arraycopy(data, 0, buffer, offset, ret_length);

			byte[] temp = new byte[data.length - ret_length];
			System.arraycopy(data, ret_length, temp, 0, temp.length);
			data = temp;

			return ret_length;
		}

		public synchronized int available()
		{
			return data.length;
		}

		public synchronized void appendBytes(byte[] new_data)
		{
			byte[] temp = new byte[data.length + new_data.length];
			System.arraycopy(data, 0, temp, 0, data.length);
			System.arraycopy(new_data, 0, temp, data.length, new_data.length);
			data = temp;
			// Wakes any reader waiting on the empty queue.
			notifyAll();
		}

		ByteArrayInputStream()
		{
			data = new byte[0];
			closed = false;
		}
	}

	/**
	 * Nothing is buffered; every write is forwarded at once as its own send call.
	 */
	private static class ByteArrayOutputStream extends OutputStream
	{
		byte[] data;

		/*
		 * This must be protected by the communications lock. The communications
		 * lock is held by the SSL thread when it calls to other parts of the 
		 * stack, and the mutex ensures that only one call to send() happens at
		 * any one time. 
		 */

		public void write(int b)
		{
			try
			{
				if (filter.acquireCommunicationsLock())
				{
					synchronized (filter.mutex)
					{
						filter.send_filter.send(new byte[]{(byte)b});
					}
				}
			}
			finally
			{
				filter.releaseCommunicationsLock();
			}
		}

		public void write(byte[] new_data)
		{
			write(new_data, 0, new_data.length);
		}

		public void write(byte[] new_data, int offset, int length)
		{
			try
			{
				if (filter.acquireCommunicationsLock())
				{
					synchronized (filter.mutex)
					{
						// Only the requested slice is copied, because send takes a whole array.
						byte[] send_bytes = new byte[length];
						System.arraycopy(new_data, offset, send_bytes, 0, length);
						filter.send_filter.send(send_bytes);
					}
				}
			}
			finally
			{
				filter.releaseCommunicationsLock();
			}
		}

		ByteArrayOutputStream(EndpointFilterSSL filter)
		{
			this.filter = filter;
			data = new byte[0];
		}
		
		private EndpointFilterSSL filter = null;
	}

	/**
	 * Both memory streams are made once per filter and handed to the transport in connectedEvent.
	 */
	public EndpointFilterSSL()
	{
		receive_stream = new ByteArrayInputStream();
		send_stream = new ByteArrayOutputStream(this);
	}
}
