/*
 * Declares a maintenance hot-fix class that pairs a fixed version string with a long list of
 * file-date checks and a database probe for stored procedures. The framework base class AHotFix
 * supplies checkFileDate and, presumably, drives the two protected overrides. doValidation does
 * nothing but call checkFileDate, once per file, with a path and a date string. Neither override
 * calls the private helper isStoredProcedurePresent. That helper asks the database for a
 * procedure's text via sp_helptext and returns true only when at least one row comes back. The
 * class keeps no fields, so each method works only from its arguments and from a connection it
 * opens itself.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix that supplies a version string and a validation routine as overrides, plus
 * one private database helper. It holds no instance state, so calls do not depend on order and no
 * call changes what another call sees. Any file added to or removed from this hot fix is reflected
 * only by editing the checkFileDate list in doValidation.
 */
public class HotFix48 extends AHotFix
{
    /**
     * Returns a constant identifier for this hot fix; nothing in the class reads or changes it.
     * Callers get the same string on every call, so code that compares or records versions can
     * rely on it being stable for the life of the class.
     */
    protected String getVersionString()
    {
        // The literal is returned as is, with no formatting or lookup. Changing it changes only
        // what callers of this override receive.
        return "D106-12-010483";
    }

    /**
     * Runs one checkFileDate call per listed file, in source order, and does nothing else. The
     * method returns no value and catches nothing, so anything checkFileDate reports or throws is
     * handled by the base class or the caller. Every call here passes the same second argument, so
     * one edit there would change the expected date for the whole list. To cover a new file, add
     * one more call with its path; to drop a file, delete its line. The order of lines has no
     * effect on the other calls.
     */
    protected void doValidation()
    {
        // Paths start with the literal %CLASSES% token and use Windows-style separators. Each
        // doubled backslash in the Java literal becomes one backslash at run time, so this string
        // holds %CLASSES%\postilion\visabase12\InterchangeHelper.class. The token is passed to
        // checkFileDate unexpanded. The date argument is written as year/month/day separated by
        // slashes and is the same text on every line of the method.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class",                                                               "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class",                                                            "2012/11/23");
        // Names containing a dollar sign follow the Java naming rule for nested classes: the
        // compiler writes Outer$Inner.class as its own file beside Outer.class. Each nested class
        // therefore needs a separate checkFileDate line. Listing only the outer class would leave
        // its nested class files unchecked.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class",                                                        "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class",                                             "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",                                                               "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",                                                                    "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",                                                        "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",                                                         "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",                                                                "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",                                                     "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",                                                      "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",                                                       "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",                                                            "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",                                                    "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",                                                       "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",                                                        "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",                                                         "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",                                                            "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",                                                   "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",                                                       "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class",                                                                        "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class",                                                                            "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class",                                                                      "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class",                                                                 "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class",                                                   "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class",                                                                            "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class",                                                                      "2012/11/23");
        // The entry on this line covers only the outer class file. Each of its nested classes, on
        // the following lines, has its own separate entry. If a nested class is added to or
        // removed from that outer class, this list needs a matching line added or deleted. Nothing
        // here finds nested class files on its own.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class",                                                                      "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class",                                                 "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",                                                  "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class",                                        "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",                                                         "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",                                                       "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",                                                        "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",                                                     "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",                                                  "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",                                                     "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class",                                          "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",                                                              "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",                                                   "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",                                                       "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",                                                    "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class",                                                   "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",                                        "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",                                                  "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",                                               "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",                                                               "2012/11/23"); 
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",                                                    "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",                                              "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",                                                  "2012/11/23"); 
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",                                               "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",                                                  "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",                                                "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class",                                                                   "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class",                                                               "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class",                                                     "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class",                                                     "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class",                                                  "2012/11/23");
        // Deeper packages appear as extra doubled-backslash segments, so xml\\BaseII\\BaseII.class
        // names a class file two directories below the package folder used by the earlier lines.
        // Case in the path segments is kept exactly as written.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class",                                                               "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class",                                                              "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class",                                                        "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class",                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class",                                    "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class",                                    "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class",                                       "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class",                                                                 "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class",                                                            "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",                                                        "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",                                                      "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",                                                "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class",                                                              "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",                                                        "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",                                               "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",                                                  "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class",                                                                      "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",                                                       "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",                                                    "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",                                              "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",                               "2012/11/23");
        // The entries from here on follow the same one-line-per-class-file pattern. Inner classes
        // again appear one per line, directly after their outer class.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class",                                                                 "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class",                                                  "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",                                                   "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",                                             "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",                                          "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",                                  "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",                        "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",                               "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",                                        "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",                                            "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",                                     "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",                                      "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",                                                "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",                                                          "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",                                    "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",                                     "2012/11/23");
        // These entries point into an eventrecorder\events subdirectory. They are checked the same
        // way as the package-level classes above, with the same date argument.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",                                   "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",                                                "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",                         "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class",             "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class",           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class",                                                                            "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class",                                                                      "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class",                                                                               "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class",                                                      "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class",                                              "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class",                                                  "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class",                                                         "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class",                                        "2012/11/23");
        // Column alignment of the second argument differs on these few lines. Only the string
        // values matter to checkFileDate, so spacing can be adjusted freely.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class",    "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class",    "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class",    "2012/11/23");
        // Entries for the maintenance package follow, one for each earlier hot-fix class file,
        // from HotFix1 up to HotFix47. No line names HotFix9, so that class file is not passed to
        // checkFileDate by this method.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class",                                                            "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class",                                                            "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class",                                                            "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class",                                                            "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class",                                                            "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class",                                                            "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class",                                                            "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class",                                                            "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class",                                                           "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class",                                                           "2012/11/23");
        // The CompliancyChecker entries, and the formatter class on the line after them, are
        // ordinary class files checked with the same shared date argument as the rest of the list.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class",                                                               "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class",                                               "2012/11/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class",                                                "2012/11/23");
        // The class file for this very class is in the list, so checkFileDate also receives the
        // path of the compiled HotFix48 class.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class",                                                           "2012/11/23");                                                          
        // The last two entries use a different directory token instead of %CLASSES% and name
        // non-class files: a compiled help file under a doc folder and a native library under a
        // bin folder. They go through the same checkFileDate call with the same date argument, so
        // a path can point at any file type.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm",                                                                      "2012/11/23");  
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll",                                                                           "2012/11/23");
    }
        
    /**
     * Reports whether the database returns any text for the named stored procedure. It opens a
     * connection from JdbcUtils, calls the system procedure sp_helptext with the name, and treats
     * at least one result row as present. Any exception along the way, including the error
     * sp_helptext raises for an unknown object, results in false. So false can mean the procedure
     * is absent or that the check itself failed, for example because no connection could be
     * obtained. The method never throws a checked exception to its caller.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
    	// The result starts as false, so every path that does not reach the rs.next() test returns
    	// false.
    	boolean is_present = false;
    	
    	// The three JDBC references start as null so the finally block can always pass them to
    	// cleanup. If getConnection throws, all three are still null there. If prepareCall throws,
    	// only cn is set.
    	Connection  cn   = null;
    	CallableStatement stmt = null;
    	ResultSet rs = null;
    	
    	try
    	{
    		// The connection comes from JdbcUtils rather than from a field, so each call of this
    		// method gets and releases its own connection.
    		cn   = JdbcUtils.getConnection();
    		// Uses the standard JDBC call escape syntax with one bound parameter. sp_helptext is a
    		// SQL Server system procedure that returns the definition text of an object as rows of
    		// text. The procedure name is bound as a parameter, not concatenated into the SQL
    		// text.
    		stmt = cn.prepareCall("{call sp_helptext(?)}");
    		
    		// JDBC parameter indexes start at 1, so this binds the only placeholder. The name is
    		// passed exactly as given, with no trimming or schema prefix added.
    		stmt.setString(1, stored_procedure);
    		
    		// executeQuery expects the call to produce a result set. For a name sp_helptext cannot
    		// resolve, the server raises an error, which reaches the catch block as an exception
    		// instead of producing an empty result.
    		rs = stmt.executeQuery();
    		
    		// Only the first row is tested. For example, a procedure whose text spans five rows
    		// and one that spans a single row both give true. The row contents are never read.
    		if (rs.next())
    			is_present = true;
    		
    		// Reached only when every step above succeeded. The finally block then runs cleanup on
    		// the same three references as well, so both calls see the same objects on the success
    		// path.
    		JdbcUtils.commitAndClose(cn, stmt, rs);
    	}
    	catch (Exception e)
    	{
    		// Catching Exception covers SQLException from any JDBC step and runtime exceptions
    		// such as a failed getConnection. In each case the result is forced to false, even if
    		// is_present had already been set to true before commitAndClose threw. Errors, which
    		// are not Exceptions, are not caught here.
    		is_present = false;
    	}
    	finally
    	{
    		// The finally block runs on both the success and the failure path, so cleanup is
    		// reached whether or not commitAndClose ran.
    		try
    		{
    			JdbcUtils.cleanup(cn, stmt, rs);
    		}
    		catch (SQLException e)
    		{
    			// Only a SQLException from cleanup is caught. It is reported on standard output
    			// with the procedure name, and the stack trace is printed. The value of is_present
    			// is not changed, so a lookup that succeeded still returns true.
    			System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
    			e.printStackTrace();
    		}
    	}

    	// Returns true only when the query ran and its result had at least one row, and no
    	// exception occurred before the catch block could reset the flag.
    	return is_present;
    }
}
