/*
 * Exercises the LU62 SAPs with one server Processor and four client Processors, each of which
 * drains its own Queue. A client builds and starts an LU62ClientSap, waits a second, and asks for
 * a connection to "SERVER". When the connection succeeds, the client sends a burst of packets,
 * prints how long it took and closes the endpoint. processEvent routes the three Sap event types
 * to their handlers. The server side only starts an LU62ServerSap and logs connects and
 * disconnects.
 */
package belvidor.core.ipc;

import belvidor.core.util.Log;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;

class TestLU62 extends Processor
{ // TestLU62

	private boolean client;
	private byte[] data;
	/**
	 * Counts sends across the object's lifetime and is never reset, so only the first connection
	 * of a client sends the burst.
	 */
	private int count = 0;
		
	private long begin_time, end_time;
	private String name;

	private LU62ClientSap client_sap;
	private LU62ServerSap server_sap;	
	private static boolean stress = false;

	TestLU62(String name, boolean client, Queue event_q, boolean conversational, boolean parallel)
	{ // TestLU62
	
	super(event_q);
	this.name = name;
	this.client = client;
	if (client)
		{ // if
		try
			{ // try
			client_sap = new LU62ClientSap(name,event_q,null,"CLIENTTT");
			} // try
		catch (XFailedToCreateSap e)
			{ // catch
			Log.reportEvent(e);
			System.out.println(e);
			} // catch

		client_sap.start();
		try 
			{ // try
			// Waits a second after start() so the SAP is running before an endpoint is requested.
			sleep(1000);
			} // try
		catch (InterruptedException e) {}
		
		IClientEndpoint endpoint = client_sap.getEndpoint("SERVER","server","#BATCH",conversational,parallel);
		endpoint.connect();
		data = new byte[400];
		// Fills the payload with digits 0 to 9 repeating, so byte 13 is '3' and byte 399 is '9'.
		for (int i = 0; i < 400; i++) data[i] = (byte) ('0' + ((i%10)));
		} // if
	else
		{ // else
		server_sap = new LU62ServerSap(name,event_q,null,false,100,"server");
		server_sap.start();
		} // else
	} // TestLU62

	/**
	 * Returns true when the event is a data, connect or disconnect event and has been handled.
	 * Other event types return false.
	 */
	public boolean 
	processEvent(Object event)
	{ // processEvent
	event.getClass().getName();
	if (event instanceof Sap.DataEvent)
		{ // if
		processEndpointData((Sap.DataEvent)event);
		} // if
	else if (event instanceof Sap.ConnectEvent)
		{ // if
		processEndpointConnected((Sap.ConnectEvent)event);
		} // if
	else if (event instanceof Sap.DisconnectEvent)
		{ // if
		processEndpointDisconnected((Sap.DisconnectEvent)event);
		} // if
	else
		{ // else
		return false;
		} // else
	return true;
	} // processEvent

	public void
	processEndpointConnected(Sap.ConnectEvent event)
	{ // processEndpointConnected
	System.out.println("Connected "+name);
	if (client)
		{ // if
		begin_time = System.currentTimeMillis();
		try
			{ // try
			// Sends 20 packets of 400 bytes back to back. An XPacketTooLarge ends the burst early,
			// but the timing is still printed.
			while (count < 20)
				{ // while
				event.endpoint.send(data);
				count++;
				} // while
			} // try
		catch (XPacketTooLarge e)
			{ // catch
			Log.reportEvent(e);
			System.out.println(e);
			} // catch
		end_time = System.currentTimeMillis();
		System.out.print("Duration for "+name+": ");
		System.out.println(end_time - begin_time);
		// Closes right after the burst, which leads to the disconnect output.
		event.endpoint.close();
		} // if
	} // processEndpointConnected

	public void
	processEndpointData(Sap.DataEvent event)
	{ // processEndpointData
	} // processEndpointData
	
	public void
	processEndpointDisconnected(Sap.DisconnectEvent event)
	{ // processEndpointDisconnected
	System.out.println("Disconnected "+name);
	} // processEndpointDisconnected

	public static void 
	main(String[] args)
	{ // main
	System.out.println("-------------------- TestLU62 ------------------- ");

	stress = (args.length == 1 && args[0].equals("stress"));
	TestLU62 server = new TestLU62("ServerSap", false, new Queue(), false,false);
	TestLU62 clientA = new TestLU62("Client A", true, new Queue(), false,false);
	TestLU62 clientB = new TestLU62("Client B", true, new Queue(), true,false);
	// The four clients cover every combination of the conversational and parallel flags: A is
	// neither, B is conversational, C is parallel and D is both.
	TestLU62 clientC = new TestLU62("Client C", true, new Queue(), false,true);
	TestLU62 clientD = new TestLU62("Client D", true, new Queue(), true,true);
	
	server.start();
	clientA.start();
	clientB.start();
	clientC.start();
	clientD.start();

	if (stress)
		{ // if
		try
			{ // try
			// In stress mode, main blocks here until one byte of input arrives.
			System.in.read();
			} // try
		catch (Throwable e) 
			{ // catch
			} // catch
		stress = false;
		} // if
	} // main
	
} // TestLU62
