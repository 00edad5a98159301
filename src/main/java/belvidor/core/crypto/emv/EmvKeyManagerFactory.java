package belvidor.core.crypto.emv;

import belvidor.core.crypto.CryptoModule;
import belvidor.core.crypto.XCryptoConfigError;

/**
 * Holds one shared Racal key manager, created when the class loads.
 */
public class EmvKeyManagerFactory {
	private static AEmvKeyManager key_manager;
	static {
		key_manager = null;
		key_manager = new RacalEmvKeyManager();
	}

	public static AEmvKeyManager getEmvKeyManager() throws XCryptoConfigError {
		// Device type 2 is the Racal HSM
		if (CryptoModule.getActiveDeviceType() != 2) {
			// Any other active device type, or none, fails here instead of returning a manager.
			throw new XCryptoConfigError("There is no active HSM or the active HSM does not support EMV crypographic operations.");
		}
		// TODO currently only RACAL is implemented. Need to instantiate some
		// specific implementation.
		return key_manager;
	}

}
