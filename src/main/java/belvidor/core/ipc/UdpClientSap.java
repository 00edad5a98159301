package belvidor.core.ipc;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Hashtable;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Queue;
import belvidor.core.util.XSoftwareFailure;

/**
 * UDP implementation of the TCP ClientSap class.
 */

public class UdpClientSap extends Sap
{
  /** Used instead of the socket object */
  private UdpEndpoint.DatagramSocketContainer socket_container;

  /** A collection of our ClientEndpoints for fast IP lookups. */
  private Hashtable               dict                 = new Hashtable();

  // RAS stuff
  private Ras                     ras;

  /**
   * Set by start and cleared only by Notify when the receive loop ends. close waits while it is
   * true.
   */
  private boolean                 thread_running       = false;

  /**
   * Set by close before the socket is shut. The receive loop then treats its resulting exception
   * as shutdown: nothing is recorded and close is not called again.
   */
  private boolean                 closing              = false;

  private Class[]                 filter_classes       = null;

  /**
   * Close this client sap. With a UDP client sap this really just needs to close the one socket. The receive loop will then die with an IO Exception
   * and then the endpoints will be cleared up -
   */
  @Override
  public synchronized void close()
  {
    closing = true;
    // socket_container is null after the first close, so a second close skips the socket.
    if (socket_container != null)
    {
      super.close();

      socket_container.close();
      socket_container = null;
    }
    if (thread_running)
    {
      try
      {
        // wait releases this monitor so the synchronized Notify can run; its notify ends the wait.
        wait();
      }
      catch (InterruptedException iex)
      {
        EventRecorder.recordEvent(iex);
      }
    }
  }

  /**
   * Create a new client sap.
   * 
   * @param description brief description / representation of this
   * @param event_q the event queue where notifications of event are placed waiting for processing
   * @param user_ref optional user ref passed blind - optionally use to reference an object to associate this instance with
   * @exception XFailedToCreateSap thrown if there is an error creating the socket
   */
  public UdpClientSap(String description, Queue event_q, Object user_ref) throws XFailedToCreateSap
  {
    super(description, event_q, user_ref);

    try
    {
      // Binds to any free local port on the wildcard address.
      socket_container = new UdpEndpoint.DatagramSocketContainer(new DatagramSocket());
    }
    catch (Throwable t)
    {
      throw (XFailedToCreateSap) new XFailedToCreateSap("UdpClientSap", description).initCause(new XSocketFailure(this, t, null, -1, null, (-1)));
    }
  }

  /**
   * Create a new UdpClientSap.
   * 
   * @param description brief description / representation of this
   * @param event_q the event queue where notifications of event are placed waiting for processing
   * @param user_ref optional user ref passed blind - optionally use to reference an object to associate this instance with
   * @param ras the RAS connection to activate before communicating
   * @exception XFailedToCreateSap thrown if there is an error creating the socket
   */
  public UdpClientSap(String description, Queue event_q, Object user_ref, Ras ras) throws XFailedToCreateSap
  {
    this(description, event_q, user_ref);
    this.ras = ras;
  }

  /**
   * Constructor for a UDP client.
   * 
   * @param description a logical description of this sap to identify it for diagnostic purposes
   * @param event_q the event queue where notifications of event are placed waiting for processing
   * @param user_ref a mutable object which is ref'd blind by the sap (optional)
   * @param local_ip_address if null then any local address will be used
   * @param local_port_nr if 0 then one will be allocated
   * @exception belvidor.core.ipc.XFailedToCreateSap thrown if it socket cannot be opened (or bound)
   */
  public UdpClientSap(String description, Queue event_q, Object user_ref, String local_ip_address, int local_port_nr) throws XFailedToCreateSap
  {
    super(description, event_q, user_ref);

    try
    {
      if (local_ip_address == null)
      {
        // A null address binds the wildcard address. A local_port_nr of 0 lets the system pick the
        // port.
        socket_container = new UdpEndpoint.DatagramSocketContainer(new DatagramSocket(local_port_nr, null));
      }
      else
      {
        // A host name that cannot be resolved also ends up as XFailedToCreateSap through the catch
        // below.
        socket_container = new UdpEndpoint.DatagramSocketContainer(new DatagramSocket(local_port_nr, InetAddress.getByName(local_ip_address)));
      }
    }
    catch (Throwable t)
    {
      throw (XFailedToCreateSap) new XFailedToCreateSap("UdpClientSap", description).initCause(new XSocketFailure(this, t, null, -1, null, (-1)));
    }
  }

  /**
   * Constructor
   * 
   * @param description a logical description of this sap to identify it for diagnostic purposes
   * @param event_q the event queue where notifications of event are placed waiting for processing
   * @param user_ref a mutable object which is ref'd blind by the sap (optional)
   * @param filter_classes which probe filters
   * @param local_ip_address if null then any local address will be used
   * @param local_port_nr if 0 then one will be allocated
   * @exception belvidor.core.ipc.XFailedToCreateSap thrown if it socket cannot be opened (or bound)
   */
  public UdpClientSap(String description, Queue event_q, Object user_ref, Class[] filter_classes, String local_ip_address, int local_port_nr)
      throws XFailedToCreateSap
  {
    this(description, event_q, user_ref, local_ip_address, local_port_nr);
    // The filters are set only after the socket exists, then registered ahead of the default
    // probes.
    this.filter_classes = filter_classes;

    // - register the supplied filters -
    registerProbeFilters(this.filter_classes);

    // - the default protocol probes -
    registerDefaultProbeFilters();
  }

  /**
   * Constructor for a UDP client.
   * 
   * @param description a logical description of this sap to identify it for diagnostic purposes
   * @param event_q the event queue where notifications of event are placed waiting for processing
   * @param user_ref a mutable object which is ref'd blind by the sap (optional)
   * @param local_ip_address if null then any local address will be used
   * @param local_port_nr if 0 then one will be allocated
   * @param ras the RAS connection to activate before communicating
   * @exception belvidor.core.ipc.XFailedToCreateSap thrown if it socket cannot be opened (or bound)
   */
  public UdpClientSap(String description, Queue event_q, Object user_ref, String local_ip_address, int local_port_nr, Ras ras)
      throws XFailedToCreateSap
  {
    this(description, event_q, user_ref, local_ip_address, local_port_nr);
    this.ras = ras;
  }

  /**
   * Constructor
   * 
   * @param description a logical description of this sap to identify it for diagnostic purposes
   * @param event_q the event queue where notifications of event are placed waiting for processing
   * @param user_ref a mutable object which is ref'd blind by the sap (optional)
   * @param filter_classes which probe filters
   * @param local_ip_address if null then any local address will be used
   * @param local_port_nr if 0 then one will be allocated
   * @param ras the RAS connection to activate before communicating
   * @exception belvidor.core.ipc.XFailedToCreateSap thrown if it socket cannot be opened (or bound)
   */
  public UdpClientSap(String description, Queue event_q, Object user_ref, Class[] filter_classes, String local_ip_address, int local_port_nr, Ras ras)
      throws XFailedToCreateSap
  {
    this(description, event_q, user_ref, local_ip_address, local_port_nr, ras);
    this.filter_classes = filter_classes;

    // - register the supplied filters -
    registerProbeFilters(this.filter_classes);

    // - the default protocol probes -
    registerDefaultProbeFilters();
  }

  /**
   * Create a new endpoint for the specified remote address and port.
   * @param remote_host 
   * @param remote_port 
   * @returns the newly created endpoint or null if it cannot
   * be created (an error may be recorded with the event recorder)
   */

  public IClientEndpoint getEndpoint(String remote_host, int remote_port)
  {

    // After close there is no socket, so no endpoint can be made.
    if (socket_container == null)
    {
      return null;
    }

    // assign endpoint, catch any XFailedToCreate exceptions
    try
    {
      UdpClientEndpoint ep = new UdpClientEndpoint(this, filter_classes, socket_container, remote_host, remote_port, ras);

      // only one endpoint per remote ip/port may exist, otherwise the
      // entry in the hash table of the one in use would be replaced -
      if (dict.containsKey(ep.getRemoteAddress()))
      {
        // Thrown inside the try, so it is recorded below and the caller gets null. The existing
        // endpoint keeps its entry.
        throw new XSoftwareFailure("Attempt to create duplicate connection to the same remote entity.");
      }

      // the endpoint is added to the list and then to the lookup table -
      if (addEndpoint(ep))
      {
        // This key must match the sender IP, comma and port string built in the receive loop, or
        // datagrams for this endpoint are dropped.
        dict.put(ep.getRemoteAddress(), ep);
        return ep;
      }
      else
      {
        // - could not be added, discard it -
        ep.close();
      }
    }
    catch (Throwable t)
    {
      EventRecorder.recordEvent(new XSocketFailure(this, t, null, -1, remote_host, remote_port));
    }

    return null;
  }

  /**
   * Called when the receive thread ends: close down the endpoints unless closing and wake up close() -
   */
  private synchronized void Notify()
  {
    if (!closing)
    {
      // self terminate : otherwise endpoints would stay alive and processing there replies - bad
      disconnectAll(); // - stops endpoints processing and cleans them up -
    }
    // Cleared before notify, so a waiting close returns and any later close does not wait.
    thread_running = false;

    /** close() may be waiting on this */
    notify();

  }

  /**
   * This method will insert an application level protocol probe filter. This kind of probe is placed at the end of the probe queue.
   * 
   * @return true
   */
  @Override
  public boolean insertApplicationLevelFilter(Class filter)
  {
    if (filter_classes == null)
    {
      filter_classes = new Class[] { filter };
      registerProbeFilter(filter);
      return true;
    }
    else
    {
      // grow the array by one -
      Class[] filter_classes_copy = new Class[filter_classes.length + 1];
      // Append at the end: [A, B] plus C gives [C last] [A, B, C]. The old array is never changed,
      // so endpoints already given it keep their filters.
      System.arraycopy(filter_classes, 0, filter_classes_copy, 0, filter_classes.length);
      filter_classes_copy[filter_classes.length] = filter;
      filter_classes = filter_classes_copy;
      registerProbeFilter(filter);
      return true;
    }
  }

  /**
   * This method will insert a protocol level filter. This kind of probe is placed at the front of the probe queue.
   * 
   * @return true
   */
  @Override
  public boolean insertProtocolLevelFilter(Class filter)
  {
    if (filter_classes == null)
    {
      filter_classes = new Class[] { filter };
      registerProbeFilter(filter);
      return true;
    }
    else
    {
      // grow the array by one -
      Class[] filter_classes_copy = new Class[filter_classes.length + 1];
      // Insert at the front: [A, B] plus C gives [C, A, B].
      System.arraycopy(filter_classes, 0, filter_classes_copy, 1, filter_classes.length);
      filter_classes_copy[0] = filter;
      filter_classes = filter_classes_copy;
      registerProbeFilter(filter);
      return true;
    }
  }

  /**
   * Override so can remove the endpoint from its list for fast lookup removing by IP
   * @param ep 
   */
  @Override
  protected synchronized boolean removeEndpoint(IEndpoint ep)
  {
    // Keeps dict in step with the endpoint list, so the receive loop stops routing to a removed
    // endpoint. Only UdpEndpoint instances are accepted.
    dict.remove(((UdpEndpoint) ep).getRemoteAddress());
    return super.removeEndpoint(ep);
  }

  /**
   * Start receiving datagrams via UDP
   */
  public synchronized void start()
  {
    if (!thread_running)
    {
      super.start();
      thread_running = true;
    }
  }

  /** Receive loop: passes each datagram to the endpoint of its sender */
  public void run()
  {
    // The largest datagram size read in full; each receive fills at most this many bytes.
    int DATA_SIZE = 2000;
    // - note remote for more convenient access in the catch clause -
    InetAddress remote = null;
    try
    {
      // again, forever -
      while (true)
      {

        // maximum datagram size accepted -
        DatagramPacket dgp = new DatagramPacket(new byte[DATA_SIZE], DATA_SIZE);
        // Blocks until a datagram arrives. Closing the socket makes it throw, which is the only
        // way out of the loop.
        socket_container.receive(dgp);

        // - target endpoint (return to) -
        remote = dgp.getAddress();

        // look up the endpoint by sender ip and port -
        String ip = Inet.getIp(remote) + "," + dgp.getPort();
        UdpEndpoint ep = (UdpEndpoint) dict.get(ip);
        // Datagrams from a sender with no endpoint are dropped without a record.
        if (ep != null)
        {
          // - copy out only the received bytes -
          int length = dgp.getLength();
          // Only getLength bytes are data, so a 400-byte reply yields a 400-byte array, not the
          // 2000-byte buffer.
          byte[] b = new byte[length];

          System.arraycopy(dgp.getData(), 0, b, 0, length);
          ep.sendDataEvent(b);
        }
      }
    }
    catch (Throwable ex)
    {
      // After close the exception is expected, so only unexpected failures are recorded.
      if (!closing)
      {
        EventRecorder.recordEvent(new XSocketFailure(this, ex, null, -1, remote == null ? null : remote.getHostName(), -1));
      }
    }
    finally
    {
      // Notify must come first. It clears thread_running, so the close below, running on this same
      // thread, never waits on itself.
      Notify();

      // - close it all -
      if (!closing)
      {
        // On an unexpected failure the sap closes itself, which sets closing and releases the
        // socket.
        close();
      }
    }
  }

}
