/*
 * Reads from the native socket behind an AsyncSocketImpl, either blocking through syncRead or by
 * queuing an asyncRead that names a registered listener. An eof flag, set by a non-positive native
 * read or by the impl's shutdownInput through setEOF, makes every later read return -1.
 */
package belvidor.core.ipc;

import java.io.IOException;
import java.io.InputStream;

class AsyncSocketInputStream extends InputStream
{
	private AsyncReadListener listener = null;
	private AsyncSocketImpl impl;
	private int context;
	private boolean eof;
	public void close() throws IOException
	{
		// Closes the whole socket impl, so the output side is closed as well.
		this.impl.close();
	}
	public AsyncSocketInputStream(AsyncSocketImpl impl, int context) throws IOException
	{
		this.impl = impl;
		this.context = context;
	}
	public int read(byte[] b) throws IOException
	{
		return this.read(b, 0, b.length);
	}
	public int read(byte[] b, int offset, int length) throws IOException
	{
		// A successful close resets the handle to INVALID_SOCKET, so reads after close report end
		// of stream instead of failing.
		if(this.impl.getSocketHandle() == AsyncSocketImpl.INVALID_SOCKET)
		{
			return -1;
		}
		
		if(this.eof)
		{
			return -1;
		}
		
		if(length < 0)
		{
			throw new IOException("length of data to be written my be > 0");
		}
		else if(length == 0)
		{
			return 0;
		}
		
		int n = this.syncRead(this.impl.getSocketHandle(), b, offset, length);
		// Any native result of zero or less is taken as end of stream and latched in eof, so later
		// calls skip the native read.
		if(n <= 0)
		{
			this.eof = true;
			return -1;
		}
		else
		{
			return n;
		}
	}
	public int read() throws IOException
	{
		if(this.impl.getSocketHandle() == AsyncSocketImpl.INVALID_SOCKET)
		{
			return -1;
		}		
		
		
		if(this.eof)
		{
			return -1;
		}
		
		byte[] temp = new byte[1];
		int n = this.read(temp, 0, 1);
		if(n <= 0)
		{
			return -1;
		}
		else
		{
			// Remove the sign bit, i.e. so -ve becomes +ve
			return ((int)temp[0]) & 0x000000FF;
		}
	}
	public int available() throws IOException
	{
		return this.impl.available();
	}

	public void setAsyncListener(AsyncReadListener listener)
	{
		this.listener = listener;
	}
	
	public void asyncRead(byte[] buffer, int offset, int length, Object key) throws IOException
	{
		if(length <= 0)
		{
			throw new IOException("length of data to be written must be > 0");
		}
		
		if(this.listener == null)
		{
			throw new IOException("listener is null");
		}
		
		// setAsyncListener must be called first; the key and buffer range go to native code with
		// the handle and the context captured at construction.
		this.asyncRead(this.impl.getSocketHandle(), this.context, key, this.listener, buffer, offset, length);
		
	}
	
	private native void asyncRead(int socket_handle, int connection_context, Object key, AsyncReadListener listener, byte[] buffer, int offset, int length) throws IOException;
	
	/**
	 * This method has been implemented because the InputStream.skip() bytes in a 
	 * very awkward way and requires that one specify the size of the amount skipped
	 * and allocates a buffer of this size.
	 * @param num_bytes the number of bytes to skip.
	 */
	public long skip(long num_bytes) throws IOException
	{
		if(num_bytes <= 0)
		{
			return 0L;
		}
		
		long n = num_bytes;
        // Skips through a scratch buffer of at most 1024 bytes: skipping 2500 reads 1024, 1024 and
        // 452. It stops early when read returns -1 and returns the count actually consumed.
        int buflen = (int) Math.min(1024L, n);
        byte data[] = new byte[buflen];

        while (n > 0L)
        {
	      int r = read(data, 0, (int) Math.min(buflen, n));
    	  if (r < 0)
    	  { 
    	    break;
    	  }
    			
    	  n -= r;
        }

        return num_bytes - n;
	}
	
	private native int syncRead(int socket_handle, byte[] buffer, int offset, int length) throws IOException;	
			
	void setEOF(boolean eof)
	{
		this.eof = eof;
	}

}
