/*
 * Holds a national-use additional-data field as a table of three-character tags, each carrying a
 * three-digit decimal length and its data, and converts it to and from bytes. fromMsg skips three
 * leading bytes and then fills the table group by group; callers read or replace entries by tag,
 * and toMsg writes them out again. No TCC is read or written.
 */
package belvidor.mccredit;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class AdditionalDataNationalUseMcAuth
{
	//-----------------------------------------------------------------------------------------
	//---------------------------------------------------------------------------- Local Data
	//-----------------------------------------------------------------------------------------
	private                     char                                    tcc                               = ' ';
	/**
	 * Hashtable, so a null tag or data throws NullPointerException on put and toMsg emits entries
	 * in no fixed order.
	 */
	private                     Hashtable                               tagged_subelements_hashtable      = new Hashtable();
	private                     InterchangeContext                      interchange_context;
	
	//-----------------------------------------------------------------------------------------
	//-------------------------------------------------------------------- Public Method: toMsg
	//-----------------------------------------------------------------------------------------
	public byte[] toMsg( int msg_type) throws XBelvidor
	{
		// msg_type is not consulted; each entry becomes tag, three-digit length, data, so tag 020
		// holding 120 characters gives 020120 followed by the data. No three-byte lead is written,
		// although fromMsg skips one.
		StringBuffer msg = new StringBuffer();
		
		for(Enumeration keys = tagged_subelements_hashtable.keys(); keys.hasMoreElements(); )
		{
			//Tag
			String tag = (String)keys.nextElement();
			
			msg.append(tag);
			
			//Subelement Data
			String subelement_data = (String)tagged_subelements_hashtable.get(tag);
			
			//Resize Length
			String length_indicator = Convert.resize(String.valueOf(subelement_data.length()),3,'0',false);
			
			msg.append(length_indicator);
			msg.append(subelement_data);
		}
		
		return Convert.getData(msg.toString());
	}

	public String toString() {return ("This is not a pertinent feature to implement");}
	
	
	/**
	 * The table starts empty; the context is kept only for building the unpacking error.
	 */
	public AdditionalDataNationalUseMcAuth(InterchangeContext interchange_context)
	{
		this.interchange_context = interchange_context;
			
	}
	
	public String getSubElement(String tag)
	{
		return (String)tagged_subelements_hashtable.get(tag);
	}
	
	public void putSubElement(String tag, String data)
	{
		tagged_subelements_hashtable.put(tag ,data);
	}
	
	public int fromMsg( byte [] msg_data ) throws XBelvidor
	{
		// Parsing starts at byte 3, so the first three bytes never reach the table; input of three
		// bytes or fewer returns 0 with nothing stored and no error.
		int offset  = 3;			// Start of field data
		String tag = null;
		int length_indicator = 0;
		String subelement_data = null;
		
		try
		{
			while (offset < msg_data.length)
			{
				// get tag
				tag = Convert.getString(Convert.getData(msg_data, offset, 3));
				offset += 3;
				
				// get length of sub element
				length_indicator = Integer.parseInt(Convert.getString(Convert.getData(msg_data, offset, 3)));
				offset += 3;
				
				// Non-digit length text makes Integer.parseInt throw NumberFormatException, which
				// passes through uncaught.
				subelement_data = Convert.getString(Convert.getData(msg_data, offset ,length_indicator));
				offset += length_indicator;
				
				tagged_subelements_hashtable.put(tag,subelement_data);
	
			}
		}
		catch (ArrayIndexOutOfBoundsException x)
		{
			// Reports the offset at which reading stopped, together with the whole input.
			throw (new XMccreditAdditionalDataNationalUseUnpackingError(interchange_context, offset, msg_data));
		}
		catch (ArrayStoreException x)
		{
			throw (new XMccreditAdditionalDataNationalUseUnpackingError(interchange_context, offset, msg_data));
		}
		
		return(0);		// length remaining = 0
	}
	
//-----------------------------------------------------------------------------------------
	//------------------------------------------------------------------------------ Constants
	//-----------------------------------------------------------------------------------------
	public static class Tag
	{
		/**
		 * Three-character keys that match the tag width fromMsg parses.
		 */
		public static final String _009_INSTALLMENT_PAYMENT_DATA           = "009";
		public static final String _020_DOMESTIC_CARD_ACCEPTOR_TAX_ID      = "020";
	}
	

}
