/*
 * Holds one hot fix built on AHotFix: a fixed descriptive version string, a pre-installation check
 * of installed files, and a private probe that asks the database whether a stored procedure
 * exists. doValidation passes one path and one expected date string per file to the inherited
 * checkFileDate, always in the same order. isStoredProcedurePresent opens its own JDBC connection
 * through JdbcUtils and runs sp_helptext for the given name. It reports true only when that call
 * returns at least one row. The members share no fields, and neither protected override is called
 * in this class, so their timing and order are set by whatever calls them.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * VisaBase12 Hot-Fix.
 */
public class HotFix41 extends AHotFix {
	
	/**
	 * Returns the version string of the Hot-Fix.
	 */
	protected String getVersionString() {
		// Returns the same literal on each call with no formatting or lookup, so changing the text
		// shown for this fix means editing only this string.
		return "D106-12-007562: Visabase12 DE 19 is mapped to 127.13 but the descriptions do not match.";
	}

	/**
	 * Pre-installation Validation.
	 */
	protected void doValidation() {
		
	// files

		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2012/01/17");
		// Each call hands checkFileDate a path and an expected date, and every entry uses the same
		// date string, so updating the expected date means changing every line. Paths start with a
		// percent-delimited token instead of a real directory, and each backslash is doubled only
		// because of Java string escaping. The token is expanded by code outside this class.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2012/01/17");
		// A "$" in a name follows the Java compiler's naming for nested classes, so each nested
		// type has its own class file and needs its own entry next to its outer class.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2012/01/17");
		// The entries run by outer class and then its nested classes. A new nested type added to
		// one of these classes needs a matching line here, or that class file is never checked.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2012/01/17");
		// This block covers Iso8583Base1 and each of its nested types in turn. Like every other
		// entry, it uses the same expected date as the rest of the list.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2012/01/17");
		// Subdirectory paths such as xml\BaseI and xml\AdjustmentComponent mirror Java package
		// structure under the class root, one directory per package segment.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2012/01/17");
		// Classes in the eventrecorder\events package are checked as well, so every class file
		// this fix ships is dated, not only the ones holding mapping logic.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2012/01/17");
		// Class files of the maintenance package's other HotFix classes are listed too, so the
		// check covers the hot-fix classes alongside the code they ship with.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2012/01/17"); 
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2012/01/17"); 
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2012/01/17");
		// The order of the calls matters only to the inherited checkFileDate. Nothing in this
		// method reads a result or stops early, so each listed path is passed on in turn.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2012/01/17");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2012/01/17");
		// The list includes this class's own compiled file, so the check also covers the hot fix
		// itself.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2012/01/17");
		// The last two entries are not class files and use a different root token. They cover a
		// help file and a native library shipped with the same fix, checked against the same date.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2012/01/17");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2012/01/17");
	}

	/**
	 * Reports whether the named stored procedure exists by asking the database for its text. Any
	 * exception in the try block, whether from getting the connection, preparing or running the
	 * call, or committing, makes the result false, so a database that cannot be reached reads the
	 * same as an absent procedure.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		
		// Starts as false so that every exit path without a found row, including each exception
		// path, returns false unless a row was read.
		boolean is_present = false;
		
		// All three resources start as null so the finally block can hand them to cleanup even
		// when getConnection or prepareCall threw before they were assigned.
		Connection 		 cn   = null; 
		CallableStatement stmt = null;
		ResultSet 		  rs   = null;
		
		try {
			
			// The connection comes from JdbcUtils on each call, so this method owns it and must
			// release it before returning.
			cn   = JdbcUtils.getConnection();
			// Uses the JDBC call escape syntax with one placeholder, so the procedure name is
			// bound as a parameter rather than pasted into the SQL text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			
			// Parameter indexes in JDBC start at 1, which matches the single placeholder above.
			stmt.setString(1, stored_procedure);
			// sp_helptext returns the object's text as result rows. For a name the database does
			// not know it raises an error, which reaches the catch block as an exception rather
			// than giving an empty result.
			rs = stmt.executeQuery();
			
			// Only the first row is read: one row is enough to show the procedure exists, so the
			// rest of the text is never fetched.
			if (rs.next() == true) {
				is_present = true;
			}
			
			// Runs only when the query succeeded. If it throws, the catch below resets the result
			// to false even though a row was already found.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e) {
			// Swallows every exception type without logging. As an example, a missing procedure
			// and a failed connection both end here and both give false.
			is_present = false;
		}
		finally {
			// The finally block runs on both the success and the failure path, so cleanup is also
			// called after commitAndClose has already run.
			try {
				// Passes the same three references, any of which may still be null if setup failed
				// part way.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e) {
				// Cleanup failures are only printed to standard output, indented to match other
				// console output. They never change the result already decided above.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				// The stack trace goes to standard error, while the message above goes to standard
				// output, so the two may show up in different places.
				e.printStackTrace();
			}
		}
		
		// By this point the value is true only if a row was read and no exception followed,
		// including the one from commitAndClose.
		return(is_present);
	}
}
