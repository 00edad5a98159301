/*
 * Supplies the hot fix framework with a fixed label, a file-validation pass and a private database
 * probe, by overriding members of AHotFix. doValidation makes one inherited checkFileDate call per
 * file: compiled classes under the %CLASSES% placeholder, then two non-class files under another
 * directory placeholder. Every call passes the same date string. isStoredProcedurePresent opens
 * its own connection through JdbcUtils and reports whether a named stored procedure yields any
 * definition text. The three members share no fields, and nothing in this class calls the two
 * overrides itself.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix59 extends AHotFix
{
	/**
	 * Returns a constant that pairs an identifier with a short description. No input or state is
	 * involved, so every call yields the identical string.
	 */
	protected String getVersionString()
	{
		return "D106-12-013673: Visa Mandates April 2014";
	}

	/**
	 * Each line hands checkFileDate a path and a date string, and every call here uses the same
	 * date in slash-separated year/month/day form. To bring another file under this fix, add a
	 * line with a path in the same placeholder-plus-backslash form and that same date form. The
	 * order of lines only sets the order in which the files are checked.
	 */
	protected void doValidation()
	{
		// Each "\\" in these literals is a single backslash in the real string, so the paths are
		// Windows-style. The leading %CLASSES% token is passed through unexpanded.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2014/03/05");
		// A name containing '$' is a nested type. Java stores each nested type in its own class
		// file named Outer$Inner, so Iso8583Base1$Bit.class and the rest must each be listed
		// separately next to their outer class.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2014/03/05");
		// Entries from here on reach one or two directories deeper, into xml subfolders such as
		// xml\BaseII\BaseII.class. The extra folder level must be part of the literal, because
		// each path is spelled out in full.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2014/03/05");
		// The eventrecorder\events entries follow the same pattern, with two extra directory
		// levels written out in the literal.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\BaseIICTFIncomingFileFunctionalityDeprecated.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2014/03/05");
		// Class files of this maintenance package are checked as well, each one named out in full,
		// so the list does not follow any numbering pattern by itself.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class", "2014/03/05");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class", "2014/03/05");
		// The list includes the class file of this very class, so its own compiled form is held to
		// the same date as the files it covers.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix59.class", "2014/03/05");

		// These last two entries are not class files: a help file and a native library. They sit
		// under a different directory placeholder, yet they are still checked against the same
		// date string.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2014/03/05");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2014/03/05");
	}

	/**
	 * Calls the sp_helptext system procedure with the given name and returns true only if the
	 * result has at least one row. Any exception thrown while connecting, preparing or executing
	 * is swallowed and gives false, so false means either the procedure is absent or the check
	 * could not be made. Only errors during cleanup are reported.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// All three resources start as null so the finally block can pass them to cleanup even
		// when an early step, such as getting the connection, throws before they are assigned.
		boolean			is_present = false;
		Connection		cn = null;
		CallableStatement	stmt = null;
		ResultSet		rs = null;

		try
		{
			// The connection comes from the shared JdbcUtils helper rather than from a field, so
			// each call of this method opens and releases its own connection.
			cn = JdbcUtils.getConnection();

			// Uses JDBC call escape syntax with a single placeholder. Binding the name through
			// setString keeps it a parameter value instead of joining it into the SQL text.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);

			// executeQuery expects the procedure to return a result set. If it raises an error
			// instead, such as for an unknown object name, control goes to the catch block and the
			// result stays false.
			rs = stmt.executeQuery();

			// Only the existence of a first row matters, and its contents are never read. For
			// example, a procedure whose text comes back as five rows gives true after the first
			// next() call, exactly as a one-row procedure would.
			if (rs.next())
			{
				is_present = true;
			}

			// On the success path the resources are committed and closed here, and the finally
			// block below then runs cleanup on the same three references.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch(Exception e)
		{
			// The exception is dropped without logging, so a connection failure and a missing
			// procedure look the same to the caller.
			is_present = false;
		}
		finally
		{
			try
			{
				// Runs on both the success and failure paths. It receives whichever resources were
				// assigned, which may still be null if an earlier step failed.
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch(SQLException e)
			{
				// A cleanup failure is only printed to standard output with the procedure name and
				// a stack trace. It does not change the value already decided for is_present.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// Returns true only when the query ran and produced a row. Every other path leaves the
		// initial false or sets false in the catch block.
		return is_present;
	}
}
