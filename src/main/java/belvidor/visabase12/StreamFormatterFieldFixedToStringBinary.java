package belvidor.visabase12;

import java.util.Hashtable;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.util.Convert;

/**
 * Standard fixed length field dump needed to print out binary data as hex strings
 * instead of having to print out the binary data.
 */
public class StreamFormatterFieldFixedToStringBinary
extends StreamFormatterFieldFixed
{
  //  Instance members.
  protected String protected_field_name;

  /**
   * Dumps the field as hex text after its description. The hex goes into a new Field, so the
   * stored field data is left unchanged. When the field is absent, the superclass produces the
   * output.
   */
  public String toString(String pre_str, Hashtable fields)
  {
    Field field = (Field)fields.get(protected_field_name);

    if (field != null)
    {
      String desc = describeStructure(pre_str);

      //  Remove the trailing newline if it exists so that the data
      //  follows the description on the same line.
      if (desc.endsWith("\n"))
      {
        desc = desc.substring(0, desc.length()-1);
      }
    
      Field hacked_field = new Field(Convert.fromBinDataToHexData(field.data));
      String temp = desc+" = "+describeData(hacked_field);
      return( temp+"\n" );
    }
    else
    {
      return(super.toString(pre_str, fields));
    }
  }
  
  public StreamFormatterFieldFixedToStringBinary(
    String field_name, 
    IValidator validator, 
    int field_len)
  {
    super(field_name, validator, field_len);
    // Kept so toString can find this field in the table by name.
    protected_field_name = field_name;
  }

}  // end of class
