/*
 * Marks one maintenance hot fix by subclassing the inherited hot-fix base, overriding two hooks
 * and adding one database helper. getVersionString supplies a fixed description of the fix, and
 * doValidation passes a long list of file paths, each paired with an expected date string, to the
 * inherited checkFileDate. The private helper opens a JDBC connection from JdbcUtils and asks the
 * database for a stored procedure's definition text, reporting true only when at least one row
 * comes back. No state is shared between the methods; each one stands alone.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Adds no fields; everything it needs comes from the base class, from JdbcUtils, or from literals
 * in the methods below.
 */
public class HotFix16 extends AHotFix
{
	/**
	 * Returns the same literal on every call, so the identifier and description inside it can only
	 * be changed by editing the string.
	 */
	protected String getVersionString()
    {
		return "D106-12-000954:  Visabase will now process Card Activation and Loads transaction flow";
	}

	/**
	 * Makes only checkFileDate calls, one per path, and keeps no result of its own; whatever a
	 * mismatch leads to is left to the inherited method.
	 */
	protected void doValidation()
    {
		// Paths use backslash separators and start with a percent-delimited placeholder rather
		// than an absolute directory. Each nested class compiles to its own Outer$Inner.class
		// file, so every nested type needs a separate entry here next to its outer class.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2010/06/10");
		// These entries reach into subfolders below the package folder, so their paths carry the
		// extra directory levels.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2010/06/10");
		// Class files of earlier hot fixes in the same package are checked here too, each paired
		// with the same date string as the product classes.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2010/06/10");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2010/06/10");
		// Unlike every other entry, this class's own file is paired with a different expected date
		// string. Entries should be edited one by one rather than by changing every date string at
		// once.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2010/06/11");
		// The last two entries are not class files and sit under a different placeholder root: a
		// compiled help file and a native library.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2010/06/10");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2010/06/10");

	}

	/**
	 * Checks whether the named procedure exists by asking the database for its text. Any exception
	 * becomes false, so false can mean either that the procedure is absent or that the query
	 * failed.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		boolean is_present = false;
		// The three resources are declared outside the try block and start as null so the finally
		// block can reach them. If getConnection throws, cleanup gets nulls for all three.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			cn = JdbcUtils.getConnection();
			// Uses the JDBC call escape syntax with one bound parameter. sp_helptext is a SQL
			// Server system procedure that returns the definition text of an object as rows and
			// raises an error when the name is unknown.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs   = stmt.executeQuery();

			// One row is enough. A procedure whose text spans many rows and one with a single row
			// both give true; the rest of the result set is never read.
			if (rs.next())
			{
				is_present = true;
			}
			// Commits and closes on the success path. The finally block then calls cleanup on
			// these same three objects again.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// Needed even though the flag starts false, because the exception can come after it
			// was set true. For example, if rs.next() succeeds and commitAndClose then throws,
			// this line turns the result back to false.
			is_present = false;
		}
		finally
		{
			try
			{
				// Runs on every path, success or failure, so resources left open by an exception
				// before commitAndClose are still released.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// A cleanup failure is only reported to standard output with a stack trace. It
				// does not change is_present, so a procedure already found still gives true.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// The value is true only when the query returned a row and commitAndClose finished without
		// throwing.
		return is_present;
	}
}
