/*
 * Provides another hot-fix step of the same shape as HotFix16. getVersionString gives a fixed
 * description. doValidation passes each class-file path, plus one directory, with one shared date
 * string to the inherited checkFileDate in listed order. Its list adds a CardPresentInd nested
 * class of the POS data token type and moves that token's entries up, directly after the first
 * group. A private stored-procedure probe opens its own connection, runs sp_helptext for a name,
 * and treats a returned row as presence and any exception as absence.
 */
package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Holds no fields; its two overridden hooks and one helper each work only from literals, their
 * argument and a fresh connection.
 */
public class HotFix17 extends AHotFix
{
	/**
	 * Always returns the same concatenated literal, independent of input or state.
	 */
	protected String getVersionString()
	{
		// Built only from literals, so the whole expression is one constant string.
		return "D106-12-013770: "
			+ "The 'C4' token construction of Card Present Indicator (position 5) has been "
			+ "updated to support the correct mapping from Transaction Manager POS Data Code (Field 123).";
	}
	
	/**
	 * One checkFileDate call per entry, all with the same date argument. Every nested type needs
	 * its own Outer$Inner.class line, because Java stores each nested class in a separate file. A
	 * nested class added to any listed type must get its own entry, or its file goes unchecked.
	 */
	protected void doValidation()
	{
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$AcquirerReversalRequestIndicator.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$CAVVResultPost.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$RejectMessageInfo.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$ServiceRestrictionCodeStartValues.class", "2014/04/09");
		// The POS data token's outer class and all its nested-class files are grouped here, right
		// after the first group.
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardDataInputCapability.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardHolderActivatedTerminalInd.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardholderIDMethodInd.class", "2014/04/09");		
		// Newly listed nested type of the POS data token, the only entry in this list that
		// HotFix16 does not name.
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardPresentInd.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$Field.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermAttendInd.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermInputCapability.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermLocInd.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnSecInd.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnStatInd.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Bit.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CAVVResult.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Command.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant$KeyName.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Constant.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Erf.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg$Mcl.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CryptoServiceMsg.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$CutoffState.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$EchoTestState.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$NwrkMngInfoCode.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode$PanEntryMode.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$PosEntryMode.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$RspCode.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyDirection.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo$KeyType.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SecurityRelatedControlInfo.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SettlementCode.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$Sign.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOffState.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$SignOnState.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$TerminalType.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$TranType.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Iso8583Base24$VisaEci.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Token.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Token$Field.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\Token$TokenId.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSData1Token.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSData1Token$Field.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\POSData1Token$TerminalType.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\TransitTransactionToken.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\TransitTransactionToken$Field.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\TransitTransactionToken$TransactionTypeIndicator.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvDiscretionaryData.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvDiscretionaryData$Bit.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvRequestData.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvRequestData$Bit.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvResponseData.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvResponseData$Field.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvScriptData.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvScriptData$Field.class", "2014/04/09");		
		// Points into an events sub-package, deeper than the surrounding entries.
		checkFileDate("%CLASSES%\\postilion\\base24\\eventrecorder\\events\\DeclinedAcquirerReversalRequestMessage.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData.class", "2014/04/09");
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$DataSuspect.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$Field.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$LastEmvStat.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$PosEntryMode$PanEntryMode.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$PosEntryMode.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\EmvStatusData$TermEntryCapability.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\xml\\Base24Data\\Base24Data.class", "2014/04/09");		
		// Earlier hot-fix class files are listed among the message classes, so their dates are
		// validated together.
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix8.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso$CutoverStatus.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix1.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix4.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix5.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix9.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix10.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix11.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix12.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix13.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix14.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix15.class", "2014/04/09");		
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix16.class", "2014/04/09");		
		// Includes this class's own compiled file in the checked set.
		checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix17.class", "2014/04/09");		
		// The last entry ends in a backslash and names a directory under a different placeholder,
		// not a class file.
		checkFileDate("%POSTILIONDIR%\\base24\\bin\\", "2014/04/09");		
	}
	
	/**
	 * Reports whether sp_helptext returned at least one row for the given name; any exception
	 * during lookup or commit makes it return false.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// False by default, so only a successful row read followed by a clean commit yields true.
		boolean is_present = false;
		
		// Kept outside the try block so finally can reach them; any that were never assigned
		// remain null when passed to cleanup.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try
		{
			cn = JdbcUtils.getConnection();
			// The {call ...} escape lets the driver translate the call; sp_helptext is a SQL
			// Server system procedure that returns definition text as rows.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// Binds the name as the first parameter, since JDBC indexes begin at 1, keeping it out
			// of the statement text.
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			
			// A single row is enough to count as present; its columns are never read.
			if (rs.next())
			{
				is_present = true;
			}
			
			// The success path commits and closes here; an exception thrown from this call still
			// sends control to the catch, which overrides a found row with false.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// Swallows every Exception, so a connection failure and an unknown name both produce
			// false without any message.
			is_present = false;
		}
		finally
		{
			try
			{
				// Always runs, receiving the same three references whether or not commitAndClose
				// already handled them.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// Cleanup errors are printed with their stack trace and then ignored; the result
				// already decided is still returned.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		
		return is_present;
	}
	
}
