/*
 * Declares a hot fix whose validation step checks a fixed list of installed class files, one help
 * file and one native library, each through the inherited checkFileDate and each against the same
 * expected date string. The class plugs into AHotFix by overriding two protected hooks:
 * getVersionString supplies a constant label, and doValidation issues the checks one after another
 * in source order. No fields are declared, so nothing is shared between calls and the hooks can
 * run in either order. A private helper asks the database, over JDBC and the sp_helptext system
 * procedure, whether a named stored procedure exists, and turns every failure into a false result.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Concrete AHotFix subclass with no fields and no explicit constructor; its behaviour comes from
 * the two protected overrides below plus the checkFileDate method it inherits.
 */
public class HotFix73 extends AHotFix
{
	/**
	 * Takes no input, has no side effects and returns the same constant on every call, so the
	 * label the base class receives from this hook changes only when the literal is edited.
	 */
	protected String getVersionString()
	{
		return "D106-12-014443: VisaNet April 2015 Mandates.";
	}

	/**
	 * Makes one checkFileDate call per expected artifact, in the order written, each with a path
	 * literal and the same date text. The method keeps no result of its own, so how a mismatch is
	 * recorded, reported or raised is decided inside checkFileDate. If a call throws, the calls
	 * after it do not run, so the order matters only in that case. Shipping a new artifact with
	 * this fix means adding a line here with its path.
	 */
	protected void doValidation()
	{
		/*
		 * belvidor.visabase12.*
		 */
		checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class",  "2015/03/02");
		// Each path is a Java string literal, so every doubled backslash is one backslash in the
		// value and the path uses Windows-style separators. The percent-delimited token at the
		// start is passed on exactly as written, because this method does no expansion of it.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class",  "2015/03/02");
		// A name containing '$' is a nested type, and each nested type has its own class file, so
		// it needs a check of its own next to its enclosing type's; adding or removing a nested
		// type means adding or removing such a line.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GenericMapping.class",  "2015/03/02");
		// The outer type is checked first, then its nested types in alphabetical order, one line
		// each; keeping that order makes a missing or extra line easy to spot against a listing of
		// the directory.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",  "2015/03/02");
		// These single-file entries have no nested types listed after them, so only the named
		// class file is checked for each.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48$Field.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class",  "2015/03/02");
		// Another outer type followed by its nested types; names ending in Old sit beside their
		// current counterparts and are checked the same way, so both class files must be present.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$GenericLookupKeys.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$GenericLookupStaticValues.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SinkHashValue.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",  "2015/03/02");
		// The entries from here to the next block follow the same outer-then-nested pattern for
		// more types in the same directory.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$FeeProgramIndicators.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class",  "2015/03/02");
		// These entries are one level deeper, in subdirectories below the same root, and only the
		// literal text decides which file is checked; a type that moves to another directory needs
		// its path edited here as well.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",  "2015/03/02");
		// More types that follow the outer-then-nested pattern; the nested entries repeat the full
		// directory path because each call takes a full path, not a path relative to the one
		// before.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink$Field.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",  "2015/03/02");
		// Class files in a two-level events subdirectory, checked individually with no nested
		// types listed.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\BaseIICTFIncomingFileFunctionalityDeprecated.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractBerTlvField.class",  "2015/03/02");
		// Each of these types is paired with a nested Field type, and both files are listed so
		// that neither can be left at an older date while the other is updated.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1$Field.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52$Field.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr7.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr7$Field.class",  "2015/03/02");
		// Single types and a few outer types with nested members, continuing the same pattern in
		// the main directory.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSResponseCodes.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSTypes.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class",  "2015/03/02");

		/*
		 * belvidor.visabase12.maintenance.*
		 */
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2015/03/02" );
		// The hot fix classes in the maintenance directory, written out one number per line rather
		// than produced by a loop, so exactly the numbers that appear here are checked and any new
		// one needs its own line.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2015/03/02" );		
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix59.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix60.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix61.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix62.class", "2015/03/02" );
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix63.class", "2015/03/02" );
				
		// The list returns to the main directory after the maintenance entries; the position of a
		// line has no effect on what is checked, only on the order in which checks run.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class",  "2015/03/02");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class",  "2015/03/02");
		// The list includes this class's own file, so the class that runs the check is held to the
		// same date text as the rest.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix73.class",  "2015/03/02");

		// A different root token is used here, for a help file and a native library rather than
		// class files; the same date text applies to both.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2015/03/02");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2015/03/02");

	}


	/**
	 * Returns true when sp_helptext, called through a connection from JdbcUtils, yields at least
	 * one row for the given name, and false otherwise. sp_helptext returns an object's definition
	 * text one line per row and raises an error for a name it cannot find, so an absent procedure
	 * normally ends in the catch block rather than in an empty result. Every exception, a
	 * connection failure included, is read as "not present", so a caller cannot tell absence from
	 * an error.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// False by default, which covers the case where the query returns no rows, because then
		// nothing reassigns it.
		boolean is_present = false;

		// The three resources are declared outside the try and start as null, so the finally block
		// can hand cleanup whichever of them were actually opened, possibly none.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			cn = JdbcUtils.getConnection();
			// JDBC call escape syntax: the driver turns it into the database's own procedure call,
			// and the single placeholder receives the name on the next line.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// The name is bound as parameter 1 and is not concatenated into the call text, so
			// quote characters in it are passed as part of the value.
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();

			// Only the first row is examined; one row is enough to decide, so the rest of a long
			// definition is never read.
			if(rs.next())
			{
				is_present = true;
			}

			// Reached only when the query and the row check succeed. If commitAndClose throws, the
			// catch below turns an earlier true into false; for example, a found procedure
			// followed by a failure here still returns false.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch(Exception e)
		{
			// Every exception type lands here, whether it comes from getting the connection,
			// preparing or running the call, or the commit, and each one gives the same false
			// result.
			is_present = false;
		}
		finally
		{
			try
			{
				// Runs on both the success path and the failure path, with whichever of the
				// connection, statement and result set were assigned before control left the try
				// block.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch(SQLException e)
			{
				// A cleanup failure is printed to standard output with the procedure name and its
				// stack trace and then swallowed, so it never changes the value returned below.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// For a procedure that exists, sp_helptext returns its text lines, rs.next() is true and
		// the result is true unless the commit step fails; for an unknown name the call raises an
		// error and the result is false.
		return is_present;
	}

}
