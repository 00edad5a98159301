package belvidor.core.ipc;

/**
 * This exception is thrown by UDP based SAPs when a packet larger than the
 * defined max packet size is sent.
 */
public class XPacketTooLarge extends RuntimeException
{
	/**
	 * Unchecked; the protocol name is the whole message.
	 */
	public XPacketTooLarge(String protocol)
	{
		super(protocol);
	}
}
