/*
 * Computes an EMV secure-messaging MAC over at most 512 bytes of plaintext with one KU request.
 * The key is resolved under the LMK and the session data is built from the scheme id. The
 * response's MAC field is returned as bytes.
 */
package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesEmkImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.util.Convert;
import belvidor.core.util.XInvalidInput;

public class RG7000DesEmkImpl extends RG7000DesKeyImpl implements IDesEmkImpl {
    
    public byte[] calculateIntegrityValue(String emv_scheme_id, byte[] pan_pan_seq_num , byte[] atc_or_random8bytes, byte[] plaintext_message_data, DesKeyContents contents, ICryptoConnection connection) throws XCrypto {
        // A null plaintext_message_data throws NullPointerException here, before the key lookup.
        if(plaintext_message_data.length > 512) {
            throw new XInvalidData(contents.getName(), "plaintext_message_data", "longer than 512 bytes", "EMV calculateIntegrityValue");
        }
        
        String mk_smi = getKeyUnderLmk(contents);
        
        RG7000Request req = new RG7000Request(CommandCode.KU_GENERATE_SECURE_MESSAGE_WITH_INTEGRITY);
        
        // generate secure messaging with integrity.
        req.putField(FieldName.MODE_FLAG, "0");
        req.putField(FieldName.SCHEME_ID, emv_scheme_id);
        req.putField(FieldName.MK_SMI, mk_smi);
        req.putField(FieldName.PAN_PAN_SEQUENCE_NO, Convert.getString(pan_pan_seq_num));
        
        // Scheme 1 passes atc_or_random8bytes whole. Scheme 0 places only its first two bytes at
        // the end of an otherwise zero 8-byte block, e.g. {0x00, 0x05, ...} gives 00 00 00 00 00
        // 00 00 05. Any other value throws XInvalidInput.
        if(emv_scheme_id==null) {
            throw new XInvalidInput("EMV scheme id was invalid (null)");
        } else if(emv_scheme_id.equals("1")) {
            req.putField(FieldName.INTEGRITY_SESSION_DATA, Convert.getString(atc_or_random8bytes));
        } else if(emv_scheme_id.equals("0")) {
            byte[] eight_byte_array = new byte[8];
            eight_byte_array[6] = atc_or_random8bytes[0];
            eight_byte_array[7] = atc_or_random8bytes[1];
            req.putField(FieldName.INTEGRITY_SESSION_DATA, Convert.getString(eight_byte_array));
        } else {
            throw new XInvalidInput("EMV scheme id was invalid (unknown value " + emv_scheme_id + ")");
        }

        String plaintext_message_data_binstring = Convert.getString(plaintext_message_data);
        req.putField(FieldName.PLAINTEXT_MESSAGE_DATA, plaintext_message_data_binstring);
        req.putField(FieldName.DELIMITER, ";");

        // Error codes are handled by processResponseAndErrorCode before the MAC field is read.
        RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
        processResponseAndErrorCode(req, rsp, contents);
        
        String mac = rsp.getField(FieldName.EMV_MAC);
        
        return Convert.getData(mac);
    }
}
