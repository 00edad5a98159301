/*
 * Defines a Visabase12 hot fix on top of AHotFix. One method returns a fixed text label, and
 * another makes one checkFileDate call per deployed artifact, pairing each path with the same
 * expected date string. Every path begins with a %CLASSES% or %POSTILIONDIR% placeholder, so it is
 * written relative to an installation root rather than as an absolute folder. A private helper
 * asks the database, through the sp_helptext system procedure, whether a named procedure can be
 * described, and turns every failure into false. The class declares no fields, so its methods
 * share no state of their own and may run in any order.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix that adds no constructor or fields. An instance therefore carries only what
 * the base class holds, and everything this class contributes lives in the two protected methods
 * and the private database probe.
 */
public class HotFix69 extends AHotFix
{
	/**
	 * Returns a string literal, so it does no lookup and gives the same value on every call.
	 * Callers can ask for it as often as they like without side effects.
	 */
	protected String getVersionString()
	{
		// The wording names event 10055 and its reported field number. Editing this text changes
		// only the label and leaves every file check below untouched.
		return "PSTLN-1816: Visabase12 reports incorrect field number for the event  10055";
	}

	/**
	 * Makes one checkFileDate call per artifact, in source order, and every call passes the same
	 * year/month/day date joined by slashes. Because of that shared date, adding an artifact means
	 * adding one line with the same value, and changing the expected date means changing every
	 * line alike. The doubled backslashes are Java string escapes, so each literal holds a
	 * Windows-style path with single backslashes once the placeholder is replaced.
	 */
	protected void doValidation()
	{
		// Core message-handling classes come first. Each nested class is listed as its own entry,
		// with the outer and inner names joined by a dollar sign, as in Iso8583Base1$Bit. Java
		// stores every nested class in a separate file named Outer$Inner.class, so the outer file
		// and each inner file are checked one by one.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48$Field.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SinkHashValue.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2014/11/06");
		// Incoming-file handling classes follow the same rule: VisaBase2Incoming has one entry for
		// itself and one for each of its four nested classes, each checked against the same date.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2014/11/06");
		// Classes in the xml subpackages sit two folders deeper. Their paths add the xml folder
		// and then a folder named after the type, as in xml\BaseII\BaseII.class, so a move in that
		// package layout has to be mirrored here.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2014/11/06");
		// From here the list mixes data-sink, additional-data and fleet-card classes. The same
		// nested-class rule applies, so a new inner class added to one of them needs its own line
		// with the dollar-joined name.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink$Field.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2014/11/06");
		// Event classes live two levels down, in eventrecorder\events. Each one appears as a
		// single top-level file with no inner entries beneath it.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\BaseIICTFIncomingFileFunctionalityDeprecated.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractBerTlvField.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1$Field.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52$Field.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2014/11/06");
		// Tlv and TransactionSpecificDataTlv are listed next to the exception classes named after
		// TLV extraction and sending, so all of these classes are checked together against the
		// same date.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSResponseCodes.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSTypes.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2014/11/06");
		// Hot fix classes from the same maintenance package are held to the same date as the
		// product classes around them. That way they are validated in the same pass as everything
		// else.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix59.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix60.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix61.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix62.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix63.class", "2014/11/06");
		// CompliancyChecker, a string-binary formatter and the financial-fraud additional-data
		// classes close the list of product classes, each with its nested entries where it has
		// them.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class", "2014/11/06");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class", "2014/11/06");
		// The list includes this hot fix's own class file, so the validation also covers the class
		// that is performing it.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix69.class", "2014/11/06");
		// The last two entries are not class files. They resolve from the %POSTILIONDIR%
		// placeholder instead of %CLASSES%, under the VisaBase12 doc and bin folders, so a help
		// file and a native library are held to the same date as the classes.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2014/11/06");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2014/11/06");
	}

	/**
	 * Reports whether the database can describe a procedure with the given name. It calls
	 * sp_helptext on a connection from JdbcUtils and treats at least one returned row as presence.
	 * Any exception while connecting, preparing, binding, executing or committing is caught and
	 * makes the answer false, so an absent procedure and an unreachable database look the same to
	 * the caller. Problems during cleanup are printed but never change the result.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts as false, so any path that never reaches the row check, including an exception
		// thrown by the very first step, reports absence.
		boolean is_present = false;
		// The three JDBC objects are declared outside the try and set to null, so the finally
		// block can pass them to cleanup even when acquisition stops part way. For example, if
		// getConnection throws, all three are still null when cleanup receives them.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try
		{
			cn = JdbcUtils.getConnection();
			// The {call ...} form is JDBC escape syntax, which the driver turns into a native
			// procedure call. sp_helptext is a SQL Server system procedure that returns the
			// definition text of an object as rows of text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// Binds the name to the single ? placeholder as parameter 1 instead of joining it into
			// the call text. The binding has to happen before executeQuery, because the statement
			// cannot run with an unbound parameter.
			stmt.setString(1, stored_procedure);
			// executeQuery requires the call to produce a result set, which sp_helptext does when
			// it returns the lines of a definition. A call that produces no result set raises an
			// exception here, and the catch turns it into false.
			rs = stmt.executeQuery();
			
			// Only the first row is examined and its content is ignored. Any definition that comes
			// back as one or more rows counts as present, while an empty result leaves the flag
			// false.
			if (rs.next()) { is_present = true; }
			
			// On the success path, the connection is committed and the objects are closed here,
			// before the finally block runs. cleanup then receives the same three objects, so the
			// finally block repeats the release on this path as well.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e) 
		{
			// Resetting here matters when the exception comes after the flag was already set to
			// true, for example from commitAndClose. The method then still returns false, so true
			// means the whole success path finished without an exception.
			is_present = false;
		}
		finally
		{
			// The finally block runs after both the normal path and the catch, so every exit hands
			// the connection, statement and result set to cleanup, including the null ones left by
			// an early failure.
			try
			{
				// Only a SQLException from cleanup is handled here. It is not rethrown, so a
				// failure while releasing resources cannot replace the result already decided in
				// the try or catch.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{	
				// The message, indented with leading spaces, goes to standard output and names the
				// procedure being tested; printStackTrace writes the trace to standard error.
				// Neither affects is_present.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();	
			}
		}
		// Returns the flag only after the finally block has completed. It is true only when a row
		// came back and commitAndClose ran without an exception; every other path returns false.
		return is_present;	
	}
}
