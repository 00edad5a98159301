package belvidor.core.crypto;

/**
 * DES KVP key interface for the IBM PIN scheme.
 */
public interface IDesKvpIbmImpl extends IDesKeyImpl
{
    /**
     * Verifies a PIN for a PAN.
     *
     * @param   decimalization_table  PIN decimalization table (normally "0123456789012345").
     * @param   validation_data       PIN validation data.
     * @param   pin_block             Encrypted PIN block.
     * @param   pan                   Cardholders Primary Account Number.
     * @param   plain_text_pin        Entered PIN to be verified.
     * @param   pin_verification_key  Pin Verification Key.
     * @param   pin_security_key      Key for encrypting and decrypting PINs.
     * @return  true if pin correct, false if pin incorrect.
     */
    public boolean verifyPin
    (
        String          decimalization_table   ,
        String          validation_data        ,
        String          pin_block              ,
        String          pan                    ,
        String          plain_text_pin         ,
        DesKeyContents  pin_verification_key   ,
        DesKeyContents  pin_security_key       ,
        ICryptoConnection crypto_conn)
            throws XCrypto, XPossibleKeySyncError;
    
    /**
     * Generates a PIN offset.
     *
     * @param   decimalization_table  PIN decimalization table (normally "0123456789012345").
     * @param   pin_length            Length of the PIN.
     * @param   validation_data       PIN validation data.
     * @param   new_pin_block         Encrypted new PIN block.
     * @param   old_pin_block         Encrypted old PIN block.
     * @param   pin_verification_key  Pin Verification Key.
     * @param   pin_security_key      Key for encrypting and decrypting PINs.
     * @return  PIN offset.
     */
    public String generatePinOffset
    (
        String          decimalization_table        ,
        int             pin_length                  ,
        String          validation_data             ,
        String          new_pin_block               ,
        String          old_pin_block               ,
        DesKeyContents  pin_verification_key        ,
        DesKeyContents  pin_security_key            ,
        ICryptoConnection crypto_conn)
            throws XCrypto, XPossibleKeySyncError;
    
    /**
     * Generate and format a new PIN.
     *
     * @param   pin_length            Length of the PIN.
     * @param   new_pin_block         Encrypted new PIN block.
     * @param   decimalization_table  PIN decimalization table (normally "0123456789012345").
     * @param   validation_data       PIN validation data.
     * @param   old_pin_block         Encrypted old PIN block.
     * @param   plaintext_new_pin     Receives the new PIN in plain text.
     * @param   pin_offset            Receives the PIN offset.
     * @param   pin_verification_key  Pin Verification Key.
     */
    public void generatePin
    (
        int pin_length                      ,
        String new_pin_block                ,
        String decimalization_table         ,
        String validation_data              ,
        String old_pin_block                ,
        StringBuffer plaintext_new_pin      ,
        StringBuffer pin_offset             ,
        DesKeyContents pin_verification_key ,
        ICryptoConnection crypto_conn)
            throws XCrypto, XPossibleKeySyncError;

    /**
     * Generate and format a new PIN.
     *
     * @param   pin_length            Length of the PIN.
     * @param   new_pin_block         Encrypted new PIN block.
     * @param   decimalization_table  PIN decimalization table (normally "0123456789012345").
     * @param   validation_data       PIN validation data.
     * @param   old_pic               Old PIN key.
     * @param   plaintext_new_pin     Receives the new PIN in plain text.
     * @param   pin_offset            Receives the PIN offset.
     * @param   new_pic               Receives the new PIN.
     * @param   pvk                   Pin Verification Key.
     */
    public void generatePin
    (
        int pin_length                ,
        String new_pin_block          ,
        String decimalization_table   ,
        String validation_data        ,
        DesKwp old_pic                ,
        StringBuffer plaintext_new_pin,
        StringBuffer pin_offset       ,
        StringBuffer new_pic          ,
        DesKeyContents pvk            ,
        ICryptoConnection crypto_conn )
            throws XCrypto, XPossibleKeySyncError;
}
