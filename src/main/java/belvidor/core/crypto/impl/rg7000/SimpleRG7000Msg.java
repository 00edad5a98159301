package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.IHsmMessage;
import belvidor.core.message.stream.XStreamUnableToExtract;
import belvidor.core.util.Convert;

/**
 * Request or response message, that can obtain only the message header
 * and command without parsing the full message.
 */
public class SimpleRG7000Msg implements IHsmMessage
{   
   /**
    * This holds the array passed to fromMsg itself, not a copy, and toMsg returns that same array.
    */
   private byte[] the_msg = null;
   /**
    * Extracted echo data.
    */
   private byte[] echo_data = null;
   
   /** Start of the command data */
   public static final int CMD_OFFSET = RG7000Msg.getMsgHeaderLength();
   
   /** Constructor - for building the message */
   public SimpleRG7000Msg()
   {
   }
   
   public byte[] getEchoData()
   {
      return echo_data;
   }
   
   public void setEchoData(byte[] echo_data)
   {
      this.echo_data = echo_data;
   }
   
   /**
    * Gets the command trailing the message header
    */
   public String getCommand()
   {
      // A message shorter than the header plus two command bytes yields "??" instead of throwing.
      if ((the_msg == null) || (the_msg.length < CMD_OFFSET+2))
         return "??";
      
      return Convert.getString(Convert.getData(the_msg, CMD_OFFSET, 2));
   }
   
   /**
    * Extracts the message from the byte array
    */
   public int fromMsg(byte[] in_msg) throws XStreamUnableToExtract
   {
      // The message must hold at least the header plus two command bytes. A null message is
      // reported at offset 0.
      if ((in_msg == null) || (in_msg.length < CMD_OFFSET+2))
         throw new XStreamUnableToExtract(in_msg, in_msg == null ? 0 : in_msg.length, "[None an "+RG7000Msg.getMsgHeaderLength()+" M] : 'Message Header'");
      
      the_msg = in_msg;
      // The echo data is the raw message header.
      echo_data = Convert.getData(in_msg, 0, RG7000Msg.getMsgHeaderLength());
      
      return the_msg.length;
   }
   
   /** Converts the message into a byte array */
   public byte[] toMsg()
   {
      // Returns null until fromMsg has succeeded.
      return the_msg;
   }
   
   /**
    * Converts the message to a string 
    */
   public String toString()
   {
      if (the_msg == null)
         return null;
      return Convert.getString(the_msg);
   }
}
