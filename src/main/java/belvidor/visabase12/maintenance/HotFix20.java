/*
 * Describes one hot fix for the interface: it supplies a fixed description string and checks that
 * each installed file carries the expected date. The base class `AHotFix` drives the two
 * overridden methods and provides `checkFileDate`. `doValidation` only issues date checks, one per
 * file, all against the same date literal. The private helper asks the database whether a named
 * stored procedure exists by calling `sp_helptext` and treating any returned row as present. The
 * helper opens and releases its own connection, so it shares no state with the other methods.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Holds no fields; everything it reports comes from constants in the methods below.
 */
public class HotFix20 extends AHotFix {
	/**
	 * Returns a constant: a reference code followed by one sentence on the problem this hot fix
	 * resolves. Changing it only changes the text; no logic here reads it.
	 */
	@Override
	protected String getVersionString() {
		return "D106-12-002406: Previously the VisaBase12 interface would report NullPointerExceptions when processing certain message types with PostInject.";
	}

	/**
	 * Runs one `checkFileDate` per installed file, each with a path and an expected date. Paths
	 * keep their `%CLASSES%` and `%POSTILIONDIR%` tokens and Windows backslash separators exactly
	 * as written. This method does no expansion or existence test itself. Each call repeats the
	 * date literal, so moving the release date means editing every line.
	 */
	@Override
	protected void doValidation() {
		// Java compiles each nested or inner class to its own `Outer$Inner.class` file. That is
		// why every `$` entry that follows is listed separately, and a new nested class needs its
		// own line here.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2010/09/23");
		// The card data helper classes follow, each with their nested enum or field classes.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2010/09/23");
		// The message class and its many nested code types are all checked, one file per nested
		// type.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2010/09/23");
		// Classes in the `xml` and `eventrecorder` sub-packages are checked too, using deeper
		// paths under the same root token.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2010/09/23");
		// The maintenance hot fix classes are checked by name as listed. Each new hot fix class
		// needs a line added here.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2010/09/23");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2010/09/23");
		// The compiled form of this very class is among the files it validates.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2010/09/23");
		// Two non-class files are also checked against the same date: a compiled help document and
		// a native message DLL, both under the install directory token rather than the classes
		// token.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2010/09/23");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2010/09/23");
	}

	/**
	 * Returns true when `sp_helptext` yields at least one row for the given name, and false
	 * otherwise. Any exception on the way also yields false, so false cannot tell an absent
	 * procedure from a failed connection or call.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		// Starts as false so every path that does not reach the row check returns false.
		boolean is_present = false;

		// The three resources start as null so the finally block can pass whatever was opened. If
		// `getConnection` throws, all three are still null at cleanup.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {
			cn = JdbcUtils.getConnection();
			// Uses JDBC call escape syntax, which the driver translates into its native
			// procedure-call form. The `NON-NLS` marker flags the literal as not meant for
			// translation.
			stmt = cn.prepareCall("{call sp_helptext(?)}"); //$NON-NLS-1$
			// The name is bound as parameter 1 rather than concatenated into the call text.
			stmt.setString(1, stored_procedure);
			// If the server raises an error for the name, for instance because no such object
			// exists, it surfaces here as an `SQLException`. It then goes to the catch below
			// instead of returning an empty result.
			rs = stmt.executeQuery();
			// Only the first row is tested; the definition text it carries is never read.
			if (rs.next()) {
				is_present = true;
			}
			// On the success path the resources are committed and closed here, and then passed to
			// `cleanup` again in finally. On a failure path only `cleanup` runs.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			is_present = false;
		} finally {
			try {
				// Runs on every path, with whichever resources were created; later ones may still
				// be null.
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				// A cleanup failure is only printed to standard output, with the stack trace on
				// standard error. It does not change the result already decided.
				System.out.println(
						"      An unexpected exception has occurred during the cleanup after testing for stored procedu" +
						"re '" + stored_procedure + "'."
				);
				e.printStackTrace();
			}
		}
		// Returns the flag as set inside the try: true only when a row was found and nothing threw
		// afterwards.
		return is_present;
	}
}
