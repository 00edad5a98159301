/*
 * Turns an old and a new PIN block into EMV pin-change data for a card in one KU request to the
 * HSM. The method resolves the four keys under the LMK and builds session data for the scheme id.
 * It then fills the request with the plaintext, the PIN data placed after it, and the zone PIN key
 * details. Only zone-domain PIN keys are accepted. The response's MAC and re-encrypted ciphertext
 * are returned as bytes in an EmvPinChangeData.
 */
package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyDomain;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesEckImpl;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoImplError;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XKeyDomainError;
import belvidor.core.util.Convert;
import belvidor.core.util.XInvalidInput;

public class RG7000DesEckImpl extends RG7000DesKeyImpl implements IDesEckImpl {

    public IDesEckImpl.EmvPinChangeData translatePinblockForEmvPinChange(String emv_scheme_id, String pan, byte[] pan_pan_seq_num, byte[] atc_or_random8bytes_for_integrity, byte[] atc_or_random8bytes_for_confidentiality, byte[] plaintext_message_data, String old_encrypted_atm_pin_block, String new_encrypted_atm_pin_block, PinBlockFormat destination_pin_block_format, DesKeyContents kwp_contents, DesKeyContents emk_contents, DesKeyContents eck_contents, DesKeyContents cak_contents, ICryptoConnection connection) throws XCrypto {
        // A null plaintext_message_data fails here with a NullPointerException, before any key is
        // read.
        if(plaintext_message_data.length > 512) {
            throw new XInvalidData(eck_contents.getName(), "plaintext_message_data", "longer than 512 bytes", "EMV translatePinblockForEmvPinChange");
        }
        
        String mk_smi = getKeyUnderLmk(emk_contents);
        String mk_smc = getKeyUnderLmk(eck_contents);
        String mk_ac = getKeyUnderLmk(cak_contents);
        String kwp_under_lmk = getKeyUnderLmk(kwp_contents);
        // This changes the caller's eck_contents before the scheme and domain checks below, so the
        // new format stays even if one of them throws.
        eck_contents.setPinBlockFormat(kwp_contents.getPinBlockFormat());
        
        String integrity_session_data = null;
        String confidentiality_session_data = null;
        // Scheme 1 sends both session inputs as given, and scheme 0 builds each from only its
        // first two bytes; null or any other value throws XInvalidInput before anything is sent.
        if(emv_scheme_id==null) {
            throw new XInvalidInput("EMV scheme id was invalid (null)");
        } else if(emv_scheme_id.equals("1")) {
            integrity_session_data = Convert.getString(atc_or_random8bytes_for_integrity);
            confidentiality_session_data = Convert.getString(atc_or_random8bytes_for_confidentiality);
        } else if(emv_scheme_id.equals("0")) {
            // Six zero bytes are followed by the two input bytes, e.g. {0x01, 0x2A, ...} gives 00
            // 00 00 00 00 00 01 2A; an input shorter than two bytes throws
            // ArrayIndexOutOfBoundsException.
            byte[] eight_byte_array = new byte[8];
            eight_byte_array[6] = atc_or_random8bytes_for_integrity[0];
            eight_byte_array[7] = atc_or_random8bytes_for_integrity[1];
            integrity_session_data = Convert.getString(eight_byte_array);
            
            // A fresh array keeps the confidentiality bytes apart from the integrity bytes already
            // converted.
            eight_byte_array = new byte[8];
            eight_byte_array[6] = atc_or_random8bytes_for_confidentiality[0];
            eight_byte_array[7] = atc_or_random8bytes_for_confidentiality[1];
            confidentiality_session_data = Convert.getString(eight_byte_array);
        } else {
            throw new XInvalidInput("EMV scheme id was invalid (unknown value " + emv_scheme_id + ")");
        }
                
        RG7000Request req = new RG7000Request(CommandCode.KU_GENERATE_SECURE_MESSAGE_WITH_INTEGRITY);
        
        // generate secure messaging (integrity & confidentiality) - ku.
        req.putField(FieldName.MODE_FLAG, "4");
        req.putField(FieldName.SCHEME_ID, emv_scheme_id);
        req.putField(FieldName.MK_SMI, mk_smi);
        req.putField(FieldName.PAN_PAN_SEQUENCE_NO, Convert.getString(pan_pan_seq_num));
        req.putField(FieldName.INTEGRITY_SESSION_DATA, integrity_session_data);
        
        String plaintext_message_data_binstring = Convert.getString(plaintext_message_data);
        req.putField(FieldName.PLAINTEXT_MESSAGE_DATA, plaintext_message_data_binstring);
        req.putField(FieldName.DELIMITER, ";");
        req.putField(FieldName.MK_SMC, mk_smc);
        req.putField(FieldName.CONFIDENTIALITY_SESSION_DATA, confidentiality_session_data);
        // The PIN data follows the plaintext, so its offset is the plaintext length in bytes,
        // written as upper-case hex and resized to four characters with '0'; 20 bytes gives hex
        // 14. The 512-byte cap keeps it within four digits.
        int new_pinblock_offset = plaintext_message_data.length;
        String encrypted_pin_data_offset_str = Convert.toStringHex(new_pinblock_offset).toUpperCase();
        encrypted_pin_data_offset_str = Convert.resize(encrypted_pin_data_offset_str, 4, '0', false);
        req.putField(FieldName.KU_OFFSET, encrypted_pin_data_offset_str);
        StringBuffer effective_pinblock = new StringBuffer();
        String dest_pin_block_format_as_string = getRG7000PinBlockFormat(destination_pin_block_format);
        // The old block is prepended only when the destination format maps to code 42; otherwise
        // the ciphertext holds the new block alone. Both blocks arrive as hex and are converted
        // before being appended.
        if(_42_VISA_PINBLOCK_FORMAT_USING_CURRENT_PIN.equals(dest_pin_block_format_as_string)) {
            effective_pinblock.append(Convert.fromHexToBin(old_encrypted_atm_pin_block));
        }
        effective_pinblock.append(Convert.fromHexToBin(new_encrypted_atm_pin_block));
        req.putField(FieldName.CIPHERTEXT_MESSAGE_DATA, effective_pinblock.toString());
        req.putField(FieldName.CIPHERTEXT_MESSAGE_DATA_DELIMITER, ";");
        
        DesKeyDomain key_domain = kwp_contents.getDomain();
        // The request is already built, but it is sent only for a ZONE-domain PIN key; any other
        // domain throws XKeyDomainError.
        if(key_domain == DesKeyDomain.ZONE) {
            String source_pin_encryption_key_type = "0"; // ZPK
            req.putField(FieldName.KEY_TYPE_KU, source_pin_encryption_key_type);
            req.putField(FieldName.SOURCE_ZPK, kwp_under_lmk);
            String src_pin_block_format_as_string = getRG7000PinBlockFormat(kwp_contents.getPinBlockFormat());
            req.putField(FieldName.SOURCE_PIN_BLOCK_FORMAT, src_pin_block_format_as_string);
            req.putField(FieldName.DESTINATION_PIN_BLOCK_FORMAT, dest_pin_block_format_as_string);
            // account number is the 12 digits of the PAN which is to the left of the check digit.
            String chopped_pan = pan.substring(0,pan.length() - 1); // chops off the check digit.
            chopped_pan = chopped_pan.substring(chopped_pan.length() - 12);// gets the last 12 digits of the pan.
            req.putField(FieldName.ACCOUNT_NUMBER, chopped_pan);
            req.putField(FieldName.MK_AC, mk_ac);
        } else {
            throw new XKeyDomainError(key_domain, DesKeyDomain.ZONE);
        }
        
        RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
        processResponseAndErrorCode(req, rsp, eck_contents);
        
        String emv_mac_string = rsp.getField(FieldName.EMV_MAC);
        String emv_pin_change = rsp.getField(FieldName.REENCRYPTED_CIPHERTEXT_MESSAGE_DATA);
        // A missing ciphertext field is reported as XCryptoImplError rather than returned as empty
        // data.
        if(emv_pin_change==null) {
            throw new XCryptoImplError("The expected field REENCRYPTED_CIPHERTEXT_MESSAGE_DATA in the response message KV was not found!", HsmType.RACAL);
        }
        IDesEckImpl.EmvPinChangeData return_result = new IDesEckImpl.EmvPinChangeData();
        return_result.emv_mac = Convert.getData(emv_mac_string);
        return_result.emv_pin_change_byte_sequence = Convert.getData(emv_pin_change);
        return return_result;
    }
    
    
    // constants
    private static final String _42_VISA_PINBLOCK_FORMAT_USING_CURRENT_PIN = "42"; 
}
