/*
 * Checks an applied fix with one file-date check on this class, then confirms that seven rollback
 * stored procedures exist in the database. Each lookup goes through isStoredProcedurePresent,
 * which opens its own connection and runs sp_helptext. One console line reports whether all seven
 * were found.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Checks whether files affected by the 663 Hotfix are patched
 * 
 */
public class HotFix663 extends AHotFix
{
    protected String getVersionString() 
    {
      return "105-10-000064: TM-MISC: Implicit date conversion can result in unexpected failures";
    } 
    
    protected void doValidation()
    {
        // check file dates and the rollback stored procedures        
        checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix663.class", "2010/03/26");
        
        // The && chain stops at the first lookup that returns false. For example, if the second
        // name is absent, only two queries run and the failure line is printed.
        if ( isStoredProcedurePresent("rollback_rtf_4_3_01_Patch663_tm_batch_advance")
        		&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch663_tm_settle_entity_ins_term")
        		&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch663_tm_settle_entity_ins_acceptor")
        		&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch663_tm_settle_entity_ins_acquirer")
        		&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch663_tm_settle_entity_ins_switch")
        		&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch663_tm_business_calendar_holiday_delete")
        		&& isStoredProcedurePresent("rollback_rtf_4_3_01_Patch663_tm_business_calendar_holiday_insert")
            )
        {
        	System.out.println("      Stored Procedure changes applied successfully.");
        }
        else
        {
        	// This is reached when any one of the seven is missing or any lookup threw; the
        	// message does not say which one.
        	System.out.println("      Stored Procedure changes were NOT applied successfully.");
        }
    }
    
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		boolean    is_present = false;
		Connection cn         = null;
		CallableStatement stmt       = null;
		ResultSet  rs         = null;
		
		try
        {
			cn = JdbcUtils.getConnection();
			
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery(); 
            
			// Only whether a first row exists matters; the rows themselves are not read.
			if ( rs.next() )
				is_present = true;
			
			JdbcUtils.commitAndClose(cn, stmt, rs);
			
		}
		catch( Exception e )
		{
			is_present = false;
		}
		finally
		{
			try
			{
				// The finally runs on both paths. Because it catches only SQLException, a problem
				// during cleanup is printed and not thrown, and the earlier result is still
				// returned.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch(SQLException e)
			{
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		
		return is_present;
	}
}
