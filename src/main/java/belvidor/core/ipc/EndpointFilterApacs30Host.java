package belvidor.core.ipc;

import belvidor.core.util.Convert;
import belvidor.core.util.XSoftwareFailure;

/**
 * Wraps outgoing data as STX, data, ETX, LRC and strips that framing from incoming data frames;
 * sends ENQ on connect and ACK after each data frame received.
 */
class EndpointFilterApacs30Host implements IEndpointFilter {

byte[] send_data = null;
private IEndpointFilterSend send_filter = null;
private IEndpointFilterReceive receive_filter = null;
int x=0;
private static final int  MAX_DATA    = 500;

private static final byte STX         = 0x02;
private static final byte ETX         = 0x03;
private static final byte EOT         = 0x04;
private static final byte ENQ         = 0x05;
private static final byte ACK         = 0x06;
private static final byte DLE         = 0x10;
private static final byte NAK         = 0x15;

public static final byte [] Data_ENQ = {ENQ};
public static final byte [] Data_ACK = {ACK};
public static final byte [] Data_NAK = {NAK};
public static final byte [] Data_EOT = {DLE, EOT};

	public void close()
	{
		send_filter.close(); 
	}

	public void connectedEvent()
	{
			//send an ENQ to the endpoint, then forward the connected event
			send_filter.send(Data_ENQ);
			
			receive_filter.connectedEvent();	

	}

	public void dataEvent(byte[] data)
	{
		byte [] received_data;
			
	        System.out.println("Received data");
		System.out.println(Convert.fromDataToStringHexDump(data, "  "));

		if (data == null || data.length == 0)
		{
			return;
		}

		switch (data[0])
			{

			case STX: 	//we got data 
					// A frame needs STX, ETX and LRC; 02 41 42 03 xx yields the two bytes 41 42.
					if (data.length < 3)
					{
						System.out.println("Received incomplete frame");
						break;
					}
				
					//remove the STX, ETX and LRC
					received_data = new byte [data.length - 3];
				
				System.arraycopy(data, 1, received_data, 0, received_data.length);
		
				//pass the data up
				receive_filter.dataEvent(received_data);
				//send an ACK
				send_filter.send(Data_ACK);

					break;

			case DLE:
					System.out.println("Received DLE");
					break;

			case EOT:
					System.out.println("Received EOT");
					break;

			case ACK: // got an ACK
					System.out.println("Received ACK");
					break;

			// Resends the last framed message as built by send.
			case NAK: // resend the last data
					System.out.println("Received NAK");
			
					//send out the data again;	
					if (send_data != null)
					{
						send_filter.send(send_data);
					}

					break;

			// Any other leading byte, ENQ included, throws.
			default:
					
					throw(new XSoftwareFailure());

			}

	}

	public void disconnectedEvent()
	{
		receive_filter.disconnectedEvent();
		//simply forward the received event
	}

	public void init(Object mutex, Sap sap)
	{
	}

	public void initFilterSend(IEndpointFilterSend send_filter)
	{
		this.send_filter = send_filter;
	}

	public void initFilterReceive(IEndpointFilterReceive receive_filter)
	{
		this.receive_filter = receive_filter;
	}

	public void send(byte[] data)
	{
		
		{
		int len = data.length;

	//	add STX
		send_data = new byte[ len + 3]; //for STX, LRC, ETX	
		send_data[0] = STX;

		System.arraycopy(data,0, send_data, 1, len);
		send_data[len + 1] = ETX;

		// XOR over the data and ETX, not STX: data {0x41} is framed as 02 41 03 42.
		byte lrc = 0;

	//	LRC over the data and ETX
		for (int i = 1; i < len + 2; i++)
		{
				lrc ^= send_data[i];
		}

		send_data[len + 2] = lrc; 
		
		System.out.println("Sending data");

		System.out.println(Convert.fromDataToStringHexDump(send_data, "  "));
 
	// Written out one byte per send call.
	for (int i = 0; i < send_data.length; i++)
	{

		byte b = send_data[i];
		byte[] temp = {b};
		send_filter.send(temp); //send each byte separately
	}
	}
	}

	
}
