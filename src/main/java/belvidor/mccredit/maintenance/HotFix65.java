/*
 * Declares a maintenance step that supplies a fixed version label and a validation routine, both
 * as protected methods for the AHotFix base class. Validation makes one inherited checkFileDate
 * call per file, pairing each path with the same expected date string: compiled classes, their
 * nested classes, and two non-class files. The methods share no state, and no call order is needed
 * between them. A private helper asks the database through JdbcUtils whether a named stored
 * procedure exists. It calls sp_helptext and answers false whenever that call fails.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * This class implements a Hotfix for PSTLN-2227.
 */
public class HotFix65 extends AHotFix
{
 	/*
	 * @see belvidor.core.maintenance.AHotFix#getVersionString()
	 */
  protected String getVersionString()
  {
      // The label is a constant literal, so every call returns the same text. No code in this
      // class reads it back or compares it, so editing the wording changes no logic here.
      return "PSTLN-2227 : MCCredit 0421 Unpacking Error.";
  }

  /**
   * Validate this Hotfix.
   */
  protected void doValidation()
  {
    // Each call passes a path and the same date string, so a file that changes must be listed here
    // along with its expected date. A name with "$" is the compiled file of a nested class
    // (Outer$Inner.class), which is why nested types appear beside their outer class. Backslashes
    // are doubled for Java string escaping and become single backslashes at runtime. The %CLASSES%
    // token is passed through exactly as written, because this method does not expand it.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$GenericLookupKeys.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$SinkHashValue.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$StructureDataKeys.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2014/11/17" );
    // The outer class and its nested Field class are listed as a pair. Because the compiler emits
    // a separate .class file for each nested type, checking only the outer file would not cover
    // them.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\EchoDataSink.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\EchoDataSink$Field.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class", "2014/11/17" );
    // This outer class is followed by one entry per nested type. If a nested type is added or
    // removed in the source, its .class file appears or disappears, and this block must be kept in
    // step with it.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2014/11/17" );
    // Each group of entries follows the same pattern: the outer class first, then its nested
    // classes. Only the order of these lines matters to the reader, not to the checks, since every
    // call is independent.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataInstallmentPaymentData.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataInstallmentPaymentData$Field.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataInstallmentPaymentData$Length.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth$Tag.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataPanMappingFileInfo.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataPanMappingFileInfo$SubFieldId.class", "2014/11/17" );
    // These two entries are single classes with no nested types listed, so each needs only one
    // line.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\GenericMapping.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2014/11/17" );
    // This block covers one outer class and many nested types. It is the largest group before the
    // ipm subpackage, so a missing nested entry is easiest to overlook here.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2014/11/17" );
    // The double "$" marks a class nested two levels deep (Outer$Middle$Inner.class). Such an
    // entry is listed next to its middle class on the following lines, and each level is a
    // separate compiled file.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2014/11/17" );
    // This is the same two-level nesting pattern as above, with the innermost class listed before
    // the class that encloses it.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2014/11/17" );
    // The outer class opens a run of nested indicator and field types. Each one is its own
    // compiled file and needs its own check.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2014/11/17" );
    // Top-level classes with no nested entries are mixed in between the larger groups, and each
    // contributes exactly one check.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2014/11/17" );
    // The outer class is followed by its nested types, in the same pattern as the earlier groups.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\RetentionData.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class", "2014/11/17" );
    // Paths now go one directory deeper, because the ipm subpackage maps to an extra path segment.
    // That segment is written as another doubled backslash inside the literal.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2014/11/17" );
    // The next ipm class follows the same outer-then-nested layout.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2014/11/17" );
    // This ipm class and its nested types close the subpackage block. From the next entry on,
    // paths leave the ipm directory.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$AccountType.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$Bit.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$FunctionCode.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgReasonCode.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgType.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$TranType.class", "2014/11/17" );
    // The eventrecorder\events paths are two levels below the package root. The top-level classes
    // between them are interleaved, not grouped by directory, so the order of lines here carries
    // no meaning.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AdditionalDataPanMappingFileInfoError.class", "2014/11/17" );
    // These two top-level classes sit directly in the package directory, like the others without a
    // subfolder.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataNationalUseUnpackingError.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataPanMappingFileInfo.class", "2014/11/17" );
    // The xml subfolders hold generated-style types such as ObjectFactory, and each subfolder
    // repeats that class name. Entries with the same simple name stay distinct because their
    // directory parts differ.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2014/11/17" );
    // A second xml subfolder is listed with its own ObjectFactory entry.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2014/11/17" );
    // This third xml subfolder contributes four classes, each with one line.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\DomesticCardAcceptorTaxID.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentData.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentProcessingInEurope.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\ObjectFactory.class", "2014/11/17" );
    // These are two more top-level classes of the package before the maintenance entries begin.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2014/11/17" );
    // The compiled maintenance classes of this package are checked as well. Every entry is a
    // literal path, so nothing generates the list: adding or renaming a class means editing a line
    // here by hand.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix51.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix52.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix53.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix54.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix55.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix56.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix57.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix58.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix59.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix61.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix62.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix63.class", "2014/11/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix64.class", "2014/11/17" );
    // This class checks its own compiled file, so it appears in the list like any other class.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix65.class", "2014/11/17" );
    // The last two entries are not class files, a compiled help file and a Windows DLL. They use a
    // different root placeholder from the class entries, and that placeholder is also passed
    // through unexpanded.
    checkFileDate( "%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2014/11/17" );
    checkFileDate( "%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2014/11/17" );
  }

  /**
   * Checks if the stored procedure is present in the database.
   * 
   * @param stored_procedure The name of the stored procedure to check for.
   * @return <code>true</code> if the stored procedure is present in the database. <code>false</code> if otherwise
   */
  private boolean isStoredProcedurePresent( String stored_procedure )
  {
    // The flag starts false, so any path that fails before a row is read reports the procedure as
    // absent.
    boolean is_present = false;

    // These locals are declared outside the try and set to null, so the finally block can hand
    // whatever was opened to cleanup, including nulls when an early step failed.
    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;

    try
    {
      // The connection is obtained from JdbcUtils, so this method handles no connection settings
      // itself.
      cn = JdbcUtils.getConnection();
      // sp_helptext is a SQL Server system procedure that returns the definition text of a named
      // object as rows. The JDBC escape {call ...(?)} lets the driver translate the call into its
      // own syntax.
      stmt = cn.prepareCall( "{call sp_helptext(?)}" );
      // The name is bound as parameter 1 instead of being concatenated into the call text, so it
      // reaches the procedure as a value.
      stmt.setString( 1, stored_procedure );
      // If the named object does not exist, the server raises an error instead of returning rows.
      // That error surfaces as an exception and goes to the catch block.
      rs = stmt.executeQuery();

      // Set is_present.
      if ( rs.next() )
      {
        // One row is enough. The definition text may be split across several rows, but only their
        // presence matters and their content is never read.
        is_present = true;
      }

      // On the success path this commits and closes the resources. The finally block then still
      // calls cleanup, so cleanup runs on both the success and the failure paths.
      JdbcUtils.commitAndClose( cn, stmt, rs );
    }
    catch ( Exception e )
    {
      // Any exception resets the flag, whether it comes from getting the connection, preparing the
      // call, executing it or committing. The exception itself is discarded, so a missing
      // procedure and a failed connection give the same false result.
      is_present = false;
    }
    finally
    {
      // Cleanup has its own try because JdbcUtils.cleanup declares SQLException. Catching it here
      // keeps a failure during cleanup from escaping and replacing the result already computed.
      try
      {
        // Cleanup.
        JdbcUtils.cleanup( cn, stmt, rs );
      }
      catch ( SQLException e )
      {
        // The failure is printed to standard output and its stack trace is printed, instead of
        // being thrown. The method therefore still returns is_present even when cleanup fails.
        System.out.println( "      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'." );
        e.printStackTrace();
      }
    }

    // The result is true only when a row was read and nothing failed afterwards. For example, if
    // rs.next() returns a row but commitAndClose then throws, the catch resets the flag and the
    // method returns false.
    return is_present;
  }
}
