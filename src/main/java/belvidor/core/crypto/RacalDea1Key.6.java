package belvidor.core.crypto;
import java.sql.SQLException;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
 * Key for a crypto module that speaks the Racal command set. Each method builds a request (the
 * 8-byte "0000RRRR" header, a two-letter command, its fields, then a closing 25 byte), sends it,
 * and reads the reply from offset 8: a two-letter reply code, a two-character response code where
 * "00" is success, then the data.
 */
final class RacalDea1Key implements IDea1Key {

   //--------------------------------------------------------------------------------------------------------------
   // MEMBER VARIABLES
   //--------------------------------------------------------------------------------------------------------------

   private String  name;
   private String  parent_name;
   private byte    type;
   private String  check_value;
   private int     key_length;
   private boolean is_empty;
   
   private byte    pin_block_format;

   private String  value_under_ksk;
      
   private String  value_under_parent;
   
   private String  check_digits;
   
   private int     key_sub_type;

  //--------------------------------------------------------------------------------------------------------------

   
   /** Translate a pin from this key to the destination key.
    *  
    *  @param   pin
    *  @param   dst_kwp
    *  @param   pan
    *  @return  String        translated pin
    *  @throws  XDea1KeyLengthError
    *  @throws  XDea1KeyInvalidType
    *           this key or dst_kwp has the wrong type
    */
   public String translatePin(
         String  pin,          IDea1Key dst_kwp, String pan) 
   throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XPinLengthError
   {
      RacalDea1Key  racal_kwp = (RacalDea1Key)dst_kwp;
      String  dest_pin = null;
      // The largest request is 8 + 2 + 49 + 49 + 2 + 16 + 2 + 2 + 18 + 1 = 149 bytes, which fits
      // in 200.
      byte[]  crypto_msg = new byte[200];
      int     len        = 0;
      int     ix         = 0;
      String  field;
      String  command_code = null;
      
      String  src_pinblock_fmt;
      String  dst_pinblock_fmt;
      String  validation_block;
      
      // Check input variables
      if(pin.length() != 16)
         throw new XInputParameterError("RacalDea1Key.translatePin", "pin", pin);
      if(pan == null)
         throw new XInputParameterError("RacalDea1Key.translatePin", "pan", pan);
      
      // Check the source key
      if(type != 2)
         throw new XDea1KeyInvalidType(name, type);
      if(is_empty)
         throw new XDea1KeyEmpty(name);
      
      // Check the destination key
      if(racal_kwp.getType() != 2)
         throw new XDea1KeyInvalidType(racal_kwp.getName(), racal_kwp.type);
      if(racal_kwp.isEmpty() )
         throw new XDea1KeyEmpty(racal_kwp.getName());

      // Convert the pin block formats into Racal pin block formats
      src_pinblock_fmt = findRacalPinBlockFormat(pin_block_format);
      // Code 98 marks a pin block format with no Racal mapping, on either key.
      if(src_pinblock_fmt == null)
         throw new XCryptoModuleFailure("Translate Pin", "", 98);
      dst_pinblock_fmt = findRacalPinBlockFormat(racal_kwp.pin_block_format);
      if(dst_pinblock_fmt == null)
         throw new XCryptoModuleFailure("Translate Pin", "", 98);
    
      // Build the message
      "0000RRRR".getBytes(0, 8, crypto_msg, 0);
      len = 8;
      
      // Sub type 0 sends CC and expects CD. Every other value sends CA, but only sub type 1
      // accepts the CB reply.
      if(key_sub_type == 0) {
         "CC".getBytes(0, 2, crypto_msg, len);
         len += 2;   
         command_code = "CC";
      }
      else {
         "CA".getBytes(0, 2, crypto_msg, len);
         len += 2;   
         command_code = "CA";
      }

      // key_length 1, 0 and 2 send 16, 32 and 48 characters of value_under_ksk. For 0 and 2 a byte
      // 85 or 84 goes in front. Any other value appends nothing for this key.
      if(key_length == 1) {
         value_under_ksk.getBytes(0, 16, crypto_msg, len);
         len += 16;
      }
      else
      if(key_length == 0) {
         crypto_msg[len] = 85;
         len += 1;
         value_under_ksk.getBytes(0, 32, crypto_msg, len);
         len += 32;
      }
      else
      if(key_length == 2) {
         crypto_msg[len] = 84;
         len += 1;
         value_under_ksk.getBytes(0, 48, crypto_msg, len);
         len += 48;
      }
      
      if(racal_kwp.getKeyLength() == 1) {
         racal_kwp.value_under_ksk.getBytes(0, 16, crypto_msg, len);
         len += 16;
      }
      else
      if(racal_kwp.getKeyLength() == 0) {
         crypto_msg[len] = 85;
         len += 1;
         racal_kwp.value_under_ksk.getBytes(0, 32, crypto_msg, len);
         len += 32;
      }
      else
      if(racal_kwp.getKeyLength() == 2) {
         crypto_msg[len] = 84;
         len += 1;
         racal_kwp.value_under_ksk.getBytes(0, 48, crypto_msg, len);
         len += 48;
      }
      
      "12".getBytes(0, 2, crypto_msg, len);
      len += 2;   

      pin.getBytes(0, 16, crypto_msg, len);
      len += 16;

      src_pinblock_fmt.getBytes(0, 2, crypto_msg, len);
      len += 2;   
      
      dst_pinblock_fmt.getBytes(0, 2, crypto_msg, len);
      len += 2;   

      // Pin block format 5 on either side takes the full padded PAN, otherwise 12 digits of it
      if(pin_block_format == 5
           ||
         racal_kwp.pin_block_format == 5)
      {
         // Only the first 18 of the 19 built characters go out.
         validation_block = buildPan(pan, 19, 'F');
         validation_block.getBytes(0, 18, crypto_msg, len);
         len += 18;    
      }
      else {
         validation_block = buildPan(pan, 19, '0');
         // Characters 6 to 17 of the 19-character built PAN are sent, 12 in all.
         validation_block.getBytes(6, 18, crypto_msg, len);
         len += 12;
      }
      
      // The closing byte. No data byte is written after it.
      crypto_msg[len] = 25;
      len += 1;
      
      // Send and receive the message 
      len = sendAndReceive(crypto_msg, len);
      // Reset pointer into message
      ix = 8;
      
      // Check command code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;   
      // Only sub types 0 and 1 have an accepted reply, so any other sub type always ends in the
      // failure with code 99.
      if((key_sub_type == 0 && field.equals("CD"))
            ||
         (key_sub_type == 1 && field.equals("CB")))
      {
         // Check response code
         field = new String(crypto_msg, 0, ix, 2);
         ix += 2;
         if(field.equals("00")) {
            // Skip the two characters before the pin block
            field = new String(crypto_msg, 0, ix, 2);
            // The two characters before the 16-character pin block are read but not used.
            ix += 2;
            // Format and return new pin block
            field = new String(crypto_msg, 0, ix, 16);
            ix += 16;
            dest_pin = field;
         }
         else 
         if(field.equals("24"))
            throw new XPinLengthError("Translate Pin", command_code, field);
         else
            throw new XCryptoModuleFailure("Translate Pin", command_code, field);
      }
      else
         throw new XCryptoModuleFailure("Translate Pin", command_code, 99);
         
      return dest_pin;
   }

   
   public boolean verifyVisaPin(
         String   pin,          IDea1Key kvp, String pan,  
         byte     kvp_index,
         String   pvv)
    throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XPinLengthError, XBelvidor
    {
      RacalDea1Key  racal_kvp = null;
      
      // First, find the relevant key
      if(kvp instanceof GroupDea1Key) {
         GroupDea1Key gk = null;
         try {
            gk = (GroupDea1Key)kvp;
            racal_kvp = (RacalDea1Key)gk.getKeyAtIndex(Integer.toString(kvp_index));
         }
         catch(XDea1KeyUnknown xdkue) {
            throw new XDea1KeyInvalidVisaPVKI(Integer.toString(kvp_index), gk.getName());
         }
      }
      else
         racal_kvp = (RacalDea1Key)kvp;

      // The largest request is 8 + 2 + 49 + 32 + 16 + 2 + 18 + 1 + 4 + 1 = 133 bytes, which fits
      // in 150.
      byte[]  crypto_msg = new byte[150];
      int     len        = 0;
      int     ix         = 0;
      String  field;
      String  command;
      
      String  validation_block;
   
      // Check input variables 
      if(pin.length() != 16)
         throw new XInputParameterError("RacalDea1Key.verifyVisaPin", "pin", pin);
      if(pan == null)
         throw new XInputParameterError("RacalDea1Key.verifyVisaPin", "pan", pan);
      if(pvv.length() != 4)
         throw new XInputParameterError("RacalDea1Key.verifyVisaPin", "pvv", pvv);
      
      // Check this key
      if(type != 2)
         throw new XDea1KeyInvalidType(name, type);
      // A sub type 1 source key must be single length (key_length 1).
      if(key_sub_type == 1 && key_length != 1)
         throw new XDea1KeyLengthError(name);
      if(is_empty)
         throw new XDea1KeyEmpty(name);
      
      // Check the VISA PVK
      if(racal_kvp.getType() != 3)
         throw new XDea1KeyInvalidType(racal_kvp.getName(), racal_kvp.getType());
      if(racal_kvp.getKeyLength() != 0)
         throw new XDea1KeyLengthError(racal_kvp.getName());
      if(racal_kvp.isEmpty() )
         throw new XDea1KeyEmpty(racal_kvp.getName());
      
      // Convert the pin block formats into Racal pin block formats
      String  pinblock_fmt = findRacalPinBlockFormat(pin_block_format);
      // Unlike translatePin, an unmapped format returns false instead of throwing, so the caller
      // sees the same result as a non-matching PIN.
      if(pinblock_fmt == null)
         return false;  // Bad pin block
   
      // Build the message
      "0000RRRR".getBytes(0, 8, crypto_msg, 0);
      len = 8;
      
      if(key_sub_type == 0) {
         "EC".getBytes(0, 2, crypto_msg, len);
         len += 2;
         command = "EC";
      }
      else {
         "DC".getBytes(0, 2, crypto_msg, len);
         len += 2;
         command = "DC";
      }
   
      if(getKeyLength() == 1) {
         value_under_ksk.getBytes(0, 16, crypto_msg, len);
         len += 16;
      }
      else if(getKeyLength() == 0) {
         crypto_msg[len] = 85;
         len += 1;
         value_under_ksk.getBytes(0, 32, crypto_msg, len);
         len += 32;
      }
      else if(getKeyLength() == 2) {
         crypto_msg[len] = 84;
         len += 1;
         value_under_ksk.getBytes(0, 48, crypto_msg, len);
         len += 48;
      }
      
      // The PVK must *always* be in double len
      racal_kvp.value_under_ksk.getBytes(0, 32, crypto_msg, len);
      len += 32;
   
      pin.getBytes(0, 16, crypto_msg, len);
      len += 16;
      
      pinblock_fmt.getBytes(0, 2, crypto_msg, len);
      len += 2;   
   
      // Pin block format 5 takes the full padded PAN, otherwise 12 digits of it
      if(pin_block_format == 5)
      {
         validation_block = buildPan(pan, 19, 'F');
         validation_block.getBytes(0, 18, crypto_msg, len);
         len += 18;    
      }
      else {
         validation_block = buildPan(pan, 19, '0');
         validation_block.getBytes(6, 18, crypto_msg, len);
         len += 12;
      }
      
      // The index travels as a single character, so only 0 to 9 give a digit. 10 would send the
      // character after '9'.
      crypto_msg[len] = (byte)(kvp_index + '0');
      len += 1;
      
      pvv.getBytes(0, 4, crypto_msg, len);
      len += 4;
      
      crypto_msg[len] = 25;
      len += 1;
      
      // Send and receive the message 
      len = sendAndReceive(crypto_msg, len);
      ix = 8;
      
      // Check command code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;   
      if(!((key_sub_type == 0 && field.equals("ED"))
            ||
          (key_sub_type == 1 && field.equals("DD"))))
         throw new XCryptoModuleFailure("Verify VISA Pin", command, 99);
         
      // Check response code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;
      // "00" means the PIN matches and "01" is returned as false. "24" becomes a PIN length error,
      // and any other code throws.
      if(field.equals("00"))
         return true;
      else if(field.equals("01"))
         return false;
      else if(field.equals("24"))
         throw new XPinLengthError("Verify VISA Pin", command, field);
      else
         throw new XCryptoModuleFailure("Verify VISA Pin", command, field);
   }



   private String authenticateUsingTAK(
         byte[] msg)
   throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
   {
      byte[]  crypto_msg = new byte[1200];
      String  mac = null;
      int     len        = 0;
      int     ix         = 0;
      String  field;
      
      // Check input variables
      if(msg.length > 1024)
         throw new XInputParameterError("RacalDea1Key.authenticate", "msg", String.valueOf(msg));
       
      // Check the TAK
      if(type != 1)
         throw new XDea1KeyInvalidType(name, type);
      if(key_length != 1)
         throw new XDea1KeyLengthError(name);
      if(is_empty)
         throw new XDea1KeyEmpty(name);
      
      // Build the message
      "0000RRRR".getBytes(0, 8, crypto_msg, 0);
      len = 8;
      "MA".getBytes(0, 2, crypto_msg, len);
      len += 2;   
      value_under_ksk.getBytes(0, 16, crypto_msg, len);
      len += 16;
      
      // 25 closes every request, so a payload holding that byte or 3 is rejected rather than
      // copied.
      for(int i=0; i<msg.length; i++)
         if(msg[i] == 3 || msg[i] == 25)
            throw new XInputParameterError("RacalDea1Key.authenticate", "msg", String.valueOf(msg));
         else
            crypto_msg[len+i] = msg[i];
      len +=  msg.length;
      
      crypto_msg[len] = 25;
      len += 1;
      
      // Send and receive the message 
      len = sendAndReceive(crypto_msg, len);
      ix = 8;
      
      // Check command code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;   
      if(field.equals("MB") == false)
         throw new XCryptoModuleFailure("Authenticate message", "MA", 99);
   
      // Return the MAC
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;
      if(field.equals("00")) {
         // The MAC is the 8 characters that follow a "00" response.
         mac = new String(crypto_msg, 0, ix, 8);
         ix += 8;
         return mac;
      }
      else
         throw new XCryptoModuleFailure("Authenticate message",  "MA", field);
   }
      
 
   private String generatePin(
         int     nr_digits,
         String  pan)
   throws XInputParameterError, XCryptoCommsFailure, XCryptoModuleFailure
   {
      byte[]  crypto_msg = new byte[100];
      int     len        = 0;
      int     ix         = 0;
      String  field;
      
      String  encrypted_pin = null;
      String  formatted_pan;
      
      // Check input variables
      if(nr_digits < 4
           ||
         nr_digits > 12)
         throw new XInputParameterError("RacalDea1Key.generatePin", "nr_digits", String.valueOf(nr_digits));
      
      formatted_pan = buildPan(pan, 19, '0');
      
      // Build the message
      "0000RRRR".getBytes(0, 8, crypto_msg, 0);
      len = 8;
      "JA".getBytes(0, 2, crypto_msg, len);
      len += 2;   
      formatted_pan.getBytes(6, 18, crypto_msg, len);
      len += 12;
      
      // The digit count goes out as two characters, e.g. 4 gives "04" and 12 gives "12". The range
      // check above keeps it to two digits.
      crypto_msg[len] = (byte)(nr_digits / 10 + '0');
      len += 1;
      
      crypto_msg[len] = (byte)(nr_digits % 10 + '0');
      len += 1;
      
      crypto_msg[len] = 25;
      len += 1;
      
      // Send and receive the message 
      len = sendAndReceive(crypto_msg, len);
      // ix is still 0 here, so this places it at offset 8 like the other methods.
      ix += 8;
      
      // Check command code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;   
      if(field.equals("JB") == false)
         throw new XCryptoModuleFailure("Generate Pin", "JA", 99);
   
      // Check the response code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;   
      if(field.equals("00"))
         {
         encrypted_pin = grabEncryptedPinFromEnd(crypto_msg, ix);
         ix += encrypted_pin.length();
         return encrypted_pin;
      }
      else
         throw new XCryptoModuleFailure("Generate Pin", "JA", field);
   }


   private void loadEncryptedBDK(
         String  key_under_parent)
   throws XInputParameterError, XDea1KeyLengthError, XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, SQLException
   {
      RacalDea1Key  parent = null;
      byte[]  crypto_msg = new byte[200];
      int     len        = 0;
      int     ix         = 0;
      String  field;
      
      boolean found_parent_value = false;
   
      // This function should not be called for anything except encrypted BDKs
      if(type != 6)
         return;
   
      // Check the BDK
      if(key_length != 0)
         throw new XDea1KeyLengthError(name);
      
      // The key under the parent must be exactly 32 characters, the same size as the parent field.
      if(key_under_parent.length() != 32)
         throw new XInputParameterError("RacalDea1Key.loadEncrypted", "key_under_parent", key_under_parent);
      
      // Build the message
      "0000RRRR".getBytes(0, 8, crypto_msg, 0);
      len = 8;
      "DW".getBytes(0, 2, crypto_msg, len);
      len += 2;
      
      // Look up the parent key's value under the KSK
      if(parent_name != null) {
         try {
            parent = new RacalDea1Key();
            parent.get(parent_name);
            
            // Only a double length parent value is used
            if(parent.isEmpty() == false) {
               // A parent value of any other length is treated like a missing parent, and the
               // cleared 32-byte field is sent instead.
               if(parent.value_under_ksk.length() == 32) {
                  parent.value_under_ksk.getBytes(0, 32, crypto_msg, len);
                  len += 32;
                  found_parent_value = true;
               }
            }
         }
         finally {
            // The parent is closed even when get or the copy throws.
            if(parent != null) {
               parent.close();
               parent = null;
            }
         }
      }
      
      // Without a parent value, send zeroes in its place
      if(found_parent_value == false) {
         clearArray(crypto_msg, len, 32);
         len += 32;
      }
      
      key_under_parent.getBytes(0, 32, crypto_msg, len);
      len += 32;
      
      len = addAtallaVariantIfRequired(crypto_msg, len);
      
      crypto_msg[len] = 25;
      len += 1;
      
      // Send and receive the message 
      len = sendAndReceive(crypto_msg, len);
      // Reset pointer into message
      ix = 8;
      
      // Check command code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;   
      if(field.equals("DX") == false)
         throw new XCryptoModuleFailure("Load Encrypted Key", "DW", 99);
      
      // Check response code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;
      if(field.equals("00")) {
         // Save new key_value_under_ksk, and key check digits
         value_under_ksk = new String(crypto_msg, 0, ix, 32);
         ix += 32;
         
         // Each block is six characters plus two spaces, so check_digits has 16 characters, e.g.
         // "123456  654321  ". check_value below takes the first 8, which is the first block with
         // its padding.
         check_digits = new String(crypto_msg, 0, ix, 6) + "  ";
         ix += 6;
         
         check_digits = check_digits + new String(crypto_msg, 0, ix, 6) + "  ";
         ix += 6;

         // Keep the key as received under its parent
         value_under_parent = key_under_parent;
      
         // The check value is the first block of check digits
         check_value = check_digits.substring(0, 8);
         
         // Finally, update the database
         is_empty = false;
         // is_empty is cleared before dbUpdate, so the stored key is written as loaded together
         // with its new value_under_ksk, value_under_parent and check digits.
         dbUpdate();
      }
      else
         throw new XCryptoModuleFailure("Load Encrypted Key", "DW", field);
   }



   public String rtksTranslateRspWithAuthFromCi(
         IDea1Key  old_key,      String pan, 
         String    auth_parameter,
         boolean   auth_parameter_is_encrypted_under_zpk, IDea1Key zone_pin_key,  
         String    request_msg_mac_residue,
         byte[]    msg,
         String[]  response_msg_mac_residue)
   throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, SQLException
   {
      String  mac_residue = null;
      
      int     len        = 0;
      int     ix         = 0;
      String  field;
      
      String  msg_s = null;
      String  generated_mac;
   
      // Check input parameters
      if(pan == null)
         throw new XInputParameterError("RacalDea1Key.rtksTranslateRspWithAuthFromCi", "pan", null);
      // 16 characters are required.
      if(auth_parameter == null
           ||
         auth_parameter.length() != 2 * 8)
      {
         throw new XInputParameterError("RacalDea1Key.rtksTranslateRspWithAuthFromCi", "auth_parameter", auth_parameter);
      }
      if(auth_parameter_is_encrypted_under_zpk
           &&
         zone_pin_key == null)
      {
         throw new XInputParameterError("RacalDea1Key.rtksTranslateRspWithAuthFromCi", "zone_pin_key", null);
      }
      // 8 characters are required.
      if(request_msg_mac_residue == null
            ||
         request_msg_mac_residue.length() != 2 * 4)
      {
         throw new XInputParameterError("RacalDea1Key.rtksTranslateRspWithAuthFromCi", "request_msg_mac_residue", request_msg_mac_residue);
      }
      
      msg_s = new String(msg);
      // The limit counts characters of msg decoded with the platform default charset, not raw
      // bytes.
      if(msg_s.length() > 1900)
         throw new XInputParameterError("RacalDea1Key.rtksTranslateRspWithAuthFromCi", "msg", String.valueOf(msg));
   
      // Check this key for correct type and length
      if(type != 2
            ||
         key_sub_type == 0)
         throw new XDea1KeyInvalidType(name, type);
      if(key_length != 1)
         throw new XDea1KeyLengthError(name);
      if(is_empty)
         throw new XDea1KeyEmpty(name);
   
      // Check possible interchange key
      if(auth_parameter_is_encrypted_under_zpk) {
         if(zone_pin_key.getType() != 2)
         throw new XDea1KeyInvalidType(zone_pin_key.getName(), zone_pin_key.getType());
         if(zone_pin_key.isSingle() == false)
         throw new XDea1KeyLengthError(zone_pin_key.getName());
         if(zone_pin_key.isEmpty())
            throw new XDea1KeyEmpty(zone_pin_key.getName());
      }
      
      // The type, length and empty checks above ran on this key's fields before this call. The
      // request below reads value_under_ksk after it.
      this.copy(old_key);
   
      // Call HSM
      RequestMessage request = new RequestMessage("RO");
      request.appendField(value_under_ksk);
      request.appendPaddedField(pan, 16, '0', false);
      // With a zone PIN key its value goes in, with the same prefix rules as key_length 1, 0 and 2
      // in translatePin. Otherwise the single byte 76 is sent.
      if(auth_parameter_is_encrypted_under_zpk) { 
         if(zone_pin_key.getKeyLength() == 1)
            request.appendField(((RacalDea1Key)zone_pin_key).value_under_ksk);
         else 
         if(zone_pin_key.getKeyLength() == 0) {
            request.appendField((byte) 85);
            request.appendField(((RacalDea1Key)zone_pin_key).value_under_ksk);
         }
         else
         if(zone_pin_key.getKeyLength() == 2) {
            request.appendField((byte) 84);
            request.appendField(((RacalDea1Key)zone_pin_key).value_under_ksk);
         }
      }
      else
         request.appendField((byte) 76);
      request.appendField(auth_parameter);
      request.appendField(request_msg_mac_residue);
      request.appendMessageField(msg);
   
      byte[]  crypto_msg = request.toByteArray();
      len = sendAndReceive(crypto_msg, request.getLength());
      ix = 8;
      
      // Check command code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;   
      if(field.equals("RP") == false)
         throw new XCryptoModuleFailure("RTKS Translate Rsp With Auth From Ci", "RO", 99);
   
      // Check response code
      field = new String(crypto_msg, 0, ix, 2);
      ix += 2;
      if(field.equals("00")) {
         mac_residue = new String(crypto_msg, 0, ix, 8);
         ix += 8;
         
         generated_mac = new String(crypto_msg, 0, ix, 8);
         ix += 8;
         
         // The caller must pass an array with at least one element. It is filled only on a "00"
         // response.
         response_msg_mac_residue[0] = mac_residue;
         
         return generated_mac;
      }
      else
         throw new XCryptoModuleFailure("RTKS Translate Rsp With Auth From Ci", "RO", field);
   }
}
