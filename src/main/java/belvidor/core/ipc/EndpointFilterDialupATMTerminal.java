package belvidor.core.ipc;

import belvidor.core.util.Convert;
import belvidor.core.util.XSoftwareFailure;

/** Dialup ATM terminal protocol.
 * 
 * Purpose: To handle protocol definition on the ATM Terminal
 *          side of a connection.
 */
class EndpointFilterDialupATMTerminal extends EndpointFilter
{

   /** Connection state. */
   private boolean connected = false;

   /** Message to send. */
   byte[] send_data = null;

   int x = 0;

   /** Maximum size of message. */
   private static final int MAX_DATA = 2048;

   /** STX control character. */
   private static final byte STX   = 0x02;
   /** ETX control character. */
   private static final byte ETX   = 0x03;
   /** EOT control character. */
   private static final byte EOT   = 0x04;
   /** ENQ control character. */
   private static final byte ENQ   = 0x05;
   /** ACK control character. */
   private static final byte ACK   = 0x06;
   /** DLE control character. */
   private static final byte DLE   = 0x10;
   /** NAK control character. */
   private static final byte NAK   = 0x15;

   /** ENQ control character as byte array. */
   public static final byte[] Data_ENQ = {ENQ};
   /** ACK control character as byte array. */
   public static final byte[] Data_ACK = {ACK};
   /** NAK control character as byte array. */
   public static final byte[] Data_NAK = {NAK};
   /** EOT control character as byte array. */
   public static final byte[] Data_EOT = {EOT};

   /**
    * Handles event when connected state established.
    * 
    * @see     IEndpointFilter
    */
   //inheritFromDoc
   public void connectedEvent () 
   {
      connected = true;
   }
   
   /**
    * Handles event when connected state lost.
    * 
    * @see     IEndpointFilter
    */
   public void disconnectedEvent () 
   {
      connected = false;
   }

   /**
    * Handles received data event.
    * 
    * @param   data    data receved. 
    */
   public void dataEvent (byte[] data)
   {  
      // Each call is treated as one whole packet, with its type in the first byte.
      System.out.println ("Terminal Received data");
      System.out.println (Convert.fromDataToStringHexDump (data, "  "));
      
      int len;
      switch (data[0])
      {
         case ENQ:
            System.out.println ("Terminal Received ENQ");
            // Every ENQ while connected raises connectedEvent to the layer above.
            if (connected)
               super.connectedEvent ();
            break;
         case EOT:
            System.out.println ("Terminal Received EOT");
            System.out.println ("Terminal Sending EOT");
            send_filter.send (Data_EOT);
            close ();
            super.disconnectedEvent ();
            break;
         case DLE:
            System.out.println ("Terminal Received DLE");
            break;
         case ACK:
            System.out.println ("Terminal Received ACK");
            break;
         case NAK:
            System.out.println ("Terminal Received NAK");
            // A NAK resends the last framed message unchanged.
            send_filter.send (send_data);
            break;
         case STX:
            // Got a response.
            if (connected)
            {
               System.out.println ("Terminal Received RSP");
               // Strips STX, ETX and LRC, then ACKs; a 10-byte frame yields 7 data bytes.
               len = data.length - 3;
               byte[] received_data = null;
               received_data = new byte[len];
               System.arraycopy (data, 1, received_data, 0, len);
               super.dataEvent (received_data);
               System.out.println ("Terminal Sending ACK");
               // super.send bypasses this class's send, so the ACK goes out as a bare byte, not
               // framed.
               super.send (Data_ACK);
            }
            break;
         default:
            // Any first byte not listed above is treated as a protocol failure.
            throw new XSoftwareFailure ();
      }
   }

   /**
    * Sends data.
    * 
    * @param   data   data to send.
    */
   public void send (byte[] data)
   {
      int len = data.length;
      
      // encode
      send_data = new byte[len + 3];  // stx + data + etx + lrc
      // Same framing as the host: STX, data, ETX, then an LRC that XORs data and ETX.
      send_data[0] = STX;
      System.arraycopy (data, 0, send_data, 1, len);
      send_data[len+1] = ETX;
      byte lrc = 0;
      for (int i = 1; i < len + 2; i++)
         lrc ^= send_data[i];
      send_data[len+2] = lrc;
      System.out.println ("Terminal Sending data");
      System.out.println (Convert.fromDataToStringHexDump (send_data, "  "));
      super.send (send_data);
   }
}
