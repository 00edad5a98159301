package belvidor.core.crypto;

import java.util.Vector;

import belvidor.core.util.XInvalidParameter;

/**
 * This is the class that defines the operations that can be performed by an HSM.
 *
 * <p>Operations delegate to an {@link AHsmFunctionsImpl}, passing a connection obtained
 * by means of a call to {@link #getConnection()}.</p>
 *
 * @see HsmFunctions#getConnection() for more details.
 */
public class HsmFunctions {
    /** Represents an empty string. */
    private static final String EMPTY_STRING = "";

    /** The HSM implementation. */
    private AHsmFunctionsImpl impl = null;

    /**
     * This is the constructor for this class.
     *
     * @param impl the HSM implementation.
     * @throws XInvalidParameter if the parameter passed in is null.
     *
     */
    public HsmFunctions(final AHsmFunctionsImpl impl) {
        // Rejected here so every operation can call impl without a null check.
        if (impl == null) {
            throw new XInvalidParameter("HsmFunctions (constructor)", "impl", "null");
        }
        this.impl = impl;
    }

    /**
     * Gets a connection to an HSM service.
     *
     * @return a connection to an Hsm.
     * @throws XCryptoCommsFailure if there is a problem obtaining a connection.
     * @see belvidor.core.crypto.CryptoManager#getConnectionToHsmService
     */
    protected ICryptoConnection getConnection()
            throws
                XCryptoCommsFailure {

        // Each operation asks CryptoManager for a connection at call time. A failure surfaces as
        // XCryptoCommsFailure before impl runs.
        return CryptoManager.getConnectionToHsmService();
    }

    // ===========================
    // INDIVIDUAL INSTRUCTIONS
    // ===========================

    /**
    Load a list of weak PIN numbers into the HSM.

    @param weak_pins the list of weak PIN numbers to be used when
                     comparing encrypted PINs with values in the list.

    @throws XInvalidParameter if "weak_pins" is null or one
                            of the array elements is null.
    @throws XCrypto          if there is a problem performing the operation.
    */
    public void loadWeakPins(final String[] weak_pins) throws XCrypto {
        if (weak_pins == null) {
            throw new XInvalidParameter("loadWeakPins", "weak_pins", "null");
        }
        // An empty list returns without obtaining a connection or calling impl.
        if (weak_pins.length == 0) {
            return;
        }

        //  Reject null entries and remove any duplicates before
        //  passing the list on.
        final Vector processed_pins = new Vector(weak_pins.length);
        // Duplicates are removed by equals, keeping first occurrences in order:
        // {"1234","0000","1234"} becomes {"1234","0000"}. A null element aborts before anything
        // reaches the HSM.
        for (int i = 0; i < weak_pins.length; i++) {
            String weak_pin = weak_pins[i];
            if (weak_pin == null) {
                throw new XInvalidParameter("loadWeakPins", "weak_pins", "(at least one of the array elements is null)");
            }
            if (!processed_pins.contains(weak_pin)) {
                processed_pins.addElement(weak_pin);
            }
        }
        String[] processed_pins_array = new String[processed_pins.size()];
        processed_pins.copyInto(processed_pins_array);

        // getConnection is evaluated only after the list is checked, so bad input never opens a
        // connection.
        impl.loadWeakPins(this, processed_pins_array, getConnection());
    }


    // ====================================
    // PUBLIC CONSTANT OBJECTS
    // ====================================

    /**
     * This class wraps the constant strings that name the operations
     * supported by this class.
     */
    public static class Operation {
        public static final String LOAD_WEAK_PINS = "Load weak PINs";
    }
}
