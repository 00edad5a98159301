/*
 * Declares a maintenance hot fix, built on AHotFix, that supplies a fixed change description and a
 * validation routine for the installed VisaBase12 files. doValidation builds each path from a
 * fixed prefix and passes it to the inherited checkFileDate with the same date string. The paths
 * fall into five groups: interface and common classes, the earlier hot-fix classes, the
 * compliancy-level classes with this hot fix's own class, the help document and the message
 * resource library. A private helper asks the database, through sp_helptext, whether a named
 * stored procedure exists and turns every failure into false. The class has no fields, so its
 * methods share no state and impose no call order on each other.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Ties the version text and the list of checked files together into one deployable fix, with all
 * behaviour beyond these methods coming from AHotFix.
 */
public class HotFix30 
extends AHotFix
{
        /**
         * Returns one constant, two literals joined with +, so the change identifier always comes
         * first and the description of the new optional user parameter follows it.
         */
        protected String getVersionString()
        {
                return "D001-00-003958: Added new optional user parameter for specifying " +
                		"interface compliancy level, used to enable DCC Indicator.";
        }

        /**
         * Runs the checks in straight source order with no branching, so every listed path is
         * passed once. Nothing is returned and no result of checkFileDate is inspected here, so
         * whatever a failed check does is decided inside the inherited method. Adding a file to
         * this fix means adding one more call with the same date string.
         */
        protected void doValidation()
        {
                // Fixed prefix with an unexpanded %CLASSES% token and backslashes written as
                // escaped "\\". For example, classesPath + "Tcr5.class" gives
                // %CLASSES%\postilion\visabase12\Tcr5.class. The prefix ends in a separator, so
                // appended names must not start with one.
                String classesPath = "%CLASSES%\\postilion\\visabase12\\";

                /*
                 * interface/common files
                 */
                checkFileDate(classesPath + "Track1Converter.class", "2011/02/10");
                // Names containing $ are checked as separate files from their outer class, so each
                // one needs its own entry. Dropping one would leave that file unchecked even when
                // its outer class is listed.
                checkFileDate(classesPath + "Base2ToPostFields.class", "2011/02/10");
                checkFileDate(classesPath + "CustomPaymentService.class", "2011/02/10");
                checkFileDate(classesPath + "CustomPaymentService$Bit.class", "2011/02/10");
                checkFileDate(classesPath + "CustomPaymentService$CardLevelResults.class", "2011/02/10");
                checkFileDate(classesPath + "PersistentIncomingFileData.class", "2011/02/10");
                checkFileDate(classesPath + "PersistentIncomingFileData$Field.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$Base2SystemProperty.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$BusinessApplicationIdentifier.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$CurrencyCode.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$Cvv2ResultCode.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$CvvResultCode.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$EmvDataTransport.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$ExtendedPaymentCode.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$ExtendedTranType.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$Iso8583PostExtendedTranType.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$MCCodes.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$OriginalNodeHelper.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$ReturnBalances.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$ReversalContainer.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$StructuredDataKeys.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$SwitchKeyTableFieldLengths.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$SwitchKeyTableFields.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase12$SwitchKeyTableFieldsOld.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase2Incoming.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase2Incoming$DateFormat.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase2Incoming$ExtendedTranType.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase2Incoming$PanEntryMode.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase2Incoming$TransactionCode.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase2PostIncoming.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase2PostIncoming$Constant.class", "2011/02/10");
                checkFileDate(classesPath + "VisaBase2PostIncoming$DateFormat.class", "2011/02/10");
                checkFileDate(classesPath + "AdditionalDataCCTR.class", "2011/02/10");
                checkFileDate(classesPath + "AdditionalDataCCTR$CommercialCardType.class", "2011/02/10");
                checkFileDate(classesPath + "AdditionalDataCCTR$Field.class", "2011/02/10");
                checkFileDate(classesPath + "AdditionalDataMasterCardFleetCard.class", "2011/02/10");
                checkFileDate(classesPath + "AdditionalDataVisaFleetService.class", "2011/02/10");
                checkFileDate(classesPath + "FleetCards.class", "2011/02/10");
                checkFileDate(classesPath + "FleetCards$FleetCardGroup.class", "2011/02/10");
                checkFileDate(classesPath + "GatewayTransactionIdentifier.class", "2011/02/10");
                checkFileDate(classesPath + "GatewayTransactionIdentifier$Field.class", "2011/02/10");
                checkFileDate(classesPath + "GatewayTransactionIdentifier$FinancialNetworkCode.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$AccountType.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$AmountType.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$Bit.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$Cvv2ResultCode.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$CvvResultCode.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$MerchantType.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$MsgType.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$NwrkMngInfoCode.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$PanEntryMode.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$PosCondCode.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$RecordType.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$ResponseSourceReasonCode.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$RspCode.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$TerminalEntryCap.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$TerminalType.class", "2011/02/10");
                checkFileDate(classesPath + "Iso8583Base1$TranType.class", "2011/02/10");
                checkFileDate(classesPath + "TransactionSpecificDataUsage2.class", "2011/02/10");
                checkFileDate(classesPath + "TransactionSpecificDataUsage2$Field.class", "2011/02/10");
                checkFileDate(classesPath + "TransactionSpecificDataUsage2$FuelType.class", "2011/02/10");
                checkFileDate(classesPath + "TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2011/02/10");
                checkFileDate(classesPath + "TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2011/02/10");
                checkFileDate(classesPath + "TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2011/02/10");
                checkFileDate(classesPath + "TransactionSpecificDataUsage2$ServiceType.class", "2011/02/10");
                checkFileDate(classesPath + "TransactionSpecificDataUsage2$TLVTags.class", "2011/02/10");
                checkFileDate(classesPath + "TransactionSpecificDataUsage2$TypeOfPurchase.class", "2011/02/10");
                checkFileDate(classesPath + "TransactionSpecificDataUsage2$UnitOfMeasure.class", "2011/02/10");
                checkFileDate(classesPath + "XFleetCardTotalsGroupdLoadFailed.class", "2011/02/10");
                // A relative path with folders extends the prefix, so this entry resolves to
                // %CLASSES%\postilion\visabase12\xml\BaseI\BaseI.class.
                checkFileDate(classesPath + "xml\\BaseI\\BaseI.class", "2011/02/10");
                checkFileDate(classesPath + "xml\\AdjustmentComponent\\AdjustmentComponent.class", "2011/02/10");
                checkFileDate(classesPath + "xml\\AdjustmentComponent\\ObjectFactory.class", "2011/02/10");
                // Event classes sit two folders deeper, under eventrecorder\events, below the same
                // prefix.
                checkFileDate(classesPath + "eventrecorder\\events\\EchoTestMessageTimedOut.class", "2011/02/10");
                checkFileDate(classesPath + "eventrecorder\\events\\InvalidPan.class", "2011/02/10");
                checkFileDate(classesPath + "eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2011/02/10");
                checkFileDate(classesPath + "eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2011/02/10");
                checkFileDate(classesPath + "eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2011/02/10");
                checkFileDate(classesPath + "Mappings.class", "2011/02/10");
                checkFileDate(classesPath + "Tcr5.class", "2011/02/10");
                checkFileDate(classesPath + "Tcr5$Field.class", "2011/02/10");
                checkFileDate(classesPath + "Tlv.class", "2011/02/10");
                checkFileDate(classesPath + "TransactionSpecificDataTlv.class", "2011/02/10");
                checkFileDate(classesPath + "TransactionSpecificDataTlv$DataSet.class", "2011/02/10");
                checkFileDate(classesPath + "TransactionSpecificDataTlv$Tag.class", "2011/02/10");
                checkFileDate(classesPath + "VisaPrivateUseFields.class", "2011/02/10");
                checkFileDate(classesPath + "VisaPrivateUseFields$Bit.class", "2011/02/10");
                checkFileDate(classesPath + "VisaPrivateUseFields$PosEnvironment.class", "2011/02/10");
                checkFileDate(classesPath + "XUnableToExtractDataPresentationTlv.class", "2011/02/10");
                checkFileDate(classesPath + "XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2011/02/10");
                checkFileDate(classesPath + "xml\\BaseI\\MoneyTransferSenderData.class", "2011/02/10");
                checkFileDate(classesPath + "xml\\BaseI\\TranSpecificData.class", "2011/02/10");
                
                /*
                 * HotFix files
                 */
                checkFileDate(classesPath + "maintenance\\HotFix1.class", "2011/02/10");
                // Earlier hot-fix classes are checked again with this fix's date, so the whole
                // maintenance folder is expected to match this delivery and not the dates of the
                // earlier fixes.
                checkFileDate(classesPath + "maintenance\\HotFix2.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix3.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix4.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix5.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix6.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix7.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix8.class", "2011/02/10");
                // HotFix9.class is not checked
                checkFileDate(classesPath + "maintenance\\HotFix10.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix11.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix12.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix13.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix14.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix15.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix16.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix17.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix18.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix19.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix20.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix21.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix22.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix23.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix24.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix25.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix26.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix27.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix28.class", "2011/02/10");
                checkFileDate(classesPath + "maintenance\\HotFix29.class", "2011/02/10");

                /* 
                 * D001-00-003958 - interface compliancy level
                 */
                checkFileDate(classesPath + "CompliancyChecker.class", "2011/02/10");
                checkFileDate(classesPath + "CompliancyChecker$CompliancyLevel.class", "2011/02/10");
                // This class's own file is on the list, so validating the fix also covers
                // HotFix30.class itself.
                checkFileDate(classesPath + "maintenance\\HotFix30.class", "2011/02/10");
 
                // documentation
                checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2011/02/10");

                // message resources
                checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2011/02/10");

                 
        }

        /**
         * Reports whether the named procedure can be read through sp_helptext. It returns true
         * only when the call returns at least one row. A missing name, a connection failure or any
         * other exception gives false, so the caller cannot tell an absent procedure from a
         * failing database.
         */
        private boolean isStoredProcedurePresent(String stored_procedure)
        {
                // Starts as false so that a result set with no rows leaves the answer negative
                // without any extra branch.
                boolean     is_present = false;
                // The three resources start as null so that the finally block can pass them to
                // cleanup even when the failure comes before some of them are assigned.
                Connection  cn = null;
                CallableStatement stmt = null;
                ResultSet       rs = null;
                try
                {
                        // The connection comes from the shared JdbcUtils helper. If it throws, the
                        // catch block below handles that like any other failure.
                        cn = JdbcUtils.getConnection();
                        // Uses JDBC call escape syntax with one bound parameter, so the procedure
                        // name goes in as data rather than being spliced into the SQL text.
                        stmt = cn.prepareCall("{call sp_helptext(?)}");
                        stmt.setString(1, stored_procedure);
                        rs = stmt.executeQuery();
                        // Only whether a first row exists matters. No column of the returned text
                        // is read.
                        if (rs.next())
                        {
                                is_present = true;
                        }
                        // On the success path, commitAndClose runs before the finally block, and
                        // cleanup then gets the same three objects again.
                        JdbcUtils.commitAndClose(cn, stmt, rs);
                } catch (Exception e)
                {
                        // Any Exception, whether from getConnection, prepareCall, executeQuery or
                        // commitAndClose, is discarded, and the result is forced to false, even if
                        // a row had already been seen.
                        is_present = false;
                } finally
                {
                        // Runs on both the success path and the failure path. A SQLException from
                        // cleanup is caught here so that it cannot replace the computed result.
                        try
                        {
                                JdbcUtils.cleanup(cn, stmt, rs);
                        } catch (SQLException e)
                        {
                                // Reports a cleanup failure to standard output, naming the
                                // procedure, then prints the stack trace. is_present is left
                                // unchanged.
                                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure \'" + stored_procedure + "\'.");
                                e.printStackTrace();
                        }
                }

                // Holds true only when a row was found and no exception followed, up to and
                // including commitAndClose.
                return is_present;
        }

}
