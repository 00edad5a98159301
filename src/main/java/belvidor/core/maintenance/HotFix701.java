/*
 * Returns a fixed label and, in doValidation, calls checkFileDate with one shared date for each of
 * a set of class files in the IPC package (TCP, UDP, async socket and Apacs30 endpoints and server
 * SAPs), the node factories that create those SAPs, one event class, this class's own file, and
 * one native DLL. The private helper runs sp_helptext for a procedure name, returns true when at
 * least one row comes back, and returns false on any exception. The methods keep no state between
 * calls.
 */
package belvidor.core.maintenance;

public class HotFix701 extends AHotFix

{
  protected String getVersionString()
  {
    return "D105-10-002396: TCP: Socket handle leaks with TCP KeepAlives enabled";
  }

  protected void doValidation()
  {
    // Calls run in listed order, one per path, each with the same date argument.
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\TcpRawClientEndpoint.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\TcpRawEndpoint.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\TcpRawServerSap.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocket.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImpl.class", "2012/09/03");
    // The $1 file belongs to an anonymous class inside AsyncSocketImpl; it is checked separately
    // from its enclosing class file.
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketImpl$1.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\AsyncSocketOutputStream.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\TcpAsyncRawEndpoint.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\IpcNetworkCommunicationsTimeout.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Apacs30ServerEndpoint.class", "2012/09/03");
    // Each $ entry is a nested class of Apacs30ServerEndpoint, written to its own class file.
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Apacs30ServerEndpoint$Parity.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Apacs30ServerEndpoint$State.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\Apacs30ServerSap.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\ServerSap.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\TcpAsyncRawClientEndpoint.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\UdpEndpoint.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\UdpEndpoint$DatagramSocketContainer.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\UdpServerSap.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\node\\Apacs30SapFactory.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\node\\TcpRawSapFactory.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\node\\UdpSapFactory.class", "2012/09/03");
    checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix701.class", "2012/09/03");
    // The only non-class entry; it uses a different root token than the %CLASSES% paths.
    checkFileDate("%POSTILIONDIR%\\core\\bin\\post_tcp.dll", "2012/09/03");

  }

  /**
   * Same logic as the helper in the other maintenance checks: it binds the name to sp_helptext and
   * reports whether a row came back.
   */
  private boolean isStoredProcedurePresent(String stored_procedure)
  {
    boolean is_present = false;
    java.sql.Connection cn = null;
    java.sql.CallableStatement stmt = null;
    java.sql.ResultSet rs = null;

    try
    {
      cn = belvidor.core.util.JdbcUtils.getConnection();
      stmt = cn.prepareCall("{call sp_helptext(?)}");
      stmt.setString(1, stored_procedure);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        //stored procedure is present
        is_present = true;
      }
      belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);
    }
    catch (Exception e)
    {
      // Any exception, whether from the connection or from the call, makes the method return
      // false.
      is_present = false;
    }
    finally
    {
      try
      {
        // Cleanup runs after commitAndClose on success and is the only release step when an
        // exception was thrown.
        belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs);
      }
      catch (java.sql.SQLException e)
      {
        System.out.println("      "
            + "An unexpected exception has occurred during the cleanup after testing for stored procedure '"
            + stored_procedure + "'.");
        e.printStackTrace();
      }

    }
    return is_present;
  }
}
