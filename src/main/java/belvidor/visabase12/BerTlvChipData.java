/*
 * Wraps the TLV encoding of the Tlv superclass in a three-byte header made of a dataset id and a
 * two-byte length. fromMsg records the header and passes the remaining bytes to the superclass
 * parser. toMsg asks the superclass for the TLV bytes and puts a freshly computed header in front
 * of them. putValue and getValue convert between hex text and the stored binary, except for the
 * IFD serial number tag, which is kept as given.
 */
package belvidor.visabase12;

import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class BerTlvChipData extends Tlv
{
    private byte dataset_id;
    private byte[] dataset_length = new byte[2];
    private InterchangeContext interchange_context = null;
    
    public byte[] toMsg() throws XBelvidor
    {
        byte[] ber_tlv_chip_data_temp = super.toMsg();
        int tlv_length = ber_tlv_chip_data_temp.length;
        
        // The check below uses the total including the header. A 40-byte TLV body gives tlv_length
        // 43 and a third header byte of 40. Totals above 255, meaning bodies over 252 bytes, raise
        // XUnableToPackBerTlvField instead.
        tlv_length += 3;  // 3 byte for the "header info"
        
        byte[] ber_tlv_chip_data_final = new byte[tlv_length];
        ber_tlv_chip_data_final[0] = this.dataset_id;
        ber_tlv_chip_data_final[1] = 0; //high length byte, which is always zero for tlv lengths lower than 255
        
        if (tlv_length <= 255)
        {
            // The length is recomputed from the body here rather than taken from dataset_length.
            ber_tlv_chip_data_final[2] = (byte) (tlv_length - 3);

            for (int i = 3; i < tlv_length; i++)
            {
                ber_tlv_chip_data_final[i] = ber_tlv_chip_data_temp[i-3];
            }
            
            return ber_tlv_chip_data_final;
        }
        else 
        {
            throw new XUnableToPackBerTlvField(this.interchange_context, (new Integer(tlv_length - 3).toString()), ber_tlv_chip_data_temp);
        }
    }
    
    /**
     * Returns false and stores nothing for a null value. When the value is non-null, a null tag
     * fails on tag.equals.
     */
    public boolean putValue(String tag, String value)
    {
        if (value != null)
        {
            if (tag.equals(Tag.EMVTagID._9F1E_IFD_SERIAL_NUMBER))
            {
                this.putField(tag, value);
            }
            else
                this.putField(tag, Convert.fromHexToBin(value)); 
                
            return true;
        }
        else 
            return false;        
    }
    
    /**
     * Mirrors putValue: binary values come back as hex, the serial number tag comes back as
     * stored, and a missing tag gives null.
     */
    public String getValue(String tag)
    {
         String tlv_value = this.getField(tag);
         
         if (tlv_value != null)
         {
             if (tag.equals(Tag.EMVTagID._9F1E_IFD_SERIAL_NUMBER))
                 return tlv_value;
             else
                 return Convert.fromBinToHex(tlv_value);
         }
         else
             return null;        
        
    }
    
    /**
     * Create an empty BerTlvChipData message.
     */
    public BerTlvChipData()
    {
        // This constructor leaves interchange_context null and passes no context to the
        // superclass, so exceptions raised later carry none unless setInterchangeContext is
        // called.
        this.dataset_id = (byte)1;
        this.dataset_length[0] = (byte)0;
        this.dataset_length[1] = (byte)0;
    }
    
    public BerTlvChipData(String data_str, InterchangeContext interchange_context) throws XBelvidor
    {
        super(interchange_context);
        this.interchange_context = interchange_context;

        byte[] data_str_bytes = Convert.getData(data_str);

        this.fromMsg(data_str_bytes);
    }
    
    public void setInterchangeContext(InterchangeContext interchange_context)
    {
        this.interchange_context = interchange_context;
    }
    
    public InterchangeContext getInterchangeContext()
    {
        return this.interchange_context;
    }

    public void setDatasetId(byte dataset_id)
    {
        this.dataset_id = dataset_id;
    }
    
    public byte getDatasetId()
    {
        return this.dataset_id;
    }
    
    /**
     * Returns the bytes consumed: the superclass count plus the 3 header bytes, or just 3 when the
     * input holds only the header. Input shorter than 3 bytes throws XUnableToUnpackBerTlvField.
     */
    public int fromMsg(byte[] data) throws XBelvidor
    {
        //the first 3 bytes hold the dataset id and the dataset length
        if(data.length >= 3)
        {
            this.dataset_id = data[0];
            this.dataset_length[0] = data[1];
            this.dataset_length[1] = data[2];            
        }
        else
            throw new XUnableToUnpackBerTlvField(this.interchange_context, (new Integer(data.length).toString()), data);
               
        if (data.length > 3)
        {
            //create new byte data object that excludes the id and length fields
            byte[] tlv_data = new byte[data.length - 3];

            //copy only the tlv data fields
            for (int i = 3; i < data.length; i++)
            {
                tlv_data[i-3] = data[i];
            }
            
            return super.fromMsg(tlv_data) + 3;

        }
        else
            return 3;
    }
    
}
