/*
 * A hot-fix descriptor built on AHotFix: it supplies a fixed label through getVersionString and,
 * in doValidation, checks the expected date of every class file, help file and native library the
 * fix covers. Each check is a single checkFileDate call on a placeholder-prefixed path, so
 * doValidation has no state of its own. The one helper, isStoredProcedurePresent, asks the
 * database for a procedure's text through JDBC and turns any failure into a false answer. It
 * shares nothing with the validation list.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Overrides the protected hooks of AHotFix. The only data it holds is the literal label and the
 * path list inside doValidation, and the only runtime resources are the JDBC objects the
 * stored-procedure probe opens and releases within a single call.
 */
public class HotFix22 extends AHotFix {

	/**
	 * Returns a constant label that identifies this fix and the problem it covers. Nothing in it
	 * is computed, so changing the text changes only what callers of this hook are shown.
	 */
	protected String getVersionString() {
		// The literal is returned unchanged, with no formatting or lookup.
		return "D106-12-002748: Patch 20 breaks file processing of 0220s";
	}

	/**
	 * Runs one checkFileDate per artefact, each against the same expected date string, so every
	 * file listed here must carry that one date. Compiled nested types are separate files, so each
	 * outer class is followed by one entry per Outer$Inner.class file. If a nested type is added
	 * to one of these classes, its file needs its own line or it is never checked. The paths start
	 * with %CLASSES% or a second directory placeholder, which checkFileDate receives unexpanded.
	 * Each doubled backslash in the literals is one Windows path separator at runtime. The list
	 * also includes the earlier hot-fix classes and this class itself, so a rebuilt descriptor
	 * must carry the same date. What gets checked is the path string, not the comment line above
	 * it, so the two can differ without effect.
	 */
	protected void doValidation() {

		// belvidor.visabase12.Track1Converter
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2010/10/20");

		// belvidor.visabase12.Base2ToPostFields
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2010/10/20");

		// belvidor.visabase12.CustomPaymentService
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2010/10/20");

		// belvidor.visabase12.CustomPaymentService$Bit
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2010/10/20");

		// belvidor.visabase12.CustomPaymentService$CardLevelResults
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2010/10/20");

		// belvidor.visabase12.PersistentIncomingFileData
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2010/10/20");

		// belvidor.visabase12.PersistentIncomingFileData$Field
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12$Base2SystemProperty
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12$CurrencyCode
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12$Cvv2ResultCode
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12$CvvResultCode
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12$EmvDataTransport
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12$ExtendedPaymentCode
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12$ExtendedTranType
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12$MCCodes
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12$OriginalNodeHelper
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12$ReturnBalances
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12$ReversalContainer
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12$SwitchKeyTableFieldLengths
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12$SwitchKeyTableFieldLengthsOld
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12$SwitchKeyTableFields
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2010/10/20");

		// belvidor.visabase12.VisaBase12$SwitchKeyTableFieldsOld
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2010/10/20");

		// belvidor.visabase12.VisaBase2Incoming
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2010/10/20");

		// belvidor.visabase12.VisaBase2Incoming$DateFormat
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2010/10/20");

		// belvidor.visabase12.VisaBase2Incoming$ExtendedTranType
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2010/10/20");

		// belvidor.visabase12.VisaBase2Incoming$PanEntryMode
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2010/10/20");

		// belvidor.visabase12.VisaBase2Incoming$TransactionCode
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2010/10/20");

		// belvidor.visabase12.VisaBase2PostIncoming
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2010/10/20");

		// belvidor.visabase12.VisaBase2PostIncoming$Constant
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2010/10/20");

		// belvidor.visabase12.VisaBase2PostIncoming$DateFormat
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2010/10/20");

		// belvidor.visabase12.AdditionalDataCCTR
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2010/10/20");

		// belvidor.visabase12.AdditionalDataCCTR$CommercialCardType
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2010/10/20");

		// belvidor.visabase12.AdditionalDataCCTR$Field
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2010/10/20");

		// belvidor.visabase12.AdditionalDataMasterCardFleetCard
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2010/10/20");

		// belvidor.visabase12.AdditionalDataVisaFleetService
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2010/10/20");

		// belvidor.visabase12.FleetCards
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2010/10/20");

		// belvidor.visabase12.FleetCards$FleetCardGroup
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2010/10/20");

		// belvidor.visabase12.GatewayTransactionIdentifier
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2010/10/20");

		// belvidor.visabase12.GatewayTransactionIdentifier$Field
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2010/10/20");

		// belvidor.visabase12.GatewayTransactionIdentifier$FinancialNetworkCode
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$AccountType
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$AmountType
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$Bit
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$Cvv2ResultCode
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$CvvResultCode
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$MerchantType
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$MsgType
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$NwrkMngInfoCode
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$PanEntryMode
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$PosCondCode
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$RecordType
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$ResponseSourceReasonCode
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$RspCode
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$TerminalEntryCap
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$TerminalType
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2010/10/20");

		// belvidor.visabase12.Iso8583Base1$TranType
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2010/10/20");

		// belvidor.visabase12.TransactionSpecificDataUsage2
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2010/10/20");

		// belvidor.visabase12.TransactionSpecificDataUsage2$Field
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2010/10/20");

		// belvidor.visabase12.TransactionSpecificDataUsage2$FuelType
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2010/10/20");

		// belvidor.visabase12.TransactionSpecificDataUsage2$LocalTaxIncluded
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2010/10/20");

		// belvidor.visabase12.TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2010/10/20");

		// belvidor.visabase12.TransactionSpecificDataUsage2$NationalTaxIncluded
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2010/10/20");

		// belvidor.visabase12.TransactionSpecificDataUsage2$ServiceType
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2010/10/20");

		// belvidor.visabase12.TransactionSpecificDataUsage2$TLVTags
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2010/10/20");

		// belvidor.visabase12.TransactionSpecificDataUsage2$TypeOfPurchase
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2010/10/20");

		// belvidor.visabase12.TransactionSpecificDataUsage2$UnitOfMeasure
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2010/10/20");

		// belvidor.visabase12.XFleetCardTotalsGroupdLoadFailed
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2010/10/20");

		// belvidor.visabase12.xml.BaseI.BaseI
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2010/10/20");

		// belvidor.visabase12.xml.AdjustmentComponent.AdjustmentComponent
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2010/10/20");

		// belvidor.visabase12.xml.AdjustmentComponent.ObjectFactory
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2010/10/20");

		// belvidor.visabase12.eventrecorder.events.EchoTestMessageTimedOut
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2010/10/20");

		// belvidor.visabase12.eventrecorder.events.InvalidPan
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2010/10/20");

		// belvidor.visabase12.eventrecorder.events.LoadingFleetCardTotalGroupsFailed
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2010/10/20");

		// belvidor.visabase12.Mappings
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix1
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix2
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix3
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix4
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix5
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix6
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix7
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix8
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix10
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix11
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix12
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix13
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix14
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix15
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix16
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix17
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix18
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix19
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix20
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2010/10/20");

		// belvidor.visabase12.maintenance.HotFix21
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2010/10/20");

        // belvidor.visabase12.maintenance.HotFix22
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2010/10/20");

		// belvidor/visabase12/doc/ug_visabase12.chm
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2010/10/20");

		// belvidor/visabase12/bin/messages.dll
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2010/10/20");
	}

	/**
	 * Returns if a stored procedure is present.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts as false and becomes true only after a row has been read. Every exit path
		// therefore reports absence unless the query produced at least one row.
		boolean is_present = false;

		// The three JDBC handles are declared outside the try so the finally block can reach them.
		// Any that were never assigned are still null when cleanup runs. For example, if
		// getConnection throws, cleanup receives null for all three.
		Connection cn = null;
		// Stays null if the connection could not be obtained or the call could not be prepared.
		CallableStatement stmt = null;
		// Stays null unless executeQuery returned, so a failed query leaves cleanup with only a
		// connection and a statement.
		ResultSet rs = null;

		// Everything that touches the database sits inside this try, so a connection failure, a
		// prepare failure or a query error all end in the catch below instead of reaching the
		// caller.
		try
		{
			// The connection comes from JdbcUtils rather than being opened here, so the target
			// database is whatever that utility is configured for.
			cn = JdbcUtils.getConnection();
			
			// Uses JDBC call-escape syntax with one bound parameter, and the driver rewrites it
			// into the database's own procedure-call form. sp_helptext is the SQL Server system
			// procedure that returns an object's definition text as rows.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// Parameter indexes in JDBC start at 1. Binding the name as a parameter, instead of
			// splicing it into the call text, keeps quotes or brackets in the name from changing
			// the statement.
			stmt.setString(1, stored_procedure);

			// executeQuery expects the call to produce a result set. A name the database cannot
			// resolve makes it raise an error, which lands in the catch and yields false.
			rs = stmt.executeQuery();

			// One row is enough proof that the procedure exists, so the rest of its text is never
			// read. An empty result set leaves the flag false.
			if (rs.next())
			{
				// Setting the flag here, before the commit below, means a later failure in
				// commitAndClose can still overturn it through the catch.
				is_present = true;
			}

			// Runs only when the query succeeded. It commits and closes the three handles through
			// the shared utility before the finally block runs its own cleanup.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// Forces false whatever the flag held when the exception struck. For example, if
			// rs.next() returned a row (flag true) and commitAndClose then threw, the method still
			// reports the procedure as absent. Every Exception is caught, including runtime ones
			// such as a null connection, so no failure reaches the caller.
			is_present = false;
		}
		finally
		{
			// Cleanup gets its own try because JdbcUtils.cleanup can throw SQLException, and
			// letting that escape the finally block would hide the computed answer.
			try
			{
				// Runs on every path, after success as well as after a caught exception, so the
				// handles opened above are handed back to the utility whichever way the method
				// ends.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// A cleanup failure is only reported on standard output, naming the procedure that
				// was probed. It does not change is_present, so a true answer survives a failed
				// cleanup.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				// The stack trace goes to standard error. Nothing is rethrown, so the method still
				// returns normally.
				e.printStackTrace();
			}
		}

		// True only if the query returned at least one row and commitAndClose completed without
		// throwing. Every other outcome, including a null or unknown name, an empty result, a
		// connection failure or a commit failure, returns false.
		return is_present;
	}

}
