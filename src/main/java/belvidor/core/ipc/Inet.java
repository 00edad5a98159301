package belvidor.core.ipc;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** 
 * Provides static functions to convert addresses to dotted IP strings.
 */
public class 
Inet
{
	private static byte[] localhost = new byte[]{ 127, 0, 0, 1 };
	private static String local_ip;

	/**
	 * Runs once at class load. If the local host cannot be resolved, the error is only printed and
	 * local_ip stays null. getIp then returns null for the loopback address and for a null name.
	 */
	static
	{
		try
		{
			byte[] raw_ip = InetAddress.getLocalHost().getAddress();
			local_ip = getIp(raw_ip);
		}
		catch (Throwable e)
		{
			System.out.println(e);
			System.out.println("Fatal Error: Local host can not be resolved");
		}
	}

	private Inet() {}

	// The loopback address is reported as the local host's IP address
	public static String
	getIp (InetAddress address)
	{
		byte[] raw_ip = address.getAddress();

		if (		localhost.length	== raw_ip.length 
			&	localhost[0]		== raw_ip[0]
			&	localhost[1]		== raw_ip[1]
			&	localhost[2]		== raw_ip[2]
			&	localhost[3]		== raw_ip[3]
		)
			return local_ip;
		
		return getIp(raw_ip);
	}

	public static String
	getIp (String address) throws UnknownHostException
	{
		// A null name is not resolved; it maps straight to the cached local IP.
		if (null == address)
			return local_ip;

		return getIp(InetAddress.getByName(address));
	}

	/**
	 * Get human readable IP address
	 *
	 * @return 	Human readable IP address
	 * 		Eg. "203.0.113.4"
	 **/
	private static String
	getIp (byte[] raw_ip)
	{
		// & 0xff turns each signed byte into 0..255, so (byte)-53 prints as 203. Addresses that
		// are not four bytes long use the platform's textual form.
		if (raw_ip.length != 4)
		{
			try
			{
				return InetAddress.getByAddress(raw_ip).getHostAddress();
			}
			catch (UnknownHostException e)
			{
				throw new IllegalArgumentException(e.toString());
			}
		}
		return new StringBuffer()
			.append(raw_ip[0] & 0xff).append(".")
			.append(raw_ip[1] & 0xff).append(".")
			.append(raw_ip[2] & 0xff).append(".") 
			.append(raw_ip[3] & 0xff)
			.toString();
	}
}
