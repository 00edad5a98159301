/*
 * Describes a maintenance package for one interface module by overriding two protected hooks of
 * AHotFix: a fixed version label, and a validation routine that passes installed file paths, each
 * with the same expected date string, to the inherited checkFileDate. The paths cover top-level
 * and nested class files, XML binding classes, event classes, the earlier maintenance classes of
 * this package, this class's own compiled file, a help file and a message library. A private
 * helper asks the database, over JDBC, whether a named stored procedure has definition text and
 * reports the answer as a boolean. The hooks keep no state, so calling them repeatedly or in
 * either order gives the same result.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * VisaBase12 HotFix: D106-12-014084 Visa Acquiring Incremental Authorizations Mandate
 */
public class HotFix61 extends AHotFix {

	/**
	 * Supplies the label that identifies this package to the AHotFix base class; the value is
	 * computed from nothing and never changes.
	 */
	@Override
	protected String getVersionString() {
		// The label is a string literal, so each call returns the same interned String instance; a
		// change to the label only needs this literal edited.
		return "D106-12-014084: Visa Acquiring Incremental Authorizations Mandate.";
	}

	/**
	 * Runs the file checks as one straight sequence with no branching, no loop and no return
	 * value, so every listed path is submitted on every run. Whatever a mismatch or a missing file
	 * leads to is decided inside the inherited checkFileDate. The call order fixes only the order
	 * in which the paths reach that method.
	 */
	@Override
	protected void doValidation() {
		// Each path starts with a percent-delimited placeholder instead of an absolute directory,
		// and this code passes it through unchanged. In source every separator is written as a
		// double backslash because of Java string escaping, so the runtime path holds single
		// backslashes between segments.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2014/06/06");
		// A nested type compiles to its own Outer$Inner.class file, so each one needs its own line
		// here. Adding or renaming a nested type in one of these classes without updating this
		// list leaves that compiled file out of validation.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2014/06/06");
		// Top-level classes and their nested-type files are listed side by side here, so a class
		// such as the one below appears first and its nested files follow directly after it.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class", "2014/06/06");
		// This class has the longest run of nested-type files in the list, and each of them must
		// carry the same expected date as the outer class file.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SinkHashValue.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2014/06/06");
		// The argument list is wrapped only because of line length; it is one call with the same
		// two arguments as its neighbours.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2014/06/06");
		// Files from the xml subpackages are checked here, including the generated ObjectFactory
		// classes, which are separate compiled files and need their own entries.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",
				"2014/06/06");
		// The path literal is placed on its own line because of its length; the second argument is
		// still the shared expected date.
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink$Field.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",
				"2014/06/06");
		// Classes under the eventrecorder events subpackage are covered by the same date check as
		// the main classes.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2014/06/06");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",
				"2014/06/06");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class",
				"2014/06/06");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class",
				"2014/06/06");
		checkFileDate(
				"%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\BaseIICTFIncomingFileFunctionalityDeprecated.class",
				"2014/06/06");
		// Record classes and their nested Field types are listed in pairs, so each outer class and
		// its nested file are checked together.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1$Field.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52$Field.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSResponseCodes.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSTypes.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2014/06/06");
		// The package's own earlier maintenance classes are checked too, so their compiled files
		// must match the same expected date as the rest of the install.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix59.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix60.class", "2014/06/06");
		// The last group of class entries follows. After it come single entries for this class's
		// own compiled file, the help file and the message library, which sit outside the class
		// directory under a different placeholder.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class",
				"2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class", "2014/06/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class", "2014/06/06");

		// this hotfix class
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix61.class", "2014/06/06");

		// documentation
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2014/06/06");

		// message file
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2014/06/06");

	}

	/**
	 * Reports true only when the stored procedure call returns at least one row for the given
	 * name. Any exception thrown while connecting, preparing, executing or committing makes it
	 * return false. For example, if the call throws because the name is unknown, the catch sets
	 * false and the method returns false. It opens its own connection on each call and releases it
	 * before returning, so callers hold no database resources.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		// Starts as false so that every path that does not reach the row check, including an early
		// exception, reports absence.
		boolean is_present = false;

		// The three handles are declared outside the try so the finally block can reach them. Any
		// of them may still be null there if a step failed before it was assigned.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try {
			// The connection comes from the shared JdbcUtils helper, which also owns the commit
			// and release steps below.
			cn = JdbcUtils.getConnection();
			// JDBC call escape syntax lets the driver turn this into the database's native
			// procedure call. sp_helptext takes one argument, the object name, and returns its
			// definition text as rows.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// JDBC parameter indexes are 1-based, so index 1 binds the single placeholder in the
			// call string.
			stmt.setString(1, stored_procedure);
			// executeQuery expects the call to produce a result set. A call that produces none
			// raises an SQLException, which the catch turns into false.
			rs = stmt.executeQuery();

			// Only the existence of a first row matters, so the rest of the definition text is
			// never read.
			if (rs.next()) {
				is_present = true;
			}

			// Commits and closes on the success path. If this step throws after a row was found,
			// the catch resets the result to false, so a true result needs both the query and this
			// step to succeed.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Catching Exception rather than only SQLException means runtime failures, such as a
			// null connection returned by the helper, also report absence instead of propagating.
			is_present = false;
		} finally {
			try {
				// Runs on both the success and the failure path, so the handles are handed back
				// even when an exception skipped commitAndClose.
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				// A cleanup failure is written to standard output with the procedure name and is
				// not rethrown, so it cannot change the value already decided above.
				System.out
						.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
								+ stored_procedure + "'.");
				// The stack trace goes to standard error, alongside the message printed above.
				e.printStackTrace();
			}
		}

		// The result reflects only the query and commit outcome, because cleanup errors are
		// absorbed in the finally block.
		return is_present;
	}

}
