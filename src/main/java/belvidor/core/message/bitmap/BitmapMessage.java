package belvidor.core.message.bitmap;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.Field;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.ITraceableMessage;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.XFieldDataFormatFailure;
import belvidor.core.message.XFormatFailure;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class BitmapMessage implements ITraceableMessage
  {
    protected Formatter [] formatters = null;
    protected Field [] fields         = null;
    protected String _bit_nr_prefix   = "";
    
    private boolean is_zero_len_not_present = false;

    protected byte [] binary_data;

    protected boolean     validate_content = true;
    protected Vector      invalid_fields = new Vector();
    
    protected void addInvalidField (String field_nr)
        { invalid_fields.addElement(_bit_nr_prefix + field_nr); }
    /**
      * Returns the raw byte[] data of the last message that was used to construct this bitmap
      * or that was built from it with toMsg().
      * If neither happened this will return null.
      * Please note that any changes made to this byte array will cause <I>undefined behaviour</I>.
      * If the data only needs to be read this prevents copying of the byte[] for best performance.
      */
    public byte [] getBinaryData()
      {
        if(binary_data == null)
            return null;
        // Masking overwrites the stored bytes in place, so every later call also sees '*' in
        // sensitive fields.
        if(! shouldDesensitizeTranData())
            return binary_data;
        
        // mask the sensitive fields in the stored data
        for(int i=0;i<fields.length;i++)
          {
            Field field = fields[i];
            if(field != null && field.isSensitive()) 
              {
                // A failure while masking one field is ignored so the remaining sensitive fields
                // are still masked.
                try
                  {
                    for(int x=field.getStartOffset(); x<field.getEndOffset(); x++)
                      binary_data[x] = '*';
                  }
                catch(Exception e) {}
              }
          }
        return binary_data;
      }
    public byte [] toMsg() throws XBelvidor
      {
        int msg_size      = 0;
        int nr_fields     = fields.length;
        int byte_nr       = -1;
        int max_item      = 0;
        int bit_val       = 1;

        // One bitmap byte per 8 fields, excluding index 0; e.g. 65 formatters give (65 - 2) / 8 +
        // 1 = 8 bytes for fields 1 to 64, and 129 give 16.
        Field bitmap        = new Field((nr_fields - 2) / 8 + 1);

        // determine bitmap and total length of message....
        for(int i=1;i<nr_fields;i++)
          {
            if(bit_val == 1)
              { bit_val = 0x80; ++byte_nr; }
            else
                bit_val = (bit_val >>> 1);

            if(fields[i] == null)
              {

              }
            else
              {
                msg_size     += formatters[i].getLength(fields[i]);
                bitmap.data[byte_nr] |= bit_val;
                // This is the highest present field, so the packing loop can stop there instead of
                // scanning every slot.
                max_item      = i;
              }
          }

        //if there are no fields at all then return null
        if(max_item == 0)
            return null;

        // The buffer is sized from each formatter's reported length. The trim below handles
        // formatters that write fewer bytes than they report.
        byte [] msg       = new byte[msg_size + formatters[0].getLength(bitmap)];
        int offset        = 0;
        int i             = 1;
        try
          {
            // The bitmap is always packed first, ahead of the fields in ascending number order.
            offset = formatters[0].toMsg(bitmap,msg,offset);
          }
        catch (XFormatFailure e)
          {
            throw new XBitmapUnableToConstruct(this,"0",formatters[0].describeType(),formatters[0].isSensitive(),bitmap.data,msg);
          }
        try
          {
            for(i=1;i<=max_item;i++)
              if(fields[i] != null)
                  offset    = formatters[i].toMsg(fields[i],msg,offset);
          }
        catch (XFormatFailure e)
          {
            throw new XBitmapUnableToConstruct(this,"bitmap",formatters[i].describeType(),formatters[i].isSensitive(),fields[i].data,msg);
          }

        if(offset != msg.length)
          {
            byte[] new_msg = new byte[offset];
            System.arraycopy(msg,0,new_msg,0,offset);
            msg = new_msg;
          }

        //lets keep track of the source byte[]
        binary_data = new byte[msg.length]; 
        System.arraycopy(msg,0,binary_data,0,msg.length);
        
        return(msg);
      }
    public boolean isFieldSet(int field_nr)
      {
        if(fields[field_nr] == null)
            return(false);
        return(true);
      }
    /** 
      * Returns a human readable string representation of the bitmap.<br>
      * The <code>toString()</code> method of the individual fields are used.
      */
    public String toString()
      {
        StringBuffer out = new StringBuffer(1000);
        String temp;

        // Index 0 is the bitmap and is not listed. Absent fields and fields without a formatter
        // yield "" and are skipped.
        for(int i=1;i<fields.length;i++)
          {
            temp = toString(i);
            if(temp.length() > 0)
                out.append(temp + "\n");
          }

        return(new String(out));
      }

    public BitmapMessage(Formatter [] formatters)
      { this(formatters, false); }

    public BitmapMessage(Formatter [] formatters, boolean is_zero_length_not_present)
      { this(formatters, is_zero_length_not_present, true); }

    public BitmapMessage(Formatter [] formatters, boolean is_zero_length_not_present, boolean validate_content)
      {
        // When is_zero_length_not_present is set, a field of zero length is
        //   treated as not present, both when it is put and when it is unpacked.
        is_zero_len_not_present = is_zero_length_not_present;
        this.formatters     = formatters;
        fields              = new Field[formatters.length];
        this.validate_content = validate_content;
      }
    /** 
      * Returns the length of the specified field. If the corresponding field is absent then -1 is 
      * returned.
      */
    public int getFieldLength(int field_nr) throws XBelvidor
      {
        if(fields[field_nr] == null)
            return -1;

        return fields[field_nr].data.length;
      }
    /** 
      * Returns a human readable string that describes how this bitmap packs the 
      * individual fields.
      */
    public String describePacking()
      {
        StringBuffer out = new StringBuffer(1000);

        out.append("Bits= " + formatters[0].describePacking() +"\n");
        for(int i=1;i<formatters.length;i++)
          {
            if(formatters[i] != null)
                out.append(Convert.toString(i,3)+ " = " +formatters[i].describePacking()+"\n");
          }
        return(new String(out));
      }
    /** 
      * Returns a human readable string representation of the specified bit.<br>
      * The type description and data description of the field's formatter are used.
      */
    public String toString(int field_nr)
      {
        if(fields[field_nr] == null || formatters[field_nr] == null)
            return("");
        else
            return("   ["+formatters[field_nr].describeType() +" "+Convert.toString(fields[field_nr].data.length,3) +"] "+_bit_nr_prefix+Convert.toString(field_nr,3) +
                    formatters[field_nr].describeData(fields[field_nr]));
      }
    public void setValidateContent(boolean validate_content)
      { this.validate_content = validate_content; }

    /**
      * This method sets the specified field to <B>null</B>.
      * If a field is set to <B>null</B> it will not constitute a part of the message.
      * If the field is already set to <B>null</B> (not present) then this method does nothing.
      */
    public void clearField(int field_nr)
      {
        fields[field_nr] = null;
      }
    /** 
      * Returns the internal raw Field data for the specified field. This is useful for
      * copying one field from one bitmap to another without causing relatively much data copying and processing.<br>
      * Only classes in this package have access to this method.
      * Copying field data from one bitmap to the other should be done using
      * the copyFieldFrom method.
      */
    final byte [] getRawField(int field_nr)
      {
        if(fields[field_nr] == null)
            return(null);
        return(fields[field_nr].data);
      }
    /**
      * Returns an array of Strings that names all the fields that did not satisfy their
      * Validator since the last fromMsg(...). The return value is useful for
      * error reporting. An empty list may be returned.
      */
    public String[] getInvalidFields()
      {
        
        String[] temp_fields = new String[invalid_fields.size()];
        invalid_fields.copyInto(temp_fields);
        return temp_fields;
      }
    
    /**
     * override the method in desensitising secret fields
     */
    protected boolean shouldDesensitizeTranData()
        {  return SystemProperties.shouldDesensitizeEventData(); }
    
    public static void main(String[] args)
      {
        try
          {
            System.out.println("------------ BitmapMessage ------------");
            Formatter [] x                = new Formatter[65];
            x[0]                          = new Formatter(LengthFormatter.getNone()
                                                          ,FieldFormatter.getBitmap(FieldFormatter.getNone(),8, true)
                                                          ,Validator.getNone());
            x[2]                          = new Formatter(LengthFormatter.getFixed(3)
                                                          ,FieldFormatter.getNone()
                                                          ,Validator.getAns());

            x[5]                          = new Formatter(LengthFormatter.getVarBcd(3,10)
                                                          ,FieldFormatter.getHex()
                                                          ,Validator.getN());

            x[10]                         = new Formatter(LengthFormatter.getFixed(6)
                                                          ,FieldFormatter.getNone()
                                                          ,Validator.getNone());

            x[64]                         = new Formatter(LengthFormatter.getVar(3,100)
                                                          ,FieldFormatter.getNone()
                                                          ,Validator.getA());

            BitmapMessage bitmap          = new BitmapMessage(x);

            byte [] in_msg                = new byte[200];

            // bitmap with fields 5, 10 and 64 set
            in_msg[42]                    = 0x08;
            in_msg[43]                    = 0x40;
            in_msg[44]                    = 0x00;
            in_msg[45]                    = 0x00;
            in_msg[46]                    = 0x00;
            in_msg[47]                    = 0x00;
            in_msg[48]                    = 0x00;
            in_msg[49]                    = 0x01;
            in_msg[50]                    = 0x00;
            // Field 5's 2-byte BCD length prefix sits at 50 to 51, followed by 10 hex characters.
            // Then come field 10's fixed 6 bytes, and field 64's 3-digit length followed by 15
            // bytes.
            in_msg[51]                    = 0x05;
            (new String("3031323334hallos015thisisatestFORU")).getBytes(0,34,in_msg,52);

            int offset                    = bitmap.fromMsg(in_msg,42);
            System.out.println("offset(86) = "+offset);
            System.out.println("bitmap = ");
            System.out.println(bitmap.toString());
            // 52 + 10 + 6 + 3 + 15 = 86.
            if(offset != 86)  throw new RuntimeException();
            // Field 2 has a formatter, but its bit is clear in the input.
            if(bitmap.fields[2] != null) throw new RuntimeException();
            if(!bitmap.getField(5).equals("01234")) throw new RuntimeException();
            if(!bitmap.getField(10).equals("hallos")) throw new RuntimeException();
            if(!bitmap.getField(64).equals("thisisatestFORU")) throw new RuntimeException();

            BitmapMessage b2 = new BitmapMessage(x);

            b2.putField(2,"abc");
            b2.putField(5,"654321");
            System.out.println("b2 = ");
            System.out.println(b2.toString());

            b2.copyFieldFrom(10,bitmap);
            b2.copyFieldFrom(64,bitmap);
            System.out.println("b2 = ");
            System.out.println(b2.toString());
            if(!b2.getField(2).equals("abc")) throw new RuntimeException();
            if(!b2.getField(5).equals("654321")) throw new RuntimeException();
            if(!b2.getField(10).equals("hallos")) throw new RuntimeException();
            if(!b2.getField(64).equals("thisisatestFORU")) throw new RuntimeException();

            byte [] out_msg = b2.toMsg();
            BitmapMessage temp = new BitmapMessage(x);
            offset = temp.fromMsg(out_msg,0);
            System.out.println("offset(149) = "+offset);
            System.out.println("temp = ");
            System.out.println(temp.toString());

            if(offset != 49) throw new RuntimeException();
            if(!temp.getField(2).equals("abc")) throw new RuntimeException();
            if(!temp.getField(5).equals("654321")) throw new RuntimeException();
            if(!temp.getField(10).equals("hallos")) throw new RuntimeException();
            if(!temp.getField(64).equals("thisisatestFORU")) throw new RuntimeException();

            if(args != null) { try{System.in.read();}catch(Throwable e){System.out.println(e.toString());}; try{System.in.read();}catch(Throwable e){System.out.println(e.toString());}; }
          }
        catch(XBelvidor e)
          {
            System.out.println(e.toString());
            throw new RuntimeException();
          }
      }
    /** 
      * Returns a new String that represents the specified field.
      */
    public String getField(int field_nr) throws belvidor.core.util.XBelvidor
      {
        if(fields[field_nr] == null)
            return(null);
       
        // The deprecated constructor widens each byte to a char with a zero high byte, mirroring
        // how putField stores the text.
        return(new String(fields[field_nr].data,0,0,fields[field_nr].data.length));
      }
    /** 
      * Updates the specified field.
      */
    public void putField(int field_nr, String field) throws belvidor.core.util.XBelvidor
      {
        if ( formatters[field_nr] == null)
          {
            // no formatter is specified for this field
          }
        
        // Index 0 holds the bitmap and is not meant to be set as a field.
        if(field == null || (is_zero_len_not_present && field.length() == 0))
          {
            // a null field, or an empty one when zero length means not present,
            // removes the field.
            fields[field_nr] = null;
            return;
          }

        int len = field.length();
        Field new_field = new Field(len);

        // The deprecated getBytes keeps only the low 8 bits of each char, so the text must be
        // single-byte to round-trip through getField.
        field.getBytes(0,len,new_field.data,0);

        try
          {
            formatters[field_nr].checkField(new_field);
          }
        catch(XFormatFailure e)
          {
            // The field is recorded as invalid even when validation is off. In that case it is
            // still stored. When validation is on, the exception leaves the previous value in
            // place.
            addInvalidField(String.valueOf(field_nr));
            if(validate_content)
              {
                throw new XBitmapFieldUpdateFailure(this,String.valueOf(field_nr),formatters[field_nr].describeType(), formatters[field_nr].isSensitive(),new_field.data);
              }
          }

        fields[field_nr] = new_field;
      }

    protected final void getField(int field_nr, Field value)
      {
        if( fields[field_nr] == null )
          {
            value.data = null;
            return;
          }

       value.data = fields[field_nr].data;
      }

    protected final void putField(int field_nr, byte [] value) throws belvidor.core.util.XBelvidor
      {
        if(value == null)
          {
            fields[field_nr] = null;
            return;
          }

        Field new_field  = new Field(value);
        
        try
          {
            formatters[field_nr].checkField(new_field);
          }
        catch(XFormatFailure e)
          {
            addInvalidField(String.valueOf(field_nr));
            if(validate_content)
              {
                throw new XBitmapFieldUpdateFailure(this,String.valueOf(field_nr),formatters[field_nr].describeType()
                                                    ,formatters[field_nr].isSensitive()
                                                    ,new_field.data);
              }
          }

        fields[field_nr] = new_field;
      }
   
    public void copyFieldFrom(int field_nr, BitmapMessage from_bitmap)
                throws XBelvidor
      {
        if( ( formatters[field_nr] != null) && (from_bitmap.formatters[field_nr] == null) )
          {
            // the source bitmap has no formatter for this field
          }
        
        // An absent source field clears this field rather than leaving it unchanged.
        if(from_bitmap.fields[field_nr] == null)
          {
            fields[field_nr] = null;
            return;
          }

        try
          {
            // The data is validated against this bitmap's formatter, not the source's.
            formatters[field_nr].checkField(from_bitmap.fields[field_nr]);
          }
        catch(XFormatFailure e)
          {
            addInvalidField(String.valueOf(field_nr));
            if(validate_content)
              {
                throw new XBitmapFieldUpdateFailure(this,String.valueOf(field_nr),formatters[field_nr].describeType()
                                                   ,formatters[field_nr].isSensitive(),from_bitmap.fields[field_nr].data);
              }
          }
        fields[field_nr] = new Field(from_bitmap.fields[field_nr].data);
      }
    /** 
      * Extracts all the fields from a raw message, starting at offset 0, and stores them in
      * this object. Returns the offset just past the last extracted field.
      */
    public final int fromMsg(byte [] data) throws XBelvidor
      { return fromMsg(data,0); }
    
    /** 
      * Not to be used for binary data - only for ASCII hex.
      */
    public final int fromMsg(String msg) throws XBelvidor
      {  
        byte [] b = (msg == null) ? null : Convert.toData(msg);
        return fromMsg(b,0); 
      }
    
    public int fromMsg(byte [] msg, int offset)
                throws XBelvidor
      {

        // Nothing to extract when there is no data at the offset
        if(msg == null || offset == msg.length)
            return(0);

        binary_data = new byte[msg.length];
        System.arraycopy(msg,0,binary_data,0,msg.length);

        // The invalid list is cleared only here, so failures from putField and copyFieldFrom pile
        // up until the next extraction.
        invalid_fields.removeAllElements();

        Field bitmap    = new Field();

        try
          {
            offset      = formatters[0].fromMsg(msg,offset,bitmap);
          }
        catch(XFormatFailure e)
          {
            throw new XBitmapUnableToExtract(this,"bitset",formatters[0].describeType(),offset,msg);
          }
        int bitmap_byte = 0;
        int byte_nr     = 0;
        int bit_val     = 1;

        int i           = 1;
        try
          {
            for(i=1;i<fields.length;i++)
              {
                // When the bitmap has fewer bytes than the fields need, the missing bytes read as
                // 0, so the fields they would cover become absent. Sign extension of the byte does
                // not matter because only bits 0x80 to 0x01 are tested.
                if(bit_val == 1)
                  { bit_val = 0x80; if(byte_nr < bitmap.data.length) bitmap_byte = bitmap.data[byte_nr++]; else bitmap_byte = 0; }
                else
                    bit_val = (bit_val >> 1);

                if((bitmap_byte & bit_val) == 0)
                  {
                    // Every field whose bit is clear is reset, so no values from an earlier
                    // message survive.
                    fields[i] = null;
                  }
                else
                  {
                    if( formatters[i]!= null)
                      {
                        fields[i] = new Field();
                        try
                          {
                            offset = formatters[i].fromMsg(msg,offset,fields[i]);
                          }
                        catch(XFormatFailure e)
                          {
                            addInvalidField(String.valueOf(i));
                            // With validation off, only a data format failure is tolerated. The
                            // field is kept and reading resumes at its end offset. Any other
                            // failure aborts the extraction.
                            if(validate_content || !(e instanceof XFieldDataFormatFailure))
                                throw e;
                            else
                              {
                                offset = fields[i].getEndOffset();
                              }
                          }

                        // If we are not allowed to make a distinction between following situations:
                        // #1 field present as zero length
                        // #2 field not present
                        // and a field with zero length was encountered then we should consider that
                        // an absent field. See constructor.
                        if(is_zero_len_not_present && fields[i].data.length == 0)
                            fields[i] = null;
                      }
                    else
                      {
                        // A bit that is set for a field with no formatter cannot be skipped,
                        // because its length is unknown.
                        throw new XBitmapUnableToExtract(this,String.valueOf(i),"<not defined>",offset,msg);
                      }
                  }
            }
          }
        catch(XFormatFailure e)
          {
            // After an abort, the failing field is cleared. Earlier fields hold values from this
            // message, and later fields keep whatever they held before.
            fields[i] = null;
            throw new XBitmapUnableToExtract(this, String.valueOf(i) ,formatters[i].describeType() ,offset , msg );
          }

        // This is the offset just past the last extracted field, which is not necessarily the end
        // of msg.
        return(offset);
      }
    /** 
      * Returns an Enumeration of all the fields that are present in this message.
      * Fields that are not present do not appear in this enumeration.<br>
      * The elements of the Enumeration are Strings representing the numbers of the fields.
      */
    public Enumeration enumerateSetFields()
      { return new BitmapFieldEnumeration(fields); }
    
    protected final void getFieldCopy(int field_nr, Field value)
      {
        if(fields[field_nr] == null)
          { value.data = null; return; }

        value.data = new byte[fields[field_nr].data.length];
        System.arraycopy(fields[field_nr].data,0,value.data,0,value.data.length);
      }

    /**
     * This method copies the bytes, so the caller may reuse value afterwards. It performs no
     * formatter check and records no invalid field.
     */
    protected final void putFieldCopy(int field_nr, byte [] value)
      {
        if(value == null)
          { fields[field_nr] = null; return; }
        if(fields[field_nr] == null)
            fields[field_nr] = new Field(value.length);
        else
            fields[field_nr].data = new byte[value.length];

        System.arraycopy(value,0,fields[field_nr].data,0,value.length);
      }

    /**
     * The field list is a snapshot taken at construction, so later changes to the bitmap are not
     * seen. Calling nextElement past the end throws from Vector.elementAt.
     */
    protected class BitmapFieldEnumeration implements Enumeration
      {
        private int iterator              = 0;
        private int num_set_fields        = 0;
        private Vector set_fields         = null;

        public Object nextElement()
          {
            return set_fields.elementAt(iterator++);
          }

        public BitmapFieldEnumeration()
          { ; }

        /** 
          * Collect and return the field numbers of all the set fields for the fields array.
          */
        public BitmapFieldEnumeration(Field [] fields)
          {
            this(fields, "");
          }
          
        /** 
          * Collect and return the field numbers (prefixed) of all the set fields for the fields array.
          */
        public BitmapFieldEnumeration(Field [] fields, String bit_nr_prefix)
          {
            // Every index, starting at 0, whose field holds data is collected
            // as its prefixed field number.
            int num_fields            = fields.length;
            this.set_fields           = new Vector();
            
            // This starts at 0, so a value stored in slot 0 would be listed as well.
            for(int i=0; i<num_fields; i++)
              {
                if(fields[i] != null && fields[i].data != null)
                    this.set_fields.addElement(bit_nr_prefix + String.valueOf(i));
              }
              
            this.num_set_fields       = this.set_fields.size();
          }
        public boolean hasMoreElements()
          {
            if(this.iterator >= this.num_set_fields)
                return false;
            else
                return true;
          }
      }


  }
