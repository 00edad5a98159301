/*
 * Wraps a message-layer failure as its cause and picks an event record according to where the
 * failure happened.
 */
package belvidor.core.crypto;

import belvidor.core.eventrecorder.events.CryptoErrorRspFailure;
import belvidor.core.eventrecorder.events.CryptoMessageFailureConstruct;
import belvidor.core.eventrecorder.events.CryptoMessageFailureExtract;
import belvidor.core.message.stream.XStreamBase;

/**
 * Exception thrown when an error occurs during construction, send or extraction of a crypto message.
 */
public class XCryptoMessageFailure extends XCryptoCommsFailure
{

	public XCryptoMessageFailure (XStreamBase e, boolean constructing)
	{
		initCause (e);
		// true marks a failure while building the outgoing message, and false a failure while
		// reading the reply.
		if (constructing)
		{
			super.setEventRecord (new CryptoMessageFailureConstruct());
		}
		else {
			super.setEventRecord (new CryptoMessageFailureExtract());
		}
	}

    /**
     * Any Throwable taken here is reported as an error-response failure, whatever its type.
     */
    public XCryptoMessageFailure (Throwable e) {
        
        initCause (e);
        super.setEventRecord (new CryptoErrorRspFailure());
    }
}
