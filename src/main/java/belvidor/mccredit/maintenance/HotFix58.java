/*
 * Checks the files a hot-fix install should have deployed, and returns a fixed text that describes
 * the hot fix. Both methods override members of the inherited AHotFix base, which decides when
 * they run. doValidation makes one inherited checkFileDate call per expected file: class files
 * first, then one help file, then one message file. All of these calls pass the same expected date
 * string. A private helper runs a JDBC query to report whether a named stored procedure can be
 * found, turning any failure into false.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * This class performs the validation on the files of the MasterCard Credit
 * Hotfix.
 */
public class HotFix58 extends AHotFix {

    /***************************************************************************
     * Returns a string describing the Hotfix
     **************************************************************************/
    @Override
    protected String getVersionString() {
        // The text is a single constant literal, so every call returns the same string. Nothing
        // else in this class reads it, so editing the literal changes only what the base class
        // receives.
        return "D106-12-013677: Updated to comply with the MasterCard Credit April 2014 Mandates.";
    }

    /**
     * None of the checkFileDate calls uses a return value, and no call depends on another. Every
     * listed file is therefore checked even if an earlier one does not match, and entries can be
     * added, removed or reordered on their own. The date literal appears in each call, so a new
     * expected date means editing every entry, including the help and message file entries at the
     * end.
     */
    @Override
    protected void doValidation() {
        // Class files
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2014/03/04");
        // A '$' in a file name marks the class file of a nested type. Each nested type of McAuth
        // is its own file and needs its own entry here, next to the entry for the outer class
        // above. If a nested type is added to or removed from that class, this list must change
        // with it.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$StructureDataKeys.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2014/03/04");

        // A class with no nested types needs only this one entry. Paths are Windows-style, and
        // each backslash is doubled because it is escaped inside a Java string literal.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class", "2014/03/04");

        // AdditionalDataMcAuth and its nested types are listed together. Only the files named here
        // are checked, so a nested type with no entry is never checked.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2014/03/04");
        // The path must match the deployed file name character for character, so the class name is
        // spelled here exactly as the class is named, not as the word is normally spelled.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataIntallmentPaymentData.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataIntallmentPaymentData$Field.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataIntallmentPaymentData$Length.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth$Tag.class", "2014/03/04");

        checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2014/03/04");

        // The outer Iso8583McAuth class and each of its nested types are listed one per line. The
        // order inside the group has no effect, because each call stands alone.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2014/03/04");
        // Two '$' separators mark a type nested two levels deep. Here PanEntryMode sits inside
        // PosEntryModeMcAuth, which sits inside Iso8583McAuth. The middle type's own file appears
        // two entries later; listing it after its members is harmless.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2014/03/04");
        // Same two-level pattern as above: ServiceAvailability is nested in
        // ServiceRestrictionCode, whose own class file is checked by the next entry.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2014/03/04");

        // PosDataMcAuth and its nested indicator types follow the same rule: one entry per class
        // file, all with the same expected date.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2014/03/04");

        // The files in this group share nothing beyond their directory. The outer classes
        // PosDataExtendedCondCodes and RetentionData are each followed by their nested types.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class", "2014/03/04");

        // For classes in a subpackage, the subpackage name is added as an extra directory segment
        // (ipm) between the package directory and the file name.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2014/03/04");
        // Iso8583McIpm lives in the same ipm directory as the entries above, and its nested types
        // follow the outer class.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$AccountType.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$Bit.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$FunctionCode.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgReasonCode.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgType.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$TranType.class", "2014/03/04");

        // Each entry states its own directory, so files from two directories can be mixed in one
        // group. Here, events in eventrecorder\events sit between exception classes in the package
        // root.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataNationalUseUnpackingError.class", "2014/03/04");

        // Under the xml directory, the subdirectory names keep the mixed case and underscores of
        // their packages. The names in these paths must match the deployed directory and file
        // names exactly.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\DomesticCardAcceptorTaxID.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentData.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentProcessingInEurope.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\ObjectFactory.class", "2014/03/04");

        // Two further top-level classes in the package directory, each checked on its own.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2014/03/04");

        // The hot-fix classes in the maintenance directory are listed one per line and checked
        // against the same date as the rest, so each listed earlier hot-fix file is expected to
        // carry this hot fix's date.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix51.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix52.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix53.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix54.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix55.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix56.class", "2014/03/04");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix57.class", "2014/03/04");
        // This entry names the class file of this class, so the check also covers the validator's
        // own deployed file.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix58.class", "2014/03/04");

        // Help file
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2014/03/04");

        // Message file
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2014/03/04");

    }

    //-----------------------------------------------------------------------------
    // This method checks whether a stored procedure is present.
    //-----------------------------------------------------------------------------
    private boolean isStoredProcedurePresent(String stored_procedure) {
        // Starts false and becomes true only when the query returns at least one row. Every other
        // path, including any exception, leaves or sets it to false.
        boolean is_present = false;
        // These are declared outside the try block so the finally block can reach them. Any that
        // was never assigned, for example because getConnection threw, is still null when cleanup
        // receives it.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try {
            cn = JdbcUtils.getConnection();
            // This uses the JDBC call escape syntax for SQL Server's sp_helptext system procedure,
            // which returns the text of an object's definition as rows. The name is bound as a
            // parameter value and is not joined into the SQL text.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();

            // Only the first row is read. A procedure whose definition yields one or more rows
            // counts as present. If the server raises an error instead of returning rows, for
            // example because no object has that name, the exception reaches the catch block below
            // and the result is false.
            if (rs.next()) {
                is_present = true;
            }

            // The commit-and-close call is reached only when the query succeeded. An exception
            // thrown by it is also caught below and turns the result into false, even if a row was
            // already found.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // Every Exception maps to false: a failure to connect, a failed call and a name that
            // cannot be found all give the same answer, so a caller cannot tell them apart.
            is_present = false;
        } finally {
            try {
                // Runs on every path with the same three references, including after
                // commitAndClose has already run on the success path. Some of them may be null
                // when the connection or statement was never created.
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // A cleanup failure is only reported: the message goes to standard output and the
                // stack trace to standard error. is_present is left as it was, so a row found
                // before a failed cleanup still gives true.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
                        + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        // Success returns true only when a row was read and committing did not throw. Everything
        // else returns false.
        return is_present;
    }

}
