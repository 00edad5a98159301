/*
 * Sets the top bit of outgoing bytes to give even parity.
 */
package belvidor.core.ipc;

public class EndpointFilterParityEven extends EndpointFilterParity
{
	public final byte getByte (byte b)
	{
		return even_parity [b];
	}
}
