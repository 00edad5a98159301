package belvidor.core.ipc;

import belvidor.core.util.Log;

/**
 * This class is used to handle exceptions thrown by the inner workings of the ipc sockets.
 */
public class XSocketFailure extends belvidor.core.util.XBelvidor
{
  /**
   * Builds the error message from the <code>Sap</code>, the <code>Throwable</code>
   * and the host and port information supplied.
   *
   * <p>The <code>Throwable</code> is analyzed and depending on the type 
   * of exception thrown, a different message and set of parameters is used.
   *
   * <p>For BindExceptions, the local host, local port, sap description and
   * exception message are used.
   *
   * <p>For UnknownHostExceptions, the exception thrown 
   * provides no hostname parameter so this constructor tries to resolve the local
   * and remote hosts to determine which one could not be resolved.
   *
   * <p>For ConnectExceptions, the sap description, <code>remoteHost</code>,
   * <code>remotePort</code> and exception message are used.
   *
   * <p>Parameters that are not known can be <code>null</code> or -1.
   *
   * @param sap The sap responsible for creating the stream. Effects error message generated.
   * @param exception The exception caught. Effects error message generated.
   * @param localHost The local host the sent or waited for connection on. If used, provides a more informative message.
   * @param localPort The local port the sent or waited for connection on. If used, provides a more informative message.
   * @param remoteHost The remote host expected in the connections. If used, provides a more informative message.
   * @param remotePort The remote port expected in the connections. If used, provides a more informative message.
   */
  public XSocketFailure (Sap sap, Throwable exception, String localHost, int localPort, String remoteHost, int remotePort)
  {
    // A null exception leaves this generic message in place, because none of the instanceof tests
    // below matches null.
    if (exception == null) 
    {
      init (-1073741411, new String [] {"<no exception thrown>", "<no exception thrown>"}, null);
    }
    else
    {
      // The cause is attached only when there is one. Each branch below then calls init again with
      // more specific parameters.
      super.initCause (exception);
      init (-1073741411, new String [] {exception.getMessage(), Log.getStackBackTrace (exception)}, null);
    }

    
    // The specific socket exceptions must be tested before the Throwable branch, since that branch
    // matches any non-null exception.
    if (exception instanceof java.net.BindException)
    {
      String localPortStr="<system allocated or unspecified port>";
      String sapStr="<unspecified sap>";
      String localHostStr="";
      // Falls back to toString when the exception has no message, so this parameter is never a
      // null string.
      String exceptionStr = exception.getMessage() == null ? exception.toString() : exception.getMessage();
      if (sap!=null && sap.getDescription()!=null) {sapStr = sap.getDescription();}
      // The colon is added only when there is a host. For example, "hostA" and 5000 give
      // "hostA:5000", while null and -1 give "<system allocated or unspecified port>".
      if (localHost!=null) {localHostStr = localHost+":";}
      // Any negative port counts as unknown, not only -1.
      if (localPort>=0) {localPortStr = Integer.toString(localPort);}
      init (-1073741414, new String [] {localHostStr+localPortStr, sapStr, exceptionStr}, null);
      return;
    }
    else if (exception instanceof java.net.UnknownHostException)
    {
      String sapStr="<unspecified sap>";
      String unknownHost = "<not determined>";
      String exceptionStr = exception.getMessage() == null ? exception.toString() : exception.getMessage(); 
      if (sap!=null && sap.getDescription()!=null) {sapStr = sap.getDescription();}
      
      boolean unknownHostDetermined = false;
      // The local host is tried first, and the remote host only if the local one resolved. If both
      // resolve, the host stays "<not determined>".
      if (localHost!=null)
      {
        // Only the failure matters here; the resolved address is discarded.
        try {Inet.getIp (localHost);}
        catch (java.net.UnknownHostException x)
        {
          unknownHost = localHost;
          unknownHostDetermined = true;
        }
      }

      if (remoteHost!=null && !unknownHostDetermined) 
      {
        try {Inet.getIp (remoteHost);}
        catch (java.net.UnknownHostException x)
        {
          unknownHost = remoteHost;
        }
      }
      
      init (-1073741413, new String [] {unknownHost, sapStr, exceptionStr}, null);
      return;
    }
    else if (exception instanceof java.net.ConnectException)
    {
      String sapStr="<unspecified sap>";
      String remoteHostStr = "<unspecified hostname>";
      String remotePortStr = "<unspecified port>";
      String exceptionStr = exception.getMessage() == null ? exception.toString() : exception.getMessage();
      if (sap!=null && sap.getDescription()!=null) {sapStr = sap.getDescription();}
      if (remoteHost!=null) {remoteHostStr = remoteHost;}
      if (remotePort>=0) {remotePortStr = Integer.toString(remotePort);}
      init (-1073741412, new String [] {sapStr, remoteHostStr, remotePortStr, exceptionStr}, null);
      return;
    }
    else if (exception instanceof java.lang.Throwable)
    {
      // Covers every other non-null exception. It is the only message that carries the stack trace
      // and all four endpoint values.
      String sapStr="<unspecified sap>";
      String localHostStr = "<unspecified local host name>";
      String localPortStr = "<unspecified local port>";
      String remoteHostStr = "<unspecified remote host name>";
      String remotePortStr = "<unspecified remote port>";
      String exceptionStr = exception.getMessage() == null ? exception.toString() : exception.getMessage();
      if (sap != null && sap.getDescription() != null) {sapStr = sap.getDescription();}
      if (localHost != null) {localHostStr = localHost;}
      if (localPort >= 0) {localPortStr = Integer.toString (localPort);}
      if (remoteHost != null) {remoteHostStr = remoteHost;}
      if (remotePort >= 0) {remotePortStr = Integer.toString (remotePort);}
      
      String stackTraceStr = Log.getStackBackTrace (exception);
      init (-1073741411, new String [] {exceptionStr, sapStr, stackTraceStr, localHostStr, localPortStr, remoteHostStr, remotePortStr}, null);
      return;
    }
  }
}
