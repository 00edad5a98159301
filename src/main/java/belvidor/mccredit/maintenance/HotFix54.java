/*
 * Declares a maintenance check that reports one fixed description string and, when validated,
 * hands a long list of file paths to the inherited checkFileDate method, each path paired with the
 * same date string. The class supplies only this data. What a check does with each path and date,
 * and how results are reported, lives in the AHotFix base that the two protected hooks override.
 * The paths name class files in several packages, a help file and a native library, each written
 * under a %...% directory token. A private helper can also ask the database, through a JDBC call
 * to sp_helptext, whether a named stored procedure exists, and returns false on any failure.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Implements Hot Fix Validation for D105-10-002690: 
 * Invalid DE 60 in 0120 messages for AFD.
 */
public class HotFix54 extends AHotFix {

	/**
	 * Returns a fixed literal with no state or inputs, so every call yields the same text.
	 * doValidation never reads it, so editing this string changes the label alone and leaves the
	 * set of checked files untouched.
	 */
	@Override
	protected String getVersionString () {
		return ("D105-10-002690: Invalid DE 60 in 0120 messages for AFD");
	}

	/**
	 * Makes one checkFileDate call per file in a fixed sequence, with no branching, loop or early
	 * return. Every listed path is therefore passed on even when an earlier check fails, unless
	 * checkFileDate itself throws. The order of the lines means nothing to this method and only
	 * groups related files for the reader. A file not listed here is not checked by this class at
	 * all, so covering a new file means adding a line.
	 */
	@Override
	protected void doValidation() {
		// Each path is one string literal with doubled backslashes, which Java reads as single
		// backslashes, giving Windows-style separators. The leading %CLASSES% token is passed
		// through as written, because nothing in this class replaces it, so any resolution to a
		// real directory happens inside checkFileDate. The second argument is plain text in
		// year/month/day form and is identical on every line.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class"                                                                                  , "2013/11/15");
		// Names with a dollar sign belong to types nested inside McAuth. Each gets its own line
		// because checkFileDate takes one path per call, so a nested type added later is not
		// covered until it is listed here too.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class"                                                                , "2013/11/15");                                                
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class"                                  , "2013/11/15");                                                                          
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class"                                                                  , "2013/11/15");                                                                          
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class"                                                                 , "2013/11/15");                                                                         
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class"                                                            , "2013/11/15");                                                                   
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class"                                                                      , "2013/11/15");                                                              	
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class"                                                           , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class"                                                 , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class"                                                                   , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class"                                                                             , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class"                                                                        , "2013/11/15");
		// A single top-level class with no nested entries listed after it. If it gains nested
		// types, each of their files needs a line of its own next to this one.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class"                                                                        , "2013/11/15");
		// Starts the AdditionalDataMcAuth family: the outer class file, then its nested types in
		// roughly alphabetical order, so a new nested type can be slotted in by name.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class"                                                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class"                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class"                                                       , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class"                                            , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class"                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class"                                              , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class"                                                           , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class"                                                             , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class"                                         , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class"                                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class"                                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class"                                                               , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class"                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class"                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class"                                                          , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class"                                                                 , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class"                                             , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class"                                                                , "2013/11/15");
		// A standalone class between two families. Like the others it is checked only by this
		// exact path, so renaming the class means updating this literal.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class"                                                                , "2013/11/15");
		// Starts the Iso8583McAuth family. Some entries below carry two dollar signs, marking a
		// type nested inside another nested type, and each level needs its own line.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class"                                                                            , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class"                                                                , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class"                                                           , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class"                                                                 , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class"                                                                        , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class"                                                           , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class"                                                       , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class"                                                              , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class"                                                            , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class"                                                             , "2013/11/15");
		// Both inner PosEntryModeMcAuth types are listed before their enclosing type, which shows
		// the order of lines inside a family is free. Only the presence of each path matters.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class"                                            , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class"                                      , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class"                                                         , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class"                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class"                                 , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class"                                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class"                                                                        , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class"                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class"                                                                   , "2013/11/15");
		// Starts the PosDataMcAuth family of indicator types. Each indicator is its own path, so
		// dropping one line silently stops that file from being checked.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class"                                                                            , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class"                                  , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class"                                                                      , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class"                                        , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class"                                             , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class"                                                   , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class"                                             , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class"                                        , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class"                                               , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class"                                               , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class"                                             , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class"                                            , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class"                                              , "2013/11/15");
		// Two standalone classes follow one another here, with no nested types listed for either.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class"                                                                        , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class"                                                               , "2013/11/15");
		// Starts the PosDataExtendedCondCodes family: the outer class, its Field type and four
		// indicator types.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class"                                                                 , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class"                                                           , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class"                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class"                                        , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class"                             , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class"                                 , "2013/11/15");
		// RetentionData and its single nested Field type are listed as a pair, so both must change
		// together if the class is renamed.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class"                                                                             , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class"                                                                      , "2013/11/15");
		// The path moves into the ipm subdirectory by adding one more backslash segment under the
		// same %CLASSES% root. The date argument is unchanged.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class"                                                                               , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class"                                                                      , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class"                                                                           , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class"                                                                      , "2013/11/15");
		// Starts the IpmIncoming family in the same ipm subdirectory, listed the same way as
		// IpmPds above it.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class"                                                                          , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class"                                                                 , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class"                                                               , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class"                                                               , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class"                                                              , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class"                                                           , "2013/11/15");
		// Entries under eventrecorder\events are interleaved with top-level classes in the next
		// lines, so the list is not strictly grouped by directory. Search the whole method before
		// adding a path, because a duplicate line would just make a second call for the same path.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class"                                          , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class"                                               , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class"                                                                   , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class"                                                            , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class"                                             , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class"                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class"                                          , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class"                                             , "2013/11/15");
		// These xml subdirectory names keep their mixed case exactly as written in the literal.
		// Any change to the directory's casing has to be mirrored here by hand.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class"                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class"                                                , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class"                                             , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class"                                         , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class"                                             , "2013/11/15");
		// The Ipm xml package is listed with its two class files, following the same pattern as
		// OriginalMsgFields above.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class"                                                                            , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class"                                                                  , "2013/11/15");
		// Two more standalone classes, placed before the run of maintenance classes.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class"                                                                       , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class"                                                                      , "2013/11/15");
		// The maintenance classes are listed one per line by exact file name. A new maintenance
		// class is not checked until a line for it is added in this run.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class"                                                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class"                                                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class"                                                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class"                                                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class"                                                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class"                                                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class"                                                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class"                                                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class"                                                                     , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix51.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix52.class"                                                                    , "2013/11/15");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix53.class"                                                                    , "2013/11/15");
		// The run ends with this class's own file, so the validation also covers the class doing
		// the checking.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix54.class"                                                                    , "2013/11/15");
		// The last two entries use a different root token and point outside the class tree, at a
		// help file and a native library. They follow the same call shape and date argument as the
		// class files.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm"                                                                         , "2013/11/15");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll"                                                                            , "2013/11/15");
	}
	
	/**
	 * Tests whether the current schema contains the given stored procedure.
	 * @param stored_procedure The stored procedure to test for.
	 * @return true if the stored procedure is found in this schema.
	 */
	private boolean isStoredProcedurePresent (String stored_procedure) {
		// Starts false and is set true only when the query returns a row, so every failure path
		// leaves this default in place.
		boolean		is_present	= false;
		// The three resources are declared as null outside the try so that the finally block can
		// reach them. Any not yet assigned, because an earlier step threw, are still null when
		// cleanup receives them.
		Connection	cn			= null;
		CallableStatement	stmt	= null;
		ResultSet			rs		= null;
		
		try {
			// The connection comes from JdbcUtils rather than from the caller, so this helper
			// needs no caller state but depends on whatever database that utility reaches.
			cn	= JdbcUtils.getConnection();
			// Uses the JDBC call escape syntax so the driver turns it into the server's own
			// procedure call. sp_helptext is a SQL Server system procedure that returns the stored
			// text of the named object as rows.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// The name is bound as parameter 1 rather than joined into the call text, so quotes or
			// other characters in it reach the server as data and not as SQL.
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// Only the existence of a first row matters and the text itself is never read, so a
			// definition spanning many rows gives the same answer as a one-row one. For example, a
			// name the server finds yields at least one row and true. A name it cannot find makes
			// sp_helptext raise an error, which lands in the catch below.
			if (rs.next()) {
				is_present = true;
			}
			// Commits and closes on the success path before leaving the try. The finally block
			// then also calls cleanup on the same three references.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e) {
			// Any exception sets false: a connection failure, a driver error, the server error for
			// an unknown name, or a failure in commitAndClose after a row was already seen. A
			// false result therefore does not say which of these happened, and nothing is printed
			// for it.
			is_present = false;
		}
		finally {
			// cleanup is declared to throw SQLException, so it needs its own try inside finally.
			// Catching it here keeps a cleanup failure from escaping the finally and replacing the
			// value returned below.
			try {
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e) {
				// The leading spaces indent the message under other console output, and the
				// procedure name is included so the failing lookup can be identified.
				// printStackTrace then writes the trace to standard error.
				System.out.println("      " +
					"An unexpected exception has occurred during the cleanup after " +
					"testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		// Reached whenever the finally block completes. It is true only if a row was seen and no
		// later step in the try threw, and false in every other case.
		return is_present;
	}
}
