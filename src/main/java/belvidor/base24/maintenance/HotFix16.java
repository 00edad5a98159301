/*
 * Defines a maintenance step, built on the inherited hot-fix base, that reports a fixed
 * description and runs a long series of file-date checks against compiled class files and one
 * directory. getVersionString supplies the text. doValidation hands each path, with one shared
 * date string, to the inherited checkFileDate in a fixed order. A private helper asks the database
 * through sp_helptext whether a named stored procedure exists, and turns every failure into false.
 * The class declares no fields, so its methods share no state of their own.
 */
package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Overrides two protected hooks of the base class and adds one private helper; when the hooks run
 * is not decided in this class.
 */
public class HotFix16 extends AHotFix
{
	/**
	 * Returns the same text on every call; it reads no input and changes no state.
	 */
	protected String getVersionString()
	{
		// Every piece is a constant literal, so the + chain forms one constant string; changing
		// the wording means editing only these literals.
		return "D106-12-013209: "
			+ "Support for 0400 and 0410 message pairs, "
			+ "Mobile POS (mPOS) device type (CH token), "
			+ "Transit Aggregation Rule for Maestro (F3 token) "
			+ "and "
			+ "American Express (Amex) 4CSC (C0 token).";
	}
	
	/**
	 * Each entry is one checkFileDate call with the same date argument, so moving the whole step
	 * to another date means editing every line. Nested types appear as their own Outer$Inner.class
	 * entries because Java writes a separate class file for each nested class. Adding a nested
	 * class to a checked type therefore needs a new line here.
	 */
	protected void doValidation()
	{
		// Paths use backslash separators and begin with a percent-delimited placeholder rather
		// than a fixed directory.
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$AcquirerReversalRequestIndicator.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$CAVVResultPost.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$RejectMessageInfo.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$ServiceRestrictionCodeStartValues.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Bit.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CAVVResult.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Command.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant$KeyName.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Erf.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Mcl.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CutoffState.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$EchoTestState.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$NwrkMngInfoCode.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode$PanEntryMode.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$RspCode.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyDirection.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyType.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SettlementCode.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Sign.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOffState.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOnState.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$TerminalType.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$TranType.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$VisaEci.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Token.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Token$Field.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\Token$TokenId.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSData1Token.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSData1Token$Field.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSData1Token$TerminalType.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\TransitTransactionToken.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\TransitTransactionToken$Field.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\TransitTransactionToken$TransactionTypeIndicator.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvDiscretionaryData.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvDiscretionaryData$Bit.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvRequestData.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvRequestData$Bit.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvResponseData.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvResponseData$Field.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvScriptData.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvScriptData$Field.class", "2014/02/11");		
		// This entry reaches deeper than its neighbours, into an events sub-package.
		checkFileDate("%CLASSES%\\postilion\\base24\\eventrecorder\\events\\DeclinedAcquirerReversalRequestMessage.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$DataSuspect.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$Field.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$LastEmvStat.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$PosEntryMode$PanEntryMode.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$PosEntryMode.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$TermEntryCapability.class", "2014/02/11");		
		// Another deeper path, into an xml sub-package whose last directory repeats the class
		// name.
		checkFileDate("%CLASSES%\\postilion\\base24\\xml\\Base24Data\\Base24Data.class", "2014/02/11");		
		// Class files of other hot-fix steps are listed as well, so their dates are checked along
		// with the message-handling classes.
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix8.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardDataInputCapability.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardHolderActivatedTerminalInd.class", "2014/02/11");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardholderIDMethodInd.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$Field.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermAttendInd.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermInputCapability.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermLocInd.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnSecInd.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnStatInd.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso$CutoverStatus.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix1.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix4.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix5.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix9.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix10.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix11.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix12.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix13.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix14.class", "2014/02/11");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix15.class", "2014/02/11");		
		// The list includes this class's own compiled file, so the check also covers the code that
		// performs it.
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix16.class", "2014/02/11");		
		// The final entry ends in a backslash and names a directory under a second placeholder,
		// not a class file.
		checkFileDate("%POSTILIONDIR%\\base24\\bin\\", "2014/02/11");		
	}
	
	/**
	 * Returns true when calling sp_helptext with the given name yields at least one result row,
	 * and false otherwise, including on any exception; each call opens its own connection.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts false, so every path that does not reach a returned row, the exception path
		// included, reports absence.
		boolean is_present = false;
		
		// Declared before try and set to null so the finally block can pass whichever objects were
		// created; a failure early in try leaves the later references null.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			cn = JdbcUtils.getConnection();
			// Uses the JDBC escape form {call ...}; sp_helptext is the SQL Server system procedure
			// that returns an object's definition text as rows.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// JDBC parameter indexes start at 1; the name is bound as a parameter, not spliced
			// into the call text.
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			
			// Only whether a first row exists matters; the row's content is never read.
			if (rs.next())
			{
				is_present = true;
			}
			
			// Commits and closes on the success path; if this throws, the catch resets the result
			// to false even after a row was found.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// Any Exception from connecting, calling, reading or committing is swallowed. A lookup
			// failure and a missing procedure therefore look the same to the caller.
			is_present = false;
		}
		finally
		{
			try
			{
				// Runs after both success and failure with the same three references, even when
				// commitAndClose has already run on them.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// A cleanup failure is only printed with its stack trace; it does not change the
				// returned value.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		
		return is_present;
	}
	
}
