/*
 * Defines a fixed-layout stream message for a commercial card type record: a 3-character EBCDIC
 * identifier, preset to "!01", followed by a 1-character type code. The layout is built once in
 * the static block and passed to StreamMessage by every instance. main shows parsing an input and
 * building a new message.
 */
package belvidor.visabase12;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamLogicFailure;
import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;

public final class AdditionalDataCCTR extends StreamMessage
{
  /**
   * Shared by all instances and assigned once in the static block.
   */
  private static IStreamFormatter stream;
  private static final int MAX_SIZE = 255;
 
  private final static String
    CCTR_IDENTIFIER = "!01";
  
  /**
   * Indicates fields available in this message.
   * This class is used to reference the fields in this object.
   */
  public static final class Field
  {
    public static final String
      FIELD_IDENTIFIER = "Field Identifier",
      COMMERCIAL_CARD_TYPE = "Commercial Card Type";
  }
  /**
   * Values placed in the Commercial Card Type field.
   */
  public static final class CommercialCardType
  {
    public static final String
      _0_REQUEST = "0",
      _R_CORPORATE_CARD = "R",
      _B_BUSINESS_CARD = "B",
      _S_PURCHASING_CARD = "S";
  }
  static
  {
    StreamFormatterFieldFixed 
      cctr_identifier   = new StreamFormatterFieldFixed("Field Identifier",   FieldFormatter.getEbcdic(),  Validator.getAns(),  3), 
      cctr_type         = new StreamFormatterFieldFixed("Commercial Card Type", FieldFormatter.getEbcdic(),  Validator.getAn(),   1);
    
    // The order of add sets the byte positions: identifier at 0–2, type at 3. For "!01S" the type
    // is "S".
    StreamFormatterContainer all_fields = new StreamFormatterContainer();
    all_fields.add(cctr_identifier);
    all_fields.add(cctr_type);

    stream = all_fields;

  }
  
  /**
   * Create an empty message instance
   */
  public AdditionalDataCCTR()
  {
    super(MAX_SIZE, stream);
    // The identifier is preset, so a new message only needs the type before toMsg.
    this.putField(Field.FIELD_IDENTIFIER, CCTR_IDENTIFIER);
  }
 
  /**
   * Without arguments it runs on "!01S". Input is converted from ASCII to EBCDIC before fromMsg
   * because both fields use the EBCDIC formatter.
   */
  public static void main(String args[])
  {
    if ( args == null || args.length == 0 )
    {
      main(new String[] { "!01S" });
      return;
    }
    
    String data = args[0];
    System.out.println("input ascii data = "+data);

    data = Convert.fromAsciiToEbcdic(data);
    System.out.println("ebcdic representation = "+data);
    
    AdditionalDataCCTR cctr_message = new AdditionalDataCCTR();
    try
      {
        cctr_message.fromMsg(data);
        System.out.println(cctr_message.getField(AdditionalDataCCTR.Field.COMMERCIAL_CARD_TYPE));
        cctr_message = new AdditionalDataCCTR();
        cctr_message.putField(AdditionalDataCCTR.Field.COMMERCIAL_CARD_TYPE, AdditionalDataCCTR.CommercialCardType._S_PURCHASING_CARD);
        byte[] stream = cctr_message.toMsg();
        // Built from the raw EBCDIC bytes with the default charset, so the printed text shows
        // those bytes, not ASCII.
        data = new String(stream);
        System.out.println("new message in ebcdic: "+data);
        data = Convert.fromEbcdicToAscii(data);
        System.out.println("new message in ascii: "+Convert.getString(Convert.fromBinDataToHexData(stream)));
      }
    catch(XStreamLogicFailure e) 
      {  
        System.out.println("XStreamLogicFailure ");
        System.out.println(e);
      }
    catch(XStreamUnableToExtract e) 
      {  
        System.out.println("XStreamUnableToExtract");
        System.out.println(e);
      }
    catch(Exception e) 
      {  
        System.out.println("Exception");
        System.out.println(e);
      }    
  }
}
