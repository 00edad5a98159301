/*
 * Describes one maintenance hot-fix to the AHotFix base through two protected methods that only
 * hand back fixed data: getVersionString returns a single description literal, and doValidation
 * passes a long, fixed list of installed files to the inherited checkFileDate, each paired with
 * the same expected date string. The class declares no fields, so its methods share no state and
 * can be called in any order. A private helper, isStoredProcedurePresent, probes the database over
 * JDBC for a named stored procedure and turns every failure into a plain false.
 */
package belvidor.mccredit.maintenance;

import belvidor.core.maintenance.AHotFix;

/**
 * Hot-Fix <code>D001-00-012798</code> for the MasterCardCredit Interchange.
 */
public class HotFix61 extends AHotFix
{
	/**
	 * Returns the following:
	 *
	 * <blockquote><pre>
	 * "D001-00-012798: The MasterCardCredit Interchange has been updated to add Incremental Authorization request
	 * support for the same travel and entertainment transactions."
	 * </pre></blockquote>
	 */
	protected java.lang.String getVersionString() 
	{
		// The same literal is returned on every call with nothing computed. The Javadoc above
		// quotes it word for word, so a change to one leaves the other out of step unless both are
		// edited.
		return "D001-00-012798: The MasterCardCredit Interchange has been updated to add Incremental Authorization request support for the same travel and entertainment transactions.";
	}
	
	
	/**
	 * Checks the dates of the class files, documentation and message DLL
	 * delivered with this hot-fix.
	 */
	protected void doValidation() 
	{
		// Paths are Java string literals with Windows-style separators, so each backslash is
		// doubled to escape it. The leading %CLASSES% placeholder is passed to checkFileDate as
		// is; anything that expands it happens inside that unshown method.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2014/07/07");
		// Every nested or inner class compiles to its own Outer$Inner.class file, which is why
		// each nested type of McAuth gets its own entry rather than being covered by the outer
		// class file.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SinkHashValue.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$StructureDataKeys.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2014/07/07");
		// Every call in this method passes the identical second argument, so changing the expected
		// stamp means editing each line; there is no shared constant.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\EchoDataSink.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\EchoDataSink$Field.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class", "2014/07/07");
		// As with McAuth, the top-level AdditionalDataMcAuth class file is listed first and is
		// followed by one entry per nested type it compiles to.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataIntallmentPaymentData.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataIntallmentPaymentData$Field.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataIntallmentPaymentData$Length.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth$Tag.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2014/07/07");
		// A doubly nested type shows up as a chain of $ separators, Outer$Middle$Inner.class. Its
		// enclosing Iso8583McAuth$PosEntryModeMcAuth.class is listed separately two lines below.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2014/07/07");
		// This is another two-level nesting, and again the intermediate class
		// ServiceRestrictionCode has an entry of its own on the next line.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class", "2014/07/07");
		// Subpackages become extra path segments, here an ipm folder under the interchange package
		// directory. The folder names in each literal have to match the package layout exactly for
		// the path to point at the compiled class.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$AccountType.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$Bit.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$FunctionCode.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgReasonCode.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgType.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$TranType.class", "2014/07/07");
		// Classes from the eventrecorder.events subpackage are interleaved with top-level
		// X-prefixed classes below. The list is not grouped strictly by folder, and nothing in
		// this method depends on the order of the calls.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataNationalUseUnpackingError.class", "2014/07/07");
		// Under the xml subpackage, folder names and class names can coincide, as with
		// OriginalMsgFields appearing both as a directory and as a class file. Both segments are
		// needed to reach the right file.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\DomesticCardAcceptorTaxID.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentData.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentProcessingInEurope.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\ObjectFactory.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2014/07/07");
		
		// The maintenance classes of earlier hot-fixes are listed in ascending number, each with
		// the same expected stamp as the interchange classes above. HotFix13 and HotFix60 are not
		// among them.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix51.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix52.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix53.class", "2014/07/07");		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix54.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix55.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix56.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix57.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix58.class", "2014/07/07");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix59.class", "2014/07/07");
		// This hot-fix checks its own compiled class file as part of the list.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix61.class", "2014/07/07");
		
		// The last two entries are not class files and use a different root placeholder,
		// %POSTILIONDIR%: a compiled help document and a native library, both under the
		// interchange's install folder.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2014/07/07");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2014/07/07");
		
		
	}


	/**
	 * Uses 'sp_helptext' to test the presence of the specified stored
	 * procedure.
	 * <p>
	 * @param stored_procedure To check for.
	 * <p>
	 * @return TRUE if the stored procedure was found; FALSE otherwise.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// The result starts false and is only set true after a result row is seen, so any path
		// that exits early through the catch reports the procedure as absent.
		boolean is_present = false;

		// All three JDBC handles are declared outside the try and initialised to null so the
		// finally block can refer to them. If connecting or preparing throws partway, the later
		// handles are still null when cleanup receives them.
		java.sql.Connection cn = null;
		java.sql.CallableStatement stmt = null;
		java.sql.ResultSet rs = null;

		try
		{
			// The connection comes from the shared JdbcUtils helper rather than being opened here.
			// Which database it points at is decided there.
			cn  = belvidor.core.util.JdbcUtils.getConnection();
			// This uses the JDBC call escape syntax with one positional placeholder, so the
			// procedure name is bound as a parameter instead of being concatenated into the SQL
			// text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// JDBC parameter indexes are 1-based, so index 1 is the single placeholder in the call
			// above.
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();

			// Only the first row is looked at. One or more rows of output count as present, while
			// an empty result set leaves the flag false.
			if (rs.next()) is_present = true;

			// On the success path the handles are committed and closed here, and the finally block
			// still runs cleanup on the same three references afterwards.
			belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch(Exception e)
		{
			// Any exception is swallowed and reported as absence, whether it comes from
			// connecting, preparing, executing or commitAndClose. Callers therefore cannot tell a
			// missing procedure from a database or driver failure.
			is_present = false;
		}
		finally
		{
			// The finally block runs on every path, success or failure, so cleanup is always
			// attempted. Only a SQLException from cleanup is caught here; any other exception it
			// raised would propagate to the caller.
			try
			{
				belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (java.sql.SQLException e)
			{
				// A cleanup failure goes to standard output with leading spaces and the procedure
				// name, followed by the stack trace. It does not change the value already decided
				// in is_present.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// The value returned is the one set in the try or the catch; the cleanup outcome in
		// finally never alters it.
		return is_present;
	}
}
