/*
 * Extends AHotFix to describe one hot fix by filling in its hooks. getVersionString returns a
 * fixed identifying text. doValidation passes each listed file, with the date it is expected to
 * carry, to the inherited checkFileDate: class files, a help document and a native library. A
 * private helper asks the database, through JdbcUtils and the system procedure sp_helptext,
 * whether a named stored procedure exists and reports the answer as a boolean. The class keeps no
 * fields, so its methods share no state and need no particular call order.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Declares no fields or constructor, so instances carry no state of their own and every method
 * works only from its arguments, constant text and inherited helpers.
 */
public class HotFix26 extends AHotFix
{
    /**
     * Returns the same literal on every call and reads nothing from the environment, so changing
     * the description means editing this string and rebuilding.
     */
    protected String getVersionString()
    {
        return "D106-12-003544: RTC transactions without completion response is listed as having a $0 completion amount in the extract.";
    }

    
    /**
     * Consists only of checkFileDate calls, one per expected file, each given a path and a date.
     * With no branching here, every check is issued in the order written, and what a mismatch
     * leads to is decided inside checkFileDate.
     */
    protected void doValidation()
    {
        // Paths begin with a placeholder token instead of a fixed directory. The doubled
        // backslashes in each literal become single backslash separators at runtime. Every entry
        // carries the same date, so moving to a new release date means updating each line.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class",                                                                         "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",                                                                       "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class",                                                                    "2011/01/28");
        // Entries containing a dollar sign name the separate class file of a nested type, such as
        // Bit inside CustomPaymentService. Adding a nested type to any listed class, or removing
        // one, needs its own entry added or removed here, or the list stops matching the installed
        // classes.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",                                                                "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",                                                   "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",                                                              "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",                                                        "2011/01/28");
        // An outer class and its nested types are listed one after another, so the nested set for
        // one class can be checked against its source in a single run of lines. The order only
        // fixes the sequence in which checks are issued.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class",                                                                              "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",                                                          "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",                                                                 "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",                                                               "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",                                                                "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",                                                             "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",                                                          "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",                                                             "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",                                                                      "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",                                                           "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",                                                               "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",                                                            "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",                                                   "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",                                                "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",                                                         "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",                                                      "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",                                                                       "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",                                                            "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",                                                      "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",                                                          "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",                                                       "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",                                                                   "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",                                                          "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",                                                        "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class",                                                                      "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",                                                   "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",                                                                "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",                                                       "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",                                                          "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class",                                                                              "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",                                                               "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",                                                            "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",                                                      "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",                                       "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",                                                                            "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",                                                                "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",                                                                 "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",                                                                        "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",                                                             "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",                                                              "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",                                                               "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",                                                            "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",                                                               "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",                                                                "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",                                                                 "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",                                                   "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",                                                           "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",                                                               "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",                                                                   "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",                                                           "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",                                                     "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",                                                  "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",                                         "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",                               "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",                                      "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",                                               "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",                                                   "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",                                            "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",                                             "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",                                                        "2011/01/28");
        // From here the entries reach into subpackages. Their backslash-separated segments mirror
        // the package path, but these strings are plain text the code never checks, so a package
        // rename must be copied into them by hand.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",                                                                       "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",                                           "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",                                                 "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",                                          "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",                                                       "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",                                "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class",                                                                                 "2011/01/28");
        // The maintenance classes are named one by one rather than matched by a pattern, so a new
        // hot fix class is checked only once a line for it is added.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class",                                                                     "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class",                                                                     "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class",                                                                     "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class",                                                                     "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class",                                                                     "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class",                                                                     "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class",                                                                     "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class",                                                                     "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class",                                                                    "2011/01/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class",                                                                    "2011/01/28");
        // Lists this class's own file, so the installed copy of the running hot fix is checked
        // along with everything else.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class",                                                                    "2011/01/28");
        
        // The last two entries use a different placeholder and point at a help document (.chm) and
        // a native library (.dll). This shows that checkFileDate is handed arbitrary files, not
        // only classes.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2011/01/28");
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll",      "2011/01/28");
    }

    
    // sp_helptext returns the procedure text only when the procedure exists.
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts false and becomes true only after a row has been read, so any path that leaves
        // early reports the procedure as absent.
        boolean is_present = false;

        // Declared outside the try and set to null so that the finally block can pass cleanup
        // whatever was obtained before a failure. For example, if prepareCall throws, cn is set
        // while stmt and rs are still null.
        Connection        cn   = null;
        CallableStatement stmt = null;
        ResultSet         rs   = null;

        // The whole query sits in one try, so a failure at any step from connecting to committing
        // falls to the same handler.
        try
        {
            // The connection comes from JdbcUtils rather than from the caller, so the caller
            // supplies only the procedure name.
            cn   = JdbcUtils.getConnection();
            // Uses the JDBC escape syntax for a procedure call. The name is bound as a parameter,
            // not concatenated into the SQL text, so quotes or spaces in it arrive as part of the
            // value.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            // Each row holds a piece of the procedure text, so a procedure whose text spans 40
            // lines yields 40 rows here.
            rs   = stmt.executeQuery();

            // Only the first row is examined, so one row or forty both give true. An empty result
            // set leaves the value false.
            if(rs.next())
            {
                is_present = true;
            }
            // Commit and close happen only on the success path. If this call throws, the catch
            // resets the result to false even though a row was already found.
            JdbcUtils.commitAndClose(cn, stmt, rs); 
        }
        catch(Exception e)
        {
            // Any Exception, checked or runtime, from connecting, preparing, executing, reading or
            // committing becomes false and is not rethrown. A caller therefore cannot tell a
            // missing procedure from a database failure.
            is_present = false;
        }
        finally
        {
            try
            {
                // Runs on both the success and failure paths. On success it is handed the same
                // objects commitAndClose already received, so what a second release does is left
                // to JdbcUtils.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch(SQLException e)
            {
                // A cleanup failure is only logged. The message goes to standard output, the stack
                // trace goes to standard error, and the result already decided is still returned.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        // The value reflects only the query and commit steps; the outcome of the cleanup never
        // changes it.
        return is_present;
    }
}
