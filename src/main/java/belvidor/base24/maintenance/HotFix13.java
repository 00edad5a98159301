/*
 * Defines a maintenance step that returns a fixed description and, during validation, asks the
 * inherited checkFileDate to confirm one required date for each listed compiled class file. It
 * also carries a private helper that checks for a stored procedure by calling sp_helptext over
 * JDBC and returns true only when a row comes back. The helper opens and releases its own
 * connection on each call and holds no fields, so no call order is needed between it and the
 * validation.
 */
package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix13 extends AHotFix
{	

	//	----------------------------------------------------------------------------------------------------------------
	//	 AHotFix abstract method overrides
	//	----------------------------------------------------------------------------------------------------------------
	
	protected String getVersionString()
	{
		// Returns a fixed text naming the problem this step covers: an incorrectly formatted
		// transaction amount.
		return "D106-12-009681: Incorrectly formatted Amount Transaction.";
	}

	/**
	 * Calls checkFileDate once per compiled class path, with the same date string each time. Paths
	 * keep the %CLASSES% token and use escaped backslashes as separators.
	 */
	protected void doValidation()
	{
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$CAVVResultPost.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$RejectMessageInfo.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$ServiceRestrictionCodeStartValues.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$DataSuspect.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$Field.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$LastEmvStat.class", "2012/08/22");
		// Inner and doubly nested types each have their own .class file named with $ separators.
		// Each must appear here separately for its date to be checked.
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$PosEntryMode$PanEntryMode.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$PosEntryMode.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$TermEntryCapability.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Bit.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CAVVResult.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Command.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant$KeyName.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Erf.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Mcl.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CutoffState.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$EchoTestState.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$NwrkMngInfoCode.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode$PanEntryMode.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$RspCode.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyDirection.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyType.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SettlementCode.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Sign.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOffState.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOnState.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$TranType.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$VisaEci.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\xml\\Base24Data\\Base24Data.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix8.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardDataInputCapability.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardHolderActivatedTerminalInd.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardholderIDMethodInd.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$Field.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermAttendInd.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermInputCapability.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermLocInd.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnSecInd.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnStatInd.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso$CutoverStatus.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Token.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Token$Field.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Token$TokenId.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix1.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix4.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix5.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix9.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix10.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix11.class", "2012/08/22");
		// Besides its own class, this step's list also covers the compiled class of the earlier
		// step in this package.
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix12.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix13.class", "2012/08/22");
	}

	/**
	 * Returns true when sp_helptext on the given name yields at least one row. It returns false
	 * when no row comes back or when anything throws, whether at connection, preparation,
	 * execution or reading.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		boolean is_present = false;
		
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			// Each call obtains a fresh connection from JdbcUtils. Nothing is cached between
			// calls.
			cn = JdbcUtils.getConnection();
			
			//	JBDC is used to check the database
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			
			// Binds the procedure name to the single placeholder. Index 1 is the first parameter,
			// since JDBC counts from one.
			stmt.setString(1, stored_procedure);
			
			rs = stmt.executeQuery();
			
			// Only the existence of a first row matters. The returned procedure text is never
			// read.
			if (rs.next())
			{
				is_present = true;
			}

			//	JBDC connection is terminated
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch(Exception e)
		{
			// The exception is dropped without logging, so a database outage looks the same as a
			// missing procedure.
			is_present = false;
		}
		finally
		{
			try
			{
			  // The finally block always passes all three handles to cleanup. After a normal run
			  // they were already given to commitAndClose. After an early failure some may still
			  // be null.
			  JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{						
				// Failures during cleanup are reported on standard output with the procedure name
				// and a stack trace. They are not rethrown, so the presence result still returns.
				System.out.println("      An unexpected exception has occurred " +
					"during the cleanup after testing for stored procedure '" + stored_procedure + 
					"'.");
				e.printStackTrace(); 
			}
		}

		return is_present;
	}

}
