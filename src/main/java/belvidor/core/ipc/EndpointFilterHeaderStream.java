package belvidor.core.ipc;

/**
* A subclass of {@link belvidor.core.ipc.EndpointFilterVariableHeaderStream} for
* streams whose header has a constant size.
*/
public abstract class EndpointFilterHeaderStream extends EndpointFilterVariableHeaderStream
{
	/**
	 * Gets the size of the header that should be expected on the stream.
	 * 
	 * @see EndpointFilterVariableHeaderStream#getInitialHeaderSize()
	 */
	protected final int getInitialHeaderSize()
	{
		return getHeaderSize();
	}
	
	/**
	 * Gets the size of the header that should be expected on the stream.
	 */
	protected abstract int getHeaderSize();
	
	/**
	 * Because the header size for a {@link EndpointFilterHeaderStream} is constant this 
	 * method always returns the value returned by {@link #getHeaderSize()}.
	 * 
	 * @param header_buf unused.
	 * @see #getHeaderSize()
	 * @see EndpointFilterVariableHeaderStream#getFinalHeaderSize(byte[])
	 */
	protected final int getFinalHeaderSize (byte header_buf[])
	{
		return getHeaderSize();
	}
}
