/*
 * Checks that a hot fix's installed files match expected build dates, and supplies the fix's
 * version label. The class works through hooks it overrides from AHotFix: getVersionString returns
 * a fixed description, and doValidation passes each expected file path and date to the inherited
 * checkFileDate. A private helper asks the database whether a named stored procedure exists by
 * calling sp_helptext, and it reports any failure as absence. No state is shared between the
 * methods.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Real Time Clearing certification fixes.
 */
public class HotFix14 extends AHotFix {

    /**
     * Returns a constant, so every call gives the same label whatever the outcome of validation.
     */
    protected String getVersionString() {
        return "HEAT 24081: Real Time Clearing certification fixes";
    }

    /**
     * Makes one checkFileDate call per file, and every call passes the same expected date string.
     * What happens on a mismatch is decided by the inherited checkFileDate, not here. Paths are
     * Windows-style, and each doubled backslash in the literal is a single backslash at runtime.
     * Each path starts with a percent-delimited placeholder for an installation root rather than
     * an absolute directory.
     */
    protected void doValidation() {
        // --------------------------------------------------------------------
        // Core project files
        // --------------------------------------------------------------------
checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2010/04/15");
// The compiler writes each nested class to its own Outer$Inner.class file, so each inner type is
// checked as a separate file. Leaving one out would let a stale inner class sit beside an
// up-to-date outer class.
checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2010/04/15");
// These entries move from the core message and file-handling classes to the additional-data and
// fleet-card parsing classes. They are held to the same date.
checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2010/04/15");
// Classes in subpackages are named by their nested directory path under the same class root. For
// example, xml\\BaseI\\BaseI.class resolves to a folder two levels below the package directory.
checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2010/04/15");
// The hot-fix classes themselves, this one included, are checked as well, so the maintenance
// package must be at the same build date as the code it patches.
checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2010/04/15");
checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2010/04/15");

// Non-class artifacts live under a different root placeholder: the help file in doc and the native
// message library in bin. They are checked with the same call and date as the class files.
checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2010/04/15");
checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2010/04/15");
    }

    /**
     * Tests for the presence of the given stored procedure.
     */
    private boolean isStoredProcedurePresent(String stored_procedure) {
        // Starts as false and becomes true only when the query returns at least one row. Every
        // failure path therefore leaves the result as false.
        boolean is_present = false;
        Connection cn  = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try {
            // The connection comes from JdbcUtils. Each call opens its own connection, so calling
            // the helper repeatedly opens a connection each time.
            cn   = JdbcUtils.getConnection();
            // sp_helptext is a SQL Server system procedure that returns an object's definition
            // text, one row per line. Binding the name as a parameter passes it as a value rather
            // than splicing it into the call text.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
            // Only the first row is examined. A procedure whose text spans forty lines returns
            // forty rows but gives the same answer as a one-line procedure.
            if (rs.next()) {
                is_present = true;
            }
            // Runs only on the success path. The finally block then calls cleanup on the same
            // three objects, so they are also released when an exception skips this line.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // Every exception maps to false, including a failed connection, a missing procedure
            // reported as an SQL error, or a failure in commitAndClose. A false result therefore
            // cannot tell "not installed" apart from "database unreachable".
            is_present = false;
        } finally {
            try {
                // cleanup is declared to throw SQLException, so it needs its own handler. Letting
                // the exception escape from finally would replace the computed result with an
                // exception.
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // The message goes to standard output, indented to match other console output,
                // with the stack trace after it. A cleanup failure does not change the value
                // already in is_present.
                System.out.println("      An unexpected exception has occurred"
                + " during the cleanup after testing for stored procedure '"
                + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        // Returns true only if the query produced a row and no exception occurred before that
        // point.
        return is_present;
    }
}
