package belvidor.core.crypto;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.CryptoCommsFailure;

/**
 * Exception thrown when an error occurs during construction, send or extraction of a crypto message.
 */
public class XCryptoCommsFailure extends XCryptoOperationFailure
{
        
	/**
	 * Lets subclasses set their own event record without a comms failure record being created
	 * first.
	 */
	protected XCryptoCommsFailure()
	{
	}
        
	public XCryptoCommsFailure (String exception_message) {
		// The exception message is the only detail of the event.
		AEventRecord event_record = new  CryptoCommsFailure (new String[]{exception_message});
		super.setEventRecord (event_record);
	}

	protected XCryptoCommsFailure (int event_id)
	{
		super (event_id);
	}
        
	protected XCryptoCommsFailure (int event_id, String[] msgs)
	{
		super (event_id, msgs);
	}
}
