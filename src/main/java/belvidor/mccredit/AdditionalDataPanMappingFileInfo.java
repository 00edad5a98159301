/*
 * Holds a set of two-character subfield ids, each mapped to a string value, and converts them to
 * and from bytes laid out as id, two-digit decimal length, value. fromMsg fills the table from
 * bytes and getSubField reads it back, while putSubField and toMsg build the outgoing form.
 * shouldUseFullPan is separate: it decides from field 18 of a given message alone and does not
 * touch the table.
 */
package belvidor.mccredit;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class AdditionalDataPanMappingFileInfo
{

    //-----------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------- Local Data   
    //-----------------------------------------------------------------------------------------
	private                     Hashtable                                elements_table  = new Hashtable();
	/**
	 * Used only when fromMsg builds its unpacking error.
	 */
	private                     InterchangeContext                       interchange_context;

    //-----------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------ putSubField
    //-----------------------------------------------------------------------------------------
	public void putSubField(String sub_field_id, String tag)
	{
		// Replaces any earlier value under the same id; Hashtable throws NullPointerException for
		// a null id or value.
		elements_table.put(sub_field_id, tag);
	}

    //-----------------------------------------------------------------------------------------
    //--------------------------------------------------------------------------------- toMsg()
    //-----------------------------------------------------------------------------------------
	public byte[] toMsg( int msg_type) throws XBelvidor
	{
		// msg_type is ignored; id 02 holding a sixteen-character value, for example, is written as
		// 0216 followed by the value.
		StringBuffer msg = new StringBuffer();

		// Hashtable enumeration does not follow insertion order, so subfields may come out in any
		// order.
		for(Enumeration keys = elements_table.keys(); keys.hasMoreElements(); )
		{
		    // sub_field_id
			String sub_field_id = (String)keys.nextElement();
			msg.append(sub_field_id);

			// tag
			String tag = (String)elements_table.get(sub_field_id);
			
			// length of the sub field data
			String length_indicator = Convert.resize(String.valueOf(tag.length()),2,'0',false);
			
			msg.append(length_indicator);
			msg.append(tag);
		}
		
		return Convert.getData(msg.toString());
	}
	
    //-----------------------------------------------------------------------------------------
    //------------------------------------------------------------------------- shouldUseFullPan
    //-----------------------------------------------------------------------------------------
	public boolean shouldUseFullPan(Iso8583McAuth msg_from_remote) throws XBelvidor
	{       
        // field 18: merchant type
        String merchant_type = msg_from_remote.getField(18);
        
        // True only for merchant types 4111, 4131, 4784 and 7523; any other value gives false, and
        // so does null, because equals on a literal never matches null.
        return ( "4111".equals(merchant_type)
        	||   "4131".equals(merchant_type)
        	||   "4784".equals(merchant_type)
        	||   "7523".equals(merchant_type)
        );
    }
    
    //-----------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------ toString()
    //-----------------------------------------------------------------------------------------
    public String toString() {return ("This is not a pertinent feature to implement");}
    
    //-----------------------------------------------------------------------------------------
    //------------------------------------------------------ AdditionalDataPanMappingFileInfo()
    //-----------------------------------------------------------------------------------------
    public AdditionalDataPanMappingFileInfo(InterchangeContext interchange_context)
    {
        // The table starts empty.
        this.interchange_context = interchange_context;
    }

    //-----------------------------------------------------------------------------------------
    //-------------------------------------------------------------------------------- fromMsg()
    //-----------------------------------------------------------------------------------------
    public int fromMsg( byte [] msg_data ) throws XBelvidor
    {
        // There is no TCC or lead to skip, so parsing starts at the first byte, and an empty array
        // returns 0 with nothing stored.
        int offset  = 0;			// start of field data
        String subfield_id;
        int length_indicator;
        String tag;
        
        try
        {
            // Each group is id (2 bytes), length (2 bytes), value (length bytes); input 0101Y
            // stores Y under 01 and moves offset on by 5.
            while (offset < msg_data.length)
            {
                // get sub_field_id
                subfield_id = Convert.getString(Convert.getData(msg_data, offset, 2));
                offset += 2;
                
                // get tag length
                length_indicator = Integer.parseInt(Convert.getString(Convert.getData(msg_data, offset, 2)));
                // The length just read must be decimal digits; otherwise Integer.parseInt throws
                // NumberFormatException, which neither catch clause below handles.
                offset += 2;
                
                // get tag
                tag = Convert.getString(Convert.getData(msg_data, offset ,length_indicator));
                offset += length_indicator;
                
                // A repeated id overwrites the earlier value, and entries from an earlier call are
                // kept.
                elements_table.put(subfield_id, tag);
            }
        }
        catch (ArrayIndexOutOfBoundsException x)
        {
            // The error carries the offset at which reading stopped and the whole input.
            throw (new XMccreditAdditionalDataPanMappingFileInfo(interchange_context, offset, msg_data));
        }
        catch (ArrayStoreException x)
        {
            throw (new XMccreditAdditionalDataPanMappingFileInfo(interchange_context, offset, msg_data));
        }
        
        return(0);		// length remaining = 0
    }

    //-----------------------------------------------------------------------------------------
    //---------------------------------------------------------------------------- getSubField()
    //-----------------------------------------------------------------------------------------
    public String getSubField(String sub_field_id)
    {
		// Returns null for an id that was never stored.
		return (String)elements_table.get(sub_field_id);
	}

    //-----------------------------------------------------------------------------------------
    //------------------------------------------------------------------------------- Constants
    //-----------------------------------------------------------------------------------------
    public static class SubFieldId
	{
		/**
		 * Ids 01 to 06 as two-character keys for getSubField and putSubField.
		 */
		public static final String _01_ACCOUNT_NUMBER_INDICATOR           = "01";
		public static final String _02_ACCOUNT_NUMBER                     = "02";	
		public static final String _03_EXPIRATION_DATE                    = "03";	
		public static final String _04_PRODUCT_CODE                       = "04";	
		public static final String _05_TOKEN_ASSURANCE_LEVEL              = "05";
		public static final String _06_TOKEN_REQUESTOR_ID                 = "06";
	}

}
