package belvidor.core.ipc;

import java.net.SocketImpl;
import java.net.SocketImplFactory;
import java.util.Hashtable;

import belvidor.core.util.CollectionRegistry;

/**
 * Only threads that have called registerServerSap get an AsyncSocketImpl. All other threads get
 * the plain native implementation.
 */
public class AsyncSocketImplFactory implements SocketImplFactory
{
	private static Hashtable async_server_socket_threads = new Hashtable();
	static
	{
		// The table is registered under a fixed name in the CollectionRegistry.
		CollectionRegistry.getInstance().registerDictionary("AsyncSocketImplFactory.async_server_socket_threads", async_server_socket_threads);
	}
	private native SocketImpl newPlainSocketImpl();
	
	
	/** 
	 * Creates the SocketImpl instance.
	 * 
	 * @return SocketImpl an AsyncSocketImpl for registered server threads, otherwise the plain implementation.
	 * */
	public SocketImpl createSocketImpl()
	{
		// Check if the current thread is an async server socket thread.
		if(this.async_server_socket_threads.containsKey(Thread.currentThread()))
		{
			return new AsyncSocketImpl();
		}
		else
		{
			return newPlainSocketImpl();
		}
	}
	
	/**
	 * Register and deregister act on the calling thread, so both must be called from the thread
	 * that creates the sockets.
	 */
	static void deregisterServerSap()
	{
		async_server_socket_threads.remove(Thread.currentThread());
	}
	static void registerServerSap()
	{
		Thread t = Thread.currentThread();
		async_server_socket_threads.put(t, t);
	}
	
}
