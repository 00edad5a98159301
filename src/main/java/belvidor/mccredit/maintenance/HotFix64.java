/*
 * Checks that a hot fix has been installed and supplies the fix's description. getVersionString
 * returns a fixed label for the fix. doValidation passes each expected installed file, with one
 * expected date string, to the inherited checkFileDate helper. The files are class files for the
 * application's packages and nested classes, class files of the numbered maintenance fixes, and
 * two non-class resources. isStoredProcedurePresent is a separate JDBC helper: it asks the
 * database for a named procedure's definition and reports whether any row came back. Nothing in
 * this class keeps state between calls; each method works only from its constants or its argument.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix. It fills in the protected hooks for one fix: a descriptive label and a list
 * of file-date checks. It holds no fields, so an instance carries no state of its own.
 */
public class HotFix64 extends AHotFix {
	/**
	 * Returns one string literal, so every call yields identical text. Editing the literal changes
	 * only the label this fix reports; it has no effect on which files are checked.
	 */
	protected String getVersionString() {
		return "PSTLN-1566 : Belvidor MasterCardCredit app DE 61 incorrect.";
	}

	/**
	 * Runs one checkFileDate call per expected artifact, in source order, with the same expected
	 * date string each time. Whatever a failed check does is decided by checkFileDate, since this
	 * method neither reads a result nor catches anything. Each doubled backslash is a Java string
	 * escape, so at run time the path holds single backslashes. For example, the literal for
	 * McAuth.class ends in a single-backslash path below the mccredit directory. Paths start with
	 * a percent-delimited root token that is passed through unexpanded here.
	 */
	protected void doValidation() {
		// The first group covers the main class and every nested type listed after it. A name
		// containing a dollar sign refers to a type nested in the class named before the sign, and
		// that type is stored and checked as a separate file. Removing one of these lines means a
		// stale copy of that nested type would no longer be noticed.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$GenericLookupKeys.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SinkHashValue.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$StructureDataKeys.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class",
				"2014/10/06");
		// Like the McAuth group, this class and its nested Field type are listed as separate
		// entries, because each is stored as its own file.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\EchoDataSink.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\EchoDataSink$Field.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class",
				"2014/10/06");
		// The additional-data classes follow the same pattern as above: the outer class first,
		// then each nested type by its dollar-sign name.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataInstallmentPaymentData.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataInstallmentPaymentData$Field.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataInstallmentPaymentData$Length.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth$Tag.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataPanMappingFileInfo.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataPanMappingFileInfo$SubFieldId.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\GenericMapping.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class",
				"2014/10/06");
		// This name contains two dollar signs, so it is a type nested two levels deep:
		// PanEntryMode sits inside PosEntryModeMcAuth, which sits inside Iso8583McAuth. It is
		// still checked as one separate file.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class",
				"2014/10/06");
		// The intermediate nested type is listed on its own as well. Checking only its inner types
		// would not cover this file.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class",
				"2014/10/06");
		// Entries whose names begin with X sit beside the regular classes in the same directory.
		// They are checked exactly like the others.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class",
				"2014/10/06");
		// From here on, the ipm entries point one directory level deeper. A path must match the
		// package directory of the class, or checkFileDate is handed a file that does not match
		// the class it names.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$AccountType.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$Bit.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$FunctionCode.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgReasonCode.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgType.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$TranType.class",
				"2014/10/06");
		// Event classes live under eventrecorder and then events, two levels below the main
		// directory. They appear in small batches among other entries, and order has no effect
		// because every entry is checked against the same date.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AdditionalDataPanMappingFileInfoError.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataNationalUseUnpackingError.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataPanMappingFileInfo.class",
				"2014/10/06");
		// The xml entries are grouped by subdirectory. Each subdirectory has its own
		// ObjectFactory, so the same simple class name shows up several times under different
		// paths. These are distinct files, not duplicates.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\DomesticCardAcceptorTaxID.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentData.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentProcessingInEurope.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\ObjectFactory.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class",
				"2014/10/06");
		// The numbered maintenance classes are checked as installed files too. This run of entries
		// ends with the class that contains this method.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix51.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix52.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix53.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix54.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix55.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix56.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix57.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix58.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix59.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix61.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix62.class",
				"2014/10/06");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix63.class",
				"2014/10/06");
		// The class being validated appears in its own list, so its class file's date is checked
		// along with everything else.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix64.class",
				"2014/10/06");
		// The last two entries are not class files. They sit under a different root token and a
		// separate directory tree, with the same expected date string as every entry above.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm",
				"2014/10/06");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll",
				"2014/10/06");
	}

	/**
	 * Runs the sp_helptext procedure with the given name and returns true only if the query
	 * succeeds and yields at least one row. Any exception while connecting, preparing, executing
	 * or reading leads to false. A missing procedure therefore cannot be told apart from a
	 * database or connection failure. The three JDBC references are declared outside the try so
	 * the finally block can reach whichever ones were assigned.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		// Starts as false, so every path that never reaches the row check returns false.
		boolean is_present = false;
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {
			// Any failure to obtain a connection jumps to the catch, leaving cn null for the
			// cleanup in finally.
			cn = JdbcUtils.getConnection();
			// Uses JDBC call escape syntax so the driver turns it into its own procedure-call
			// form. The single question mark is the procedure name argument.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// JDBC parameters are numbered from 1, so index 1 binds the only placeholder to the
			// requested procedure name.
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();

			// Only the first row matters: one row is enough to report presence, and the rest of
			// the result set is never read. An empty result set leaves the flag false.
			if (rs.next()) {
				is_present = true;
			}

			// On the success path the objects are committed and closed here. The finally block
			// below still runs and passes the same three references to cleanup.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Catches every Exception, including runtime ones, and discards it without logging.
			// The result is forced to false even if the row check had already set it to true
			// before a later step threw.
			is_present = false;
		} finally {
			// Runs on every path, success or failure, so cleanup may receive references that were
			// never assigned. For example, cn stays null if getConnection threw, and stmt and rs
			// stay null if prepareCall threw.
			try {
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				// A cleanup failure is only printed, along with its stack trace. It does not
				// change the value already decided above.
				System.out
						.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
								+ stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// Reaches the caller as true only when a row was found and no exception occurred in the
		// try block.
		return is_present;
	}
}
