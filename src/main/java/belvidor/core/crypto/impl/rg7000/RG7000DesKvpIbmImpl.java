/*
 * Performs IBM-method PIN verification key operations on an RG7000 HSM: it verifies an encrypted
 * PIN block against an offset, generates an offset from a PIN, derives a PIN from an offset, and
 * creates new PINs with their offsets. PINs move between steps encrypted under the LMK.
 * generatePin feeds the result of generateRandomPin or derivePin into decryptPin, the protected
 * generatePinOffset and, in the second overload, translatePinFromLmkToZpk. Offsets are sent to the
 * HSM padded to 12 characters with 'F', and returned offsets have that padding removed. Key
 * parity, PIN block and PIN length errors from verification and offset generation are rethrown as
 * XPossibleKeySyncError.
 */
package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyDomain;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKvpIbmImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidPinBlock;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.crypto.XKeyParityError;
import belvidor.core.crypto.XPinLengthError;
import belvidor.core.crypto.XPossibleKeySyncError;
import belvidor.core.crypto.XWeakPin;
import belvidor.core.util.Convert;

public class RG7000DesKvpIbmImpl extends RG7000DesKvpImpl implements IDesKvpIbmImpl
{

    
    /**
     * Twelve '0' characters. generatePin treats an offset equal to this like a missing one and
     * computes a new offset.
     */
    protected static final String EMPTY_OFFSET = Convert.resize("", 12, '0', true);

        
    public boolean verifyPin(
        String encrypted_pin_block, 
        String pan, 
        String pin_offset, 
        String decimalization_table,
        String validation_data,
        DesKeyContents kwp_contents, 
        DesKeyContents contents,
        ICryptoConnection connection) throws XCrypto, XPossibleKeySyncError
    {            
        // The check length is the unpadded offset length as two digits, so offset "1234" gives
        // "04". It must be taken before pin_offset is padded below.
        String check_length = Convert.resize(Integer.toString(pin_offset.length()), 2, '0', false);
        String pin_block_format_code = getRG7000PinBlockFormat(kwp_contents.getPinBlockFormat());
        String kwp = getKeyUnderLmk(kwp_contents);
        String kvp = getKeyUnderLmk(contents);
        // The PAN is formatted according to the PIN block format of the key that protects the
        // incoming block.
        pan = formatPan(pan, kwp_contents.getPinBlockFormat());
        // Offset "1234" becomes "1234FFFFFFFF", the padding that generatePinOffset strips from
        // responses.
        pin_offset = Convert.resize(pin_offset, 12, 'F', true);

        RG7000Request req = new RG7000Request(CommandCode.EA_VERIFY_INTERCHANGE_PIN_IBM);
        
        FieldName kwp_field = FieldName.ZPK;
        // The zone command with a ZPK field is the default, and a TERMINAL-domain kwp switches to
        // the terminal command with a TPK field.
        if (kwp_contents.getDomain() == DesKeyDomain.TERMINAL)
        {
            req = new RG7000Request(CommandCode.DA_VERIFY_TERMINAL_PIN_IBM);
            kwp_field = FieldName.TPK;
        }
        req.putField(kwp_field, kwp);
        req.putField(FieldName.PVK, kvp);
        // The maximum PIN length is always sent as "12", whatever offset length is given.
        req.putField(FieldName.MAXIMUM_PIN_LENGTH, "12");            
        req.putField(FieldName.PIN_BLOCK, encrypted_pin_block);
        req.putField(FieldName.PIN_BLOCK_FORMAT_CODE, pin_block_format_code);
        req.putField(FieldName.CHECK_LENGTH, check_length);
        req.putField(FieldName.ACCOUNT_NUMBER, pan);
        req.putField(FieldName.DECIMALIZATION_TABLE, decimalization_table);
        req.putField(FieldName.PIN_VALIDATION_DATA, validation_data);
        req.putField(FieldName.OFFSET, pin_offset);

        RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
        ErrorCode error_code = rsp.getErrorCode();
        // Verification failure (01) returns false before processing, so only other error codes can
        // raise exceptions.
        if (rsp.getErrorCode() == ErrorCode._01_VERIFICATION_FAILURE) 
        {
            return false;
        }

        try
        {
            processResponseAndErrorCode(req, rsp, kwp_contents.getPinBlockFormat(), contents);
            return true;
        }
        catch (XKeyParityError x)
        {
            x.setOperation("verify IBM PIN");
            // Parity, PIN block and PIN length errors are wrapped as possible key sync errors,
            // carrying the command and the HSM error code read before processing.
            throw new XPossibleKeySyncError(req.getCommand().toString(), error_code.toString(), x);
        }
        catch (XInvalidPinBlock x)
        {
            x.setOperation("verify IBM PIN");
            throw new XPossibleKeySyncError(req.getCommand().toString(), error_code.toString(), x);            
        }
        catch (XPinLengthError x)
        {            
            throw new XPossibleKeySyncError(req.getCommand().toString(), rsp.getErrorCode().toString(), x);
        }
    }


    public String generatePinOffset(
        String encrypted_pin_block, 
        int pin_length, 
        String pan, 
        String decimalization_table, 
        String validation_data,
        DesKeyContents kwp_contents,
        DesKeyContents contents,
        ICryptoConnection connection)throws XCrypto, XPossibleKeySyncError
    {

 	    try
        {
    	    // translate input pin block into LMK           
            String pin_under_lmk = translatePinToLmk(encrypted_pin_block, pan, kwp_contents, connection);    		         
            // The PIN block is first translated to LMK form and then passed to the protected
            // overload.
            return generatePinOffset(pin_under_lmk, pin_length, pan, decimalization_table, validation_data, contents, connection);                
        }
        catch (XKeyParityError x)
        {
            x.setOperation("generate PIN offset");
            // Here the failing command and error code are not available, so "<unknown>" is
            // recorded for both.
            throw new XPossibleKeySyncError("<unknown>", "<unknown>", x);
        }
        catch (XInvalidPinBlock x)
        {
            x.setOperation("generate PIN offset");
            throw new XPossibleKeySyncError("<unknown>", "<unknown>", x);
        }
        catch (XPinLengthError x)
        {            
            throw new XPossibleKeySyncError("<unknown>", "<unknown>", x);
        }
    }
    


    protected String generatePinOffset(
        String pin_under_lmk, 
        int pin_length, 
        String pan, 
        String decimalization_table, 
        String validation_data,
        DesKeyContents contents,
        ICryptoConnection connection) throws XCrypto
    {
        // The PAN is formatted with the fixed argument '0' rather than a key's PIN block format.
        String formatted_pan = formatPan(pan, '0');
        String kvp = getKeyUnderLmk(contents);
        // The requested PIN length becomes two digits, for example 4 gives "04".
        String check_length = Convert.resize(Integer.toString(pin_length), 2, '0', false);

        RG7000Request req = new RG7000Request(CommandCode.DE_GENERATE_IBM_PIN_OFFSET);
        req.putField(FieldName.PVK, kvp);
        req.putField(FieldName.PIN, pin_under_lmk);
        req.putField(FieldName.CHECK_LENGTH, check_length);
        req.putField(FieldName.ACCOUNT_NUMBER, formatted_pan);
        req.putField(FieldName.DECIMALIZATION_TABLE, decimalization_table);
        req.putField(FieldName.PIN_VALIDATION_DATA, validation_data);

        RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
        ErrorCode error_code = rsp.getErrorCode();
        // Error codes 02 and 86 become specific exceptions before the general processing, which
        // would otherwise handle them.
        if (error_code == ErrorCode._02_INVALID_KEY_LENGTH_FOR_OP)
        {
            throw new XKeyLengthError(contents.getName(), contents.getLength(), DesKeyLengthSet.ONLY_SINGLE, "generate PIN offset");
        }
        else if (error_code == ErrorCode._86_PIN_IN_EXCLUDED_PIN_TABLE)
        {
            throw new XWeakPin(contents.getName(), FieldName.PIN.toString(), "generate PIN offset");
        }

        processResponseAndErrorCode(req, rsp);
        String offset = rsp.getField(FieldName.OFFSET);

        // Everything from the first 'F' onward is dropped, so "1234FFFFFFFF" gives "1234". An
        // offset with no 'F' is returned whole.
        int padding_start_pos = offset.indexOf('F');
        if (padding_start_pos == -1)
        {
            return offset;
        }
        return offset.substring(0, padding_start_pos);
    }    
    


    public void generatePin(
        int pin_length,
        String pan,
        String current_pin_offset,
        String decimalization_table,
        String validation_data,
        StringBuffer out_new_pin_offset,
        StringBuffer out_pin_in_clear,
        DesKeyContents contents,
        ICryptoConnection connection) throws XCrypto
    {
        String formatted_pan = formatPan(pan, '0');
        String encrypted_pin = null;
    
        // A null offset means a new random PIN; otherwise the PIN is derived from the given
        // offset, including an all-zero one.
        if (current_pin_offset == null)
        {
            encrypted_pin = generateRandomPin(formatted_pan, pin_length, contents, connection);
        }
        else
        {
            encrypted_pin = derivePin(current_pin_offset, pin_length, pan, formatted_pan, decimalization_table, validation_data, contents, connection);
        }

        // out_pin_in clear
        if (out_pin_in_clear != null)
        {    
            // The clear PIN is only fetched when a buffer is supplied. Unlike the other overload,
            // this one appends without clearing the buffer first.
            String clear_pin = decryptPin(encrypted_pin, formatted_pan, connection);        
            out_pin_in_clear.append(clear_pin);
        }

        // out_new_pin_offset
        if (current_pin_offset == null || current_pin_offset.equals(EMPTY_OFFSET))
        {                        
            // A new offset is computed for a null or all-zero offset, using the LMK-encrypted PIN
            // from above.
            current_pin_offset = generatePinOffset(encrypted_pin, pin_length, pan, decimalization_table, validation_data, contents, connection);
        }
        
        // Any other offset is passed back unchanged. The caller must always supply
        // out_new_pin_offset.
        out_new_pin_offset.append(current_pin_offset);
    }
    


    public void generatePin(
        int pin_length,
        String pan,
        String decimalization_table,
        String validation_data,
        DesKwp kwp_for_output_pinblock,
        StringBuffer out_new_pin_offset,
        StringBuffer out_pin_in_clear,
        StringBuffer out_pin_block_under_kwp,
        DesKeyContents contents,
        ICryptoConnection connection) throws XCrypto
    {
        String formatted_pan = formatPan(pan, '0');
        // generate random pin
        String encrypted_pin = generateRandomPin(formatted_pan, pin_length, contents, connection);
        
        // translate pin into output pin block
        DesKeyContents kwp_contents = kwp_for_output_pinblock.getContents();
        // Every HSM call, including decryptPin below, finishes before any output buffer is
        // touched, so a failure leaves all three buffers unchanged.
        String output_pinblock = translatePinFromLmkToZpk(encrypted_pin, pan, kwp_contents, connection);

        // generate pin offset for encrypted pin
        String pin_offset = generatePinOffset(encrypted_pin, pin_length, pan, decimalization_table, validation_data, contents, connection);
        
        // out_pin_in_clear
        if (out_pin_in_clear != null)
        {    
            String clear_pin = decryptPin(encrypted_pin, formatted_pan, connection);        
            // removed any previous setting - unlikely but not safe 
            out_pin_in_clear.setLength(0);
            out_pin_in_clear.append(clear_pin);
        }

        // out_new_pin_offset
        // remove any previous setting - unlikely but not safe 
        out_new_pin_offset.setLength(0);
        out_new_pin_offset.append(pin_offset);


        // out_pin_block_under_kwp - remove any previous setting - unlikely but not safe 
        out_pin_block_under_kwp.setLength(0);
        out_pin_block_under_kwp.append(output_pinblock);
    }
    
  

    protected String derivePin(
        String pin_offset,
        int pin_length, 
        String pan, 
        String formatted_pan, 
        String decimalization_table,
        String validation_data,
        DesKeyContents contents,
        ICryptoConnection connection)throws XCrypto
    {
        String pvk = getKeyUnderLmk(contents);           
        // The offset is padded to 12 with 'F', and the check length comes from its unpadded
        // length, so offset "123456" sends check length "06".
        String formatted_pin_offset = Convert.resize(pin_offset, 12, 'F', true);
        String check_length = Convert.resize(Integer.toString(pin_offset.length()), 2, '0', false);            
    
        RG7000Request req = new RG7000Request(CommandCode.EE_DERIVE_PIN_IBM);
        req.putField(FieldName.PVK, pvk);
        req.putField(FieldName.OFFSET, formatted_pin_offset);
        req.putField(FieldName.CHECK_LENGTH, check_length);
        req.putField(FieldName.ACCOUNT_NUMBER, formatted_pan);
        req.putField(FieldName.DECIMALIZATION_TABLE, decimalization_table);
        req.putField(FieldName.PIN_VALIDATION_DATA, validation_data);
        RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
        ErrorCode error_code = rsp.getErrorCode();
        // Error 86 names the OFFSET field, because the derived PIN comes from the supplied offset.
        if (error_code == ErrorCode._86_PIN_IN_EXCLUDED_PIN_TABLE)
        {
            throw new XWeakPin(contents.getName(), FieldName.OFFSET.toString(), "derive PIN from PIN offset");
        }

        processResponseAndErrorCode(req, rsp);
        // The PIN field is the derived PIN encrypted under the LMK, the form that generatePin
        // passes to decryptPin and generatePinOffset.
        return rsp.getField(FieldName.PIN);         
        
    }

}
