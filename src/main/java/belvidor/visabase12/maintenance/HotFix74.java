/*
 * Checks the installed files of one interface module against a required date, and can also ask the
 * database whether a stored procedure exists. doValidation makes one inherited checkFileDate call
 * per file, in the order written, with no branching of its own. It covers the module's class
 * files, the earlier maintenance classes, this class's own class file, a help file and a native
 * library. getVersionString returns a fixed description string. isStoredProcedurePresent runs a
 * system procedure over its own JDBC connection, turns any failure into false, and shares no state
 * with the other methods.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Declares no fields and no constructor, so instances come from the implicit no-argument
 * constructor. Any state lives in the superclass, and checkFileDate is inherited from there
 * because this class neither defines nor imports it.
 */
public class HotFix74 extends belvidor.core.maintenance.AHotFix {

	/**
	 * Returns a compile-time constant that nothing in this class reads, so changing the reported
	 * description means editing only this literal.
	 */
	protected String getVersionString() {return "PSTLN-3570: The Visabase12 interface has been updated to further support for V.Me transactions in Authorization Request Messages (0100) to the network and in Authorization Response Messages (0110) from the Network.";}
	/**
	 * Has no return value and no branching; each entry below is an independent checkFileDate call.
	 * What happens on a mismatch, and whether later entries still run after one, is decided inside
	 * checkFileDate. Adding a file to the check means adding one line with the same two-argument
	 * shape.
	 */
	protected void  doValidation() {
		
		// The first argument is a path and the second the expected date text. Java reads each
		// doubled backslash as one, so at runtime this is a backslash-separated path that starts
		// with a percent-delimited token. This method passes the token through unchanged and does
		// no substitution itself.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class",				"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class",			"2015/03/16");
		// A name with a dollar sign is a nested type of the outer class named before it, and each
		// nested type has its own class file. If a nested type is added to or removed from an
		// outer class, its entry here must be added or removed too, or that file goes unchecked.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class","2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",				"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GenericMapping.class",					"2015/03/16");
		// The outer class file is listed first, followed by one entry per nested type. This keeps
		// every class file that makes up the outer class under the same date requirement.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",					"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",				"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",			"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",			"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",			"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class",						"2015/03/16");
		// The same outer-plus-nested pattern repeats for each group of record classes here and
		// further down. Several outer classes have exactly one nested type, so those groups are
		// two lines each.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class",							"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class",				"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48.class",					"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48$Field.class",				"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class",							"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class",						"2015/03/16");
		// This outer class has the longest run of nested types in the list, one entry each. A
		// nested type missing from this run is simply not checked, because no entry stands for the
		// class as a whole.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class","2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class","2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",			"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",			"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",			"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$GenericLookupKeys.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$GenericLookupStaticValues.class","2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class","2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",				"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",			"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SinkHashValue.class",			"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class",				"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",				"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",		"2015/03/16");
		// Two separate outer classes follow, each with its own set of nested types. Their nested
		// names partly overlap, but they are different files under different outer class names.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",				"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",					"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",			"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",		"2015/03/16");
		// The folder part of the path is the same as the entries above. Only the class name and
		// the nested-type suffix change.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class",											"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class",										"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$FeeProgramIndicators.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class",							"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class",							"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class",							"2015/03/16");
		// These entries sit one or two folders deeper, under an xml subfolder. In several of them
		// the last folder name matches the class name, as with the class of the same name inside
		// its own folder.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class",									"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class",									"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class",									"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class",									"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class",					"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class",					"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class",						"2015/03/16");
		// The path goes back to the module's top folder after the xml entries. The order of the
		// list follows no folder grouping, so a new entry's position has no effect that is visible
		// here.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class",									"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class",									"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class",							"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",									"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",							"2015/03/16");
		// The outer-plus-nested pattern resumes; each group lists the outer class first.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",				"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",				"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",			"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class",								"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",				"2015/03/16");
		// This group has an outer class and two nested types, so three entries together cover it.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",									"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",								"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",			"2015/03/16");
		// These are single classes with no nested-type entries. If a nested type is later added to
		// either one, a matching line is needed.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class",										"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class",									"2015/03/16");
		// This outer class has the longest nested run in this part of the list. Each of its nested
		// types needs its own line, just like the outer file.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",								"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",				"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",			"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",					"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",				"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",				"2015/03/16");
		// The file name is used exactly as it stands in the folder, with the same expected date as
		// every other entry.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",									"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink.class",										"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink$Field.class",									"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",									"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",		"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",			"2015/03/16");
		// These entries sit two folders below the module root, under eventrecorder and then
		// events. The doubled backslashes separate each level of the path.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",					"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",								"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",			"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\BaseIICTFIncomingFileFunctionalityDeprecated.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractBerTlvField.class",	"2015/03/16");
		// The record classes are listed again as outer and nested pairs. Each pair keeps the outer
		// file and its single nested type under the same date.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1$Field.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52$Field.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr7.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr7$Field.class",	"2015/03/16");
		// A single class file with no nested entry, followed by a class that has two nested types.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class",	"2015/03/16");
		// Two single class files with no nested types. Their names start with X and are used here
		// exactly as they stand.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class",	"2015/03/16");
		// Spacing differs from the lines around it, but the two arguments are the same as in every
		// other call.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class", "2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class", "2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData.class", "2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSResponseCodes.class", "2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSTypes.class", "2015/03/16");
		// These two entries go back to the same xml subfolder used a few lines higher up.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class",	"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2015/03/16");
		// From here the list checks earlier maintenance classes by number, all against the same
		// expected date as the module's own classes. Only numbers that appear in the list are
		// checked.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class",						"2015/03/16");
		// The numbering jumps from 8 to 10, so no maintenance class numbered 9 is covered by this
		// check.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class",						"2015/03/16");
		// The numbering jumps from 51 to 53, so 52 is not covered.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix59.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix60.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix61.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix62.class",						"2015/03/16");
		// This is the last numbered maintenance entry in the run. The next one is this class's own
		// file, so the numbers between 63 and 74 are not checked.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix63.class",						"2015/03/16");
		// Module classes follow again after the maintenance run, still in outer-plus-nested
		// groups.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class",						"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class",														"2015/03/16");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class",														"2015/03/16");
		
		
		// This class's own class file is checked, so it is held to the same expected date as every
		// file it covers.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix74.class",			"2015/03/16");
		// This entry and the next one use a different percent-delimited token and point outside
		// the classes tree. This one checks a compiled help file in a doc folder.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm",						"2015/03/16");

		// A native library in a bin folder, checked with the same expected date as the other
		// entries.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll",							"2015/03/16");				

		
}
	
	

	
	// Uses sp_helptext to check whether the stored procedure exists in the database.
	private boolean isStoredProcedurePresent(String stored_procedure) {
		// Starts as false, so every path that never reaches a result row reports the procedure as
		// absent. That includes an exception thrown before the query runs.
		boolean is_present = false;

		// The three JDBC handles start as null so that the finally block can pass all of them to
		// cleanup. This holds even if getConnection throws and none of them gets assigned.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			// The connection comes from the shared utility class instead of being opened here. It
			// is handed back through commitAndClose or cleanup in this same method.
			cn = belvidor.core.util.JdbcUtils.getConnection();
			
			// Uses JDBC call-escape syntax, which the driver turns into the database's own
			// procedure call. The single question mark is the only parameter.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// JDBC parameter indexes start at 1, so this binds the procedure name as the one
			// argument. The name goes through as data, not spliced into the SQL text.
			stmt.setString(1, stored_procedure);
			// Suppose the name is my_proc. If it exists, the call returns the lines of its
			// definition as rows. If the database raises an error for an unknown name,
			// executeQuery throws and the catch leaves the result false.
			rs = stmt.executeQuery();
			// Only the first row is tested. A definition spread over many rows gives the same true
			// as one with a single row, and an empty result gives false.
			if (rs.next()) { is_present = true; }
			
			// Commits and closes on the success path only. If this call throws after a row was
			// found, the catch block resets the result to false, so true is returned only when
			// both the query and this step succeed.
			belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);
		} 
		catch (Exception e) { is_present = false; }
		finally { 
			// Runs on every path, whether the try finished normally or the catch swallowed an
			// exception.
			try { 
				// Receives the same three references whether or not commitAndClose already handled
				// them, and any that were never assigned are still null. The locals are not reset
				// between the two calls.
				belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs); 
			} 
			catch (SQLException e) { 
				// Prints the message, including the procedure name, to standard output. A cleanup
				// failure is only reported and does not change the value that gets returned.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				// The stack trace goes to standard error, not standard output, so it and the
				// message above may end up in different streams.
				e.printStackTrace(); 
			} 
		}	

		// True only if a first row was read and commitAndClose finished without throwing. Every
		// other outcome returns false.
		return is_present;
	}	
}
