package belvidor.core.crypto.impl.rg7000;

import java.util.Hashtable;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.stream.AStreamFormatter;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.message.stream.XStreamUnableToConstruct;
import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;

/**
 * RG7000 Variable field formatter.  When extracting, the variable field is
 * terminated by either a 0x19 or a 0x3B byte, by the end of the message,
 * or by reaching max_length.
 */
public class RG7000VariableFieldStreamFormatter extends AStreamFormatter
{
   private String field_name;
   private int min_length;
   private int max_length;
   private IValidator validator;
   
   /**
    * Only the string value of field_name is kept; it is the key into the fields Hashtable for both
    * extraction and construction.
    */
   public RG7000VariableFieldStreamFormatter(FieldName field_name, int min_length, int max_length, IValidator validator)
   {
      this.field_name = field_name.getValue();
      this.min_length = min_length;
      this.max_length = max_length;
      this.validator = validator;      
   }
   
   /**
    * Extracts data from the byte array starting at 'offset' into the Hashtable
    * of Fields.
    */
   public int fromMsg(byte[] in_msg, int offset, Hashtable fields) throws XStreamBase
   {
      // Test that the minimum data is available
      if (in_msg.length - offset < min_length)
         throw new XStreamUnableToExtract(in_msg, offset, describeStructure(""));
      
      // Look for a terminator before max_length
      int i=offset;
      int field_length=0;
      // The terminator is not consumed. For "AB;C" at offset 0 the field is "AB" and 2 is
      // returned, which leaves the 0x3B for the next formatter. Without a terminator, at most
      // max_length bytes are taken.
      while (i<in_msg.length && (field_length != max_length) && (in_msg[i]!=0x19) && (in_msg[i]!=0x3B))
      {
         field_length++;
         i++;
      }
      
      // Extract data from msg
      byte[] field_bytes = new byte[field_length];
      System.arraycopy(in_msg, offset, field_bytes, 0, field_bytes.length);
      Field field = new Field(field_bytes);
      
      if (!validator.isValid(field))
         throw new XStreamUnableToExtract(in_msg, offset, describeStructure(""));
      
      // The Hashtable holds this same Field object, so the offsets set below are visible through
      // it.
      fields.put(field_name, field);
      
      // Update the offset and add it to the field
      int start_offset = offset;
      offset += field_length;
      field.setStartOffset(start_offset);
      field.setEndOffset(offset);
      field.setSensitive(field_sensitizer.isSensitive());
      
      return offset;
   }
   
   /**
    * Writes the field from the Hashtable of Fields into the out_buf byte
    * array starting at offset.
    */
   public int toMsg(Hashtable fields, byte[] out_buf, int offset) throws XStreamBase
   {
      Field field = (Field)fields.get(field_name);
      // An absent field is optional: nothing is written and offset is returned unchanged.
      if (field == null)
         return offset;
     
      // Length, content and space are all checked before anything is written, so a rejected field
      // leaves out_buf untouched.
      if (field.data.length > max_length)         
         throw new XStreamUnableToConstruct(this.toString("error", fields));    
      
      if (field.data.length < min_length)		
        throw new XStreamUnableToConstruct(this.toString("error", fields));   
      
      if (!validator.isValid(field))         
         throw new XStreamUnableToConstruct(this.toString("error", fields));    
      
      if ((out_buf.length - offset) < field.data.length)
         throw new XStreamUnableToConstruct(this.toString("error", fields));   
      
      // Only the field bytes are copied; no 0x19 or 0x3B terminator is written.
      System.arraycopy(field.data, 0, out_buf, offset, field.data.length);
      int start_offset = offset;

      offset += field.data.length;                       
      field.setStartOffset(start_offset);
      field.setEndOffset(offset);
      field.setSensitive(field_sensitizer.isSensitive());

      return offset;
   }
   
   /** Describes the structure of the field and its data in text. */
   public String toString(String pre_str, Hashtable fields)
   {
      Field field = (Field) fields.get(field_name);
      return pre_str + structureString() + " = " + describeData(field) + "\n";
   }
   
   /** Describes the structure of the field in text. */         
   public String describeStructure(String pre_str)
   {
      return pre_str + structureString() + "\n";
   }
      
   /**
    * Provides the Hashtable of valid Field names and repeat names that may be
    * contained in the field that this formatter is associated with.
    */
   public void getValidNames(Hashtable valid_field_names, Hashtable valid_repeat_names)
   {
      valid_field_names.put(field_name, field_name);
   }
   
   private String structureString()
   {
      StringBuffer ret_str = new StringBuffer(22);

      ret_str.append("[");
      ret_str.append( Convert.resize( min_length + ".." + max_length, 11, ' ', true) );
      // The range shows as "min..max" resized to 11 characters, e.g. "1..16". Four spaces take the
      // validator's place when there is none, so the description keeps the same layout.
      if (validator != null)
         ret_str.append( validator.describe() );   
      else
         ret_str.append("    ");
      ret_str.append( Convert.toString(max_length, 3) );
      ret_str.append(" M] : '");
      ret_str.append(field_name);
      ret_str.append("'");
      
      return ret_str.toString();
   }
}
