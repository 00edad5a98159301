/*
 * Defines a maintenance step with three parts: a fixed description string, a validation pass that
 * hands a list of compiled class file paths and one shared required date to the inherited
 * checkFileDate, and a private helper that asks the database whether a named stored procedure
 * exists. The validation list and the database helper share no state. The helper opens, queries
 * and releases its own JDBC resources on each call, and turns every failure into a false result.
 */
package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**	Hot fix for setting the card data input capability (DE123) in POS transactions.	*/
public class HotFix12 extends AHotFix
{	

	//	----------------------------------------------------------------------------------------------------------------
	//	 AHotFix abstract method overrides
	//	----------------------------------------------------------------------------------------------------------------
	
	protected String getVersionString()
	{
		// Returns a fixed text that names the behavior change this step covers: the PAN entry mode
		// from the token is preferred over the terminal entry capability when the card data input
		// capability (DE123) is set.
		return "D001-00-006685: The PAN entry mode in the B4 token now takes precedence over the " +
			"terminal entry capability in the B4 token when setting the card data input capability (DE123) in POS transactions.";
	}

	/**
	 * Passes every listed path with the same date string to checkFileDate, one call per file. The
	 * %CLASSES% token is passed through unchanged. The doubled backslashes are Java escapes for
	 * single Windows path separators.
	 */
	protected void doValidation()
	{
		//	class files are checked for the correct build date
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$CAVVResultPost.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$RejectMessageInfo.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$ServiceRestrictionCodeStartValues.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$DataSuspect.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$Field.class", "2012/08/22");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$LastEmvStat.class", "2012/08/22");
		// Each nested type compiles to its own Outer$Inner.class file, including doubly nested
		// ones like this one. Every nested type of a changed class therefore needs its own entry,
		// or its file date goes unchecked.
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
		// The list ends with this step's own compiled class, so the date check covers the step
		// itself as well as the classes it validates.
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix12.class", "2012/08/22");
	}

	/**
	 * Reports whether the named stored procedure exists by running sp_helptext on it and treating
	 * at least one returned row as present. A missing procedure, an unreachable database or any
	 * other error all give false.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts false so that every path that does not reach a returned row reports absence.
		boolean is_present = false;
		
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			cn = JdbcUtils.getConnection();
			
			//	JBDC is used to check the database
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			
			// JDBC parameter indexes are 1-based. The name is bound rather than concatenated into
			// the call text.
			stmt.setString(1, stored_procedure);
			
			rs = stmt.executeQuery();
			
			// Only the first row is read. Its content is ignored, because one row of procedure
			// text is enough to show the object exists.
			if (rs.next())
			{
				is_present = true;
			}

			//	JBDC connection is terminated
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch(Exception e)
		{
			// Every exception, from getting the connection through reading the result, collapses
			// to false. A caller cannot tell "not present" apart from "could not check".
			is_present = false;
		}
		finally
		{
			try
			{
			  // Runs on both the success and the failure path. On success it receives the same
			  // objects already passed to commitAndClose. On failure any of the three may still be
			  // null, depending on where the exception occurred.
			  JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{						
				// A cleanup failure is only printed to standard output with its stack trace. It
				// does not change the value already decided above.
				System.out.println("      An unexpected exception has occurred " +
					"during the cleanup after testing for stored procedure '" + stored_procedure + 
					"'.");
				e.printStackTrace(); 
			}
		}

		return is_present;
	}


}
