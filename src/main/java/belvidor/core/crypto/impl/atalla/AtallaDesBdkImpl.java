package belvidor.core.crypto.impl.atalla;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesBdkImpl;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoHsmFailure;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XInvalidPinBlock;
import belvidor.core.crypto.XKeyEmpty;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.crypto.XKeyPinBlockFormatError;
import belvidor.core.crypto.XPossibleKeySyncError;
import belvidor.core.util.Convert;

/**
 * Base Derivation Key (BDK) implementation for the Atalla. Supports translation of VISA DUKPT
 * PIN blocks; DUKPT MAC operations are not supported.
 */
public class AtallaDesBdkImpl extends AtallaDesKeyImpl
        implements IDesBdkImpl
{
    // Atalla commands used in this class:
    // command 31: Translate VISA DUKPT PIN block

    /**
     * Not supported on the Atalla.
     * 
     * @param bdk_contents
     *            Information describing the BDK.
     * @param crypto_connection
     *            The HSM connection.
     * @exception belvidor.core.crypto.XCrypto
     *                Always, as the operation is not supported.
     */
    public int maxDataSize(DesKeyContents bdk_contents, ICryptoConnection crypto_connection)
            throws XCrypto
    {
        // DUKPT MAC not supported on the Atalla
        String operation_disabled = "Get max data size for authenticating MAC with derived key (Visa DUKPT)";

        throw XCryptoHsmFailure.getOperationNotSupported(HsmType.ATALLA, operation_disabled);
    }

    /**
     * Translates a VISA DUKPT PIN block, encrypted under a key derived from the BDK, to
     * encryption under the KWP.
     * 
     * @param key_serial_nr
     *            The key serial number, must be 16 characters long (padded with Fs as needed).
     * @param enc_pin_block
     *            The encrypted PIN block, 16 characters long.
     * @param kwp
     *            Information describing the KWP under which the PIN block will be encrypted.
     * @param pan
     *            The PAN.
     * @param bdk
     *            Information describing the Base Derivation Key (BDK) from which the PIN block
     *            key was derived.
     * @param crypto_connection
     *            The HSM connection.
     * @return The PIN block encrypted under the KWP.
     * @exception belvidor.core.crypto.XCrypto
     *                Anything that goes wrong.
     */
    public String translateDukptPinWithDerivedIpek(String key_serial_nr, String enc_pin_block,
            DesKeyContents kwp, String pan, DesKeyContents bdk,
            ICryptoConnection crypto_connection) throws XCrypto, XPossibleKeySyncError
    {
        // Operation name passed into the exceptions below so that the failing step is reported.
        String operation = "Translate Dukpt Pin With Derived Ipek";

        // check contents
        verifyDesKeyContents(bdk, "translateDukptPinWithDerivedIpek", "BDK");
        verifyDesKeyContents(kwp, "translateDukptPinWithDerivedIpek", "KWP");

        // verify bdk values present and valid
        String bdk_under_ksk = bdk.getValueUnderKsk();
        if (bdk_under_ksk == null)
            throw new XKeyEmpty(bdk.getName());

        // verify bdk length
        DesKeyLength bdk_length = bdk.getLength();

        // Only single and double length keys are accepted for the BDK and, further down, the KWP;
        // triple length is rejected before any HSM call.
        if (bdk_length == DesKeyLength.TRIPLE)
            throw new XKeyLengthError(bdk.getName(), bdk_length, null, operation);

        // The stored cryptogram must have the length the key is configured with; a mismatch is
        // caught here before anything is sent.
        if (DesKeyLength.getFromCryptogram(bdk_under_ksk) != bdk_length)
            throw new XInvalidData(bdk.getName(), "key under storage key", "invalid cryptogram length",
                    operation);

        // Both the KSN and the PIN block must be exactly 16 characters; the KSN may carry trailing
        // 'F' padding to reach that length.
        if (key_serial_nr.length() != 16)
            throw new XInvalidData(bdk.getName(), "key serial number (KSN)", "it is not 16 digits",
                    operation);

        if (enc_pin_block.length() != 16)
            throw new XInvalidPinBlock(bdk.getName(), "PIN block is not 16 digits", operation);

        if (pan == null)
            throw new XInvalidData(bdk.getName(), "PAN", "PAN is empty", operation);

        // verify kwp values present and valid
        String kwp_under_ksk = kwp.getValueUnderKsk();
        if (kwp_under_ksk == null)
            throw new XKeyEmpty(kwp.getName());

        // verify kwp length
        DesKeyLength kwp_length = kwp.getLength();

        if (kwp_length == DesKeyLength.TRIPLE)
            throw new XKeyLengthError(kwp.getName(), kwp_length, null, operation);

        if (DesKeyLength.getFromCryptogram(kwp_under_ksk) != kwp_length)
            throw new XInvalidData(kwp.getName(), "key under storage key", "invalid cryptogram length",
                    operation);

        // The KWP must be configured for ANSI X9.8 PIN blocks; any other format is rejected before
        // the request is built.
        if (kwp.getPinBlockFormat() != PinBlockFormat.ANSI_X98)
            throw new XKeyPinBlockFormatError(kwp.getName(), kwp.getPinBlockFormat(), operation);

        // the algorithm is chosen from the key type specific info of the BDK:
        // "1" for info 0 or 1, otherwise "D"
        String algorithm;
        // Any value other than 0 or 1, including a negative one, selects "D".
        if ((bdk.getKeyTypeSpecificInfo() == 1) || (bdk.getKeyTypeSpecificInfo() == 0))
            algorithm = "1";
        else
            algorithm = "D";

        AtallaRequest req = new AtallaRequest();
        req.putField("Command", "31"); // VISA DUKPT PIN block translation
        req.putField("PIN block format", "7");
        req.putField("Src key", bdk_under_ksk);
        req.putField("Dst key", kwp_under_ksk);
        req.putField("PIN block", enc_pin_block);
        req.putField("PAN digits", AtallaDesKwpImpl.twelveRightmostDigitsBarOne(pan));
        // The KSN goes through Convert.strip with 'F', so the padding counted in the 16-character
        // check above is not sent as it is.
        req.putField("Key serial nr", Convert.strip(key_serial_nr, 'F', false, 0));
        req.putField("Algorithm", algorithm);

        // sendAndReceive has already raised error responses and responses for another command, so
        // only command failures are caught here.
        AtallaResponse rsp;
        try
        {
            rsp = sendAndReceive(getDesKey(), req, crypto_connection, operation);
        }
        catch (XAtallaCommandFailure xacf)
        {
            // Failure code "03" on field "01" is reported as HSM option "62" not being enabled for
            // command 31. Every other command failure is rethrown unchanged.
            if ("03".equals(xacf.getFailureCode()) && "01".equals(xacf.getFieldNr()))
                throw new XAtallaOptionDisabled(operation, "62",
                        "allow command 31 - VISA DUKPT PIN block translation", xacf.getFieldNr(),
                        xacf.getDetailErrorCode());
            else
                throw xacf;
        }

        // Any sanity value other than "Y", including a missing field, is raised as a possible key
        // synchronisation error instead of returning the PIN block.
        String sanity_code = rsp.getField("Sanity check");
        if (!"Y".equals(sanity_code))
            throw new XPossibleKeySyncError("31", sanity_code);

        return rsp.getField("PIN block");
    }

    /**
     * Not supported on the Atalla.
     * 
     * @param key_serial_nr
     *            The key serial number.
     * @param msg
     *            The bytes of the message.
     * @param bdk_contents
     *            Information describing the Base Derivation Key (BDK).
     * @param crypto_connection
     *            The HSM connection.
     * @return Never returns.
     * @exception belvidor.core.crypto.XCrypto
     *                Always, as the operation is not supported.
     */
    public String authenticate(String key_serial_nr, byte[] msg, DesKeyContents bdk_contents,
            ICryptoConnection crypto_connection) throws XCrypto
    {
        // DUKPT MAC not supported on the Atalla
        String operation_disabled = "Authenticate MAC with derived key (Visa DUKPT)";
        throw XCryptoHsmFailure.getOperationNotSupported(HsmType.ATALLA, operation_disabled);
    }
}
