/*
 * UDP version of the echo benchmark: main starts one server sap on port 10010 and three clients,
 * each with a sap on local port 10000, that take endpoints for localhost 10010. The constructors
 * start the saps and connect, and after that all work is driven by Sap events on each processor's
 * queue. On connect a client sends a 400-byte digit block and starts its clock; both sides echo
 * each data event, and a client closes after 2000 round trips and prints the elapsed time.
 */
package belvidor.core.ipc;

import belvidor.core.util.Log;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;

class TestUdp extends Processor
{

  private boolean client;

  private byte[]  data;

  private int     count;

  public void processEndpointData(Sap.DataEvent e)
  {

    if (client)
    {

      // Trip 1 is the send on connect with count 1, and the 1999 replies after it raise count to
      // 2000, so the 2000th reply closes instead of echoing.
      if (count == 2000)
      {
        end_time = System.currentTimeMillis();
        System.out.print("Duration for " + name + ": ");
        System.out.println(end_time - begin_time);
        e.endpoint.close();
        return;
      }
      ++count;
    }
    // echo it back to the endpoint -
    try
    {
      // The server side always reaches this echo and keeps no count.
      e.endpoint.send(e.data);
    }
    catch (XPacketTooLarge ex)
    {
      Log.reportEvent(ex);
      System.out.println(ex);
    }
  }

  @Override
  public boolean processEvent(Object event)
  {
    event.getClass().getName();

    if (event instanceof Sap.DataEvent)
    {
      processEndpointData((Sap.DataEvent) event);
    }
    else if (event instanceof Sap.ConnectEvent)
    {
      processEndpointConnected((Sap.ConnectEvent) event);
    }
    else if (event instanceof Sap.DisconnectEvent)
    {
      processEndpointDisconnected((Sap.DisconnectEvent) event);
    }
    else
    {
      return false;
    }
    return true;
  }

  private long      begin_time,
      end_time;

  private String           name;

  TestUdp(String name, boolean client, Queue event_q)
  {
    super(event_q);
    this.name = name;
    this.client = client;

    if (client)
    {
      UdpClientSap clientSap = null;
      try
      {
        clientSap = new UdpClientSap(name, event_q, null, null, 10000);
        clientSap.start();
      }
      catch (XFailedToCreateSap ex)
      {
        Log.reportEvent(ex);
        System.out.println(ex);
        // Without a sap there is no endpoint, so no connection is attempted.
        return;
      }

      try
      {
        // Pauses one second after starting the sap before requesting an endpoint.
        Thread.sleep(1000);
      }
      catch (InterruptedException iex)
      {
      }

      // connect to the server -
      IClientEndpoint ep = clientSap.getEndpoint("localhost", 10010);
      ep.connect();

      data = new byte[400];
      // cook up some data -
      for (int i = 0; i < data.length; i++)
      {
        data[i] = (byte) ((byte) (i % 10) + 48);
      }
    }
    else
    {

      UdpServerSap server = new UdpServerSap(name, event_q, null, false, 100, 10010);
      server.start();
    }
  }

  public void processEndpointDisconnected(Sap.DisconnectEvent e)
  {
    System.out.println("Disconnected " + name);
  }

  public static void main(String[] Args)
  {
    System.out.println("-------------------- TestUdp ------------------- ");
    // create server sap and connect a bunch of clients to it -
    TestUdp handlerServer = new TestUdp("ServerSap", false, new Queue());
    TestUdp handlerClientA = new TestUdp("Client A", true, new Queue());
    TestUdp handlerClientB = new TestUdp("Client B", true, new Queue());
    TestUdp handlerClientC = new TestUdp("Client C", true, new Queue());
    handlerServer.start();
    handlerClientA.start();
    handlerClientB.start();
    handlerClientC.start();

  }

  public void processEndpointConnected(Sap.ConnectEvent e)
  {
    System.out.println("Connected " + name);
    if (client)
    {
      begin_time = System.currentTimeMillis();
      try
      {
        e.endpoint.send(data);
      }
      catch (XPacketTooLarge ex)
      {
        Log.reportEvent(ex);
        System.out.println(ex);
      }
      // The block just sent counts as round trip 1.
      count = 1;
    }
  }
}
