/*
 * Defines a maintenance hot-fix class that returns a fixed identifying string and, during
 * validation, passes a long list of installed artifact paths to the inherited checkFileDate. Every
 * call uses the same date argument. The list covers class files, nested-class files, the package's
 * earlier hot-fix classes, this class itself, a help document and a native library. A private
 * helper asks the database through a JDBC callable statement whether a named stored procedure
 * exists. It folds every failure into a false result and always runs cleanup before returning.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 *  D106-12-006498: VisaBase12 SAFQ build up - not processing 0322 messages.
 */
public class HotFix37 extends AHotFix
{
	/**
	 * Returns a constant literal and reads no state, so every call yields the identical string
	 * with no side effects.
	 */
	protected String getVersionString()
	{
		return "D106-12-006498: VisaBase12 SAFQ build up - not processing 0322 messages.";
	}
	
	/**
	 * Makes one checkFileDate call per expected artifact, in source order, all with the same date
	 * argument. The method keeps no state of its own and returns nothing, so any outcome of a
	 * check is recorded or raised inside checkFileDate, not here. Adding an artifact means adding
	 * one more call with a path in the same token-prefixed form.
	 */
	protected void doValidation()
	{
		// Each path starts with the %CLASSES% token, which is passed through unexpanded.
		// Backslashes are doubled because a single backslash is a Java string escape, so the
		// runtime string holds single separators, for example
		// %CLASSES%\postilion\visabase12\Track1Converter.class.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2011/10/18");
		// A name with $ denotes a nested class, which is stored in its own .class file separate
		// from its outer class. Each nested class therefore needs its own entry next to the outer
		// one.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2011/10/18");
		// Entries from here on reach into subdirectories (xml, eventrecorder\events) below the
		// same package directory. The deeper path is written out segment by segment, each
		// separator doubled in the same way.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2011/10/18");

		// The package's earlier maintenance classes are listed here as well. They are validated
		// with the same date argument as the functional classes above.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2011/10/18");

		// This group covers further top-level classes and their nested types that sit directly in
		// the package directory. They follow the same pattern of one call per compiled file.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2011/10/18");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2011/10/18");
		// This class's own compiled file is part of the list, so the checks also cover the hot fix
		// that performs them.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2011/10/18");
		// The last two entries use the %POSTILIONDIR% token instead of %CLASSES%. They point at a
		// help document and a native library outside the class tree, still with the same date
		// argument.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2011/10/18");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2011/10/18");
	}

    /** 
     * Checks whether the provided stored procedure exists in the database.
     * @param stored_procedure The stored procedure to check.
     * @return True if the stored procedure exists in the database, otherwise false.
     */
    private boolean isStoredProcedurePresent(String stored_procedure) {
        // Starts false, so every path that does not reach a successful rs.next() returns false.
        // That includes a thrown exception and an empty result.
        boolean is_present = false;
        // The three resources are declared outside the try and set to null so the finally block
        // can hand over whichever were actually opened. Any still null when an exception occurs
        // are passed to cleanup as null.
        Connection cn = null; 
        CallableStatement stmt = null;
        ResultSet rs = null;
        try {
            // If this throws, the catch sets false and the finally block still runs cleanup with
            // all three references null. If it returns null, the next line throws a
            // NullPointerException, which the same catch absorbs.
            cn = JdbcUtils.getConnection(); 
            // The JDBC escape form {call name(?)} lets the driver translate the call into the
            // database's native procedure syntax. sp_helptext is a SQL Server system procedure
            // that returns an object's definition text as rows.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // JDBC parameter indexes are 1-based. The procedure name is bound as a parameter value
            // rather than concatenated into the call text.
            stmt.setString(1, stored_procedure);
            // When the named object does not exist, sp_helptext raises an error. The driver
            // surfaces it here as an SQLException, which ends in the catch and yields false.
            rs = stmt.executeQuery();
            // Only the first row is examined and later rows are never read. Any row at all means
            // present, and an empty result leaves is_present false.
            if(rs.next()) {
                is_present = true;
            }
            // Reached only on the success path. The finally block then calls cleanup on the same
            // three references, so on success cleanup runs after commitAndClose, and on failure
            // cleanup runs alone.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // Catches every Exception, not only SQLException, so driver, connection and
            // null-reference failures all end here. The cause is discarded and the method reports
            // the procedure as absent.
            is_present = false;
        } finally {
            // The finally block runs on both the success and the failure path, so resources opened
            // before any exception are always offered to cleanup.
            try {
                // Receives the same references used in the try. Any of them may be null, depending
                // on how far the try got before returning normally or throwing.
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // A cleanup failure is only printed to standard output, with the procedure name
                // and a stack trace. It does not change is_present, so a procedure already found
                // still reports true even if cleanup fails.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }                   
        }

        // The return sits after the finally block, so the value reflects the try or catch outcome
        // only after cleanup has finished. Cleanup can print an error but never alter the result.
        return is_present;
    }    
}
