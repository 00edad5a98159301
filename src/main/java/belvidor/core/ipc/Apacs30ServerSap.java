package belvidor.core.ipc;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Queue;

/**
 * Listens on one TCP port and creates an Apacs30ServerEndpoint for each accepted connection.
 */
public class Apacs30ServerSap extends ServerSap
{
  private ServerSocket socket;
  private String ip_address;
  private int port_nr;
  private boolean thread_running = false;
  private boolean closing = false;
  
  public synchronized void close()
  {
    // Set before the listening socket is closed, so the accept() failure this causes is neither
    // recorded nor followed by a second close().
    closing = true;
    if(socket!=null)
    {
      super.close();
      try
      {
        socket.close();
        socket = null;
      }      
      catch(IOException e)
      {
        EventRecorder.recordEvent(e);
      }
    }

    // Waits until the accept thread has run Notify().
    if(thread_running)
    {
      try{ wait(); }
      catch(InterruptedException e) { EventRecorder.recordEvent(e); }
    }
  }

  /** 
   * Create new instance of Apacs30ServerSap
   *
   * @param description
   *        Can be used to identify sap when more than one sap is listening.
   *        Will be made accessible to user through getDescription() method.
   *        For internal purposes the value may be ommitted as long as it
   *        is different than description of other active sap's listening
   *        onthe same port.
   * @param event_q 
   *        Event queue on which user wishes to be notified of events 
   * @param user_ref 
   *        User reference may be specified to recognise event queue the event 
   *        queue belongs to. This is only used if one event handler listens 
   *        to multiple event queue's. Value of user reference will be 
   *        associated with event.
   * @param secure 
   *        true will perform operation only when a remote source of
   *        connectionis present in the secure address list
   * @param max_nr_endpoints
   *        determines how many endpoints will be accepted at a time
   * @param local_port_nr
   *        port number to listen on
   */
  public Apacs30ServerSap(String description, Queue event_q, 
                         Object user_ref, boolean secure, 
                         int max_nr_endpoints, int local_port_nr)
  {
    super(description, event_q, user_ref, secure, max_nr_endpoints);
    this.port_nr = local_port_nr;
  }

  
  /** 
   * Create new instance of Apacs30ServerSap
   *
   * @param description
   *        Can be used to identify sap when more than one sap is listening.
   *        Will be made accessible to user through getDescription() method.
   *        For internal purposes the value may be ommitted as long as it
   *        is different than description of other active sap's listening
   *        onthe same port.
   * @param event_q 
   *        Event queue on which user wishes to be notified of events 
   * @param user_ref 
   *        User reference may be specified to recognise event queue the event 
   *        queue belongs to. This is only used if one event handler listens 
   *        to multiple event queue's. Value of user reference will be 
   *        associated with event.
   * @param secure 
   *        true will perform operation only when a remote source of
   *        connectionis present in the secure address list
   * @param max_nr_endpoints
   *        determines how many endpoints will be accepted at a time
   * @param ip_address
   *        ip address of interface to listen on
   * @param local_port_nr
   *        port number to listen on
   */
  public Apacs30ServerSap(String description, Queue event_q, 
                         Object user_ref, boolean secure, 
                         int max_nr_endpoints, String ip_address, 
                         int local_port_nr)
  {
    super(description, event_q, user_ref, secure, max_nr_endpoints);
    this.ip_address = ip_address;
    this.port_nr = local_port_nr;
  }


  /** 
   * Convenience method to add an endpoint to the secure list of remote 
   * addresses.
   *
   * @param ip_address
   *        an ip address of endpoint to be added to secure list
   * @return
   *        a boolean value indicating whether the addition was successful or
   *        not; will fail if ip address are not valid
   */
  public boolean allowEndpoint(String ip_address)
  { 
    try
    {
      addSecureRemoteAddress(Inet.getIp(ip_address));
    }
    catch(IOException e)
    {
      return false;
    }
    return true;
  }
  

  /** 
   * Convenience method to add an endpoint to the secure list of remote 
   * addresses.
   *
   * @param ip_address
   *        an ip address of endpoint to be added to secure list
   * @param port_nr
   *        port number 
   * @return
   *        a boolean value indicating whether the addition was successful or
   *        not; will fail if ip address is not valid
   */
  public boolean allowEndpoint(String ip_address, int port_nr)
  {
    try
    {
      // Stored as "ip,port". A port of 0 matches any remote port in isSecureEndpoint.
      addSecureRemoteAddress(
        new StringBuffer()
          .append(Inet.getIp(ip_address))
          .append(",")
          .append(port_nr)
          .toString());
    }
    catch(IOException e)
    {
      return false;
    }

    return true;
  }  

  /**
   * When the loop ends without close(), every endpoint is disconnected here. thread_running is
   * cleared so the close() called afterwards does not wait.
   */
  private synchronized void Notify()
  {
    if(!closing) disconnectAll();

    notify();
    thread_running = false;
  }

  /** 
   * Determines whether the remote address of an endpoint is in the secure
   * list, either as ip plus port, ip with port 0, or ip only.
   *
   * @param endpoint
   *        the endpoint that will be tested for acceptance
   */
  protected boolean isSecureEndpoint(IServerEndpoint endpoint)
  {
    String secure_address = endpoint.getSecureRemoteAddress();
    int comma_idx = secure_address.indexOf(",");
    // ip address only
    if(comma_idx==-1)
    {
      if(isSecureRemoteAddress(secure_address))
      {
        return true;
      }

      if(isSecureRemoteAddress(
           new StringBuffer()
             .append(secure_address)
             .append(",0")
             .toString()))
      {
        return true;
      }

      return false;
    }

    // ip plus port
    if(isSecureRemoteAddress(secure_address))
    {
      return true;
    }      

    String ip_address = secure_address.substring(0, comma_idx);

    if(isSecureRemoteAddress(
         new StringBuffer()
           .append(ip_address)
           .append(",0")
           .toString()))
    {
      return true;
    }

    if(isSecureRemoteAddress(ip_address))
    {
      return true;
    }

    return false;
  }

  public synchronized void start()
  {
    if(!thread_running)
    {
      super.start();
      thread_running = true;
    }
  }
  
  public void run()
  {
    try
    {
      synchronized(this)
      {
        // close() may already have run before the listening socket was created.
        if(closing) return;

        // With no address given, the socket binds to all local interfaces; 50 is the accept backlog.
        if(ip_address==null)
        {
          socket = new ServerSocket(port_nr);
        }
        else
        {
          socket = new ServerSocket(
             port_nr, 50, InetAddress.getByName(ip_address)); 
        }
      }

      while(true)
      {
        Socket new_socket = socket.accept();
        // A connection accepted after close() began is dropped with the listening socket.
        if(closing) 
        {
          socket.close();
          break;
        }

        // The constructor already starts the ENQ timer, so a refused endpoint has to be closed to
        // stop it.
        Apacs30ServerEndpoint endpoint = 
           new Apacs30ServerEndpoint(this, new_socket);
        if(addEndpoint(endpoint))
        {
          endpoint.start();
        }
        else
        {
          endpoint.close();
        }
      }
    }
    catch(Throwable e)
    {
      if(!closing) EventRecorder.recordEvent(e);
    }
    finally
    {
      Notify();
      if(!closing) close();
    }
  }
}
