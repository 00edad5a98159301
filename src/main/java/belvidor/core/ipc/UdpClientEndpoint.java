/*
 * UDP client endpoint that brings up its RAS connection before running. connect starts one daemon
 * thread on its first call, and that thread executes run. Under the communications lock and mutex,
 * run activates RAS and then hands over to the inherited run, or on failure sends a disconnect
 * event and closes.
 */
package belvidor.core.ipc;

import java.net.InetAddress;

class UdpClientEndpoint extends UdpEndpoint implements IClientEndpoint, Runnable
{
  private Thread dummy_thread;

  private Ras    ras;

  UdpClientEndpoint(Sap sap, DatagramSocketContainer socket_container, InetAddress remote_address, int remote_port_nr, Ras ras)
  {
    // Constructors without probe filters pass null filters to the full constructors.
    this(sap, null, socket_container, remote_address, remote_port_nr, ras);
  }

  UdpClientEndpoint(Sap sap, DatagramSocketContainer socket_container, String remote_hostname, int remote_port_nr, Ras ras)
  {
    this(sap, null, socket_container, remote_hostname, remote_port_nr, ras);
  }

  UdpClientEndpoint(Sap sap, Class[] probe_filters, DatagramSocketContainer socket_container, InetAddress remote_address, int remote_port_nr,
      Ras ras)
  {
    super(sap, probe_filters, socket_container, remote_address, remote_port_nr);
    this.ras = ras;
  }

  UdpClientEndpoint(Sap sap, Class[] probe_filters, DatagramSocketContainer socket_container, String remote_hostname, int remote_port_nr, Ras ras)
  {
    super(sap, probe_filters, socket_container, remote_hostname, remote_port_nr);
    this.ras = ras;
  }

  /**
   * Activates RAS and then runs the endpoint. If RAS cannot be activated a disconnect event is sent and the endpoint is closed.
   */
  @Override
  public void run()
  {
    try
    {
      if (acquireCommunicationsLock())
      {
        // mutex stays held while the inherited run executes, so any other code synchronizing on it
        // waits until that returns.
        synchronized (mutex)
        {

          // activate RAS -
          if (!Ras.activateRas(ras))
          {
            // - RAS failed -
            sendDisconnectEvent();
            close();
          }
          else
          {
            //
            // OK, all good, so go off and do it -
            //
            super.run();
          }
        }
      }
    }
    finally
    {
      // Released in finally so the lock is freed even when an exception comes out of run.
      releaseCommunicationsLock();
    }
  }

  /** UDP client connect */
  @Override
  public void connect()
  {
    try
    {
      if (acquireCommunicationsLock())
      {
        synchronized (mutex)
        {
          // Repeated connect calls start no second thread.
          if (dummy_thread == null)
          {
            dummy_thread = new Thread(this);
            dummy_thread.setDaemon(true);
            dummy_thread.start();
          }
        }
      }
    }
    finally
    {
      releaseCommunicationsLock();
    }
  }
}
