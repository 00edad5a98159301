package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.events.CryptoAtallaSanityCheckFailure;
import belvidor.core.util.XBelvidor;

/**
 * Exception thrown when an Atalla sanity check fails.
 */
public class XCryptoAtallaSanityCheckFailure extends XBelvidor
{
	/**
	 * This extends XBelvidor directly, not XCrypto, so no HSM context is added automatically.
	 */
	public XCryptoAtallaSanityCheckFailure (String operation, String command, String sanity_value) {
		String[] detail = { operation, command, sanity_value };

		// The context is therefore passed explicitly. Details are in the order operation, command,
		// sanity value.
		AEventRecord event_record = new CryptoAtallaSanityCheckFailure (new AContext[]{CryptoManager.getHsmContext ()}, detail);
		super.setEventRecord (event_record);
	}
}
