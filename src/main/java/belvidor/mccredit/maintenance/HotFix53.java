/*
 * Runs a pre-install check that passes each of a long, fixed list of deployed files to
 * checkFileDate, inherited from AHotFix, and supplies a constant label string through
 * getVersionString. It also offers a private helper that asks the database, through JdbcUtils and
 * the SQL Server system procedure sp_helptext, whether a named stored procedure can be described,
 * and reports false on any failure. The three methods share no state: each works only from its
 * argument, string literals and the static or inherited helpers it calls.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Declares no fields and no constructor, so Java supplies a default no-argument constructor that
 * calls AHotFix's no-argument constructor. Every instance therefore behaves the same, and whatever
 * state exists lives in the superclass.
 */
public class HotFix53 extends AHotFix
{
	/**
	 * Returns a compile-time constant, so every call yields the same interned String instance and
	 * the result never depends on object state or on which of the other methods ran first.
	 */
	protected String getVersionString()
	{
		// The text is one literal with no escape sequences or concatenation; editing it changes
		// only what this method reports and has no effect on the file checks or the database
		// helper.
		return "D106-12-013132: MCC v4.5 calculating field 6 incorrectly in 0110 up to MC for partial approval";
	}

	/**
	 * Calls checkFileDate once per entry, strictly top to bottom, 159 calls in all, each with the
	 * same date string as its second argument. Nothing here reads a result, so any verdict must be
	 * recorded or reported inside checkFileDate itself. No try block surrounds the calls, so an
	 * unchecked exception from any one call ends this method and the later entries are never
	 * checked.
	 */
	protected void doValidation()
	{
		// Each backslash is doubled because a single backslash starts an escape sequence in a Java
		// string literal. The percent-delimited prefix reaches checkFileDate as-is; this method
		// does no expansion. The run of spaces before each comma sits outside the literal, so it
		// only aligns the columns and never becomes part of the path.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class"                                                                                                            , "2013/10/21");
		// A dollar sign in a class file name is how javac names a nested or inner type
		// (Outer$Inner.class). Each nested type compiles to its own file, so each needs its own
		// entry here alongside its enclosing class.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class"                                                                                          , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class"                                                            , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class"                                                                                           , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class"                                                                                          , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class"                                                                                     , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class"                                                                                               , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class"                                                                                    , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class"                                                                          , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class"                                                                                            , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class"                                                                                                      , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class"                                                                                                 , "2013/10/21");
		// Top-level classes and their nested types share one folder, so the list mixes entries
		// without and with a dollar sign in the same directory.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class"                                                                                                 , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class"                                                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class"                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class"                                                                                , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class"                                                                     , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class"                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class"                                                                       , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class"                                                                                    , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class"                                                                                      , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class"                                                                  , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class"                                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class"                                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class"                                                                                        , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class"                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class"                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class"                                                                                   , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class"                                                                                          , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class"                                                                      , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class"                                                                                         , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class"                                                                                         , "2013/10/21");
		// From here the entries cover another outer class and its nested types. Removing a nested
		// entry only drops its check; it does not stop the enclosing class's entry from being
		// checked.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class"                                                                                                     , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class"                                                                                        , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class"                                                                                    , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class"                                                                                          , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class"                                                                                                 , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class"                                                                                    , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class"                                                                                , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class"                                                                                       , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class"                                                                                     , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class"                                                                                      , "2013/10/21");
		// Two dollar signs mean a type nested two levels deep: PanEntryMode sits inside
		// PosEntryModeMcAuth, which sits inside Iso8583McAuth. The middle type has its own entry
		// further down, and the calls run in listed order with no grouping by enclosing type.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class"                                                                    , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class"                                                               , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class"                                                                                  , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class"                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class"                                                                                             , "2013/10/21");
		// Another two-level nesting; ServiceAvailability's file is listed before the file of
		// ServiceRestrictionCode, which encloses it.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class"                                                          , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class"                                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class"                                                                                                 , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class"                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class"                                                                                            , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class"                                                                                                     , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class"                                                            , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class"                                                                                               , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class"                                                                 , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class"                                                                      , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class"                                                                            , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class"                                                                      , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class"                                                                  , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class"                                                                        , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class"                                                                        , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class"                                                                      , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class"                                                                     , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class"                                                                       , "2013/10/21");
		// These entries are top-level classes with no nested types listed, so each class needs
		// only one entry.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class"                                                                                                 , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class"                                                                                        , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class"                                                                                          , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class"                                                                                    , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class"                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class"                                                                 , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class"                                                       , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class"                                                           , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class"                                                                                                     , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class"                                                                                               , "2013/10/21");
		// An extra path segment points into a subfolder that matches a subpackage, with its
		// segments separated by escaped backslashes like the rest of the path.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class"                                                                                                       , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class"                                                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class"                                                                                            , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class"                                                                                                    , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class"                                                                                               , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class"                                                                                                   , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class"                                                                                         , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class"                                                                                       , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class"                                                                                       , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class"                                                                                      , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class"                                                                                   , "2013/10/21");
		// Entries from a deeper subfolder are interleaved with top-level entries (the next two
		// entries return to the base folder), so the list is not strictly grouped by directory and
		// reordering it changes only the order of the checks.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class"                                                                  , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class"                                                                       , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class"                                                                                            , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class"                                                                                     , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class"                                                                      , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class"                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class"                                                                   , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class"                                                                       , "2013/10/21");
		// The folder segments here keep the mixed case of their package names, so a new entry for
		// this area should copy that spelling exactly.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class"                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class"                                                                         , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class"                                                                       , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class"                                                                   , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class"                                                                       , "2013/10/21");
		// A second generated-looking group, each with an ObjectFactory class, lives in its own
		// subfolder and is checked the same way as the hand-written classes.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class"                                                                                                     , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class"                                                                                           , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class"                                                                                                , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class"                                                                                               , "2013/10/21");
		// The numbered classes of this class's own maintenance package follow, each checked with
		// the same date as the rest.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class"                                                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class"                                                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class"                                                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class"                                                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class"                                                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class"                                                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class"                                                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class"                                                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class"                                                                                              , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class"                                                                                             , "2013/10/21");
		// The numbering continues from 12 to 14 here; the entries are just literal paths, so
		// whatever appears in this run is exactly what gets checked.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix51.class"                                                                                             , "2013/10/21");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix52.class"                                                                                             , "2013/10/21");
		// This class's own compiled file is among those checked, so the code now running is
		// validated along with everything it ships with.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix53.class"                                                                                             , "2013/10/21");
		// The last two entries use a different percent-delimited root and name non-class files, a
		// compiled help file and a native library, which shows that checkFileDate takes any file
		// path and not only class files.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm"                                                                                                  , "2013/10/21");
		// Tab characters rather than spaces pad this line before the comma; like the spaces
		// elsewhere they lie outside the literal and do not alter the argument.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll"                                                                                     					, "2013/10/21");
	}

    /**
     * Reports true only when a call to sp_helptext with the given name succeeds and returns at
     * least one row. Any exception while connecting, preparing, executing, reading or committing
     * yields false, so false can mean either that the procedure is absent or that the database
     * could not be reached. A null name is bound as SQL NULL, and if the server or driver rejects
     * it the exception is caught and false is returned.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starting at false means the only way to reach true is the row check below; every early
        // exit through an exception leaves or resets the result at false.
        boolean                 is_present = false;
        // The three handles are declared and set to null outside the try so the finally block can
        // see them; any handle not yet opened when a failure occurs is still null when cleanup is
        // called.
        Connection              cn = null;
        CallableStatement       stmt = null;
        ResultSet               rs = null;

        try
        {
	        // If this throws, nothing has been opened yet and control goes straight to the catch.
	        // If it ever returned null, the prepareCall on the next line would throw
	        // NullPointerException, which the broad catch also absorbs.
	        cn = JdbcUtils.getConnection();
			// The braces are JDBC escape syntax, which the driver turns into the server's native
			// procedure call. sp_helptext returns an object's definition text as rows, and for a
			// name that matches no object SQL Server raises an error that the driver surfaces as
			// an SQLException.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// JDBC parameter indexes start at 1, so this binds the name to the single question
			// mark in the call.
			stmt.setString(1, stored_procedure);
			// executeQuery expects the call to produce a result set; if the driver finds none it
			// throws SQLException, and the catch turns that into false.
			rs = stmt.executeQuery();

            // Only the presence of a first row matters; the definition text in the rows is never
            // read, so one row is enough for true.
            if(rs.next())
            {
                is_present = true;
            }
           
            // On the success path the handles go to commitAndClose first, then to cleanup again in
            // the finally block. If commitAndClose throws after a row was found, the catch resets
            // the result. For example, rs.next() returns true so is_present becomes true, then a
            // commit failure throws and is_present ends as false.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }

        catch(Exception e)
        {
            // Catching Exception rather than SQLException also absorbs runtime exceptions, so no
            // failure inside the try ever reaches the caller; the exception itself is dropped
            // without being logged.
            is_present = false;
        }

		finally
		{
			// The finally block runs on both the success and the failure path, so cleanup always
			// receives the three handles, any of which may still be null. The nested try is needed
			// because SQLException is a checked exception: this catch compiles only because
			// cleanup's signature allows it to throw SQLException.
			try
			{
				JdbcUtils.cleanup(cn, stmt, rs); 
			}

			catch(SQLException e)
			{
				// A cleanup failure is only logged. The message goes to standard output while
				// printStackTrace writes to standard error, so the two can appear apart, and
				// is_present keeps whatever value the try or catch already gave it.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
	            e.printStackTrace ();
			}
		}

        // Reached only after the finally block has finished, so the returned value is the one
        // settled by the try or catch, and a cleanup failure cannot change it.
        return(is_present);
    }
}
