package belvidor.core.message;

import belvidor.core.util.XBelvidor;

/**
 * Defines the standard set of functionality for messages.
 */
public interface IMessage
{
   /**
    * Converts this message into its on-the-wire format.
    * 
    * @return binary array containing this message in on-the-wire format.
    */
   public byte[] toMsg() throws XBelvidor;

   /**
    * Returns a printable and unambiguous description of this message.
    * 
    * @return printable and unambiguous description of this message.
    */
   public String toString();

   /**
    * Parse the supplied binary in_msg and build a IMessage Object.
    * 
    * @param in_msg
    *           contains a binary representation of a IMessage.
    * @return the length of the constructed IMessage.
    * @throws XBelvidor
    *            if the inbound message cannot be parsed as the particular type of IMessage.
    */
   public int fromMsg(byte[] in_msg) throws XBelvidor;
}
