/*
 * Defines one hot-fix step as a subclass of AHotFix. It supplies a fixed version label and a
 * validation routine that passes a long list of file paths, each paired with one shared date
 * string, to the inherited checkFileDate. It also has a private helper that asks the database
 * whether a named stored procedure has a definition. The class declares no fields, so its methods
 * share no state. The helper opens, uses and releases its own database resources within a single
 * call.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * This class details the VisaBase12 Hot Fix 60.
 **/
public class HotFix60 extends AHotFix
{
	/**
	 * Returns the same constant label on every call and reads no state, so the result does not
	 * depend on whether validation has already run.
	 */
	protected String getVersionString()
	{
		// The label is a plain literal. Editing it changes only what this method reports, not any
		// path or date string checked in doValidation.
		return "D001-00-012648: Visa Tokenization April 2014 Mandate.";
	}


	/**
	 * Makes one checkFileDate call per expected file in a fixed sequence, with no branch, loop or
	 * catch of its own. How a missing or mismatched file is reported therefore depends wholly on
	 * the inherited checkFileDate, and every entry passes the identical date string.
	 */
	protected void doValidation()
	{
//		-- VISABASE12 MODULE: D001-00-012648 --
				checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class", "2014/05/28");
				// Each path is a Java string literal, so every doubled backslash becomes a single
				// backslash at run time. For example, the prefix %CLASSES%\\ arrives at
				// checkFileDate as %CLASSES%\ with the token left exactly as written.
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2014/05/28");
				// A dollar sign marks a nested type: the compiler writes each nested class to its
				// own Outer$Inner.class file. Adding, renaming or removing a nested type in the
				// checked classes therefore means adding, renaming or removing its line here as
				// well.
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2014/05/28");
				// The outer Iso8583Base1 entry and each of its nested-type entries that follow are
				// separate files on disk. Checking only the outer class would leave every one of
				// those nested files unchecked.
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2014/05/28");
				// The names ending in Old are checked the same way as their counterparts above.
				// The list makes no distinction by name, so each compiled file listed must exist
				// and carry the shared date string.
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2014/05/28");
				// Entries under the xml folder carry their full relative folder path. Each
				// backslash segment must match the package directory the class is compiled into,
				// for example xml\BaseII\BaseII.class for a class in package segment xml.BaseII.
				checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2014/05/28");
				// The event classes live two folders deeper, under eventrecorder\events. A class
				// moved to another package needs its path segments updated here, or the check will
				// look in the old folder.
				checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\BaseIICTFIncomingFileFunctionalityDeprecated.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1$Field.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52$Field.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSResponseCodes.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSTypes.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2014/05/28");
				// The maintenance package's earlier hot-fix classes are checked too. Each listed
				// HotFix class is held to the same date string as the rest of the module's
				// compiled files.
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class", "2014/05/28");
                checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class", "2014/05/28");
                checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix59.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class", "2014/05/28");
				checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class", "2014/05/28");
				// The list includes HotFix60.class itself, the class running these checks. Its own
				// compiled file is therefore held to the same date string as every other entry.
				checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix60.class", "2014/05/28");
				// The last two entries switch to a second root token and name non-class files, a
				// compiled help file and a native library. This shows that checkFileDate is handed
				// arbitrary file paths, not only class files.
				checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2014/05/28");
				checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2014/05/28");


	}


	/**
	 * Returns true if the stored procedure exists
	 **/
	private boolean isStoredProcedurePresent
	(
		String stored_procedure
	)
	{
		// Starts false, so any path that does not reach a returned row reports absence, including
		// the exception path.
		boolean is_present = false;
		// The connection, statement and result set are declared outside the try so the finally
		// block can hand whichever were created to cleanup. Any that were never assigned are still
		// null at that point.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			// A connection is obtained from JdbcUtils for this single query. It is held only in a
			// local variable, so no other method here sees it.
			cn   = JdbcUtils.getConnection();
			// Uses JDBC call escape syntax. sp_helptext is a database system procedure that
			// returns the stored definition text of the named object as result rows.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// The name is bound as the single parameter rather than spliced into the call text, so
			// quotes inside the name are treated as part of the value looked up.
			stmt.setString(1, stored_procedure);
			// executeQuery expects the call to produce a result set. The rows, if any, hold the
			// procedure's definition text.
			rs = stmt.executeQuery();

			// Only the first row is examined, because one row of definition text is enough to
			// count as present. A procedure whose text spans many rows still yields true after a
			// single next(), while an empty result leaves the flag false.
			if (rs.next())
			{
				is_present = true;
			}

			// On the success path the transaction is committed and the resources closed here. The
			// finally block then also calls cleanup on the same three references.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e)
		{
			// Any Exception is swallowed and reported as not present, whether it comes from
			// getting the connection, preparing the call or running it, such as an error the
			// database raises for a name it cannot find. The cause is not logged.
			is_present = false;
		}
		finally
		{
			// Runs after both the success path and the exception path. Only a SQLException from
			// cleanup is handled here; it is printed rather than rethrown, so it does not change
			// the flag returned below.
			try
			{
				JdbcUtils.cleanup(cn, stmt, rs);
			}
			catch (SQLException e)
			{
				// The message naming the procedure goes to standard output, while printStackTrace
				// writes the trace to standard error, so the two may appear in different streams.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"+stored_procedure+"'.");
				e.printStackTrace();
			}
		}

		// True only when sp_helptext returned at least one row and nothing threw afterwards. For
		// example, if commitAndClose throws after the flag was set to true, the catch resets it to
		// false and this returns false.
		return is_present;
	}

	
}
