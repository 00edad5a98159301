/*
 * Echo benchmark over NetBIOS saps: main builds one server and three client processors, each on
 * its own event queue, and starts them. Each constructor creates and starts a sap bound to that
 * queue, and a client then connects an endpoint to the server. processEvent routes each Sap event:
 * on connect a client sends a 400-byte block and starts its clock, both sides echo every data
 * event back, and a client closes after 2000 round trips and prints the elapsed milliseconds.
 */
package belvidor.core.ipc;

import belvidor.core.util.Log;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;

class TestNetBIOS extends Processor
{

  private boolean client;

  private byte[]  data;

  private int     count;

  /**
   * Round trip 2000 finds count already at 2000, so the client stops instead of echoing: the send
   * on connect was trip 1 with count 1, and each of the next 1999 replies raised count by one.
   */
  public void processEndpointData(Sap.DataEvent e)
  {
    if (client)
    {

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

  TestNetBIOS(String name, boolean client, Queue event_q)
  {
    super(event_q);
    this.name = name;
    this.client = client;

    if (client)
    {
      NetBIOSClientSap clientSap;
      try
      {
        clientSap = new NetBIOSClientSap(name, event_q, null, 0, name);
        clientSap.start();
      }
      catch (XFailedToCreateSap ex)
      {
        Log.reportEvent(ex);
        System.out.println(ex);
        return;
      }

      try
      {
        Thread.sleep(1000);
      }
      catch (InterruptedException iex)
      {
      }

      // connect to the server -
      IClientEndpoint ep = clientSap.getEndpoint("NetB server");

      // The client asks for the same name that the server sap was given as its last argument.
      ep.connect();
      data = new byte[400];
      // cook up some data -
      for (int i = 0; i < data.length; i++)
      {
        // Fills the block with ASCII digits: i=13 gives 3+48=51, which is '3', so the 400 bytes
        // are '0123456789' forty times over.
        data[i] = (byte) ((byte) (i % 10) + 48);
      }
    }
    else
    {

      try
      {
        NetBIOSServerSap server = new NetBIOSServerSap(name, event_q, null, false, 100, 0, "NetB server");
        server.start();
      }
      catch (XFailedToCreateSap ex)
      {
        Log.reportEvent(ex);
        System.out.println(ex);
      }
    }
  }

  public void processEndpointDisconnected(Sap.DisconnectEvent e)
  {
    System.out.println("Disconnected " + name);
  }

  public static void main(String[] Args)
  {
    System.out.println("-------------------- TestNetBIOS ------------------- ");
    // create server sap and connect a bunch of clients to it -
    TestNetBIOS handlerServer = new TestNetBIOS("ServerSap", false, new Queue());
    TestNetBIOS handlerClientA = new TestNetBIOS("Client A", true, new Queue());
    TestNetBIOS handlerClientB = new TestNetBIOS("Client B", true, new Queue());
    TestNetBIOS handlerClientC = new TestNetBIOS("Client C", true, new Queue());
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
      // Timing starts before the first send, so the measured duration includes that send.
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
