package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesCakImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoOperationFailure;
import belvidor.core.crypto.XCryptogramInvalid;
import belvidor.core.util.Convert;
import belvidor.core.util.XInvalidInput;

/**
 * RG7000 implementation of card authentication key operations: EMV ARQC verification, ARPC
 * generation, and dynamic CVV/CVC3 checks.
 */
public class RG7000DesCakImpl 
    extends RG7000DesKeyImpl
    implements IDesCakImpl
{
    /*-----------------------------------------------------------------------
     * IDesCakImpl
     *-----------------------------------------------------------------------*/
    /**
     * Validates a cryptogram.
     * 
     * @param cryptogram the cryptogram.
     * @param emv_scheme_id the scheme Id.
     * @param pan_pan_seq_num the PAN and PAN sequence number.
     * @param atc the ATC.
     * @param un the UN.
     * @param tran_data the transaction data, at most 255 bytes.
     * @param arc the ARC.
     * @param contents the matching contents.
     * @param connection connection
     * @return the ARPC cryptogram.
     * @throws XCrypto on error or if invalid cryptogram.
     */
    public byte[] validateCryptogram(
        byte[] cryptogram, String emv_scheme_id, byte[] pan_pan_seq_num,
        byte[] atc, byte[] un, byte[] tran_data, byte[] arc,
        DesKeyContents contents, ICryptoConnection connection)
        throws XCrypto
    {
        //check tran data length not too long
        if (tran_data.length > 255)
        {
            // 255 is the most the two-hex-digit length field can hold: 255 gives "FF", while 256
            // would need three digits.
            String msg = "The tran_data parameter passed to RG7000 " + 
                "implementaion of validateCryptogram was longer than 255 bytes.";
            throw new XInvalidInput(msg);
        }
        
        // Obtain MK_AC under LMK. 
        String mk_ac = getKeyUnderLmk(contents);
        
        // The TRANSACTION_DATA_LENGTH must contain the number of bytes in 
        // transaction data  
        String tran_data_length = Convert.toStringHex(tran_data.length);
        // The byte count is sent as two hex characters padded with '0'. For example, 10 bytes
        // gives "A", which is widened to two characters.
        tran_data_length = Convert.resize(tran_data_length, 2, '0', false);
        
        RG7000Request req = new RG7000Request(CommandCode.KQ_ARQC_VERIFICATION);
        // Mode "1" verifies the cryptogram and also returns an ARPC. generateARPC uses mode "2",
        // which sends no transaction data.
        req.putField(FieldName.MODE_FLAG, "1");
        req.putField(FieldName.SCHEME_ID, emv_scheme_id);
        req.putField(FieldName.MK_AC, mk_ac);
        req.putField(FieldName.PAN_PAN_SEQUENCE_NO, Convert.getString(pan_pan_seq_num));        
        req.putField(FieldName.ATC, Convert.getString(atc));
        req.putField(FieldName.UN, Convert.getString(un));
        req.putField(FieldName.TRANSACTION_DATA, Convert.getString(tran_data));
        // Separates the variable-length transaction data from the fields that follow it.
        req.putField(FieldName.DELIMITER, ";");        
        req.putField(FieldName.ARQC_TC_AAC, Convert.getString(cryptogram));
        req.putField(FieldName.ARC, Convert.getString(arc));
        RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
                
        // Checked before processResponseAndErrorCode, so a failed verification surfaces as
        // XCryptogramInvalid carrying the cryptogram rather than as a generic HSM error.
        if (rsp.getErrorCode() == ErrorCode._01_VERIFICATION_FAILURE)
        {
            throw new XCryptogramInvalid(cryptogram);
        }
        processResponseAndErrorCode(req, rsp, contents);

        return Convert.getData(rsp.getField(FieldName.ARPC));
    }
    
    
    
    /**
     * Validates a MasterCard PayPass Dynamic CVV / CVC 3.
     * 
     * @param version format version.
     * @param pan the PAN.
     * @param seq_nr the PAN sequence number.
     * @param ivcvc3 the IVCVC3, used for versions 0 and 1.
     * @param track_data the track data, used for other versions.
     * @param un the UN.
     * @param atc the ATC.
     * @param cvc3 the CVC3.
     * @param contents the matching contents.
     * @param connection connection
     * @return false or true.
     * @throws XCrypto on error.
     */
    public boolean validatePayPassCvc3(
        byte[] version, String pan, byte[] seq_nr, byte[] ivcvc3, 
        byte[] track_data, byte[] un, byte[] atc, String cvc3, 
        DesKeyContents contents, ICryptoConnection connection)
        throws XCrypto
    {
        // Obtain MK_CVC3 under LMK. 
        String mk_cvc3 = getKeyUnderLmk(contents);

        RG7000Request req = new RG7000Request(CommandCode.PM_VERIFY_DYNAMIC_CVV);
        // Scheme "1" is used here. The Visa dynamic CVV check sends scheme "0".
        req.putField(FieldName.SCHEME_ID, "1");
        req.putField(FieldName.VERSION, Convert.getString(version));
        req.putField(FieldName.MK_DCVV, mk_cvc3);
        
        // PANs of up to 16 characters use derivation method A, and anything longer uses B. Exactly
        // one branch always runs.
        if (pan.length() <= 16)
        {
            //derivation method A for PANs of up to 16 digits
            req.putField(FieldName.KEY_DERIVATION_METHOD, "A");
        }
        else if (pan.length() > 16)
        {
            //derivation method B for longer PANs
            req.putField(FieldName.KEY_DERIVATION_METHOD, "B");            
        }        
        req.putField(FieldName.PRIMARY_ACCOUNT_NUMBER, pan);
        
        //the sequence number is only sent for versions 1 and 2
        if (Convert.getString(version).equals("1") || 
            Convert.getString(version).equals("2"))
        {
            req.putField(FieldName.SEQUENCE_NUMBER, Convert.getString(seq_nr));    
        }        
        if (Convert.getString(version).equals("0") || 
            Convert.getString(version).equals("1"))
        {
            req.putField(FieldName.IVCVC3, Convert.getString(ivcvc3));    
        }
        else //any other version
        {
            String track_data_bin_hex = formatPayPassTrackData(track_data);            
            req.putField(FieldName.TRACK_DATA, track_data_bin_hex);        
        }

        // The UN, ATC and CVC3 are sent for every version.
        req.putField(FieldName.UN_8_D, Convert.getString(un));    
        req.putField(FieldName.ATC_5_N, Convert.getString(atc));
        req.putField(FieldName.CVC3, cvc3);
        
        RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
        
        // Only the response command code is checked generically. The error code is interpreted
        // below, so "01" becomes a false result instead of an exception.
        processResponseCode(req.getCommandCode(), rsp.getRspCommandCode());
        
        ErrorCode ec = rsp.getErrorCode();
        // Codes are compared by their string values. Any code not listed falls through to the
        // unspecified-error exception.
        if (ec.getValue().equals(ErrorCode._00_NO_ERRORS.getValue()))
        {
            return true;
        }
        else if (ec.getValue().equals(ErrorCode._01_VERIFICATION_FAILURE.getValue()))
        {
            return false;
        }
        else if (ec.getValue().equals(ErrorCode._05_INVALID_KEY_LENGTH_FLAG.getValue()))
        {
            throw new XCryptoOperationFailure(null, null, null,
                "MasterCard PayPass CVC3 Verification failed due to " 
                + "Unrecognised Scheme, Version ID or Key Derivation Method.");
        }
        else if (ec.getValue().equals(ErrorCode._10_SOURCE_KEY_PARITY_ERROR.getValue()))
        {
            throw new XCryptoOperationFailure(null, null, null,
                "MasterCard PayPass CVC3 Verification failed due to a MK-CVC3 Parity Error.");
        }
        else
        {
            throw new XCryptoOperationFailure(null, null, null,
                "MasterCard PayPass CVC3 Verification failed due to an unspecified error.");
        }        
    }

    private String formatPayPassTrackData(byte[] track_data)
    {        
        //Replace '=' separators with 'D'.
        String track_data_str = Convert.getString(track_data);                
        // Each '=' becomes 'D' so that the string is valid hex.
        track_data_str = track_data_str.replace('=','D');
        //Pad with 'F' to an even length before converting to binary.
        track_data_str = Convert.resize(
        	track_data_str, ((track_data_str.length()+1)/2)*2, 'F', true);
        String track_data_bin_hex = Convert.fromHexToBin(track_data_str);
        return track_data_bin_hex;
    }



    /**
     * Generates an ARPC.
     * 
     * @param cryptogram the cryptogram.
     * @param emv_scheme_id the scheme Id.
     * @param pan_pan_seq_num the PAN and PAN sequence number.
     * @param atc the ATC.
     * @param un the UN.
     * @param arc the ARC.
     * @param contents the matching contents.
     * @param connection connection
     * @return the ARPC cryptogram.
     * @throws XCrypto on error.
     */
    public byte[] generateARPC(
        byte[] cryptogram, 
        String emv_scheme_id, 
        byte[] pan_pan_seq_num, 
        byte[] atc, 
        byte[] un, 
        byte[] arc, 
        DesKeyContents contents,
        ICryptoConnection connection)
        throws XCrypto
    {
        // Obtain MK_AC under LMK. 
        String mk_ac = getKeyUnderLmk(contents);
        
        // Uses the same command as validateCryptogram, but without transaction data or the
        // delimiter.
        RG7000Request req = new RG7000Request(CommandCode.KQ_ARQC_VERIFICATION);
        req.putField(FieldName.MODE_FLAG, "2");
        req.putField(FieldName.SCHEME_ID, emv_scheme_id);
        req.putField(FieldName.MK_AC, mk_ac);
        req.putField(FieldName.PAN_PAN_SEQUENCE_NO, Convert.getString(pan_pan_seq_num));        
        req.putField(FieldName.ATC, Convert.getString(atc));
        req.putField(FieldName.UN, Convert.getString(un));
        req.putField(FieldName.ARQC_TC_AAC, Convert.getString(cryptogram));
        req.putField(FieldName.ARC, Convert.getString(arc));
        RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
        // Unlike validateCryptogram, a "01" verification failure is not singled out here and is
        // handled by processResponseAndErrorCode.
        processResponseAndErrorCode(req, rsp, contents);

        return Convert.getData(rsp.getField(FieldName.ARPC));
    }
    
    
    /**
     * Validates a Visa Dynamic CVV.
     * 
     * @param pan the PAN.
     * @param expiry_date the PAN expiry date.
     * @param src the service restriction code.
     * @param atc the ATC.
     * @param dcvv the dynamic cvv.
     * @param contents the matching contents.
     * @param connection connection
     * @return false or true.
     * @throws XCrypto on error.
     */
    public boolean validateVisaDynamicCvv(
        String pan,
        String expiry_date,
        byte[] src, 
        byte[] atc, 
        byte[] dcvv, 
        DesKeyContents contents,
        ICryptoConnection connection)
        throws XCrypto
    {
        // Obtain MK_AC under LMK. 
        String mk_ac = getKeyUnderLmk(contents);

        RG7000Request req = new RG7000Request(CommandCode.PM_VERIFY_DYNAMIC_CVV);
        // The Visa check always sends scheme "0" and version "0", with the key carried in the
        // MK_AC field.
        req.putField(FieldName.SCHEME_ID, "0");
        req.putField(FieldName.VERSION, "0");
        req.putField(FieldName.MK_AC, mk_ac);
        
        if (pan.length() <= 16)
        {
            //derivation method A for PANs of up to 16 digits
            req.putField(FieldName.KEY_DERIVATION_METHOD, "A");
        }
        else if (pan.length() > 16)
        {
            //derivation method B for longer PANs
            req.putField(FieldName.KEY_DERIVATION_METHOD, "B");            
        }        
        req.putField(FieldName.PRIMARY_ACCOUNT_NUMBER, pan);
        
        req.putField(FieldName.EXPIRATION_DATE, expiry_date);
        req.putField(FieldName.SERVICE_CODE, Convert.getString(src));
        // The ATC uses the six-digit field here, while the PayPass path uses ATC_5_N.
        req.putField(FieldName.ATC_6_N, Convert.getString(atc));
        req.putField(FieldName.DCVV, Convert.getString(dcvv));
        
        RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
                
        // As in validatePayPassCvc3, "00" returns true, "01" returns false, and any other code
        // throws.
        processResponseCode(req.getCommandCode(), rsp.getRspCommandCode());
        
        ErrorCode ec = rsp.getErrorCode();
        if (ec.getValue().equals(ErrorCode._00_NO_ERRORS.getValue()))
        {
            return true;
        }
        else if (ec.getValue().equals(ErrorCode._01_VERIFICATION_FAILURE.getValue()))
        {
            return false;
        }
        else if (ec.getValue().equals(ErrorCode._05_INVALID_KEY_LENGTH_FLAG.getValue()))
        {
            throw new XCryptoOperationFailure(null, null, null,
                "Visa Dynamic CVV Verification failed due to " 
                + "Unrecognised Scheme, Version ID or Key Derivation Method.");
        }
        else if (ec.getValue().equals(ErrorCode._10_SOURCE_KEY_PARITY_ERROR.getValue()))
        {
            throw new XCryptoOperationFailure(null, null, null,
                "Visa Dynamic CVV Verification failed due to a MK-AC (CAK) Parity Error.");
        }
        else
        {
            throw new XCryptoOperationFailure(null, null, null,
                "Visa Dynamic CVV Verification failed due to an unspecified error.");
        }        
    }
    
    
}
