/*
 * Runs DES key operations on one HSM type. Each operation builds an RG7000Request, sends it
 * through an ICryptoConnection and writes the result back into DesKeyContents. The public
 * operations check the parent key's length against the HSM's configured ZMK length, then map key
 * type, length and variant to the HSM's codes. They add or strip a one-character key scheme
 * indicator around values, then call sendAndReceive and processResponseAndErrorCode, which turn a
 * mismatched response code or an HSM error code into an XCrypto subclass. The DesKey handle set by
 * setupDesKey is the only instance state. sendAndReceive reports timings to it, so it must be set
 * before any request is sent.
 */
package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesKey;
import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyDomain;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyType;
import belvidor.core.crypto.DesKeyVariant;
import belvidor.core.crypto.HsmType;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKeyImpl;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.crypto.XCheckDigitsFailure;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XCryptoCommsFailure;
import belvidor.core.crypto.XCryptoConfigError;
import belvidor.core.crypto.XCryptoHsmFailure;
import belvidor.core.crypto.XCryptoImplError;
import belvidor.core.crypto.XCryptoMessageFailure;
import belvidor.core.crypto.XInvalidConfigData;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XInvalidPinBlock;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.crypto.XKeyParityError;
import belvidor.core.crypto.XKeyTypeError;
import belvidor.core.crypto.XPinLengthError;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;
import belvidor.core.util.Log;
import belvidor.core.util.XInvalidInput;
import belvidor.core.util.XInvalidParameter;
import belvidor.core.util.XSoftwareFailure;

/**
* Contains methods common to the Racal RG7000 HSM.
*/
public class RG7000DesKeyImpl implements IDesKeyImpl
{
  /**
   * Compared with DesKeyContents.getStorageScheme(). With this value a ZMK is rejected only when
   * it is single length and the HSM is configured for double-length ZMKs.
   */
  public static int                       USE_KEY_SCHEME = 1;

  /**
   * With this value a zone KEK's value under LMK is sent with no scheme prefix, and a ZMK's length
   * must equal the configured ZMK length exactly.
   */
  public static int                       NO_KEY_SCHEME = 0;

  /**
   * Set by setupDesKey and passed to every sendAndReceive call, which reports completion time or
   * timeout to it; a null handle makes those calls fail.
   */
  private DesKey                          des_key_handle; 

  /**
   * Asks the HSM for a check value of the key stored under LMK and stores it in contents. The key
   * type code is sent as "FF" with the real type after the ";" delimiter, and any error code
   * raises before contents is touched.
   */
  protected void generateCheckDigits(DesKeyContents contents, 
                                     ICryptoConnection connection) throws XCrypto
  {
    DesKeyLength key_length = contents.getLength();
    // getLength gives "0", "1" or "2" for single, double or triple; any other length yields null.
    String key_length_field = getLength(key_length);
    String key_under_lmk = getKeyUnderLmk(contents);
    String key_type = getRG7000KeyType(contents);

    RG7000Request req = new RG7000Request();
    req.putField(FieldName.COMMAND_CODE, CommandCode.BU_GENERATE_A_KEY_CHECK_VALUE);
    req.putField(FieldName.KEY_TYPE_CODE, "FF");
    req.putField(FieldName.KEY_LENGTH, key_length_field);
    req.putField(FieldName.KEY_UNDER_LMK, key_under_lmk);
    req.putField(FieldName.KEY_TYPE_DELIMITER, ";");
    req.putField(FieldName.KEY_TYPE, key_type);

    // a delimiter, since we have optional fields
    req.putField(FieldName.DELIMITER, ";");
    req.putField(FieldName.KEY_SCHEME_ZMK, "0");
    req.putField(FieldName.KEY_SCHEME_LMK, "0");
    req.putField(FieldName.KEY_CHECK_VALUE_TYPE, "1");

    RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
    // Only codes 00 and 01 pass this check, so the check value is read from a response that was
    // not rejected.
    processResponseAndErrorCode(req, rsp, contents);
    String checkdigits = rsp.getField(FieldName.KEY_CHECK_VALUE);
    contents.setCheckDigits(checkdigits);
  }

  /**
   * Maps key type and, for some types, domain to the HSM's three-character key type code. KWP, the
   * CUSTOM type named by DesRtks.UNIQUE_NAME, KEK and KWA give one code for ZONE and another for
   * any other domain. For example, a ZONE KEK gives "000" and a TERMINAL KEK gives "002".
   * Unsupported types raise XCryptoImplError before any request is built.
   */
  protected String getRG7000KeyType(DesKeyContents contents) throws XCrypto
  {
    DesKeyType type = contents.getType();
    DesKeyDomain domain = contents.getDomain();
    
    // A CUSTOM key takes the KWP codes only when its custom class unique name matches
    // DesRtks.UNIQUE_NAME; any other CUSTOM key reaches the error branch.
    if ((type == DesKeyType.KWP) ||
        ((type == DesKeyType.CUSTOM) && 
         (DesRtks.UNIQUE_NAME.equals(contents.getCustomClassUniqueName()))))
    {
      if (domain == DesKeyDomain.ZONE)
      {
        return ("001");
      }
      else
      {
        return ("002");
      }
    }
    else if (type == DesKeyType.KVP)
    {
      return ("002");
    }
    else if (type == DesKeyType.EMK)
    {
      return ("209");
    }
    else if (type == DesKeyType.ECK)
    {
      return ("309");
    }
    else if (type == DesKeyType.KEK)
    {
      if (domain == DesKeyDomain.ZONE)
      {
        return("000");
      }
      else
      {
        return("002");
      }
    }
    else if (type == DesKeyType.BDK)
    {
      return("009");
    }
    else if (type == DesKeyType.CAK)
    {
      return("109");
    }
    else if (type == DesKeyType.KVC)
    {
      return ("402");
    }
    else if (type == DesKeyType.KWA)
    {
      if (domain == DesKeyDomain.ZONE)
      {
        return ("008");
      }
      else
      {
        return ("003");
      }
    }
    else
    {
      String msg = "The key type " + type.getValue() +
                   " is not supported by the " + 
                   HsmType.RACAL.getValue() +
                   " HSM.";
      throw new XCryptoImplError(msg, HsmType.RACAL);
    }
  }

  /**
   * Convenience overload that reads type and domain from contents.
   */
  protected static String getAtallaVariantValue(DesKeyContents contents)
  {
    return (getAtallaVariantValue(contents.getType(), contents.getDomain()));
  }

  /**
   * Imports a key encrypted under its parent using the A6 command. It checks the parent length,
   * sends the value under ZMK with a scheme prefix, then stores the returned value under LMK
   * without its prefix. Contents is changed only after the check digits pass.
   */
  public void loadEncrypted(String key_under_parent, 
                            String check_digits, 
                            DesKeyContents contents, 
                            ICryptoConnection connection) throws XCrypto
  {
    if (contents.getParentName() != null)
    {
      DesKeyContents kek_contents = contents.getParentKeyContents();
      String operation_description = "Import/Load Encrypted Value";
      failIfKekLengthIsInCompatibleWithHsmConfiguration(kek_contents, operation_description);
    }
		
    
    // Single-length values stay as they are; longer ones get the ZMK scheme prefix chosen by the
    // key's variant type.
    String key_under_zmk = prependKeySchemeZmkIndicator(key_under_parent, contents);
    String key_scheme_lmk = getKeySchemeLmk(contents.getLength()).getValue();
    String key_type = getRG7000KeyType(contents);
    String zmk = getKeyUnderLmk(contents.getParentKeyContents(false));

    RG7000Request req = new RG7000Request();
    req.putField(FieldName.COMMAND_CODE, CommandCode.A6_IMPORT_KEY);
    req.putField(FieldName.KEY_TYPE, key_type);
    req.putField(FieldName.ZMK, zmk);
    req.putField(FieldName.KEY_UNDER_ZMK, key_under_zmk);
    req.putField(FieldName.KEY_SCHEME_LMK, key_scheme_lmk);
    req.setAtallaVariant(contents);

    RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);

    processResponseAndErrorCode(req, rsp, contents);

    String key_under_lmk = rsp.getField(FieldName.KEY_UNDER_LMK);
    // The HSM may return the value with a one-character scheme prefix; it is stripped so the
    // stored value is 16, 32 or 48 characters long.
    key_under_lmk = removeKeySchemeIndicator(key_under_lmk);
    
    String hsm_check_value = rsp.getField(FieldName.KEY_CHECK_VALUE);
    // No check is made when check_digits is null. On a mismatch XCheckDigitsFailure is thrown
    // before any setter below runs, so contents keeps its old values.
    verifyCheckDigits(check_digits, hsm_check_value, contents.getName());

    contents.setValueUnderKsk(key_under_lmk);
    // The caller's value is stored without the prefix that was added for the request.
    contents.setValueUnderParent(key_under_parent);
    contents.setCheckDigits(hsm_check_value);
  }
 
  /**
   * Maps key type to a one-character variant value. KEK depends on domain: TERMINAL gives "5" and
   * every other domain gives "0". KVC, KWA, EMK and ECK all give "3", and any other type raises
   * XSoftwareFailure.
   */
  protected static String getAtallaVariantValue(DesKeyType key_type, DesKeyDomain domain)
  {
    if (key_type == DesKeyType.KWP)
    {
      return ("1");
    }
    else if (key_type == DesKeyType.KVP)
    {
      return ("4");
    }
    else if (key_type == DesKeyType.KEK)
    {
      if (domain == DesKeyDomain.TERMINAL)
      {
        return ("5");
      }
      else
      {
        return ("0");
      }
    }
    else if (key_type == DesKeyType.BDK)
    {
      return ("8");
    }
    else if (key_type == DesKeyType.CAK)
    {
      return ("9");
    }
    else if (key_type == DesKeyType.KVC)
    {
      return ("3");
    }
    else if (key_type == DesKeyType.KWA)
    {
      return ("3");
    }
    else if (key_type == DesKeyType.EMK)
    {
      //TODO - CHECK VALUE WITH RACAL
      return ("3");
    }
    else if (key_type == DesKeyType.ECK)
    {
      //TODO - CHECK VALUE WITH RACAL
      return ("3");
    }
    else
    {
      throw new XSoftwareFailure("Key type (" + key_type + " for which the Atalla variant is unknown!");
    }
  }

  /**
   * Drops the last character of the PAN and resizes the rest to 12 with padding_char. A 16-digit
   * PAN hands 15 characters to Convert.resize. An empty PAN makes substring throw
   * StringIndexOutOfBoundsException.
   */
  protected String formatPan(String pan, char padding_char)
  {
    pan = pan.substring(0, pan.length() - 1);
    
    pan = Convert.resize(pan, 12, padding_char, false);

    return(pan);
  }
  
  /**
   * VISA_4 drops the last digit and resizes to 18 with 'F'; every other format goes to the
   * 12-character '0'-padded form.
   */
  protected String formatPan(String pan, PinBlockFormat pin_block_format)
  {
    if (pin_block_format == PinBlockFormat.VISA_4)
    {
      pan = pan.substring(0, pan.length() - 1);
      return (Convert.resize(pan, 18, 'F', false));
    }
    
    return (formatPan(pan, '0'));
  }

  /**
   * A single-length value is returned unchanged. Double and triple values get the LMK scheme value
   * prepended, so a 32-character double key becomes 33 characters, the form
   * removeKeySchemeIndicator strips again.
   */
  protected static String prependKeySchemeLmkIndicator(String key_under_lmk, DesKeyLength key_length) throws XCrypto
  {
    if (key_length == DesKeyLength.SINGLE)
    {
      return (key_under_lmk);
    }
    else
    {
      return(getKeySchemeLmk(key_length).getValue() + key_under_lmk);
    }
  }

  /**
  * Load a known clear value into the HSM.
  *
  * @param clear_key - the clear key to load.
  * @param check_digits - a check digits value. The may be null to do not verify.
  * @param des_key - the logical instance of the key
  * @param connection the connection to use.
  *
  * @throws XCrypto on error.
  */
  public void loadClear(String clear_key, String check_digits, 
                        DesKey des_key, ICryptoConnection connection) throws XCrypto
  {
    // Clear loading is refused on this HSM, and the three-argument overload ends here too.
    throw XCryptoHsmFailure.getOperationNotSupported(
      HsmType.RACAL, 
      "Load clear key");
  }
  
  /**
  * Load a known clear value into the HSM.
  *
  * @param clear_key - the clear key to load.
  * @param des_key - the logical instance of the key
  * @param connection the connection to use.
  *
  * @throws XCrypto on error.
  */
  public void loadClear(String clear_key, 
                        DesKey des_key, ICryptoConnection connection) throws XCrypto
  {
    // Passes null check digits, which is the "no verification" case.
    loadClear(clear_key, null, des_key, connection);
  }
  
  /**
   * Must be called before any method that sends a request, since getDesKey returns this handle for
   * timing notifications.
   */
  public void setupDesKey(DesKey key)
  {
    des_key_handle = key;
  }

  // not needed in this implementation.
  public void close() throws XCrypto {}
  
  /**
   * Rejects null contents with XInvalidParameter and any HSM type other than the one this class
   * serves with XInvalidConfigData, naming the key and both type values.
   */
  protected void verifyDesKeyContents(DesKeyContents contents) throws XCrypto
  {
    if (contents == null)
    {
      throw new XInvalidParameter("verifyDesKeyContents", "contents", "null");
    }
    
    HsmType hsm_type = contents.getHsmType();
    if (hsm_type != HsmType.RACAL)
    {
      String key_name = contents.getName();
      throw new XInvalidConfigData(key_name,
                                   "HSM type",
                                   hsm_type.getValue(),
                                   HsmType.RACAL.getValue());
    }
  }
  
  /**
   * Checks only keys that have a parent name; keys without one pass silently.
   */
  protected void failIfParentIncompatibleWithHsmConfig(DesKeyContents contents_of_key_being_used, String operation_being_attempted) throws XCrypto
  {
    if (contents_of_key_being_used.getParentName() != null)
    {
      DesKeyContents kek_contents = contents_of_key_being_used.getParentKeyContents();
      failIfKekLengthIsInCompatibleWithHsmConfiguration(kek_contents, 
                                                        operation_being_attempted);
    }
  }
  
  protected String getLength(DesKeyLength length)
  {
    if(DesKeyLength.SINGLE.equals(length))
    {
      return("0");
    }
    else if(DesKeyLength.DOUBLE.equals(length))
    {
      return("1");
    }
    else if(DesKeyLength.TRIPLE.equals(length))
    {
      return("2");
    }
    else
    {
      //TODO: We need to throw an exception here
      return(null);
    }
  }
  
  /**
   * For the LMK side, double and triple always use the VARIANT_ schemes whatever the key's variant
   * type, unlike getKeySchemeZmk. Any other length raises XCryptoImplError.
   */
  protected static KeyScheme getKeySchemeLmk(DesKeyLength length) throws XCrypto
  {
    if(length == DesKeyLength.SINGLE)
    {
      return(KeyScheme.ANSI_SINGLE);
    }
    else if(length == DesKeyLength.DOUBLE)
    {
      return(KeyScheme.VARIANT_DOUBLE);
    }
    else if(length == DesKeyLength.TRIPLE)
    {
      return(KeyScheme.VARIANT_TRIPLE);
    }
    String msg = "The key length " + length.getValue() +
                 " is not " +
                 "supported by the " + 
                 HsmType.RACAL.getValue() +
                 " HSM";
    throw new XCryptoImplError(msg, HsmType.RACAL);
  }
  
  /**
   * Accepts only a 16-character value and sends it with length code "0" and no scheme prefix.
   * Contents is used only for its key type. The KEY_CHECK_VALUE field of the response is returned
   * directly.
   */
  protected String generateCheckDigitsForSingleLengthKey(String value_under_ksk, DesKeyContents contents, ICryptoConnection connection) throws XCrypto
  {
    if(value_under_ksk.length() == 16)
    {
      String key_length_field = "0";
      String key_under_lmk = value_under_ksk;
      String key_type = getRG7000KeyType(contents);

      RG7000Request req = new RG7000Request();
      req.putField(FieldName.COMMAND_CODE, CommandCode.BU_GENERATE_A_KEY_CHECK_VALUE);
      req.putField(FieldName.KEY_TYPE_CODE, "FF");
      req.putField(FieldName.KEY_LENGTH, key_length_field);
      req.putField(FieldName.KEY_UNDER_LMK, key_under_lmk);
      req.putField(FieldName.KEY_TYPE_DELIMITER, ";");
      req.putField(FieldName.KEY_TYPE, key_type);

      // a delimiter, since we have optional fields
      req.putField(FieldName.DELIMITER, ";");
      req.putField(FieldName.KEY_SCHEME_ZMK, "0");
      req.putField(FieldName.KEY_SCHEME_LMK, "0");
      req.putField(FieldName.KEY_CHECK_VALUE_TYPE, "1");

      RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
      String checkdigits = rsp.getField(FieldName.KEY_CHECK_VALUE);
      return(checkdigits);
    }
    else
    {
      // The message embeds a stack trace captured here from a new Exception, showing which caller
      // passed the wrong length.
      String stacktrace = Log.getStackBackTrace(new Exception());
      throw new XCryptoConfigError("Key length passed to method generateCheckDigitsForSingleLengthKey() was not SINGLE. Stack trace: " + stacktrace);
    }
  }

  protected static String getKeyUnderLmk(DesKeyContents contents) throws XCrypto
  {
    // Zone KEK stored without a key scheme. Because the KEK is a variant 
    // only, it should not be prefixed with a key scheme indicator.
    //
    if ((contents.getType() == DesKeyType.KEK) &&
        (contents.getStorageScheme() == NO_KEY_SCHEME) &&
        (contents.getDomain() == DesKeyDomain.ZONE))
    {
      return (contents.getValueUnderKsk());
    }
    else
    {
      // Every other key, including a zone KEK stored with USE_KEY_SCHEME, gets a prefix by length;
      // single-length values stay bare.
      return (prependKeySchemeLmkIndicator(contents.getValueUnderKsk(), contents.getLength()));
    }
  }
  
  /**
   * Checks a parent key against the HSM's configured ZMK length. TERMINAL keys are skipped. With
   * USE_KEY_SCHEME only single actual against double configured fails, so a double ZMK on a
   * single-configured HSM passes. With NO_KEY_SCHEME the lengths must match exactly. Any other
   * storage scheme value raises XCryptoConfigError whatever the lengths.
   */
  protected void failIfKekLengthIsInCompatibleWithHsmConfiguration(DesKeyContents zmk_contents, 
                                                                 String operation_description) throws XCrypto
  {
    // We don't validate terminal keys.
    if (zmk_contents.getDomain() == DesKeyDomain.TERMINAL)
    {
      return; 
    }
    
    // The configured length is read from RG7000Msg on every call, not cached here.
    DesKeyLength configured_length = RG7000Msg.getZmkLength();
    DesKeyLength actual_zmk_length = zmk_contents.getLength();

    if (zmk_contents.getStorageScheme() == USE_KEY_SCHEME)
    {
      if (actual_zmk_length.equals(DesKeyLength.SINGLE) && 
          configured_length.equals(DesKeyLength.DOUBLE))
      {
        StringBuffer sb = new StringBuffer();
        sb.append(operation_description);
        sb.append(": ");
        sb.append("Single length ZMK but HSM configured for double length ZMKs.");
      
        throw XCryptoHsmFailure.getOperationNotSupported(HsmType.RACAL, sb.toString());
      }
    }
    else if (zmk_contents.getStorageScheme() == NO_KEY_SCHEME)
    {
      if (!configured_length.equals(actual_zmk_length))
      {
        StringBuffer sb = new StringBuffer();
        sb.append(operation_description);
        sb.append(": ");
        sb.append("No storage scheme, ");
        sb.append("ZMK length (");
        sb.append(actual_zmk_length);
        sb.append(") mismatch with configured ZMK length on HSM (");
        sb.append(configured_length);
        sb.append(").");
      
        throw XCryptoHsmFailure.getOperationNotSupported(HsmType.RACAL, sb.toString());
      }
    }
    else
    {
      StringBuffer sb = new StringBuffer();
      sb.append("The storage scheme indicator for key ");
      sb.append(zmk_contents.getName());
      sb.append(" has an invalid value of ");
      sb.append(zmk_contents.getStorageScheme());

      throw new XCryptoConfigError(sb.toString());
    }
  }

  protected DesKey getDesKey()
  {
    return des_key_handle;
  }

  /**
   * Generates a random key with the A0 command. Mode "0" asks only for the value under LMK. Mode
   * "1" is used when the key has a parent and also asks for the value under that ZMK. Type code
   * and schemes are worked out before sending, so unsupported types or lengths fail without
   * contacting the HSM.
   */
  public void generate(DesKeyContents contents, ICryptoConnection connection) throws XCrypto
  {
    if (contents.getParentName() != null)
    {
      DesKeyContents kek_contents = contents.getParentKeyContents();
      String operation_description = "Generate random value for key";
      failIfKekLengthIsInCompatibleWithHsmConfiguration(kek_contents, operation_description);
    }
    
    String mode = "0";
    String zmk = null;
    DesKeyContents parent = null;
    String key_type = getRG7000KeyType(contents);
    DesKeyLength key_length = contents.getLength();
    KeyScheme key_scheme_lmk = getKeySchemeLmk(key_length);
    // Computed for every key but sent only in mode "1".
    KeyScheme key_scheme_zmk = getKeySchemeZmk(contents);

    if (contents.getParentName() != null)
    {
      // A network KEK that has a parent KEK cannot be generated here.
      if ((contents.getDomain() != DesKeyDomain.TERMINAL) && 
          (contents.getType() == DesKeyType.KEK))
      {
        StringBuffer sb = new StringBuffer();
        sb.append("Cannot generate random value for a network KEK that has a parent KEK.");
        
        throw XCryptoHsmFailure.getOperationNotSupported(HsmType.RACAL, sb.toString());
      }
      
      // A non-network key with a parent switches to mode "1", and the parent's value under LMK
      // becomes the ZMK field.
      mode = "1";
      parent = contents.getParentKeyContents(false);
      zmk = getKeyUnderLmk(parent);
    }

    RG7000Request req = new RG7000Request();
    req.putField(FieldName.COMMAND_CODE, CommandCode.A0_GENERATE_KEY);
    req.putField(FieldName.MODE, mode);
    req.putField(FieldName.KEY_TYPE, key_type);
    req.putField(FieldName.KEY_SCHEME_LMK, key_scheme_lmk);

    // The ZMK, its scheme and the variant are added only in mode "1"; a mode "0" request carries
    // none of them.
    if (mode.equals("1"))
    {
      req.putField(FieldName.ZMK, zmk);
      req.putField(FieldName.KEY_SCHEME_ZMK, key_scheme_zmk);
      req.setAtallaVariant(contents);
    }
    RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);

    processResponseAndErrorCode(req, rsp, contents);

    String key_under_lmk = rsp.getField(FieldName.KEY_UNDER_LMK);
    String key_under_zmk = rsp.getField(FieldName.KEY_UNDER_ZMK_A1);
    String check_digits = rsp.getField(FieldName.KEY_CHECK_VALUE);
    contents.setValueUnderKsk(removeKeySchemeIndicator(key_under_lmk));
    
    // When the response has no value under ZMK, the value under parent is reset to null rather
    // than left from an earlier value.
    if(key_under_zmk != null)
    {
      contents.setValueUnderParent(removeKeySchemeIndicator(key_under_zmk));
    }
    else
    {
      contents.setValueUnderParent(null);
    }
    contents.setCheckDigits(check_digits);
  }

  /**
   * Compares the response code by identity with the one expected for the command; any mismatch
   * raises XCryptoImplError naming both.
   */
  protected static void processResponseCode(CommandCode command_code, 
                                            RspCommandCode rsp_code) throws XCrypto
  {
    if (rsp_code != command_code.getRspCommandCode())
    {
      String msg = "A response code (" + rsp_code.toString() +
                   ") that did not match the command code (" +
                   command_code +
                   ") was received.";
      throw new XCryptoImplError(msg, HsmType.RACAL);
    }
  }

  /**
   * Like prependKeySchemeLmkIndicator, but the scheme depends on the key's variant type as well as
   * its length.
   */
  protected static String prependKeySchemeZmkIndicator(String key_under_zmk, DesKeyContents contents) throws XCrypto
  {
    DesKeyLength length = contents.getLength();
    if (length == DesKeyLength.SINGLE)
    {
      return key_under_zmk;
    }
    else
    {
      return getKeySchemeZmk(length, contents.getVariantType()).getValue() + key_under_zmk;
    }
  }

  /**
   * Without contents, any error exception carries a null key name, type and length.
   */
  protected static void processResponseAndErrorCode(RG7000Request req, 
                                                    RG7000Response rsp) throws XCrypto
  {
    processResponseCode(req.getCommandCode(), rsp.getRspCommandCode());
    processErrorCode(req.getCommandCode(), rsp.getErrorCode(), null);
  }

  protected static void processResponseAndErrorCode(RG7000Request req, 
                                                    RG7000Response rsp, 
                                                    DesKeyContents contents) throws XCrypto
  {
    processResponseCode(req.getCommandCode(), rsp.getRspCommandCode());
    processErrorCode(req.getCommandCode(), rsp.getErrorCode(), contents);
  }

  /**
   * An explicit pin_block_format takes precedence over the one stored in contents when an error is
   * reported.
   */
  protected static void processResponseAndErrorCode(RG7000Request req, 
                                                    RG7000Response rsp, 
                                                    PinBlockFormat pin_block_format,
                                                    DesKeyContents contents) throws XCrypto
  {
    processResponseCode(req.getCommandCode(), rsp.getRspCommandCode());
    processErrorCode(req.getCommandCode(), rsp.getErrorCode(), pin_block_format, contents);
  }
  
  /**
   * Compares supplied and HSM check digits after bringing both to a common shape; if either is
   * null, nothing is checked. A 12-character value becomes first six, space, next six, so
   * "ABCDEF123456" becomes "ABCDEF 123456". A 32-character value keeps characters 0 to 5 and 16 to
   * 21, so "0123456789ABCDEF0123456789ABCDEF" becomes "012345 012345". Other lengths are compared
   * as they are.
   */
  protected void verifyCheckDigits(
    String supplied, String returned, String key_name) throws XCrypto
  {
    if(supplied != null && returned != null)
    {
      if(supplied.length() == 12)
      {
        supplied = supplied.substring(0,6) + " " + supplied.substring(6,12);
      }
      if(returned.length() == 12)
      {
        returned = returned.substring(0,6) + " " + returned.substring(6,12);
      }
      if(supplied.length() == 32)
      {
        supplied = supplied.substring(0,6) + " " + supplied.substring(16, 22);
      }
      if(returned.length() == 32)
      {
        returned = returned.substring(0,6) + " " + returned.substring(16, 22);
      }
      CheckDigits cd_supplied = new CheckDigits(supplied);
      CheckDigits cd_returned = new CheckDigits(returned);
      if(!cd_supplied.equals(cd_returned))
      {
        // The exception reports the normalised forms, not the raw inputs.
        throw new XCheckDigitsFailure(key_name, supplied, returned);
      }
    }
  }

  protected static KeyScheme getKeySchemeZmk(DesKeyContents contents) throws XCrypto
  {
    return getKeySchemeZmk(contents.getLength(), contents.getVariantType());
  }

  /**
   * For the variant tested first, double and triple map to the VARIANT_ schemes; every other
   * variant gets the ANSI_ schemes. Single length is ANSI_SINGLE in both, and other lengths raise
   * XCryptoImplError.
   */
  protected static KeyScheme getKeySchemeZmk(DesKeyLength length, DesKeyVariant variant) throws XCrypto
  {
    if (variant == DesKeyVariant.RACAL)
    {
      if (length == DesKeyLength.SINGLE)
      {
        return (KeyScheme.ANSI_SINGLE);
      }
      else if (length == DesKeyLength.DOUBLE)
      {
        return (KeyScheme.VARIANT_DOUBLE);
      }
      else if (length == DesKeyLength.TRIPLE)
      {
        return (KeyScheme.VARIANT_TRIPLE);
      }
      String msg = "The key length " + length.getValue() +
                   " is not " +
                   "supported by the " +
                   HsmType.RACAL.getValue() +
                   " HSM";
      throw new XCryptoImplError(msg, HsmType.RACAL);
    }
    else
    {
      if(length == DesKeyLength.SINGLE)
      {
        return(KeyScheme.ANSI_SINGLE);
      }
      else if(length == DesKeyLength.DOUBLE)
      {
        return(KeyScheme.ANSI_DOUBLE);
      }
      else if(length == DesKeyLength.TRIPLE)
      {
        return(KeyScheme.ANSI_TRIPLE);
      }
      String msg = "The key length " + length.getValue() +
                   " is not " +
                   "supported by the " + 
                   HsmType.RACAL.getValue() +
                   " HSM";
      throw new XCryptoImplError(msg, HsmType.RACAL);
    }
  }

  /**
   * Passes a null format, so the PIN block format is taken from contents when an error is
   * reported.
   */
  protected static void processErrorCode(CommandCode command_code, 
                                         ErrorCode error_code, 
                                         DesKeyContents contents) throws XCrypto
  {
    processErrorCode(command_code, error_code, null, contents);
  }

  /**
   * Codes 00 and 01 return normally, so callers see a verification failure only through response
   * fields. Other known codes become specific exceptions carrying the key's name, type and length
   * when contents is given. Any unknown code raises XCryptoImplError with the error and command
   * codes.
   */
  protected static void processErrorCode(CommandCode command_code, 
                                         ErrorCode error_code, 
                                         PinBlockFormat pin_block_format,
                                         DesKeyContents contents) throws XCrypto
  {
    if(error_code != ErrorCode._00_NO_ERRORS &&
      error_code != ErrorCode._01_VERIFICATION_FAILURE)
    {
      String name = null;
      DesKeyType type = null;
      DesKeyLength length = null;

      if(contents != null)
      {
        name = contents.getName();
        type = contents.getType();
        length = contents.getLength();
        
        if (pin_block_format == null)
        {
          pin_block_format = contents.getPinBlockFormat();
        }
      }
      
      if(error_code == ErrorCode._02_INVALID_KEY_LENGTH_FOR_OP)
      {
        throw new XKeyLengthError(name, length);
      }
      else if(error_code == ErrorCode._04_INVALID_KEY_TYPE)
      {
        throw new XCryptoImplError(
          "An invalid HSM specific key type code was sent in a request message to the HSM.",
          HsmType.RACAL);
      }
      else if(error_code == ErrorCode._05_INVALID_KEY_LENGTH_FLAG)
      { 
        throw new XCryptoImplError(
          "The HSM specific key length indicator was invalid.",
          HsmType.RACAL);
      }
      else if(error_code == ErrorCode._10_SOURCE_KEY_PARITY_ERROR)
      {
        throw new XKeyParityError(
          name, null, "The parity of the source key was invalid.");
      }
      else if(error_code == ErrorCode._11_DESTINATION_KEY_PARITY_ERROR)
      {
        throw new XKeyParityError(
          name, null, "The parity of the destination key was invalid.");
      }
      else if(error_code == ErrorCode._13_MASTER_KEY_PARITY_ERROR)
      {
        throw new XKeyParityError("Master Key", null, "The HSM's master key parity error.");
      }
      else if(error_code == ErrorCode._14_PIN_UNDER_LMK_02_03_INVALID)
      {
        throw new XCryptoImplError(
          "The PIN encrypted under LMK is invalid.", 
          HsmType.RACAL);
      }
      else if(error_code == ErrorCode._15_INVALID_INPUT_DATA)
      {
        throw new XCryptoImplError(
          "The HSM received invalid data in the request message.",
          HsmType.RACAL);
      }
      else if(error_code == ErrorCode._17_NOT_IN_AUTHORIZED_STATE)
      {
        String operation = null;
        // Only this branch guards against a null command code; the operation name stays null then.
        if (command_code != null)
        {
	  operation = command_code.value;
        }
        
     	throw XCryptoHsmFailure.getOperationNotAuthorized(operation);
      }
      else if(error_code == ErrorCode._20_PIN_BLOCK_VALUES_INVALID)
      {
        throw new XInvalidPinBlock(name, pin_block_format, null);
      }
      else if(error_code == ErrorCode._23_INVALID_PIN_BLOCK_FORMAT)
      {
        throw new XCryptoImplError(
          "The HSM specific PIN block format code was invalid.",
          HsmType.RACAL);
      }
      else if(error_code == ErrorCode._22_INVALID_ACCOUNT_NUMBER)
      {
        throw new XInvalidData(name, "PAN", "The PAN was invalid.", null);
      }
      else if(error_code == ErrorCode._24_INVALID_PIN_LENGTH)
      {
        throw new XPinLengthError(null, name);
      }
      else if(error_code == ErrorCode._27_INCOMPATIBLE_KEY_LENGTH)
      {
        throw new XKeyLengthError(name, length);
      }
      else if(error_code == ErrorCode._28_INVALID_KEY_TYPE)
      {
        throw new XKeyTypeError(name, type, null);
      }
      else if(error_code == ErrorCode._29_KEY_FUNCTION_NOT_PERMITTED)
      {
        throw new XCryptoImplError(
          "The function is not permitted on the key.",
          HsmType.RACAL);
      }
      else if(error_code == ErrorCode._33_LMK_CHANGE_STORAGE_CORRUPTED ||
              error_code == ErrorCode._40_INVALID_FIRMWARE_CHECKSUM ||
              error_code == ErrorCode._41_INTERNAL_ERROR ||
              error_code == ErrorCode._42_DES_FAILURE)
      {
        // Codes 33, 40, 41 and 42 all map to one internal HSM failure, reporting the command and
        // error code values.
        throw XCryptoHsmFailure.getInternalHsmFailure(
          null, command_code.value, error_code.getValue(), 
          "An internal HSM error occurred.");
      }
      else if (error_code == ErrorCode._99_CAPACITY_FAILURE)
      {
        // Thrown after sendAndReceive has returned, so unlike a connection timeout it does not
        // reach notifyOperationTimedOut on the DesKey.
        throw new XCryptoCommsFailure("the request timed out while waiting to be serviced, the HSM may have reached its processing capacity");
      }
      else if (error_code == ErrorCode._98_TIMEOUT_FAILURE)
      {
        throw new XCryptoCommsFailure("The request was sent to the device, but no response was received.");
      }
      else
      {
        String msg = "The HSM responded to request with the error code: " +
          error_code.value + ". " +
          "The command code in the request was " + 
          command_code + ".";
        throw new XCryptoImplError(msg, HsmType.RACAL);
      }
    }
  }

  /**
   * Qualifies the method name with the runtime class name, so a subclass reports its own name.
   */
  protected void verifyParameterNotNull(String method_name, 
                                      String parameter_name, 
                                      Object parameter)
  {
    if (parameter == null)
    {
      String class_name = this.getClass().getName();
      method_name = class_name + "." + method_name;
      throw new XInvalidParameter(method_name, parameter_name, null);
    }
  }

  /**
   * Re-encrypts the stored key from the old LMK to the new one with the BW command and stores the
   * result without its prefix. It then sends a second request for fresh check digits. If that
   * second request fails, contents already holds the new value but still has the old check digits.
   */
  public void encryptUnderNewKsk(DesKeyContents key_contents, ICryptoConnection crypto_connection) throws XCrypto
  {
    String key_type = getRG7000KeyType(key_contents);
    DesKeyLength length = key_contents.getLength();
    String val_under_ksk = prependKeySchemeLmkIndicator(key_contents.getValueUnderKsk(), length);
    String key_length_code = getLength(length); 
    // Both scheme fields here use toString() on KeyScheme, whereas the other requests use
    // getValue() or the KeyScheme itself.
    String key_scheme_lmk = getKeySchemeLmk(length).toString();
    String key_scheme_zmk = getKeySchemeZmk(key_contents).toString();

    RG7000Request req = new RG7000Request(CommandCode.BW_TRANSLATE_KEY_FROM_OLD_TO_NEW_LMK);
    req.putField(FieldName.KEY_TYPE_CODE, "FF");
    req.putField(FieldName.KEY_LENGTH, key_length_code);
    req.putField(FieldName.KEY, val_under_ksk);
    req.putField(FieldName.DELIMITER, ";");
    req.putField(FieldName.KEY_TYPE, key_type);
    req.putField(FieldName.DELIMITER2, ";");
    req.putField(FieldName.KEY_SCHEME_ZMK, key_scheme_zmk);
    req.putField(FieldName.KEY_SCHEME_LMK, key_scheme_lmk);
    req.putField(FieldName.KEY_CHECK_VALUE_TYPE, "1");

    RG7000Response rsp = sendAndReceive(getDesKey(), req, crypto_connection);
    processResponseAndErrorCode(req, rsp, key_contents);
    String translated_key = rsp.getField(FieldName.KEY);
    translated_key = removeKeySchemeIndicator(translated_key);
    key_contents.setValueUnderKsk(translated_key);

    generateCheckDigits(key_contents, crypto_connection);
  }

  /**
   * Exports the key under its parent ZMK with the A8 command and returns the value without its
   * scheme prefix; contents itself is not changed.
   */
  public String exportUnderParent(DesKeyContents contents, ICryptoConnection connection) throws XCrypto
  {
    if (contents.getParentName() != null)
    {
      DesKeyContents kek_contents = contents.getParentKeyContents();
      String operation_description = "Export Under Parent Key";
      failIfKekLengthIsInCompatibleWithHsmConfiguration(kek_contents, operation_description);
    }

    String key_type = getRG7000KeyType(contents);
    String key_under_lmk = getKeyUnderLmk(contents);
    String zmk = getKeyUnderLmk(contents.getParentKeyContents(false));
    DesKeyVariant variant = contents.getVariantType();
    KeyScheme key_scheme_zmk = getKeySchemeZmk(contents.getLength(), variant);

    RG7000Request req = new RG7000Request();
    req.putField(FieldName.COMMAND_CODE, CommandCode.A8_EXPORT_KEY);
    req.putField(FieldName.KEY_TYPE, key_type);
    req.putField(FieldName.ZMK, zmk);
    req.putField(FieldName.KEY_UNDER_LMK, key_under_lmk);
    req.putField(FieldName.KEY_SCHEME_ZMK, key_scheme_zmk);
    req.setAtallaVariant(contents);

    RG7000Response rsp = sendAndReceive(getDesKey(), req, connection);
    processResponseAndErrorCode(req, rsp, contents);
    return (removeKeySchemeIndicator(rsp.getField(FieldName.KEY_UNDER_ZMK)));
  }
  /**
   * Maps a PIN block format to the HSM's two-digit code, for example VISA_4 gives "04". An
   * unsupported format raises XCryptoImplError.
   */
  protected String getRG7000PinBlockFormat(PinBlockFormat pin_block_format) throws XCrypto
  {
    if(pin_block_format == PinBlockFormat.ANSI_X98)
    {
      return("01");
    }
    else if(pin_block_format == PinBlockFormat.DOCUTEL_1)
    {
      return("02");
    }
    else if(pin_block_format == PinBlockFormat.OEM_1)
    {
      return("03");
    }
    else if(pin_block_format == PinBlockFormat.VISA_4)
    {
      return("04");
    }
    else if(pin_block_format == PinBlockFormat.ISO_1)
    {
      return("05");
    }
    else if (pin_block_format == PinBlockFormat.EMV_STANDARD)
    {
      return("34");
    }
    else if (pin_block_format == PinBlockFormat.EUROPAYMC_PAYNOWPAYLATER)
    {
      return("35");
    }
    else if (pin_block_format == PinBlockFormat.EMV_VISA_WITHOUTCURRENTPIN)
    {
      return("41");
    }
    else if (pin_block_format == PinBlockFormat.EMV_VISA_WITHCURRENTPIN)
    {
      return("42");
    }
    String msg = "The PIN block format " + pin_block_format.getValue() +
                 " is not supported by the " + 
                 HsmType.RACAL.getValue() +
                 " HSM.";
    throw new XCryptoImplError(msg, HsmType.RACAL);
  }

  /**
   * Strips the scheme prefix by length: 17, 33 or 49 characters lose the first character, so "X"
   * plus 32 characters gives 32 characters. Values of 16, 32 or 48 come back unchanged, and any
   * other length raises XInvalidInput.
   */
  protected String removeKeySchemeIndicator(String key_string) throws XCrypto
  {
    if (key_string == null)
    {
      // A null key_string always makes this call throw XInvalidParameter, so the length check
      // below never sees null.
      verifyParameterNotNull("removeKeySchemeIndicator", "key_string", key_string);
    }
    

    int length = key_string.length();
    if((length == 17) || (length == 33) || (length == 49))
    {
      return(key_string.substring(1));
    }
    else if((length == 16) || (length == 32) || (length == 48))
    {
      return(key_string);
    }
    else
    {
      // this should never happen. the HSM will fail before we get here.
      throw new XInvalidInput("removeKeySchemeIndicator() received a key string of invalid length.");
    }
  }

  /**
   * Sends a request and parses the reply. The timeout comes from the command's time category, and
   * the DesKey is told the round-trip time or that the call timed out.
   */
  protected static RG7000Response sendAndReceive(DesKey des_key, RG7000Request req, ICryptoConnection connection) throws XCrypto
  {
    RG7000Response rsp = new RG7000Response();
    byte[] rsp_bytes = null;
    String req_cmd = req.getCommand();
    int timeout = CryptoManager.

    getHsmCommandTimeoutValue(

      RG7000MsgFactory.getCommandTimeCategory(req_cmd));

    try
    {
      long timestamp_send = System.currentTimeMillis();
      
      rsp_bytes = connection.sendAndReceive(req.toMsg(), timeout);
      
      long timestamp_recv = System.currentTimeMillis();
      
      // Only the connection call is timed; building the message and parsing the reply are outside
      // the measured span.
      int send_receive_delta = (int) (timestamp_recv - timestamp_send);
      
      des_key.notifyOperationCompleted(send_receive_delta);
    }
    catch (XStreamBase e)
    {
      // The true flag marks a stream failure while sending or receiving, and the false flag below
      // marks one while parsing.
      throw new XCryptoMessageFailure(e, true);
    }
    catch (XCryptoCommsFailure e)
    {
      // A comms failure from the connection notifies the DesKey of a timeout and is rethrown
      // unchanged; other exceptions pass through with no notification.
      des_key.notifyOperationTimedOut();

      throw(e);
    }
    
    try
    {
      // Parsing happens after completion was reported, so a reply that fails to parse still counts
      // as a completed operation.
      rsp.fromMsg(rsp_bytes);
    }
    catch (XStreamBase e)
    {
      throw new XCryptoMessageFailure(e, false);
    }

    
    return(rsp);
  }
}
