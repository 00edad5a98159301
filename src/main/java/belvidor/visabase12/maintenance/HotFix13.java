/*
 * Checks that a maintenance patch is installed by comparing the dates of the files it delivers,
 * and names the patch with a fixed descriptive string. The class plugs into the AHotFix base type
 * by overriding getVersionString and doValidation. Each checkFileDate call it inherits takes one
 * path and the single date string shared by every entry. The list covers the main module's
 * classes, their nested types, XML binding and event classes and the earlier maintenance classes,
 * then a help document and a native library. A private helper separately asks the database whether
 * a named stored procedure exists by calling sp_helptext over JDBC and turning any failure into
 * false.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * The base class supplies checkFileDate and decides when the two overrides run; this subclass
 * declares no fields, so any state it touches lives in the base class or the database.
 */
public class HotFix13 extends AHotFix
{
	/**
	 * Returns the text the base class uses to identify this patch; it is a constant, so every call
	 * yields the same string.
	 */
	@Override
	protected String getVersionString()
	{
		return "HEAT-00514647: Second presentment rejected by Edit package because of the Authorization response code is missing";
	}

	/**
	 * The checkFileDate calls are independent and run in the listed order; this method returns
	 * nothing and keeps no tally, so whatever pass or fail result arises is recorded or reported
	 * inside checkFileDate.
	 */
	@Override
	protected void doValidation()
	{
		// Check the files
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2010/04/07");
		// Each nested type compiles to its own class file with a dollar sign in the name and is
		// listed separately, so a nested type added or renamed in the module stays unchecked until
		// its path is added here.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2010/04/07");
		// Every doubled backslash in these Java literals yields one backslash in the string, so
		// the paths use Windows separators.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2010/04/07");
		// Classes in the xml and eventrecorder subpackages are reached through their subfolder
		// paths, one folder level per separator.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2010/04/07");		
		// The earlier maintenance classes are listed as well, so validation also compares their
		// dates against the same value as the module files.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2010/04/07");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2010/04/07");
		// The class's own compiled file is in the list, so the check covers the code that is
		// running it.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2010/04/07");
		// The last two entries leave the class tree and start from a second root token, checking a
		// help document and a native library that ship with the module.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2010/04/07");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2010/04/07");
	}

	/**
	 * Check to see that the desired stored procedure is present
	 * 
	 * @param stored_procedure Name of the stored procedure on which the test is performed
	 * @return true when the stored procedure is present, else false
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts as false so that every path which never reaches a returned row yields false.
		boolean is_present = false;
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			// A failure here, such as no connection being available, jumps to the catch and is
			// reported as false rather than thrown to the caller.
			cn = JdbcUtils.getConnection();
			// Uses the JDBC escape syntax for a procedure call; sp_helptext is a SQL Server system
			// procedure that returns the definition text of the named object as rows.
			stmt = cn.prepareCall("{call sp_helptext(?)}");

			stmt.setString(1, stored_procedure);
			// An unknown name makes sp_helptext raise an error that lands in the catch below;
			// otherwise only whether a first row exists is tested, never its content.
			rs = stmt.executeQuery();

			if (rs.next())
				is_present = true;

			// Commits and closes on the success path; the finally block still calls cleanup
			// afterwards, so both run in that order when nothing is thrown.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// Every exception maps to false, including SQL errors for an unknown name, connection
			// failures, runtime errors and a failure in commitAndClose after a row was already
			// found. Callers therefore cannot tell a missing procedure from a database fault.
			is_present = false;
		}
		finally
		{
			try
			{
				// Runs on every path, including the one where getConnection failed and cn, stmt
				// and rs are all still null.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// Nothing can be done to recover from this error.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				// A cleanup failure is only printed to standard output along with the stack trace;
				// it leaves is_present unchanged, so the result worked out above is still
				// returned.
				e.printStackTrace();
			}
		}

		// The result is true only when the query returned a row and commitAndClose then finished
		// without throwing; for example, a name that raises an error or a failed commit both give
		// false.
		return is_present;		
	}
}
