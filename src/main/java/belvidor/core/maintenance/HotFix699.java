/*
 * Returns a fixed label and checks three class files against one date: AuthorizingTranProxy, its
 * nested PinSecurityInfo class, and this class's own file. The private helper calls sp_helptext
 * for a named procedure and returns true only when a row comes back; any exception gives false.
 */
package belvidor.core.maintenance;

public class HotFix699 extends AHotFix
{
  protected String getVersionString()
  {
    return "D106-12-008181: SDK: Add ability for custom validator to populate request structured data fields";
  }

  protected void doValidation()
  {
    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AuthorizingTranProxy.class", "2012/07/09");
    // A nested class is written to its own $ class file, so it needs an entry of its own.
    checkFileDate("%CLASSES%\\postilion\\core\\tranmgr\\AuthorizingTranProxy$PinSecurityInfo.class", "2012/07/09");
    checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix699.class", "2012/07/09");
  }

  private boolean isStoredProcedurePresent(String stored_procedure)
  {
    // Starts false, so any path that never reaches a returned row reports false.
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
      is_present = false;
    }
    finally
    {
      try
      {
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
