/*
 * Checks an applied fix through fifteen calls to the inherited checkFileDate, all with one date
 * string. Only this checker's own class is under %CLASSES%. The rest are under %POSTILIONDIR%:
 * Python tool libraries, installer scripts, a help file, a GUI form and several image files. A
 * private helper asks the database, through sp_helptext, whether a named stored procedure exists.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

/**
 * Checks whether files affected by the 685 Hotfix are patched
 * 
 */
public class HotFix685 extends AHotFix
{
	protected String getVersionString() 
    {
      // This constant text is returned on every call.
      return "D106-12-003789: SDK: Build framework support for paths with spaces";
    } 
    
    protected void doValidation()
    {
        // check file dates
    	checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix685.class", "2011/02/25");
    	checkFileDate("%POSTILIONDIR%\\core\\python\\lib\\ServicePackTools.py", "2011/02/25");
    	// The four .wse entries, this one and the next three, plus Node.wse further down, are
    	// checked separately, so any one with the wrong date is caught on its own.
    	checkFileDate("%POSTILIONDIR%\\core\\wise\\Patch.wse", "2011/02/25");
    	checkFileDate("%POSTILIONDIR%\\core\\wise\\RollbackPatch.wse", "2011/02/25");
    	checkFileDate("%POSTILIONDIR%\\core\\wise\\RollbackServicePack.wse", "2011/02/25");
    	checkFileDate("%POSTILIONDIR%\\core\\wise\\ServicePack.wse", "2011/02/25");
    	checkFileDate("%POSTILIONDIR%\\core\\doc\\README.CHM", "2011/02/25");
    	checkFileDate("%POSTILIONDIR%\\core\\python\\lib\\PatchTools.py", "2011/02/25");
    	checkFileDate("%POSTILIONDIR%\\core\\python\\lib\\BuildTools.py", "2011/02/25");
    	checkFileDate("%POSTILIONDIR%\\core\\wise\\PostBgr.gif", "2011/02/25");
    	checkFileDate("%POSTILIONDIR%\\core\\wise\\bg_welcome.bmp", "2011/02/25");
    	checkFileDate("%POSTILIONDIR%\\core\\wise\\Node.wse", "2011/02/25");
    	// The entries from here on are GUI form and graphics files. They are held to the same date
    	// string as the scripts above.
    	checkFileDate("%POSTILIONDIR%\\core\\gui\\forms\\mAboutBox.dfm", "2011/02/25");
    	checkFileDate("%POSTILIONDIR%\\core\\gui\\graphics\\posicon.ico", "2011/02/25");
    	checkFileDate("%POSTILIONDIR%\\core\\gui\\graphics\\postilionLogoNew.bmp", "2011/02/25");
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
            
			// The result set is tested only for a first row.
			if ( rs.next() )
				is_present = true;
			
			JdbcUtils.commitAndClose(cn, stmt, rs);
			
		}
		catch( Exception e )
		{
			// The result stays false on any exception, including a failure to get a connection.
			is_present = false;
		}
		finally
		{
			try
			{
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
