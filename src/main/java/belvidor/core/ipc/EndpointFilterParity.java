package belvidor.core.ipc;

/**
 *  <code>EndpointFilterParity</code> is an abstract class for the odd and even parity
 *  filters.
 */
public abstract class EndpointFilterParity extends EndpointFilter
{
	/* stores the even and odd parity bytes in a lookup array */
	static byte [] even_parity  = new byte[128];
	static byte [] odd_parity = new byte[128];

	/* Precalculate even and odd versions of each byte so that they can be
		looked up later */
	static
	{
		for (int i = 0; i < 128; i ++)
		{
			even_parity [i]  = (byte) (i | calcParity (true, (byte)i));
			odd_parity [i]    = (byte) (i | calcParity (false, (byte)i));
		}
	} 
	
	public abstract byte getByte (byte b);

	/**
	 * Method that is called when data is received from the endpoint.
	 * 
	 * @param data		Data received from the endpoint.
	 *
	 */
	public void dataEvent (byte[] data)
	{
		for (int i = 0; i < data.length; i ++)
		{
			data[i] = (byte)(data[i] & 0x7f);
		}
		
		super.dataEvent (data);
	}

	
	/**
	 * Method that is called when send is called on an endpointfilter.
	 * 
	 * @param data		Data that will be sent on this filter.
	 *
	 */
	public void send (byte [] data)
	{
		
		byte[] new_data = new byte[data.length];
		
		for (int i = 0; i < data.length; i++)
		{
			new_data[i] = getByte((byte)(data[i] & 0x7f));
		}

		super.send (new_data);
	}
	
	
	
	static byte calcParity (boolean even, byte b)
    {
        int count = 0;

        while (b > 0) {
            count += (b % 2);
            b /= 2;
        }
		
		if (((count % 2) == 0 && even) ||
			((count % 2) != 0 && !even))
			return 0;
		else
			return (byte)0x80;
    }
	
}
