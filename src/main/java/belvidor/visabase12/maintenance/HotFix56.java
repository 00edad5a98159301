/*
 * Declares a hot fix check that names the builds it covers through a version string and, in its
 * validation routine, passes a fixed list of installed file paths to the inherited checkFileDate,
 * each with the same expected date string. The paths use the %CLASSES% and %POSTILIONDIR% tokens
 * as written, so any expansion of those tokens is left to the base class. Validation is a straight
 * sequence of calls with no branching, no shared state and no return value, so whatever the checks
 * produce comes from AHotFix. A private helper separately asks the database over JDBC whether a
 * named stored procedure exists and reduces every failure to a false answer.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Hot fix check that validates the dates of the installed VisaBase12 files.
 */
public class HotFix56 extends AHotFix
{
	/**
	 * Returns a literal holding three comma-separated identifiers; nothing here parses or checks
	 * them, so changing this text changes only what the method reports and not which files
	 * doValidation examines.
	 */
	protected String getVersionString()
	{
		return "D106-12-012805, D106-12-012680, D001-00-010923";
	}

	/**
	 * Makes one checkFileDate call per file, in source order, and catches nothing, so an exception
	 * thrown by any check leaves this method before the later checks run. Every path and date is a
	 * literal, so adding, renaming or removing a class in the covered directories means editing
	 * this list by hand, and a second copy of the date must be changed on every line if it moves.
	 */
	protected void doValidation()
	{
		// Each doubled backslash in a Java string literal is one backslash at run time, so this
		// argument reaches checkFileDate as
		// %CLASSES%\postilion\visabase12\InterchangeHelper.class; the explicit super prefix makes
		// the call go to the AHotFix version even if this class later declares its own
		// checkFileDate.
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2013/08/30");
		// A name of the form Outer$Inner.class is the class file the Java compiler writes for a
		// nested class, so each nested type of VisaPrivateUseFields gets its own line and is
		// checked independently of its outer class file.
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2013/08/30");
		// The Iso8583Base1 entries cover the outer class file and then each of its nested class
		// files one per line; a nested type added to or removed from Iso8583Base1 needs a matching
		// line here or its file is not examined.
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class", "2013/08/30");
		// VisaBase12 and its many nested class files follow the same pattern, with one call per
		// compiled file rather than one call per source type.
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2013/08/30");
		// The two incoming-file classes and their nested types are listed separately because each
		// nested type compiles to a separate file on disk.
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2013/08/30");
		// These paths go one or more directories below visabase12 into xml subdirectories, and the
		// extra levels are written out in full, with a doubled backslash at each step, because no
		// path is built from parts.
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2013/08/30");
		// The remaining top-level classes and their nested types use the same token, directory and
		// date, so each line differs from its neighbours only in the file name.
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2013/08/30");
		// More xml subdirectory classes are listed here, after the top-level ones, so files from
		// one directory are not grouped in a single block; the order of calls is simply the order
		// of these lines.
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2013/08/30");
		// The event classes sit in an eventrecorder\events subdirectory and are checked with the
		// same date as every other file in the list.
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2013/08/30");
		// Earlier maintenance classes are listed by exact file name, and only the numbers written
		// here are examined; a hot fix class absent from this sequence is not checked at all.
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class", "2013/08/30");
		// The compliancy checker and its nested level type are listed as two files, following the
		// same outer-then-nested pattern used above.
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class", "2013/08/30");
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class", "2013/08/30");
		// The compiled file of this very class is in the list, so the check also covers the class
		// that is running it.
		super.checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class", "2013/08/30");
		// The last two entries use the %POSTILIONDIR% token instead of %CLASSES% and name a help
		// file and a native library, so the same date check is applied to non-class files under a
		// different root.
		super.checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2013/08/30");
		super.checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2013/08/30");
	}

	/**
	 * Returns a boolean indicating whether the supplied stored procedure is present on the database.
	 * 
	 * @param stored_procedure 
	 * 			the name of the stored procedure to check
	 * @return  true if the sp is found, or false if not
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts as false so that every path that does not reach a returned row ends with the
		// procedure reported as absent.
		boolean is_present = false;

		// The three handles are declared outside the try block so the finally block can reach
		// them; each stays null until its step succeeds, so if getConnection throws, all three are
		// still null when cleanup runs.
		Connection cn  = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			cn = JdbcUtils.getConnection();
			// Uses the JDBC call escape with one placeholder to run sp_helptext, the SQL Server
			// system procedure that returns the definition text of an object as rows.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// JDBC parameter indexes start at 1, so this binds the procedure name to the only
			// placeholder in the call.
			stmt.setString(1, stored_procedure);
			// executeQuery requires the call to yield a result set; if it yields none, or the
			// server rejects the name, the SQLException goes to the catch block and the answer
			// stays false.
			rs = stmt.executeQuery();

			// One row is enough: a procedure whose definition comes back as, say, twelve rows and
			// one that comes back as a single row both produce true, because only the first next()
			// call is made.
			if (rs.next())
				is_present = true;

			// Commit and close happen only on the success path; when any earlier step throws,
			// control jumps past this line to the catch and then to the finally block.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch(Exception e)
		{
			// any failure is reported as the stored procedure not being present
			is_present = false;
		}
		finally
		{
			// The finally block runs on both paths, so cleanup is called after commitAndClose on
			// success and is the only release step on failure. The outer catch takes every
			// Exception, so this inner try only has to handle the SQLException that cleanup
			// declares.
			try 
			{
				JdbcUtils.cleanup(cn, stmt, rs);
			} 
			catch (SQLException e) 
			{
				// A cleanup failure is printed to standard output with a leading indent and the
				// procedure name, then the stack trace goes to standard error; neither changes
				// is_present, so the answer already decided in the try or catch is still returned.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// The result is false both when the query returns no rows and when any step throws, so a
		// caller cannot tell a missing procedure apart from a failed connection or a rejected
		// call.
		return is_present;
	}

}
