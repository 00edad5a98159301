/*
 * Describes one maintenance patch within an inherited hot-fix framework. It supplies a fixed
 * identifying string and a validation routine that checks the expected date of a long, hard-coded
 * set of installed files. Those files are compiled class and nested-class files under one
 * percent-delimited root token, plus a help file and a native library under a second root token.
 * The class holds no fields and shares no state: its two protected methods take no input, and
 * their effect comes from a return value or from calls into the base class. A private helper uses
 * JDBC to ask a database whether a named stored procedure exists and reports the answer as a
 * boolean.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;

/**
 * VISA Mandate October 2014 (Article 11.3.4): Functionality added for Recurring
 * transactions originated with Payment token data.
 */
public class HotFix68 extends AHotFix {
	/**
	 * Returns a compile-time constant. The compiler joins the two literals, so no string is built
	 * at run time and every call yields the same interned instance.
	 */
	protected String getVersionString() {
		return "D001-00-012955: VISA Mandate October 2014 (Article 11.3.4): Functionality"
				+ " added for Recurring transactions originated with Payment token data.";
	}

	/**
	 * Makes one inherited checkFileDate call per expected file, in a fixed sequence, and returns
	 * nothing itself, so anything it reports or fails with comes from those calls. Every call
	 * pairs a path with the same date literal. Moving the patch to another date therefore means
	 * editing every literal, and shipping an extra class means adding a call for its file,
	 * including any nested-class file the compiler emits alongside it.
	 */
	protected void doValidation() {
		// The paths are Java string literals, so each doubled backslash is a single backslash in
		// the value and the separators are Windows-style. The leading percent-delimited token is
		// passed through unexpanded by this class.
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class",
				"2014/10/20");
		// The compiler writes each nested or inner type to its own file named Outer$Inner.class,
		// so every nested type of a changed class needs its own call. These three calls cover one
		// outer class and two of its nested types.
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",
				"2014/10/20");
		// An outer class and the long run of its nested types are listed together. If a nested
		// type is added to or removed from that class, this run has to change with it, or the
		// checked set no longer matches the built output.
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",
				"2014/10/20");
		// Record classes named Tcr with numeric suffixes start here. Each is listed with its
		// nested Field type and, where it has them, further nested types.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48$Field.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class",
				"2014/10/20");
		// This is the package's main class followed by its nested types, including two pairs whose
		// names differ only by an Old suffix. Both variants of each pair are listed, so dropping
		// either from the build means dropping its call here too.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$SinkHashValue.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",
				"2014/10/20");
		// Incoming-file classes are grouped here with their nested date-format and code types, one
		// call per compiled file.
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class",
				"2014/10/20");
		// Classes under the xml subfolders are named by their nested directory path. The package
		// depth is encoded only in the literal, so moving a class to another package means
		// updating this path by hand.
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Track1Converter.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\EchoDataSink.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\EchoDataSink$Field.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",
				"2014/10/20");
		// Event classes sit one directory deeper, under eventrecorder and events, and are checked
		// the same way as the others.
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\BaseIICTFIncomingFileFunctionalityDeprecated.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1$Field.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52$Field.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSResponseCodes.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSTypes.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2014/10/20");
		// Class files of earlier maintenance patches in this package are checked as well, each
		// against the same date literal as the feature classes above.
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix59.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix60.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix61.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix62.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix63.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class",
				"2014/10/20");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class",
				"2014/10/20");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class",
				"2014/10/20");
		// The patch also checks its own compiled class file, so the date of this class is among
		// the dates that doValidation checks.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix68.class",
				"2014/10/20");

		// The last two checks use a different root token and point outside the class tree, to a
		// compiled help file and a native DLL. This means the patch checks non-Java artifacts as
		// well as bytecode.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm",
				"2014/10/20");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll",
				"2014/10/20");
	}
	
	/**
	 * Returns true only when the sp_helptext call yields at least one row for the given name. No
	 * rows, or any Exception while connecting, preparing, executing, reading or committing, gives
	 * false. A failure during cleanup is printed and does not change the result. The method opens
	 * its own connection through the shared utility and reads nothing from the object's state.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		
		// Starts false, so any path that never reaches the row test, such as an exception thrown
		// by getConnection, reports the procedure as absent.
		boolean is_present = false;
		
		// The three handles are declared outside the try and start as null, so the finally block
		// can pass on whichever were opened, possibly none.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try

		{
			// Test for the presence of the stored procedure by using
			// sp_helptext, a system-defined stored procedure which returns
			// the script of a specified stored procedure.
			cn = belvidor.core.util.JdbcUtils.getConnection();
			// The {call ...} form is the JDBC escape syntax for invoking a procedure, and the
			// driver turns it into the database's own call syntax.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// JDBC parameter indexes start at 1. The name is bound as a parameter value rather
			// than joined into the SQL text.
			stmt.setString(1, stored_procedure);
			rs = stmt.executeQuery();
			// One row is enough. The procedure's script can come back as several rows, but only
			// the existence of the first is tested.
			if (rs.next()) {
				is_present = true;

			}
			// Commit and close run inside the try. If they throw, the catch resets is_present to
			// false even after a row was found, so the flag is settled only once this line
			// completes.
			belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);

		} catch (Exception e)

		{
			// If an exception is generated then the stored procedure does
			// not exist
			is_present = false;

		} finally {
			// Runs whether the try finished or the catch ran, so handles opened before a failure
			// are still passed to cleanup. Handles that were never assigned are passed as null.
			try { 
				belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs); 
			} catch (SQLException e) { 
				// A SQLException from cleanup is reported on standard output with the procedure
				// name and then swallowed, so the caller still gets the value decided earlier.
				System.out
						.println("      An unexpected exception "
								+ "has occurred during the cleanup "
								+ "after testing for stored procedure '"
								+ stored_procedure + "'.");
				// printStackTrace with no argument writes to standard error, so the message above
				// and its trace end up on two different streams.
				e.printStackTrace();
			}
		}
		
		// Reached after the finally block. Nothing in finally assigns is_present, so cleanup can
		// neither set nor clear it.
		return is_present;
		
	}	
	
}
