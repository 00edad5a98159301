package belvidor.core.message.stream;

import java.util.Hashtable;

import belvidor.core.message.Field;
import belvidor.core.message.ILengthFormatter;
import belvidor.core.message.IValidator;
import belvidor.core.message.Int;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.XFormatFailure;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/*********************************************************************************
* This is used to extract formatted variable length field from the input message
* buffer to hashmap fields
**********************************************************************************/
public class StreamFormatterFieldVar extends AStreamFormatter
{
   /* ---------- name of field from which to extract data ---------------------*/
   private String field_name = null;

   /* ---------- validator used to check correctness of data ------------------*/
   private IValidator validator = null;

   /* ---------- length formatter ---------------------------------------------*/
   private ILengthFormatter length_formatter = null;

   /* ---------- maximum field length -----------------------------------------*/
   private int max_len = 0;

   /* ---------- field separator ----------------------------------------------*/
   private byte fs_char = (byte) 0;

   /* ---------- mandatory flag -----------------------------------------------*/
   private boolean mandatory = false;

   /* ---------- use field separator ------------------------------------------*/
   private boolean use_fs = false;

   /*****************************************************************************
   * Given a table of message fields and an output message buffer, and an offset, 
   * formats the fields in this object to the output message buffer.
   *
   *    @param fields the table of message fields to insert from
   *    @param out_msg_buf the output message buffer to receive the formatted data
   *    @param offset to place at output message buffer
   *
   *    @return the updated position to place in the buffer
   *
   *    @exception XStreamBase If an error occured
   *****************************************************************************/
   public int toMsg(Hashtable fields, byte[] out_msg_buf, int offset) 
      throws XStreamBase
   {
      final int start_offset = offset;

      // retrieve the field from the fields table
      Field field = (Field) fields.get(field_name);
      if ((field == null) || (field.data == null))
      { 
         // field is empty, check if mandatory
         if (mandatory)
         {
            // mandatory field must not be empty
            throw new XStreamLogicFailure(this, 
               "Mandatory field not set: '" + field_name + "'");
         }

      } else
      {
         if (shouldValidateContent(fields))
         {
            // validate the data for correctness
            if ((validator != null) && (validator.isValid(field) == false))
            {
               throw new XStreamUnableToConstruct(toString("", fields));
            }
         }

         // formatted length of the data
         final int field_len = field.data.length; 

         // encode the formatted field length into the packed output buffer
         // (if field length is variable)
         if (length_formatter != null)
         {
            if (length_formatter.checkLength(field_len) == false)
            {
               throw new XStreamUnableToConstruct(toString("", fields));
            }

            try
            {
               // length will be inserted before data will be copied into
               // output buffer
               offset = length_formatter.toMsg(field_len, out_msg_buf, offset);

            } catch (XFormatFailure e)
            {
               final XStreamBase x = new XStreamUnableToConstruct(toString("", fields));
               x.initCause(e);
               throw x;
            }

            // no need to check for max length, the length formatter has
            // already checked the length

         } else
         {
            // since no length formatter is used, we try to write the entire
            // field (which must not have more characters than max_len)
            if (field_len > max_len)
            {
               throw new XStreamUnableToConstruct(toString("", fields));
            }
         }

         // formatted length is inserted, now copy data into output buffer,
         // at updated offset
         StreamFormatterUtils.arraycopy(this, fields, field.data, 0, out_msg_buf, 
                              offset, field_len);

         // now update the offset to insert any separator field
         offset += field_len; 
      } // end else

      // if field separator is specified, add separator field to output
      // message buffer
      if (use_fs)
      {
         out_msg_buf[offset++] = fs_char;
      }

      if (field != null) {
         field.setStartOffset(start_offset);
         field.setEndOffset(offset);
         field.setSensitive(field_sensitizer.isSensitive());
      }

      // done copying entire field 
      return offset;
   }

   /*****************************************************************************
   * Return a describing string representing the extracted field value
   *
   *    @param pre_str The prefix string to precede the string representation of 
   *           the field
   *    @param fields The field hashtable
   *
   *   @return A describing string
   *****************************************************************************/
   public String toString(String pre_str, Hashtable fields)
   {
      // retrieve the field from the fields table
      Field field = (Field) fields.get(field_name);
  
      String temp = pre_str + describeStruct() + " = "
                 + describeData(field);
      return temp + "\n";
   }

   /*****************************************************************************
   * This constructor allows users to specify a field without a field separator
   * or length formatter; the field takes the remaining data. A mandatory field
   * will throw an exception if it is not found
   *
   *    @param field_name The name of the field which is to be formatted 
   *           from the field hashMap
   *    @param validator An IValidator used to validate this field's contents
   *    @param max_len The maximum length of this subfield's data
   *    @param mandatory identifies whether the field is a mandatory field or not
   *****************************************************************************/
   public StreamFormatterFieldVar(String field_name, IValidator validator, 
                              int max_len, boolean mandatory)
   {
      this.field_name = field_name;
      this.validator = validator;
      this.max_len = max_len;
      this.mandatory = mandatory;
      use_fs = false;
    
      // setup the field sensitizer.
      setFieldSensitizer(field_name);
   }

   /*****************************************************************************
   * This constructor allows users to specify that a field separator be expected.
   * A mandatory field will throw an exception if it is not found
   *
   *    @param field_name The name of the field which is to be formatted from the 
   *           field hashtable
   *    @param validator An IValidator used to validate this field's contents
   *    @param max_len The maximum length of this subfield's data. Note that if 
   *           this field is being used for pad removal, the max_len should be 
   *           sufficient to allow maximum padding to be removed without failing 
   *           
   *    @param mandatory identifies whether the field is a mandatory field or not
   *    @param fs_char The separator character used to delimit fields
   *****************************************************************************/
   public StreamFormatterFieldVar(String field_name, IValidator validator, 
                        int max_len, boolean mandatory, char fs_char)
   {
      this.field_name = field_name;
      this.validator = validator;
      this.max_len = max_len;
      this.mandatory = mandatory;
      this.fs_char = (byte) fs_char;
      use_fs = true;
    
      // setup the field sensitizer.
      setFieldSensitizer(field_name);
   }

   /*****************************************************************************
   * This constructor allows users to specify that the field length be formatted
   * by a length formatter. A mandatory field will throw an exception if it is
   * not found
   *
   *    @param field_name The name of the field which is to be formatted from 
   *           the field hashtable
   *    @param validator An IValidator used to validate this field's contents
   *    @param length_formatter Used to format the length
   *    @param mandatory identifies whether the field is a mandatory field or not
   *****************************************************************************/   
   public StreamFormatterFieldVar(String field_name, IValidator validator, 
                  ILengthFormatter length_formatter, boolean mandatory)
   {  
      this.field_name = field_name;
      this.validator = validator;
      this.length_formatter = length_formatter;
      this.mandatory = mandatory;
      use_fs = false;
    
      // setup the field sensitizer.
      setFieldSensitizer(field_name);
   }
   
   /*****************************************************************************
   * Return a describing string representing this formatter
   *
   *    @param pre_str The prefix string to precede the string representation of 
   *           this formatter
   *
   *    @return A string which describes this formatter
   *****************************************************************************/
   public String describeStructure(String pre_str)
   {  
      return pre_str + describeStruct() + "\n";
   }

   /*****************************************************************************
   * Test routine
   *
   *    @params args Command line arguments. If not null a pause is introduced to
   *           allow profiling
   *****************************************************************************/
   public static void main(String[] args)
   {
      try
      {
         System.out.println("------------- StreamFormatterField -------------");

         Hashtable fields = new Hashtable();

         StreamFormatterContainer test = new StreamFormatterContainer();
         ILengthFormatter length_formatter = LengthFormatter.getVar(3,50);
         test.add(new StreamFormatterFieldVar("testA", null, 4, true, '|'));
         test.add(new StreamFormatterFieldVar("testB", Validator.getN(), 4, true, '|'));
         test.add(new StreamFormatterFieldVar("testC", Validator.getN(), 4, false, '|'));
         test.add(new StreamFormatterFieldVar("testD", Validator.getAn(), 4, false, '|'));
         test.add(new StreamFormatterFieldVar("testE", Validator.getAns(), length_formatter, true));
         test.add(new StreamFormatterFieldVar("testF", Validator.getAns(), 20, true));
         
         System.out.print(test.describeStructure(""));
         System.out.println();

         String temp = "abcd|3|0012||00512345hallo daar mense";
         byte[] data = Convert.getData(temp);
         
         // extract
         test.fromMsg(data, 0, fields);

         Field testA = (Field) fields.get("testA");
         Field testB = (Field) fields.get("testB");
         Field testC = (Field) fields.get("testC");
         Field testD = (Field) fields.get("testD");
         Field testE = (Field) fields.get("testE");
         Field testF = (Field) fields.get("testF");
         
         
         // rebuild
         data = new byte[data.length];
         test.toMsg(fields, data, 0);

         String testpack = new String(data);

         //Check content
         System.out.println(temp);
         System.out.println("" + testpack);
         System.out.println(test.toString("  ", fields));
         if (!new String(testA.data).equals("abcd")    
          || !new String(testB.data).equals("3")      
          ||!new String(testC.data).equals("0012")
          || testD.data != null 
          || !new String(testE.data).equals("12345")
          || !testpack.equals(temp))
         {
            throw new RuntimeException();
         }

         // pause if required
         if (args != null)
         {
            try { System.in.read(); } catch (Throwable e) { System.out.println(e.toString()); }
            try { System.in.read(); } catch (Throwable e) { System.out.println(e.toString()); }
         }

      } catch (XBelvidor e)
      {
         System.out.println(e.toString());
         throw new RuntimeException();
      }
   }

   /*****************************************************************************
   * Return true if data can contain any byte value (0x00 - 0xFF).
   *****************************************************************************/
   public boolean isBinary()
   {
   	return (validator != null && validator.describe().startsWith(""));
   }

   /*****************************************************************************
   * Adds the valid field names and repeat/repeat00N field names for this class.
   *****************************************************************************/
   public void getValidNames(Hashtable valid_field_names, Hashtable valid_repeat_names)
   {
   	valid_field_names.put(field_name, this);
   }

   /*****************************************************************************
   * Given an input message buffer and an offset, and a table to place extracted 
   * fields, parses the formatted message in the input buffer. Returns an updated 
   * offset of the next field to be extracted from the input message buffer
   *
   *    @param in_msg the input message buffer to extract from
   *    @param offset to extract from in buffer
   *    @param fields the table to place extracted fields into
   *
   *    @return the updated position to extract next from the buffer
   *
   *    @exception XStreamBase If an error occured
   *****************************************************************************/
   public int fromMsg(byte[] in_msg, int offset, Hashtable fields)
      throws XStreamBase
   {
      // length of the input message buffer
      final int in_msg_len = in_msg.length;
      final int start_offset = offset;
      int pos = offset;

      // Locate the field separator if used, otherwise if a length formatter
      // has been defined, use the field length as indicated by it, otherwise
      // use the remaining number of bytes in the input message buffer
      int field_len;
      if (use_fs)
      {
         // use func sep char
         while ((pos < in_msg_len) && (in_msg[pos] != fs_char))
            pos++;

         // calculate length 
         field_len = pos - offset;

         // skip past the func sep byte
         if ((pos < in_msg_len) && (in_msg[pos] == fs_char))
            pos++;

         // check if length is within range
         if (field_len > max_len)
         {
            throw new XStreamUnableToExtract(in_msg, offset,
                                             describeStructure(""));
         }

      } // end use func sep char

      // check if length is calculated through length formatter
      else if (length_formatter != null)
      {     
         // use length formatter
         try
         {
            // extract the field length from the input message buffer
            Int len = new Int();
            pos = length_formatter.fromMsg(in_msg, pos, len);
            
            offset += length_formatter.getFormatLength();
            
            field_len = len.data;

            // the indicated length must fit within the remaining input data
            if ((field_len < 0) || (field_len > in_msg_len - offset))
            {
               throw new XStreamUnableToExtract(in_msg, offset,
                                                describeStructure(""));
            }

            pos += field_len;

         } catch (XFormatFailure e)
         {
            final XStreamBase x = new XStreamUnableToExtract(in_msg, offset,
                                          describeStructure(""));
            x.initCause(e);
            throw x;
         }
 
      } else 
      {
         pos = in_msg_len;
         field_len = pos - offset;
    
         // we have the amount of data in the input message, now check if it 
         // does not exceed max_len
         if (field_len > max_len)
         {
            throw new XStreamUnableToExtract(in_msg, offset,
                                             describeStructure(""));
         }
      }

      // create a new var length field to extract into
      Field field = new Field();

      if (field_len == 0)
      {  
         // field has no content, check if it is a mandatory field
         if (mandatory)
         {  // mandatory field must not be empty
            throw new XStreamUnableToExtract(in_msg, offset,
                                             describeStructure(""));
         }

      } else
      {
         // create a byte array to hold extracted data
         field.data = new byte[field_len];

         // extract the entire field into the byte array
         System.arraycopy(in_msg, offset, field.data, 0, field_len);
      }

      // insert the extracted field into the input hashtable
      if (fields.put(field_name, field) != null)
      {
         throw new XStreamLogicFailure(this,  // throw if duplicate found
                     "Duplicate field found: '" + field_name + "'");
      }

      if (shouldValidateContent(fields)) {
         // and finally do validation of the extracted field if required 
         if ((field.data != null) && (validator != null))
         {
            if (validator.isValid(field) == false)
            {
               throw new XStreamUnableToExtract(in_msg, offset, 
                                                toString("", fields));
            }
         }
      }
      
      field.setStartOffset(start_offset);
      field.setEndOffset(pos);
      field.setSensitive(field_sensitizer.isSensitive());
      
      // return the updated offset
      return pos;
   }   

   /*****************************************************************************
   *Calculate the describe string for this field formatter
   *
   *   @return A describing string
   *****************************************************************************/
   private String describeStruct()
   {
      String ret_str = "";

      // first prepare the formatted field width
      if (use_fs)
      {
         final String temp = "VAR:..0x" + Convert.toStringHex(fs_char, 2) + " ";
         ret_str += "[" + temp;
      }
      else if (length_formatter != null)
      {
         final String temp = Convert.resize(length_formatter.describeFormat() + ":", 11, ' ', true);
         ret_str += "[" + temp;
      }
      else 
      {
      	ret_str +="";
      }
      
      if (validator != null)
      {
         ret_str +=  validator.describe();
      } else
      {
         ret_str += "    ";
      }

      // length/max_len can be 000 - 999 as width is 3
      if (length_formatter != null)
      {
	      String max_len = length_formatter.describeLen();
	      max_len = max_len.substring(max_len.length()-3);
	      max_len = max_len.replace('.', '0');      
	      ret_str += max_len + " ";
      }
      else 
      {
      	ret_str += Convert.toString(max_len, 3) + " ";
      }

      if (mandatory)
      {
         ret_str +="";
      } else
      {
         ret_str +="";
      }
      ret_str += "]" + " : " + "'" + field_name + "'";
      return ret_str;
   }
}  // ****************** EOF ********************
