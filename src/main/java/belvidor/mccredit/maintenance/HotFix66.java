/*
 * Declares a maintenance hotfix that supplies a version label and a validation step, and adds a
 * private database helper. doValidation is a flat run of calls to the inherited checkFileDate, in
 * three groups under banner comments: core class files, maintenance class files, and help and
 * message files. Every call passes one path and the same expected-date string, so the class holds
 * data, while the running, comparing and reporting of the checks belong to the inherited
 * base-class code. The private helper asks the database, through sp_helptext, whether a named
 * stored procedure exists, and turns any failure into false.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Hotfix D106-12-014451
 */
public class HotFix66 extends AHotFix
{
    /**
     * {@inheritDoc}
     */
    @Override
    protected String getVersionString()
    {
        // Returns a fixed literal whose leading identifier and colon repeat the one in the class
        // Javadoc, followed by free text. Nothing is computed, so changing the label means editing
        // only this string.
        return "D106-12-014451: The MasterCard Credit Interface has been updated to support the following in compliance with April 2015 Mandate Changes.";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    protected void doValidation()
    {
        // +------------------------------------------
        // | Core Files
        // +------------------------------------------
        
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class",                                                                                                                 "2015/03/04");
        // McAuth and each of its nested types appear as separate entries because the Java compiler
        // writes every nested type to its own Outer$Inner.class file. If a nested type is added to
        // McAuth, its class file is covered only when a matching line is added here.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class",                                                                                               "2015/03/04");
        // In Java source each doubled backslash is one character, so at runtime this literal reads
        // %CLASSES%\postilion\mccredit\McAuth$DE48SE80AddressVerificationServiceRequestValues.class.
        // It uses Windows-style separators, and the percent-delimited token stays as literal text
        // inside the argument.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class",                                                                 "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class",                                                                                                "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$GenericLookupKeys.class",                                                                                               "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class",                                                                                               "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class",                                                                                          "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class",                                                                                                    "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class",                                                                                         "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class",                                                                               "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SinkHashValue.class",                                                                                                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class",                                                                                                 "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class",                                                                                                           "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$StructureDataKeys.class",                                                                                               "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class",                                                                                                      "2015/03/04");
        // EchoDataSink and its nested Field follow the same pattern: one line for the outer class
        // file and one for each nested type. Every line passes the same second argument, so moving
        // to a new expected date means editing all of these strings together.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\EchoDataSink.class",                                                                                                           "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\EchoDataSink$Field.class",                                                                                                     "2015/03/04");
        
        // InterchangeHelper has no nested-class entries. If a nested type is later declared in it,
        // the new Outer$Inner.class file needs its own line here, or it goes unchecked.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class",                                                                                                      "2015/03/04");
        
        
        // The AdditionalDataMcAuth group runs to the UCAF entry and holds eighteen lines: the
        // outer class file and seventeen nested-type files. Each nested name after the dollar sign
        // must match the compiled file name exactly, including case, for example CVMData and UCAF.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class",                                                                                                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class",                                                                                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class",                                                                                     "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class",                                                                           "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class",                                                                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class",                                                                            "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class",                                                                                         "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class",                                                                                           "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class",                                                                       "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class",                                                                                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class",                                                                                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class",                                                                                             "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class",                                                                                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class",                                                                                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class",                                                                                        "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class",                                                                                               "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class",                                                                           "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class",                                                                                              "2015/03/04");
        // AdditionalDataInstallmentPaymentData contributes three files: the outer class and its
        // nested Field and Length types. The two nested types are listed right after their outer
        // class so the group stays together.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataInstallmentPaymentData.class",                                                                                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataInstallmentPaymentData$Field.class",                                                                             "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataInstallmentPaymentData$Length.class",                                                                            "2015/03/04");
        // AdditionalDataNationalUseMcAuth and its nested Tag are listed as a pair. Tag is also a
        // nested name under AdditionalDataMcAuth and other outer classes, but each pair compiles
        // to a distinct file because the outer class name is part of the file name.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth.class",                                                                                        "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth$Tag.class",                                                                                    "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataPanMappingFileInfo.class",                                                                                       "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataPanMappingFileInfo$SubFieldId.class",                                                                            "2015/03/04");
        // GenericMapping and RspCodesFromTranmgrSource are listed with no nested entries, so each
        // is checked as a single class file.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\GenericMapping.class",                                                                                                         "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class",                                                                                              "2015/03/04");
        // The Iso8583McAuth group runs to the TranType entry and holds twenty-two lines. It is the
        // largest nested-type group in the core section, so it is the one most likely to need a
        // new line when a nested type is added to that class.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class",                                                                                                          "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class",                                                                                              "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class",                                                                                         "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class",                                                                                               "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class",                                                                                                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class",                                                                                                      "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class",                                                                                         "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class",                                                                                     "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class",                                                                                            "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class",                                                                                                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class",                                                                                          "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class",                                                                                           "2015/03/04");
        // A type nested inside a nested type compiles to a name with two dollar signs, outermost
        // first, for example Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class. Both inner files
        // are listed here alongside the middle class file on the line after them.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class",                                                                         "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class",                                                                    "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class",                                                                                       "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class",                                                                                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class",                                                                                                  "2015/03/04");
        // ServiceRestrictionCode follows the same two-level naming. Its inner ServiceAvailability
        // file and its own nested file are separate entries, and each needs its own line.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class",                                                               "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class",                                                                                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class",                                                                                                      "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class",                                                                                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class",                                                                                                 "2015/03/04");
        // The PosDataMcAuth group holds thirteen lines: the outer class and twelve nested
        // indicator and field types, ending with PosTransactionStatusIndicator.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class",                                                                                                          "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class",                                                                 "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class",                                                                                                    "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class",                                                                      "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class",                                                                           "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class",                                                                                 "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class",                                                                           "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class",                                                                      "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class",                                                                             "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class",                                                                             "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class",                                                                           "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class",                                                                          "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class",                                                                            "2015/03/04");
        // CompliancyChecker and XCompliancyLevelParamError sit directly in the mccredit directory.
        // A similarly named CompliancyLevelParamError is checked separately under
        // eventrecorder\events further down, so the two names refer to different files.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class",                                                                                                      "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class",                                                                                             "2015/03/04");
        // The PosDataExtendedCondCodes group holds six lines: the outer class, Field, and four
        // indicator types.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class",                                                                                               "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class",                                                                                         "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class",                                                                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class",                                                                      "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class",                                                            "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class",                                                               "2015/03/04");
        // RetentionData and its nested Field form the last two-line group before the listing moves
        // into subdirectories.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class",                                                                                                          "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class",                                                                                                    "2015/03/04");
        // The extra ipm\\ segment points one directory deeper. Under the usual
        // one-directory-per-package-segment class layout, these files belong to a subpackage of
        // mccredit, and the same nested-type rule applies inside it.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class",                                                                                                             "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class",                                                                                                     "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class",                                                                                                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class",                                                                                                          "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class",                                                                                                     "2015/03/04");
        // IpmIncoming contributes seven files: the outer class and six nested types, ending with
        // StructDataKeys.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class",                                                                                                        "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class",                                                                                               "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class",                                                                                             "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class",                                                                                             "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class",                                                                                            "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MultipleClearing.class",                                                                                       "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class",                                                                                         "2015/03/04");
        // Iso8583McIpm reuses nested names such as AccountType, Bit, MsgReasonCode, MsgType and
        // TranType that also appear under Iso8583McAuth. They are still distinct files because the
        // outer class name and the ipm directory both differ.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm.class",                                                                                                       "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$AccountType.class",                                                                                           "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$Bit.class",                                                                                                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$FunctionCode.class",                                                                                          "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgReasonCode.class",                                                                                         "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgType.class",                                                                                               "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$TranType.class",                                                                                              "2015/03/04");
        // Event classes sit two levels down, under eventrecorder\\events. These paths need the
        // full nested directory, or they point at a different location from the package-root files
        // with related names.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class",                                                                                      "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class",                                                                              "2015/03/04");
        // XDE43SettingParamError is in the package root, while DE43SettingParamError on the line
        // after next is under eventrecorder\\events. Both are listed, so renaming either one needs
        // only its own line changed.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class",                                                                                                 "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class",                                                                                          "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class",                                                                                           "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class",                                                                      "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class",                                                                           "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class",                                                                              "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AdditionalDataPanMappingFileInfoError.class",                                                               "2015/03/04");
        // The two X-prefixed additional-data classes here are package-root files, separate from
        // the AdditionalDataPanMappingFileInfoError event file listed just above under
        // eventrecorder\\events.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataNationalUseUnpackingError.class",                                                                        "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataPanMappingFileInfo.class",                                                                               "2015/03/04");
        // Each xml subdirectory has its own ObjectFactory.class. The four ObjectFactory entries in
        // this section differ only by directory, so the directory part of the path is what tells
        // them apart.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class",                                                                                   "2015/03/04");
        // OriginalMsgFields appears twice in the path, first as the directory under xml and then
        // as the class file name. Both parts must stay in step if either is renamed.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class",                                                                    "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class",                                                                 "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class",                                                             "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class",                                                                 "2015/03/04");
        // The xml\\Ipm directory holds two files, Ipm and ObjectFactory. Its capitalisation
        // differs from the lower-case ipm directory used earlier, and each path is checked exactly
        // as written.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class",                                                                                                            "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class",                                                                                                  "2015/03/04");
        // The InstallmentPaymentProcessingInEurope directory contributes four files, one of which
        // shares the directory's name.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\DomesticCardAcceptorTaxID.class",                                                      "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentData.class",                                                          "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentProcessingInEurope.class",                                            "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\ObjectFactory.class",                                                                   "2015/03/04");
        // MobileProgramIndicators and its nested Tag sit in the package root, between the xml
        // groups.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\MobileProgramIndicators.class",                                                                                                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\MobileProgramIndicators$Tag.class",                                                                                            "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataSubelementUnpackingError.class",                                                                         "2015/03/04");
        // The TokenData directory holds ObjectFactory and a class with the same name as the
        // directory, following the same layout as the other xml groups.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\TokenData\\ObjectFactory.class",                                                                                            "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\TokenData\\TokenData.class",                                                                                     "2015/03/04");
        // De43SettingChecker is the last core entry. Its name differs in case from the
        // XDE43SettingParamError and DE43SettingParamError entries, and file names must be written
        // with the case they compile to.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class",                                                                                     "2015/03/04");
        
        
        // +------------------------------------------
        // | Maintenance
        // +------------------------------------------
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class",                   "2015/03/04");
        // The maintenance group lists hotfix class files in ascending numeric order with the same
        // expected-date argument as the core files. A new hotfix class needs its own line here to
        // be covered.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class",                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class",                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class",                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class",                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class",                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class",                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class",                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class",                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class",                   "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix51.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix52.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix53.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix54.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix55.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix56.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix57.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix58.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix59.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix61.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix62.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix63.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix64.class",                  "2015/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix65.class",                  "2015/03/04");
        // The list includes this class's own compiled file, so validation also covers the class
        // file that holds this check list.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix66.class",                  "2015/03/04");


        // +------------------------------------------
        // | Help & Message Files
        // +------------------------------------------
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm",                      "2015/03/04");
        // This entry and the help file above it use a second token, %POSTILIONDIR%, instead of
        // %CLASSES%, and point at a help file and a native library rather than class files. The
        // nested-type naming rule therefore does not apply to them, while the same checkFileDate
        // call and expected-date argument are used.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll",                          "2015/03/04");
        
        
    }
    
 
    /**
     * Used to check if stored procedure exists. 
     * 
     * @param stored_procedure
     * @return whether stored procedure is present
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts as false, so any path that never reaches the row check below returns false.
        boolean is_present = false;
        // The three JDBC handles are declared outside the try block so the finally block can see
        // them. Any of them can still be null there if an earlier step threw.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        // The lookup steps run inside one try block, so a failure at any step skips the rest and
        // goes to the catch block.
        try
        {
            // The connection comes from JdbcUtils rather than being opened here, and it is handed
            // back through the same utility class at the end.
            cn = JdbcUtils.getConnection();
            // The {call name(?)} form is standard JDBC escape syntax, which the driver turns into
            // a native procedure call. sp_helptext is the SQL Server system procedure that returns
            // an object's definition text as rows.
            stmt = cn.prepareCall ("{call sp_helptext(?)}" );
            // JDBC parameter indexes start at 1, so this binds the procedure name to the single
            // placeholder in the call string.
            stmt.setString (1, stored_procedure);
            // executeQuery expects the call to produce a result set. For an existing procedure
            // that result holds its definition text, one row per line.
            rs = stmt.executeQuery();

            // Only the first row is read, because one row is enough to show that the procedure
            // exists. For example, a procedure whose definition spans forty lines yields forty
            // rows, but only the first is fetched.
            if (rs.next())
            {
                // This is the only place the result becomes true. It needs a successful call and
                // at least one returned row.
                is_present = true;
            }

            // finish transaction
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            is_present = false;
        }
        finally
        {
            // The finally block passes the same three references to cleanup on both the success
            // path and the failure path, so handles opened before a failure are returned too.
            try
            {
                // On the success path, commitAndClose has already been given these handles, so
                // cleanup receives them a second time.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch(SQLException e)
            {
                // A cleanup failure is only printed. It is not rethrown and it does not change the
                // already-computed result, so the caller still gets is_present.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure +"'.");
                // Throwable.printStackTrace writes to standard error, while the message on the
                // line above goes to standard output, so the two can appear apart in captured
                // logs.
                e.printStackTrace();
            }
        }
        // Returns true only when the call succeeded, returned at least one row and the commit step
        // did not throw. In every other case it returns false.
        return is_present;
    }   
    
}
