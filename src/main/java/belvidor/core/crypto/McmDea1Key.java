package belvidor.core.crypto;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.bitmap.ServiceRestrictionCode;
import belvidor.core.message.bitmap.Track2;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcQueryRetryManager;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
 * A key slot on the MCM encryption device, stored in the database with its key material as hex
 * strings. Each command is built in a byte array with the command code at byte 2 and a key space
 * id at byte 3. The same array holds the device's reply after HsmUtils.rpc, with the status at
 * byte 3 and zero meaning success.
 */
final class McmDea1Key implements IDea1Key
{
  /**
   * Loading this class sets the shared CryptoModule.hsm_device to "MCM" as a side effect.
   */
  static
  {
    CryptoModule.hsm_device = "MCM";
  }

  /**
   * Generate double length check digits.
   * 
   * @param ks_id
   *          a <code>byte</code> key space id.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encryption
   *              device.
   */
  private void genDoubleCheckDigits(byte ks_id) throws XCryptoCommsFailure, XCryptoModuleFailure
  {
    byte[] msg = new byte[100];

    // Send message to encryption device
    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.GEN_DBL_CHECK_DIGITS;
    msg[3] = ks_id;
    msg[4] = getMcmKeyType();
    // The double-length value is 16 bytes at 5 to 20, parity 21, check value 22 to 25, 26 bytes in
    // all.
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, B_NB_VAL_UNDER_KSK * 2), msg, 5);
    msg[21] = parity;
    Convert.getBinFromHexInAscii(check_value, msg, 22);
    HsmUtils.rpc(socket, address, msg, 26);

    // Get response from encryption device
    if(msg[3] == 0)
      check_digits = Convert.getHexInAsciiFromBin(msg, 4, B_NB_CHECK_DIGITS);
    else
      throw new XCryptoModuleFailure("Gen Double Check Digits", String.valueOf(MsgCode.GEN_DBL_CHECK_DIGITS), msg[3]);
  }

  /**
   * Delete this Dea1 key from the database.
   * 
   * @exception SQLException
   *              Abstort this transaction due to a database failure.
   */
  private void dbDelete() throws SQLException
  {
    Connection cn = null;
    CallableStatement stmt = null;

    // Delete Dea1 key from database
    JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
    while(r_mgr.shouldAttemptProcessing())
    {
      try
      {
        cn = JdbcUtils.getConnection();
        stmt = cn.prepareCall("{call crypto_dea1_keys_delete (?)}");

        stmt.setString(1, name);
        stmt.execute();

        JdbcUtils.commitAndClose(cn, stmt);
      }
      catch(SQLException sql)
      {
        r_mgr.handleException(sql);
      }
      finally
      {
        JdbcUtils.cleanup(cn, stmt);
      }
    }
  }

  /**
   * Generate an IBM pin.
   * 
   * @param nr_digits
   *          an <code>int</code> number of digits to be included in the pin.
   * @param pan
   *          a <code>String</code> to be used in the pin block.
   * @param pin_offset
   *          a <code>char[]</code> which contains the IBM pin offset on exit.
   * @param pin_in_clear
   *          a <code>char[]</code> which contains the clear pin on exit.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the key to be used is the wrong
   *              length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key to be used is the wrong
   *              type.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because the key to be used is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   */
  public void generateIbmPin(int nr_digits, String pan, char[] pin_offset, char[] pin_in_clear)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
  {
    String dec_table, validation_data;
    byte[] msg = new byte[100];

    // Validate input parameters
    if(nr_digits < 4 || nr_digits > 12)
      throw new XInputParameterError("McmDea1Key.generateIbmPin", "nr_digits", String.valueOf(nr_digits));
    if(pin_offset.length < 4 || pin_offset.length > 12)
      throw new XInputParameterError("McmDea1Key.generateIbmPin", "pin_offset", String.valueOf(pin_offset));
    if(pin_in_clear.length < 4 || pin_in_clear.length > 12)
      throw new XInputParameterError("McmDea1Key.generateIbmPin", "pin_in_clear", String.valueOf(pin_in_clear));

    // Validate this Dea1 key
    if(type != McmKeyType.KVP)
      throw new XDea1KeyInvalidType(name, type);
    if(is_single == false)
      throw new XDea1KeyLengthError(name);
    if(is_empty)
      throw new XDea1KeyEmpty(name);

    // Obtain the validation data, and the decimalisation table
    validation_data = CryptoModule.crypto_config.getValidationData(1, pan);
    dec_table = CryptoModule.crypto_config.getDecTable(1);

    // Send message to encryption device
    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.GEN_IBM_PIN;
    msg[3] = key_space_id;
    // B_NB_VAL_UNDER_KSK (16) is used as a hex character count here, giving the 8 bytes of a
    // single-length key at 4 to 11.
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, B_NB_VAL_UNDER_KSK), msg, 4);
    msg[12] = parity;
    Convert.getBinFromHexInAscii(check_value, msg, 13);
    msg[17] = (byte)nr_digits;
    // Validation data and decimalisation table each get 16 bytes (18 to 33 and 34 to 49). The
    // offset input follows at 50, so the request is 62 bytes.
    HsmUtils.getUbcdFromHexInAscii(validation_data, msg, 18);
    HsmUtils.getUbcdFromHexInAscii(dec_table, msg, 34);
    // pin_offset is read as input here and overwritten with the device's offset on success.
    HsmUtils.getUbcdFromHexInAscii(pin_offset, nr_digits, msg, 50);
    HsmUtils.rpc(socket, address, msg, 62);

    // Get response from encryption device
    if(msg[3] == 0)
    {
      // The offset comes back from byte 4 and the clear PIN from byte 16, nr_digits each.
      HsmUtils.getHexInAsciiFromUbcd(msg, 4, nr_digits, pin_offset);
      HsmUtils.getHexInAsciiFromUbcd(msg, 16, nr_digits, pin_in_clear);
    }
    else
      throw new XCryptoModuleFailure("Generate IBM Pin", String.valueOf(MsgCode.GEN_IBM_PIN), msg[3]);
  }

  /**
   * Derive an appropriate IPEK for the specified key serial number using this
   * Dea1 key as the derivation key and then translate the specified DUKPT PIN
   * using the derived IPEK.
   * 
   * @param key_serial_nr
   *          the key serial number used to derive the DUKPT PIN.
   * @param pin
   *          the encrypted DUKPT PIN.
   * @param dst_kwp
   *          the {@link IDea1Key Dea1 key} used to encrypt the destination PIN .
   * @param pan
   *          the PAN used to create the PIN block.
   * @return String the DES-encrypted PIN.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the key to be used is the
   *              wrong length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key to be used is the
   *              wrong type.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because the key to be used is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   * @exception XDea1KeyInvalidPinBlockFormat
   *              Abstort this transaction because the key to be used has an
   *              invalid pin block format.
   */
  public String translateDukptPinWithDerivedIpek(String key_serial_nr, String pin, IDea1Key dst_kwp, String pan)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty,
          XCryptoCommsFailure, XCryptoModuleFailure, XDea1KeyInvalidPinBlockFormat
  {
    McmDea1Key mcm_kwp = (McmDea1Key)dst_kwp;
    String src_additional_data, dst_additional_data;
    byte[] msg = new byte[100];
    String dest_pin = null;

    // Validate input parameters
    if(key_serial_nr.length() != 16)
      throw new XInputParameterError("McmDea1Key.translateDukptPinWithDerivedIpek", "key_serial_nr", key_serial_nr);
    if(pin.length() != 16)
      throw new XInputParameterError("McmDea1Key.translateDukptPinWithDerivedIpek", "pin", pin);
    if(pan == null)
      throw new XInputParameterError("McmDea1Key.translateDukptPinWithDerivedIpek", "pan", pan);

    // Validate this McmDea1Key and the McmDea1Key containing the destination key
    if(type != 6)
      throw new XDea1KeyInvalidType(name, type);
    if(is_single)
      throw new XDea1KeyLengthError(name);
    if(is_empty)
      throw new XDea1KeyEmpty(name);
    if(mcm_kwp.type != McmKeyType.KWP)
      throw new XDea1KeyInvalidType(mcm_kwp.name, mcm_kwp.type);
    if(mcm_kwp.is_single == false)
      throw new XDea1KeyLengthError(mcm_kwp.name);
    if(mcm_kwp.is_empty)
      throw new XDea1KeyEmpty(mcm_kwp.name);
    // The destination must use PIN block format 1, matching the fixed format-1 source data built
    // below.
    if(mcm_kwp.pin_block_format != 1)
      throw new XDea1KeyInvalidPinBlockFormat(mcm_kwp.name, mcm_kwp.pin_block_format);

    // Build the additional data field
    src_additional_data = buildTranslationSrcAddData(pan, 1);
    dst_additional_data = buildTranslationDstAddData(pan, mcm_kwp.pin_block_format);

    // Send message to encryption device
    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.DERIVE_IPEK_AND_TRANS_DUKPT_PIN;
    msg[3] = key_space_id;
    msg[4] = mcm_kwp.getKeySpaceId();
    Convert.getBinFromHexInAscii(key_serial_nr.substring(0, 16), msg, 5);
    // The double-length derivation key fills bytes 13 to 28, parity 29, check value 30 to 33.
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, B_NB_VAL_UNDER_KSK * 2), msg, 13);
    msg[29] = parity;
    Convert.getBinFromHexInAscii(check_value, msg, 30);
    // The destination key is single length, so 16 hex characters give bytes 34 to 41.
    Convert.getBinFromHexInAscii(mcm_kwp.value_under_ksk.substring(0, 16), msg, 34);
    msg[42] = mcm_kwp.parity;
    Convert.getBinFromHexInAscii(mcm_kwp.check_value, msg, 43);
    // Bytes 47 and 48 both hold 1, consistent with the format-1 data built for both sides.
    msg[47] = 1;
    msg[48] = 1;
    HsmUtils.getUbcdFromHexInAscii(src_additional_data, msg, 49);
    HsmUtils.getUbcdFromHexInAscii(dst_additional_data, msg, 65);
    // The 8-byte encrypted PIN ends at byte 88, so the request is 89 bytes.
    Convert.getBinFromHexInAscii(pin, msg, 81);
    HsmUtils.rpc(socket, address, msg, 89);

    // Get response from encryption device
    if(msg[3] == 0)
    {
      dest_pin = Convert.getHexInAsciiFromBin(msg, 4, 8);
    }
    else
    {
      throw new XCryptoModuleFailure("Derive IPEK and Translate Dukpt Pin", String.valueOf(MsgCode.DERIVE_IPEK_AND_TRANS_DUKPT_PIN), msg[3]);
    }

    return dest_pin;
  }

  /**
   * Load this Dea1 key from a smart card.
   * 
   * @param smart_card_pin
   *          a <code>String</code> PIN used to access smart card.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyUnknown
   *              Abstort this transaction because the parent key is not known.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   * @exception SQLException
   *              Abstort this transaction due to a database failure.
   */
  public void loadFromSmartCard(String smart_card_pin) throws XInputParameterError, XDea1KeyUnknown,
          XCryptoCommsFailure, XCryptoModuleFailure, SQLException
  {
    McmDea1Key parent = null;
    byte[] msg = new byte[100];

    // Validate the smart card pin
    if(smart_card_pin.length() != 6)
      throw new XInputParameterError("McmDea1Key.loadFromSmartCard", "smart_card_pin", smart_card_pin);

    HsmUtils.clearArray(msg);
    if(is_single)
    {
      // Send message to encryption device
      msg[2] = MsgCode.SC_LOAD_KEY;
      msg[3] = key_space_id;
      msg[4] = getMcmKeyType();
      msg[5] = parity;
      // The 6 PIN characters go in as single bytes at 19 to 24. (byte) keeps the low 8 bits of
      // each char.
      for(int i = 0; i < 6; i++)
        msg[19 + i] = (byte)smart_card_pin.charAt(i);
      if(parent_name != null)
      {
        try
        {
          // The parent is a separate instance with its own socket, so it is closed in finally even
          // when get throws XDea1KeyUnknown.
          parent = new McmDea1Key();
          parent.get(parent_name);
          Convert.getBinFromHexInAscii(parent.value_under_ksk.substring(0, 16), msg, 6);
          msg[14] = parent.parity;
          Convert.getBinFromHexInAscii(parent.check_value, msg, 15);
        }
        finally
        {
          if(parent != null)
          {
            parent.close();
            parent = null;
          }
        }
      }
      HsmUtils.rpc(socket, address, msg, 25);
      if(msg[3] != 0)
        throw new XCryptoModuleFailure("Load Key From Smart Card", String.valueOf(MsgCode.SC_LOAD_KEY), msg[3]);
      // Single-length reply: value under the KSK 8 bytes at 4, check value 4 bytes at 12, value
      // under parent 8 bytes at 16, check digits at 24.
      value_under_ksk = Convert.getHexInAsciiFromBin(msg, 4, 8);
      check_value = Convert.getHexInAsciiFromBin(msg, 12, B_NB_CHECK_VALUE);
      value_under_parent = Convert.getHexInAsciiFromBin(msg, 16, 8);
      check_digits = Convert.getHexInAsciiFromBin(msg, 24, B_NB_CHECK_DIGITS);
    }
    else
    {
      // Send message to encryption device
      msg[2] = MsgCode.SC_LOAD_DBL_KEY;
      msg[3] = key_space_id;
      msg[4] = getMcmKeyType();
      msg[5] = parity;
      for(int i = 0; i < 6; i++)
        msg[19 + i] = (byte)smart_card_pin.charAt(i);
      if(parent_name != null)
      {
        try
        {
          parent = new McmDea1Key();
          parent.get(parent_name);
          Convert.getBinFromHexInAscii(parent.value_under_ksk.substring(0, 16), msg, 6);
          msg[14] = parent.parity;
          Convert.getBinFromHexInAscii(parent.check_value, msg, 15);
        }
        finally
        {
          if(parent != null)
          {
            parent.close();
            parent = null;
          }
        }
      }
      HsmUtils.rpc(socket, address, msg, 25);
      if(msg[3] != 0)
        throw new XCryptoModuleFailure("Load Key From Smart Card", String.valueOf(MsgCode.SC_LOAD_DBL_KEY), msg[3]);
      // Double-length reply: value under the KSK 16 bytes at 4, check value at 20, value under
      // parent 16 bytes at 24, check digits at 40.
      value_under_ksk = Convert.getHexInAsciiFromBin(msg, 4, 16);
      check_value = Convert.getHexInAsciiFromBin(msg, 20, B_NB_CHECK_VALUE);
      value_under_parent = Convert.getHexInAsciiFromBin(msg, 24, 16);
      check_digits = Convert.getHexInAsciiFromBin(msg, 40, B_NB_CHECK_DIGITS);
    }

    // Update this key
    is_empty = false;
    dbUpdate();
  }

  /**
   * Load the specified encrypted key into this Dea1 key slot.
   * 
   * @param key_under_parent
   *          a <code>String</code> encrypted key.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because this key is not single
   *              length.
   * @exception XDea1KeyUnknown
   *              Abstort this transaction because the parent key is not known.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   * @exception SQLException
   *              Abstort this transaction due to a database failure.
   */
  public void loadEncrypted(String key_under_parent) throws XInputParameterError, XDea1KeyLengthError,
          XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, SQLException
  {
    McmDea1Key parent = null;
    byte[] msg = new byte[100];
    int pos = 0;

    // Validate this Dea1 key
    if(is_single == false)
      throw new XDea1KeyLengthError(name);
    if(key_under_parent.length() != 16)
      throw new XInputParameterError("McmDea1Key.loadEncrypted", "key_under_parent", key_under_parent);

    // Send message to encryption device
    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.TRANSLATE_KEY;
    msg[3] = key_space_id;
    // With no parent name, the parent fields at bytes 4 to 16 are left as cleared and pos stays 0.
    if(parent_name != null)
    {
      try
      {
        parent = new McmDea1Key();
        parent.get(parent_name);
        // A double length parent shifts the following fields by 8 bytes
        if(parent.isSingle() == false)
        {
          msg[2] = MsgCode.TRANSLATE_KEY_WITH_DOUBLE_PARENT;
          pos = 8;
        }
        // A double-length parent sends 32 hex characters (16 bytes at 4 to 19) and pushes every
        // later field 8 bytes on. Parity moves to 20, check value to 21 to 24, type to 25, key to
        // 26 to 33 and own parity to 34, and the request grows from 27 to 35 bytes.
        Convert.getBinFromHexInAscii(parent.value_under_ksk.substring(0, 16 + 2 * pos), msg, 4);
        msg[12 + pos] = parent.parity;
        Convert.getBinFromHexInAscii(parent.check_value, msg, 13 + pos);
      }
      finally
      {
        if(parent != null)
        {
          parent.close();
          parent = null;
        }
      }
    }
    msg[17 + pos] = getMcmKeyType();
    Convert.getBinFromHexInAscii(key_under_parent, msg, 18 + pos);
    msg[26 + pos] = parity;
    HsmUtils.rpc(socket, address, msg, 27 + pos);

    // Get response from encryption device
    if(msg[3] == 0)
    {
      value_under_ksk = Convert.getHexInAsciiFromBin(msg, 4, 8);
      check_value = Convert.getHexInAsciiFromBin(msg, 12, B_NB_CHECK_VALUE);
      // The stored value under the parent is the caller's input. Only the value under the KSK and
      // the check value come back from the device.
      value_under_parent = key_under_parent;
      // Check digits are computed from value_under_ksk and check_value, so both must be set from
      // the response first.
      genCheckDigits(key_space_id);
      is_empty = false;
      dbUpdate();
    }
    else
    {
      if(pos == 0)
        throw new XCryptoModuleFailure("Load Encrypted Key", String.valueOf(MsgCode.TRANSLATE_KEY), msg[3]);
      else
        throw new XCryptoModuleFailure("Load Encrypted Under Double Length Key", String.valueOf(MsgCode.TRANSLATE_KEY_WITH_DOUBLE_PARENT), msg[3]);
    }
  }

  /**
   * Verify credit card CVV.
   * 
   * @param pan
   *          a <code>String</code> card PAN (primary account number).
   * @param expiry_date
   *          a <code>String</code> card expiry date.
   * @param service_code
   *          a {@link ServiceRestrictionCode service restriction code} that
   *          uniquely identifies the card type.
   * @param cvv
   *          the card verification value to be verified.
   * @return true if the cvv is verified.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the KVC key to be used is the
   *              wrong length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key to be used is the
   *              wrong type.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because the key to be used is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   */
  public boolean verifyCvv(String pan, String expiry_date, ServiceRestrictionCode service_code,
          String cvv) throws XInputParameterError, XDea1KeyLengthError,
          XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
  {
    byte[] msg = new byte[100];

    // Validate this Dea1 key
    if(type != McmKeyType.KVC)
      throw new XDea1KeyInvalidType(name, type);
    // CVV keys must be double-length KVC keys.
    if(is_single)
      throw new XDea1KeyLengthError(name);
    if(is_empty)
      throw new XDea1KeyEmpty(name);

    // Validate input parameters
    if(pan == null)
      throw new XInputParameterError("McmDea1Key.verifyCvv", "pan", pan);
    // Characters 3 and 4 must parse as an integer no greater than 12. Non-numeric text throws
    // NumberFormatException, not XInputParameterError.
    if(expiry_date == null || expiry_date.length() != 4 || Integer.valueOf(expiry_date.substring(2, 4)).intValue() > 12)
      throw new XInputParameterError("McmDea1Key.verifyCvv", "expiry_date", expiry_date);
    if(service_code == null)
      throw new XInputParameterError("McmDea1Key.verifyCvv", "service_code", "null");

    // Send message to encryption device
    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.VERIFY_CVV;
    msg[3] = key_space_id;
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, B_NB_VAL_UNDER_KSK * 2), msg, 4);
    msg[20] = getMcmKeyType();
    msg[21] = parity;
    Convert.getBinFromHexInAscii(check_value, msg, 22);
    // The PAN length byte lets the device read the PAN from 27. Up to 19 bytes fit before the
    // expiry date at 46.
    msg[26] = (byte)pan.length();
    HsmUtils.getUbcdFromHexInAscii(pan, msg, 27);
    // Expiry takes bytes 46 to 49, service code 50 to 52 and the CVV 53 to 55, so the request is
    // 56 bytes.
    HsmUtils.getUbcdFromHexInAscii(expiry_date, msg, 46);
    HsmUtils.getUbcdFromHexInAscii(service_code.toString(), msg, 50);
    HsmUtils.getUbcdFromHexInAscii(cvv, msg, 53);
    HsmUtils.rpc(socket, address, msg, 56);

    // Get response from encryption device
    if(msg[3] == 0)
      return true;
    else
    {
      // A 0x16 status yields false instead of throwing; every other nonzero status throws.
      if(msg[3] == 0x16)
        return false;
      else
        throw new XCryptoModuleFailure("Verify CVV", String.valueOf(MsgCode.VERIFY_CVV), msg[3]);
    }
  }

  /**
   * Get the parity of this MCM Dea1 key.
   * 
   * @return a <code>byte</code> parity.
   */
  public byte getParity()
  {
    return parity;
  }

  /**
   * Generate a VISA pin verification value.
   * 
   * @param pin
   *          a <code>String</code> currently encrypted pin.
   * @param kvp_index
   *          a <code>byte</code> which identifies the KVP to be use if the parent
   *          key is a <code>GroupDea1Key</code>.
   * @param kvp
   *          an <code>IDea1Key</code> containing the KVP.
   * @param pan
   *          a <code>String</code> to be used in the pin block.
   * @return a <code>String</code> as a hex string.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the key to be used is the wrong
   *              length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key to be used is the wrong
   *              type.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because the key to be used is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   */
  public String generateVisaPvv(String pin, byte kvp_index, IDea1Key kvp, String pan)
          throws XInputParameterError, XDea1KeyLengthError,
          XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
  {
    McmDea1Key mcm_kvp = null;
    // If it is a GroupDea1Key, we should get the Key specified by the kvp_index
    if(kvp instanceof GroupDea1Key)
    {
      GroupDea1Key gk = null;
      try
      {
        gk = (GroupDea1Key)kvp;
        // With a group key, kvp_index selects the member by its decimal string. The member is cast
        // straight to McmDea1Key.
        mcm_kvp = (McmDea1Key)gk.getKeyAtIndex(Integer.toString(kvp_index));
      }
      catch(XDea1KeyUnknown xdkue)
      {
        // An unknown index is reported as an invalid PVKI naming the group.
        throw new XDea1KeyInvalidVisaPVKI(Integer.toString(kvp_index), gk.getName());
      }
    }
    else
      mcm_kvp = (McmDea1Key)kvp;

    // 90 bytes covers the 80-byte request.
    byte[] msg = new byte[90];
    String pin_block_data, validation_block;
    String pvv = null;

    // Validate input parameters
    if(pin.length() != 16)
      throw new XInputParameterError("McmDea1Key.generateVisaPvv", "pin", pin);
    if(pan == null)
      throw new XInputParameterError("McmDea1Key.generateVisaPvv", "pan", pan);

    // Validate this Dea1 key and the Dea1 key containing the validation data
    if(type != McmKeyType.KWP)
      throw new XDea1KeyInvalidType(name, type);
    if(is_single == false)
      throw new XDea1KeyLengthError(name);
    if(is_empty)
      throw new XDea1KeyEmpty(name);
    if(mcm_kvp.type != McmKeyType.KVP)
      throw new XDea1KeyInvalidType(mcm_kvp.name, mcm_kvp.type);
    // VISA commands require a double-length KVP; the IBM commands require a single-length one.
    if(mcm_kvp.is_single)
      throw new XDea1KeyLengthError(mcm_kvp.name);
    if(mcm_kvp.is_empty)
      throw new XDea1KeyEmpty(mcm_kvp.name);

    pin_block_data = buildVerifySrcAddData(pan, pin_block_format);
    validation_block = buildVerifyDstAddData(pan, kvp_index);

    // Send message to encryption device
    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.GEN_VISA_PVV;
    // In this command the KVP's key space comes first (byte 3), then this key's (byte 4).
    msg[3] = mcm_kvp.getKeySpaceId();
    msg[4] = key_space_id;
    // The KVP is double length: 32 hex characters fill bytes 5 to 20.
    Convert.getBinFromHexInAscii(mcm_kvp.value_under_ksk.substring(0, B_NB_VAL_UNDER_KSK * 2), msg, 5);
    msg[21] = mcm_kvp.parity;
    Convert.getBinFromHexInAscii(mcm_kvp.check_value, msg, 22);
    // B_NB_VAL_UNDER_KSK (16) is used here as a hex character count, giving this single-length
    // key's 8 bytes at 26 to 33.
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, B_NB_VAL_UNDER_KSK), msg, 26);
    msg[34] = parity;
    Convert.getBinFromHexInAscii(check_value, msg, 35);
    Convert.getBinFromHexInAscii(pin, msg, 39);
    msg[47] = pin_block_format;
    HsmUtils.getUbcdFromHexInAscii(pin_block_data, msg, 48);
    HsmUtils.getUbcdFromHexInAscii(validation_block, msg, 64);
    HsmUtils.rpc(socket, address, msg, 80);

    // Get response from encryption device
    if(msg[3] == 0)
    {
      // The PVV is 4 digits read from byte 4.
      pvv = HsmUtils.getHexInAsciiFromUbcd(msg, 4, 4);
    }
    else
      throw new XCryptoModuleFailure("Generate VISA PVV", String.valueOf(MsgCode.GEN_VISA_PVV), msg[3]);
    return pvv;
  }

  /**
   * Build destination additional data for the PIN translation commands.
   * 
   * @param pan
   *          the pan used to create the PIN block.
   * @param pin_block_format
   *          the pin block format used.
   * @return the additional data.
   */
  private static String buildTranslationDstAddData(String pan, int pin_block_format)
  {
    int nb = 0;
    String default_data = "0000000000000000";
    String dst_additional_data = default_data; // Default data

    if(pan == null)
      return dst_additional_data;

    switch(pin_block_format)
    {
    case 1:
      // A PAN of one digit gives nb = 0 and all zeros. An empty PAN gives nb = -1, and the
      // substring call throws.
      nb = (pan.length() - 1 >= 12 ? 12 : pan.length() - 1);
      // Format 1 takes up to 12 PAN digits before the last digit, right-justified in zeros. For
      // "4000001234567899": nb = 12, substring(3, 15) = "000123456789", giving "0000000123456789".
      dst_additional_data = (new StringBuffer(default_data.substring(0, 16 - nb))).append(pan.substring(pan.length() - 1 - nb, pan.length() - 1)).toString();
      break;
    case 3:
      // Format 3 data is "9" followed by 15 zeros.
      dst_additional_data = (new StringBuffer("9")).append(default_data.substring(0, 15)).toString();
      break;
    case 7:
    case 8:
      dst_additional_data = (new StringBuffer("F")).append(default_data.substring(0, 15)).toString();
      break;
    case 4:
      // Format 4 data is 11 'F' characters then 5 zeros, 16 in all.
      dst_additional_data = (new StringBuffer("FFFFFFFFFFF")).append(default_data.substring(0, 5)).toString();
      break;
    case 5:
      nb = (pan.length() >= 12 ? 12 : pan.length());
      // Format 5 takes the first up to 12 PAN digits after 4 zeros and pads the rest.
      // "4000001234567899" gives "0000400000123456", and a 10-digit PAN gets two trailing zeros.
      dst_additional_data = (new StringBuffer(default_data.substring(0, 4))).append(pan.substring(0, nb)).append(default_data.substring(0, 16 - (4 + nb))).toString();
      break;
    }
    // Any other format, or a null PAN, yields 16 zeros.
    return dst_additional_data;
  }

  /**
   * Load the specified encyprted key into this Dea1 key slot.
   * 
   * @param dea2_key
   *          the Key Generation (pin derivation) key used for load.
   * @param encrypted_key
   *          a <code>String</code> encyprted key.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the key to be used is the wrong
   *              length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key to be used is the wrong
   *              type.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because the key to be used is empty.
   * @exception XDea2KeyEmpty
   *              Abstort this transaction because the parent key is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   * @exception SQLException
   *              Abstort this transaction due to a database failure.
   */
  public void loadRootPinKeyUsingDea2Key(IDea2Key dea2_key, String encrypted_key)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyLengthError, XDea1KeyEmpty, XDea2KeyEmpty, XCryptoCommsFailure,
          XCryptoModuleFailure, SQLException
  {
    byte[] msg = new byte[450];
    int len = encrypted_key.length();

    // Validate input parameters
    if(len > 32 + 32 + 192)
      throw new XInputParameterError("McmDea1Key.loadRootPinKeyUsingDea2Key", "encrypted_key", encrypted_key);

    // Validate this Dea1 key
    if(type != McmKeyType.KWP)
      throw new XDea1KeyInvalidType(name, type);
    if(is_single == false)
      throw new XDea1KeyLengthError(name);
    if(is_empty)
      throw new XDea1KeyEmpty(name);

    // Validate the Dea2 key
    if(dea2_key.isEmpty())
      throw new XDea2KeyEmpty(dea2_key.getName());

    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.LOAD_ROOT_KEY;
    msg[3] = key_space_id;
    // The first 264 bytes of the Dea2 secret key fill bytes 4 to 267. getSecretKey must return at
    // least that many.
    for(int i = 0; i < 264; i++)
      msg[4 + i] = dea2_key.getSecretKey()[i];
    msg[268] = parity;
    Convert.getBinFromHexInAscii(encrypted_key, msg, 269);
    // The request length is always 397 = 269 + 128. A shorter encrypted key leaves its trailing
    // bytes as cleared.
    HsmUtils.rpc(socket, address, msg, 397);

    if(msg[3] == 0)
    {
      value_under_ksk = Convert.getHexInAsciiFromBin(msg, 4, 8);
      check_value = Convert.getHexInAsciiFromBin(msg, 12, B_NB_CHECK_VALUE);
      genCheckDigits(key_space_id);
      is_empty = false;
      dbUpdate();
    }
    else
    {
      throw new XCryptoModuleFailure("Load Root Pin Key Using Dea2 Key", String.valueOf(MsgCode.LOAD_ROOT_KEY), msg[3]);
    }
  }

  /**
   * Build source additional data for the PIN translation commands.
   * 
   * @param pan
   *          the pan used to create the PIN block.
   * @param pin_block_format
   *          the pin block format used.
   * @return the additional data.
   */
  private static String buildTranslationSrcAddData(String pan, int pin_block_format)
  {
    int nb = 0;
    String default_data = "0000000000000000";
    String src_additional_data = default_data; // Default data

    if(pan == null)
      return src_additional_data;

    // Source data covers only formats 1, 5, 7 and 8. Formats 3 and 4, which the destination
    // builder handles, fall through to 16 zeros here.
    switch(pin_block_format)
    {
    case 1:
      nb = (pan.length() - 1 >= 12 ? 12 : pan.length() - 1);
      src_additional_data = (new StringBuffer(default_data.substring(0, 16 - nb))).append(pan.substring(pan.length() - 1 - nb, pan.length() - 1)).toString();
      break;
    case 7:
    case 8:
      src_additional_data = (new StringBuffer("F")).append(default_data.substring(0, 15)).toString();
      break;
    case 5:
      nb = (pan.length() >= 12 ? 12 : pan.length());
      src_additional_data = (new StringBuffer(default_data.substring(0, 4))).append(pan.substring(0, nb)).append(default_data.substring(0, 16 - (4 + nb))).toString();
      break;
    }
    return src_additional_data;
  }

  /**
   * Get the value of this Dea1 key encrypted under its parent key.
   * 
   * @return a <code>String</code> representing this key encrypted under its
   *         parent key.
   */
  public String getValue()
  {
    return value_under_parent;
  }

  /**
   * Initialise this Dea1 key, and create the key slot in the database.
   * 
   * @param name
   *          a <code>String</code> representing the name of this Dea1 key.
   * @param key_space_name
   *          a <code>String</code> representing the name of the key space in which
   *          to create this key.
   * @param parent_name
   *          a <code>String</code> representing the name of the parent key.
   * @param type
   *          a <code>byte</code> representing the key type.
   * @param parity
   *          a <code>byte</code> representing the parity.
   * @param pin_block_format
   *          a <code>byte</code> representing the key pin block format (KWP only).
   * @param single_length
   *          true flag is single length key.
   * @param key_sub_type
   *          an <code>int</code> representing the sub type of the key.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XDea1KeyAlreadyExists
   *              Abstort this transaction because a Dea1 key with specified name
   *              already exists.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key to be used is the wrong
   *              type.
   * @exception XDea1KeyInvalidPinBlockFormat
   *              Abstort this transaction because the pin block format is
   *              incorrect.
   * @exception XKeySpaceUnknown
   *              Abstort this transaction because the key space is unknown.
   * @exception XBelvidor
   *              Abstort this transaction.
   * @exception SQLException
   *              Abstort this transaction due to a database failure.
   */
  public void create(String name, String key_space_name, String parent_name, byte type,
          byte parity, byte pin_block_format, boolean single_length, int key_sub_type)
          throws XCryptoCommsFailure, XDea1KeyAlreadyExists, XDea1KeyInvalidType,
          XDea1KeyInvalidPinBlockFormat, XKeySpaceUnknown, XBelvidor, SQLException
  {
    // Ensure dea1 key does not already exist
    if(dbGet(name))
      throw new XDea1KeyAlreadyExists(name);

    // Reached only when no row has this name. Fields are set before validation, so a rejected type
    // or format still leaves them changed in memory.
    this.name = name;
    this.parent_name = parent_name;

    // Valid types run from KEK (0) to RESERVED6 (9); MAX (10) is excluded.
    if(type < McmKeyType.KEK || type >= McmKeyType.MAX)
      throw new XDea1KeyInvalidType(name, type);
    else
      this.type = type;

    this.parity = parity;
    is_single = single_length;

    if(type == McmKeyType.KWP)
    {
      // KWP keys accept PIN block formats 1 to 12; every other type stores 0.
      if(pin_block_format < 1 || pin_block_format > 12)
        throw new XDea1KeyInvalidPinBlockFormat(name, pin_block_format);
      else
        this.pin_block_format = pin_block_format;
    }
    else
      this.pin_block_format = 0;

    // Get the key space specified by the specified key space name
    IKeySpace key_space = new McmKeySpace();
    key_space.get(key_space_name);
    this.key_space_name = key_space_name;
    key_space_id = key_space.getId();

    is_empty = true;
    // An empty key holds zero strings of twice each byte count: 8, 32, 32 and 16 hex characters.
    check_value = HsmUtils.zeroString(B_NB_CHECK_VALUE * 2);
    value_under_ksk = HsmUtils.zeroString(B_NB_VAL_UNDER_KSK * 2);
    value_under_parent = HsmUtils.zeroString(B_NB_VAL_UNDER_PARENT * 2);
    check_digits = HsmUtils.zeroString(B_NB_CHECK_DIGITS * 2);

    // The row is inserted last, so any rejection above leaves the database unchanged.
    dbInsert();
  }

  /**
   * Initialise this Dea1 key, and create the key slot in the database.
   * 
   * @param name
   *          a <code>String</code> representing the name of this Dea1 key.
   * @param key_space_name
   *          a <code>String</code> representing the name of the key space in which
   *          to create this key.
   * @param parent_name
   *          a <code>String</code> representing the name of the parent key.
   * @param type
   *          a <code>byte</code> representing the key type.
   * @param parity
   *          a <code>byte</code> representing the parity.
   * @param pin_block_format
   *          a <code>byte</code> representing the key pin block format (KWP only).
   * @param key_length
   *          an <code>int</code> representing the length of the key: 1 for single,
   *          0 for double length.
   * @param key_sub_type
   *          an <code>int</code> representing the sub type of the key.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XDea1KeyAlreadyExists
   *              Abstort this transaction because a Dea1 key with specified name
   *              already exists.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key to be used is the wrong
   *              type.
   * @exception XDea1KeyInvalidPinBlockFormat
   *              Abstort this transaction because the pin block format is
   *              incorrect.
   * @exception XKeySpaceUnknown
   *              Abstort this transaction because the key space is unknown.
   * @exception XBelvidor
   *              Abstort this transaction.
   * @exception SQLException
   *              Abstort this transaction due to a database failure.
   */
  public void create(String name, String key_space_name, String parent_name,
          byte type, byte parity, byte pin_block_format, int key_length,
          int key_sub_type) throws XCryptoCommsFailure, XDea1KeyAlreadyExists,
          XDea1KeyInvalidType, XDea1KeyInvalidPinBlockFormat, XKeySpaceUnknown,
          XBelvidor, SQLException
  {
    // Ensure dea1 key does not already exist
    if(dbGet(name))
      throw new XDea1KeyAlreadyExists(name);

    this.name = name;
    this.parent_name = parent_name;

    if(type < McmKeyType.KEK || type >= McmKeyType.MAX)
      throw new XDea1KeyInvalidType(name, type);
    else
      this.type = type;

    this.parity = parity;
    // 1 means single and 0 means double, the same encoding as getKeyLength and the database flag.
    // Any other value is rejected as an invalid type.
    if(key_length == 1)
      is_single = true;
    else if(key_length == 0)
      is_single = false;
    else
      throw new XDea1KeyInvalidType(name, type);

    if(type == McmKeyType.KWP)
    {
      if(pin_block_format < 1 || pin_block_format > 12)
        throw new XDea1KeyInvalidPinBlockFormat(name, pin_block_format);
      else
        this.pin_block_format = pin_block_format;
    }
    else
      this.pin_block_format = 0;

    // Get the key space specified by the specified key space name
    IKeySpace key_space = new McmKeySpace();
    key_space.get(key_space_name);
    this.key_space_name = key_space_name;
    key_space_id = key_space.getId();

    is_empty = true;
    check_value = HsmUtils.zeroString(B_NB_CHECK_VALUE * 2);
    value_under_ksk = HsmUtils.zeroString(B_NB_VAL_UNDER_KSK * 2);
    value_under_parent = HsmUtils.zeroString(B_NB_VAL_UNDER_PARENT * 2);
    check_digits = HsmUtils.zeroString(B_NB_CHECK_DIGITS * 2);

    dbInsert();
  }

  /**
   * Generate a new random dea1 key.
   * 
   * @exception XDea1KeyUnknown
   *              Abstort this transaction because the parent key is not known.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   * @exception SQLException
   *              Abstort this transaction due to a database failure.
   */
  public void generate() throws XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure, SQLException
  {
    McmDea1Key parent = null;
    byte[] msg = new byte[100];

    HsmUtils.clearArray(msg);
    if(is_single)
    {
      // Send message to encryption device
      msg[2] = MsgCode.GEN_KEY;
      msg[3] = key_space_id;
      // Type and parity sit at 17 and 18, after the parent fields at 4 to 16.
      msg[17] = getMcmKeyType();
      msg[18] = parity;
      if(parent_name != null)
      {
        try
        {
          parent = new McmDea1Key();
          parent.get(parent_name);
          Convert.getBinFromHexInAscii(parent.value_under_ksk.substring(0, 16), msg, 4);
          msg[12] = parent.parity;
          Convert.getBinFromHexInAscii(parent.check_value, msg, 13);
        }
        finally
        {
          if(parent != null)
          {
            parent.close();
            parent = null;
          }
        }
      }
      HsmUtils.rpc(socket, address, msg, 19);
      if(msg[3] != 0)
        throw new XCryptoModuleFailure("Generate Key", String.valueOf(MsgCode.GEN_KEY), msg[3]);
      value_under_ksk = Convert.getHexInAsciiFromBin(msg, 4, 8);
      check_value = Convert.getHexInAsciiFromBin(msg, 12, B_NB_CHECK_VALUE);
      value_under_parent = Convert.getHexInAsciiFromBin(msg, 16, 8);
      // Single-length check digits come from a second device call, which needs the value and check
      // value just stored.
      genCheckDigits(key_space_id);
    }
    else
    {
      // Send message to encryption device
      msg[2] = MsgCode.GEN_DOUBLE_KEY;
      msg[3] = key_space_id;
      msg[17] = getMcmKeyType();
      msg[18] = parity;
      if(parent_name != null)
      {
        try
        {
          parent = new McmDea1Key();
          parent.get(parent_name);
          Convert.getBinFromHexInAscii(parent.value_under_ksk.substring(0, 16), msg, 4);
          // In the double-length command the parent check value (12 to 15) precedes the parent
          // parity (16). The single-length command uses the opposite order.
          Convert.getBinFromHexInAscii(parent.check_value, msg, 12);
          msg[16] = parent.parity;
        }
        finally
        {
          if(parent != null)
          {
            parent.close();
            parent = null;
          }
        }
      }
      // Both generate commands send 19 bytes; only the command code and reply layout differ.
      HsmUtils.rpc(socket, address, msg, 19);
      if(msg[3] != 0)
        throw new XCryptoModuleFailure("Generate Key", String.valueOf(MsgCode.GEN_DOUBLE_KEY), msg[3]);
      value_under_ksk = Convert.getHexInAsciiFromBin(msg, 4, 16);
      check_value = Convert.getHexInAsciiFromBin(msg, 20, B_NB_CHECK_VALUE);
      value_under_parent = Convert.getHexInAsciiFromBin(msg, 24, 16);
      // Double-length keys use a separate command that sends all 16 bytes of the value.
      genDoubleCheckDigits(key_space_id);
    }

    is_empty = false;

    // Update this key
    dbUpdate();
  }

  /**
   * Update this Dea1 key in the database.
   * 
   * @exception SQLException
   *              Abstort this transaction due to a database failure.
   */
  private void dbUpdate() throws SQLException
  {
    Connection cn = null;
    CallableStatement stmt = null;

    // Update Dea1 key in the database
    JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
    // The loop runs while r_mgr allows another attempt. An SQLException is handed to r_mgr instead
    // of propagating directly, and finally releases each attempt's connection.
    while(r_mgr.shouldAttemptProcessing())
    {
      try
      {
        cn = JdbcUtils.getConnection();
        stmt = cn.prepareCall("{call crypto_dea1_keys_update (?,?,?,?,?,?,?,?,?,?,?,?,?)}");
        stmt.setString(1, name);
        stmt.setString(2, parent_name);
        stmt.setInt(3, type);
        stmt.setInt(4, parity);
        stmt.setString(5, check_value);
        // Flags are written as 1 or 0; dbGet treats any nonzero value as true.
        if(is_single)
          stmt.setInt(6, 1);
        else
          stmt.setInt(6, 0);
        if(is_empty)
          stmt.setInt(7, 1);
        else
          stmt.setInt(7, 0);
        stmt.setInt(8, pin_block_format);
        stmt.setString(9, value_under_ksk);
        stmt.setString(10, value_under_parent);
        stmt.setString(11, check_digits);
        stmt.setString(12, key_space_name);
        stmt.setInt(13, 0);
        stmt.execute();

        JdbcUtils.commitAndClose(cn, stmt);
      }
      catch(SQLException sql)
      {
        r_mgr.handleException(sql);
      }
      finally
      {
        JdbcUtils.cleanup(cn, stmt);
      }
    }
  }

  /**
   * Build the PAN that is "sent" across.
   * 
   * @param pan
   *          a <code>String</code> PAN as entered from e.g. the Card Administration
   *          GUI.
   * @return a <code>String</code> PAN as sent across.
   */
  private static String buildPan(String pan)
  {
    int nb = 0;
    String default_pan = "0000000000000000";
    String res_pan = default_pan; // Default data

    if(pan == null)
      return res_pan;

    nb = (pan.length() >= 16 ? 16 : pan.length());
    // Keeps the rightmost 16 characters and left-pads shorter PANs with zeros, for example "12345"
    // becomes "0000000000012345".
    res_pan = (new StringBuffer(default_pan.substring(0, 16 - nb))).append(pan.substring(pan.length() - nb, pan.length())).toString();
    return res_pan;
  }

  /**
   * Get the key space with which this Dea1 key is associated.
   * 
   * @return a <code>String</code> key space name.
   */
  public String getKeySpaceName()
  {
    return key_space_name;
  }

  /**
   * Indicates whether this is a terminal key.
   * 
   * @return true if this is a terminal key.
   */
  public boolean isTerminalKey()
  {
    return false;
  }

  /**
   * Generate an clear and VISA encrypted pin.
   * 
   * @param pan
   *          a <code>String</code> to be used in the pin block.
   * @param kvp_index
   *          a <code>byte</code> which identifies the KVP to be use if the parent
   *          key is a <code>GroupDea1Key</code>.
   * @param pvv
   *          a <code>char[]</code> which contains the VISA pin verification value
   *          on exit.
   * @param pin_in_clear
   *          a <code>char[]</code> which contains the clear pin on exit.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the key to be used is the wrong
   *              length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key to be used is the wrong
   *              type.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because the key to be used is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   * @exception XBelvidor
   *              Abstort this transaction.
   */
  public void generateVisaPin(String pan, byte kvp_index, char[] pvv, char[] pin_in_clear)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor
  {
    byte[] msg = new byte[100];
    String validation_block;
    // Padding to 16 digits first means buildVerifyDstAddData always gets the 12 or more characters
    // it needs. A null PAN becomes 16 zeros.
    pan = buildPan(pan);

    // Validate input parameters
    if(pvv.length < 4)
      throw new XInputParameterError("McmDea1Key.generateVisaPin", "pvv", String.valueOf(pvv));
    if(pin_in_clear.length < 4)
      throw new XInputParameterError("McmDea1Key.generateVisaPin", "pin_in_clear", String.valueOf(pin_in_clear));

    // Validate this Dea1 key
    if(type != McmKeyType.KVP)
      throw new XDea1KeyInvalidType(name, type);
    // generateVisaPin needs a double-length KVP.
    if(is_single)
      throw new XDea1KeyLengthError(name);
    if(is_empty)
      throw new XDea1KeyEmpty(name);

    validation_block = buildVerifyDstAddData(pan, kvp_index);

    // Send message to encryption device
    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.GEN_VISA_PIN;
    msg[3] = key_space_id;
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, B_NB_VAL_UNDER_KSK * 2), msg, 4);
    // Offsets follow from the 16-byte value at 4: parity 20, check value 21 to 24, validation
    // block 25 to 40, 41 bytes in all.
    msg[4 + B_NB_VAL_UNDER_KSK] = parity;
    Convert.getBinFromHexInAscii(check_value, msg, 5 + B_NB_VAL_UNDER_KSK);
    HsmUtils.getUbcdFromHexInAscii(validation_block, msg, 9 + B_NB_VAL_UNDER_KSK);
    HsmUtils.rpc(socket, address, msg, 25 + B_NB_VAL_UNDER_KSK);

    // Get response from encryption device
    if(msg[3] == 0)
    {
      // The reply holds the PVV in bytes 4 to 7 and the clear PIN in bytes 8 to 11.
      HsmUtils.getHexInAsciiFromUbcd(msg, 4, 4, pvv);
      HsmUtils.getHexInAsciiFromUbcd(msg, 8, 4, pin_in_clear);
    }
    else
      throw new XCryptoModuleFailure("Generate Visa Pin", String.valueOf(MsgCode.GEN_VISA_PIN), msg[3]);
  }

  /**
   * Translate a DUKPT PIN encrypted under this key to the destination key.
   * 
   * @param key_serial_nr
   *          the key serial number used to derive the DUKPT PIN.
   * @param pin
   *          the encrypted DUKPT PIN.
   * @param dst_kwp
   *          the {@link IDea1Key Dea1 key} used to encrypt the destination PIN .
   * @param pan
   *          the PAN used to create the PIN block.
   * @return String the DES-encrypted PIN.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the key to be used is the wrong
   *              length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key to be used is the wrong
   *              type.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because the key to be used is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   */
  public String translateDukptPin(String key_serial_nr, String pin, IDea1Key dst_kwp, String pan)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyEmpty,
          XCryptoCommsFailure, XCryptoModuleFailure
  {
    McmDea1Key mcm_kwp = (McmDea1Key)dst_kwp;
    String src_additional_data, dst_additional_data;
    byte[] msg = new byte[100];
    String dest_pin = null;

    // Validate input parameters
    if(key_serial_nr.length() != 16)
      throw new XInputParameterError("McmDea1Key.translateDukptPin", "key_serial_nr", key_serial_nr);
    if(pin.length() != 16)
      throw new XInputParameterError("McmDea1Key.translateDukptPin", "pin", pin);
    if(pan == null)
      throw new XInputParameterError("McmDea1Key.translateDukptPin", "pan", pan);

    // Validate this McmDea1Key and the McmDea1Key containing the destination key
    if(type != McmKeyType.KWP)
      throw new XDea1KeyInvalidType(name, type);
    if(is_single == false)
      throw new XDea1KeyLengthError(name);
    if(is_empty)
      throw new XDea1KeyEmpty(name);
    if(mcm_kwp.type != McmKeyType.KWP)
      throw new XDea1KeyInvalidType(mcm_kwp.name, mcm_kwp.type);
    if(mcm_kwp.is_single == false)
      throw new XDea1KeyLengthError(mcm_kwp.name);
    if(mcm_kwp.is_empty)
      throw new XDea1KeyEmpty(mcm_kwp.name);

    // Build the additional data field
    src_additional_data = buildTranslationSrcAddData(pan, pin_block_format);
    dst_additional_data = buildTranslationDstAddData(pan, mcm_kwp.pin_block_format);

    // Send message to encryption device
    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.TRANSLATE_DUKPT_PIN;
    msg[3] = key_space_id;
    msg[4] = mcm_kwp.getKeySpaceId();
    // The 16 hex character KSN becomes 8 bytes at 5 to 12.
    Convert.getBinFromHexInAscii(key_serial_nr.substring(0, 16), msg, 5);
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, 16), msg, 13);
    msg[21] = parity;
    Convert.getBinFromHexInAscii(check_value, msg, 22);
    Convert.getBinFromHexInAscii(mcm_kwp.value_under_ksk.substring(0, 16), msg, 26);
    msg[34] = mcm_kwp.parity;
    Convert.getBinFromHexInAscii(mcm_kwp.check_value, msg, 35);
    // The source and destination PIN block formats go in bytes 39 and 40, each with 16 bytes of
    // additional data built for it.
    msg[39] = pin_block_format;
    msg[40] = mcm_kwp.pin_block_format;
    HsmUtils.getUbcdFromHexInAscii(src_additional_data, msg, 41);
    HsmUtils.getUbcdFromHexInAscii(dst_additional_data, msg, 57);
    // The encrypted PIN takes bytes 73 to 80, so the request is 81 bytes.
    Convert.getBinFromHexInAscii(pin, msg, 73);
    HsmUtils.rpc(socket, address, msg, 81);

    // Get response from encryption device
    if(msg[3] == 0)
      dest_pin = Convert.getHexInAsciiFromBin(msg, 4, 8);
    else
      throw new XCryptoModuleFailure("Translate Dukpt Pin", String.valueOf(MsgCode.TRANSLATE_DUKPT_PIN), msg[3]);

    return dest_pin;
  }

  /**
   * Verify an IBM pin.
   * 
   * @param pin
   *          a <code>String</code> currently encrypted pin.
   * @param kvp
   *          an <code>IDea1Key</code> containing the KVP.
   * @param pan
   *          a <code>String</code> to be used in the pin block.
   * @param pin_offset
   *          a <code>String</code> representing currently encrypted IBM pin offset.
   * @return true if pin verified.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the ZPK or KVP to be used is
   *              the wrong length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the ZPK or KVP to be used is
   *              the wrong type.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because the key to be used is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   */
  public boolean verifyIbmPin(String pin, IDea1Key kvp, String pan, String pin_offset)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
  {
    McmDea1Key mcm_kvp = (McmDea1Key)kvp;
    // 105 bytes is enough for the 101-byte request.
    byte[] msg = new byte[105];
    String pin_block_data, validation_data, dec_table;

    // Validate input parameters
    if(pin.length() != 16)
      throw new XInputParameterError("McmDea1Key.verifyIbmPin", "pin", pin);
    if(pan == null)
      throw new XInputParameterError("McmDea1Key.verifyIbmPin", "pan", pan);
    if(pin_offset.length() < 4 || pin_offset.length() > 12)
      throw new XInputParameterError("McmDea1Key.verifyIbmPin", "pin_offset", pin_offset);

    // Validate the ZPK and the KVP
    if(type != McmKeyType.KWP)
      throw new XDea1KeyInvalidType(name, type);
    if(is_single == false)
      throw new XDea1KeyLengthError(name);
    if(is_empty)
      throw new XDea1KeyEmpty(name);
    if(mcm_kvp.type != McmKeyType.KVP)
      throw new XDea1KeyInvalidType(mcm_kvp.name, mcm_kvp.type);
    // IBM verification needs a single-length KVP.
    if(mcm_kvp.is_single == false)
      throw new XDea1KeyLengthError(mcm_kvp.name);
    if(mcm_kvp.is_empty)
      throw new XDea1KeyEmpty(mcm_kvp.name);

    pin_block_data = buildVerifySrcAddData(pan, pin_block_format);
    validation_data = CryptoModule.crypto_config.getValidationData(1, pan);
    dec_table = CryptoModule.crypto_config.getDecTable(1);

    // Send message to encryption device
    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.VERIFY_IBM_PIN;
    msg[3] = mcm_kvp.getKeySpaceId();
    msg[4] = key_space_id;
    Convert.getBinFromHexInAscii(mcm_kvp.value_under_ksk.substring(0, 16), msg, 5);
    msg[13] = mcm_kvp.parity;
    Convert.getBinFromHexInAscii(mcm_kvp.check_value, msg, 14);
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, 16), msg, 18);
    msg[26] = parity;
    Convert.getBinFromHexInAscii(check_value, msg, 27);
    Convert.getBinFromHexInAscii(pin, msg, 31);
    msg[39] = pin_block_format;
    HsmUtils.getUbcdFromHexInAscii(pin_block_data, msg, 40);
    HsmUtils.getUbcdFromHexInAscii(validation_data, msg, 56);
    HsmUtils.getUbcdFromHexInAscii(dec_table, msg, 72);
    HsmUtils.getUbcdFromHexInAscii(pin_offset, msg, 88);
    // The offset takes up to 12 bytes from 88, so its length goes in byte 100, just past the
    // longest offset.
    msg[100] = (byte)pin_offset.length();
    HsmUtils.rpc(socket, address, msg, 101);

    if(msg[3] == 0)
      return true;
    else
    {
      // Status 11 means the PIN did not verify
      if(msg[3] == 11)
        return false;
      else
        throw new XCryptoModuleFailure("Verify IBM Pin", String.valueOf(MsgCode.VERIFY_IBM_PIN), msg[3]);
    }
  }

  /**
   * Copy the values of this Dea1 key to the specified Dea1 key.
   * 
   * @param destination
   *          an <code>IDea1Key</code> representing the key to which to copy.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception SQLException
   *              Abstort this transaction due to a database failure.
   */
  public void copy(IDea1Key destination) throws XInputParameterError, SQLException
  {
    McmDea1Key dest = (McmDea1Key)destination;

    // Validate input parameter
    if(dest.key_space_id != key_space_id)
      throw new XInputParameterError("McmDea1Key.copy", "dest.key_space_id", String.valueOf(dest.key_space_id));
    // A null parent name on one side matches only a null parent name on the other.
    if(dest.parent_name == null ? parent_name != null : dest.parent_name.equals(parent_name) == false)
      throw new XInputParameterError("McmDea1Key.copy", "dest.parent_name", dest.parent_name);
    if(dest.type != type)
      throw new XInputParameterError("McmDea1Key.copy", "dest.type", String.valueOf(dest.type));
    if(dest.parity != parity)
      throw new XInputParameterError("McmDea1Key.copy", "dest.parity", String.valueOf(dest.parity));
    if(dest.is_single != is_single)
      throw new XInputParameterError("McmDea1Key.copy", "dest.is_single", String.valueOf(dest.is_single));
    // Formats are compared only for KWP keys, since create stores 0 for every other type.
    if(type == McmKeyType.KWP && dest.pin_block_format != pin_block_format)
      throw new XInputParameterError("McmDea1Key.copy", "dest.pin_block_format", String.valueOf(dest.pin_block_format));

    // Only key material and the empty flag are copied; the checks above already require every
    // other attribute to match.
    dest.check_value = check_value;
    dest.is_empty = is_empty;
    dest.value_under_ksk = value_under_ksk;
    dest.value_under_parent = value_under_parent;
    dest.check_digits = check_digits;

    // Update the key in the database.
    dest.dbUpdate();
  }

  /**
   * Retrieve this Dea1 key from the database.
   * 
   * @param name
   *          a <code>String</code> representing the name of this Dea1 key.
   * @return true if the Dea1 key is successfully retrieved.
   * @exception SQLException
   *              Abstort this transaction due to a database failure.
   */
  private boolean dbGet(String name) throws SQLException
  {
    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;

    // Get Dea1 key from database
    JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
    while(r_mgr.shouldAttemptProcessing())
    {
      try
      {
        cn = JdbcUtils.getConnection();
        stmt = cn.prepareCall("{call crypto_dea1_keys_get (?)}");
        stmt.setString(1, name);

        // No result set, or no row, returns false. The finally block still releases the connection
        // and statement.
        if(stmt.execute())
        {
          rs = stmt.getResultSet();
          if(rs.next())
          {
            parent_name = null;
            check_value = null;
            value_under_ksk = null;
            value_under_parent = null;
            check_digits = null;
            key_space_name = null;

            int int_single, int_empty;

            this.name = rs.getString(1);
            parent_name = rs.getString(2);
            type = (byte)rs.getInt(3);
            parity = (byte)rs.getInt(4);
            check_value = rs.getString(5);
            int_single = rs.getInt(6);
            int_empty = rs.getInt(7);
            pin_block_format = (byte)rs.getInt(8);
            value_under_ksk = rs.getString(9);
            value_under_parent = rs.getString(10);
            check_digits = rs.getString(11);
            key_space_name = rs.getString(12);
            key_space_id = (byte)rs.getInt(13);
            // Any nonzero flag reads as true, matching the 1 or 0 written by dbInsert and
            // dbUpdate.
            is_single = (int_single != 0);
            is_empty = (int_empty != 0);
          }
          else
          {
            return false;
          }
        }
        else
        {
          return false;
        }
        JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch(SQLException sql)
      {
        r_mgr.handleException(sql);
      }
      finally
      {
        JdbcUtils.cleanup(cn, stmt, rs);
      }
    }
    return true;
  }

  /**
   * Used to go from the Terminal to the Zone Pin Key, using proprietary key
   * values. Not supported by the MCM device.
   * 
   * @param pan
   *          a <code>String</code> which contains the Pan stored in the database.
   * @param zone_pin_key
   *          a <code>Dea1Key</code> representing the Zone Pin Key for the terminal.
   * @param msg
   *          the message.
   * @param keyval
   *          the key.
   * @exception XCryptoModuleFailure
   *              always, as this operation is not supported.
   */
  public String rtksValidateTranReqWithPinCi(String pan, IDea1Key zone_pin_key, byte[] msg, String[] keyval)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure,
          SQLException
  {
    throw new XCryptoModuleFailure("RTKS Validate Tran Req With Pin Ci", "", 98);
  }

  /**
   * Translate the existing master/session key using the new parent.
   * 
   * @param parent
   *          an <code>IDea1Key</code> representing the new parent key.
   * @param val_under_new_parent
   *          a <code>String[]</code> which contains this key encrypted under new
   *          parent key on exit.
   * @param check_digits
   *          a <code>String[]</code> which contains the check digits for this key
   *          on exit.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the key is of the wrong
   *              length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key is the wrong type.
   * @exception XDea1KeyUnknown
   *              Abstort this transaction because the parent key is unknown.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because this key or the new parent key
   *              is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   */
  public void translateForDistribution(IDea1Key parent, String[] val_under_new_parent, String[] check_digits)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyEmpty, XDea1KeyUnknown, XCryptoCommsFailure, XCryptoModuleFailure
  {
    McmDea1Key new_parent = (McmDea1Key)parent;
    byte[] msg = new byte[100];

    // Validate this Dea1 key and new_parent
    if(type != McmKeyType.KST)
      throw new XDea1KeyInvalidType(name, type);
    if(is_empty)
      throw new XDea1KeyEmpty(name);
    // Only a non-empty, single-length KST key can be translated for distribution.
    if(is_single == false)
      throw new XDea1KeyLengthError(name);
    if(new_parent == null)
      throw new XInputParameterError("McmDea1Key.translateForDistribution", "new_parent", "null");
    if(new_parent.is_empty)
      throw new XDea1KeyEmpty(new_parent.getName());

    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.TRANSLATE_KEY_FOR_DIST;
    msg[3] = key_space_id;
    // The new parent occupies bytes 4 to 16, then this key's type at 17, value at 18 to 25 and
    // parity at 26, 27 bytes in all.
    msg[17] = getMcmKeyType();
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, 16), msg, 18);
    msg[26] = parity;
    Convert.getBinFromHexInAscii(new_parent.value_under_ksk.substring(0, 16), msg, 4);
    msg[12] = new_parent.parity;
    Convert.getBinFromHexInAscii(new_parent.check_value, msg, 13);
    HsmUtils.rpc(socket, address, msg, 27);

    // Get response from encryption device
    if(msg[3] == 0)
    {
      val_under_new_parent[0] = Convert.getHexInAsciiFromBin(msg, 4, 8);
      // The parameter check_digits hides the field, so this. is needed to return the stored check
      // digits. The device supplies only the translated value.
      check_digits[0] = this.check_digits;
    }
    else
      throw new XCryptoModuleFailure("Translate For Distribution", String.valueOf(MsgCode.TRANSLATE_KEY_FOR_DIST), msg[3]);

  }

  /**
   * Process ATM mini-statement, balance-enquiry, or funds-transfer request. Not
   * supported by the MCM device.
   * 
   * @param track2
   *          a <code>track2</code> representing the second track of the card.
   * @param pin_block_pointer
   *          the pin block pointer.
   * @param terminal_pin_key
   *          a <code>IDea1Key</code> representing the pin key of the terminal.
   * @param msg
   *          the message to process.
   * @exception XCryptoModuleFailure
   *              always, as this operation is not supported.
   */
  public String rtksValidateTranReqWithPinAcq(Track2 track2, int pin_block_pointer, IDea1Key terminal_pin_key, byte[] msg)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure,
          SQLException
  {
    throw new XCryptoModuleFailure("RTKS Validate Tran Req With Pin Acq", "", 98);
  }

  /**
   * Get the type for this MCM key.
   * 
   * @return a <code>byte</code> key type.
   */
  private byte getMcmKeyType()
  {
    switch(type)
    {
    // Type 6 is RESERVED3; every other type is sent unchanged.
    case 6:
      // Type 6 keys are sent to the device as KEKs
      return McmKeyType.KEK;
    default:
      return type;
    }
  }

  /**
   * Get the length of this key.
   * 
   * @return an <code>int</code> 1 for a single length key, 0 for a double length
   *         key.
   */
  public int getKeyLength()
  {
    if(is_single)
      return 1;
    else
      return 0;
  }

  /**
   * Used in the RTKS from Belvidor to a CI. Not supported by the MCM device.
   * 
   * @param merchant_number
   *          a <code>String</code> representing the merchant number.
   * @param msg
   *          the message received from the CI.
   * @exception XCryptoModuleFailure
   *              always, as this operation is not supported.
   */
  public String rtksValidateAdminReq(String merchant_number, byte[] msg)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure,
          SQLException
  {
    throw new XCryptoModuleFailure("RTKS Validate Admin Req", "", 98);
  }

  /**
   * Insert this Dea1 key into the database.
   * 
   * @exception SQLException
   *              Abstort this transaction due to a database failure.
   */
  private void dbInsert() throws SQLException
  {
    Connection cn = null;
    CallableStatement stmt = null;

    JdbcQueryRetryManager r_mgr = new JdbcQueryRetryManager(SystemProperties.getOLTPQueryRetryCount());
    while(r_mgr.shouldAttemptProcessing())
    {
      try
      {
        // Add Dea1 key to the database
        cn = JdbcUtils.getConnection();
        stmt = cn.prepareCall("{call crypto_dea1_keys_insert (?,?,?,?,?,?,?,?,?,?,?,?,?)}");
        stmt.setString(1, name);
        stmt.setString(2, parent_name);
        stmt.setInt(3, type);
        stmt.setInt(4, parity);
        stmt.setString(5, check_value);
        if(is_single)
          stmt.setInt(6, 1);
        else

          stmt.setInt(6, 0);
        if(is_empty)
          stmt.setInt(7, 1);
        else
          stmt.setInt(7, 0);
        stmt.setInt(8, pin_block_format);
        stmt.setString(9, value_under_ksk);
        stmt.setString(10, value_under_parent);
        stmt.setString(11, check_digits);
        stmt.setString(12, key_space_name);
        stmt.setInt(13, 0);
        stmt.execute();

        JdbcUtils.commitAndClose(cn, stmt);
      }
      catch(SQLException sql)
      {
        r_mgr.handleException(sql);
      }
      finally
      {
        JdbcUtils.cleanup(cn, stmt);
      }
    }
  }

  /**
   * Create this dea1 key as a DUKPT card.
   * 
   * @param new_card_access_key
   *          the key to use to build a new card.
   * @param initial_pek
   *          the initial PIN encrypting key.
   * @param key_serial_no
   *          the key serial number used to derive the DUKPT PIN.
   * @param app_access_key
   *          the kwa used to encrypt the key serial number.
   * @return true if this card successfully setup for DUKPT.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the key to be used is the wrong
   *              length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key to be used is the wrong
   *              type.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because the key to be used is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   */
  public boolean initialiseDukptCard(IDea1Key new_card_access_key,
          IDea1Key initial_pek,
          String key_serial_no,
          IDea1Key app_access_key)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyEmpty,
          XCryptoCommsFailure
  {
    byte[] msg = new byte[100];
    McmDea1Key atk_new = null; // Card Access Key
    McmDea1Key ipek = (McmDea1Key)initial_pek;
    McmDea1Key aak = (McmDea1Key)app_access_key;

    // Validate input parameters
    if(key_serial_no == null || key_serial_no.length() != 16)
      throw new XInputParameterError("McmDea1Key.initialiseDukptCard", "key_serial_no", key_serial_no);

    // Validate the Card, the Initial PIN encrypting key, and the KWA
    if(type != McmKeyType.KEK)
      throw new XDea1KeyInvalidType(name, type);
    if(is_single == false)
      throw new XDea1KeyLengthError(name);
    if(is_empty)
      throw new XDea1KeyEmpty(name);
    // The new card access key is optional; without it, this key fills that slot too.
    if(new_card_access_key != null)
    {
      atk_new = (McmDea1Key)new_card_access_key;
      if(atk_new.type != McmKeyType.KEK)
        throw new XDea1KeyInvalidType(atk_new.name, atk_new.type);
      if(atk_new.is_single == false)
        throw new XDea1KeyLengthError(atk_new.name);
      if(atk_new.is_empty)
        throw new XDea1KeyEmpty(atk_new.name);
    }
    else
    {
      atk_new = this;
    }

    if(ipek.type != McmKeyType.KWP)
      throw new XDea1KeyInvalidType(ipek.name, ipek.type);
    if(ipek.is_single == false)
      throw new XDea1KeyLengthError(ipek.name);
    if(ipek.is_empty)
      throw new XDea1KeyEmpty(ipek.name);
    if(aak.type != McmKeyType.KEK)
      throw new XDea1KeyInvalidType(aak.name, aak.type);
    if(aak.is_single == false)
      throw new XDea1KeyLengthError(aak.name);
    if(aak.is_empty)
      throw new XDea1KeyEmpty(aak.name);

    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.INIT_DUKPT_CARD;
    msg[3] = key_space_id;
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, 16), msg, 4);
    msg[12] = parity;
    Convert.getBinFromHexInAscii(check_value, msg, 13);
    Convert.getBinFromHexInAscii(atk_new.value_under_ksk.substring(0, 16), msg, 17);
    msg[25] = atk_new.parity;
    Convert.getBinFromHexInAscii(atk_new.check_value, msg, 26);
    Convert.getBinFromHexInAscii(ipek.value_under_ksk.substring(0, 16), msg, 30);
    msg[38] = ipek.parity;
    Convert.getBinFromHexInAscii(ipek.check_value, msg, 39);
    Convert.getBinFromHexInAscii(key_serial_no, msg, 43);
    Convert.getBinFromHexInAscii(aak.value_under_ksk.substring(0, 16), msg, 51);
    msg[59] = aak.parity;
    Convert.getBinFromHexInAscii(aak.check_value, msg, 60);
    // Unlike the other commands, any nonzero status returns false rather than throwing
    // XCryptoModuleFailure.
    HsmUtils.rpc(socket, address, msg, 64);

    // Get response from encryption device
    if(msg[3] == 0)
      return true;
    else
      return false;
  }

  /**
   * Load the specified clear key into this Dea1 key slot.
   * 
   * @param key_in_clear
   *          a <code>String</code> representing the clear key.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyUnknown
   *              Abstort this transaction because the parent key is not known.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   * @exception SQLException
   *              Abstort this transaction due to a database failure.
   */
  public void loadClear(String key_in_clear) throws XInputParameterError, XDea1KeyUnknown,
          XCryptoCommsFailure, XCryptoModuleFailure, SQLException
  {
    McmDea1Key parent = null;
    byte[] msg = new byte[100];

    HsmUtils.clearArray(msg);
    if(is_single)
    {
      // Validate input parameter
      if(key_in_clear.length() != 16)
        throw new XInputParameterError("McmDea1Key.loadClear", "key_in_clear", key_in_clear);

      // Send message to the encryption device
      msg[2] = MsgCode.LOAD_CLEAR_KEY;
      msg[3] = key_space_id;
      msg[17] = getMcmKeyType();
      Convert.getBinFromHexInAscii(key_in_clear.substring(0, 16), msg, 18);
      msg[26] = parity;
      if(parent_name != null)
      {
        try
        {
          parent = new McmDea1Key();
          parent.get(parent_name);
          Convert.getBinFromHexInAscii(parent.value_under_ksk.substring(0, 16), msg, 4);
          msg[12] = parent.parity;
          Convert.getBinFromHexInAscii(parent.check_value, msg, 13);
        }
        finally
        {
          if(parent != null)
          {
            parent.close();
            parent = null;
          }
        }
      }
      HsmUtils.rpc(socket, address, msg, 27);
      if(msg[3] != 0)
        throw new XCryptoModuleFailure("Load Clear Key", String.valueOf(MsgCode.LOAD_CLEAR_KEY), msg[3]);
      value_under_ksk = Convert.getHexInAsciiFromBin(msg, 4, 8);
      check_value = Convert.getHexInAsciiFromBin(msg, 12, B_NB_CHECK_VALUE);
      value_under_parent = Convert.getHexInAsciiFromBin(msg, 16, 8);

      genCheckDigits(key_space_id);
    }
    else
    {
      // Validate input parameter
      if(key_in_clear.length() != 32)
        throw new XInputParameterError("McmDea1Key.loadClear", "key_in_clear", key_in_clear);

      // Send message to encryption device
      msg[2] = MsgCode.LOAD_DOUBLE_CLEAR_KEY;
      msg[3] = key_space_id;
      msg[17] = getMcmKeyType();
      Convert.getBinFromHexInAscii(key_in_clear.substring(0, 32), msg, 18);
      msg[34] = parity;
      if(parent_name != null)
      {
        try
        {
          parent = new McmDea1Key();
          parent.get(parent_name);
          Convert.getBinFromHexInAscii(parent.value_under_ksk.substring(0, 16), msg, 4);
          msg[12] = parent.parity;
          Convert.getBinFromHexInAscii(parent.check_value, msg, 13);
        }
        finally
        {
          if(parent != null)
          {
            parent.close();
            parent = null;
          }
        }
      }
      HsmUtils.rpc(socket, address, msg, 35);
      if(msg[3] != 0)
        throw new XCryptoModuleFailure("Load Clear Key", String.valueOf(MsgCode.LOAD_DOUBLE_CLEAR_KEY), msg[3]);
      value_under_ksk = Convert.getHexInAsciiFromBin(msg, 4, 16);
      check_value = Convert.getHexInAsciiFromBin(msg, 20, B_NB_CHECK_VALUE);
      value_under_parent = Convert.getHexInAsciiFromBin(msg, 24, 16);
      genDoubleCheckDigits(key_space_id);
    }

    is_empty = false;
    // Update this key
    dbUpdate();
  }

  /**
   * Get the name of this Dea1 key.
   * 
   * @return a <code>String</code> name of this Dea1 key.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Derive a transaction key.
   * 
   * @param old_key
   *          an <code>IDea1Key</code> to which the current value of this key is
   *          copied.
   * @param pin_under_key
   *          the pin encrypted under this key.
   * @param key_under_new_key
   *          the value of new key encrypted with a kwp.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the key to be used is the wrong
   *              length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key to be used is the wrong
   *              type.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because the key to be used is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   * @exception SQLException
   *              Abstort this transaction due to a database failure.
   */
  public void deriveTransactionKey(IDea1Key old_key, String pin_under_key, String key_under_new_key)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, SQLException
  {
    byte[] msg = new byte[100];

    // Validate input parameters
    if(pin_under_key.length() != 16)
      throw new XInputParameterError("McmDea1Key.deriveTransactionKey", "pin_under_key", pin_under_key);
    if(key_under_new_key.length() != 16)
      throw new XInputParameterError("McmDea1Key.deriveTransactionKey", "key_under_new_key", key_under_new_key);

    // Validate this Dea1 key
    if(type != McmKeyType.KWP)
      throw new XDea1KeyInvalidType(name, type);
    if(is_single == false)
      throw new XDea1KeyLengthError(name);
    if(is_empty)
      throw new XDea1KeyEmpty(name);

    // Copying must happen before the device call, so old_key keeps the value that is about to be
    // replaced. copy also writes old_key's row at once, so it is already overwritten even if the
    // derivation below then fails. copy throws XInputParameterError unless old_key matches this
    // key's key space, parent, type, parity, length and format.
    copy(old_key);

    // Send message to encryption device
    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.DERIVE_TRAN_KEY;
    msg[3] = key_space_id;
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, 16), msg, 4);
    msg[12] = parity;
    Convert.getBinFromHexInAscii(check_value, msg, 13);
    // The 8-byte PIN goes at 17 to 24 and the new key at 25 to 32, so the request is 33 bytes.
    Convert.getBinFromHexInAscii(pin_under_key, msg, 17);
    Convert.getBinFromHexInAscii(key_under_new_key, msg, 25);
    HsmUtils.rpc(socket, address, msg, 33);

    // Get response from encryption device
    if(msg[3] == 0)
    {
      value_under_ksk = Convert.getHexInAsciiFromBin(msg, 4, 8);
      check_value = Convert.getHexInAsciiFromBin(msg, 12, B_NB_CHECK_VALUE);
      genCheckDigits(key_space_id);
      is_empty = false;
      dbUpdate();
    }
    else
    {
      throw new XCryptoModuleFailure("Derive Transaction Key", String.valueOf(MsgCode.DERIVE_TRAN_KEY), msg[3]);
    }
  }

  /**
   * Get the id of the key space with which this Dea1 key is associated.
   * 
   * @return a <code>byte</code> key space id.
   */
  public byte getKeySpaceId()
  {
    return key_space_id;
  }

  /**
   * Get the type specified for this Dea1 key.
   * 
   * @return a <code>byte</code> representing the key type specified for this
   *         Dea1 key.
   */
  public byte getType()
  {
    return type;
  }

  /**
   * Get the check digits for this key.
   * 
   * @return check digits as a hex string.
   */
  public String getCheckDigits()
  {
    return check_digits;
  }

  /**
   * Generate single length check digits.
   * 
   * @param ks_id
   *          a <code>byte</code> key space id.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encryption
   *              device.
   */
  private void genCheckDigits(byte ks_id) throws XCryptoCommsFailure, XCryptoModuleFailure
  {
    byte[] msg = new byte[100];

    // Send message to encryption device
    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.GEN_CHECK_DIGITS;
    msg[3] = ks_id;
    msg[4] = getMcmKeyType();
    // A single-length value is 8 bytes at 5 to 12, parity 13, check value 14 to 17, 18 bytes in
    // all.
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, 16), msg, 5);
    msg[13] = parity;
    Convert.getBinFromHexInAscii(check_value, msg, 14);
    HsmUtils.rpc(socket, address, msg, 18);

    // Get response from encryption device
    if(msg[3] == 0)
    {
      check_digits = Convert.getHexInAsciiFromBin(msg, 4, B_NB_CHECK_DIGITS);
    }
    else
      throw new XCryptoModuleFailure("Gen Check Digits", String.valueOf(MsgCode.GEN_CHECK_DIGITS), msg[3]);

  }

  /**
   * Return the status of this Dea1 key.
   * 
   * @return true if the Dea1 key is empty.
   */
  public boolean isEmpty()
  {
    return is_empty;
  }

  /**
   * Used to go from the Terminal to the Zone Pin Key, using proprietary key
   * values. Not supported by the MCM device.
   * 
   * @param terminal_data_a
   *          the A half of the key used for authentication.
   * @param terminal_data_b
   *          the B half of the key used for authentication.
   * @param transaction_data_a
   *          the A half of the key used for encryption.
   * @param transaction_data_b
   *          the B half of the key used for encryption.
   * @param pin
   *          a <code>String</code> containing the PIN.
   * @param pan
   *          a <code>String</code> containing the PAN.
   * @param zone_pin_key
   *          a <code>Dea1Key</code> representing the Zone Pin Key for the terminal.
   * @exception XCryptoModuleFailure
   *              always, as this operation is not supported.
   */
  public String mstTranslatePin(String terminal_data_a, String terminal_data_b,
          String transaction_data_a, String transaction_data_b,
          String pin, String pan, IDea1Key zone_pin_key)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
  {
    throw new XCryptoModuleFailure("MST Translate Pin", "", 98);
  }

  /**
   * Proprietary verification of the credit card data. Not supported by the MCM
   * device.
   * 
   * @param pan
   *          a <code>String</code> which contains the Pan stored in the database.
   * @param msg
   *          the fields to be parsed.
   * @exception XCryptoModuleFailure
   *              always, as this operation is not supported.
   */
  public String rtksValidateTranReqWithoutPin(String pan, byte[] msg)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure,
          SQLException
  {
    throw new XCryptoModuleFailure("RTKS Validate Tran Req Without Pin", "", 98);
  }

  /**
   * Translate a PIN encrypted under this Dea1 key as a {@link PinBlock PIN block}
   * to be encrypted under the specified destination key as a
   * {@link PinBlock PIN block}.
   * 
   * @param pin
   *          a <code>String</code> containing the PIN.
   * @param dst_kwp
   *          an <code>IDea1Key</code> containing the destination key.
   * @param pan
   *          a <code>String</code> to be used in the pin block.
   * @return String the translated PIN.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the key to be used is the wrong
   *              length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key to be used is the wrong
   *              type.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because the key to be used is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   */
  public String translatePin(String pin, IDea1Key dst_kwp, String pan)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
  {
    McmDea1Key mcm_kwp = (McmDea1Key)dst_kwp;

    String src_additional_data, dst_additional_data;
    byte[] msg = new byte[100];
    String dest_pin = null;

    // Validate input parameters
    if(pin.length() != 16)
      throw new XInputParameterError("McmDea1Key.translatePin", "pin", pin);
    if(pan == null)
      throw new XInputParameterError("McmDea1Key.translatePin", "pan", pan);

    // Validate this key and the key containing the destination key
    if(type != McmKeyType.KWP)
      throw new XDea1KeyInvalidType(name, type);
    if(is_single == false)
      throw new XDea1KeyLengthError(name);
    if(is_empty)
      throw new XDea1KeyEmpty(name);
    if(mcm_kwp.getType() != McmKeyType.KWP)
      throw new XDea1KeyInvalidType(mcm_kwp.getName(), mcm_kwp.type);
    if(mcm_kwp.isSingle() == false)
      throw new XDea1KeyLengthError(mcm_kwp.getName());
    if(mcm_kwp.isEmpty())
      throw new XDea1KeyEmpty(mcm_kwp.getName());

    // Build the additional data field
    src_additional_data = buildTranslationSrcAddData(pan, pin_block_format);
    // getPinBlockFormat throws for non-KWP keys; the destination type was checked above.
    dst_additional_data = buildTranslationDstAddData(pan, mcm_kwp.getPinBlockFormat());

    // Send message to encryption device
    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.TRANSLATE_PIN;
    msg[3] = key_space_id;
    msg[4] = mcm_kwp.getKeySpaceId();
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, 16), msg, 5);
    msg[13] = parity;
    Convert.getBinFromHexInAscii(check_value, msg, 14);
    Convert.getBinFromHexInAscii(mcm_kwp.value_under_ksk.substring(0, 16), msg, 18);
    msg[26] = mcm_kwp.getParity();
    Convert.getBinFromHexInAscii(mcm_kwp.check_value, msg, 27);
    // Source format at 31, destination format at 32; the additional data follows at 33 and 49,
    // then the PIN at 65 to 72.
    msg[31] = pin_block_format;
    msg[32] = mcm_kwp.getPinBlockFormat();
    HsmUtils.getUbcdFromHexInAscii(src_additional_data, msg, 33);
    HsmUtils.getUbcdFromHexInAscii(dst_additional_data, msg, 49);
    Convert.getBinFromHexInAscii(pin, msg, 65);
    HsmUtils.rpc(socket, address, msg, 73);

    // Get response from encryption device
    if(msg[3] == 0)
      dest_pin = Convert.getHexInAsciiFromBin(msg, 4, 8);
    else
      throw new XCryptoModuleFailure("Translate Pin", String.valueOf(MsgCode.TRANSLATE_PIN), msg[3]);

    return dest_pin;
  }

  /**
   * Verify a VISA pin.
   * 
   * @param pin
   *          a <code>String</code> currently encrypted pin.
   * @param kvp
   *          an <code>IDea1Key</code> containing the KVP.
   * @param pan
   *          a <code>String</code> to be used in the pin block.
   * @param kvp_index
   *          a <code>byte</code> which identifies the KVP to be use if the parent
   *          key is a GroupDea1Key.
   * @param pvv
   *          a <code>String</code> representing the pin verification value to be
   *          verified.
   * @return true if the specified VISA pin verification value is verified.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the key to be used is the wrong
   *              length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key to be used is the wrong
   *              type.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because the key to be used is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   */
  public boolean verifyVisaPin(String pin, IDea1Key kvp, String pan, byte kvp_index, String pvv)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure, XBelvidor
  {
    McmDea1Key mcm_kvp = null;
    // If it is a GroupDea1Key, we should get the Key specified by the kvp_index
    if(kvp instanceof GroupDea1Key)
    {
      GroupDea1Key gk = null;
      try
      {
        gk = (GroupDea1Key)kvp;
        mcm_kvp = (McmDea1Key)gk.getKeyAtIndex(Integer.toString(kvp_index));
      }
      catch(XDea1KeyUnknown xdkue)
      {
        throw new XDea1KeyInvalidVisaPVKI(Integer.toString(kvp_index), gk.getName());
      }
    }
    else
      mcm_kvp = (McmDea1Key)kvp;

    byte[] msg = new byte[100];
    String pin_block_data, validation_block;

    // Validate input parameters
    if(pin.length() != 16)
      throw new XInputParameterError("McmDea1Key.verifyVisaPin", "pin", pin);
    if(pan == null)
      throw new XInputParameterError("McmDea1Key.verifyVisaPin", "pan", pan);
    // The PVV must be exactly 4 characters, placed at 80 to 83, so the request is 84 bytes.
    if(pvv.length() != 4)
      throw new XInputParameterError("McmDea1Key.verifyVisaPin", "pvv", pvv);

    // Validate this key and the key containing the validation data
    if(type != McmKeyType.KWP)
      throw new XDea1KeyInvalidType(name, type);
    if(is_single == false)
      throw new XDea1KeyLengthError(name);
    if(is_empty)
      throw new XDea1KeyEmpty(name);
    if(mcm_kvp.type != McmKeyType.KVP)
      throw new XDea1KeyInvalidType(mcm_kvp.name, mcm_kvp.type);
    // The KVP must be double length, the same rule as generateVisaPvv.
    if(mcm_kvp.is_single)
      throw new XDea1KeyLengthError(mcm_kvp.name);
    if(mcm_kvp.is_empty)
      throw new XDea1KeyEmpty(mcm_kvp.name);

    pin_block_data = buildVerifySrcAddData(pan, pin_block_format);
    validation_block = buildVerifyDstAddData(pan, kvp_index);

    // Send message to encryption device
    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.VERIFY_VISA_PIN;
    msg[3] = mcm_kvp.getKeySpaceId();
    msg[4] = key_space_id;
    Convert.getBinFromHexInAscii(mcm_kvp.value_under_ksk.substring(0, B_NB_VAL_UNDER_KSK * 2), msg, 5);
    msg[21] = mcm_kvp.parity;
    Convert.getBinFromHexInAscii(mcm_kvp.check_value, msg, 22);
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, 16), msg, 26);
    msg[34] = parity;
    Convert.getBinFromHexInAscii(check_value, msg, 35);
    Convert.getBinFromHexInAscii(pin, msg, 39);
    msg[47] = pin_block_format;
    HsmUtils.getUbcdFromHexInAscii(pin_block_data, msg, 48);
    HsmUtils.getUbcdFromHexInAscii(validation_block, msg, 64);
    HsmUtils.getUbcdFromHexInAscii(pvv, msg, 80);
    HsmUtils.rpc(socket, address, msg, 84);

    if(msg[3] == 0)
    {
      return true;
    }
    else
    {
      // Status 11 means the PIN did not verify
      if(msg[3] == 11)
        return false;
      else
        throw new XCryptoModuleFailure("Verify VISA Pin", String.valueOf(MsgCode.VERIFY_VISA_PIN), msg[3]);
    }
  }

  /**
   * Translate response. Not supported by the MCM device.
   * 
   * @exception XCryptoModuleFailure
   *              always, as this operation is not supported.
   */
  public String rtksTranslateRspWithAuthFromCi(IDea1Key old_key, String pan,
          String auth_parameter, boolean auth_parameter_is_encrypted_under_zpk,
          IDea1Key zone_pin_key, String request_msg_mac_residue,
          byte[] msg, String[] response_msg_mac_residue)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure,
          SQLException
  {
    throw new XCryptoModuleFailure("RTKS Translate Rsp With Auth From Ci", "", 98);
  }

  /**
   * Close this IDea1Key.
   */
  public void close()
  {
    // Setting socket to null makes a second close a no-op.
    if(socket != null)
    {
      socket.close();
      socket = null;
    }
  }

  /**
   * Verify the confirmation from the CI. Not supported by the MCM device.
   * 
   * @exception XCryptoModuleFailure
   *              always, as this operation is not supported.
   */
  public boolean rtksVerifyConfirmation(String pan, String previous_msg_mac_residue, byte[] msg)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyUnknown, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure,
          SQLException
  {
    throw new XCryptoModuleFailure("RTKS Verify Confirmation", "", 98);
  }

  /**
   * Get the specified Dea1Key.
   * 
   * @param name
   *          a <code>String</code> representing the name of this Dea1 key.
   * @exception XDea1KeyUnknown
   *              Abstort this transaction because the Dea1 key is unknown.
   * @exception SQLException
   *              Abstort this transaction due to a database failure.
   */
  public void get(String name) throws XDea1KeyUnknown, SQLException
  {
    if(dbGet(name) == false)
      throw new XDea1KeyUnknown(name);
  }

  /**
   * Generate an IBM pin offset.
   * 
   * @param pin
   *          a <code>String</code> currently encrypted pin.
   * @param nr_digits
   *          an <code>int</code> number of digits to be included in the pin
   *          offset.
   * @param kvp
   *          an <code>IDea1Key</code> containing the KVP.
   * @param pan
   *          a <code>String</code> to be used in the pin block.
   * @return String the pin offset.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the key to be used is the wrong
   *              length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key to be used is the wrong
   *              type.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because the key to be used is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   */
  public String generateIbmPinOffset(String pin, int nr_digits, IDea1Key kvp, String pan)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
  {
    McmDea1Key mcm_kvp = (McmDea1Key)kvp;
    byte[] msg = new byte[90];
    String validation_data, dec_table, pin_block_data;
    String pin_offset = null;

    // Validate input parameters
    if(pin.length() != 16)
      throw new XInputParameterError("McmDea1Key.generateIbmPinOffset", "pin", pin);
    if(pan == null)
      throw new XInputParameterError("McmDea1Key.generateIbmPinOffset", "pan", pan);
    if(nr_digits < 4 || nr_digits > 12)
      throw new XInputParameterError("McmDea1Key.generateIbmPinOffset", "nr_digits", String.valueOf(nr_digits));

    // Validate this key and the key containing the KPV
    if(type != McmKeyType.KWP)
      throw new XDea1KeyInvalidType(name, type);
    if(is_single == false)
      throw new XDea1KeyLengthError(name);
    if(is_empty)
      throw new XDea1KeyEmpty(name);
    if(mcm_kvp.type != McmKeyType.KVP)
      throw new XDea1KeyInvalidType(mcm_kvp.name, mcm_kvp.type);
    // IBM offset generation needs a single-length KVP.
    if(mcm_kvp.is_single == false)
      throw new XDea1KeyLengthError(mcm_kvp.name);
    if(mcm_kvp.is_empty)
      throw new XDea1KeyEmpty(mcm_kvp.name);

    pin_block_data = buildVerifySrcAddData(pan, pin_block_format);
    validation_data = CryptoModule.crypto_config.getValidationData(1, pan);
    dec_table = CryptoModule.crypto_config.getDecTable(1);

    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.GEN_IBM_PIN_OFFSET;
    msg[3] = mcm_kvp.getKeySpaceId();
    msg[4] = key_space_id;
    Convert.getBinFromHexInAscii(mcm_kvp.value_under_ksk.substring(0, 16), msg, 5);
    msg[13] = mcm_kvp.parity;
    Convert.getBinFromHexInAscii(mcm_kvp.check_value, msg, 14);
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, 16), msg, 18);
    msg[26] = parity;
    Convert.getBinFromHexInAscii(check_value, msg, 27);
    Convert.getBinFromHexInAscii(pin, msg, 31);
    msg[39] = pin_block_format;
    HsmUtils.getUbcdFromHexInAscii(pin_block_data, msg, 40);
    HsmUtils.getUbcdFromHexInAscii(validation_data, msg, 56);
    HsmUtils.getUbcdFromHexInAscii(dec_table, msg, 72);
    // The digit count follows the 16-byte decimalisation table at 72 to 87.
    msg[88] = (byte)nr_digits;
    HsmUtils.rpc(socket, address, msg, 89);

    if(msg[3] == 0)
    {
      // The offset is nr_digits characters read from byte 4.
      pin_offset = HsmUtils.getHexInAsciiFromUbcd(msg, 4, nr_digits);
    }
    else
      throw new XCryptoModuleFailure("Generate IBM Pin Offset", String.valueOf(MsgCode.GEN_IBM_PIN_OFFSET), msg[3]);

    return pin_offset;
  }

  /**
   * Open a UDP socket to the encryption device.
   * 
   * @exception XCryptoCommsFailure
   *              if the socket cannot be opened or the device address cannot be
   *              resolved.
   */
  public McmDea1Key() throws XCryptoCommsFailure
  {
    try
    {
      // Every instance, including the temporary parent keys, opens its own UDP socket.
      socket = new DatagramSocket();
      // A receive blocks at most 5000 ms.
      socket.setSoTimeout(5000);
      // The device address is resolved once per instance from CryptoModule.server_name.
      address = InetAddress.getByName(CryptoModule.server_name);
    }
    catch(SocketException e)
    {
      throw new XCryptoCommsFailure(e.getMessage() != null ? e.getMessage() : e.toString());
    }
    catch(UnknownHostException e)
    {
      throw new XCryptoCommsFailure(e.getMessage() != null ? e.getMessage() : e.toString());
    }
  }

  /**
   * Generate credit card CVV.
   * 
   * @param pan
   *          the PAN.
   * @param expiry_date
   *          the expiry date.
   * @param service_code
   *          the {@link ServiceRestrictionCode service restriction code}.
   * @return String the card verification value.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the key is the wrong length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key is the wrong type.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because the key is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   */
  public String generateCvv(String pan, String expiry_date, ServiceRestrictionCode service_code)
          throws XInputParameterError, XDea1KeyLengthError, XDea1KeyInvalidType,
          XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
  {
    byte[] msg = new byte[100];
    String cvv = null;

    // Validate this Dea1 key
    if(type != McmKeyType.KVC)
      throw new XDea1KeyInvalidType(name, type);
    if(is_single)
      throw new XDea1KeyLengthError(name);
    if(is_empty)
      throw new XDea1KeyEmpty(name);

    // Validate input parameters
    if(pan == null)
      throw new XInputParameterError("McmDea1Key.generateCvv", "pan", pan);
    // Same expiry rule as verifyCvv: four characters, characters 3 and 4 numeric and at most 12.
    if(expiry_date == null || expiry_date.length() != 4 || Integer.valueOf(expiry_date.substring(2, 4)).intValue() > 12)
      throw new XInputParameterError("McmDea1Key.generateCvv", "expiry_date", expiry_date);
    if(service_code == null)
      throw new XInputParameterError("McmDea1Key.generateCvv", "service_code", "null");

    // Send message to encryption device
    HsmUtils.clearArray(msg);
    msg[2] = MsgCode.GEN_CVV;
    msg[3] = key_space_id;
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, B_NB_VAL_UNDER_KSK * 2), msg, 4);
    msg[20] = getMcmKeyType();
    msg[21] = parity;
    Convert.getBinFromHexInAscii(check_value, msg, 22);
    msg[26] = (byte)pan.length();
    HsmUtils.getUbcdFromHexInAscii(pan, msg, 27);
    HsmUtils.getUbcdFromHexInAscii(expiry_date, msg, 46);
    HsmUtils.getUbcdFromHexInAscii(service_code.toString(), msg, 50);
    HsmUtils.rpc(socket, address, msg, 53);

    // Get response from encryption device
    if(msg[3] == 0)
      cvv = HsmUtils.getHexInAsciiFromUbcd(msg, 4, 3);
    else
      throw new XCryptoModuleFailure("Generate CVV", String.valueOf(MsgCode.GEN_CVV), msg[3]);
    return cvv;
  }

  /**
   * In the case of a transaction initiated by the token. Not supported by the
   * MCM device.
   * 
   * @param old_key
   *          {@link IDea1Key Dea1 key}.
   * @param pan
   *          track 2 of card.
   * @param auth_para_data_block
   *          authentication parameter from token.
   * @param request_msg_mac_residue
   *          the request message MAC residue from a previous request.
   * @param msg
   *          the fields to be parsed.
   * @param response_msg_mac_residue
   *          the generated MAC residue.
   * @exception XCryptoModuleFailure
   *              always, as this operation is not supported.
   */
  public String rtksGenerateAuthAndTranRsp(IDea1Key old_key, String pan,
          String auth_para_data_block,
          String request_msg_mac_residue, byte[] msg,
          String[] response_msg_mac_residue) throws XInputParameterError,
          XDea1KeyLengthError, XDea1KeyInvalidType, XDea1KeyUnknown, XDea1KeyEmpty,
          XCryptoCommsFailure, XCryptoModuleFailure, SQLException
  {
    throw new XCryptoModuleFailure("RTKS Generate Auth And Tran Rsp", "", 98);
  }

  /**
   * Get the pin block format for this Dea1 key.
   * 
   * @return a <code>byte</code> the pin block format for this Dea1 key.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key to be used is the wrong
   *              type.
   */
  public byte getPinBlockFormat() throws XDea1KeyInvalidType
  {
    // The field holds 0 for non-KWP keys, but asking for it throws instead.
    if(getType() == McmKeyType.KWP)
      return pin_block_format;
    else
      throw new XDea1KeyInvalidType(name, getType());
  }

  /**
   * Ensure that the socket et al is freed.
   */
  protected void finalize()
  {
    // This is only a fallback; callers are expected to call close, as the parent lookups do in
    // their finally blocks.
    close();
  }

  /**
   * Decypt MST encrypted card holder data using proprietary keys. Not supported
   * by the MCM device.
   * 
   * @param terminal_data_a
   *          the A half of the key used for authentication.
   * @param terminal_data_b
   *          the B half of the key used for authentication.
   * @param transaction_data_a
   *          the A half of the key used for encryption.
   * @param transaction_data_b
   *          the B half of the key used for encryption.
   * @param card_holder_data
   *          a <code>String</code> containing the card holder data.
   * @exception XCryptoModuleFailure
   *              always, as this operation is not supported.
   */
  public String mstDecryptCardHolderData(String terminal_data_a, String terminal_data_b,
          String transaction_data_a, String transaction_data_b,
          String card_holder_data) throws XInputParameterError, XDea1KeyLengthError,
          XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
  {
    throw new XCryptoModuleFailure("MST Decrypt Card Holder Data", "", 98);
  }

  /**
   * Reset the values of this Dea1 key and mark it as empty.
   */
  public void clear() throws SQLException
  {
    // Name, type, parity, parent, format and key space are kept; only key material is zeroed and
    // the row updated.
    is_empty = true;
    check_value = HsmUtils.zeroString(B_NB_CHECK_VALUE * 2);
    value_under_ksk = HsmUtils.zeroString(B_NB_VAL_UNDER_KSK * 2);
    value_under_parent = HsmUtils.zeroString(B_NB_VAL_UNDER_PARENT * 2);
    check_digits = HsmUtils.zeroString(B_NB_CHECK_DIGITS * 2);
    dbUpdate();
  }

  /**
   * Build additional data from the start of the PAN.
   * 
   * @param pan
   *          the pan used to create the PIN block.
   * @return the additional data.
   */
  private static String buildVerifyDstAddData(String pan)
  {
    int nb = 0;
    String default_data = "0000000000000000";
    String dst_additional_data = default_data; // Default data

    if(pan == null)
      return dst_additional_data;

    nb = (pan.length() >= 16 ? 16 : pan.length());
    dst_additional_data = (new StringBuffer(pan.substring(0, nb))).append(default_data.substring(0, 16 - nb)).toString();
    return dst_additional_data;
  }

  /**
   * Build the validation data for the VISA PIN commands.
   * 
   * @param pan
   *          the pan used to create the PIN block.
   * @param kvp_index
   *          the KVP index.
   * @return the additional data.
   */
  private static String buildVerifyDstAddData(String pan, byte kvp_index)
  {
    int nb = 0;
    String default_data = "0000000000000000";
    String dst_additional_data = default_data; // Default data

    if(pan == null)
      return dst_additional_data;

    nb = (pan.length() >= 11 ? 11 : pan.length());
    // Takes the 11 digits just before the PAN's last digit, appends the character '0' + kvp_index,
    // then pads with zeros to 16. For "4000001234567899" and index 1: "00123456789" + "1" + "0000"
    // gives "0012345678910000". The start index is always length - 12, so a PAN shorter than 12
    // characters throws StringIndexOutOfBoundsException. Only kvp_index 0 to 9 produces a digit
    // character.
    dst_additional_data = (new StringBuffer(pan.substring(pan.length() - 11 - 1, pan.length() - 1))).append(String.valueOf((char)(48 + kvp_index))).append(default_data.substring(0, 16 - nb - 1)).toString();
    return dst_additional_data;
  }

  /**
   * Build the PIN block data for the PIN verification commands.
   * 
   * @param pan
   *          the pan used to create the PIN block.
   * @param pin_block_format
   *          the pin block format used.
   * @return the additional data.
   */
  private static String buildVerifySrcAddData(String pan, int pin_block_format)
  {
    int nb = 0;
    String default_data = "0000000000000000";
    String src_additional_data = default_data; // Default data

    if(pan == null)
      return src_additional_data;

    // Same rules as buildTranslationSrcAddData. Formats other than 1, 5, 7 and 8 give 16 zeros.
    switch(pin_block_format)
    {
    case 1:
      nb = (pan.length() - 1 >= 12 ? 12 : pan.length() - 1);
      src_additional_data = (new StringBuffer(default_data.substring(0, 16 - nb))).append(pan.substring(pan.length() - 1 - nb, pan.length() - 1)).toString();
      break;
    case 5:
      nb = (pan.length() >= 12 ? 12 : pan.length());
      src_additional_data = (new StringBuffer(default_data.substring(0, 4))).append(pan.substring(0, nb)).append(default_data.substring(0, 16 - (4 + nb))).toString();
      break;
    case 7:
    case 8:
      src_additional_data = (new StringBuffer("F")).append(default_data.substring(0, 15)).toString();
      break;
    }
    return src_additional_data;
  }

  /**
   * Generate a MAC for the specified message on the encryption device.
   * 
   * @param msg
   *          a <code>byte[]</code> containing the message to be authenticated.
   * @return String representing the 4 byte MAC as a hex string.
   * @exception XInputParameterError
   *              Abstort this transaction due to a invalid input parameter(s).
   * @exception XDea1KeyLengthError
   *              Abstort this transaction because the key is the wrong length.
   * @exception XDea1KeyInvalidType
   *              Abstort this transaction because the key is the wrong type.
   * @exception XDea1KeyEmpty
   *              Abstort this transaction because the key is empty.
   * @exception XCryptoCommsFailure
   *              Abstort this transaction because of a communications failure to
   *              the encryption device.
   * @exception XCryptoModuleFailure
   *              Abstort this transaction because of a failure in the encyprtion
   *              device.
   */
  public String authenticate(byte[] msg) throws XInputParameterError, XDea1KeyLengthError,
          XDea1KeyInvalidType, XDea1KeyEmpty, XCryptoCommsFailure, XCryptoModuleFailure
  {
    // Sized to fit the 19-byte header plus the whole message.
    byte[] crypto_msg = new byte[100 + msg.length];
    String mac = null;

    // Validate this Dea1 key
    if(type != McmKeyType.KWA)
      throw new XDea1KeyInvalidType(name, type);
    if(is_single == false)
      throw new XDea1KeyLengthError(name);
    if(is_empty)
      throw new XDea1KeyEmpty(name);

    HsmUtils.clearArray(crypto_msg);
    crypto_msg[2] = MsgCode.AUTH_MSG;
    crypto_msg[3] = key_space_id;
    Convert.getBinFromHexInAscii(value_under_ksk.substring(0, 16), crypto_msg, 4);
    crypto_msg[12] = parity;
    Convert.getBinFromHexInAscii(check_value, crypto_msg, 13);
    // The length goes out as a 2-byte big-endian value at 17 and 18, with the payload from byte
    // 19. The cast keeps only the low 16 bits, so lengths above 32767 cannot be represented.
    HsmUtils.getBigEndianFromShort((short)msg.length, crypto_msg, 17);
    for(int i = 0; i < msg.length; i++)
      crypto_msg[19 + i] = msg[i];
    HsmUtils.rpc(socket, address, crypto_msg, 19 + msg.length);

    // Get response from encryption device
    if(crypto_msg[3] == 0)
    {
      // The MAC is 4 bytes; B_NB_CHECK_VALUE happens to be 4.
      mac = Convert.getHexInAsciiFromBin(crypto_msg, 4, B_NB_CHECK_VALUE);
    }
    else
    {
      // Status 9 is reported as a bad msg argument. Every other nonzero status is a module
      // failure.
      if(crypto_msg[3] == 9)
        throw new XInputParameterError("McmDea1Key.authenticate", "msg", String.valueOf(msg));
      else
        throw new XCryptoModuleFailure("Authenticate message", String.valueOf(MsgCode.AUTH_MSG), crypto_msg[3]);
    }
    return mac;
  }

  /**
   * Delete this Dea1 key.
   * 
   * @exception SQLException
   *              Abstort this transaction due to a database failure.
   */
  public void delete() throws SQLException
  {
    // The row is removed before the socket is closed; the in-memory fields are left as they were.
    dbDelete();
    close();
  }

  /**
   * Get the keylength specified for this Dea1 key.
   * 
   * @return true if the key length specified for this Dea1 key is single.
   */
  public boolean isSingle()
  {
    return is_single;
  }

  /**
   * Get the name of the parent key for this Dea1 key.
   * 
   * @return a <code>String</code> representing the name of the parent key for
   *         this Dea1 key.
   */
  public String getParentName()
  {
    return parent_name;
  }

  /**
   * MCM key types.
   */
  public static class McmKeyType
  {
    public static final byte KEK = 0;
    public static final byte KWA = 1;
    public static final byte KWP = 2;
    public static final byte KVP = KWP + 1;
    public static final byte KST = KVP + 1;
    public static final byte KVC = KST + 1;
    public static final byte RESERVED3 = KVC + 1;
    public static final byte RESERVED4 = RESERVED3 + 1;
    public static final byte RESERVED5 = RESERVED4 + 1;
    public static final byte RESERVED6 = RESERVED5 + 1;
    /**
     * create accepts only types below MAX, that is 0 to 9.
     */
    public static final byte MAX = RESERVED6 + 1;
  }

  /**
   * Command codes sent to the encryption device.
   */
  private static class MsgCode
  {
    static final byte GEN_KEY = 0x03;
    static final byte GEN_DOUBLE_KEY = 0x05;
    static final byte TRANSLATE_KEY = 0x07;
    static final byte LOAD_CLEAR_KEY = 0x09;
    static final byte LOAD_DOUBLE_CLEAR_KEY = 0x0b;
    static final byte AUTH_MSG = 0x0d;
    static final byte TRANSLATE_PIN = 0x0f;
    static final byte LOAD_ROOT_KEY = 0x13;
    static final byte GEN_IBM_PIN = 0x19;
    static final byte GEN_VISA_PIN = 0x1b;
    static final byte VERIFY_IBM_PIN = 0x1d;
    static final byte VERIFY_VISA_PIN = 0x1f;
    static final byte GEN_CHECK_DIGITS = 0x21;
    static final byte GEN_DBL_CHECK_DIGITS = 0x23;
    static final byte SC_LOAD_KEY = 0x2b;
    static final byte SC_LOAD_DBL_KEY = 0x2d;
    static final byte DERIVE_TRAN_KEY = 0x2f;
    static final byte TRANSLATE_DUKPT_PIN = 0x31;
    static final byte INIT_DUKPT_CARD = 0x35;
    static final byte TRANSLATE_KEY_FOR_DIST = 0x3d;
    static final byte GEN_CVV = 0x3f;
    static final byte VERIFY_CVV = 0x41;
    static final byte GEN_IBM_PIN_OFFSET = 0x43;
    static final byte GEN_VISA_PVV = 0x45;
    static final byte DERIVE_IPEK_AND_TRANS_DUKPT_PIN = 0x4b;
    static final byte TRANSLATE_KEY_WITH_DOUBLE_PARENT = 0x6d;
  }

  /**
   * The name of the key.
   */
  private String name;

  /**
   * The name of parent key for this Dea1 key.
   */
  private String parent_name;

  /**
   * The type of this Dea1 key.
   */
  private byte type;

  /**
   * Indicate the parity of this Dea1 key.
   */
  private byte parity;

  /**
   * The 4-byte check value.
   */
  private String check_value;

  /**
   * Indicate whether this Dea1 key is SINGLE or DOUBLE length.
   */
  private boolean is_single;

  /**
   * Indicate whether this Dea1 key is empty.
   */
  private boolean is_empty;

  /**
   * Containing the pin block format for PIN block (KWP only).
   */
  private byte pin_block_format;

  /**
   * Key value encrypted under the KSK, as a hex string.
   */
  private String value_under_ksk;

  /**
   * Key value encrypted under the parent key, as a hex string.
   */
  private String value_under_parent;

  /**
   * 8 byte check digits value.
   */
  private String check_digits;

  /**
   * The name of the key space in which this Dea1 key exists.
   */
  private String key_space_name;

  /**
   * The id of the key space in which this Dea1 key exists.
   */
  private byte key_space_id;

  /**
   * UDP socket used to communicate with the encryption device.
   */
  private DatagramSocket socket = null;

  /**
   * The address of the encryption device.
   */
  private InetAddress address;

  /**
   * Numbers of bytes - B_NB_VAL_UNDER_KSK: Bytes number - value under ksk,
   * B_NB_VAL_UNDER_PARENT: Bytes number - value under parent key, B_NB_CHECK_DIGITS:
   * Bytes number - check digits, B_NB_CHECK_VALUE: Bytes number - check value
   */
  private static final byte B_NB_VAL_UNDER_KSK = 16, B_NB_VAL_UNDER_PARENT = 16,
          B_NB_CHECK_DIGITS = 8, B_NB_CHECK_VALUE = 4;

  /**
   * Numbers of hex characters for the same values.
   */
  private static final byte H_NB_VAL_UNDER_KSK = 32, H_NB_VAL_UNDER_PARENT = 32,
          H_NB_CHECK_DIGITS = 16, H_NB_CHECK_VALUE = 8;
}
