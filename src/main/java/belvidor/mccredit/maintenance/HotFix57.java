/*
 * Defines one maintenance hot fix that plugs into the AHotFix base class through three hooks.
 * getVersionString supplies a fixed description of the change. doValidation walks a fixed list of
 * class files, one help file and one native library, and passes each path with the same expected
 * date string to the inherited checkFileDate. A private helper asks the database through JDBC
 * whether a named stored procedure exists, and it reports false on any failure. The class holds no
 * fields, so no state is shared between these methods and they may be called in any order.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * This is hot fix class for McCredit.
 */
public class HotFix57 extends AHotFix
{
	/**
	 * Returns one string literal, so every call yields the identical value. The text pairs an
	 * identifier with a one-line summary of the change, and nothing here reads configuration or
	 * the environment.
	 */
	protected String getVersionString()
	{
		return "D001-00-012004: Field 29 support added for incoming 0220 transactions from IPM files.";	
	}
	
	/**
	 * Consists only of checkFileDate calls in a fixed order and returns nothing itself. Whatever
	 * outcome each check produces, whether a message, a flag or an exception, is handled inside
	 * checkFileDate and not in this method. The calls are grouped by owning class or directory,
	 * with blank lines between groups.
	 */
	protected void doValidation()
	{
		// Each Java literal doubles the backslash, so the runtime path holds single backslashes as
		// Windows-style separators. The leading percent-delimited token is passed through
		// unchanged here. The compiler writes each nested type to its own Outer$Inner.class file,
		// which is why every nested type of McAuth needs a line of its own. A nested type added to
		// one of these classes would go unchecked until a matching line is added.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class",															"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class",											"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class",			"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class",											"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class",											"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class",									"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class",												"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class",									"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class",							"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class",											"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class",														"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class",												"2014/02/19");
		// InterchangeHelper is a top-level class in the same directory, not a nested type. It only
		// sits beside the McAuth group.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class",												"2014/02/19");

		// The same pattern holds here: the outer class file first, then one entry for each of its
		// nested type files.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class",												"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class",								"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class",									"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class",						"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class",				"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class",						"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class",									"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class",										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class",					"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class",							    "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class",							    "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class",										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class",							    "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class",							    "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class",								    "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class",										    "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class",					    "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class",										    "2014/02/19");

		// This class contributes a single file, so no nested-type entries follow it.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class",										"2014/02/19");

		// The outer class and each of its nested types are listed separately. Checking only the
		// outer file would leave the nested ones out, because each is a distinct file on disk.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class",													"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class",										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class",									"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class",											"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class",											"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class",												"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class",									"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class",								"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class",								    	"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class",								    	    "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class",									"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class",									    "2014/02/19");
		// Two dollar signs mark a type nested two levels deep: PanEntryMode inside
		// PosEntryModeMcAuth inside Iso8583McAuth. The middle type's own file is listed as a
		// separate entry a few lines below.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class",					"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class",				"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class",									"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class",						    "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class",									        "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class",			"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class",						    	"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class",												"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class",							"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class",							                "2014/02/19");

		// Another outer-plus-nested group. Every entry here sits directly in the mccredit class
		// directory.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class",													"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class",			"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class",												"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class",				"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class",						"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class",							"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class",						"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class",					"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class",						"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class",						"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class",						"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class",					"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class",						"2014/02/19");

		// These two top-level classes are checked together as a small group, with no nested types
		// involved.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", 											    "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class",										"2014/02/19");

		// The outer class file and each nested type file get the same expected value as all the
		// other entries.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class",  										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class",									"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class",				"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class",				    "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class",		    "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class",		    "2014/02/19");

		// A class with one nested type, which therefore produces two files.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class",												"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class",											"2014/02/19");
		
		// From here the paths gain an ipm directory level. This follows from the Java rule that
		// classes in a sub-package are stored in a matching subdirectory.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class",														"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class",												"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class",											"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class",													"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class",												"2014/02/19");

		// The same sub-package as the group above, following the same outer-then-nested layout.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class",													"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class",										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class",										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class",										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class",										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class",									"2014/02/19");

		// The last group in the ipm directory. Its nested types are listed after the outer file.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm.class",										        "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$AccountType.class",									"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$Bit.class",											"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$FunctionCode.class",									"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgReasonCode.class",									"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgType.class",										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$TranType.class",										"2014/02/19");

		// These entries alternate between the eventrecorder\events subdirectory and the top-level
		// class directory, so each line's directory must be read on its own rather than assumed
		// from its neighbours.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class",                  "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class",                        "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class",                                            "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class",                                     "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class",                      "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class",              "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class",                   "2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class",                       "2014/02/19");

		// Paths descend two levels, into xml and then into a mixed-case subdirectory. The
		// directory names and file names must be written exactly as the class tree stores them.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class",    						"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class",						"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class",					"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class",					"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class",						"2014/02/19");

		// A second xml subdirectory, holding only two class files.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class",    												"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class",											"2014/02/19");

		// Two further top-level classes, each checked as a single file.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class",    											"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class",    											"2014/02/19");

		// The earlier hot-fix classes of the same maintenance package are also checked. They use
		// the same expected value as the application classes above.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix51.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix52.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix53.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix54.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix55.class", 										"2014/02/19");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix56.class", 										"2014/02/19");

		// The hot fix checks its own compiled class file as well, with the same expected value as
		// every other entry.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix57.class", 										"2014/02/19");

		// A different placeholder token starts these two paths, so they resolve outside the class
		// tree. The .chm file is a Windows Compiled HTML Help file. The entry below is a Windows
		// dynamic link library.
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm",												"2014/02/19");
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll",												"2014/02/19");


	}
	
	/**
	 * Test whether stored procedure is present.
	 * @param stored_procedure - id of the stored procedure
	 * @return <code>true</code> if present, <code>false</code> otherwise.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		//assume not present
		boolean is_present = false;

		// All three references start as null so the finally block can pass whatever exists to
		// cleanup. If getConnection throws, for example, stmt and rs are still null when cleanup
		// receives them.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
	
		// Any exception thrown inside this block, whether from connecting, preparing, executing or
		// committing, lands in the catch below.
		try
		{
			//connect to database
			cn = JdbcUtils.getConnection();

			//do query
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// Index 1 binds the only placeholder in the JDBC call-escape string. The procedure
			// name is sent as a bound parameter rather than joined into the SQL text.
			stmt.setString(1, stored_procedure);
			// sp_helptext is a SQL Server system procedure that returns the definition text of the
			// named object as rows. Any row at all is therefore taken as proof that the object
			// exists.
			rs = stmt.executeQuery();

			//note if we found the sp
			if (rs.next())
			{
				// One row is enough, so the remaining rows of definition text are never read.
				is_present = true;
			}

			// On the success path the resources go through commitAndClose here, and then through
			// cleanup again in the finally block. As a result, cleanup runs on every path,
			// including this one.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch(Exception e)
		{
			// Catching Exception also covers a failure thrown by commitAndClose after the row was
			// found. Example: rs.next() returns true and sets the flag, commitAndClose then
			// throws, this line resets the flag, and the method returns false.
			is_present = false;
		}
		finally
		{
			// The nested try keeps a SQLException from cleanup inside the finally block. Without
			// it, that exception would propagate and replace the boolean result the caller
			// receives.
			try
			{
				// Receives the same three references used above, which may be null or may already
				// have been handled by commitAndClose.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch(SQLException e)
			{
				// The failure is only written to standard output, indented to line up with
				// surrounding console text. It is not rethrown, so the returned value is
				// unaffected.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				// The stack trace goes to standard error. After that, control falls through to the
				// return with whatever value is_present already holds.
				e.printStackTrace();
			}
		}

		//return result
		return is_present;
	}
}
