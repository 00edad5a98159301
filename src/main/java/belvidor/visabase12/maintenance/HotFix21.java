/*
 * Describes one hot fix to an installer framework through three pieces. getVersionString returns
 * the fix's identifier and summary. doValidation runs one checkFileDate call per installed file,
 * covering compiled classes, a help file and a native library. isStoredProcedurePresent answers
 * whether the database knows a named stored procedure, using its own connection. Each piece is
 * independent: none reads state set by another, and the class holds no fields, so the pieces can
 * be called in any order.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Extends AHotFix and declares no fields, so every piece of information it supplies comes from its
 * methods' own bodies.
 */
public class HotFix21 extends AHotFix
{
	/**
	 * Returns one constant string with two parts separated by a tab character: an identifier
	 * first, then a plain-text description of the defect the fix addresses. Changing either part
	 * changes the text shown for this fix, so keep the tab if anything splits on it.
	 */
	protected String getVersionString()
	{
		// The "\t" escape puts a single tab character into the string, not a backslash followed by
		// t.
		return "D001-00-003218:\tPreviously the VisaBase12 interface would report NullPointerExceptions when processing certain 0110 messages from Visa";
	}

	/**
	 * Calls checkFileDate once per file, each with a path and the same date string in
	 * year/month/day form. Each doubled backslash in the Java literals becomes one backslash, so
	 * the paths use Windows separators. The paths still contain their percent-delimited root
	 * tokens, so any expansion of those tokens happens inside checkFileDate. To ship a changed
	 * file with this fix, add one line with its path here.
	 */
	protected void doValidation()
	{
		// Top-level classes of the interface package come first; their nested types follow them as
		// separate entries.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class"	, "2010/10/06");
		// The compiler writes each nested class to its own Outer$Inner.class file. A class with
		// nested types therefore needs one entry per type, as CustomPaymentService$Bit shows here,
		// or the nested file goes unchecked.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class"	, "2010/10/06");
		// VisaBase12 has the longest run of nested-class entries. Adding a nested type to it means
		// adding a matching line in this run.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class"	, "2010/10/06");
		// Iso8583Base1 and its nested types follow, each nested file again listed on its own line.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class"	, "2010/10/06");
		// Classes in sub-packages are listed with their extra directory levels, here the xml
		// sub-packages.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class"	, "2010/10/06");
		// Event classes sit two directories below the package root.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class"	, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class"	, "2010/10/06");
		// The earlier hot-fix classes of this package are checked alongside the interface classes.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class"		, "2010/10/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class"		, "2010/10/06");
		// The list includes this class's own compiled file, so the check also covers the class
		// doing the checking.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class"		, "2010/10/06");
		// The last two entries use a different root token and are not class files: a compiled help
		// document and a native library under the interface's own directory.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm"					, "2010/10/06");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll"						, "2010/10/06");
	}
	
	// Returns true if sp_helptext yields any rows for the given stored procedure.
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts as false and becomes true only after a row is read. Any failure before that point
		// leaves it false.
		boolean is_present = false;
		// All three resources start as null so the finally block can pass them to cleanup even
		// when opening fails partway. For example, if getConnection throws, stmt and rs are still
		// null when cleanup runs.
		Connection cn 		= null;
		CallableStatement stmt = null;
		ResultSet rs 		= null;

		try
		{
			cn = JdbcUtils.getConnection();
			// Uses the JDBC escape syntax for calling a procedure. On SQL Server, sp_helptext
			// returns the definition text of the named object as rows and raises an error when the
			// object does not exist. Such an error reaches the catch block, which yields false.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// The procedure name is bound as a parameter rather than joined into the call text.
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// One row is enough to decide; the remaining rows, holding the rest of the definition
			// text, are never read.
			if (rs.next() == true)
			{
				is_present = true;
			}
			// Commits and closes on the success path only. An exception thrown before this line
			// skips it, and the finally block is then the only cleanup.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// Every exception maps to false. That includes a failed connection, so a result of
			// false does not tell the caller whether the procedure is absent or the database could
			// not be reached.
			is_present = false;
		}
		finally
		{
			try
			{
				// Runs after both the success and the failure path. Its SQLException is caught
				// here and not rethrown, so a cleanup failure cannot change the value returned.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// The message goes to standard output with the procedure name, followed by the
				// stack trace on standard error.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// Returns after cleanup has run, so the result is fixed before the finally block and
		// cannot be altered by it.
		return is_present;
	}	
}
