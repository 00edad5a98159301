package belvidor.core.crypto;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.AEventRecord;
import belvidor.core.eventrecorder.contexts.CryptoKeyContext;
import belvidor.core.eventrecorder.events.CryptoInvalidCheckDigits;

/**
 * Exception thrown when an invalid check digits is returned by the crypto 
 * device for a key "construction" operation.
 */
public class XCheckDigitsFailure extends XCryptoOperationFailure {
	public XCheckDigitsFailure (String key_name, String expected_check_digits, String found_check_digits) {
		
		// The key name is the context, and the details are the expected then the found check
		// digits, in that order.
		AEventRecord event_record = new CryptoInvalidCheckDigits (new AContext[]{new CryptoKeyContext (key_name)}, new String[]{expected_check_digits, found_check_digits});
		super.setEventRecord (event_record);
	}
}
