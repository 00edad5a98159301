package belvidor.core.crypto;

/**
 * translatePin may throw XPossibleKeySyncError as well as XCrypto. Callers can then treat a likely
 * key mismatch apart from general device failures.
 */
public interface IDesKwpImpl extends IDesKeyImpl
{

     /**
     * Translates pin from one DES KWP (key wrapping pair) to another.
     *
     * @param pin_in PIN encrypted under pin_enc_key_in.
     * @param pin_enc_key_in PIN Encryption Key the incoming pin is encrypted under.
     * @param format_code PIN block format code.
     * @param pin_enc_key_out PIN Encryption Key for the outgoing pin.
     * @return PIN encrypted under DES key out.
     */
    public String translatePin (
        String          pin_in                  ,
        DesKeyContents  pin_enc_key_in          ,
        String          format_code             ,
        DesKeyContents  pin_enc_key_out	        ,
		ICryptoConnection crypto_conn
)
			throws XCrypto, XPossibleKeySyncError;
}
