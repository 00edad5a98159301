/*
 * Builds a 3DES DUKPT MAC generation request for the RG7000 HSM, sends it, and returns the MAB
 * field from the response. Both overloads take the same steps. They form the key under LMK, adding
 * a key-scheme indicator when the storage scheme asks for it. They then pad the message with NUL
 * characters using block size 8 and send the padded length as a four-character string. The first
 * overload fixes the KSN descriptor at "605", and the second takes it from the caller. Each call
 * runs sendAndReceive and then processResponseAndErrorCode before reading the result.
 */
package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.XCrypto;
import belvidor.core.util.Convert;

/**
 * Triple DES BDK implementation that generates a DUKPT MAC with a
 * custom MAC mode and method.
 */
public class RG7000TripleDesCustomBdkImpl extends RG7000TripleDesBdkImpl
{
   /**
    * Identical to the overload below except that the KSN descriptor is fixed rather than passed
    * in.
    */
   public String authenticate(String key_serial_nr, byte[] msg, DesKeyContents bdk_contents, ICryptoConnection crypto_connection) throws XCrypto
   {      
      String key_under_lmk = bdk_contents.getValueUnderKsk();
      // Only keys stored under USE_KEY_SCHEME get the indicator, chosen by the key length; any
      // other scheme sends the value under the key as it is.
      if (bdk_contents.getStorageScheme() == RG7000DesKeyImpl.USE_KEY_SCHEME)
         key_under_lmk = RG7000DesKeyImpl.prependKeySchemeLmkIndicator(key_under_lmk, bdk_contents.getLength());

      // new String(msg) decodes the bytes with the platform default charset, so the padded
      // string's length is in characters, not necessarily in input bytes.
      String message_data = RG7000TripleDesBdkImpl.padData(new String(msg), 8, (char)0x00);
      // The length is taken after padding and resized to four characters with '0' fill, so it must
      // match the block actually sent.
      String message_length = Convert.resize(Integer.toString(message_data.length()), 4, '0', false);
      
      // Fixed KSN descriptor used when none is supplied
      String ksn_descriptor = "605";
      
      RG7000Request req = new RG7000Request(CommandCode.GW_GENERATE_MAC_3DES_DUKPT);
      req.putField(FieldName.MAC_MODE, "4");
      req.putField(FieldName.MAC_METHOD, "1");
      req.putField(FieldName.BDK, key_under_lmk); // Base Derivation key
      req.putField(FieldName.KSN_DESCRIPTOR, ksn_descriptor); 
      req.putField(FieldName.KEY_SERIAL_NUMBER, key_serial_nr);
      req.putField(FieldName.MESSAGE_LENGTH, message_length);
      req.putField(FieldName.MESSAGE_BLOCK, message_data);
      
      // getDesKey() supplies the key object that sendAndReceive uses to exchange the request over
      // the given connection.
      RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(getDesKey(), req, crypto_connection );
      // The response and its error code are processed before MAB is read, so the MAC is only
      // returned after that check has run.
      RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, bdk_contents);
      
      return rsp.getField(FieldName.MAB);

   }
   /**
    * The caller supplies the KSN descriptor here instead of the fixed "605", and it is copied
    * straight into the request.
    */
   public String authenticate(String ksn_descriptor,String key_serial_nr, byte[] msg, DesKeyContents bdk_contents, ICryptoConnection crypto_connection) throws XCrypto
   {      
      String key_under_lmk = bdk_contents.getValueUnderKsk();
      if (bdk_contents.getStorageScheme() == RG7000DesKeyImpl.USE_KEY_SCHEME)
      key_under_lmk = RG7000DesKeyImpl.prependKeySchemeLmkIndicator(key_under_lmk, bdk_contents.getLength());

      String message_data = RG7000TripleDesBdkImpl.padData(new String(msg), 8, (char)0x00);
      String message_length = Convert.resize(Integer.toString(message_data.length()), 4, '0', false);
      
      
      RG7000Request req = new RG7000Request(CommandCode.GW_GENERATE_MAC_3DES_DUKPT);
      req.putField(FieldName.MAC_MODE, "4");
      req.putField(FieldName.MAC_METHOD, "1");
      req.putField(FieldName.BDK, key_under_lmk); // Base Derivation key
      req.putField(FieldName.KSN_DESCRIPTOR, ksn_descriptor); 
      req.putField(FieldName.KEY_SERIAL_NUMBER, key_serial_nr);
      req.putField(FieldName.MESSAGE_LENGTH, message_length);
      req.putField(FieldName.MESSAGE_BLOCK, message_data);
      
      // Same exchange as the overload above: send, then process the response and error code, then
      // return MAB.
      RG7000Response rsp = RG7000DesKeyImpl.sendAndReceive(getDesKey(), req, crypto_connection );
      RG7000DesKeyImpl.processResponseAndErrorCode(req, rsp, bdk_contents);
      
      return rsp.getField(FieldName.MAB);

   }

}
