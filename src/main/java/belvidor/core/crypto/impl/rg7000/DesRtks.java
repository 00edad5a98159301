package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyDomain;
import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.IDesKwpImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XKeyDomainError;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.util.Convert;
import belvidor.core.util.XInvalidParameter;

/**
 * A terminal key register kept on an RG7000. Each operation sends this key's value under the KSK,
 * together with the message text, and reads back a MAC residue, a MAC or a new key value from the
 * response.
 */
public class DesRtks extends DesKwp
{
   // =====================================================================
   // Constants
   
   // The name that uniquely identifies this class.
   public static final String UNIQUE_NAME = "CUSTOM DES KEY"
                                            + ":" + "RTKS";
   
   protected IDesKwpImpl impl;
   
   // =================================================================
   // Constructors/destructors
   
   /// <summary>
   /// Initialize a new instance of <see cref="DesRtks"/>.
   /// </summary> 
   public DesRtks()
      throws XCrypto
   {
      // The RG7000 implementation comes from RG7000DesKeyImplFactory and is handed to the
      // superclass. Any XCrypto raised while building it escapes this constructor.
      super(new RG7000DesKeyImplFactory().getIDesKwpImpl());
   }
   
   // =====================================================================
   // Implement ICrypto/ICryptoInternal via IDesKwp
   
   /// <summary>
   /// Perform transaction request validation for an acquirer or CI on the
   /// specified message.
   /// <para>
   /// Notes/Use cases:
   /// <list type="bullet">
   /// <item>
   /// Only present when either a PIN is present in the message or the
   /// message is an administration message that requires CVV validation.
   /// </item>
   /// </list>
   /// </para>
   /// </summary>
   /// <param name="track2">Track 2 data supplying the PAN, service 
   /// restriction code and discretionary data.
   /// </param>
   /// <param name="pin_block_pointer">Pin block pointer</param>
   /// <param name="kwp">The new key to use in this operation.
   /// </param>
   /// <param name="msg">The message to validate.</param>
   /// <param name="out_mac_residue">The MAC residue of the request.</param>
   /// <returns>This function returns <code>false</code> on a verification 
   ///failure and <code>true</code> otherwise
   /// </returns>
   /// <exception cref="XCrypto">on error
   /// </exception>
   public boolean validateTransactionRequestAq(
      Track2 track2,
      int pin_block_pointer,
      DesRtks kwp,
      byte[] msg,
      StringBuffer out_mac_residue)
      throws XCrypto
   {
      // The key that will receive the new TPK must be in the TERMINAL domain. Any other domain is
      // rejected before anything is sent to the device.
      if (kwp.getDomain() != DesKeyDomain.TERMINAL)
      {
         throw new XKeyDomainError(kwp.getDomain(), DesKeyDomain.TERMINAL);
      }
      DesKeyContents contents = getContents();
      
      // Translate the strings to the correct formats
      String pan = track2.getPan();
      // The pointer is found before the request is built. A PAN missing from the message, or
      // followed by a digit, therefore throws even when the extended fields end up being used.
      String acc_num_ptr = getAccountNumberPointer(msg, pan);
      String fields_c_and_d = track2.getServiceRestrictionCode();
      String discretionary_data = track2.getDiscretionaryData();
      // Discretionary data, when present, is appended after the service restriction code. A null
      // discretionary part leaves the restriction code on its own.
      if (discretionary_data != null)
      {
         fields_c_and_d += discretionary_data;
      }

      // Fields C and D are sized to 16 characters, filling with '0'.
      fields_c_and_d = Convert.resize(fields_c_and_d, 16, '0', true);
      // The pointer is sent as two hex digits. For example, 26 becomes "1A" and 5 becomes "05".
      String pin_blck_ptr = Convert.resize(
         Convert.toStringHex(pin_block_pointer), 2, '0', false);
      
      // Populate the request
      RG7000Request req =
         new RG7000Request(CommandCode.RI_TRANSACTION_REQUEST_WITH_PIN_AQ);
      // This object's register is the one read. kwp only receives the TPK from the response.
      req.putField(FieldName.TERMINAL_KEY_REGISTER, contents.getValueUnderKsk());
      req.putField(FieldName.ACCOUNT_NUMBER_POINTER, acc_num_ptr);
      req.putField(FieldName.FIELDS_C_AND_D, fields_c_and_d);
      req.putField(FieldName.PIN_BLOCK_POINTER, pin_blck_ptr);
      
      // If it fits then use the MESSAGE_TEXT field, otherwise use the
      // EXTENDED_MESSAGE_TEXT field.
      if (msg.length <= 160)
      {
         // Messages of up to 160 bytes go inline. A message of exactly 160 bytes still takes this
         // path.
         req.putField(FieldName.MESSAGE_TEXT, Convert.getString(msg));
      }
      else
      {
         // For longer messages, MESSAGE_TEXT is sent empty and the text follows the ';' delimiter
         // with 4-hex-digit pointers. For example, pointer 300 becomes "012C". The 2-digit
         // pointers set above are still sent as well.
         req.putField(FieldName.MESSAGE_TEXT, "");
         String extended_acc_num_ptr = Convert.resize(
            Convert.toStringHex(getAccountNumberPointerAsInt(msg, pan)), 
            4, '0', false);
         String extended_pin_blck_ptr = Convert.resize(
            Convert.toStringHex(pin_block_pointer), 4, '0', false);
         req.putField(FieldName.DELIMITER, ";");
         req.putField(
            FieldName.EXTENDED_ACCOUNT_NUMBER_POINTER, extended_acc_num_ptr);
         req.putField(
            FieldName.EXTENDED_PIN_BLOCK_POINTER, extended_pin_blck_ptr);
         req.putField(FieldName.EXTENDED_MESSAGE_TEXT, Convert.getString(msg));
      }

      // Get the response from the Secure Accessory
      RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(
         this, req, getConnection());
      
      // Check for verification failure
      if (rsp.getErrorCode() == ErrorCode._01_VERIFICATION_FAILURE)
      {
         // A verification failure is returned as false before processResponseAndErrorCode is
         // reached, so only other codes go through that check. In this case kwp and
         // out_mac_residue are left untouched.
         return false;
      }
      
      // Otherwise check for unexpected errors
      RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, contents);
      
      // Set values and return
      kwp.getContents().setValueUnderKsk(rsp.getField(FieldName.TPK));
      // The residue is appended, not replaced, so the caller must pass an empty buffer to get only
      // this residue.
      out_mac_residue.append(rsp.getField(FieldName.MAC_RESIDUE));
      return true;
   }
   
   // The PAN must occur in the message and be followed by a non-digit.
   private int getAccountNumberPointerAsInt(byte[] msg, String pan)
   {
      String msg_str = Convert.getString(msg);
      // Only the first occurrence is checked. If it is followed by a digit the call throws, even
      // if a later occurrence would pass. For example, with the message "A12345=..." and the PAN
      // "12345", the pointer is 1.
      int pointer = msg_str.indexOf(pan);
      // A PAN at the very end of the message is rejected, since a following character is required.
      // The position found in the string form is used directly as an index into msg.
      if (pointer < 0 
         || pointer+pan.length() >= msg_str.length()
         || (msg[pointer+pan.length()] >= '0'
         && msg[pointer+pan.length()] <= '9'))
      {
         // This method declares no exceptions, so XInvalidParameter passes unchecked through every
         // caller of the pointer helpers.
         throw new XInvalidParameter(
            "getAccountNumberPointer", "msg", Convert.getString(msg));
      }
      return pointer;
   }   
   
   /// <summary>
   /// Translate the response to a transaction request for transmission to 
   /// the CI.
   /// </summary>
   /// <param name="pan">The PAN for this transaction.</param>
   /// <param name="auth_para">The authorisation parameter.</param>
   /// <param name="auth_para_is_encrypted_under_zpk">True if the authorisation 
   /// parameter is encrypted under the ZPK and false if it is clear.</param>
   /// <param name="zpk">The ZPK to use if the authorisation parameter is 
   /// encrypted.</param>
   /// <param name="request_msg_mac_residue">The MAC residue of the request 
   /// message.</param>
   /// <param name="msg">The response message.</param>
   /// <param name="out_copy">An optional DES KWP to copy to.</param>
   /// <param name="out_response_msg_mac_residue">The MAC residue of the 
   /// response message.</param>
   /// <param name="out_mac">The MAC of the response message.</param>
   /// <exception cref="XCrypto">if there is an error generating the response.
   /// </exception>
   public void translateTransactionResponseFromCi(
      String pan,
      String auth_para,
      boolean auth_para_is_encrypted_under_zpk,
      DesKwp zpk,
      String request_msg_mac_residue,
      byte[] msg,
      DesRtks out_copy,
      StringBuffer out_response_msg_mac_residue,
      StringBuffer out_mac)
      throws XCrypto
   {
      // If the client wants a copy then do it
      if (out_copy != null)
      {
         // The copy is made before the zpk argument is checked or the request built, so out_copy
         // is filled even when the call throws afterwards.
         copy(out_copy);
      }
      // Get the contents
      DesKeyContents contents = getContents();
      
      // Translate the strings to the correct formats
      pan = Convert.resize(pan, 16, '0', false);
      
      // Populate the request
      RG7000Request req =
         new RG7000Request(CommandCode.RO_TRANSACTION_RESPONSE);
      // An auth parameter encrypted under the ZPK needs a ZPK. A clear one sends the "L" flag
      // instead and ignores zpk.
      if (auth_para_is_encrypted_under_zpk && zpk == null)
      {
         throw new XInvalidParameter(
            "translateTransactionResponseFromCi", "zpk", "null");
      }
      else if (auth_para_is_encrypted_under_zpk)
      {
         // The ZPK value under the KSK is prefixed with the key-scheme indicator for its length
         // before going into ZPK_OR_FLAG.
         String zpk_under_lmk = RG7000DesKeyImpl.prependKeySchemeLmkIndicator(
            zpk.getValueUnderKsk(), zpk.getKeyLength());
         req.putField(FieldName.ZPK_OR_FLAG, zpk_under_lmk);
      }
      else
      {
         req.putField(FieldName.LMK_FLAG, "L");
      }
      req.putField(FieldName.TERMINAL_KEY_REGISTER, contents.getValueUnderKsk());
      // The PAN was sized to 16 characters with '0' fill for fields A and B.
      req.putField(FieldName.FIELDS_A_AND_B, pan);
      req.putField(FieldName.AUTH_PARA, auth_para);
      req.putField(FieldName.MAC_RESIDUE, request_msg_mac_residue);
      
      // If it fits then use the MESSAGE_TEXT field, otherwise use the
      // EXTENDED_MESSAGE_TEXT field.
      if (msg.length <= 160)
      {
         req.putField(FieldName.MESSAGE_TEXT, Convert.getString(msg));
      }
      else
      {
         // In the long form no extended pointers are sent here, unlike the request validations.
         req.putField(FieldName.MESSAGE_TEXT, "");
         req.putField(FieldName.DELIMITER, ";");
         req.putField(FieldName.EXTENDED_MESSAGE_TEXT, Convert.getString(msg));
      }

      // Get the response from the Secure Accessory
       RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(
         this, req, getConnection());
       
      // There is no special case for a verification failure. Every error code goes to
      // processResponseAndErrorCode, since this method has no boolean result.
      RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, contents);
      
      // Set values and return
      out_response_msg_mac_residue.append(rsp.getField(FieldName.MAC_RESIDUE));
      // Both output buffers are appended to, not replaced.
      out_mac.append(rsp.getField(FieldName.MAC));
   }
   
   /// <summary>
   /// Perform an administration request validation for an acquirer (one 
   /// that does not require CVV validation) on the specified message.
   /// <para>Notes/Use cases:
   /// <list type="bullet">
   /// <item>
   /// Only present if the message is an administration message and doesn't
   /// require CVV validation.
   /// </item>
   /// </list>
   /// </para>
   /// </summary>
   /// <param name="merchant_number">The merchant number under which the 
   /// terminal is registered on the Secure Accessory.
   /// </param>
   /// <param name="msg">The message to validate.</param>
   /// <param name="out_mac_residue">The MAC residue of the request.</param>
   /// <returns>This function will return false for a verification failure and
   /// true otherwise.
   /// </returns>
   /// <exception cref="XCrypto">The exception to throw in case of 
   /// error.</exception>
   public boolean validateAdministrationRequest(
      String merchant_number,
      byte[] msg,
      StringBuffer out_mac_residue)
      throws XCrypto
   {
      DesKeyContents contents = getContents();
      
      // Translate the strings to the correct formats
      merchant_number = Convert.resize(merchant_number, 16, '0', false);
      
      // Populate the request
      RG7000Request req =
         new RG7000Request(CommandCode.RM_ADMINISTRATION_REQUEST_MESSAGE);
      req.putField(FieldName.TERMINAL_KEY_REGISTER, contents.getValueUnderKsk());
      // The merchant number fills fields A and B, sized to 16 characters with '0' fill.
      req.putField(FieldName.FIELDS_A_AND_B, merchant_number);

      // If it fits then use the MESSAGE_TEXT field, otherwise use the
      // EXTENDED_MESSAGE_TEXT field.
      if (msg.length <= 160)
      {
         req.putField(FieldName.MESSAGE_TEXT, Convert.getString(msg));
      }
      else
      {
         req.putField(FieldName.MESSAGE_TEXT, "");
         req.putField(FieldName.DELIMITER, ";");
         req.putField(FieldName.EXTENDED_MESSAGE_TEXT, Convert.getString(msg));
      }
      
      // Get the response from the Secure Accessory
      RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(
         this, req, getConnection());
       
      // Check for verification failure
      if (rsp.getErrorCode() == ErrorCode._01_VERIFICATION_FAILURE)
      {
         // As in the other validations, code 01 becomes false here instead of reaching the general
         // response check.
         return false;
      }
     
      // Otherwise check for unexpected errors
      RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, contents);

      // Set the value and return
      out_mac_residue.append(rsp.getField(FieldName.MAC_RESIDUE));
      return true;
   }

   /// <summary>
   /// Perform a confirmation validation on the specified message.
   /// <para>
   /// Notes/Use cases:
   /// <list type="bullet">
   /// <item>
   /// Only present if the message is an administration message that can be 
   /// confirmed.
   /// </item>
   /// </list>
   /// </para>
   /// </summary>
   /// <param name="pan">PAN for the specified message.
   /// </param>
   /// <param name="msg">The message to validate.</param>
   /// <param name="previous_msg_mac_residue">This is the MAC residue of the 
   /// message that was sent to the Secure Accessory
   /// before this one. That message is usually either a transaction or 
   /// administration request
   /// </param>
   /// <returns>This function will return false for a verification failure and
   /// true otherwise.
   /// </returns>
   /// <exception cref="XCrypto">The exception to throw in case of 
   /// error.</exception>
   public boolean validateConfirmation(
      String pan,
      String previous_msg_mac_residue,
      byte[] msg)
      throws XCrypto
   {
      // Get the contents
      DesKeyContents contents = getContents();
      
      // Translate the strings to the correct formats
      pan = Convert.resize(pan, 16, '0', false);
      
      // Populate the request
      RG7000Request req =
         new RG7000Request(CommandCode.RS_CONFIRMATION);
      req.putField(FieldName.TERMINAL_KEY_REGISTER, contents.getValueUnderKsk());
      req.putField(FieldName.FIELDS_A_AND_B, pan);
      // The residue from the earlier message is passed exactly as given, with no resizing.
      req.putField(FieldName.MAC_RESIDUE, previous_msg_mac_residue);
      
      // If it fits then use the MESSAGE_TEXT field, otherwise use the
      // EXTENDED_MESSAGE_TEXT field.
      if (msg.length <= 160)
      {
         req.putField(FieldName.MESSAGE_TEXT, Convert.getString(msg));
      }
      else
      {
         req.putField(FieldName.MESSAGE_TEXT, "");
         req.putField(FieldName.DELIMITER, ";");
         req.putField(FieldName.EXTENDED_MESSAGE_TEXT, Convert.getString(msg));
      }

      // Get the response from the Secure Accessory
      RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(
         this, req, getConnection());
       
      if (rsp.getErrorCode() == ErrorCode._01_VERIFICATION_FAILURE)
      {
         // This is the only result of the call. Nothing is written back to the key or to any
         // buffer.
         return false;
      }
      
      // Otherwise check for unexpected errors
      RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, contents);
      return true;
   }
   
   /// <summary>
   /// Translate the response to a transaction request.
   /// </summary>
   /// <param name="pan">The PAN for this transaction.</param>
   /// <param name="auth_para_data_block">The authorisation parameter data 
   /// block.</param>
   /// <param name="request_msg_mac_residue">The MAC residue of the request 
   /// message.</param>
   /// <param name="msg">The response message.</param>
   /// <param name="out_copy">An optional DES KWP to copy to.</param>
   /// <param name="out_response_msg_mac_residue">The MAC residue of the 
   /// response message.</param>
   /// <param name="out_mac">The MAC of the response message.</param>
   /// <exception cref="XCrypto">if there is an error generating the response.
   /// </exception>
   public void generateTransactionResponse(
      String pan,
      String auth_para_data_block,
      String request_msg_mac_residue,
      byte[] msg,
      DesRtks out_copy,
      StringBuffer out_response_msg_mac_residue,
      StringBuffer out_mac)
      throws XCrypto
   {
      // If the client wants a copy then do it
      if (out_copy != null)
      {
         // The copy is taken before the register is replaced below, so out_copy keeps the value
         // that was used for this request.
         copy(out_copy);
      }
      
      // Get the contents
      DesKeyContents contents = getContents();
      
      // Translate the strings to the correct formats
      pan = Convert.resize(pan, 16, '0', false);
      
      // Populate the request
      RG7000Request req =
         new RG7000Request(CommandCode.RQ_GENERATE_TRANSACTION_RESPONSE);
      req.putField(FieldName.TERMINAL_KEY_REGISTER, contents.getValueUnderKsk());
      req.putField(FieldName.FIELDS_A_AND_B, pan);
      req.putField(FieldName.AUTH_PARA_DATA_BLOCK, auth_para_data_block);
      req.putField(FieldName.MAC_RESIDUE, request_msg_mac_residue);

      // If it fits then use the MESSAGE_TEXT field, otherwise use the
      // EXTENDED_MESSAGE_TEXT field.
      if (msg.length <= 160)
      {
         req.putField(FieldName.MESSAGE_TEXT, Convert.getString(msg));
      }
      else
      {
         req.putField(FieldName.MESSAGE_TEXT, "");
         req.putField(FieldName.DELIMITER, ";");
         req.putField(FieldName.EXTENDED_MESSAGE_TEXT, Convert.getString(msg));
      }

      // Get the response from the Secure Accessory
      RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(
         this, req, getConnection());
       
      RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, getContents());
      
      // Store the new terminal key register value
      contents.setValueUnderKsk(rsp.getField(FieldName.TERMINAL_KEY_REGISTER));
      // The new register value is stored only after the response check passed. A throw from that
      // check stops before both the store and update().
      update();
      
      // Set values and return
      out_response_msg_mac_residue.append(rsp.getField(FieldName.MAC_RESIDUE));
      out_mac.append(rsp.getField(FieldName.MAC));
   }
   
   /// <summary>
   /// Perform a request validation without a PIN (End D) for an acquirer 
   /// (one that requires CVV validation) on the specified message.
   /// <para>
   /// Notes/Use cases:
   /// <list type="bullet">
   /// <item>Only present if there is no PIN present in the message and 
   /// it is not an administration message that requires CVV validation.
   /// </item>
   /// </list>
   /// </para>
   /// </summary>
   /// <param name="pan">PAN that is located in the specified message.
   /// </param>
   /// <param name="msg">The message to validate.</param>
   /// <param name="out_mac_residue">The MAC residue of the request.</param>
   /// <returns>This function will return false for a verification failure and
   /// true otherwise.
   /// </returns>
   /// <exception cref="XCrypto">The exception to throw in case of 
   /// error.</exception>
   public boolean validateTransactionRequest(
      String pan,
      byte[] msg,
      StringBuffer out_mac_residue)
      throws XCrypto
   {
      // Get the contents
      DesKeyContents contents = getContents();
      
      // Translate the strings to the correct formats
      String pointer = getAccountNumberPointer(msg, pan);
      
      // Populate the request
      RG7000Request req =
         new RG7000Request(CommandCode.RK_TRANSACTION_REQUEST_WITHOUT_PIN);
      req.putField(FieldName.TERMINAL_KEY_REGISTER, contents.getValueUnderKsk());
      // Only the account number pointer is sent. This command carries no PIN block pointer.
      req.putField(FieldName.ACCOUNT_NUMBER_POINTER, pointer);
      
      // If it fits then use the MESSAGE_TEXT field, otherwise use the
      // EXTENDED_MESSAGE_TEXT field.
      if (msg.length <= 160)
      {
         req.putField(FieldName.MESSAGE_TEXT, Convert.getString(msg));
      }
      else
      {
         req.putField(FieldName.MESSAGE_TEXT, "");
         // In the long form the PAN position is sent again as 4 hex digits. For example, 300
         // becomes "012C".
         String pointer2 = Convert.resize(
            Convert.toStringHex(getAccountNumberPointerAsInt(msg, pan)), 
            4, '0', false);
         req.putField(FieldName.DELIMITER, ";");
         req.putField(
            FieldName.EXTENDED_ACCOUNT_NUMBER_POINTER, pointer2);
         req.putField(FieldName.EXTENDED_MESSAGE_TEXT, Convert.getString(msg));
      }

      // Get the response from the Secure Accessory
      RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(
         this, req, getConnection());
       
      if (rsp.getErrorCode() == ErrorCode._01_VERIFICATION_FAILURE)
      {
         // Code 01 is turned into false before the general response check.
         return false;
      }
      
      // Otherwise check for unexpected errors
      RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, contents);
      
      // Set the value and return
      out_mac_residue.append(rsp.getField(FieldName.MAC_RESIDUE));
      return true;
   }
   
   /// <summary>
   /// Perform a request validation for a Card Issuer on the specified 
   /// message.
   /// <para>
   /// Notes/Use cases:
   /// <list type="bullet">
   /// <item>
   /// Only present when either a PIN is present in the message or the
   /// message is an administration message that requires CVV validation.
   /// </item>
   /// </list>
   /// </para>
   /// </summary>
   /// <param name="pan">PAN that is located in the specified message.
   /// </param>
   /// <param name="msg">The message to validate.</param>
   /// <param name="out_mac_residue">The MAC residue of the request.</param>
   /// <returns>This function will return false for a verification failure and
   /// true otherwise.
   /// </returns>
   /// <exception cref="XCrypto">The exception to throw in case of 
   /// error.</exception>
   public boolean validateTransactionRequestCi(
      String pan,
      byte[] msg,
      StringBuffer out_mac_residue)
      throws XCrypto
   {
      // Get the contents
      DesKeyContents contents = getContents();
      
      // Translate the strings to the correct formats
      String acc_num_ptr = getAccountNumberPointer(msg, pan);
      
      // Populate the request
      RG7000Request req =
         new RG7000Request(CommandCode.RU_TRANSACTION_REQUEST_WITH_PIN_CI);
      req.putField(FieldName.TERMINAL_KEY_REGISTER, contents.getValueUnderKsk());
      // The layout matches validateTransactionRequest; only the command code differs.
      req.putField(FieldName.ACCOUNT_NUMBER_POINTER, acc_num_ptr);
      
      // If it fits then use the MESSAGE_TEXT field, otherwise use the
      // EXTENDED_MESSAGE_TEXT field.
      if (msg.length <= 160)
      {
         req.putField(FieldName.MESSAGE_TEXT, Convert.getString(msg));
      }
      else
      {
         req.putField(FieldName.MESSAGE_TEXT, "");
         String pointer2 = Convert.resize(
            Convert.toStringHex(getAccountNumberPointerAsInt(msg, pan)), 
            4, '0', false);
         req.putField(FieldName.DELIMITER, ";");
         req.putField(
            FieldName.EXTENDED_ACCOUNT_NUMBER_POINTER, pointer2);
         req.putField(FieldName.EXTENDED_MESSAGE_TEXT, Convert.getString(msg));
      }

      // Get the response from the Secure Accessory
      RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(
         this, req, getConnection());
       
      if (rsp.getErrorCode() == ErrorCode._01_VERIFICATION_FAILURE)
      {
         return false;
      }
      
      // Otherwise check for unexpected errors
      RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, contents);
      
      // Set the value and return
      out_mac_residue.append(rsp.getField(FieldName.MAC_RESIDUE));
      return true;
   }
   
   protected String getAccountNumberPointer(byte[] msg, String pan)
   {
      // Two hex digits: a PAN at offset 10 gives "0A".
      return Convert.resize(Convert.toStringHex(
         getAccountNumberPointerAsInt(msg, pan)), 2, '0', false);
   }
   
   /**
    * No content checks apply to this key type, so this returns normally.
    */
   protected void verifyContents()
      throws XCrypto
   {
      // Nothing to do.
   }
   
   /// <summary>
   /// This method translates a key value under the LMK, using this key as
   /// the ZPK.
   /// </summary>
   /// <param name="keyval_under_lmk">A key under the LMK to translate and 
   /// return.
   /// </param>
   /// <returns>The translated key value.
   /// </returns>
   /// <exception cref="XCrypto">Thrown on any error.</exception>
   public String translateKeyval(String keyval_under_lmk)
      throws belvidor.core.crypto.XCrypto
   {
      // Get the key under the LMK
      String key_under_lmk = RG7000DesKeyImpl.getKeyUnderLmk(getContents());
      
      // Send the request
      RG7000Request req =
         new RG7000Request(CommandCode.RW_TRANSLATE_KEYVAL);
      // This key acts as the ZPK and is sent under the LMK, taken from its own contents.
      req.putField(FieldName.ZPK, key_under_lmk);
      req.putField(FieldName.KEYVAL, keyval_under_lmk);
      
      // Get the response from the Secure Accessory
      RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(
         this, req, getConnection());
       
      RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, getContents());
      
      // The translated value is returned exactly as the device gives it.
      return rsp.getField(FieldName.KEYVAL);
   }
}
