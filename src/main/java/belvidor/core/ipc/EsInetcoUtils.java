package belvidor.core.ipc;

/**
* Contains utility methods that might be used by an INET/ESI protocol.
*
* <p>See {@link belvidor.core.ipc.EsInetcoEndpointFilter}.
*/
public final class EsInetcoUtils
{
	/**
	* Validate LRC.
	*
	* @return true if valid, false otherwise.
	*/
	public static boolean checkLrc(byte[] data)
	{
		byte lrc = 0;
		
	    for (int i=1; i<data.length; i++) 
			 lrc ^= data[i];

		if (lrc == 0)
			return true;
		else
			return false;
	}


	/**
	* Remove parity bit from a buffer.
	*
	* @param data the data to clear the parity bits of.
	*/
	public static void clearParityBit(byte[] data)
	{
		for (int i=0; i<data.length; i++)
			data[i] &= 0x7F;
	}

	/**
	* Convert a boolean filter property.
	*
	* @param value the value to convert.
	* @param default_value the value to use when the value is not specified.
	*/
	public static boolean convertBooleanFilterProperty(String value, boolean default_value)
	{
		if (value == null)
			return default_value;

		if ("true".equalsIgnoreCase(value))
			return true;

		if ("false".equalsIgnoreCase(value))
			return false;

		return default_value;
	}


	/**
	* Convert a number filter property. Only positive numbers are
	* allowed.
	*
	* @param value the value to convert.
	* @param default_value the value to use when the value is not specified,
	*	or if an invalid value is specified.
	*/
	public static int convertIntegerFilterProperty(String value, int default_value)
	{
		if (value == null)
			return default_value;

		int temp = default_value;
		try
		{
			temp = Integer.parseInt(value);
		}
		catch (NumberFormatException nfe)
		{
			// ignore exception
		}

		if (temp <= 0)
			temp = default_value;

		return temp;
	}


	/**
	* Calculate LRC and place in the last byte of the buffer.
	*
	* @param buffer the buffer to calculate the LRC of and place
	*    the value into the last byte.
	*/
	public static void putLrc(byte[] buffer)
	{
		byte lrc = 0;
		
	    for (int i=1; i<(buffer.length-1); i++) 			
			 lrc ^= buffer[i];
		
		buffer[buffer.length - 1] = lrc;
	}


	// constructors

	private EsInetcoUtils()
	{
	}
}
