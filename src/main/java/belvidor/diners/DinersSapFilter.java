package belvidor.diners;

import belvidor.core.ipc.EndpointFilter;
import belvidor.core.message.Validator;
import belvidor.core.util.Convert;

/**
 * <p>
 * <b>Descripton:</b><br>
 * A EndpointFilter responsible for message framing.
 * Character usage and byte oriented operations on packets.
 */
public class DinersSapFilter extends EndpointFilter
{

    /**
     *  Start Text code.
     */
    private static final byte STX = 0x02;

    /**
     *  End Text code.
     */
    private static final byte ETX = 0x03;

    /**
     *  Buffer storing incoming bytes.
     */
    private byte[] buffer = null;

    /**
     *  Length of the body of message.
     */
    private int length = 0;

    /**
     *  Current state.
     */
    private byte state = WAITING_FOR_STX;

    /**
     *  State telling that STX is expected.
     */
    private static final byte WAITING_FOR_STX = 0;

    /**
     *  State telling that 4 length bytes are expected.
     */
    private static final byte WAITING_FOR_LENGTH = 1;

    /**
     *  State telling that 'length' bytes are expected.
     */
    private static final byte WAITING_FOR_BODY = 2;

    /**
     *  State telling that ETX is expected.
     */
    private static final byte WAITING_FOR_ETX = 3;



    /**
     *  
     * Process the incoming data.
     *
     * @param   data  The data received by the client SAP. 
     */
    public void  dataEvent(byte[] data)
    {

	// A frame is STX, 4 ASCII length digits, the body, then ETX, so it is body length + 6 bytes.
	// For example, a 12-byte body arrives as 18 bytes.
	synchronized (mutex)
	{
            /**
             * Join the buffer with incoming data.
             */
            if (buffer != null)
	    {
                // Bytes of a partial frame wait in buffer until later reads complete it.
                byte[] temp = new byte[buffer.length + data.length];
                System.arraycopy(buffer, 0, temp, 0, buffer.length);
                System.arraycopy(data, 0, temp, buffer.length, data.length);
                buffer = temp;
            }
	    else
	    {
                // The caller's array is kept as the buffer without copying.
                buffer = data;
	    }

            // Loops so that a read holding several frames delivers each one. It stops when the
            // buffer empties or the current frame is incomplete.
            while (buffer != null)
	    {
                byte[] temp;

                // Cases fall through on purpose, so each read advances as far as the buffered
                // bytes allow. A return keeps buffer and state for the next read.
                switch (state)
	        {
                    /**
                     *  Expect the STX character first. If it is missing,
		     *  close the endpoint.
                     */
                    case WAITING_FOR_STX:
                    {
		    
                        // Any other byte at a frame start closes the connection, with no attempt
                        // to resync.
                        if (buffer[0] == STX)
			{
			    state = WAITING_FOR_LENGTH;
			}
			else
			{
			    
			    endpoint.close();
			    return;
			}
                    }

                    /**
                     *  Try to find the length.
                     */
                    case WAITING_FOR_LENGTH:
                    {
                        // The 5 bytes are STX plus the 4 length digits. The length is re-read from
                        // index 1 on each pass because the frame start stays at index 0.
                        if (buffer.length < 5) 	    // needs 5 bytes
			{
			    return;
			}

			// Length is sent as 4 ASCII digits after STX.
			byte[] lengthBytes = new byte[4];
			System.arraycopy(buffer, 1, lengthBytes, 0, 4);
			String lengthStr = Convert.getString(lengthBytes);

			// A non-digit length closes the connection. Four digits cap a body at 9999 bytes.
			if (!Validator.isValidN(lengthStr))
			{

			    endpoint.close();
			    return;
			}

			length = Integer.parseInt(lengthStr);
                        
                        state = WAITING_FOR_BODY;
                    }

                    /**
                     *  Try to find the specified length of data.
                     */
                    case WAITING_FOR_BODY:
                    {
                        if (buffer.length < (5 + length))
			{
			    return;
			}
			state = WAITING_FOR_ETX;
                    }

		    case WAITING_FOR_ETX:
		    {
		        // ETX sits at index 5 + length, right after the body.
		        if (buffer.length < (6 + length))
		        {
		            return;
		        }
		        if (buffer[5 + length] == ETX)
		        {
		            //
		            //	Pull the message out so we can send it up the filter chain.
		            //
		            byte[] isoPacket = new byte[length];
		            System.arraycopy(buffer, 5, isoPacket, 0, length);
		            
		            //
		            //	Adjust internal buffer to contain only the unprocessed data.
		            //
		            if (buffer.length > (6 + length))
		            {
		                // Leftover bytes start the next frame and are handled in the same loop.
		                temp = new byte[buffer.length - (6 + length)];
		                System.arraycopy(buffer, 6 + length, temp, 0, temp.length);
		                buffer = temp;
		            }
		            else
		            {
		                buffer = null;
		            }
		            
		            //
		            //	Reset the state
		            //
		            state = WAITING_FOR_STX;
		           
		            //
		            //	Send the ISO packet up the filter chain.
		            //
		            receive_filter.dataEvent(isoPacket);
		        } 
		        else
		        {
		        	// Bad message received, ETX not '\03'		        	
		            endpoint.close();
		            return;
		        }    
		    }
		    default:
		        // this should never happen!
		        continue;
                }
            }
        }
    }

    public void send(byte[] data)
    {
	synchronized (mutex)
	{
	    // Send format is { STX,dddd,data ... data,ETX }
	    byte[] networkPacket = new byte[data.length+ 6];
	    networkPacket[0] = STX;
	    // The body length is zero-padded to 4 digits, so a 42-byte body gives "0042".
	    byte[] binHeader = Convert.getData(Convert.resize
			    (data.length + "", 4, '0', false));
	    System.arraycopy(binHeader,0, networkPacket, 1, 4);
	    System.arraycopy(data,0, networkPacket, 5, data.length);
	    networkPacket[networkPacket.length - 1] = ETX;

	    send_filter.send(networkPacket);
	}
    }

}
