package belvidor.core.crypto;

import belvidor.core.message.bitmap.ServiceRestrictionCode;

/**
 * Card verification values come from the PAN, a YYMM expiry date and the service restriction code,
 * computed under the key in dk. verifyCvv reports a mismatch by returning false; only device or
 * library faults are thrown as XCrypto.
 */
public interface IDesKvcImpl extends IDesKeyImpl
{
    /**
     * Generate a CVV or a CVC on the specified PAN and expiry date
     *
     * @param   pan     The PAN .
     * @param   expiry_date   expiry date of card YYMM
     * @param   svc_cd  Service restriction code.
     * @param   dk      The key contents.
     * @param   crypto_conn   Cryptographic connection to available crypto device.
     * @return  CVV / CVC
     * @throws  XCrypto
     */
    public String generateCvv
    (
            String pan,
            String expiry_date,
            ServiceRestrictionCode svc_cd,
            DesKeyContents dk,
            ICryptoConnection crypto_conn) throws XCrypto;


    /**
     * Verify a CVV or CVC.
     * @param   pan     The PAN.
     * @param   expiry_date   expiry date of card YYMM
     * @param   svc_cd  Service restriction code.
     * @param   cvv     card CVV or CVC.
     * @param   dk      The key contents.
     * @param   crypto_conn   Cryptographic connection to available crypto device.
     * @return  true if CVV / CVC is verified, false if verification failed.
     */
    public boolean verifyCvv
    (
            String pan,
            String expiry_date,
            ServiceRestrictionCode svc_cd,
            String cvv,
            DesKeyContents dk,
            ICryptoConnection crypto_conn) throws XCrypto;
}
