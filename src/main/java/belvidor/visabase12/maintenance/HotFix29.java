/*
 * Declares a maintenance hotfix as a subclass of AHotFix with two protected methods and one
 * private helper, none of which call each other or share any fields. getVersionString hands back a
 * fixed description, and doValidation passes each delivered file path, paired with one expected
 * date, to the inherited checkFileDate. The private helper opens a JDBC connection and asks the
 * database, through sp_helptext, whether a named stored procedure exists, turning any failure into
 * false.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/** 
 * VisaBase12 hotfix 29
 * <br><BR>&nbsp;  D105-10-000779: VisaBase12 Interface 610's during CTF file inject.
 */
public class HotFix29 extends AHotFix {
    //==========================================================================
    /**
     * VisaBase12 hotfix 29
     */
    protected String 
    getVersionString() {
        // The value is a plain literal with no computation, so every call yields equal text.
        // Changing the hotfix description means editing only this string.
        return "D105-10-000779: VisaBase12 Interface 610's during CTF file inject.";
    }

    /**
     * Makes one inherited checkFileDate call per file, passing a path and the date that file is
     * expected to carry. No call's result is read here, so any pass or fail handling happens
     * inside the inherited method. Adding a file to the hotfix means adding one more call in the
     * same form.
     */
    protected void 
    doValidation() {

        // Each path is a Java string literal, so every doubled backslash becomes a single
        // backslash separator at run time. Each path starts with a %CLASSES% token rather than a
        // fixed directory. The run of spaces before each comma only aligns the date column and has
        // no effect on the value.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class"                                                                 , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class"                                           , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class"                                        , "2011/02/03");
        // A name containing $ is the separate class file the compiler writes for a nested class,
        // here Bit inside CustomPaymentService. Each nested class needs its own entry, because
        // checking the outer class file does not cover it.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class"                                    , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class"                       , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class"                                  , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class"                            , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class"                                                  , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class"                              , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class"                    , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class"                                     , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class"                                   , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class"                                    , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class"                                 , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class"                              , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class"                                 , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class"                      , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class"                                          , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class"                                , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class"                                   , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class"                                , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class"                               , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class"                       , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class"                    , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class"                             , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class"                          , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class"                                           , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class"                                , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class"                          , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class"                              , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class"                           , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class"                                       , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class"                              , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class"                            , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class"                                          , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class"                       , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class"                                    , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class"                           , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class"                              , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class"                                                  , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class"                                   , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class"                                , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class"                          , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class"           , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class"                                                , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class"                                    , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class"                                     , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class"                                            , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class"                                 , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class"                                  , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class"                                   , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class"                                , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class"                                   , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class"                                    , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class"                                     , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class"                       , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class"                               , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class"                                   , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class"                                       , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class"                               , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class"                         , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class"                      , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class"              , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class"     , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class"            , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class"                    , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class"                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class"                 , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class"                  , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class"                             , "2011/02/03");
        // From here the list reaches into deeper subpackages such as xml and eventrecorder, but
        // each entry still names exactly one file under the same root token.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class"                                            , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class"                , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class"                      , "2011/02/03");
        // These event class files sit two directory levels below the package root, and the path
        // spells out each level with its own escaped separator.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class"                , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class"                            , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class"      , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class"  , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class"                                                     , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class"                                                         , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class"                                                   , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class"                                                          , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class"                                   , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class"                           , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class"                               , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class"                                         , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class"                                     , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class"                          , "2011/02/03");        
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class"                          , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class"             , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class"                          , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class"                                 , "2011/02/03");
        // Earlier hotfix class files are listed here too. They are checked against the same date
        // string as every other entry in this method.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class"                                         , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class"                                         , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class"                                         , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class"                                         , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class"                                         , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class"                                         , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class"                                         , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class"                                         , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class"                                        , "2011/02/03");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class"                                        , "2011/02/03");
        // The hotfix's own class file is included, so it goes through the same date check as the
        // files it lists.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class"                                           , "2011/02/03");
        // The last two entries are not class files. They sit under a different %...% root token: a
        // compiled HTML help file and a native DLL. They get the same date string as every entry
        // above.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm"                                                  , "2011/02/03");
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll"                                                       , "2011/02/03");
    }

    //==========================================================================
    /**
     * Checks whether the stored procedure exists by calling sp_helptext on it.
     */
    private boolean 
    isStoredProcedurePresent(String stored_procedure) {
        // Starts false and becomes true only when the query returns a row, so every failure path
        // leaves it false without any extra assignment.
        boolean             is_present = false;
        // The connection, statement and result set are declared outside the try block and start as
        // null. This lets the finally block pass along whatever was opened before a failure. If
        // getConnection throws, all three are still null when cleanup runs.
        Connection          cn         = null;
        CallableStatement   stmt       = null;
        ResultSet           rs         = null;

        try {
            // The connection comes from the shared JdbcUtils helper rather than being built here,
            // so connection settings are not part of this class.
            cn         = JdbcUtils.getConnection();
            // Uses JDBC call escape syntax with one placeholder. sp_helptext is a system procedure
            // that returns the definition text of a database object as rows.
            stmt       = cn.prepareCall("{call sp_helptext(?)}"); 
            // JDBC parameter indexes start at 1, so index 1 binds the procedure name to the single
            // placeholder.
            stmt.setString(1,stored_procedure);
            // executeQuery is used because the presence check depends on the rows sp_helptext
            // returns, not on an update count.
            rs         = stmt.executeQuery();

            // Only the first row matters. If the definition comes back as one row or as many, the
            // result is true either way. An empty result set leaves is_present false.
            if (rs.next()) {
                is_present = true;
            }

            // Commit and close happen only on the success path, after the row check. The finally
            // block below still calls cleanup afterwards on every path.
            JdbcUtils.commitAndClose(cn,stmt,rs);

        } catch (Exception e) {
            // Every exception from connecting, preparing, binding, executing or committing lands
            // here. A false result therefore means the procedure was not found or the check could
            // not run, and callers cannot tell these apart.
            is_present = false;
        } finally {
            try {
                // Runs on both the success and failure paths. It receives the same three
                // references, some of which may still be null if an earlier step threw.
                JdbcUtils.cleanup(cn,stmt,rs);
            } catch (SQLException e) {
                // A SQLException from cleanup is printed to standard output with the procedure
                // name and a stack trace, not rethrown. is_present therefore keeps the value set
                // before cleanup. Other exception types from cleanup are not caught here.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        // Example: a procedure whose definition yields three rows gives true. An empty result, or
        // an error during the call, gives false.
        return is_present;
    }
}
