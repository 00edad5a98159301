package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.AHsmFunctionsImpl;
import belvidor.core.crypto.HsmFunctions;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoHsmFailure;

/**
 * MCM implementation of the methods specific to the IHsm interface binding.
 */
public class McmHsmFunctionsImpl extends AHsmFunctionsImpl
{
    /**
     * Load a list of weak PINs into the HSM. This operation is not supported
     * by the MCM HSM.
     * 
     * @param hsm_functions
     *            Instance of a currently instantiated and connected HsmFunctions
     *            object that can be used to support the call.
     * 
     * @param weak_pins
     *            Cleartext weak PINs.
     * 
     * @param hsm_connection
     *            A valid HSM connection to use for this operation
     * 
     * @exception XCrypto
     *                Always, since the operation is not supported.
     */
    public void loadWeakPins(HsmFunctions hsm_functions, String[] weak_pins, ICryptoConnection hsm_connection)
            throws XCrypto
    {
        // The exception is thrown before any argument is read, so null PINs or a null connection
        // fail the same way as a valid call.
        throw XCryptoHsmFailure.getOperationNotSupported(HsmType.MCM, "Load weak PINs");
    }
}
