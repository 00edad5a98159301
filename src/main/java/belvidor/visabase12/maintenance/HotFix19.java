/*
 * Describes a maintenance package for the card interface and checks that its installed files carry
 * an expected timestamp. As an AHotFix subclass it supplies two overrides. getVersionString gives
 * the text describing the change. doValidation calls the inherited checkFileDate once per
 * delivered file, passing the same date string every time. The private isStoredProcedurePresent
 * helper asks the database through JdbcUtils whether a named stored procedure exists, and shares
 * no state with the overrides.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Declares no fields, so each method works only from its arguments, the inherited members and the
 * database.
 */
public class HotFix19 extends AHotFix
{
    @Override
    protected String getVersionString()
    {
        // The + pieces join into one compile-time constant. Each break falls beside a space:
        // before "related", after "VisaBase12 " and after "the ". The joined text therefore has no
        // run-together words, and moving a split point must keep that space on one side. The
        // character after the first colon is a literal tab, not spaces.
        return "HEAT-00514545, D106-12-001951:	The VisaBase12 interface has been updated to not cause PostInject" +
                " related warnings to be logged when not configured to do any file processing. The VisaBase12 " +
                "interface has also been updated to populate field to show chargeback transaction amounts in the " +
                "adjustment console";
    }

    /**
     * Every call passes the same date string, so changing the expected date means editing each
     * line of this method.
     */
    @Override
    protected void doValidation()
    {
        // Doubled backslashes are Java string escapes, so each runtime path has single backslashes
        // after its percent-delimited root token. A name containing $ is a nested class, which
        // Java stores in its own Outer$Inner.class file. Such a class therefore needs its own
        // check alongside its outer class.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2010/09/03");

        // Classes from the xml subfolders, one directory level deeper than the group above.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2010/09/03");

        // Event classes from the eventrecorder\events subfolder.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2010/09/03");

        // Mappings sits directly in the package folder, like the first group.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2010/09/03");

        // The maintenance classes themselves, including this class's own HotFix19.class, are held
        // to the same date string as the interface classes.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2010/09/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2010/09/03");

        // The last two entries are not class files and use a different root token. They are a
        // compiled HTML help file under doc and a Windows native library under bin.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2010/09/03");
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2010/09/03");
    }

    /**
     * Reports whether the named stored procedure exists by calling sp_helptext with that name and
     * treating any returned row as presence. Any exception while connecting, preparing or
     * executing yields false rather than propagating. This includes the error SQL Server raises
     * for an unknown object. Callers therefore get false both when the procedure is absent and
     * when the database cannot be reached.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts false, so any path that skips the assignment below returns false.
        boolean is_present = false;
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try
        {
            // The three resources start null and are assigned in order. If a step throws, the
            // later ones are still null when handed to cleanup.
            cn = JdbcUtils.getConnection();
            // The JDBC call escape lets the driver translate the call into the database's own
            // syntax. The name is bound as a parameter rather than concatenated into the SQL text.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
            // Only the existence of a first row matters; the row's content is never read.
            if (rs.next())
            {
                is_present = true;
            }
            // Commits and closes on the success path. The finally block then still calls cleanup
            // on the same three objects whatever the outcome.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // This also clears a true that was already set. For example, if a row was found and
            // commitAndClose then throws, the method returns false.
            is_present = false;
        }
        finally
        {
            try
            {
                // A failure here is printed to standard output with the procedure name and a stack
                // trace. It leaves the result already decided unchanged.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        return is_present;
    }
}
