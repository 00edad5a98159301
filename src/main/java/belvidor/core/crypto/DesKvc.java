package belvidor.core.crypto;

import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.util.XInvalidParameter;

/**
 * <P>A Key for verifying Card Verification Values (CVV) on cards.</P>
 */
public class DesKvc extends DesKey {
    /**
     * Stays null when the no-argument constructor is used.
     */
    private IDesKvcImpl impl;

    /*
        Verification of parameters done on behalf of implementation.
     */
    protected void verifyExpiryDate(String method_name, String parameter_name, String expiry_date) {
        // A null expiry date is reported with the text "null" as its value.
        if (expiry_date == null) {
            throw new XInvalidParameter(method_name, parameter_name, "null");
        }
        // Fail fast on an expiry date that is not four characters long.
        if (expiry_date.length() != 4) {
            // Only the length is checked, so any four characters pass.
            throw new XInvalidParameter(method_name, parameter_name, expiry_date);
        }
    }

    // Default constructor without an implementation.
    protected DesKvc() {
        // do nothing
    }


    protected DesKvc(IDesKvcImpl impl) throws XCrypto {
        super(impl);
        this.impl = impl;
    }

    protected DesKvc(IDesKvcImpl impl, DesKeyContents key_contents) throws XCrypto {
        super(impl, key_contents);
        this.impl = impl;
    }

    /**
     * 
     * Generate a Card Verification Value (CV), for the given card parameters.
     * @param pan the PAN for the card.
     * @param expiry_date the four character expiry date for the card.
     * @param service_code the service code for the card.
     * @return the CVV for the card.
     * @throws XCrypto if any security assertion fails.
     */
    public String generateCvv(String pan, String expiry_date, ServiceRestrictionCode service_code) throws XCrypto {
        // This check sits outside the try, so XKeyEmpty reaches the caller directly instead of
        // going through handleException.
        if (isEmpty()) {
            throw new XKeyEmpty(getContents().getName());
        }
        // If handleException returns instead of throwing, this method returns null.
        String cvv = null;
        try {
            verifyParameterNotNull("generateCvv", "pan", pan);
            verifyExpiryDate("generateCvv", "expiry_date", expiry_date);
            verifyParameterNotNull("generateCvv", "service_code", service_code);
            // Parameters are checked in order (pan, expiry date, service code), so the first bad
            // one is the one reported.
            cvv = impl.generateCvv(pan, expiry_date, service_code, getContents(), getConnection());
        } catch (Exception e) {
            handleException(e, "generate CVV");
        }

        return cvv;
    }

    /**
     * <p>Verify the given Card Verification Value (CV) for the given card parameters.</p>
     * 
     * @param pan the PAN for the card.
     * @param expiry_date the four character expiry date for the card.
     * @param service_code the service code for the card.
     * @param cvv the CVV for the card.
     * @return whether the CVV is valid for the card.
     * @throws XCrypto if any security assertion fails.
     */
    public boolean verifyCvv(String pan, String expiry_date, ServiceRestrictionCode service_code, String cvv) throws XCrypto {
        // This check sits outside the try, so XKeyEmpty is not passed to handleException.
        if (isEmpty()) {
            throw new XKeyEmpty(getContents().getName());
        }
        // If handleException returns instead of throwing, this method reports the CVV as not
        // valid.
        boolean result = false;
        try {
            verifyParameterNotNull("verifyCvv", "pan", pan);
            verifyExpiryDate("verifyCvv", "expiry_date", expiry_date);
            verifyParameterNotNull("verifyCvv", "service_code", service_code);
            // The CVV itself is only checked for null before it is passed to the implementation.
            verifyParameterNotNull("verifyCvv", "cvv", cvv);

            result = impl.verifyCvv(pan, expiry_date, service_code, cvv, getContents(), getConnection());
        } catch (Exception e) {
            handleException(e, "verify CVV");
        }

        return result;
    }
}
