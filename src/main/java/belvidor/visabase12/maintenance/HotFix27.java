/*
 * Describes one maintenance hot fix for the visabase12 component, built on the AHotFix base class.
 * The subclass supplies a fixed description through getVersionString and a validation step through
 * doValidation. The validation step passes a long list of installed file paths to the inherited
 * checkFileDate, each paired with the same date string. The paths begin with placeholders in
 * percent signs, which this class passes along unexpanded. A private helper asks the database,
 * through JdbcUtils and the sp_helptext system procedure, whether a named stored procedure exists,
 * and it turns any error into a negative answer.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * The two protected methods override hooks of AHotFix, and this class never calls them itself, so
 * when and in what order they run is decided outside this class. The class keeps no fields, so
 * every method works only from its arguments and the database.
 */
public class HotFix27 extends AHotFix {

	/**
	 * Get a string representation of the version.
	 */
	protected String getVersionString() {
		// The result is a single literal with nothing computed, so every call returns the same
		// text: an identifier followed by a short description of the change this hot fix carries.
		return "D106-12-003633: Fleet card POS Condition Code 06 to 00";
	}
	
	/**
	 * Do validation
	 */
	protected void doValidation() {
		

		// Every call pairs a path with the same date literal, so changing the required date means
		// editing each line. Backslashes are doubled because a single backslash starts an escape
		// in a Java string literal. Nested types are listed as their own Outer$Inner.class
		// entries, one per line, so adding or renaming a nested class needs its own entry here.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class" , "2011/02/01");
		// This block lists the maintenance classes of earlier hot fixes, one per line, so each of
		// their installed files is checked against the same date as the component classes above.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class" , "2011/02/01");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class" , "2011/02/01");
		// The list includes this class's own file, so the installed copy of this hot fix is
		// checked against the same date as everything else.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class" , "2011/02/01");
		// The last two entries use a different placeholder root and are not class files but a
		// compiled help document and a native library, so the check reaches beyond the classes
		// directory.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm" , "2011/02/01");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll" , "2011/02/01");

	}
	
	

	
	/**
	 * Check if the given stored procedure is present. (This is a crude check; 
	 * it calls 'sp_helptext {stored proc}' and checks to see if something is returned or not.)
	 * @param stored_procedure the name of the stored procedure to check against.
	 * @return true if the procedure exists, false if it doesn't.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		// The flag starts false, so the method reports absence unless a row is actually read from
		// the result.
		boolean is_present = false;
		
		// These three are declared outside the try so the finally block can reach them. Any of
		// them may still be null there if an earlier step threw.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			// A fresh connection is taken from JdbcUtils for this one query and is released before
			// the method returns, so the method holds no connection across calls.
			cn = JdbcUtils.getConnection();
			
			// JDBC call escape syntax with one bound parameter. Binding the name through setString
			// keeps it out of the SQL text, so quotes or spaces in the name cannot change the
			// statement.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// Only whether a first row exists matters, and its content is never read. Because
			// sp_helptext also returns text for other objects, such as views and triggers, any
			// object with that name counts as present, not just a stored procedure.
			if (rs.next()) {			
				is_present = true;
			}
	
			// On the success path this commits and closes the connection, statement and result
			// set. The finally block then passes the same three objects to cleanup as well.
			JdbcUtils.commitAndClose(cn, stmt, rs);

		} 
		catch (Exception e) {
			// Any exception is swallowed here and reported as absent, including a failed
			// connection, a failed prepare or an error raised by sp_helptext itself. A false
			// result therefore does not tell a missing procedure apart from an unreachable
			// database.
			is_present = false;
		} finally {
			try {
				// This runs on both the success and the failure path. If getConnection or
				// prepareCall threw, some of the three variables are still null, and cleanup
				// receives them as they are.
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				// A failed cleanup is only reported: the message goes to standard output and the
				// stack trace to standard error. The flag already set stays as it is, so a cleanup
				// error never changes the answer.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		// The flag is true only when executeQuery succeeded and produced at least one row. For
		// example, a name with no matching object gives no row or an error, and both end here as
		// false.
		return is_present;
	}
}
