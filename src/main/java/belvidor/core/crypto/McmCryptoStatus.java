/*
 * Maps numeric status codes returned by the crypto module to readable text. The named constants
 * run contiguously from 0x01 to 0x21, with INTERNAL_ERROR set apart at 0x63. getDescription
 * switches on the status code and returns a fixed sentence for 0x00, for each named constant and
 * for 0x62. Any other value gets a generic fallback string. Callers use the constants both to
 * compare results and as the keys for these descriptions.
 */
package belvidor.core.crypto;

public final class McmCryptoStatus extends CryptoStatus
{
    /**
     * Codes 0x01 to 0x03 report parity or check-value failures on the KSK, on a parent key and on
     * a decrypted key, in that order.
     */
    public static final int KSK_ERROR                               = 0x01;
    public static final int PARENT_ERROR                            = 0x02;
    public static final int KEY_ERROR                               = 0x03;
    /**
     * 0x04 to 0x0A cover PIN block format, root-key message verification, DEA-2 key length, key
     * type, key space range, message length and parameter range failures.
     */
    public static final int PIN_BLOCK_ERROR                         = 0x04;
    public static final int AUTHENTICATION_ERROR                    = 0x05;
    public static final int DEA_2_KEY_ERROR                         = 0x06;
    public static final int INVALID_KEY_TYPE                        = 0x07;
    public static final int INVALID_KEY_SPACE                       = 0x08;
    public static final int MESSAGE_LENGTH_ERROR                    = 0x09;
    public static final int PARAMETER_RANGE_ERROR                   = 0x0A;
    /**
     * 0x0B is the code a PIN check returns when verification fails, as opposed to a format or key
     * problem.
     */
    public static final int PIN_VERIFICATION_ERROR		            = 0x0B;
    /**
     * 0x0C to 0x0E and 0x12, 0x14, 0x15 all concern the smart card: wrong PIN, locked card, read
     * failure, invalid data, bad key and absent card.
     */
    public static final int SMARTCARD_INVALID_PIN		            = 0x0C;
    public static final int SMARTCARD_CARD_LOCKED                   = 0x0D;
    public static final int SMARTCARD_ERROR                         = 0x0E;
    /**
     * 0x0F to 0x11 reject the request message itself for wrong length, unknown code or CRC-16
     * mismatch.
     */
    public static final int REQUEST_LENGTH_ERROR                    = 0x0F;
    public static final int UNKNOWN_MESSAGE_CODE                    = 0x10;
    public static final int CRC_ERROR                               = 0x11;
    public static final int SMARTCARD_INVALID_DATA                  = 0x12;
    /**
     * 0x13 means a derived transaction key differed from the one supplied.
     */
    public static final int TRAN_KEY_OUT_OF_SYNC                    = 0x13;
    public static final int SMARTCARD_KEY_ERROR                     = 0x14;
    public static final int SMARTCARD_NOT_PRESENT                   = 0x15;
    /**
     * 0x16 reports a failed VISA CVV verification. 0x17 and 0x18 report an invalid SMK and an
     * invalid key space.
     */
    public static final int CVV_ERROR                               = 0x16;
    public static final int SMK_INVALID_ERROR                       = 0x17;
    public static final int KEY_SPACE_INVALID_ERROR                 = 0x18;
    /**
     * 0x19 to 0x21 cover the pinpad and key entry device, key strength and size, component counts,
     * and user abort or timeout.
     */
    public static final int PINPAD_NOT_PRESENT_ERR                  = 0x19;
    public static final int WEAK_KEY_ERROR                          = 0x1A;
    public static final int KEY_SIZE_UNSUPPORTED_ERR                = 0x1B;
    public static final int INVALID_KEY_SIZE_ERR					= 0x1C;
    public static final int INVALID_NUM_COMP_ERR					= 0x1D;
    public static final int USER_ABORTED_ERR						= 0x1E;
    public static final int USER_TIMEOUT_ERR						= 0x1F;
    public static final int KEY_ENTRY_DV_COMMS_ERR					= 0x20;
    public static final int PPAD_DISCON_RECON_ERR					= 0x21;
    
    /**
     * 0x63 sits apart from the contiguous block. The value 0x62 between them has no constant but
     * still gets its own description.
     */
    public static final int INTERNAL_ERROR                          = 0x63; 
    
    /**
     * The text is selected by status_code. For example, 0x0B returns the PIN verification failure
     * sentence and 0x1F returns "User timeout.".
     */
    public static String getDescription(String command_code,
        int status_code,
        String status_code_modifier)
    {
        switch (status_code) {
            // Zero is the success code and has no named constant in this class.
            case 0x00:
                return "The crypto function completed successfully.";
            case KSK_ERROR:
                return "KSK parity error.  The constructed KSK is not " +
                    "odd parity.";
            case PARENT_ERROR:
                return "Parent key error. A decrypted parent key’s check " +
                        "value / parity did not match.";
            case KEY_ERROR:
                return "Key parity error. A decrypted key’s check value / " +
                    "parity did not match.";
            case PIN_BLOCK_ERROR:
                return "PIN block format error. A decrypted PIN is not " +
                    "formatted according to the indicated PIN block format.";
            case AUTHENTICATION_ERROR:
                return "A root key message could not be verified.";
            case DEA_2_KEY_ERROR:
                return "DEA-2 keys do not have matching or have incorrect " +
                    "lengths.";
            case INVALID_KEY_TYPE:
                return "An invalid key type was supplied for the " +
                    "applicable operation.";
            case INVALID_KEY_SPACE:
                // The sentence states the accepted key space range as 0 to 9.
                return "The key space given is not in the range 0 - 9.";
            case MESSAGE_LENGTH_ERROR:
                return "The message length parameter is out of range.";
            case PARAMETER_RANGE_ERROR:
            	return "A parameter has an invalid value.";
            case PIN_VERIFICATION_ERROR:
            	return "A PIN verification request failed.";
            case SMARTCARD_INVALID_PIN:
            	return "An invalid (or incorrect) smart card PIN was specified.";
            case SMARTCARD_CARD_LOCKED:
            	// The text fixes the smart card PIN retry limit at three attempts.
            	return "The maximum number of incorrect smart card PINs " +
            	    "(3) has been exceeded. The smart card has to be unlocked " +
            	    "before it can be used.";
            case SMARTCARD_ERROR:
            	return "An error occurred attempting to retrieve data from " +
            	    "the smart card.";
            case REQUEST_LENGTH_ERROR:
            	return "The request message’s length is incorrect.";
            case UNKNOWN_MESSAGE_CODE:
            	return "The request message’s code is not supported / defined.";
            case CRC_ERROR:
            	return "The request message CRC-16 value does not match the " +
            	    "calculated CRC-16.";
            case SMARTCARD_INVALID_DATA:
            	return "Invalid data was read from the Smart card during one " +
            	    "of the smart card operations. Card is possibly not an " +
            	    "MCM formatted smart card or no keys have been loaded " +
            	    "onto the smart card.";
            case TRAN_KEY_OUT_OF_SYNC:
            	return "Derived transaction key did not match the " +
            	    "transaction key supplied as parameter.";
            case SMARTCARD_KEY_ERROR:
            	return "Key present to the smart card was invalid / " +
            	    "incorrect.";
            case SMARTCARD_NOT_PRESENT:
                return "A smart card was not detected in the smart card " +
                    "reader.";
            case CVV_ERROR:
                return "Verify VISA CVV failed.";
            case SMK_INVALID_ERROR:
                return "SMK invalid.";
            case KEY_SPACE_INVALID_ERROR:
                return "Key space invalid.";
            case PINPAD_NOT_PRESENT_ERR:
                return "Pinpad not present.";
            case WEAK_KEY_ERROR:
                return "Weak or semi-weak key.";
            case KEY_SIZE_UNSUPPORTED_ERR:
                return "Key size unsupported.";
            case INVALID_KEY_SIZE_ERR:
                return "Invalid key size error.";
            case INVALID_NUM_COMP_ERR:
                return "Invalid number of components requested.";
            case USER_ABORTED_ERR:
                return "User aborted operation.";
            case USER_TIMEOUT_ERR:
                return "User timeout.";
            case KEY_ENTRY_DV_COMMS_ERR:
                return "Key entry device comms error.";
            case PPAD_DISCON_RECON_ERR:
                return "The pinpad was disconnected and reconnected " +
                     "during an operation.";
            // 0x62 is matched by its literal value and reports an unsupported request.
            case 0x62:
            	return "The request is not supported.";
            case INTERNAL_ERROR:
            	return "A detectable internal software or hardware error " +
                    "occurred.";
            // Any code without a case, such as 0x22 or a negative value, returns this fallback
            // text instead of throwing.
            default:
                return "Unknown result code";
        }
    }
}
