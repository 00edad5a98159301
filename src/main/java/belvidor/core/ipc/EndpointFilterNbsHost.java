package belvidor.core.ipc;

import belvidor.core.util.Convert;

/**
 *  <code>EndpointFilterNbsHost</code> is used to unwrap NBS Host messages
 *  from the surrounding stream data.  
 *  <p> 
 *  An NBS Host ISO 8583 message starts with "NCR", or "BPAY", or "INBCL4",
 *  and ends with X'1F03'.
 */
public class EndpointFilterNbsHost extends EndpointFilter
{
	// Control characters
	//
	private static byte CRLF[] = { (byte) 13, (byte) 10 };		// CR, LF
	private static byte USETX[] = { (byte)31, (byte)3 };		// US, ETX

	// Convert trailer bytes into a string
	//
	private static String TRAILER = new String (USETX);		// 	= "" + US + ETX 

	// Headers that is expected before an NBS Host ISO 8583 message.
	//
	private static class header
	{
		public static String NCR = "NCR";
		public static String BPAY = "BPAY";
		public static String INBCL4 = "INBCL4";
	}

	// stray messages should never be unbounded
	//
	private static int MAX_LEN = 2000; 
	//
	private String buf = "";
	private String msg = "";
	//
	private boolean looking_for_header = true;
	//
	private int index_header, index_trailer;

	public EndpointFilterNbsHost()
	{
	}

	/**
	 *
	 * Method that is called when data is received from the endpoint.
	 * 
	 * @param data		Data received from the endpoint.
	 *
	 */
	public void dataEvent (byte[] data)
	{
		// Convert the received bytes to string
		//
		buf = buf.concat (Convert.getString (data));

		boolean delivered;
		do
		{
		delivered = false;

		// is the beginning of this is an NBS Host message ?
		//
		if (looking_for_header)
		{
			// set the index to the index of the word containing the NCR, BPAY or INBCL4 header
			//
			if ( (index_header = buf.indexOf (header.NCR)) == -1)
				if ( (index_header = buf.indexOf (header.BPAY)) == -1)
					index_header = buf.indexOf (header.INBCL4);

			if (index_header != -1)
			{
				// remove all prepending serial junk
				//
				buf = buf.substring (index_header);

				looking_for_header = false;
			}
		}

		// the serial junk should now be removed :- the next bytes are the message as per NBS Host ISO 8583 spec
		//
		if (!looking_for_header)
		{
			if ( (index_trailer = buf.indexOf (TRAILER)) != -1)
			{
				// trim data from the rest of the junk
				//
				msg = buf.substring (0, index_trailer + 2);		

				buf = buf.substring (index_trailer + 2);
				
				looking_for_header = true;

				// call the parent's method with only the message to process
				//
				super.dataEvent (msg.getBytes());
				delivered = true;
			}
		}
		} while (delivered);

		if (buf.length() > MAX_LEN)
		{
			looking_for_header = true;
			buf = "";
		}
	}

	/**
	 *
	 * Method that is called when send is called on an endpointfilter.
	 *
	 * @param data		Data that will be sent on this filter.
	 *
	 */
	public void send (byte[] data)
	{
		int data_len = data.length;
		int crlf_len = CRLF.length;
		
		byte message[] = new byte [data_len + crlf_len];

		System.arraycopy (data, 0, message, 0, data_len);

		System.arraycopy (CRLF, 0, message, data_len, crlf_len);

		super.send (message);
	}
}
