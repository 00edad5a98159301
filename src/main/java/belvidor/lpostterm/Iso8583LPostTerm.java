package belvidor.lpostterm;

import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class Iso8583LPostTerm 
extends Iso8583
{

    // message template this message was created with (for reference)
    protected Iso8583LPostTemplate lpost_template = null;

    /**
     * t must not be null, because its iso_template is read right away.
     */
    public Iso8583LPostTerm(Iso8583LPostTemplate t)
    {
        super(t.iso_template);
        this.lpost_template = t;
    }

    /**
    Returns the original data elements held in field 90, or null if the field
    is not set.
    */
    public final LPostTermOriginalDataElements getLPostTermOriginalDataElements()
    throws XBelvidor
    {
        // getField returns null for an absent field. That is the only case that returns null
        // instead of a parsed object.
        String data = getField(Iso8583LPostTemplate.Bit._090_ORIGINAL_DATA_ELEMENTS);
        if (data == null) return(null);

        LPostTermOriginalDataElements lode = new LPostTermOriginalDataElements();
        // fromMsg parses the raw field text and can throw XBelvidor on malformed data.
        lode.fromMsg(data);
        return(lode);
    }

    /**
    Puts the original data elements into field 90. A null value clears the field.
    */
    public final void putLPostTermOriginalDataElements(LPostTermOriginalDataElements value)
    throws XBelvidor
    {
        if (value != null) {
            putField(Iso8583LPostTemplate.Bit._090_ORIGINAL_DATA_ELEMENTS, Convert.getString(value.toMsg()));
        } else {
            clearField(Iso8583LPostTemplate.Bit._090_ORIGINAL_DATA_ELEMENTS);
        }
    }

    /**
    Returns the ICC EMV request data held in field 55, or null if the field
    is not set.
    */
    public final LPostTermIccEmvReqData getLPostTermIccEmvReqData()
    throws XBelvidor
    {
        String data = getField(Iso8583LPostTemplate.Bit._55_ICC_EMV_DATA);
        
        if (data == null) return (null);

        LPostTermIccEmvReqData lierd = new LPostTermIccEmvReqData();
        lierd.fromMsg(data);
        
        return(lierd);
    }

    /**
    Puts the ICC EMV request data into field 55. A null value clears the field.
    */
    public final void putLPostTermIccEmvReqData(LPostTermIccEmvReqData value)
    throws XBelvidor
    {
        if (value != null) 
        {
            // Field 55 holds at most 302 characters under the template.
            putField(Iso8583LPostTemplate.Bit._55_ICC_EMV_DATA, value.toMsg());
        } 
        else 
        {
            clearField(Iso8583LPostTemplate.Bit._55_ICC_EMV_DATA);
        }
    }

    /**
    Puts the ICC EMV response data into field 55. A null value clears the field;
    empty response data leaves the field untouched.
    */
    public final void putLPostTermIccEmvRspData(LPostTermIccEmvRspData value)
    throws XBelvidor
    {
        if (value != null) 
        {
            byte [] b = value.toMsg();
            
            // If toMsg yields null, the field is left unchanged, so any earlier field 55 value
            // stays in the message.
            if(b != null)
                putField(Iso8583LPostTemplate.Bit._55_ICC_EMV_DATA, Convert.getString(b));
        } 
        else 
        {
            clearField(Iso8583LPostTemplate.Bit._55_ICC_EMV_DATA);
        }
    }

    public static void main(String[] args)
    {
        // Demonstrates the BCD and hex templates. The packing numbers are passed straight to
        // Iso8583.Template.
        try
        {
            // non-hex 
            Iso8583LPostTerm msg = new Iso8583LPostTerm(new Iso8583LPostTemplate(
                4, // length_packing
                0, // alpha_packing
                4, // numeric_packing
                0, // binary_packing
                0, // sign_numeric_packing
                0, // numeric_special_packing
                0, // numeric_or_alpha_packing
                4, // msg_type_packing
                0, // bitmap_packing
                true, // extended_bitmap
                Iso8583LPostTemplate.Packing._0_NORMAL_PACKING ));

            System.out.println(msg.describePacking());
            // 0x0100 written in hex reads as message type 0100.
            msg.putMsgType(0x0100);;
            // With BCD packing, field 25 is fixed at 2 digits, so "25" fills it exactly.
            msg.putField(Iso8583LPostTemplate.Bit._25_POS_CONDITION_CODE, "25");
            System.out.println(msg.toString());

            System.out.println("\r\n" + Convert.fromDataToStringHexDump(msg.toMsg(), ""));

            // hex 
            msg = new Iso8583LPostTerm(new Iso8583LPostTemplate(
                0, // length_packing
                0, // alpha_packing
                0, // numeric_packing
                2, // binary_packing
                0, // sign_numeric_packing
                0, // numeric_special_packing
                0, // numeric_or_alpha_packing
                0, // msg_type_packing
                2, // bitmap_packing
                true, // extended_bitmap
                Iso8583LPostTemplate.Packing._1_HEX_PACKING ));

            // The hex template sets no formatter for field 25, so the base template formats it
            // here.
            System.out.println(msg.describePacking());
            msg.putMsgType(0x0100);;
            msg.putField(Iso8583LPostTemplate.Bit._25_POS_CONDITION_CODE, "25");
            System.out.println(msg.toString());

            System.out.println("\r\n" + Convert.fromDataToStringHexDump(msg.toMsg(), ""));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    // return the field as a String
    public String getField(int field_nr) throws XBelvidor {
    	// Only delegates. Callers rely on a null result to mean the field is absent.
    	return super.getField(field_nr);
    }
    
    /**
      Returns the additional amounts held in field 54, or null if the field
      is not set.
    */
    public final LPostTermAdditionalAmounts getLPostTermAdditionalAmounts()
      throws XBelvidor
    {
      String data = getField(Iso8583LPostTemplate.Bit._54_ADDITIONAL_AMOUNTS);
      // return null if field is not present 
      if (data == null) return(null);
      
      LPostTermAdditionalAmounts laa = new LPostTermAdditionalAmounts();
      laa.fromMsg(data);
      return(laa);
    }
    
    /**
      Puts the additional amounts into field 54. A null value clears the field.
    */
    public final void putLPostTermAdditionalAmounts(LPostTermAdditionalAmounts value)
      throws XBelvidor
    {
      // Field 54 is fixed at 20 characters, the full size of LPostTermAdditionalAmounts.
      if (value != null) putField(Iso8583LPostTemplate.Bit._54_ADDITIONAL_AMOUNTS, Convert.getString(value.toMsg()));
      else  clearField((Iso8583LPostTemplate.Bit._54_ADDITIONAL_AMOUNTS));
    }
  
}
