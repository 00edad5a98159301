package belvidor.core.crypto;

/**
 * Thrown when an invalid cryptogram is used or detected.
 */
public class XCryptogramInvalid extends belvidor.core.crypto.XCrypto
{
	/**
	 * Constructor.
	 * 
	 * @param cryptogram the invalid cryptogram
	 */
	public XCryptogramInvalid(byte[] cryptogram) 
	{
		// The cryptogram is recorded as hex text, two characters per byte, and is the event's only
		// detail.
		belvidor.core.eventrecorder.AEventRecord event_record = 
			
			new belvidor.core.eventrecorder.events.CryptogramInvalid
			(
					new String[]{ belvidor.core.util.Convert.getString(belvidor.core.util.Convert.fromBinDataToHexData(cryptogram)) }
			);
		super.setEventRecord(event_record); 
	} // c'tor
	
} // class XCryptogramInvalid
