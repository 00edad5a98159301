/*
 * Returns a fixed label and checks five class files against one date: CertificateManager, its
 * nested Request, ResponseKeyStore and SapType classes, and this class's own class file. A private
 * helper calls sp_helptext for a procedure name and returns true only when a row comes back; any
 * exception makes it return false.
 */
package belvidor.core.maintenance;

public class HotFix702 extends AHotFix
{
  protected String getVersionString()
  {
    return "D001-00-007806: CMS: Exchange entities hashtable leak";
  }

  protected void doValidation()
  {
    checkFileDate("%CLASSES%\\postilion\\core\\apps\\certmgr\\CertificateManager.class", "2012/10/17");
    // Each nested class has its own $ class file, so each gets a separate check.
    checkFileDate("%CLASSES%\\postilion\\core\\apps\\certmgr\\CertificateManager$Request.class", "2012/10/17");
    checkFileDate("%CLASSES%\\postilion\\core\\apps\\certmgr\\CertificateManager$ResponseKeyStore.class", "2012/10/17");
    checkFileDate("%CLASSES%\\postilion\\core\\apps\\certmgr\\CertificateManager$SapType.class", "2012/10/17");
    checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix702.class", "2012/10/17");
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
      // The name is bound as a parameter, not joined into the call text.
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
      // Every exception in the try block gives false.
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
