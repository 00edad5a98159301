package belvidor.core.eventrecorder.contexts;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.ipc.IEndpoint;

/**
* Represents information about an endpoint. By 'endpoint', we mean
* something that can send and receive data using belvidor.ipc.
**/

public class EndpointContext extends AContext 
{
	private IEndpoint endpoint;

	/**
	* Constructs the context with the specified endpoint.
	*
	* @param ep the endpoint to associate with this context.
	**/
	public EndpointContext(IEndpoint ep) 
	{
		// The endpoint is required, since hashCode, equals and toParameterString all dereference
		// it.
		if(ep == null) 
		{
			throw new NullPointerException();
		}
		this.endpoint = ep;
	}
	
	public int hashCode() 
	{
		return this.endpoint.hashCode();
	}

	public boolean equals(Object other) 
	{
		boolean equal = false;
		if(other != null && other.getClass().isInstance(this)) 
		{
			equal = this.endpoint.equals(((EndpointContext)other).endpoint);
		}
		return equal;
	}

	public String toParameterString() 
	{
		// Only the remote address is rendered, not the endpoint object itself.
		return this.endpoint.getRemoteAddress();
	}

}
