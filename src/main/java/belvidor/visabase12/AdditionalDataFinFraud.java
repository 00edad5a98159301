/*
 * Defines a fixed-layout fraud additional data record. It holds an identifier preset to "*", then
 * FIP 3, DOB 8, masked PAN 10, zipcode 6, lastname 6 and comments 221, all EBCDIC. The widths add
 * up to 1+3+8+10+6+6+221 = 255, equal to MAX_SIZE. fromMsg pads shorter input up to that size
 * before parsing with the shared layout.
 */
package belvidor.visabase12;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;

public final class AdditionalDataFinFraud extends StreamMessage
{
  private static IStreamFormatter stream;
  private static final int MAX_SIZE = 255;
  
  public final static String
    AAD_IDENTIFIER    = "*";
  
  /**
   * Indicates fields available in this message.
   * This class is used to reference the fields in this object.
   */
  public static final class Field
  {
    public static final String
      FIELD_IDENTIFIER = "Field Identifier",
      FIP = "FIP",
      DOB = "DOB",
      MASKED_PAN = "Masked PAN",
      ZIPCODE  = "Zipcode",
      LASTNAME = "Lastname",
      COMMENTS = "Comments";
  }
 
  static
  {
    StreamFormatterFieldFixed 
      adfn_identifier   = new StreamFormatterFieldFixed("Field Identifier",   FieldFormatter.getEbcdic(),  Validator.getAns(),  1), 
      adfn_fip          = new StreamFormatterFieldFixed("FIP",                FieldFormatter.getEbcdic(),  Validator.getAns(),  3), 
      adfn_dob          = new StreamFormatterFieldFixed("DOB",                FieldFormatter.getEbcdic(),  Validator.getAns(),  8),
      adfn_pan          = new StreamFormatterFieldFixed("Masked PAN",         FieldFormatter.getEbcdic(),  Validator.getAns(),  10),
      adfn_zipcode      = new StreamFormatterFieldFixed("Zipcode",            FieldFormatter.getEbcdic(),  Validator.getAns(),  6),
      adfn_lastname     = new StreamFormatterFieldFixed("Lastname",           FieldFormatter.getEbcdic(),  Validator.getAns(),  6),
      adfn_comments     = new StreamFormatterFieldFixed("Comments",           FieldFormatter.getEbcdic(),  Validator.getAns(),  221);
    
    // The order of add sets the offsets: identifier 0, FIP 1–3, DOB 4–11, PAN 12–21, zipcode
    // 22–27, lastname 28–33, comments 34–254.
    StreamFormatterContainer all_fields = new StreamFormatterContainer();
    all_fields.add(adfn_identifier);
    all_fields.add(adfn_fip);
    all_fields.add(adfn_dob);
    all_fields.add(adfn_pan);
    all_fields.add(adfn_zipcode);
    all_fields.add(adfn_lastname);
    all_fields.add(adfn_comments);

    stream = all_fields;

  }
  
  /**
   * Create an empty message instance
   */
  public AdditionalDataFinFraud()
  {
    super(MAX_SIZE, stream);
    this.putField(Field.FIELD_IDENTIFIER, AAD_IDENTIFIER);
  }
  
  /**
   * With 100 bytes left after offset, they go to positions 0–99 of a 255-byte copy, 100–254 stay
   * 0xF0, and parsing starts at 0 of that copy. An offset past the end gives a negative length,
   * and System.arraycopy throws IndexOutOfBoundsException.
   */
  public int fromMsg(byte[] msg, int offset) throws XStreamBase
  {
    // short input is padded with '0' up to the full message size
    if((msg.length - offset) < 255)
    {
      // 255 matches MAX_SIZE and the total field width.
      byte[] new_array = new byte[255];
      for(int i = 0; i < new_array.length;i++)
        new_array[i] = (byte)0xF0;
      System.arraycopy(msg, offset, new_array, 0, msg.length - offset);
      msg = new_array;
      return(super.fromMsg(msg, 0));
    }
    return(super.fromMsg(msg, offset));
  }
}
