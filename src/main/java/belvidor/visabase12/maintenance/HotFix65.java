/*
 * Describes one maintenance hot fix: a fixed identifying text, a long run of checks that each pair
 * an installed file path with the same expected date string, and a private helper that asks the
 * database whether a named stored procedure exists. The class declares no fields, so its three
 * methods share no state and can run in any order. The validation method has no branches and makes
 * every check in source order, leaving the outcome of each one to checkFileDate. The helper opens,
 * queries and releases its own JDBC connection, and it turns every failure in that sequence into a
 * false answer.
 */
package belvidor.visabase12.maintenance;

/**
 * The class adds no fields, so each method works only from its arguments, its literals and calls
 * to inherited or library code, and an instance carries nothing from one call to the next.
 */
public class HotFix65 extends belvidor.core.maintenance.AHotFix
{
    /**
     * Returns the same literal on every call, with no lookup, formatting or caching. Changing the
     * reported text therefore means editing that one literal, and nothing else in the class
     * depends on its wording.
     */
    protected String getVersionString()
    {
        // The returned string is a single literal holding an identifier, a colon and a free-text
        // description. Nothing here splits, parses or validates it, so any change to its shape has
        // to be checked against whatever reads it.
        return "D001-00-012902: October Mandate for Visa Unlinked 0400s.";
    }

    /**
     * Calls checkFileDate once per listed file, straight down in source order, with no loop,
     * condition or kept return value, so the handling of a mismatch or a missing file lies wholly
     * in checkFileDate. Every call passes the same expected date string, so moving the whole set
     * to another date means changing every entry. Adding a file means adding one more two-argument
     * call of the same shape, and removing one means deleting its line.
     */
    protected void doValidation()
    {
        // Each path begins with a percent-delimited placeholder rather than an absolute directory,
        // and the code passes that placeholder on unchanged. The doubled backslashes are Java
        // string escapes, so each pair reaches checkFileDate as one backslash; the text between
        // the quotes here becomes %CLASSES%\postilion\visabase12\InterchangeHelper.class.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class",                                                                 "2014/08/19");
        // The run of spaces before the second argument only lines up the date column and has no
        // effect on the call. Entries whose file name contains a dollar sign are checked
        // separately from the entry for the name before the dollar sign, so every such file needs
        // a line of its own.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class",                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class",                                                           "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class",                                                "2014/08/19");
        // Each entry stands alone: a check that fails for one file does not skip or alter the
        // later calls in this method, since there is no early return between them.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",                                                                  "2014/08/19");
        // Iso8583Base1 is followed by sixteen dollar-named entries that share its prefix, from
        // AccountType through TranType. Adding or removing a companion file for this name means
        // keeping this group in step by hand.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",                                                                       "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",                                                           "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",                                                            "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",                                                                   "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",                                                        "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",                                                         "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",                                                          "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",                                                       "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",                                                          "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",                                                           "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",                                                            "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",                                                      "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",                                                          "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",                                                              "2014/08/19");
        // A single entry with no dollar-named companions listed, unlike the groups around it.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class",                                                                           "2014/08/19");
        // Tcr0 is listed with three dollar-named companions, and Tcr3 just below with one; every
        // file that has to be checked needs its own line.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class",                                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class",                                                                         "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class",                                                                    "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class",                                                      "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class",                                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class",                                                                         "2014/08/19");
        // VisaBase12 heads the largest group in the list, followed by twenty dollar-named entries,
        // from Base12SystemProperty through SwitchKeyTableFieldsOld.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class",                                                                         "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class",                                                    "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",                                                     "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class",                                           "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",                                                            "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",                                                          "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",                                                           "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",                                                        "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",                                                     "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",                                                        "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class",                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",                                                                 "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",                                                      "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",                                                          "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",                                                       "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SinkHashValue.class",                                                           "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class",                                                      "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",                                           "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",                                                    "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",                                                 "2014/08/19");
        // VisaBase2Incoming carries four dollar-named companions here, and VisaBase2PostIncoming
        // on the following lines carries two; both prefixes have a DateFormat companion, each
        // checked under its own full name.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",                                                                  "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",                                                       "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",                                                 "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",                                                     "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",                                                  "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",                                                     "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",                                                   "2014/08/19");
        // SmsPrivateUse and its four dollar-named companions make one contiguous group.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class",                                                                      "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class",                                                                  "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class",                                                        "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class",                                                        "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class",                                                     "2014/08/19");
        // From here some entries reach into subdirectories below visabase12, such as xml\BaseII,
        // so the part after the placeholder can span several directory levels, each separated by
        // an escaped backslash.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class",                                                                "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class",                                                                    "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class",                                        "2014/08/19");
        // Three entries in this list name a file called ObjectFactory.class, each in a different
        // xml subdirectory: this one, the next line and one further down. Each entry is
        // distinguished only by its full path.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class",                                                           "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class",                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class",                                       "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class",                                       "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class",                                          "2014/08/19");
        // A single entry with no dollar sign; CustomPaymentService on the next line starts a new
        // group with three dollar-named companions.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class",                                                                    "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class",                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class",                                             "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",                                                           "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",                                              "2014/08/19");
        // PersistentIncomingFileData is listed with one companion, and AdditionalDataCCTR below it
        // with two; their order in the list does not matter to the calls, since nothing here
        // depends on an earlier check.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",                                                         "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",                                                   "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class",                                                                 "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",                                                           "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",                                                  "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",                                                     "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class",                                                                         "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",                                                          "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",                                                       "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",                                                 "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",                                  "2014/08/19");
        // This entry and the one after it name single files with no dollar-named companions
        // listed.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class",                                                                    "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class",                                                     "2014/08/19");
        // TransactionSpecificDataUsage2 is followed by nine dollar-named entries, from Field
        // through UnitOfMeasure, all checked against the same date string as the rest.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",                                                      "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",                                                "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",                                             "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",                                     "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",                           "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",                                  "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",                                          "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",                                       "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",                                        "2014/08/19");
        // A single file listed on its own, between the TransactionSpecificDataUsage2 group and the
        // EchoDataSink pair.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",                                                   "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink.class",                                                                       "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink$Field.class",                                                                 "2014/08/19");
        // Two more xml subdirectories appear here, and the AdjustmentComponent directory holds two
        // of the checked files.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",                                                                  "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",                                      "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",                                            "2014/08/19");
        // Entries under eventrecorder\events sit one more directory level down; the six lines from
        // here belong to that directory.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",                                     "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",                                                  "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",                           "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class",                "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class",            "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\BaseIICTFIncomingFileFunctionalityDeprecated.class",                "2014/08/19");
        // Tcr1, Tcr1ForTc52 and Tcr5 each appear with exactly one Field companion, two lines per
        // name.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1.class",                                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1$Field.class",                                                                         "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52.class",                                                                        "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52$Field.class",                                                                  "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class",                                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class",                                                                         "2014/08/19");
        // Tlv is listed alone, and TransactionSpecificDataTlv after it has two companions, DataSet
        // and Tag.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class",                                                                                "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class",                                                         "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class",                                                  "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class",                                                      "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class",                                                "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class",                                   "2014/08/19");
        // CachedSource is listed on its own, followed by RetentionDataSink with one companion and
        // VisaAddressVerificationData with two.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class",                                                                       "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class",                                                                  "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class",                                                            "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData.class",                                                        "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSResponseCodes.class",                                       "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSTypes.class",                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class",                                                "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class",                                                       "2014/08/19");
        // Each entry in this block names one class file in the maintenance directory, written out
        // line by line rather than built in a loop, so adding one means typing one more call at
        // its place in numeric order.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class",                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class",                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class",                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class",                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class",                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class",                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class",                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class",                                                               "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix59.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix60.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix61.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix62.class",                                                              "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix63.class",                                                              "2014/08/19");
        // CompliancyChecker and its CompliancyLevel companion are checked like the other class
        // files, with the same date string.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class",                                                                  "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class",                                                  "2014/08/19");
        // The next three entries name single files or a file with one companion, under the same
        // directory as most of the list.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class",                                             "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class",                                                             "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class",                                                       "2014/08/19");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix65.class",                                                              "2014/08/19");
        // The last two entries switch to a different placeholder and name files that are not class
        // files, a compiled HTML help file and a dynamic link library. checkFileDate is therefore
        // handed general file paths, not only class file paths.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm",                                                                         "2014/08/19");
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll",                                                                              "2014/08/19");
    }


    /**
     * Answers whether running sp_helptext for the given name over a connection from JdbcUtils
     * returns at least one row. It opens its own connection, so the caller passes only the name
     * and shares no JDBC objects with it. Any exception along the way, including one from getting
     * the connection, ends in false, so a false result means either that no row came back or that
     * the check could not be made.
     */
    private boolean isStoredProcedurePresent (String stored_procedure)
    {
        // Starts false, so every path that does not reach the assignment inside the row test gives
        // the answer absent.
        boolean is_present = false;

        // The three handles are declared outside the try and start as null, so the finally block
        // can see all of them, and cleanup receives null for any handle never created; for
        // example, rs stays null when prepareCall throws.
        java.sql.Connection cn = null;
        java.sql.CallableStatement stmt = null;
        java.sql.ResultSet rs = null;
        try
        {
            // If getting the connection throws, control goes straight to the catch with stmt and
            // rs still null, and the method returns false.
            cn = belvidor.core.util.JdbcUtils.getConnection();
            // Uses JDBC call escape syntax with one placeholder, so the name is bound as a
            // parameter rather than joined into the SQL text. sp_helptext is a SQL Server system
            // procedure that returns an object's definition text as rows.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // Binds the name to the single placeholder; JDBC parameter indexes count from 1, so
            // index 1 is the only valid one here.
            stmt.setString(1,stored_procedure);
            // If the procedure call ends in a database error, such as one reported for a name the
            // server does not know, the driver throws an SQLException and the catch sets the
            // result to false.
            rs = stmt.executeQuery();
            // Only whether a first row exists matters; its content is never read. A result with
            // one or many rows gives true, and an empty result leaves the flag false.
            if (rs.next())
            {
                is_present = true;
            }
            // Commits and closes on the success path before the finally block runs. The finally
            // still passes the same three handles to cleanup, so cleanup is reached on the success
            // path and the failure path alike.
            belvidor.core.util.JdbcUtils.commitAndClose(cn,stmt,rs);
        }
        catch (Exception e)
        {
            // if an exception is thrown assume that the stored procedure is not present
            is_present = false;
        }
        finally
        {
            // The inner try stops an SQLException thrown by cleanup from leaving the method: it is
            // reported on the console, and the value already held in is_present is still returned.
            try
            {
                // Runs whether the main try finished or threw, so handles left open by an
                // exception are released here; on the success path it receives the handles that
                // commitAndClose has already been given.
                belvidor.core.util.JdbcUtils.cleanup(cn,stmt,rs);
            }
            catch (java.sql.SQLException e)
            {
                // Reports the problem instead of rethrowing it, so a cleanup failure never changes
                // the answer. The stored procedure name is included so the message shows which
                // check it belongs to.
                System.out.println("      An unexpected exception has occurred during the cleanup after " +
                    "testing for stored procedure '" + stored_procedure + "'.");
                // printStackTrace writes to standard error, while the line above goes to standard
                // output, so the message and its stack trace can end up in different streams.
                e.printStackTrace();
            }
        }
		
        // Returned only after the finally block. For example, it is true when sp_helptext returned
        // a row, and false after any exception in the main try, even when cleanup then failed as
        // well.
        return is_present;
    }

}
