package belvidor.core.ipc;

/**
* Control characters used by the INET/ESI protocol.
*/
public final class EsInetcoControlChars
{
	// --- ASCII control characters ---
	
	/**
	* Start of text.
	*/
	public static final byte STX = 0x02;
	
	/**
	* End of text.
	*/
	public static final byte ETX = 0x03;
	
	/**
	* End of transmission.
	*/
	public static final byte EOT = 0x04;
	
	/**
	* Enquiry.
	*/
	public static final byte ENQ = 0x05;
	
	/**
	* Acknowledge.
	*/
	public static final byte ACK = 0x06;
	
	/**
	* Negative acknowledgement.
	*/
	public static final byte NAK = 0x15;
	
	/**
	* Cancel.
	*/
	public static final byte CAN = 0x18;
	
	
	// --- ASCII control character buffers ---
	
	/**
	* Data for the End of transmission control character.
	*/
	public static final byte[] EOT_DATA = new byte[]{EsInetcoControlChars.EOT};

	/**
	* Data for the Enquiry control character.
	*/
	public static final byte[] ENQ_DATA = new byte[]{EsInetcoControlChars.ENQ};
	
	/**
	* Data for the Acknowledge control character.
	*/
	public static final byte[] ACK_DATA = new byte[]{EsInetcoControlChars.ACK};

	/**
	* Data for the Negative Acknowledge control character.
	*/
	public static final byte[] NAK_DATA = new byte[]{EsInetcoControlChars.NAK};

	/**
	* Data for the Cancel control character.
	*/
	public static final byte[] CAN_DATA = new byte[]{EsInetcoControlChars.CAN};
	
	
	// constructors

	private EsInetcoControlChars() {}
}
