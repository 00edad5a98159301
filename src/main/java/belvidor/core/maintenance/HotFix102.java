/*
 * Describes and validates one hot fix as a subclass of AHotFix. getVersionString supplies the
 * fixed text that identifies the fix, and doValidation passes each file tied to the fix, with a
 * cutoff, to checkFileDate. A private helper asks the database through JDBC whether a named stored
 * procedure exists and returns false on any failure. The class has no fields, and each helper call
 * opens and releases its own JDBC objects.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

public class HotFix102 extends AHotFix
{
	protected String getVersionString() 
	{
		// A fixed literal, so every instance reports the same identifying text.
		return "HEAT 16695: The TRACE ALL ON command does not turn on tracing for integration drivers";
	}

	protected void doValidation()
	{
		///////////////////////////////////////////////////////////////////////
		//
		// USE THE SET OF METHODS indicated below to validate the hot fix and
		// to ensure that the files that this hot fix contains are not older
		// than that within the current distribution.
		//
		///////////////////////////////////////////////////////////////////////		
		
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange.class" , "2006/11/03");
		// Each '$' entry is the separate class file Java emits for a nested class of Interchange,
		// so the outer class entry alone does not cover them; a nested class added to or removed
		// from Interchange needs its own entry here as well.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class" , "2006/11/03");
		// The emulator and processor groups follow the same pattern as Interchange: one entry for
		// the outer class and one per nested class, all with the same cutoff.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class" , "2006/11/03");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class" , "2006/11/03");		
		// The hot fix's own class file is listed too, so this validator is held to the same cutoff
		// as the files it checks.
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix102.class" , "2006/11/03");
		// The doubled backslashes are Java escapes, so each path reaches checkFileDate with single
		// Windows separators, while the %CLASSES% and %POSTILIONDIR% placeholders are passed
		// through as written.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe" , "2006/11/03");
	}
	
	
	
	/**
	 * Returns true only when the lookup yields at least one row; a missing procedure, a failed
	 * connection and any other exception all give false, so false cannot tell absence apart from a
	 * database fault.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		boolean is_present = false;
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			// attempt to select the stored procedure ...
			cn = JdbcUtils.getConnection();
			// Uses the JDBC call escape to run the SQL Server system procedure sp_helptext, which
			// returns a definition's text as rows and raises an error for an unknown name, landing
			// in the catch below.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString   (   1, stored_procedure);
			rs   = stmt.executeQuery();
			
			// rs might be empty ...
			if (rs.next())  // rs is not empty
			{
				is_present = true;
			}
			// Commit and close run only on the success path; the finally block still calls cleanup
			// after it, and also after an exception, when some of these objects may still be null.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			is_present = false;
		}
		finally
		{
			try 
			{
				
				// cleanup
				JdbcUtils.cleanup(cn, stmt, rs);
				
			}
			catch (SQLException e) 
			{
				// A cleanup failure is only printed; it leaves is_present unchanged, so a
				// procedure that was found still reports true.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			} 
		}
		
		return is_present;
	}

}
