/*
 * Sends IBM-method PIN requests to an Atalla HSM. verifyPin builds command 32 and
 * generatePinOffset builds command 37, both with PIN method 2, while both generatePin overloads
 * throw operation-not-supported. Each supported method first checks its inputs before the HSM is
 * contacted: the PVK must be single length, the PIN-wrapping key must not be triple length, each
 * stored cryptogram's length must match its declared length, and the PIN length must be 4 to 12.
 * It then fills an AtallaRequest, lets AtallaDesKwpImpl add format-specific PIN block fields, and
 * sends the request through the inherited sendAndReceive. The response's sanity check field
 * decides the result, and unexpected codes are raised as XPossibleKeySyncError.
 */
package belvidor.core.crypto.impl.atalla;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKvpIbmImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoHsmFailure;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XInvalidPinBlock;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.crypto.XPinLengthError;
import belvidor.core.crypto.XPossibleKeySyncError;
import belvidor.core.util.Convert;

/**
 * Implementation of all the DES key verification pair (KVP) IBM commands.
 */
public class AtallaDesKvpIbmImpl extends AtallaDesKeyImpl
    implements IDesKvpIbmImpl 
{
    /**
     * Single padding character sent with the validation data by both commands. verifyPin sends it
     * in the "Validation pad character" field and generatePinOffset in the "Src pad char" field.
     */
    private String VALIDATION_PAD_CHAR = "0";

    /**
     * Verify the IBM PIN from the given <code>encrypted_pin_block</code> encrypted under kwp.
     *
     * @param decimalization_table the decimalization table
     * @param validation_data the validation data
     * @param kwp the key used to encrypt <i>encrypted_pin_block</i>
     * @param kvp the IBM PVK used to generate the PIN offset
     * @param crypto_connection is the HSM connection to use to perform the operation.
     * @return true if the PIN is valid
     * @throws XCrypto
     */
    public boolean verifyPin
        (String encrypted_pin_block
        , String pan
        , String pin_offset
        , String decimalization_table
        , String validation_data
        , DesKeyContents kwp
        , DesKeyContents kvp
        , ICryptoConnection crypto_connection)
        throws XCrypto , XPossibleKeySyncError
    {
        String operation = "IBM PIN verification";
        // check kvp and kwp
        
        verifyDesKeyContents(  kvp, "verifyPin", "kvp");

        verifyDesKeyContents( kwp, "verifyPin", "kwp" );
			
        DesKeyLength our_length = kvp.getLength();
        // The PVK must be single length. Any other length throws XKeyLengthError with ONLY_SINGLE
        // as the allowed set, before any request is built.
        if (our_length != DesKeyLength.SINGLE)
        {
            throw new XKeyLengthError(  kvp.getName()
                , our_length
                , DesKeyLengthSet.ONLY_SINGLE
                , operation );
        }

        String kvp_under_ksk = kvp.getValueUnderKsk();
        // The stored cryptogram must itself read as the declared length. A key declared SINGLE
        // whose value under the storage key reads as another length is rejected as invalid data
        // rather than sent.
        if (DesKeyLength.getFromCryptogram(kvp_under_ksk) != our_length)
        {
            throw new XInvalidData ( kvp.getName()
                , "key under storage key"
                , "invalid cryptogram length"
                , operation );
        }
        
        // The PIN length is taken from the offset, so an offset "123456" means a 6-digit PIN.
        // Lengths outside 4 to 12 are rejected, and the same number is later sent in the "PIN
        // length" field.
        int pin_length = pin_offset.length();
        if (pin_length < 4 || pin_length > 12)
        {
            throw new XInvalidData( kvp.getName()
                                        , "PIN length"
                                        , "PIN is <4 or >12 digits"
                                        , operation
                                        );
        }

        // check kwp
        // - not triple length
        // - cryptogram length
        DesKeyLength kwp_length = kwp.getLength();
        // Single and double length PIN-wrapping keys pass. Triple length is refused, and
        // XKeyLengthError gets null in place of an allowed-length set.
        if (kwp_length == DesKeyLength.TRIPLE)
        {
            throw new XKeyLengthError( kwp.getName()
                                      , kwp_length
                                      , null
                                      , operation
		                              );
        }
		
        String kwp_under_ksk = kwp.getValueUnderKsk();
        if (DesKeyLength.getFromCryptogram(kwp_under_ksk) != kwp_length)
        {
            throw new XInvalidData ( kwp.getName() 
                                        , "key under storage key" 
                                        , "invalid cryptogram length"
                                        , operation 
                                        );
        }

        //
        // checking done; call out to HSM
        //
        AtallaRequest req = new AtallaRequest();

        // The kwp's PIN block format is mapped once to its Atalla form. That one value feeds both
        // the "PIN block format" field and addPinBlockAdditionalData, so the two stay consistent.
        String pin_blk_format_atalla 
        = AtallaDesKeyImpl
        .getAtallaPinBlockFormat( kwp.getPinBlockFormat() );

        req.putField("Command", "32");
        // Command 32 with PIN method 2; AtallaDesKvpVisaImpl.verifyPin sends the same command with
        // method 3.
        req.putField("PIN method", "2");
        req.putField( "PIN block format"
                             , AtallaDesKeyImpl.getPinBlockFormatForMsg
                                                 ( pin_blk_format_atalla)
                             );
        req.putField( "PIN block"
                             , encrypted_pin_block
                             );

        req.putField( "Src key"
                             , kwp_under_ksk
                             );
        req.putField( "Decimal tbl"
                             , decimalization_table
                             );
        req.putField( "PIN offset"
                             , pin_offset
                             );
        req.putField( "Validation data"
                             , validation_data
                             );
        req.putField( "Validation pad character"
                             , VALIDATION_PAD_CHAR
                             );
        // The PIN length derived above goes out through Convert.toStringHex rather than plain
        // decimal text.
        req.putField( "PIN length"
                             , Convert.toStringHex(pin_length)
                             );
        req.putField( "PVK"
                             , kvp_under_ksk
                             ); 
        // The same encrypted block is sent as both "PIN block" and "New PIN block". After this,
        // addPinBlockAdditionalData may add PAN-derived fields depending on the format, so it runs
        // only once the format is known and before sending.
        req.putField( "New PIN block"
                             , encrypted_pin_block
                             );
        // add the extra information if required
        AtallaDesKwpImpl.addPinBlockAdditionalData
        ( req // modify this request
        , pin_blk_format_atalla
        , pan
        );

        AtallaResponse rsp = sendAndReceive( getDesKey(), req, crypto_connection, operation );
        
        String sanity_code = rsp.getField("Sanity check");
        // A sanity check of "Y" returns true and "N" returns false, which means the PIN did not
        // match. Any other value, including a missing field, is thrown as a possible key
        // synchronisation error.
        if ("Y".equals(sanity_code) == false)
        {
            if ("N".equals(sanity_code))
            {
                return false;
            }
            else 
            {
                if ("L".equals(sanity_code))
                {
                    // Code "L" wraps an XPinLengthError naming the PVK, so callers can tell a
                    // length mismatch from a bad PIN block.
                    throw new XPossibleKeySyncError
                        ( "32"
                        , "Sanity check: "+sanity_code
                        , new XPinLengthError(operation, kvp.getName())
                        );	
                }
                else 
                {
                    // Every remaining code wraps XInvalidPinBlock with the kwp's own PIN block
                    // format, not the Atalla-mapped one.
                    throw new XPossibleKeySyncError
                        ( "32"
                        , "Sanity check: "+sanity_code
                        , new XInvalidPinBlock( kvp.getName()
                                                    , kwp.getPinBlockFormat()
                                                    , operation
                                                    )
                        );
                }
            }
        }
        else
        {
            return true;
        }
    } // verifyPin

    /**
     * Computes an IBM PIN offset for the PIN inside encrypted_pin_block, using command 37 with PIN
     * method 2, and returns the HSM's "PIN offset/PVV" field. The checks mirror verifyPin, except
     * that pin_length is passed in directly instead of being read from an offset.
     */
    public String generatePinOffset
        ( String encrypted_pin_block
        , int pin_length
        , String pan
        , String decimalization_table
        , String validation_data
        , DesKeyContents kwp
        , DesKeyContents kvp
        , ICryptoConnection crypto_connection
        ) throws XCrypto , XPossibleKeySyncError
    {
        String operation = "Generate IBM PIN Offset";
	
        // check kvp and kwp

        verifyDesKeyContents( kvp, "generatePinOffset","kvp" );

        verifyDesKeyContents( kwp, "generatePinOffset","kwp" );
        
        DesKeyLength our_length = kvp.getLength();
        if (our_length != DesKeyLength.SINGLE)
        {
            throw new XKeyLengthError(  kvp.getName()
                , our_length
                , DesKeyLengthSet.ONLY_SINGLE
                , operation
                );

        }

        String kvp_under_ksk = kvp.getValueUnderKsk();
        if (DesKeyLength.getFromCryptogram(kvp_under_ksk) != our_length)
        {
            throw new XInvalidData ( kvp.getName() 
                , "key under storage key" 
                , "invalid cryptogram length"
                , operation 
                );
        }
				
        // This 4 to 12 check also keeps the placeholder substring below within its 16 zeros.
        if (pin_length < 4 || pin_length > 12)
        {
            throw new XInvalidData( kvp.getName()
                , "PIN length"
                , "PIN is <4 or >12 digits"
                , operation
                );
        }

        // check kwp
        // - not triple length
        // - cryptogram length
        DesKeyLength kwp_length = kwp.getLength();
        if (kwp_length == DesKeyLength.TRIPLE)
        {
            throw new XKeyLengthError( kwp.getName()
                , kwp_length
                , null
                , operation
                );
        }
		
        String kwp_under_ksk = kwp.getValueUnderKsk();
        if (DesKeyLength.getFromCryptogram(kwp_under_ksk) != kwp_length)
        {
            throw new XInvalidData ( kwp.getName() 
                , "key under storage key" 
                , "invalid cryptogram length"
                , operation 
                );
        }

        //
        // checking done; call out to HSM
        //
        AtallaRequest req = new AtallaRequest();

        String pin_blk_format_atalla 
        = AtallaDesKeyImpl
        .getAtallaPinBlockFormat
        ( kwp.getPinBlockFormat() 
        );

        req.putField ("Command", "37");
        req.putField ("PIN method", "2");

        req.putField( "PIN block format"
                             , AtallaDesKeyImpl.getPinBlockFormatForMsg
                                                  ( pin_blk_format_atalla )
                             );
        // The old PIN block is sent empty; the PIN to work on travels in "New PIN block" instead.
        req.putField( "PIN block"
                             , ""
                             );
        req.putField( "Src key"
                             , kwp_under_ksk
                             );
        req.putField( "Decimal tbl"
                             , decimalization_table
                             );
        // A zero offset as long as the PIN is sent as a placeholder: pin_length 6 gives "000000".
        req.putField( "PIN offset"
                             , "0000000000000000".substring(0, pin_length)
                             );
        req.putField( "Validation data"
                             , validation_data
                             );
        req.putField( "Src pad char"
                             , VALIDATION_PAD_CHAR
                             );
        req.putField( "PIN length"
                             , Convert.toStringHex(pin_length)
                             );
        req.putField( "PVK"
                             , kvp_under_ksk
                             );
        req.putField( "New PIN block"
                             , encrypted_pin_block
                             );
        // add the extra information if required
        AtallaDesKwpImpl.addPinBlockAdditionalData
        ( req
        , pin_blk_format_atalla
        , pan
        );
        
        AtallaResponse rsp;
        try
        {
            rsp = sendAndReceive( getDesKey(), req, crypto_connection , operation);
        }
        catch (XAtallaCommandFailure xacf)
        {
            // A failure in field 01 with code 03 becomes XAtallaOptionDisabled, naming option 66
            // and the setting text along with the field number and detail code. Any other
            // XAtallaCommandFailure is rethrown unchanged.
            if ( ( "01".equals(xacf.getFieldNr() ) )
                 && ( "03".equals(xacf.getFailureCode()) 
                      )
                 )
            {
                throw new XAtallaOptionDisabled ( operation
                                                              , "66"
                                                              , "Don't verify old PIN in "
                                                                + "command 37"
                                                              , xacf.getFieldNr() 
                                                              , xacf.getDetailErrorCode()
                                                              );
            }
            else 
                throw xacf;
        }
        
        // lets check "sanity code"
        String sanity_check = rsp.getField("Sanity check");
        // For command 37 the sanity field must be exactly "NO". Any other value, including null,
        // throws XPossibleKeySyncError wrapping XAtallaSanityCheckFailure, and no offset is
        // returned.
        if (!"NO".equals(sanity_check))
            throw new XPossibleKeySyncError
                ( "37"
                , "Sanity check: "+sanity_check
                , new XAtallaSanityCheckFailure( operation, "37", sanity_check)
                );

        // The offset is read from the same response field that AtallaDesKvpVisaImpl.generatePvv
        // reads for its PVV.
        return rsp.getField("PIN offset/PVV");
		
    } //generatePinOffset
	
    /**
     * Not supported on Atalla: it always throws the operation-not-supported failure and leaves the
     * output buffers and the connection untouched.
     */
    public void generatePin(int in_pin_length
        , String in_pan
        , String in_current_pin_offset
        , String decimalization_table
        , String validation_data
        , StringBuffer out_new_pin_offset
        , StringBuffer out_pin_in_clear
        , DesKeyContents in_kvp
        , ICryptoConnection crypto_connection)
        throws XCrypto
    {
        throw XCryptoHsmFailure.getOperationNotSupported
        ( HsmType.ATALLA , "Generate IBM PIN" );
    }

    /**
     * The overload that would also return the PIN under an output kwp is likewise unsupported and
     * always throws the same failure; none of its buffers are filled.
     */
    public void generatePin
        (int pin_length
        , String pan
        , String decimalization_table
        , String validation_data
        , DesKwp kwp_for_output_pinblock
        , StringBuffer out_new_pin_offset
        , StringBuffer out_pin_in_clear
        , StringBuffer out_pin_block_under_kwp
        , DesKeyContents contents
        , ICryptoConnection connection
        ) throws XCrypto
    {
        throw XCryptoHsmFailure.getOperationNotSupported
        ( HsmType.ATALLA , "Generate IBM PIN" );
    }
}
