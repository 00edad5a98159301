/*
 * Translates an encrypted PIN block from a source KWP to a destination KWP on an Atalla HSM.
 * translatePin first checks that each key is present, is not triple length, and has a cryptogram
 * whose length matches its stated length. It then converts both PIN block formats to Atalla codes
 * and uses mapToIndex with the pin_xlate_cmd table to pick command 31, 33 or 335. Each command
 * gets its own request fields, and the addPinBlockAdditionalData overloads add PAN digits or pad
 * characters for each format. After the call, two command 335 failure codes are reported as
 * disabled options, and the response's sanity flag must be Y before the new PIN block is returned.
 */
package belvidor.core.crypto.impl.atalla;

import belvidor.core.crypto.DesKeyContents;
import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.ICryptoConnection;
import belvidor.core.crypto.IDesKwpImpl;
import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.crypto.XInvalidPinBlock;
import belvidor.core.crypto.XKeyEmpty;
import belvidor.core.crypto.XKeyLengthError;
import belvidor.core.crypto.XPinLengthError;
import belvidor.core.crypto.XPossibleKeySyncError;
import belvidor.core.util.Convert;
import belvidor.core.util.XInvalidParameter;

/**
  * Cryptographic methods for the KWP.
 */
public class AtallaDesKwpImpl
  extends AtallaDesKeyImpl 
  implements IDesKwpImpl
{
      // Implement the IDesKwpImpl methods
    /** 
      * Atalla padding character, when pin block format is unknown 
      * (PIN block translation command) before conversion 
     */
    static final String DONT_CARE_PAD_CHAR      = "X";

    /**
      * pin_xlate_cmd[src_idx][dst_idx] returns the xlate command code, where the
      * indexes are obtained from mapToIndex; null means not supported
     */
    private static String[][] pin_xlate_cmd     = {
        { "31", "31", "33","335", "33", null},
        { "31", "31","335","335", null, null},
        { "31","335", "33","335", null, null},
        {"335","335","335","335", null, null},
        { "33", null, null, null, "31", "31"},
        { null, null, null, null, "31", "31"},
        { "31", null, null, null, null, null},
        { null, null, null, null, null, null}
    };


    /**
     * Adds the fields command 31 needs for its single PIN block format. Formats 1 and 4 get the
     * PAN digits that skip the last digit, format 3 gets a pad character plus those same digits,
     * and P gets the twelve leftmost digits. Any other format throws XInvalidParameter.
     */
    static void addPinBlockAdditionalData(AtallaRequest req, String pin_format_atalla, String pan)
      throws XCrypto
    {
      // Only this overload puts sixteen zeros in place of a missing PAN, so the digit helpers
      // never see null from this path.
      if (pan == null)
        pan = "0000000000000000";

      if ("1".equals(pin_format_atalla) || "4".equals(pin_format_atalla))
        req.putField("PAN digits", twelveRightmostDigitsBarOne(pan));
      else if ("3".equals(pin_format_atalla))
      {
        req.putField("Pad character", DONT_CARE_PAD_CHAR);
        req.putField("PAN digits", twelveRightmostDigitsBarOne(pan));
      }
      else if ("P".equals(pin_format_atalla))
        req.putField("PAN digits", twelveLeftmostDigits(pan));
      else
      {
        String method_name = "AtallaDesKwpImpl.addPinBlockAdditionalData";
        throw new XInvalidParameter(method_name, "PIN block format", pin_format_atalla);
      }
    }


    static void addPinBlockAdditionalData(AtallaRequest req, String src_pin_format_atalla,
        String dst_pin_format_atalla, String pan)
      throws XCrypto
    {
      // Joins the two codes, so source 1 and destination P give "1P". Only 13, 33, 1P, P1 and PP
      // are handled, and any other pair throws XInvalidParameter.
      String xlate_method = src_pin_format_atalla + dst_pin_format_atalla;
      
      if (xlate_method.equals("13"))
      {
        req.putField("Pad character", DONT_CARE_PAD_CHAR);
        req.putField("PAN digits", twelveRightmostDigitsBarOne(pan));
      }
      else if (xlate_method.equals("33"))
      {
        req.putField("Src pad char", DONT_CARE_PAD_CHAR);
        req.putField("Dst pad char", DONT_CARE_PAD_CHAR);
      }
      else if (xlate_method.equals("1P") || xlate_method.equals("P1") || xlate_method.equals("PP"))
      {
        // Each side uses its own digit rule: format 1 drops the last PAN digit and takes the
        // twelve before it, while format P takes the twelve leftmost.
        req.putField("Src PAN digits", "1".equals(src_pin_format_atalla) ? 
                        twelveRightmostDigitsBarOne(pan) : twelveLeftmostDigits(pan));
        req.putField("Dst PAN digits", "1".equals(dst_pin_format_atalla) ? 
                        twelveRightmostDigitsBarOne(pan) : twelveLeftmostDigits(pan));
      }
      else 
      {
        String param = src_pin_format_atalla + "," + dst_pin_format_atalla;
        throw new XInvalidParameter("AtallaDesKeyImpl.addPinBlockAdditionalData", 
                        "source and destination PIN block format", param);
      }
      
    }


    /**
     * Adds one side's fields for command 335 and names them Src or Dst according to is_source.
     * Only formats 1 and 3 are accepted; any other throws XInvalidParameter.
     */
    static void addPinBlockAdditionalData(AtallaRequest req, String pin_format_atalla, String pan, boolean is_source)
      throws XCrypto
    {
      if ("1".equals(pin_format_atalla))
      {
        String pan_digits = twelveRightmostDigitsBarOne(pan);
        if (is_source)
          req.putField("Src PAN digits", pan_digits);
        else
          req.putField("Dst PAN digits", pan_digits);
      }
      else if ("3".equals(pin_format_atalla))
      {
        if (is_source)
          req.putField("Src pad char", DONT_CARE_PAD_CHAR);
        else
          req.putField("Dst pad char", DONT_CARE_PAD_CHAR);
      }
      else 
        throw new XInvalidParameter("AtallaDesKeyImpl.addPinBlockAdditionalData", "PIN block format", pin_format_atalla);
    }


    
    /**
     * Returns the translate command for a source and destination format and key length, or null
     * for any unsupported combination. For example, source 1 single (index 0) to destination 3
     * double (index 3) gives "335". The table has only six columns, so destination format 4, whose
     * indexes would be 6 or 7, is turned away before the lookup.
     */
    private static String getPinXlateCmd(String src_pin_blk_fmt, DesKeyLength src_key_length, 
                    String dst_pin_blk_fmt, DesKeyLength dst_key_length)
    {
          // translation to this destination format is not supported
      if ("4".equals(dst_pin_blk_fmt))
        return null;

      int src_idx = mapToIndex(src_pin_blk_fmt, src_key_length);
    
      if (src_idx < 0)
        return null;  // format not supported atalla, signify error
      
      int dst_idx = mapToIndex(dst_pin_blk_fmt, dst_key_length);
      if (dst_idx < 0)
        return null; // format not supported atalla, signify error
    
      // Rows are source indexes and columns are destination indexes; a null cell makes
      // translatePin throw XInvalidPinBlock.
      return pin_xlate_cmd[src_idx][dst_idx];
    }

    /**
     * Skips the last PAN digit and returns the twelve digits before it, zero-filled on the left
     * when fewer exist. "1234567890123456" gives "456789012345", and "12345" gives "000000001234".
     * An empty PAN makes the substring call throw.
     */
    static String twelveRightmostDigitsBarOne(String pan)
    {
      int nb_pan_min_1 = pan.length() - 1;  // bar one
      int nb = (nb_pan_min_1 >= 12) ? 12 : nb_pan_min_1;

          // prefix zeros if < 12
      String pan_digits = pan.substring(nb_pan_min_1 - nb, nb_pan_min_1);
      if (nb < 12)
        pan_digits = "000000000000".substring(0, 12 - nb) + pan_digits;

      return pan_digits;
    }

    /**
     * Takes at most the first twelve PAN digits; a shorter PAN is brought to twelve characters by
     * Convert.resize with '0' as the fill.
     */
    static String twelveLeftmostDigits(String pan)
    {
      int nb = (pan.length() >= 12) ? 12 : pan.length();
    
      return Convert.resize(pan.substring(0, nb), 12, '0', true);
    }

  
  
    /**
     * Both keys go through the same checks in the same order, source first, so a bad source key is
     * reported even when the destination key is also bad.
     */
    public String translatePin(String enc_pin_block, DesKeyContents dst_contents, String pan,
            DesKeyContents src_contents, ICryptoConnection crypto_connection)
        throws XCrypto, XPossibleKeySyncError
      {
        // verify input parameters
        String method_name = "translatePin";
        String operation = "PIN Translation";
    
        verifyDesKeyContents(src_contents, method_name, "src_contents");
    
        // ensure that the key is not null
        String src_under_ksk = src_contents.getValueUnderKsk();
        if (src_under_ksk == null)
          throw new XKeyEmpty(src_contents.getName());
    
        // verify key length, it can't be triple
        DesKeyLength src_length = src_contents.getLength();
        if (src_length == DesKeyLength.TRIPLE)
          throw new XKeyLengthError(src_contents.getName(), src_length, null, operation);

        // the cryptogram length must match the key length
        if (DesKeyLength.getFromCryptogram(src_under_ksk) != src_length)
        {
          throw new XInvalidData(src_contents.getName(), "key under storage key", "invalid cryptogram length", operation);
        }
    
        verifyDesKeyContents(dst_contents, method_name, "dst_contents");
    
        // ensure that the key is not null
        String dst_under_ksk = dst_contents.getValueUnderKsk();
        if (dst_under_ksk == null)
          throw new XKeyEmpty(dst_contents.getName());
    
        // verify key length, it can't be triple
        DesKeyLength dst_length = dst_contents.getLength();
        if (dst_length == DesKeyLength.TRIPLE)
          throw new XKeyLengthError(dst_contents.getName(), dst_length, null, operation);

        // the cryptogram length must match the key length
        if (DesKeyLength.getFromCryptogram(dst_under_ksk) != dst_length)
        {
          throw new XInvalidData(dst_contents.getName(), "key under storage key", "invalid cryptogram length", operation);
        }
    
        AtallaRequest req = new AtallaRequest();
        // The Atalla format codes, not the keys' own format values, drive both the table lookup
        // and the field helpers.
        String src_pin_format_atalla = getAtallaPinBlockFormat(src_contents.getPinBlockFormat());
        String dst_pin_format_atalla = getAtallaPinBlockFormat(dst_contents.getPinBlockFormat());
    
        // try get the translation command
        String msg_code = getPinXlateCmd(src_pin_format_atalla, src_length, dst_pin_format_atalla, dst_length);
        if (msg_code == null)
        // this pin block translation is not supported if we get here
        {
          throw new XInvalidPinBlock(
                src_contents.getName() + " and " + dst_contents.getName(),
                "the Atalla does not support the PIN block and key length translation combination", operation);
        }
    
        // The command fields use the message form of each format, while the helpers still receive
        // the Atalla codes to choose PAN digits and pad characters.
        String src_pin_format_msg = getPinBlockFormatForMsg(src_pin_format_atalla);
        String dst_pin_format_msg = getPinBlockFormatForMsg(dst_pin_format_atalla);
    
        req.putField("Command", msg_code);
        req.putField("Src key", src_under_ksk);
        req.putField("Dst key", dst_under_ksk);
        req.putField("PIN block", enc_pin_block);

        // Command 31 takes only the source format, 33 takes both formats joined into one translate
        // method field, and 335 takes a variant and a format for each side.
        if ("31".equals(msg_code))
        {
          req.putField("PIN block format", src_pin_format_msg);
          addPinBlockAdditionalData(req, src_pin_format_atalla, pan);
        }
        else if ("33".equals(msg_code))
        {
          req.putField("Translate method", src_pin_format_msg + dst_pin_format_msg);

          addPinBlockAdditionalData(req, src_pin_format_atalla, dst_pin_format_atalla, pan);
        }
        else if ("335".equals(msg_code))
        {
          req.putField("Src variant", AtallaDesKeyImpl.getAtallaVariant(src_contents.getType()));
          req.putField("Src PIN format", src_pin_format_msg);
          req.putField("Dst variant", AtallaDesKeyImpl.getAtallaVariant(dst_contents.getType()));
          req.putField("Dst PIN format", dst_pin_format_msg);
    
          // The single length cryptogram is written twice to form a double length value. The
          // Atalla can refuse this when option 6A is disabled, and the catch below reports that
          // case.
          if (dst_length == DesKeyLength.SINGLE) 
          // if dst is single, mirror it into a double length key
            req.putField("Dst key", dst_under_ksk + dst_under_ksk);
    
          // Source fields are added before destination fields, each chosen through the is_source
          // flag.
          addPinBlockAdditionalData(req, src_pin_format_atalla, pan, true);
          addPinBlockAdditionalData(req, dst_pin_format_atalla, pan, false);
        }
    
        AtallaResponse rsp;
        try
        {
          // Only command 335 failures with code 10 on field 06, or code 01 on field 05, become
          // XAtallaOptionDisabled naming option 6A or 6C. Every other failure is rethrown
          // unchanged.
          rsp = sendAndReceive(getDesKey(), req, crypto_connection, operation);
        }
        catch(XAtallaCommandFailure xacf)
        {
              // report failures caused by disabled Atalla options
          if ("335".equals(req.getCommand()) && "10".equals(xacf.getFailureCode()) && 
                      "06".equals(xacf.getFieldNr()))
            throw new XAtallaOptionDisabled(operation, "6A", 
                      "Allow double length key to be a mirrored single length key", xacf.getFieldNr(), 
                      xacf.getDetailErrorCode());
          else if ("335".equals(req.getCommand()) && "01".equals(xacf.getFailureCode()) && 
                      "05".equals(xacf.getFieldNr()))
            throw new XAtallaOptionDisabled(operation, "6C", 
                      "Allow single length source KWP with command 335", xacf.getFieldNr(), xacf.getDetailErrorCode());
          else
            throw xacf;
        }
    
        // Any sanity flag other than Y is wrapped in XPossibleKeySyncError: L means a PIN length
        // error, and anything else means an invalid source PIN block.
        String sanity_code = rsp.getField("Sanity check");
        if (!"Y".equals(sanity_code))
        {
          if ("L".equals(sanity_code))
            throw new XPossibleKeySyncError(msg_code, sanity_code,
                new XPinLengthError(operation, src_contents.getName()));
          else 
            throw new XPossibleKeySyncError(msg_code, sanity_code,  
                new XInvalidPinBlock(src_contents.getName(), src_contents.getPinBlockFormat(), operation));  
        }
    
        // Returns the translated PIN block, under the destination key, exactly as the response
        // field holds it.
        return rsp.getField("PIN block");
      }


    /**
     * Return index to pin_xlate_cmd table.
     * Each supported Atalla PIN block format (1, 3, P, 4) gets a pair of
     * indexes: the even one for a single length key, the odd one for a
     * double length key. Triple length keys and other formats return -1.
     * 
     ** @param  pin_blk_fmt
     ** @param  key_length
     *
     ** @return  the table index for pin_xlate_cmd, based on the pin format and key length
    */
    private static int mapToIndex(String pin_blk_fmt, DesKeyLength key_length)
    {
       // Index pairs are 0-1 for format 1, 2-3 for format 3, 4-5 for P and 6-7 for format 4.
       int idx = -1;  // not supported

          // triple length keys are not supported
       if (key_length == DesKeyLength.TRIPLE)
         return idx;

       if ("1".equals(pin_blk_fmt))
         idx = 0;
       else if ("3".equals(pin_blk_fmt))
         idx = 1;
       else if ("P".equals(pin_blk_fmt))
         idx = 2;
       else if ("4".equals(pin_blk_fmt))
         idx = 3;
       else
         return idx;

       // For example, P with a double length key gives 2 * 2 + 1 = 5.
       idx *= 2;  // two entries per format, one for each key length
       if (key_length == DesKeyLength.DOUBLE)
         idx++;

       return idx;
    }


  
}
