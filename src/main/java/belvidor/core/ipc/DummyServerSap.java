/*
 * Runs one or more test servers that accept client packets, check each one against a shared byte
 * pattern and send back a reply cut from the same pattern, and can also drop connections or
 * restart at random. main builds one instance per argument row. The constructor parses that row in
 * setupStuff, which creates and starts the protocol-specific server sap fed by the instance's
 * queue, and then fills the static pattern table. Events taken from the queue reach processEvent,
 * which passes them to the connect, disconnect and data handlers and may tear down and rebuild the
 * sap. The connections table, the serial framing buffers and the static pattern are shared across
 * these handlers.
 */
package belvidor.core.ipc;

import java.util.Hashtable;

import belvidor.core.util.Processor;
import belvidor.core.util.Queue;
import belvidor.core.util.Timer;

class DummyServerSap extends Processor
{
	/**
	 * Static pattern table shared by every instance; a received packet is compared against its
	 * tail ending at index 999 and replies are copied from there, and each constructor refills it,
	 * so the last instance built decides the pattern.
	 */
	public static  byte  data[]         = new byte[1002];

	/**
	 * Incremented in each constructor, so instances are numbered 0, 1, 2 in creation order.
	 */
	public static  int   nr_dummies     = 0;             // used to number dummies

	public         int   my_nr;                          // this instance's number
	public         ServerSap server_sap    = null;
	public         boolean    secure       = false;
	public         int    protocol;                      // i.e. Tcp, Udp, etc.
	public         boolean    unstable     = false;
	public         boolean    bouncing     = false;
	/**
	 * Set to 0.3 divided by the number that follows 'unstable'; for example 3 gives 0.1.
	 */
	public         double disconnect_avg  = 0.0;         // chance of an abrupt disconnect

	/**
	 * Maps each connected endpoint to its remote address; data from endpoints missing here is
	 * discarded, and PurgeQueues replaces the table with an empty one.
	 */
	public         Hashtable  connections  = new Hashtable(10);
	public         boolean    connectionless = false;
	/**
	 * The argument row is kept so that processEvent can rebuild the server sap with the same
	 * settings.
	 */
	public         String     temp_args[];
	public         Queue      q;
	public         int packets_received=0;


	public static void main(String[] args)
	{
		belvidor.core.util.Log.register("DummyServerSap");

		String args2[][] = null;

		// With fewer than two arguments the usage is printed and the process exits, so args2 is
		// never null below.
		if (args.length < 2)
			printErrorMsg();

		else if (args[0].toLowerCase().equals("load"))
			args2 = DummyClientSap.readArgs(args[1]);

		else
		{
			// A plain command line becomes a single argument row.
			args2 = new String[1][];
			args2[0] = args;
		}

		DummyServerSap dummyserver;
		int prot = -1;
		DummyServerSap dummy = null;
		java.util.Vector<DummyServerSap> dummies = new java.util.Vector<DummyServerSap>();
		// Stops at the first null row, so a loaded table may hold fewer rows than its length.
		for (int i=0; i<args2.length && (args2[i] != null); i++)
		{
			dummy = new DummyServerSap(new Queue(), args2[i]);
			prot = dummy.protocol;
			System.out.println("DummyServerSap "+dummy.my_nr+" started - protocol = "+dummy.protocol +
							   "; unstable = "+dummy.unstable+"; secure = "+dummy.secure);
			System.out.println();
			dummy.start();
			// The word 'mix' also reaches setupStuff, where it leaves the instance neither
			// unstable nor bouncing.
			if (args2[i][0].equalsIgnoreCase("mix"))
			{
				ServerMix sd = new ServerMix(dummy);
				sd.start();

			}
			dummies.addElement(dummy);
		}

		// Blocks until a byte arrives on standard input, then shuts every server sap down.
		try{System.in.read();}catch(Throwable e){System.out.println(""+e);}
		System.out.println("------------ Shutting down ------------------");

		java.util.Enumeration servers = dummies.elements();

		while (servers.hasMoreElements())
		{
			dummyserver = (DummyServerSap) servers.nextElement();
			dummyserver.server_sap.close();
		}

		// The LU62 cleanup runs at most once, and only when the last created instance uses LU62.
		switch (dummy.protocol)
		{
		case prot_LU62:
			if (!belvidor.core.ipc.LU62.Cleanup())
			{
				System.out.println ("Cleanup Failed");
			}
		break;
		}

		System.exit(0);
	}

	public synchronized void PurgeQueues()
	{
	try
		{
		// Forgets every tracked endpoint, so data still arriving from old endpoints is discarded
		// as unknown.
		connections = new Hashtable(10);

		// Drains events left over from the closed sap, printing one X per discarded event, so they
		// are not handled against the rebuilt sap.
		while (!q.isEmpty())
			{
			System.out.print("X");
			q.next();
			}

		}catch(Throwable e){System.out.println("o gaats"+e);}

	}


	public void processEndpointConnected(Sap.ConnectEvent e)
	{
		System.out.print(my_nr+":"+packets_received);

		String name = getName(e.endpoint);
		connections.put(e.endpoint, name);
		System.out.println("Connected("+(connections.size())+";"+server_sap.nrEndpoints()+")"+name);

		// A bouncing server ends the whole process with status 1 on its first connection.
		if(bouncing)
			System.exit(1);



		if (unstable)
		{
			// An unstable server may drop a client right after it connects, with probability
			// disconnect_avg.
			if (Math.random() < disconnect_avg)
			{
				doClose(e.endpoint,name);
			}
		}
	}

	public void processEndpointDisconnected(Sap.DisconnectEvent e)
	{
		System.out.print(my_nr+":"+packets_received);
		// The name is read before removal so the log line can show it; an endpoint already removed
		// by doClose is logged as null.
		String name = (String)connections.get(e.endpoint);
		connections.remove(e.endpoint);
		System.out.println("Disconnected("+connections.size()
						   +";"+server_sap.nrEndpoints()+")"+name);
	}

	/**
	 * Holds the frame being assembled, first the two-byte header and then the body; it is null
	 * between frames.
	 */
	public byte serial_data[];
	public int  serial_len=0;
	private byte serial_rest[];                          // bytes received after the last completed frame
	private String  descr;
	private int     max_endpoints;

	public static final int mode_Stress  = 1;

	public static final int mode_Pingpong= 2;
	public static final int mode_Speed   = 3;
	public static final int mode_Flood   = 4;


	/** Protocol - TCP/IP.   */
	public static final int prot_Tcp 			= 1;
	/** Protocol - UDP/IO.   */
	public static final int prot_Udp 			= 2;
	/** Protocol - NetBIOS.  */
	public static final int prot_NetBIOS 	= 3;
	/** Protocol - LU62.     */
	public static final int prot_LU62 			= 5;
	/** Protocol - Serial.   */
	public static final int prot_Serial 		= 6;
	/** Protocol - Modem.   */
	public static final int prot_Modem 			= 7;
	/** Protocol - DialupATM.   */
	public static final int prot_DialupATM 			= 8;
	/** Protocol - DialupMDC.   */
	public static final int prot_DialupMDC 			= 9;
	/** Protocol - EtherPadTCP.   */
	public static final int prot_EtherPadTcp		= 10;
	/** Protocol - Apacs 30 TCP.   */
	public static final int prot_Apacs30Tcp		= 11;


	public void processEndpointData(Sap.DataEvent e)
	{
		// Serial and Modem data arrives as a stream framed by a two-byte big-endian length header,
		// so bytes are gathered across events in serial_data until a whole body is present.
		if (protocol == prot_Serial || protocol == prot_Modem)
		{
			if (serial_data == null)
			{
				// A null buffer means a new frame is starting, so the first two bytes read are its
				// header.
				serial_data = new byte[2];
				serial_len = 0;
			}

			int i = 0;

			while (serial_len < serial_data.length && i < e.data.length)
				serial_data[serial_len++] = e.data[i++];

			if (serial_data.length == 2 && serial_len == serial_data.length)
			{
				// Header bytes 0x01 0x02 give a body length of 258, and the header buffer is then
				// replaced by one of that size.
				int len = ((serial_data[0]&0xFF) << 8) | (serial_data[1]&0xFF);

				serial_data = new byte[len];
				serial_len = 0;
			}

			while (serial_len < serial_data.length && i < e.data.length)
				serial_data[serial_len++] = e.data[i++];

			// The body is still incomplete, so the partial state is kept until the next event.
			if (serial_len < serial_data.length)
				return;

			// The packet handled from here on is the body without its header, and clearing
			// serial_data starts the next frame. Bytes that follow it are kept for the next frame.
			if (i < e.data.length)
			{
				serial_rest = new byte[e.data.length - i];
				System.arraycopy(e.data, i, serial_rest, 0, serial_rest.length);
			}
			e.data = serial_data;
			serial_data = null;
		}

		// The counter ends with a carriage return, so each new count overwrites the last on the
		// console.
		packets_received++;
		System.out.print(my_nr+":"+packets_received);
		System.out.print('\r');
		System.out.flush();

		// Verification runs before the known-endpoint check, so packets from unknown endpoints are
		// still checked and counted.
		verifyData(e);

		if (!connections.containsKey(e.endpoint))
		{
			System.out.println("packet from unknown source discarded");
			return;
		}

		// Together with the check after the reply, each packet gets two chances to close the
		// endpoint; with disconnect_avg 0.1, about 19 percent of packets (1 - 0.9 * 0.9) end in a
		// close.
		if (unstable)
		{
			// determine if endpoint ought to be disconnected
			if (Math.random() < disconnect_avg)
			{
				doClose(e.endpoint,getName(e.endpoint));
				return;
			}
		}


		// The reply is one byte shorter than the packet, and LU62 endpoints get no reply.
		if (protocol != prot_LU62)
			e.endpoint.send(getData(e.data.length));

		if (unstable )
			{
			// determine if endpoint ought to be disconnected
			if (Math.random() < disconnect_avg)
				{
				doClose(e.endpoint,getName(e.endpoint));
				return;
				}
			}
	}

	public void processTimerEvent(Timer.Event e)
	{
		// do nothing
	}

	public void doClose(IEndpoint ei, String name)
	{
		System.out.println("Abruptly closed connection("+my_nr+"): "+name);
		// Removing the endpoint first means any further data from it is discarded as unknown.
		connections.remove(ei);
		ei.close();
	}

	private void setupData()
	{
		// Dialup and Apacs30 protocols use a repeating a-to-z pattern and the others use the byte
		// index; for example index 27 holds 'b' in the first case and 27 in the second.
		if (protocol == prot_DialupATM || protocol == prot_DialupMDC || protocol == prot_Apacs30Tcp)
		{
			for (int i=0; i<data.length; i++)
				data[i] = (byte) ('a'+(i%26));
		}
		else
		{
			for (int i=0; i<data.length; i++)
				data[i] = (byte) (i&0xFF);
		}
	}

	private static void verifyData(Sap.DataEvent e)
	{
		int len = e.data.length;

		// A packet of length len must equal data[1000-len] through data[999]; for len 3 that is
		// data[997..999]. Lengths from 0 to 1000 stay inside the table.
		int i = 1000-len;

		for (int r=0; r<len; r++)
			if (data[i++] != e.data[r])
			{
				System.out.println("incorrect data in packet from "+getName(e.endpoint)+", at pos "+r+" of "+len);
				System.out.println("found: "+e.data[r]+", expecting "+data[i-1]);
				System.out.println();
				System.out.println(belvidor.core.util.Convert.toStringHexDump(e.data));
				// Any mismatch prints the packet as a hex dump and ends the process with status 1.
				System.exit(1);
			}
	}

	public static byte[] getData(int len)
	{
		// The result is one byte shorter than requested: getData(3) returns data[998..999], which
		// is exactly what verifyData accepts for a 2-byte packet. len must be at least 1.
		--len;
		byte[] temp = new byte[len];
		System.arraycopy(data, 1000-len, temp, 0, len);
		return temp;
	}

	// Dummy server supports secure connections, allowing clients to verify that a server is
	// real, and only accept connections from real clients.
	DummyServerSap(Queue q,String args[])
	{
		super(q);
		// The queue is stored before setupStuff, which passes it to the server sap it creates;
		// setupData runs last because the pattern depends on the protocol parsed there.
		this.q=q;
		my_nr = nr_dummies++;

		setupStuff(args);

		setupData();
	}


	private static void printErrorMsg()
	{
		System.out.println("usage:");
		System.out.println("  DummyServerSap ('bouncing'|'unstable' nr|'stable'|'mix') descr max_endpnts Tcp loc_port {rem_host}");
		System.out.println("  DummyServerSap ('unstable' nr|'stable'|'mix') descr max_endpnts Udp loc_port {rem_host}");
		System.out.println("  DummyServerSap ('unstable' nr|'stable'|'mix') descr max_endpnts NetBIOS lana_nr loc_name {rem_name}");
		System.out.println("  DummyServerSap ('unstable' nr|'stable'|'mix') descr max_endpnts LU62 loc_tp_name {rem_lu_alias}");
		System.out.println("  DummyServerSap ('unstable' nr|'stable'|'mix') descr max_endpnts Serial port_nr");
		System.out.println("  DummyServerSap ('unstable' nr|'stable'|'mix') descr max_endpnts Modem port_nr");
		System.out.println("  DummyServerSap ('unstable' nr|'stable'|'mix') descr max_endpnts DialupATM port_nr");
		System.out.println("  DummyServerSap ('unstable' nr|'stable'|'mix') descr max_endpnts DialupMDC port_nr");
		System.out.println();
		System.out.println("The server will return a packet to the sending client (except for LU62).");
		System.out.println("If unstable a connection will be closed for on average 1/nr packets received.");
		System.out.println("If remote info is included, the server will be assumed to be secure.");
		// Exits with status 1, so no caller continues after the usage is printed.
		System.exit(1);
	}

	public void setupStuff(String[] args)
	{
		temp_args=args;

		int i = 0;
		// The first word sets the mode. Anything other than 'unstable' or 'bouncing', such as
		// 'stable' or 'mix', leaves both flags false, and only 'unstable' takes a following
		// number.
		String temp = args[i++].toLowerCase();
		unstable = temp.equalsIgnoreCase("unstable");
		bouncing = temp.equalsIgnoreCase("bouncing");
		if (unstable)
			disconnect_avg = 0.3/(Integer.parseInt(args[i++]));

		descr    = args[i++];
		max_endpoints = Integer.parseInt(args[i++]);
		// An unknown protocol name prints the usage and exits.
		String prot = args[i++].toLowerCase();

		if (prot.equals("tcp"))
			protocol = prot_Tcp;

		else if (prot.equals("udp"))
			protocol = prot_Udp;

		else if (prot.equals("netbios"))
			protocol = prot_NetBIOS;

		else if (prot.equals("lu62"))
			protocol = prot_LU62;

		else if (prot.equals("serial"))
			protocol = prot_Serial;
		else if (prot.equals("modem"))
			protocol = prot_Modem;


		else if (prot.equals("dialupatm"))
			protocol = prot_DialupATM;

		else if (prot.equals("dialupmdc"))
			protocol = prot_DialupMDC;

		else if (prot.equals("etherpadtcp"))
			protocol = prot_EtherPadTcp;
		
		else if (prot.equals("apacs30tcp"))
			protocol = prot_Apacs30Tcp;

		else
			printErrorMsg();

		try
		{
			switch (protocol)
			{
			case prot_Tcp:
			{
				// Any value after the port marks the server secure, and every non-null argument
				// after the port is then passed to allowEndpoint.
				secure = (i+1<args.length) && (args[i+1] != null);
				TcpServerSap tcp_server_sap = new TcpServerSap(
				descr, q, null, secure, max_endpoints, Integer.parseInt(args[i++]));

				while (i<args.length && args[i] != null)
					tcp_server_sap.allowEndpoint(args[i++]);

				server_sap = tcp_server_sap;
			}
			break;
			case prot_Udp:
			{
				connectionless = true;
				secure = (i+1<args.length) && (args[i+1] != null);
				UdpServerSap udp_server_sap = new UdpServerSap(
				descr, q, null, secure, max_endpoints, Integer.parseInt(args[i++]));

				while (i<args.length && args[i] != null)
					udp_server_sap.allowEndpoint(args[i++]);

				server_sap = udp_server_sap;
			}
			break;
			case prot_NetBIOS:
			{
				connectionless = true;
				// NetBIOS takes two local values, the lana number and then the name, so security
				// is judged from the argument two places ahead; Java evaluates constructor
				// arguments left to right, which keeps the two i++ reads in that order.
				secure = (i+2<args.length) && (args[i+2] != null);
				NetBIOSServerSap netbios_server_sap = new NetBIOSServerSap(
				descr, q, null, secure, max_endpoints, Integer.parseInt(args[i++]), args[i++]);

				while (i<args.length && args[i] != null)
					netbios_server_sap.allowEndpoint(args[i++]);

				server_sap = netbios_server_sap;
			}
			break;
			case prot_LU62:
			{
				secure = (i+1<args.length) && (args[i+1] != null);
				LU62ServerSap lu62_server_sap = new LU62ServerSap(
				descr, q, null, secure, max_endpoints, args[i++]);

				while (i<args.length && args[i] != null)
					lu62_server_sap.allowEndpoint(args[i++]);

				server_sap = lu62_server_sap;
			}
			break;

			case prot_Serial:
			{
				// Serial uses the modem sap without an init string and ignores max_endpoints and
				// any remote arguments.
				ModemServerSap serial_server_sap = new ModemServerSap(
				descr, q, null, Integer.parseInt(args[i++]),
				null);

				server_sap = serial_server_sap;
			}
			break;
			case prot_Modem:
			{
				ModemServerSap modem_server_sap = new ModemServerSap(
				descr, q, null, Integer.parseInt(args[i++]),
				null,
				DummyClientSap.modem_init);

				server_sap = modem_server_sap;
			}
			break;
			case prot_DialupATM:
			{
				// The port settings and the modem init string are fixed here and not read from the
				// arguments; MDC below uses 1200 baud with 7 data bits and even parity.
				DialupATMServerSap atm_server_sap = new DialupATMServerSap(
				descr, q, null, Integer.parseInt(args[i++]),  "baud=19200 data=8 parity=N stop=1 to=on xon=off odsr=off octs=off dtr=off rts=on idsr=off",
				"atz\n\r"+
				"ats0=1");

				server_sap = atm_server_sap;
			}
			break;
			case prot_DialupMDC:
			{
				DialupMDCServerSap mdc_server_sap = new DialupMDCServerSap(
				descr, q, null, Integer.parseInt(args[i++]),  "baud=1200 data=7 parity=E stop=1 to=on xon=off odsr=off octs=off dtr=off rts=on idsr=off",
				"atz\n\r"+
				"ats0=1");

				server_sap = mdc_server_sap;
			}
			break;
			case prot_EtherPadTcp:
			{
				secure = (i+1<args.length) && (args[i+1] != null);
				EtherPadTcpServerSap e_tcp_server_sap = new EtherPadTcpServerSap(
				descr, q, null, secure, max_endpoints, Integer.parseInt(args[i++]));

				while (i<args.length && args[i] != null)
					e_tcp_server_sap.allowEndpoint(args[i++]);

				server_sap = e_tcp_server_sap;
			}
			break;
			case prot_Apacs30Tcp:
			{
				secure = (i+1<args.length) && (args[i+1] != null);
				Apacs30ServerSap apacs30_tcp_server_sap = new Apacs30ServerSap(
				descr, q, null, secure, max_endpoints, Integer.parseInt(args[i++]));

				while (i<args.length && args[i] != null)
					apacs30_tcp_server_sap.allowEndpoint(args[i++]);

				server_sap = apacs30_tcp_server_sap;
			}	
			break;
			}
		}
		catch (XFailedToCreateSap e)
		{
			// If the sap cannot be created, the process ends with status 1.
			System.out.println("Could not create the Server Sap: "+e);
			System.exit(1);
		}

		// The sap is started only once it is fully configured, including its allowed endpoints.
		server_sap.start();
	}

	public static String getName(IEndpoint e)
		{
			// Works only for endpoints that implement IServerEndpoint; any other endpoint fails
			// the cast.
			return ((IServerEndpoint) e).getRemoteAddress();
		}

	/**
	 * Returns false only for event types it does not handle.
	 */
	public boolean processEvent(Object o)
	{
		if (o instanceof Sap.DataEvent)
		{
			processEndpointData((Sap.DataEvent)o);
			// A completed serial frame may leave trailing bytes, so the same event object is
			// refilled with them and handled again until nothing is left; each frame in a single
			// chunk is then handled in turn.
			while (serial_rest != null)
			{
				((Sap.DataEvent)o).data = serial_rest;
				serial_rest = null;
				processEndpointData((Sap.DataEvent)o);
			}
		}
		else if (o instanceof Sap.ConnectEvent)
			processEndpointConnected((Sap.ConnectEvent)o);

		else if (o instanceof Sap.DisconnectEvent)
			processEndpointDisconnected((Sap.DisconnectEvent)o);

		else if (o instanceof Timer.Event)
			processTimerEvent((Timer.Event)o);

		else
			return false;

		// The chance of a restart for each handled event is a tenth of disconnect_avg, for example
		// 0.01 when it is 0.1, and for Serial and Modem it waits until no frame is partly
		// received. The sap is closed, the thread sleeps one second, the queue is drained and the
		// argument row is parsed again to build and start a new sap.
		if(unstable && Math.random() < 0.1*disconnect_avg && // only if the network flickers
		  (!(protocol == prot_Serial || protocol == prot_Modem || protocol == prot_DialupATM 
			|| protocol == prot_DialupMDC || protocol == prot_Apacs30Tcp) || serial_data == null)) // *and* if no message is
																				// halfway through transmition
		{
			System.out.println("------------ Closing Sap down ------------------");
			server_sap.close();
			try{Thread.sleep(1000);}catch(Throwable e){System.out.println("Interressant"+e);}
			PurgeQueues();
			System.out.println("Restarting ...");
			setupStuff(temp_args);
		}

		return true;
	}
}
