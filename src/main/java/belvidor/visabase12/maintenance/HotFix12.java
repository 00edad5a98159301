/*
 * Defines a maintenance hot fix on top of AHotFix that supplies a description string and a
 * validation step. doValidation gives the inherited checkFileDate one path and the same date
 * argument for each item: compiled classes of the visabase12 package and their nested-class files,
 * classes under its xml and eventrecorder subpackages, every hot-fix class named in the @see tags
 * plus this one, a help file and a native library. A private helper asks the database whether a
 * named stored procedure exists by calling the sp_helptext system procedure, and reports false on
 * any failure.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/** Defect #105-10-000036: Previously the VisaBase12 interface would incorrectly process an echo test timer timeout. 
 * @see HotFix1
 * @see HotFix2 
 * @see HotFix3
 * @see HotFix4
 * @see HotFix5 
 * @see HotFix6
 * @see HotFix7
 * @see HotFix8
 * @see HotFix10 
 * @see HotFix11 
*/
public class HotFix12 extends AHotFix
{
    // ************************************************************************
    // Protected Methods (Overriding AHotFix)
    // ************************************************************************    
    
    protected String getVersionString()
    {
        // Worded the same as the class Javadoc, so an edit to one should be copied to the other to
        // keep the two descriptions matching.
        return "Defect #105-10-000036: Previously the VisaBase12 interface would incorrectly process an echo test timer timeout.";
    }
    
    /**
     * Holds no state and does no checking of its own: each statement hands one file path and one
     * date string to the inherited checkFileDate. Every call uses the same date argument, so
     * adding a changed class to this fix means adding one more call in the matching group below
     * with that same value.
     */
    protected void doValidation() 
    { 
        // The doubled backslashes are Java string escapes that each become one Windows path
        // separator, and the percent-delimited token at the start is passed to checkFileDate
        // unchanged inside the string.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2010/03/31");
        // A name containing a dollar sign is a nested class; javac writes each nested class to its
        // own class file, so each one has to be listed alongside its outer class or it would go
        // unchecked.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2010/03/31");
        // The incoming-file classes follow the same pattern: the outer class first, then each of
        // its nested-class files.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2010/03/31");               
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2010/03/31");
        
        // This group covers classes under the xml and eventrecorder subpackages plus one top-level
        // class listed apart from the earlier group; their paths add the subpackage folders.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2010/03/31");
        
        // The hot-fix classes are checked too, covering those named in the @see tags plus this
        // class itself, with the same date argument as the interface classes they ship with.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2010/03/31");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2010/03/31");
        
        // Help
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2010/03/31");
        
        // VisaBase12 bin
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2010/03/31");          
    }
    
    /**
     * @param stored_procedure name of the stored procedure to look for
     * @return true if the stored procedure is defined on the database
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts false, so every path except one where the query returned at least one row ends up
        // reporting absence.
        boolean is_present = false;
        
        // Declared before the try so the finally block can pass all three to cleanup even when an
        // earlier step failed and left some of them null.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        try 
        {   
            // Create the callable statement.
            cn = JdbcUtils.getConnection();
            // JDBC call-escape syntax for the SQL Server system procedure sp_helptext, which
            // returns the text of the named object's definition as rows; the name is bound as a
            // parameter rather than joined into the SQL string.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);            
            // Whether an unknown name shows up as an empty result set or as an exception from this
            // call, the method ends with false, either through the skipped if or through the catch
            // block.
            rs = stmt.executeQuery();
            
            // If anything was returned, then the stored procedure is defined on the database.
            if (rs.next())                
            {
                // A single row is enough; the definition text itself is never read.
                is_present = true;
            }
            
            // Commits and closes on the success path only. The cleanup call in finally then runs
            // with the same three objects on every path, including after an exception from
            // connecting, preparing or executing.
            JdbcUtils.commitAndClose(cn, stmt, rs); 
        } 
        catch (Exception e)   
        {           
            // Not found.
            is_present = false;
        }
        finally 
        {
            // A failure while cleaning up is printed and swallowed so it never replaces the lookup
            // result; control still reaches the return with whatever is_present already holds.
            try
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException ex)
            {
                // Just show the user that there was a problem, but let the process carry on.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                // The stack trace goes to standard error, while the message above goes to standard
                // output, so the two may appear apart in captured logs.
                ex.printStackTrace();
            }
        }      
        
        // False covers both a procedure that is not defined and any failure to get a connection or
        // run the query, so a caller cannot tell these cases apart from the return value alone.
        return (is_present);
    }    
}
