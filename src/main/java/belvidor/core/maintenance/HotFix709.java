/*
 * Returns a fixed label and checks EndpointFilterSSL, four of its nested classes and this class's
 * own file against one shared date. A private helper calls sp_helptext for a procedure name and
 * returns true only when at least one row comes back; any exception makes it return false.
 */
package belvidor.core.maintenance;

public class HotFix709 extends AHotFix
{
  protected String getVersionString()
  {
    return "D106-12-012844: SDK: Disconnect events might cause messages to be lost for SSL enabled SAPs";
  }

  protected void doValidation()
  {
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterSSL.class", "2013/09/25");
    // Nested classes are written to separate $ class files, so one left off this list would go
    // unchecked.
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterSSL$ByteArrayInputStream.class", "2013/09/25");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterSSL$ByteArrayOutputStream.class", "2013/09/25");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterSSL$ByteArrayStreamTransport.class", "2013/09/25");
    checkFileDate("%CLASSES%\\postilion\\core\\ipc\\EndpointFilterSSL$SSLTransportThread.class", "2013/09/25");
    // The class's own file is included with the same date as the others.
    checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix709.class", "2013/09/25");
  }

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
      // Only a returned row counts as present; an empty result leaves the flag false.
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
      is_present = false;
    }
    finally
    {
      try
      {
        // Cleanup also runs on the exception path, where some of cn, stmt and rs may still be
        // null.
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
