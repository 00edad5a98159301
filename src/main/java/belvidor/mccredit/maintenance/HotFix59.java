/*
 * Validates a deployed hot fix by checking that a fixed set of installed files each carry one
 * expected date string, and supplies a fixed text that describes the change. doValidation makes
 * one checkFileDate call per file and passes each path with its percent-delimited prefix
 * unexpanded, so how a path is resolved and how a mismatch is reported both rest on the inherited
 * AHotFix method. getVersionString returns a constant and computes nothing. A private helper asks
 * the database, through JdbcUtils, whether a named stored procedure has a definition, and turns
 * every failure into false. The class has no fields, so its methods share no state and need no
 * call order.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

// ===============================================================================
/**
 * Hot fix that validates the files updated for the MasterCard Credit interface.
 */
public class HotFix59 extends AHotFix
{
	/**
	 * Returns one constant description of the change; nothing is read or computed, so editing the
	 * text here changes only what is reported, not what doValidation checks.
	 */
	protected String getVersionString ( )
	{
		return "D001-00-012440: The Interface has been updated to unpack DE 43 and DE 72 correctly for Incoming IPM Files encoded in EBCDIC.";
	}

	/**
	 * Validates this hot fix.
	 */
	protected void doValidation( )
	{
		// Each call passes a path and the same date string to checkFileDate, inherited from
		// AHotFix; the return value is never read, so every call in this method is made in
		// sequence with no branching between them. The doubled backslashes in the Java literals
		// become single backslashes, giving Windows-style separators after the placeholder prefix.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth.class", "2014/04/24");
		// Names containing '$' are the class files the Java compiler emits for nested types, so
		// each nested type of the outer class is listed separately; adding or removing a nested
		// type in that class needs a matching line here.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$StructureDataKeys.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2014/04/24");
		// Top-level class with no nested types listed, so only its own class file is checked.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class" , "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2014/04/24");
		// The outer class is followed by each of its nested-type class files, the same pattern
		// used for every class with inner types in this list.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataIntallmentPaymentData.class" , "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataIntallmentPaymentData$Field.class" , "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataIntallmentPaymentData$Length.class" , "2014/04/24");
		// Outer class and its single nested type are checked together; dropping either line leaves
		// that file unchecked while the other is still verified.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth$Tag.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2014/04/24");
		// Start of the largest group: the outer class and its nested types, including two levels
		// of nesting where a name has two '$' separators.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2014/04/24");
		// Doubly nested types are listed before their enclosing nested type here; the order of
		// calls within the list has no effect on which files are checked, since no result feeds a
		// later call.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2014/04/24");
		// Outer class followed by each of its nested types, one call per generated class file.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2014/04/24");
		// Standalone classes and exception classes in the same package, each checked as a single
		// class file.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2014/04/24");
		// Outer class with its nested types, again one line per generated class file.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\RetentionData.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class", "2014/04/24");
		// The path moves into a subpackage folder; the separator stays a doubled backslash in the
		// literal so the resulting path keeps one backslash per level.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2014/04/24");
		// Second class in the same subpackage, outer class first and nested types after.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2014/04/24");
		// Third class in that subpackage, following the same outer-then-nested ordering.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$AccountType.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$Bit.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$FunctionCode.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgReasonCode.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgType.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$TranType.class", "2014/04/24");
		// Classes under a deeper events folder are interleaved with top-level exception classes;
		// each line names its full folder path, so grouping order does not matter to the check.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataNationalUseUnpackingError.class", "2014/04/24");
		// Classes under an xml folder tree, grouped by subfolder; each subfolder contributes an
		// ObjectFactory class file alongside the other types in it.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\DomesticCardAcceptorTaxID.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentData.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentProcessingInEurope.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\ObjectFactory.class", "2014/04/24");
		// Two further top-level classes, each checked as a single class file.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2014/04/24");
		// Every earlier hot fix class in the maintenance folder is listed with the same date
		// string as the rest; HotFix13 has no entry, so its class file is not checked by this
		// method.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix51.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix52.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix53.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix54.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix55.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix56.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix57.class", "2014/04/24");
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix58.class", "2014/04/24");
		// This class's own compiled file is included, so the check also covers the validator that
		// is running.
		checkFileDate ( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix59.class", "2014/04/24");
		// The last two calls use a different placeholder root and point at non-class files, a help
		// file and a native library; they take the same date string as every class file above.
		checkFileDate ( "%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2014/04/24");
		// The closing parenthesis here is preceded by a space, unlike the other calls; this has no
		// effect on the arguments passed.
		checkFileDate ( "%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2014/04/24" );
	}

	/**
	 * Checks whether the requested stored procedure is present in the current database.
	 *
	 * @param stored_procedure
	 *            The stored procedure to check for.
	 * @return true if the stored procedure is present, false otherwise.
	 */
	private boolean isStoredProcedurePresent ( String stored_procedure )
	{
		// Starts false so that any path which fails before a row is read returns false without
		// further assignment.
		boolean is_present = false;

		// The three resources are declared outside the try and set to null so the finally block
		// can hand all of them to cleanup even when getConnection or prepareCall throws partway,
		// leaving the later ones still null.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			// The connection comes from JdbcUtils rather than a parameter, so the database probed
			// is whichever one that utility is configured for.
			cn = JdbcUtils.getConnection( );
			// Uses the JDBC escape syntax for a stored procedure call with one bound parameter;
			// sp_helptext is the SQL Server system procedure that returns an object's definition
			// text as rows, and it raises an error when the named object does not exist, which
			// lands in the catch below.
			stmt = cn.prepareCall( "{call sp_helptext(?)}" );
			// JDBC parameter indexes start at 1, so this binds the single placeholder in the call
			// string; the name is passed as given, with no quoting or trimming.
			stmt.setString( 1, stored_procedure );
			rs = stmt.executeQuery( );
			// Only the existence of a first row is tested; a procedure whose definition spans many
			// rows still yields true, and the row contents are never inspected.
			if ( rs.next( ) )
			{
				is_present = true;
			}

			// Commit and close happen only on the success path; if this step throws, control moves
			// to the catch and the result becomes false even though a row was found. For example,
			// a present procedure plus a failing commit returns false.
			JdbcUtils.commitAndClose( cn, stmt, rs );
		}
		catch ( Exception e )
		{
			// Catches every Exception, not only SQLException, so a runtime failure from
			// getConnection or the driver is also reported as false; the exception itself is
			// discarded without output.
			is_present = false;
		}
		finally
		{
			// Runs on every path, including after commitAndClose has already run on success, and
			// receives the same three references, any of which may still be null if the try failed
			// early.
			try
			{
				JdbcUtils.cleanup( cn, stmt, rs );
			}
			catch ( SQLException e )
			{
				// Builds the message with a six-space indent and writes it to standard output;
				// because the exception is printed rather than rethrown, the value already held in
				// is_present is still returned.
				System.out
						.println(
								new StringBuffer( ).append( "      " ).append(
										"An unexpected exception has occurred during the cleanup after testing for stored procedure '" )
												.append( stored_procedure ).append( "'." ).toString( ) );
				// The stack trace goes to standard error through printStackTrace, separate from
				// the message line printed just above.
				e.printStackTrace( );
			}
		}
		// Reached after the finally block completes, so the caller gets true only when a first row
		// was read and commitAndClose finished without an exception.
		return is_present;
	}
}
