/*
 * Returns a fixed label and checks XTmNoRoutingPriorities, the
 * TranmgrDeclineRoutingErrorNoPriorities event class and this class's own file against one date. A
 * private helper calls sp_helptext and returns true only when a row comes back, false on any
 * exception.
 */
package belvidor.core.maintenance;

public class HotFix704 extends AHotFix
{
  protected String getVersionString()
  {
    return "D106-12-011005: PCI: Event 5078 shows PAN in clear";
  }

  protected void doValidation()
  {
    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\XTmNoRoutingPriorities.class", "2013/01/14");
    // The call is split over two lines only for length; it takes the same date as the other
    // entries.
    checkFileDate("%CLASSES%\\postilion\\core\\eventrecorder\\events\\TranmgrDeclineRoutingErrorNoPriorities.class",
        "2013/01/14");
    checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix704.class", "2013/01/14");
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
      // Failures of every kind, including a failed connection, give false.
      is_present = false;
    }
    finally
    {
      try
      {
        // Runs on both paths; its own SQLException is printed, not thrown.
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
