/*
 * Declares a maintenance step that describes itself with a fixed text and validates an
 * installation by passing a long list of compiled class files, a help file and a native library to
 * the inherited checkFileDate, each with the same date string. The base class AHotFix decides when
 * getVersionString and doValidation run; this subclass only supplies what they contain. A private
 * helper, isStoredProcedurePresent, opens its own JDBC connection from JdbcUtils, asks the
 * database for a procedure's text with sp_helptext and reports whether any row came back, turning
 * any failure into false.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * The class declares no fields, so each method works only from literal constants and, in the
 * helper, a connection it opens and releases within the same call.
 */
public class HotFix24 extends AHotFix {

    /**
     * @see belvidor.core.maintenance.AHotFix#getVersionString()
     */
    @Override
    protected String getVersionString() {
        // The returned text is a constant, so every call gives the same result; it joins
        // comma-separated change identifiers to a short summary of the changes, with a colon
        // between them.
        return
            "D106-12-003080, D106-12-002499, D106-12-003022: Support for DE5/DE50 0620 Chargeback, multiple length pan, TCR07 validation";
    }

    /**
     * Makes one checkFileDate call per expected file and keeps no result, with no branching or
     * early return, so what happens when a file does not match is decided by checkFileDate in the
     * base class. Adding a file to this hot fix means adding one more call with the same date
     * string as the rest.
     */
    @Override
    protected void doValidation() {

        // FILES ------------------------------------------------------------------------

        checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2010/12/01");
        // Each doubled backslash is a Java string escape for a single Windows-style separator. The
        // leading %CLASSES% token is passed as written, so any expansion of it is left to
        // checkFileDate.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2010/12/01");

        // Nested classes compile to their own Outer$Inner.class files, so every nested type of a
        // changed class is listed next to its outer class; leaving one out would let that inner
        // class file go unchecked.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2010/12/01");

        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2010/12/01");

        // The largest group covers the main class together with each of its compiled nested types,
        // checked against the same date string as every other entry.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2010/12/01");  
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2010/12/01");

        // The incoming-file classes and their nested types follow the same pattern of one call per
        // compiled class file.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2010/12/01");

        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2010/12/01");

        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2010/12/01");

        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2010/12/01");

        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",
            "2010/12/01");

        // The calls carry no dependency on each other, since each takes only literal arguments and
        // returns nothing used here, so blocks such as this one can be regrouped without changing
        // what is checked.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2010/12/01");  
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2010/12/01");

        // Each nested type of TransactionSpecificDataUsage2 has its own line for the same reason
        // as above: each is a separate class file on disk.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2010/12/01");

        checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2010/12/01");

        // Entries under the xml and eventrecorder folders add further directory names below the
        // same root token.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2010/12/01");

        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2010/12/01");

        checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2010/12/01");

        // The maintenance classes, including this one, are checked as well, so they are held to
        // the same date string as the code they deliver.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2010/12/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2010/12/01");

        // The last two entries use a different root token from the class files and point to files
        // that are not Java classes, a help file and a native library, still with the same date
        // string.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2010/12/01");

        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2010/12/01");
    }

    /**
     * Does the stored procedure exist in the DB?
     * 
     * @param stored_procedure name of the stored procedure to look for
     * @return true if the stored procedure was found
     */
    private boolean isStoredProcedurePresent(final String stored_procedure) {

        // Starts false so that any path that never reaches rs.next(), including an exception
        // before the query runs, reports absence.
        boolean is_present = false;
        // The three resources are declared outside the try so the finally block can pass them,
        // possibly still null, to JdbcUtils.cleanup.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try {
            cn = JdbcUtils.getConnection();
            // sp_helptext is a SQL Server system procedure that returns the definition of the
            // named object as rows of text; it is called here through the JDBC call escape syntax
            // with one parameter.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The name is bound as a parameter rather than joined into the call text, so it
            // reaches the procedure as a single string value.
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
            // Only the first row is read: a procedure whose text spans many rows gives the same
            // answer as a one-line procedure.
            if (rs.next()) {
                is_present = true;
            }
            // On success the connection is committed and closed here, before the finally block
            // runs cleanup on the same three objects.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // Any exception, such as sp_helptext raising an error for a name it cannot find or a
            // failed connection, means not present and is not rethrown. Callers therefore cannot
            // tell a missing procedure from a database fault. An exception thrown by
            // commitAndClose after a row was found also resets the result to false.
            is_present = false;
        } finally {
            try {
                // Runs on every path: after commitAndClose when the query succeeded, or straight
                // after the catch when it failed.
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // A cleanup failure is printed to standard output with a stack trace but does not
                // touch is_present, so a procedure found before a cleanup error still counts as
                // present.
                System.out.println(
                    "      An unexpected exception has occurred during the cleanup after testing for stored " + "procedure '" +
                        stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        // True only when the query returned at least one row and both the query and commitAndClose
        // finished without throwing.
        return is_present;
    }
}
