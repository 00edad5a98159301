package belvidor.core.crypto.impl.atalla;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyLengthSet;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKwaImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.util.Convert;

/**
  * Cryptographic methods for the KWA.
 */
public class AtallaDesKwaImpl
  extends AtallaDesKeyImpl 
  implements IDesKwaImpl
{
    // implement the IDesKwaImpl methods
  public int maxDataSize(DesKeyContents key_contents, ICryptoConnection endpoint)
  {
      // the max data size is constrained by the data length field of the command
    return AtallaMsg.MAX_MAC_DATA_LENGTH;
  }


  /**
   * Returns the MAC from command 98 for msg under the given KWA. The KWA must not be triple length
   * and its cryptogram length must match its key length.
   */
  public String authenticate(byte[] msg, DesKeyContents kwa, ICryptoConnection crypto_connection)
      throws XCrypto
  {
    String operation = "Message authentication (MAC)";
    verifyDesKeyContents(kwa, "authenticate", "KWA");

    // check the message data length
    int max_data = maxDataSize(kwa, crypto_connection) / 2;  // size is in nibbles which equal 0.5 bytes
    // Each byte is sent as two hex characters, so doubling this limit gives the data length
    // field's maximum.
    if (msg.length > max_data)
      throw new XInvalidData(kwa.getName(), "msg", "More than " + max_data + " bytes of data", operation);

    DesKeyLength kwa_length = kwa.getLength();

    // triple length keys are not supported
    if (kwa_length == DesKeyLength.TRIPLE)
      throw new XKeyLengthError(kwa.getName(), kwa_length, null, operation);

    String kwa_under_ksk = kwa.getValueUnderKsk();

    // the cryptogram length must match the key length
    if (DesKeyLength.getFromCryptogram(kwa_under_ksk) != kwa_length)
    {
      throw new XInvalidData(kwa.getName(), "key under storage key", "invalid cryptogram length", operation);
    }      

    AtallaRequest req = new AtallaRequest();
    String mac_type;

    // Key type specific info 0 or 2 selects the MAC type by key length. Info 1 requires a double
    // length key. Any other value is rejected.
    if ((kwa.getKeyTypeSpecificInfo() == 2) ||
        (kwa.getKeyTypeSpecificInfo() == 0))
    {

        if (kwa_length == DesKeyLength.SINGLE)
          mac_type = "";  // single length DES

        else
          mac_type = "6";  // double length key
    
    }

    else if (kwa.getKeyTypeSpecificInfo() == 1)
    {
      if (kwa_length == DesKeyLength.SINGLE)
        throw new XKeyLengthError(kwa.getName(), kwa_length, DesKeyLengthSet.ONLY_DOUBLE, operation);
        
      mac_type = "7";
    }
    else
      throw new XInvalidData(kwa.getName(), "authentication algorithm type", "Invalid MAC algortihm type", operation);

    // now send the command to the Atalla
    req.putField("Command", "98");
    req.putField("MAC key", kwa_under_ksk);
    req.putField("MAC length", "1");
    req.putField("MAC type", mac_type);
    req.putField("Init vector", "");      // send a 0-length Initiation Vector
    req.putField("Data type", "U");
    // Length is counted in hex characters: a 3-byte msg is sent as "6".
    req.putField("Data length", Integer.toString(msg.length * 2));
    req.putField("Data to MAC", Convert.getString(Convert.fromBinDataToHexData(msg)));

    AtallaResponse rsp = sendAndReceive(getDesKey(), req, crypto_connection, operation);

    // drop the separator character at position 4 of the returned MAC
    String mac = rsp.getField("MAC");
    // The returned MAC must be at least 5 characters long. For example, "1234 5678" becomes
    // "12345678".
    return mac.substring(0, 4) + mac.substring(5);
  }


}
