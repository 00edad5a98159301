package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.CryptoImplementationError;

/**
 * Exception thrown when an error occurs due to a logical implementation error in the crypto 
 * subsystem
 */
public class XCryptoImplError extends XCrypto
{

    public XCryptoImplError (String description, HsmType hsm_type) {
		// The context always comes from the active HSM in CryptoManager, and the description is
		// the only detail.
		AEventRecord event_record = new CryptoImplementationError (new AContext[]{CryptoManager.getHsmContext ()}, new String[]{description});
		super.setEventRecord (event_record);
	}

}
