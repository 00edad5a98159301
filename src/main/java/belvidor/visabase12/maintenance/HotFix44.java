/*
 * Validates an installation by checking the date of a fixed list of compiled classes, a help file
 * and a native library, and reports a constant description of the change it belongs to.
 * getVersionString and doValidation are protected hooks inherited from AHotFix, which also
 * supplies checkFileDate; the code that calls these hooks decides when they run and in what order.
 * A private helper asks the database, through a connection from JdbcUtils, whether a named stored
 * procedure exists, and turns every failure into a false answer. The class declares no fields, so
 * nothing is shared between the methods or carried from one call to the next.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Holds no state of its own, so each method works only from its arguments, constant strings and
 * whatever JdbcUtils hands out, and an instance can be reused without reset.
 */
public class HotFix44 extends AHotFix {

    /**
     * Builds nothing at run time and returns the same constant on every call: an identifier, a
     * colon, then a sentence describing the change. Editing the text changes only this return
     * value, not any behaviour of the class.
     */
    protected String getVersionString() {
        // The sentence describes input capability value 7 being mapped to 2 and 8 to 5; that
        // mapping is not performed here, this method only returns the text.
        return "D106-12-008657:The Interchange has been updated to map POS Card Data Input Capability of '7' to '2' and '8' to '5'.";
    }

    /**
     * Calls checkFileDate once per entry, in the listed order, with the identical expected date
     * for every entry, so the whole set is compared against a single date. Nothing is caught here,
     * so if checkFileDate throws, the run stops at that entry and the later entries are never
     * checked. A new file only takes part in this validation once a line for it is added to this
     * list.
     */
    protected void doValidation() {
        // Paths use backslash separators and begin with a %CLASSES% placeholder that this method
        // passes through unchanged; any expansion of it is left to checkFileDate.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2012/04/20");
        // Each nested type compiles to its own Outer$Inner.class file, so every nested class
        // appears as a separate entry; giving a checked class a new nested type needs a matching
        // line here if that file is to be checked as well.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2012/04/20");
        // Classes from subpackages sit in deeper directories under the same root, because the
        // directory path follows the package name segment by segment.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2012/04/20");
        // The compiled files of other numbered maintenance steps in this package are part of the
        // list and are held to the same single date as everything else.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2012/04/20");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2012/04/20");
        // The compiled file of this class itself is passed to the same check as all the other
        // entries.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2012/04/20");
        // The last two entries are not classes but a compiled help file and a native library under
        // a second directory placeholder, so the list covers documentation and native files as
        // well as Java classes.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2012/04/20");
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2012/04/20");
    }

    /**
     * Determines whether a given stored procedure is present in the database.
     * 
     * @param stored_procedure The stored procedure to test for.
     * @return True if the stored procedure is present; False if it is not present.
     */
    private boolean isStoredProcedurePresent(String stored_procedure) {
        // Starts false and becomes true only when a row comes back, so any path that ends before
        // rs.next() returns true, including every exception caught below, yields false.
        boolean is_present = false;
        // All three resources start as null so the finally block can pass them to cleanup
        // whichever step failed; for example, a failure in getConnection leaves all three null,
        // and a failure in prepareCall leaves stmt and rs null.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try {
            // A connection is requested from JdbcUtils on each call; the class keeps none between
            // checks.
            cn = JdbcUtils.getConnection();
            // Uses the JDBC call escape syntax to run the SQL Server system procedure sp_helptext,
            // which returns the stored text of the named object as rows; for a name the server
            // does not know it raises an error rather than returning an empty result, and that
            // error lands in the catch below.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The name is bound as a parameter, not concatenated into the call text, so quotes or
            // spaces in it reach the server as part of the name itself.
            stmt.setString(1, stored_procedure);

            // sp_helptext also returns text for objects that are not stored procedures, such as
            // views or functions, so a true result means only that an object with this name has
            // stored text.
            rs = stmt.executeQuery();
            // One row is enough: the first row shows the server found the object, and the
            // remaining rows of its text are never read.
            if (rs.next()) {
                is_present = true;
            }

            // Commit and close run only on the success path; if executeQuery or next throws,
            // control skips this line and the resources are released only by the finally block.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e) {
            // Any Exception, checked or unchecked, from connecting, preparing, querying or
            // committing ends here, so false covers both an unknown name and a database call that
            // failed.
            is_present = false;
        }
        finally {
            // Runs on both paths, so after a successful commitAndClose the same three objects are
            // handed to cleanup a second time; what happens then depends on how cleanup treats
            // objects that are already closed.
            try {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e) {
                // A SQLException from cleanup is printed with the procedure name and its stack
                // trace but not rethrown, and it leaves is_present untouched, so a true result
                // found earlier still stands.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        // The value is settled before the finally block runs; that block only releases resources
        // and logs, and never changes the answer.
        return is_present;
    }
}
