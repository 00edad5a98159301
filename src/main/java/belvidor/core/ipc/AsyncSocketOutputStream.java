/*
 * Writes to the native socket behind an AsyncSocketImpl, either blocking through syncWrite or by
 * queuing asyncWrite requests that name a registered AsyncWriteListener. The impl's shutdownOutput
 * calls shutDown, after which blocking writes fail. A blocking write that fails with a message
 * containing the timeout code is recorded as a network timeout event before the exception is
 * rethrown.
 */
package belvidor.core.ipc;

import java.io.IOException;
import java.io.OutputStream;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.ExceptionContext;
import belvidor.core.eventrecorder.events.IpcNetworkCommunicationsTimeout;

public class AsyncSocketOutputStream extends OutputStream
{
	
	private AsyncSocketImpl impl;
	
	private boolean shut_down = false;
	
	private int context;

	private AsyncWriteListener listener = null;
	
	
	public void close() throws IOException
	{
		// Closes the whole socket impl, input side included.
		this.impl.close();
	}
	AsyncSocketOutputStream(AsyncSocketImpl impl, int context) throws IOException
	{
		this.impl = impl;
		this.context = context;
	}
	
	public void asyncWrite(byte[] buffer, int offset, int len, Object key) 
		throws IOException
	{
		if(len <= 0)
		{
			throw new IOException("length of data to be written my be > 0");
		}
		
		if(this.listener == null)
		{
			throw new IOException("listener is null");
		}
		
		// setAsyncListener must be called first; the key is passed to native code with the handle,
		// the context captured at construction and the buffer range.
		asyncWrite(this.impl.getSocketHandle(), this.context, key, this.listener, buffer, offset, len);
	}

	 
	private native void asyncWrite(int socket_handle, int connection_context, Object key, 
			AsyncWriteListener listener, byte[] buffer, int offset, int len) throws IOException;
	
	public void setAsyncListener(AsyncWriteListener listener) throws Exception
	{
		this.listener = listener;
	}
	
	
	public void write(int val) throws IOException
	{
		// Only the low 8 bits of val are sent, e.g. 0x1FF writes the single byte 0xFF.
		this.write(new byte[]{(byte)val}, 0, 1);
	}
	public void write(byte[] buffer) throws IOException
	{
		this.write(buffer, 0, buffer.length);
	}
	public void write(byte[] buffer, int off, int len) throws IOException
	{
		if(this.shut_down)
		{
			throw new IOException("socket has shut down");
		}
		
		// A closed impl has its handle reset to INVALID_SOCKET, so writes after close fail here.
		if(this.impl.getSocketHandle() == AsyncSocketImpl.INVALID_SOCKET)
		{
			throw new IOException("The socket is not connected");
		}
		
		if(len <= 0)
		{
			throw new IOException("length of data to be written my be > 0");
		}
		try
		{
			this.syncWrite(this.impl.getSocketHandle(), buffer, off, len);
		}
		catch(IOException e)
		{
            if(e.getMessage().indexOf(AsyncSocketImpl.WSAETIMEDOUT) != -1)
            {
				String remote_entity = this.impl.getRemoteAddress().getHostAddress();
				// The reported period comes from this property, default 30000, not from the socket
				// itself; the event also carries the remote host and the byte count of the failed
				// write.
				int tcp_send_timeout = SystemProperties.getAsInt("belvidor.ipc.tcp.so_sndtimeo", 30000);
				String timeout_period = Integer.toString(tcp_send_timeout);
				AEventRecord event_record = new IpcNetworkCommunicationsTimeout
											(
												new AContext[] {new ExceptionContext(e)},
												new String[] {remote_entity, timeout_period, String.valueOf(len)}
											);
												
                EventRecorder.recordEvent(event_record);                
            }
			throw e;
		}
	}		
	
	private native void syncWrite(int socket_handle, byte[] buffer, int off, int len) throws IOException;
	
	public void shutDown()
	{
		this.shut_down = true;
	}
}
