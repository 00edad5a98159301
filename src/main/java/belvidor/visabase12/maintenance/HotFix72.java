/*
 * Describes one maintenance package to the AHotFix framework it extends. getVersionString supplies
 * a fixed description text. doValidation walks a long, fixed list of installed files and passes
 * each path, together with one shared date string, to the inherited checkFileDate. The paths cover
 * compiled classes (including nested and XML binding classes), the other maintenance classes, this
 * class's own class file, a help document and a native library. A private helper,
 * isStoredProcedurePresent, probes the database over JDBC by asking the server for a stored
 * procedure's text and reports whether any row came back. Neither override keeps state, so nothing
 * here depends on the order in which they are called.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;

/**
 * Subclass of AHotFix that supplies only the two protected hooks below plus a private database
 * probe; the checking itself is done by the inherited checkFileDate and the imported JdbcUtils
 * helpers.
 */
public class HotFix72 extends AHotFix
{
	/**
	 * Returns the same literal on every call, with no lookup or formatting. The text pairs a short
	 * identifier with a description of the message field this package concerns, and nothing else
	 * in this class reads it.
	 */
	protected String getVersionString ()
	{
		return "PSTLN-3158: DE 60.3 (Fallback indicator) not present in the fallback transactions";
	}

	/**
	 * Makes one checkFileDate call per installed file, each with the identical expected date
	 * string, in source order and with no branching, so every listed path is checked on each run.
	 * Nothing here catches exceptions, so whether a failed check stops the remaining calls depends
	 * on checkFileDate. To cover a new or renamed artifact, add or edit a line here and keep the
	 * shared date string.
	 */
	protected void doValidation ()
	{
		// Each path starts with a percent-delimited placeholder rather than an absolute directory.
		// The doubled backslashes are needed because a Java string literal needs two characters to
		// hold a single Windows-style separator.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2015/02/19");
		// Nested classes compile to their own Outer$Inner.class files, so each nested type of a
		// listed class needs its own entry here. Leaving one out would leave that class file
		// unchecked even when its outer class passes.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\GenericMapping.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr0.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48$Field.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr3.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$GenericLookupKeys.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$GenericLookupStaticValues.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SinkHashValue.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$FeeProgramIndicators.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2015/02/19");
		// Entries under the xml subfolders name each class by folder and file only. The separators
		// mark package levels, so a class moved to another package needs its path changed here as
		// well.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\EchoDataSink.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\EchoDataSink$Field.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2015/02/19");
		// The event classes sit two folders deeper than the main package, under eventrecorder and
		// events, and are checked the same way as the rest.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2015/02/19");
		// These entries omit the space after the comma; the argument order and values match the
		// lines above, so the spacing changes nothing.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\BaseIICTFIncomingFileFunctionalityDeprecated.class","2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractBerTlvField.class","2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr1.class","2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr1$Field.class","2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52.class","2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52$Field.class","2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr5.class","2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class","2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\Tlv.class","2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class","2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class","2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class","2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class","2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class","2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSResponseCodes.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSTypes.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2015/02/19");
		// The other maintenance classes are listed one by one by number, so each class of this
		// kind that is named here is checked alongside the code it ships with. The list names
		// every number explicitly and computes no range, so a new class of this kind needs a new
		// line.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix59.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix60.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix61.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix62.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix63.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2015/02/19");
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2015/02/19");
                checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class", "2015/02/19");
                checkFileDate ("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class", "2015/02/19");
		// This class checks its own compiled file, so the copy of this very class on disk goes
		// through the same check as every other entry.
		checkFileDate ("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix72.class","2015/02/19");
		// The last two entries use a different placeholder and point at a compiled HTML help file
		// and a native Windows DLL rather than class files. The same check therefore covers
		// documentation and binary resources too.
		checkFileDate ("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm","2015/02/19");
		checkFileDate ("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll","2015/02/19");
	}

	//-- returns true if the specified stored procedure is present 
	private boolean isStoredProcedurePresent (String stored_procedure)
	{
		// The result starts false and only a returned row turns it true. The three JDBC handles
		// start null so the finally block can pass them to cleanup even when the failure came
		// before one of them was assigned.
		boolean         is_present = false;
		Connection      cn      = null;
		CallableStatement       stmt    = null;
		ResultSet               rs      = null;

		try
		{
			// Gets a connection from the shared JdbcUtils helper rather than opening one here. Any
			// failure to connect jumps to the catch below and is reported as the procedure being
			// absent, so a false result cannot tell a missing procedure from an unreachable
			// database.
			cn = belvidor.core.util.JdbcUtils.getConnection();
			// Uses JDBC call escape syntax to run the SQL Server system procedure sp_helptext.
			// That procedure returns the stored definition text of the named object as rows and
			// raises an error when no such object exists. The name is bound as parameter 1 rather
			// than concatenated into the SQL text.
			stmt = cn.prepareCall ( "{call sp_helptext(?)}" );
			stmt.setString  (1, stored_procedure);

			// executeQuery expects a result set. If the server raises an error or returns no
			// result set, an exception moves control to the catch, which yields false.
			rs = stmt.executeQuery ();

			// One row is enough, because next is called only once. For example, a procedure whose
			// text spans 40 rows gives true after reading row 1, and the other 39 rows are never
			// read.
			if (rs.next())
			{
				//if data is being returned then the SP must exist
				is_present = true;
			}

			// Commits and closes on the success path only. If anything above throws, this call is
			// skipped, and only the cleanup in finally releases the handles.
			belvidor.core.util.JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		catch(Exception e)
		{
			//if an error is being returned then SP does not exist
			is_present = false;
		}
		finally
		{
			// The finally block runs on both paths: after commitAndClose on success, and after the
			// catch on failure. So cleanup receives handles that may still be null (failure before
			// assignment) or that were already passed to commitAndClose (success). Its
			// SQLException is caught here so it cannot replace the method's result.
			try
			{
				belvidor.core.util.JdbcUtils.cleanup (cn, stmt, rs);
			}
			catch(SQLException e)
			{
				// A cleanup failure is printed to standard output with the procedure name, and
				// printStackTrace writes the trace to standard error. Neither changes is_present,
				// so the value set in try or catch is still returned.
				System.out.println ("      An unexpected exception has occurred during the cleanup after " +
						"testing for stored procedure '"+stored_procedure+"'.");
				e.printStackTrace ();
			}
		}

		// Returns true only when the query ran and yielded at least one row; every exception path
		// yields false. For example, a name with no matching object makes sp_helptext raise an
		// error, the catch sets false, cleanup runs, and false is returned.
		return (is_present);
	}
}
