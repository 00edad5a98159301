/*
 * A client thread that opens one endpoint to one address and then sends randomly sized data over
 * it to drive the connection. The protocol and the mode are read from the shared DummyClientSap.
 * Connect and Send each block in wait() on this driver and are woken by notify() here, in Notify
 * or in doClose. While the endpoint is open it stays registered in the sap's to_be_connected or
 * connected table, and doClose removes it from both.
 */
package belvidor.core.ipc;

import belvidor.core.util.Timer;

/**
 * Each instance runs once: run connects first and then sends, following csap.mode.
 */
class EndpointDriver extends Thread {

	// counts the endpoints created so far, used for naming
	private static int nr_endpoints = 0;

	// my attributes
	private DummyClientSap csap;
	public Sap sap;
	/**
	 * Holds the connect or reply timeout that is currently armed; it is null whenever no Connect
	 * or Send is waiting.
	 */
	public Timer timer = null;
	public long   begin_time = 0 ;
	public int    packets_sent = 0 ;
	/**
	 * Length of the last payload built in run; it is -1 until the first packet.
	 */
	public int    last_packet_size = -1 ;
	public Timer wait_correct = null;
	
	public String name = "";
	public IClientEndpoint endpoint = null;
	public Object address;
	/**
	 * Buffer sized one byte below the last payload, with serial_len as its fill count.
	 */
	public byte [] serial_data ;
	public int serial_len = 0; 

/**
 * Unhooks the endpoint and wakes a thread blocked in Send or Connect; x is a tag printed for
 * abrupt closes, and null closes quietly.
 */
public synchronized void 
doClose(String x) {
	if (endpoint == null) {
		System.out.println("possibly a Duplicate disconnect event("+csap.my_nr+"): "+name);
		return;
	}
	// An endpoint in neither table is left untouched, and nothing is notified.
	if (csap.to_be_connected.containsKey(endpoint) == false && 
		csap.connected.containsKey(endpoint) == false) {
		// not (or no longer) hooked in, nothing to close
	}
	else {

		endpoint.close();
		if (x != null) {
		System.out.print(csap.my_nr+":"+csap.packets_received);
		System.out.println(x+"Abruptly closed connection("+csap.my_nr+"): "+name);
		}

		// unhook me from lists
		csap.to_be_connected.remove(endpoint);
		csap.connected.remove(endpoint);
		// addresses_used is keyed by the address string, so the address can be picked again.
		csap.addresses_used.remove(address.toString());

		if (timer != null) {
			timer.stop();
			timer = null;
		}
		
		if (wait_correct != null) {
		   wait_correct.stop();
		   wait_correct = null;
		}

		// Another thread can get here while Send or Connect waits, because wait() releases this
		// monitor.
		notify();
	}
}

/**
 * Sends one packet and blocks until it is notified; it returns at once if this driver is not in
 * the connected table.
 */
public synchronized void 
Send(byte [] send_data) {
	if (csap.connected.contains(this) == false) {
		return;
	}

	packets_sent++ ;

	// Protocol 5 (LU 6.2) uses its own send speed as the timeout; every other protocol uses
	// TIMER_TIME.
	if (csap.protocol != 5) {

		timer = new Timer(csap.q, DummyClientSap.TIMER_TIME, this);
	}
	else {
		timer = new Timer(csap.q, csap.LU62_send_speed, this);
	}

	endpoint.send(send_data);

	if (csap.protocol == 6 || csap.protocol == 7)
	{
		// len is at least 2 in run, so this buffer always has at least one byte.
		serial_data = new byte[last_packet_size - 1]; //bytearray to hold messages
 		serial_len = 0; //initial length of bytearray
	}
	try {
		// wait for the reply, a disconnect or the timer
		wait();
	} catch (InterruptedException e) {
		System.out.println("weird InterruptedException");
		System.exit(1);
	}

	if (timer != null) {
		timer.stop();
		timer = null;
	}
}

EndpointDriver(DummyClientSap csap,
	       Object address
) {
	this.address = address;
	this.csap = csap;
	sap = csap.client_sap;

	setupName();
}


public synchronized void 
setupName() {
	// For example, the third driver created for address "h:80" gets the name "2-h:80".
	name = String.valueOf(nr_endpoints++)+"-"+address.toString();
}

public synchronized void 
Notify() {
	notify();
}

/**
 * Gets an endpoint from the sap that matches csap.protocol, then waits up to CONNECT_TIME for a
 * notify.
 */
public synchronized void  
Connect() {
	switch(csap.protocol) {
	   case 1: // TCP
	   {
		TcpClientSap tcp_sap = (TcpClientSap)(csap.client_sap);
		TcpAddress   tcp_addr = (TcpAddress)address;

		endpoint = tcp_sap.getEndpoint(tcp_addr.host, 
						   tcp_addr.port);
	   } break;

	   case 2: // UDP
	   {
		UdpClientSap udp_sap = (UdpClientSap)(csap.client_sap);
		UdpAddress   udp_addr = (UdpAddress)address;

		endpoint = udp_sap.getEndpoint(udp_addr.host, udp_addr.port);
	   } break;

	   case 3: // NetBIOS
	   {
		NetBIOSClientSap nbios_sap = (NetBIOSClientSap)(csap.client_sap);
		NetBIOSAddress nbios_addr = (NetBIOSAddress)address;

		endpoint = nbios_sap.getEndpoint(nbios_addr.name);
	   } break;

	   case 5: // LU 6.2
	   {
		LU62ClientSap lu62_sap = (LU62ClientSap)(csap.client_sap);
		LU62Address lu62_addr = (LU62Address)address;

		endpoint = lu62_sap.getEndpoint(lu62_addr.lu_alias,
					lu62_addr.tp_name, lu62_addr.mode,
					lu62_addr.conf_con, lu62_addr.conf_pack);
	   } break;
           case 6: // serial
      	   {
		ModemClientSap serial_sap = (ModemClientSap)(csap.client_sap);
		endpoint = serial_sap.getEndpoint();
	  
	   }
           break;
           case 7: // dial-up modem
      	   {
		ModemClientSap modem_sap = (ModemClientSap)(csap.client_sap);

		endpoint = modem_sap.getEndpoint(csap.phone_nr);
	   } break;
           case 8: // dial-up ATM
           {
		DialupATMClientSap atm_sap = (DialupATMClientSap)(csap.client_sap);
		endpoint = atm_sap.getEndpoint();
	
           } break;

	   case 9: // EtherPad TCP
	   {
		EtherPadTcpClientSap e_tcp_sap = 
		  (EtherPadTcpClientSap)(csap.client_sap);
		TcpAddress   e_tcp_addr = (TcpAddress)address;

		endpoint = e_tcp_sap.getEndpoint(e_tcp_addr.host, 
						   e_tcp_addr.port);
	   } break;

	}

	// An unknown protocol, or a sap returning null, frees the address and returns without waiting.
	if (endpoint == null) {
		System.out.println("null endpoint returned");
		csap.addresses_used.remove(address.toString());
		return;
	}

	// hook me in
	csap.to_be_connected.put(endpoint, this);

	timer = new Timer(csap.q, DummyClientSap.CONNECT_TIME, this);
	endpoint.connect();

	try {
		wait();
	} catch (Throwable e) {
		System.out.println("weird Exception"+e.toString());
		System.exit(1);
	}

	if (timer != null) {
		timer.stop();
		timer = null;
	}
}

public void 
run() {
	Connect();

	int i;
	byte [] send_data;

	int len;

	 
	// Mode 1 runs until the connection closes, modes 2, 3 and 5 send nr_msg packets, and mode 4
	// floods.
	switch(csap.mode) { 
	case 1: // keep sending until disconnected or randomly closed
		while (true) {

			// serial, dial-up modem and ATM get smaller packets
			if (csap.protocol == 6 || 
                            csap.protocol == 7 ||
		            csap.protocol == 8 )
			{
				// Lengths run from 2 to 302 bytes for these protocols and from 2 to 998 bytes for
				// the others.
				len = (int)Math.round(Math.random()*300) + 2;
				
			}
			else
				len = (int)Math.round(Math.random()*996) + 2;

			send_data = csap.getData(len);

			last_packet_size = len;
			Send(send_data);

			if (csap.connected.contains(this) == false) {
				doClose(null);
				break;
			}

			// Each packet carries a close_avg chance of closing the connection on purpose.
			if (Math.random() < csap.close_avg) {
				doClose("B");
				break;
			}
		}
		break;

	case 2:
	case 3:
	case 5: // send a fixed number of messages
		begin_time = System.currentTimeMillis();
		
		for (i=0; i<csap.nr_msg; i++) 
		{
			if (csap.protocol == 6 || 
                            csap.protocol == 7 ||
		            csap.protocol == 8 )
				
				len = (int)Math.round(Math.random()*300) + 2;
			else
				len = (int)Math.round(Math.random()*996) + 2;
			
			send_data = csap.getData(len);
			last_packet_size = len;
			if (csap.connected.contains(this) == false) {
				doClose(null);
				return;
			}
			Send(send_data);
		

		}

		if (csap.mode == 3)
		{
			long time = System.currentTimeMillis()-begin_time;

			System.out.println("Total time for "+csap.nr_msg+ " for "+name+" = "+time);
			// The integer division keeps two decimals: 50 messages in 2000 ms gives 5000000/2000 =
			// 2500, so the rate is 25.0.
			System.out.print("That implies "+
			  (((100000*csap.nr_msg)/(time))/100.0)+" packets per second ");
			// 150 and 500 are roughly the middles of the two length ranges.
			if (csap.protocol == 6 || 
                          csap.protocol == 7 ||
		          csap.protocol == 8 )
				System.out.println( "(avg size = "+150+" bytes)");
			else
				System.out.println( "(avg size = "+500+" bytes)");
		}

		
		break;

	case 4: // flood the endpoint without waiting for replies

		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {}

		// Every send in the flood uses the fixed FLOOD_DATA_SIZE and does not wait for any reply.
		len = DummyClientSap.FLOOD_DATA_SIZE;
		last_packet_size = len;

	

		send_data = csap.getData(len);

		{
			serial_data = new byte[last_packet_size - 1];
			serial_len = 0;
		}


		// No connection was obtained, so there is nothing to flood.
		if (endpoint == null) {
			return;
		}

		for (i=0; i<csap.nr_msg; i++) 
			endpoint.send(send_data);
		
		// Parks the thread forever after the flood.
		suspend();
		break;

	}
}

}
