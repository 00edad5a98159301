/*
 * Defines a maintenance step that gives a fixed text describing itself and validates an
 * installation by checking the dates of a long list of installed files. getVersionString returns
 * one constant string. doValidation makes one checkFileDate call per file, in a fixed order, each
 * with a path built on a percent-delimited placeholder root and the same date string. Most entries
 * are class files; the last two are a help file and a native library under a second root. A
 * private helper asks the database, through JDBC, for a stored procedure's text and reports
 * whether any row came back, turning any failure into false. The class declares no fields, so its
 * own methods share no state.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix that declares no fields or constructors and overrides nothing beyond the two
 * protected methods and the one private helper shown here; it depends on inherited checkFileDate
 * for its checks.
 */
public class HotFix69 extends AHotFix {


	/**
	 * Takes no input and returns the same literal on every call, so the text describing this fix
	 * cannot vary with the environment or with call order.
	 */
	protected String getVersionString() {
		
		// The whole description is one literal: a change identifier, a colon, then a sentence
		// naming a data element, subelement, subfield position and the terminal type condition for
		// the change. Any edit here changes the only text the method can return.
		return "PSTLN-4140 : MasterCardCredit - DE 48, Subelement 42, Subfield 1 Position 1 (Electronic Commerce Security Level Indicator) set as 9 when Terminal Type is 92.";
	}

	
	/**
	 * Runs one checkFileDate call per listed path, top to bottom, with no branching, loop or
	 * return value. Whatever a failed check does, such as recording or stopping, is decided inside
	 * the inherited checkFileDate and not here. Each "\\" in a Java literal is one backslash, so
	 * the paths are Windows-style. Adding a file to the check means adding one more call with the
	 * same date string.
	 */
	protected void doValidation() {

		// The main class file and, in the lines after it, one entry per nested type. A nested type
		// lives in its own file named Outer$Inner.class, so it is only checked if it is listed by
		// that name.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$GenericLookupKeys.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SinkHashValue.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$StructureDataKeys.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2015/04/27");
		// Top-level classes of the same package follow, each with its nested types listed right
		// after it, in the same Outer$Inner form.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\EchoDataSink.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\EchoDataSink$Field.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataInstallmentPaymentData.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataInstallmentPaymentData$Field.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataInstallmentPaymentData$Length.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth$Tag.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataPanMappingFileInfo.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataPanMappingFileInfo$SubFieldId.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\GenericMapping.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2015/04/27");
		// Another outer class with many nested types; each must stay listed for its file to be
		// checked, since nothing here derives nested names from the outer one.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2015/04/27");
		// Two dollar signs mark a type nested two levels deep, Outer$Middle$Inner. The middle type
		// itself is listed separately two lines below.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class", "2015/04/27");
		// Paths now descend into subpackages; each package level becomes one more
		// backslash-separated folder under the same placeholder root.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MultipleClearing.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2015/04/27");
		// Class names here repeat names used in the parent package, such as Bit and MsgType, but
		// the different folder makes them separate files, so both sets need their own entries.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$AccountType.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$Bit.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$FunctionCode.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgReasonCode.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgType.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$TranType.class", "2015/04/27");
		// Event classes sit two folders below the package root. Their entries are mixed with
		// top-level classes from the parent package, so the list order does not follow the folder
		// layout.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AdditionalDataPanMappingFileInfoError.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataNationalUseUnpackingError.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataPanMappingFileInfo.class", "2015/04/27");
		// Classes under the xml subfolders, grouped by folder; each group includes its
		// ObjectFactory class alongside the data classes.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\DomesticCardAcceptorTaxID.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentData.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentProcessingInEurope.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\ObjectFactory.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\MobileProgramIndicators.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\MobileProgramIndicators$Tag.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataSubelementUnpackingError.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\TokenData\\ObjectFactory.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\TokenData\\TokenData.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2015/04/27");
		// Classes of the maintenance subpackage, one per numbered hot fix, all checked against the
		// same date as every other entry.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix51.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix52.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix53.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix54.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix55.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix56.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix57.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix58.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix59.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix61.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix62.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix63.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix64.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix65.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix66.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix67.class", "2015/04/27");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix68.class", "2015/04/27");
		// The list includes the class file that holds this very class, so the file running the
		// validation is itself one of the files checked.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix69.class", "2015/04/27");
		// The root switches to a second placeholder, and the entry is a help file rather than a
		// class file; checkFileDate is called the same way regardless of file type.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2015/04/27");
		// Last entry, a native library under the second root's bin folder; nothing in this method
		// runs after it.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2015/04/27");
	}


	//
	// private methods
	//

	
	private boolean isStoredProcedurePresent(String stored_procedure) {
		
		// Returns true only when the database returns at least one row for the named procedure's
		// text, and false on any exception, including a failed connection. The result starts as
		// false, so every path that does not reach the row check returns false.
		boolean is_present = false;
		
		// All three handles start as null so the finally block can pass along whatever was opened
		// before a failure. For example, if prepareCall throws, stmt and rs are still null when
		// cleanup runs.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {
			// The connection comes from JdbcUtils, and this method hands it back through JdbcUtils
			// on both the normal and the failing paths.
			cn = JdbcUtils.getConnection();
			// The JDBC escape form {call name(?)} runs a procedure with one parameter. sp_helptext
			// returns an object's definition text as rows, so the existence test rests on getting
			// a result set back.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// Parameter indexes in JDBC start at 1. The name goes in as a bound value, not spliced
			// into the call text.
			stmt.setString(1, stored_procedure);
			// executeQuery expects a result set. If the call fails, as it may for a name the
			// database does not know, control jumps to the catch and the result stays false.
			rs = stmt.executeQuery();
			// Only the presence of a first row counts; its content is never read. A procedure with
			// any text gives one or more rows, so the result becomes true.
			if (rs.next()) {
				is_present = true;
			}
			// On success the work is committed and the handles closed here, before the finally
			// block runs cleanup on the same handles.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch(Exception e) {
			// Catching Exception means SQL errors and runtime failures alike yield false. The
			// exception is neither logged nor rethrown, so the caller cannot tell a missing
			// procedure from a database error.
			is_present = false;
		} finally {
			// Runs on both the success and the failure paths. The nested try keeps a cleanup
			// failure from escaping, so the method still returns its result.
			try {
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch(SQLException e) {
				// The message goes to standard output with leading spaces for indentation, and the
				// stack trace goes to standard error through printStackTrace. Neither changes the
				// value returned.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		// False unless the row check above ran and found a row; a cleanup failure after a success
		// does not reset it.
		return is_present;
	}


}
