/*
 * Describes and validates a hot fix through two AHotFix overrides. getVersionString returns the
 * fix's identifying text, and doValidation hands checkFileDate a path and a cutoff for each class
 * file and binary the fix touches. The node classes form one group, the integration driver classes
 * a second, and the validator's own class and a native executable come last. A private helper
 * checks through JDBC whether a stored procedure exists. It keeps no state between calls.
 */
package belvidor.core.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.util.JdbcUtils;

public class HotFix104 extends AHotFix
{
	protected String getVersionString() 
	{
		// Returned as a constant literal, independent of anything doValidation checks.
		return "HEAT 16687: Hook-in required when remote entity is not connected and/or not signed on";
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
		
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange.class" , "2006/11/10");
		// Java compiles every nested class to its own Outer$Inner.class file, which is why each
		// nested class of Interchange appears separately; renaming or adding a nested class there
		// means editing this list.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ActionTranslator.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionMap.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$ConnectionStatus.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$InterchangeProxy.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$MessageFromTransactionManager.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$PendingMessageToRemote.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$RemoteConnection.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SapAndFactoryPair.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\Interchange$SendQueue.class" , "2006/11/10");
		// The emulator and processor groups repeat that layout, outer class first and then one
		// entry per nested class, each with the same cutoff as Interchange.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ActionTranslator.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$ConnectionStatus.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$InterchangeProxy.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$Route.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$SapAndFactoryPair.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityEmulatorInterchange$TimerUser.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$ActionTranslator.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EndpointInformation.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$EntityConnectionStack.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$NoEndpointForPosEntityEvent.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PEPConfig.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PerfMonInstanceProxy.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$PosEntityQueueOrderingGateway.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SapAndFactoryPair.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$SourceNodeInfo.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\PosEntityProcessor$TimerUser.class" , "2006/11/10");
		// The integration driver classes and their nested classes are checked under the same
		// cutoff as the node classes above.
		checkFileDate("%CLASSES%\\postilion\\core\\node\\AIntegrationDriver.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$FunctionCallStack.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverContainer$TimerID.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$Database.class" , "2006/11/10");
		checkFileDate("%CLASSES%\\postilion\\core\\node\\IntegrationDriverManager$IntegrationDriverInfo.class" , "2006/11/10");
		// Listing this class file itself holds the validator to the same cutoff as the classes it
		// checks.
		checkFileDate("%CLASSES%\\postilion\\core\\maintenance\\HotFix104.class" , "2006/11/10");
		// The native executable has its own cutoff, distinct from the class files above; the
		// escaped backslashes become single Windows separators, and the %POSTILIONDIR% placeholder
		// is passed on unchanged.
		checkFileDate("%POSTILIONDIR%\\core\\bin\\c_RealtimeApplications.exe" , "2006/11/07");
	}
	
	
	
	/**
	 * Yields true only when sp_helptext returns at least one row; every exception, from a
	 * connection failure or from an unknown name, is swallowed and gives false.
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
			// The {call ...} form is the JDBC escape for a stored procedure call; sp_helptext is
			// the SQL Server system procedure that lists a definition's text and errors on a name
			// it cannot find.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString   (   1, stored_procedure);
			rs   = stmt.executeQuery();
			
			// rs might be empty ...
			if (rs.next())  // rs is not empty
			{
				is_present = true;
			}
			// Reached only when the query succeeded; cleanup in the finally block runs after it
			// and on the failure path, where any of these three objects may still be null.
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
				// Errors during cleanup are printed with the procedure name and stack trace but
				// never alter the value returned.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			} 
		}
		
		return is_present;
	}

}
