/*
 * Checks a fixed list of deployed class files, plus a help file and a library, against one
 * expected date string, and offers a database lookup that reports whether a named stored procedure
 * exists. doValidation makes one inherited checkFileDate call per file. It passes a path that
 * starts with a placeholder root token, plus the same date string every time. The calls share no
 * state and run top to bottom, so each file is checked on its own. isStoredProcedurePresent opens
 * its own connection through the shared JDBC helper, asks the database for the procedure's text
 * and returns whether any row came back, turning any exception into false.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;

/**
 * This class is responsible for validating hot fix 49.
 */
public class HotFix49 extends belvidor.core.maintenance.AHotFix
{
    /**
     * Constructor.
     */
    public HotFix49()
    {
    }

    // ------------------------------------------------------------------------
    // OVERRIDDEN METHODS
    // ------------------------------------------------------------------------

    protected String getVersionString()
    {
        // Return hot fix version
        // ----------------------
        return "D106-12-011093";
    }

    /**
     * Returns nothing and never reads a result, so the outcome of validation rests entirely on
     * what each checkFileDate call records or throws. Shipping one more file means adding one more
     * call here with the same date string. A path left out of this list is simply never checked,
     * and nothing warns about it.
     */
    protected void doValidation()
    {
        // Each path is passed with its %CLASSES% token untouched, because this method never
        // expands it; any expansion happens inside checkFileDate. Every doubled backslash in a
        // Java string literal stands for one backslash, so each pair is one directory separator in
        // the real path.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class",                          "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class",                       "2013/01/31");
        // A file name containing $ is the separate class file the Java compiler writes for a
        // nested class. Each nested class of VisaPrivateUseFields therefore needs its own call;
        // checking only the outer class file would leave these files unchecked.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class",                   "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class",        "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",                          "2013/01/31");
        // Iso8583Base1 and its nested classes follow, one call per compiled class file. When a
        // nested class is added to or removed from that source, this list has to change with it,
        // or a new file goes unchecked or a call names a file the build no longer writes.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",                               "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",                   "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",                    "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",                           "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",                "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",                 "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",                  "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",                       "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",               "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",                  "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",                   "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",                    "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",      "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",                       "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",              "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",                  "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",                      "2013/01/31");
        // Mappings has no nested-class entries, so a single call covers it.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Mappings.class",                                    "2013/01/31");
        // Tcr0 is listed together with its nested classes, and so are Tcr3 and Tcr5 further down,
        // keeping each outer class beside its compiled members.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr0.class",                                       "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class",                                 "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class",                            "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class",              "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr3.class",                                       "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class",                                 "2013/01/31");
        // VisaBase12 has the longest run of nested classes in the list, including both the current
        // and the Old variants of the switch key table types. Each one compiles to its own file,
        // so each one is checked separately.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12.class",                                 "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class",            "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",             "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class",   "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",                    "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",                  "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",                   "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",                "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",             "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",                "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class",     "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",                         "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",              "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",                  "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",               "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class",              "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",      "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",   "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",            "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",         "2013/01/31");
        // VisaBase2Incoming and VisaBase2PostIncoming both have a nested DateFormat class. These
        // are different files because the outer class name is part of each file name, so both
        // entries are needed.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",                          "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",               "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",         "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",             "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",          "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",                      "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",             "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",           "2013/01/31");
        // SmsPrivateUse follows the same pattern: the outer class first, then one call per nested
        // class.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class",                              "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class",                          "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class",                "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class",                "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class",             "2013/01/31");
        // Classes in subpackages carry one extra separator pair per package level. This mirrors
        // the directory layout that Java class files follow from their package names.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class",                        "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class",                        "2013/01/31");
        // ObjectFactory appears under several xml subdirectories. Each is a different file at a
        // different path, so one call per directory is needed, not one for the name.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class",                        "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class",                        "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class",                        "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class",                        "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class",                        "2013/01/31");
        // Track1Converter ends the first block. The blank lines below only group related classes
        // and change nothing about how they are checked.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Track1Converter.class",                            "2013/01/31");

        // CustomPaymentService and its two nested classes are checked as one group.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class",                       "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",                   "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",      "2013/01/31");

        // PersistentIncomingFileData and its nested Field class are listed together, for the same
        // nested-class reason as above.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",                 "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",           "2013/01/31");

        // The additional-data and fleet card classes begin here. Several have nested Field or type
        // classes that compile to files of their own.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class",                         "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",      "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",                   "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",          "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",             "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\FleetCards.class",                                 "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",                  "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",               "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",         "2013/01/31");
        // The longer file names here only push the date argument out of column. Every call still
        // passes the same date string.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",   "2013/01/31");
        // Iso8583Enhanced and ValidatorAdditionalAmountsVb12 have no nested entries, so one call
        // each covers them.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class",                            "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class",             "2013/01/31");
        // TransactionSpecificDataUsage2 has the most nested entries of any class in this block.
        // Each one is its own file under the same directory.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",              "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",        "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",      "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",     "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",          "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",   "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",             "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",    "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",    "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",     "2013/01/31");
        // Class files whose names start with X are checked exactly like the others; the prefix
        // changes nothing in how the call is made.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",        "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",                           "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",          "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",   "2013/01/31");
        // The eventrecorder\events subpackage is two levels below the main package directory, so
        // its paths carry two more separator pairs.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",           "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2013/01/31");
        // Tcr5 and its nested Field class sit at the top level of the package, not in a
        // subpackage.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr5.class",                                       "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class",                                 "2013/01/31");
        // Tlv and TransactionSpecificDataTlv, with its two nested classes, are checked one file
        // per call, like the rest.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tlv.class",                                        "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class",                 "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class",         "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class",             "2013/01/31");
        // The space before the closing parenthesis has no effect on the call.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class",        "2013/01/31" );
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2013/01/31");
        // CachedSource and the two BaseI xml classes after it close the list of interface class
        // files.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\CachedSource.class",                               "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class",        "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class",               "2013/01/31");


        // Check vb12 hot fix classes
        // --------------------------
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2013/01/31");
        // The earlier hot fix classes of the same maintenance subpackage are checked one by one
        // with the same date string. Every one of them is therefore expected to carry the same
        // date as the interface files above.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2013/01/31");
        // The last of the earlier hot fix classes; this class's own file is checked separately
        // further down.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", "2013/01/31");

        // CompliancyChecker and its nested CompliancyLevel class are two files, so both are
        // checked.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2013/01/31");
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2013/01/31");
        // StreamFormatterFieldFixedToStringBinary is checked with a single call, as it has no
        // nested entries here.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2013/01/31");

        // The class file of this very class is checked too, so the file list also covers the
        // validator doing the checking.
        checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", "2013/01/31");

        // Check the visabase12 help file
        checkFileDate ("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2013/01/31");

        // Check the visabase12 dll files
        checkFileDate ("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2013/01/31");


    }

    /** This procedure is responsible for checking if the specified stored procedure exists in the db or not.
     */
    private boolean isStoredProcedurePresent (String stored_procedure)
    {
        // Starts false, so every path that never reaches the row test returns false, including an
        // exception thrown before the query runs.
        boolean       is_present = false;

        // All three start null so that the finally block can hand them to cleanup wherever the try
        // stopped. If getConnection throws, all three are still null there; if prepareCall throws,
        // only the connection is set.
        Connection      cn   = null;
        CallableStatement      stmt = null;
        ResultSet rs   = null;
        // One try covers connecting, preparing, running and committing, so a failure at any of
        // those steps ends in the same catch and gives the same answer.
        try
        {
            // --------------------------------------------------------------------------------------
            // -- Check that the specified stored procedure already exist in the database or not.  --
            // --------------------------------------------------------------------------------------
            cn = belvidor.core.util.JdbcUtils.getConnection();
            // sp_helptext is a SQL Server system procedure that returns the definition text of the
            // named object as rows. It is invoked through the JDBC call escape syntax, and the
            // driver turns that into the database's native call.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The name is bound as a parameter, not pasted into the call string, so it reaches the
            // server as one value whatever characters it contains.
            stmt.setString             (1, stored_procedure);

            // A missing name gives false either way. An empty result fails the row test below, and
            // an error raised by the server lands in the catch.
            rs = stmt.executeQuery();
            // Only whether a first row exists matters, and the definition text itself is never
            // read. A procedure counts as present as soon as one line of its text comes back.
            if (rs.next())
            {
                // Set only here, after a row was seen. Every other path leaves the initial false
                // in place.
                is_present = true;
            }

            // commitAndClose runs only when the query succeeded. The finally block below still
            // calls cleanup on the same three objects, on the success path and on the failure path
            // alike.
            belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Any failure while looking up the procedure is treated as the procedure not being present.
            // ----------------------------------------------------------------------------------------
            is_present = false;

        }
        finally
        {
            // Cleanup sits in its own try because it can throw SQLException. An exception escaping
            // a finally block would propagate from the method, and the is_present value computed
            // above would never be returned.
            try
            {
                // Runs after both the success path and the exception path, so a connection that
                // was opened before a later step failed is still passed to the helper.
                belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (java.sql.SQLException e)
            {
                // A cleanup failure is only reported: the message goes to standard output and the
                // stack trace to standard error. It does not change is_present, so a procedure
                // found before the failure is still reported as present.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"+stored_procedure+"'.");
                e.printStackTrace();
            }
        }

        // Example: a name whose text comes back in three rows gives true after the first
        // rs.next(). A misspelled name, or a database that cannot be reached, gives false. The
        // caller learns nothing beyond that boolean, because every exception was caught above.
        return is_present;
    }





}
