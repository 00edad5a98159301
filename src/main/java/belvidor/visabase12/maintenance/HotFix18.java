/*
 * Declares a maintenance hot fix for the package by subclassing AHotFix and overriding two of its
 * hooks. getVersionString returns a fixed identifier followed by a sentence describing the change
 * the fix delivers. doValidation passes the inherited checkFileDate a long list of installed file
 * paths, each paired with the same expected date string. isStoredProcedurePresent is a standalone
 * helper: it opens a connection through JdbcUtils, asks sp_helptext for the named procedure's
 * text, and reports whether any row came back. These members share no state, and no call order
 * between them appears in this class.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * The class holds no fields, so each overridden method works only from its literals and from what
 * AHotFix and JdbcUtils provide.
 */
public class HotFix18 extends AHotFix
{
    /**
     * Returns a constant: an identifier, then a colon, then free text describing the change. Any
     * caller that splits or displays this value sees the same string on every call.
     */
    protected String getVersionString()
    {
        return "D106-12-001532  : The VisaBase12 interface will now respond with a response code to '59'(Suspected fraudulent transaction) in certain cases, rather than always mapping 59 to a different value.";
    }
    
    
    /**
     * Issues one checkFileDate call per installed file, with no branching, so every listed path is
     * handed over on each run. Adding a file that the fix ships means adding one more line with
     * the same expected date string.
     */
    protected void doValidation()
    {
    	// Paths start with the %CLASSES% placeholder and use escaped backslashes, so each Java
    	// literal holds a single backslash separator. Because every nested class compiles to its
    	// own Outer$Inner.class file, each inner type appears here as a separate entry beside its
    	// outer class.
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",		"2010/07/16");
    	// Classes in the xml subpackages and the eventrecorder events package are listed by their
    	// full nested directory paths under the same root.
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class",		"2010/07/16");
    	// The hot fix classes installed in this package are listed too, including this class
    	// itself at the end of the group.
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class",		"2010/07/16");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class",		"2010/07/16");
    	// The last two entries resolve against the %POSTILIONDIR% placeholder rather than
    	// %CLASSES%. They cover a compiled help file and a native library that ship with the
    	// interface.
    	checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm",		"2010/07/16");
    	checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll",		"2010/07/16");
    }
    
    
    /**
     * Reports true only when sp_helptext returns at least one row for the given name. Any
     * exception raised while connecting, preparing or executing leads to false, so a caller cannot
     * distinguish "absent" from "the check failed".
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts as false, so every path that does not reach the rs.next() success branch yields
        // false.
        boolean is_present = false;
        // These three handles are declared outside the try with null values so the finally block
        // can pass them to cleanup. That holds even when getConnection or prepareCall throws
        // before they are assigned.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // The connection comes from the shared JdbcUtils helper rather than from this class,
            // so its target database and credentials are decided there.
            cn = JdbcUtils.getConnection();
            
            // ask sp_helptext for the text of the given stored procedure
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // Binds the procedure name as the call's single parameter instead of concatenating it
            // into the SQL text.
            stmt.setString(1, stored_procedure);
            // sp_helptext returns the procedure's source as rows of text, so the result set holds
            // one or more rows when the name is found.
            rs = stmt.executeQuery();

            // if the stored procedure is present, we obtain at least one record in the result set
            if (rs.next())
                is_present = true;
            
            // On the success path the handles are committed and closed here. The finally block
            // below still calls cleanup on the same three references afterwards.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // assume that if an exception has occurred then the stored procedure isn't available
            is_present = false;
        }
        finally
        {
            // This inner try exists because cleanup can throw SQLException. Catching it here keeps
            // a cleanup error from replacing the result already computed.
            try
            {
                // Runs on both the success and the failure path, so resources are released even
                // after an exception in the main try.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // A cleanup failure is only printed to standard output, together with the
                // procedure name and a stack trace. It does not change is_present.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        // Reached on every path, because neither catch block rethrows.
        return is_present;
    }

}
