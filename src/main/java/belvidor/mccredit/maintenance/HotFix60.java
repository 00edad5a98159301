/*
 * Extends the inherited hot-fix framework with one maintenance entry: a fixed description of the
 * interface change, and a validation pass that checks the expected date of each deployed artifact.
 * doValidation passes a placeholder-prefixed path and the same expected date string to the
 * inherited checkFileDate for every class, hot-fix class, help file and message library. The calls
 * are in a fixed order with no branching or return value, so any result or failure handling
 * belongs to the base class. A private helper asks the database whether a named stored procedure
 * exists by running sp_helptext.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Overrides only the description and validation hooks; the database lookup below is private and is
 * not called from the two overrides.
 */
public class HotFix60 extends AHotFix 
{

    /**
     * Returns the same string literal on every call, with no formatting or lookup. The description
     * covers unpacking DE 43 and DE 72 of incoming IPM files encoded in EBCDIC, so the text should
     * change only if the change this entry covers changes.
     */
    @Override
    protected String getVersionString() 
    {
        return "D001-00-012440: The Interface has been updated to unpack DE 43 and DE 72 correctly for Incoming IPM Files encoded in EBCDIC.";
    }

    /**
     * Runs one checkFileDate call per artifact, in four groups: application classes, earlier
     * hot-fix classes, documentation, then messages. Every call expects the same date string, so a
     * redeploy that rebuilds these files needs that literal updated in each call.
     */
    @Override
    protected void doValidation() 
    {
      // Classes
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2014/06/17");
        // Java stores each nested type in its own class file, whose name joins the outer and inner
        // names with a dollar sign. Each nested type therefore needs its own entry here, and a
        // nested type added to a listed class needs a new line.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$StructureDataKeys.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2014/06/17");
        // Top-level classes are mixed in with the nested-type runs. Each outer class file, such as
        // this one, is checked on its own line, apart from the entries for its nested types.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2014/06/17");
        // The class name spelling here must match the deployed file name exactly, because the path
        // is built from this literal and no other source.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataIntallmentPaymentData.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataIntallmentPaymentData$Field.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataIntallmentPaymentData$Length.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth$Tag.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2014/06/17");
        // Starts the longest nested-type run, the outer class followed by one entry per nested
        // type, ending with the transaction type entry below.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2014/06/17");
        // Two dollar signs mean a type nested two levels deep: PanEntryMode inside
        // PosEntryModeMcAuth inside Iso8583McAuth. The middle class has its own entry two lines
        // further down.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2014/06/17");
        // Another two-level nesting; the enclosing ServiceRestrictionCode file is checked on the
        // following line.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2014/06/17");

        // The point-of-service data class and its indicator types follow; each indicator is a
        // separate nested class file with its own entry.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2014/06/17");
        // Compliancy checking is checked with its exception class on the next line; the matching
        // event class sits further down under the event recorder path.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class", "2014/06/17");
        // Paths from here on include a subfolder after the package folder, with each doubled
        // backslash in the literal giving one backslash separator.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2014/06/17");
        // Incoming IPM handling, the part the description names, is checked here together with its
        // nested constant, format and key types.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$AccountType.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$Bit.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$FunctionCode.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgReasonCode.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgType.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$TranType.class", "2014/06/17");
        // Event recorder classes live one level deeper in the package tree than the exception
        // classes they sit beside in this list.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2014/06/17");

        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2014/06/17");
        // Checks for the DE 43 setting exception; its event class and the De43SettingChecker class
        // are also checked further down.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataNationalUseUnpackingError.class", "2014/06/17");        
        // The xml subfolders hold generated binding classes, each with its own factory class file
        // that must be checked as well.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\DomesticCardAcceptorTaxID.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentData.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentProcessingInEurope.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\ObjectFactory.class", "2014/06/17");        
        // Last application class entries before the hot-fix group; a new application class file
        // should be added above this comment's group boundary.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2014/06/17");
        
      // Hot fixes
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2014/06/17");
        // Earlier hot-fix classes are checked with the same date as the application classes. Each
        // entry is a separate literal, so any renumbering or addition means editing these lines.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2014/06/17");        
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2014/06/17");
        // Two calls share this line, checking HotFix34 and HotFix35; they behave exactly as two
        // separate lines would.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2014/06/17");checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix51.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix52.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix53.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix54.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix55.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix56.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix57.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix58.class", "2014/06/17");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix59.class", "2014/06/17");
        // Checks the class file built from this very source, so the validation also confirms that
        // the maintenance class itself was deployed.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix60.class", "2014/06/17");

      // Documentation
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2014/06/17");
        
      // Messages
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2014/06/17");

    }

    /**
     * Reports whether the database can return the text of the named stored procedure. It runs the
     * SQL Server system procedure sp_helptext with the name as its only parameter and treats at
     * least one result row as present. Any exception from connecting, preparing, binding or
     * executing turns into false, so false can mean absent or unreachable. Null or empty names are
     * passed to the database unchanged.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
      // Starts false so the result stays false on every path that does not reach the row check.
      boolean    is_present = false;
      // The three resources are declared outside the try and set to null so the finally block can
      // reach them. Any not yet opened when a failure occurs are still null when passed to
      // cleanup.
      Connection cn = null;
      CallableStatement stmt  = null;
      ResultSet  rs = null;
      try 
      {
          cn = JdbcUtils.getConnection();
          // Uses the JDBC call escape syntax with one placeholder, so the name is sent as a bound
          // parameter rather than concatenated into the SQL text.
          stmt  = cn.prepareCall("{call sp_helptext(?)}");
          stmt.setString(1, stored_procedure);
          // sp_helptext returns the definition as rows of text, and it raises an error for an
          // object it cannot find. A missing procedure therefore usually ends in the catch block
          // rather than in an empty result.
          rs = stmt.executeQuery();
          
        // Only the first row is read; one row is enough to prove the definition exists, and later
        // rows are never fetched.
        if(rs.next()) 
        {
          is_present = true;
        }
        // Runs only on the success path; if any earlier step throws, this call is skipped and the
        // finally block is the only place the resources are handed back.
        JdbcUtils.commitAndClose(cn, stmt, rs);
      } 
      catch(Exception e) 
      {
        // Catches Exception, not only SQLException, so a runtime failure inside JdbcUtils also
        // yields false instead of reaching the caller.
        is_present = false;
      }
      finally 
      {
            try 
            {
                // Runs on every path, including after commitAndClose has already been given the
                // same three objects on success.
                JdbcUtils.cleanup(cn, stmt, rs);
            } 
            catch (SQLException e) 
            {
                // A cleanup failure is only printed to standard output with its stack trace. It
                // does not change is_present, so a true result survives a failed cleanup.
                System.out.println(
                        "      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
                                + stored_procedure + "'."
                );
                e.printStackTrace();
            }
      }
      // The caller sees only the boolean; connection errors, execution errors and a missing
      // procedure cannot be told apart from the return value.
      return is_present;
    }
}
