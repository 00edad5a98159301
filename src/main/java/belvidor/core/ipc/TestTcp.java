/*
 * TCP version of the echo benchmark, with an optional stress mode. main starts one server on port
 * 10010 and three clients that connect to it on localhost. On connect a client sends a 400-byte
 * digit block, and every data event is echoed back. Normally a client closes after 2000 round
 * trips and prints its duration. With the single argument "stress", the static flag shared by all
 * four instances makes data events close the endpoint at random, and clients reconnect after each
 * disconnect until a key press in main clears the flag.
 */
package belvidor.core.ipc;

import belvidor.core.util.Log;
import belvidor.core.util.Processor;
import belvidor.core.util.Queue;

class TestTcp extends Processor
{

  /**
   * Read by every instance, so main must set it before building them.
   */
  private static boolean stress     = false;

  private boolean        client;

  private byte[]         data;

  private int            count;

  public void processEndpointData(Sap.DataEvent e)
  {
    // In stress mode about one data event in twenty closes the endpoint, and the echo below still
    // follows.
    if (Math.random() < 0.05 && stress)
    {
      e.endpoint.close();
    }

    if (client)
    {

      // Stress mode skips this exit, so count keeps growing; once stress is cleared, the next
      // reply with count at or above 2000 ends the run.
      if (count >= 2000 & !stress)
      {
        end_time = System.currentTimeMillis();
        System.out.print("Duration for " + name + ": ");
        System.out.println(end_time - begin_time);
        e.endpoint.close();
        System.out.println("closing " + name);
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

  private TcpClientSap   client_sap;

  private TcpServerSap  server_sap;

  private long      begin_time,
      end_time;

  private String           name;

  TestTcp(String _name, boolean client, Queue event_queue)
  {
    super(event_queue);
    this.name = _name;
    this.client = client;

    if (client)
    {
      client_sap = new TcpClientSap(name, event_queue, null, null, 10000);
      client_sap.start();

      try
      {
        Thread.sleep(1000);
      }
      catch (InterruptedException ex)
      {
      }

      // connect to the server -
      IClientEndpoint ep = client_sap.getEndpoint("localhost", 10010);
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
      server_sap = new TcpServerSap(name, event_queue, null, false, 100, 10010);
      server_sap.start();
    }
  }

  public void processEndpointDisconnected(Sap.DisconnectEvent e)
  {
    System.out.println("Disconnected " + name);
    // A stressed client replaces the lost connection with a new endpoint to the same server after
    // 200 ms.
    if (client & stress)
    {
      try
      {
        Thread.sleep(200);
      }
      catch (InterruptedException ex)
      {
      }
      IClientEndpoint ep = client_sap.getEndpoint("localhost", 10010);
      ep.connect();
    }
  }

  public static void main(String[] args)
  {
    System.out.println("-------------------- TestTcp ------------------- ");
    stress = (args.length == 1 && args[0].equals("stress")) ? true : false;
    // create server sap and connect a bunch of clients to it -
    TestTcp handlerServer = new TestTcp("ServerSap", false, new Queue());
    TestTcp handlerClientA = new TestTcp("Client A", true, new Queue());
    TestTcp handlerClientB = new TestTcp("Client B", true, new Queue());
    TestTcp handlerClientC = new TestTcp("Client C", true, new Queue());
    handlerServer.start();
    handlerClientA.start();
    handlerClientB.start();
    handlerClientC.start();
    if (stress)
    {
      try
      {
        // Blocks until input arrives; clearing stress afterwards stops the random closes and the
        // reconnects.
        System.in.read();
      }
      catch (Throwable e)
      {
      }
      stress = false;
    }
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
      count = 1;
    }
  }
}
