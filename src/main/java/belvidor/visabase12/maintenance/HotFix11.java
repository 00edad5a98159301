/*
 * Supplies a maintenance step to the AHotFix base class by overriding two hooks: one returns a
 * fixed identifier and description string, and the other runs the inherited checkFileDate against
 * a list of installed files, each paired with the same date string. The base class decides when
 * and in what order these hooks are called. A private helper opens a JDBC connection through
 * JdbcUtils and calls sp_helptext to test whether a named stored procedure exists. The class keeps
 * no fields, so each call stands alone.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * All state, and the order in which getVersionString and doValidation run, belong to AHotFix; this
 * class only supplies values and checks.
 */
public class HotFix11 extends AHotFix
{
	@Override
	protected String getVersionString()
	{
		// The text before the colon is an identifier and the rest is a summary. The value is a
		// constant, so every call returns the same string.
		return "106-12-000043: Visabase12 DE 60 is incorrectly constructed for Unattended devices";
	}

	/**
	 * Returns nothing and catches nothing itself, so any outcome of a failed check is recorded or
	 * raised inside the inherited checkFileDate.
	 */
	@Override
	protected void doValidation()
	{
		// Each path begins with a placeholder token that is left for the base class to resolve. It
		// uses backslash separators, and the date argument has a year/month/day layout, for
		// example year first, then a two-digit month and day.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2010/03/26");
		// Nested classes compile to their own Outer$Inner.class files, so each one is listed and
		// checked separately from its outer class.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2010/03/26");
		// A file missing from this list is not checked at all, so a new compiled class, including
		// any new nested $ class, needs its own line here.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2010/03/26");
		// Subpackages appear as further backslash-separated folders under the same token, for
		// example xml\BaseI\BaseI.class.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2010/03/26");
		// The maintenance classes of this series are checked too, including this class's own
		// compiled file at the end of the group.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2010/03/26");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2010/03/26");
		// These two are not class files, a compiled help file and a native library. They are
		// located through the %POSTILIONDIR% token rather than %CLASSES%.
		checkFileDate ("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2010/03/26");
		checkFileDate ("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2010/03/26");
	}

	/**
	 * Tests for the existence of a stored procedure.
	 * 
	 * @param stored_procedure A stored procedure name to test for
	 * @return a boolean indicating whether the stored procedure is present or not (true = present)
	 */
	private boolean isStoredProcedurePresent (String stored_procedure)
	{
		// Starts false, so every path that does not reach the assignment on a returned row reports
		// the procedure as absent.
		boolean is_present = false;

		// Declared outside the try block and set to null so that the finally block can pass all
		// three to cleanup, even when an early step failed before they were assigned.
		Connection     cn    = null;
		CallableStatement stmt  = null;
		ResultSet      rs    = null;

		try
		{
			// A fresh connection is obtained on each call and is not shared with any other method
			// here.
			cn  = JdbcUtils.getConnection(); 

			// Uses the JDBC escape syntax for a procedure call, with the name bound as a parameter
			// rather than joined into the SQL text. sp_helptext returns the definition text of the
			// named object as rows.
			stmt = cn.prepareCall ("{call sp_helptext(?)}");
			stmt.setString (1, stored_procedure);
			rs   = stmt.executeQuery ();

			// Only the first row is examined, because any row at all is taken as proof that the
			// procedure exists. The contents of the text are never read.
			if (rs.next ())
			{
				is_present = true;
			}
			// Commits and closes on the success path only. If an exception is thrown earlier, this
			// line is skipped and the finally block's cleanup is the only release of the
			// resources.
			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		catch (Exception e)
		{
			// any failure is treated as the procedure not being present
			is_present = false;
		}
		finally
		{
			try
			{
				// May receive null for any of the three objects. For example, if getConnection
				// throws, all three are still null when cleanup runs.
				JdbcUtils.cleanup (cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// A cleanup failure is only printed and does not change is_present. So a row found
				// before a failed cleanup still returns true.
				System.out.println ("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"+stored_procedure+"'.");
				e.printStackTrace ();
			}
		}

		// Because the catch block swallows every Exception, this method never throws a checked
		// exception to its caller; a database error and a missing procedure both come back as
		// false.
		return is_present;
	}

}
