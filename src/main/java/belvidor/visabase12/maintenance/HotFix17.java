/*
 * Describes one hot fix to the inherited AHotFix machinery: a fixed text label from
 * getVersionString, and a doValidation pass that passes a fixed list of installed file paths to
 * the inherited checkFileDate, each paired with the same date string. Most paths are compiled
 * class files under a %CLASSES% root; the last two are non-class files under a %POSTILIONDIR%
 * root. A private helper asks the database whether a stored procedure exists, using JdbcUtils and
 * the sp_helptext system procedure, and turns any error into false. No fields are declared, so the
 * methods share no state of their own.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix that supplies the two overridden hooks below plus one private database
 * helper; when the hooks run is up to the base class.
 */
public class HotFix17 extends AHotFix
{
    /**
     * Returns a fixed literal: an identifier, a colon separator and a one-line description of the
     * change. Nothing is computed, so changing the label means editing this literal.
     */
    protected String getVersionString()
    {
        return "D106-12-001620 : Fixed a database connection leak that occured on RESYNC.";
    }

    /**
     * Makes one checkFileDate call per installed file, in source order, with the identical date
     * literal each time. There is no branching and no return value, so the outcome of each check
     * is left entirely to the inherited method. Adding a file to this hot fix means adding another
     * call here with its path and date.
     */
    protected void doValidation()
    {
        // Paths use Windows backslashes, written as doubled backslashes in the Java literal. Each
        // starts with a percent-delimited token, which this code passes through unexpanded.
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Track1Converter.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class",
                "2010/07/08");

        // Each nested type compiles to its own Outer$Inner.class file. A changed class with nested
        // types therefore needs one check for the outer file and one for each nested type, as with
        // the three CustomPaymentService files here.
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",
                "2010/07/08");

        // The incoming-file classes follow the same pattern: the outer class first, then one entry
        // for each of its nested types.
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\FleetCards.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",
                "2010/07/08");

        // This is the largest group: the Iso8583Base1 outer class followed by one entry per nested
        // type, from AccountType through TranType, sixteen nested types in all.
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",
                "2010/07/08");

        // Classes in deeper subpackages map to nested folders under the same root, one
        // backslash-separated folder per package segment. For example, package xml.BaseI gives
        // xml\\BaseI\\BaseI.class.
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",
                "2010/07/08");

        // Event classes live one package level further down, in eventrecorder\\events, and have no
        // nested types listed.
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",
                "2010/07/08");

        // The compiled files of other hot fix classes in the same maintenance package are checked
        // as well, each against the same date as the rest of the list.
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class",
                "2010/07/08");

        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class",
                "2010/07/08");

        // This class's own compiled file is among the checked paths.
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class",
                "2010/07/08");

        // These last two entries are not class files and resolve from a different root token,
        // under a product subfolder. One is a compiled HTML help file and the other a native
        // Windows library.
        checkFileDate(
                "%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm",
                "2010/07/08");

        checkFileDate(
                "%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll",
                "2010/07/08");
    }

    /**************************************************************************
     * Determine if the stored procedure specified is present in the database.
     * 
     * @param stored_procedure
     *            The stored procedure name.
     * 
     * @return True if the stored procedure is present and false otherwise.
     **************************************************************************/
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts false, so every path that does not reach the success branch after rs.next()
        // reports the procedure as absent.
        boolean is_present = false;
        
        // The three handles start null and are declared outside the try, so the finally block can
        // pass all of them to cleanup whichever step threw. For example, if getConnection fails,
        // cn, stmt and rs are all still null when cleanup is reached.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        try
        {
            cn = JdbcUtils.getConnection();
            // sp_helptext is a SQL Server system procedure that returns an object's definition as
            // rows of text. It is called through JDBC escape syntax with the name as its single
            // bound parameter, so the name is never spliced into the SQL text.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            // For a name the server cannot find, sp_helptext raises an error rather than returning
            // an empty result. executeQuery then throws, and the catch below yields false.
            rs = stmt.executeQuery();
            
            // Only the first row is read: a single row of definition text is enough to count the
            // procedure as present, and the rest of the result set is left unread.
            if(rs.next())
                is_present = true;
            
            // Commits and closes on the success path. The finally block then also passes these
            // same handles to cleanup, so cleanup runs on both the success and the failure paths.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Any Exception is swallowed and reported as absence, whether it comes from
            // connecting, preparing, executing or the commit-and-close. False therefore means
            // either that the procedure does not exist or that the check could not finish, and
            // nothing is logged. If rs.next() had already set true and commitAndClose then throws,
            // the result is overwritten with false.
            is_present = false;
        }
        finally
        {
            try
            {
                // Runs after both the normal and the exception path. A SQLException from cleanup
                // is only written to standard output with its stack trace and does not change
                // is_present.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // The message names the procedure being checked, and its leading spaces indent the
                // line in the console output.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        
        // For example, a name for which sp_helptext returns at least one row gives true. A name it
        // rejects, or any failure before the commit-and-close completes, gives false.
        return(is_present);
    }

}
