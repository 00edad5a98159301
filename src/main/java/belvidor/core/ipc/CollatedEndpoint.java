/*
 * Buffers each byte array sent to it instead of forwarding it, while id, hashing, equality, remote
 * address and close delegate to the wrapped endpoint. getCollatedData joins the buffered arrays in
 * send order into one array whose length is the summed size.
 */
package belvidor.core.ipc;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.util.Convert;

public class CollatedEndpoint implements IEndpoint
{
    private IEndpoint target_ep;
    private Vector    sent_data;
    private int       size;
    private byte[]    raw_data;

	public int getId()
	{
		return this.target_ep.getId();
	}

	public void close () {
		target_ep.close();
	}
    public byte[] getCollatedData()
    {
    	if (raw_data == null)
    	{
		    // Built on the first call only, and the same array is returned on later calls; sends
		    // of 3 and 2 bytes give 5 bytes with the first send at offset 0.
		    raw_data = new byte[size];
		    int idx = 0;
		    for (Enumeration e = sent_data.elements(); e.hasMoreElements();)
		    {
			    byte[] b = (byte[])(e.nextElement());
			    System.arraycopy( b, 0, raw_data, idx, b.length);
			    idx += b.length;
		    }
    	}
		
		return raw_data;
	}

    public CollatedEndpoint(IEndpoint target_ep)
    {
        this.target_ep = target_ep;
        this.sent_data = new Vector();
    }

	public int hashCode()
	{
		return this.target_ep.hashCode();
	}

	public boolean equals(Object other)
	{
		// Equal when both wrap equal endpoints, consistent with hashCode.
		if (!(other instanceof CollatedEndpoint)) return false;
		return this.target_ep.equals(((CollatedEndpoint)other).target_ep);
	}

	public int getSize()
	{
		return size; 
	}

	/**
     * @see belvidor.core.ipc.IEndpoint#send(String text)
	 */
	public void send(String text) throws XPacketTooLarge
	{
		if (text != null) this.send(Convert.toData(text));
	}

	/**
     * @see belvidor.core.ipc.IEndpoint#send(byte[] data)
	 */
	public void send(byte[] data) throws XPacketTooLarge
	{
		if (data != null)
		{
			// Null data is ignored; the array is stored by reference, not copied, and size grows
			// by its length.
			this.sent_data.addElement(data);
			this.size += data.length;
		}
	}

	public String getRemoteAddress()
	{
		return this.target_ep.getRemoteAddress();
	}
}
