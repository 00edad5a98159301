/*
 * Configuration-error exception for the crypto module, carrying a CryptoConfigError event record
 * that holds the message.
 */
package belvidor.core.crypto;

import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.CryptoConfigError;

/**
 * Exception thrown when there is a configuration error related to the crypto module.
 */
public class XCryptoConfigError extends XCrypto
{
    protected XCryptoConfigError() {
        // Goes through the string constructor, so this path also always sets an event record.
        this ("Unknown");
    }
    
    public XCryptoConfigError (String config_error_message) {
        AEventRecord event_record = new CryptoConfigError (new String[]{config_error_message});
        // This resolves to the XCrypto override, which adds the HSM context when the record lacks
        // one.
        super.setEventRecord (event_record);
    }
	protected XCryptoConfigError (int event_id)
	{
		super (event_id);
	}
        
	protected XCryptoConfigError (int event_id, String[] msgs)
	{
		super (event_id, msgs);
	}
}
