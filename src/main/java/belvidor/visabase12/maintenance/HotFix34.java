/*
 * Declares a maintenance hot fix for the visabase12 interface by extending AHotFix and supplying
 * two overrides: a fixed descriptive text and a validation routine. The validation routine makes
 * one checkFileDate call per installed artifact, paired each time with the same expected date
 * literal. The artifacts are compiled class files (each nested class listed as its own file), one
 * help file and one DLL. A private helper asks the database, through JdbcUtils and the SQL Server
 * procedure sp_helptext, whether a named stored procedure exists. That helper opens and releases
 * its own connection on each call, and the class holds no fields, so nothing is shared between its
 * methods.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix34 extends AHotFix {
    /**
     * Returns one string literal with nothing computed or looked up, so changing the description
     * shown for this hot fix means editing this literal and nothing else.
     */
    protected String getVersionString() {
        return "D106-12-004018: Previously the Interface would remove a switch-key from the record once an response has been processed. This lead to duplicate messages to be rejected with a XSwitchKeyLookupFailed exception. The Interface has now been updated to retain switch key values for three minutes and not to remove them once a response has been processed.";
    }

    /**
     * Validates the installation entirely through inherited checkFileDate calls, one per file,
     * with no branching or early return in this method itself. Whatever result or failure a check
     * produces is left to checkFileDate. The paths keep their %CLASSES% and %POSTILIONDIR% tokens
     * and backslash separators as written, and this method does no substitution or path building
     * of its own.
     */
    protected void doValidation() {
        // Every call in this method passes the same date literal, and there is no shared constant
        // for it. Moving the expected date means changing each call, and a call left with a
        // different literal would expect a different date for that one file.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2011/04/15");
        // The $ in this name is how Java names the separate class file a nested class compiles to.
        // Each nested type of CustomPaymentService, VisaBase12 and the other outer classes below
        // needs its own entry, because checking the outer class file alone says nothing about the
        // nested ones.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2011/04/15");
        // This call and the other multi-line calls are wrapped only for line length. The arguments
        // keep the same path-then-date order as the single-line calls around them.
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",
                "2011/04/15");
        // Entries are grouped by outer class, with the outer class file first and its nested class
        // files right after. A new nested class added to one of these types needs a matching entry
        // placed in its group to keep the list readable.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",
                "2011/04/15");
        // Iso8583Base1 contributes the largest group of nested class files here. Each of them is
        // listed separately for the same reason as the other nested entries.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",
                "2011/04/15");
        // Paths under the xml and eventrecorder subfolders are checked the same way. The deeper
        // directory is part of the literal, so a moved package must have its path edited here by
        // hand.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class",
                "2011/04/15");
        // The lower-numbered maintenance classes in the same package are checked here along with
        // this class's own file. The list skips no file-naming scheme, so each class file is
        // written out by its full name.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2011/04/15");
        // The entries from here on return to ordinary package classes and their nested class
        // files. They follow the same path-then-date form as above.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class",
                "2011/04/15");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class",
                "2011/04/15");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2011/04/15");
        // The last two entries are not class files and use the %POSTILIONDIR% token instead of
        // %CLASSES%. The help file and the message DLL are therefore located under a different
        // root from the compiled classes.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2011/04/15");
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2011/04/15");

    }

    /**
     * Reports whether the named stored procedure can be read back from the database, returning
     * true only when sp_helptext yields at least one row. Any exception while connecting,
     * preparing or executing is swallowed and turns into false. A missing procedure and an
     * unreachable database therefore look the same to the caller. Each call opens and releases its
     * own connection through JdbcUtils.
     */
    private boolean isStoredProcedurePresent(String stored_procedure) {
        // Starts as false so that every path that does not reach a returned row, including the
        // exception path, reports the procedure as absent.
        boolean is_present = false;

        // The JDBC handles start as null so the finally block can always pass all three to
        // cleanup. This holds even when getConnection throws before any of them is assigned.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try {
            // The connection comes from JdbcUtils rather than being built here, so which database
            // is queried depends entirely on how that utility is set up.
            cn = JdbcUtils.getConnection();

            // sp_helptext returns the procedure's text, so any row means it exists
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // JDBC parameter indexes are 1-based, so index 1 binds the procedure name to the
            // single placeholder in the call escape. Because the name is bound as a parameter and
            // not concatenated into the SQL, it is passed to sp_helptext as a value.
            stmt.setString(1, stored_procedure);

            // sp_helptext returns the text as a result set of rows, so executeQuery is used. A
            // name the server cannot resolve raises an exception here, which the catch below maps
            // to false.
            rs = stmt.executeQuery();

            // Only whether a first row exists matters. The returned procedure text is never read,
            // and a procedure whose text comes back in many rows gives the same true as one with a
            // single row.
            if (rs.next()) {
                is_present = true;
            }

            // Commit and close happen only on the success path, after the row check. The result is
            // already decided before this line, so a failure here still falls into the catch and
            // changes the answer to false.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // Catching Exception rather than only SQLException also covers runtime failures from
            // JdbcUtils. Every such failure reports absence instead of propagating to the caller.
            is_present = false;
        } finally {
            try {
                // Runs on every path, success or failure, with whatever handles were assigned, so
                // a failed query still releases its connection and statement.
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // A cleanup failure is only printed to standard output with the procedure name and
                // a stack trace. It does not alter is_present, so the caller still gets the answer
                // decided before cleanup.
                System.out
                        .println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
                                + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        // The value returned is the one settled in the try or catch. The finally block never
        // assigns is_present, so cleanup cannot flip a true to false or the other way round.
        return is_present;
    }

}
