/*
 * Serves connections as AsyncSocket instances: accept() passes a new AsyncSocket, backed by
 * AsyncSocketImpl, to implAccept. Loading the class first installs the library's socket factory
 * through SocketFactoryManager.
 */
package belvidor.core.ipc;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class AsyncServerSocket extends ServerSocket
{

  static
  {
    SocketFactoryManager.setBelvidorSocketFactory();
  }

  public AsyncServerSocket(int port) throws IOException
  {
    super(port);
  } 
  
  public AsyncServerSocket(int port, int backlog) throws IOException
  {
    super(port, backlog); 
  }
  
  public AsyncServerSocket(int port, int backlog, InetAddress bind_addr) 
    throws IOException 
  {
    super(port, backlog, bind_addr);     
  }

  public Socket accept() throws IOException
  {
    AsyncSocket s = new AsyncSocket();
    implAccept(s);
    return s;
  }
}
