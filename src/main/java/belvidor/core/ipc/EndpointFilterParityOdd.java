/*
 * Sets the top bit of outgoing bytes to give odd parity.
 */
package belvidor.core.ipc;

class EndpointFilterParityOdd extends EndpointFilterParity
{
	public final byte getByte (byte b)
	{
		return odd_parity [b];
	}
}
