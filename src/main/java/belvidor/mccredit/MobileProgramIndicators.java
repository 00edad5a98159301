/*
 * Holds the tagged subelements of one additional-data subelement in a Hashtable keyed by tag, and
 * converts them to and from repeated groups of tag, two-character length and data. fromMsg fills
 * the table from a byte buffer, putSubElement and getSubElement change or read single entries, and
 * toMsg writes the table back out. The interchange context is used only when reporting an
 * unpacking error.
 */
package belvidor.mccredit;

import java.util.Enumeration;
import java.util.Hashtable;

import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class MobileProgramIndicators
{
   // Data 
   private Hashtable  tagged_subelements_hashtable      = new Hashtable();
   private InterchangeContext  interchange_context      = null;
   private String     subelment_name                    = "Mobile Program Indicators (SE 48)";

   public byte[] toMsg() throws XBelvidor
   {
      StringBuffer msg = new StringBuffer();

      // Hashtable.keys() has no fixed order, so groups come out in table order, not in put or
      // parse order.
      Enumeration keys = tagged_subelements_hashtable.keys();

      while (keys.hasMoreElements())
      {
         String tag = (String)keys.nextElement();
         msg.append(tag);

         String subelement_data = (String)tagged_subelements_hashtable.get(tag);
         // E.g. tag 03 with the ten characters ABCDEFGHIJ packs as 0310ABCDEFGHIJ.
         String length_indicator = Convert.resize(String.valueOf(subelement_data.length()), 2, '0', false);
         msg.append(length_indicator);
         msg.append(subelement_data);
      }

      return Convert.getData(msg.toString());
   }

   public MobileProgramIndicators(InterchangeContext interchange_context)
   {
      this.interchange_context = interchange_context;
   }

   public String getSubElement(String tag)
   {
      return (String)tagged_subelements_hashtable.get(tag);
   }

   public void putSubElement(String tag, String data)
   {
      tagged_subelements_hashtable.put(tag, data);
   }
   
   
   public int fromMsg(byte[] msg_data) throws XBelvidor
   {
      int    offset            = 0;
      String tag               = null;
      int    length_indicator  = 0;      
      String subelement_data   = null;
      
      try
      {
         // Each subelement is a 2-character tag, a 2-digit length and the data
         while(offset < msg_data.length)
         {
            tag = Convert.getString(Convert.getData(msg_data, offset, 2));
            offset += 2;
            
            // A non-digit length throws NumberFormatException from parseInt, which is not one of
            // the two exceptions caught below.
            length_indicator = Integer.parseInt(Convert.getString(Convert.getData(msg_data, offset, 2)));
            offset += 2;
            
            subelement_data = Convert.getString(Convert.getData(msg_data, offset, length_indicator));
            // E.g. 0105ABCDE gives tag 01 and data ABCDE, and offset moves from 0 to 9.
            offset += length_indicator;

            tagged_subelements_hashtable.put(tag, subelement_data);
         }         
      }
      catch (ArrayIndexOutOfBoundsException x)
      {
         throw new XMccreditAdditionalDataSubelementUnpackingError(interchange_context, offset, subelment_name, msg_data);
      }
      catch (ArrayStoreException x)
      {
         throw new XMccreditAdditionalDataSubelementUnpackingError(interchange_context, offset, subelment_name, msg_data);
      }            
      
      // Always 0; the parsed groups stay in the table.
      return 0;
   }
   
   public static class Tag
   {
      public static final String _01_REMOTE_PAYMENTS_PROGRAM_TYPE_IDENTIFIER  = "01";
      public static final String _02_MASTERCARD_MOBILE_REMOTE_PAYMENT_TRAN_TYPE  = "02";
      public static final String _03_MOBILE_PHONE_NUMBER  = "03";
      public static final String _04_CONVENIENCE_FEE  = "04";
   }
   
}
