/*
 * Declares a maintenance hot fix built on AHotFix. It supplies two hooks: a fixed description
 * string, and a validation routine that makes one checkFileDate call for each installed file.
 * Those files are class files and nested class files under the %CLASSES% tree, plus a help file
 * and a native library under a second placeholder directory, and every check uses the same date
 * string. A private helper asks the database, through the SQL Server system procedure sp_helptext,
 * whether a named stored procedure exists and turns any failure into false. The class holds no
 * fields, so the methods share no state, and nothing in this class calls the two hooks.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Subclass of AHotFix with no fields of its own; all its behavior is in the two overridden hooks
 * and one private database probe. Adding a file to this hot fix therefore means adding one more
 * checkFileDate line in doValidation.
 */
public class HotFix67 extends
        AHotFix {

	/*---------------------------------------------------------------------------------------------------------------------------------------------------
	 * PROTECTED METHODS
	 *---------------------------------------------------------------------------------------------------------------------------------------------------
	 */

	@Override
	protected String getVersionString() {
		// The value is a fixed literal with no formatting or lookup, so the description of this
		// hot fix is changed here alone. It is descriptive text rather than a numeric version, so
		// code comparing it should treat it as an opaque string.
		return "PSTLN-1770: VisaBase12 Extract issue after Mandate patch066 installation.";
	}

	/**
	 * Runs a flat sequence of checkFileDate calls, each pairing one path with one date string.
	 * There is no branching, loop or early return, so every call is made in the order written
	 * unless checkFileDate itself throws. Each path starts with a %NAME% placeholder rather than
	 * an absolute directory. Its separators are Windows backslashes, written as doubled
	 * backslashes because a single one would start a Java escape sequence.
	 */
	@Override
	protected void doValidation() {
		// A top-level class is followed by its nested classes, named Outer$Inner, the Java file
		// naming for nested class files. When a nested type is added to or removed from one of
		// these classes, its line here must be added or removed too; otherwise the check list and
		// the deployed files no longer match.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48$Field.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SinkHashValue.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2014/10/09");
		// From here some paths go down into the xml subfolders, with the same %CLASSES% prefix and
		// doubled-backslash separators. A rename of a folder or class in that tree has to be
		// mirrored in these literals by hand, since nothing derives them from the class names.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink$Field.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2014/10/09");
		// The eventrecorder events classes sit two folders deeper but are listed the same way, one
		// literal path per class file with no wildcard.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\BaseIICTFIncomingFileFunctionalityDeprecated.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1$Field.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52$Field.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSResponseCodes.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSTypes.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2014/10/09");
		// Classes of earlier hot fixes in the maintenance folder are listed one by one, not
		// generated from a numeric range. Each present class therefore needs its own line, and a
		// new hot fix class is covered by adding a line, not by changing a loop bound.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix59.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix60.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix61.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix62.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix63.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class", "2014/10/09");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class", "2014/10/09");
		// The list includes this class's own class file, so the check also covers the class that
		// performs it.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix67.class", "2014/10/09");
		// The last two checks leave %CLASSES% for a different placeholder and target files that
		// are not classes, a compiled help file and a native library. This shows that
		// checkFileDate is called with any file path, not only class paths.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2014/10/09");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2014/10/09");
	}

	/*---------------------------------------------------------------------------------------------------------------------------------------------------
	 * PRIVATE  METHODS
	 *---------------------------------------------------------------------------------------------------------------------------------------------------
	 */

	private boolean isStoredProcedurePresent(String stored_procedure) {
		// Reports whether the database returns any text for the named stored procedure, by calling
		// sp_helptext with that name. At least one returned row yields true. An unknown name, a
		// connection problem or any other exception yields false, so false does not tell absence
		// apart from failure. The flag starts false, so every path that does not reach rs.next()
		// returning true leaves it false.
		boolean is_present = false;

		// The three JDBC handles are declared outside the try and set to null so the finally block
		// can see them. If getConnection throws, all three are still null when cleanup runs; if
		// prepareCall throws, only cn has been assigned.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		try {
			//try to get the stored procedure text
			cn = JdbcUtils.getConnection();
			// The JDBC escape syntax {call ...} lets the driver translate the call into the
			// database's own form. sp_helptext is a SQL Server system procedure that returns an
			// object's definition as rows of text and raises an error for a name it cannot
			// resolve.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// The name is bound as a parameter, not joined into the call text, so quotes or
			// brackets in stored_procedure travel as data. Index 1 is the single ? placeholder in
			// the call string.
			stmt.setString(1, stored_procedure);
			// executeQuery expects the call to produce a result set. When the procedure raises an
			// error for an unresolvable name, that error reaches the catch block below as an
			// exception, so no rows are examined.
			rs = stmt.executeQuery();
			// Only the existence of a first row matters and the text itself is never read, so a
			// one-line definition counts the same as a long one. A null or empty name does not get
			// special handling here; its outcome depends entirely on what the database does with
			// it.
			if (rs.next()) {
				is_present = true;
			}
			// On the success path the handles go to commitAndClose before the try ends. The
			// finally block still runs after that and passes the same three objects to cleanup, so
			// cleanup sees handles that commitAndClose has already been given.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Every exception type is caught here, including runtime ones from JdbcUtils, and none
			// is logged, so the caller sees only false. The assignment is not redundant: if
			// commitAndClose throws after is_present was set to true, this line turns the result
			// back to false.
			is_present = false;
		} finally {
			// cleanup is reached on both the success and the failure path, so it receives the same
			// three references either way. Some of them may be null, as noted where they are
			// declared.
			try {
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				// Only a SQLException from cleanup is caught here. It is written to standard
				// output with the procedure name and a stack trace but does not change is_present,
				// so a cleanup failure never turns a true result into false. Any other exception
				// type from cleanup is not caught and would leave the method instead of returning.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing " + "for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// The result reflects only the outcome of the query and its commit. Problems during
		// cleanup were printed above and do not affect the value returned.
		return is_present;
	}
}
