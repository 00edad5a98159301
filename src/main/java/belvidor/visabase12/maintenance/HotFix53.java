/*
 * Extends AHotFix with a version string, a validation routine and a private database probe. The
 * validation routine builds each file path by putting one of two folder tokens in front of a fixed
 * relative path. It passes each path, together with the one shared date constant, to the inherited
 * checkFileDate, so every listed file is held to the same date. The files covered are class files
 * and their nested-type files, the HotFix classes themselves, a help file and a native library.
 * The private helper opens a JDBC connection, asks for the definition of a named stored procedure,
 * and reduces the outcome to a boolean.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * A hot fix for VisaBase12.
 *
 */

public class HotFix53 extends AHotFix
{
	/**
	 * Token placed at the front of every class-file path in doValidation. This class only
	 * concatenates it and never resolves it, so each path is this token followed by a
	 * backslash-separated relative path.
	 */
	private static final String CLASSES_FOLDER_PATH = "%CLASSES%";

	/**
	 * Second path token, used only by the last two checks in doValidation, for files that sit
	 * outside the tree the class-file paths point into.
	 */
	private static final String BELVIDOR_FOLDER_PATH = "%POSTILIONDIR%";

	// Date every file of this hot fix must carry.
	private static final String HOT_FIX_HIT_DATE = "2013/05/27";

	/**
	 * Returns the version string.
	 * 
	 * @return the version string.
	 */
	protected String getVersionString()
	{
		// Fixed value returned on every call. Nothing in this class derives it from the checked
		// files or compares against it, so editing it changes only what callers of
		// getVersionString receive.
		return "D001-00-010424";
	}

	/**
	 * Makes one checkFileDate call per file, in source order, and each call passes
	 * HOT_FIX_HIT_DATE. The method takes no input and returns nothing, so the outcome of each
	 * check is whatever checkFileDate and the AHotFix base do with it. Adding a file to this fix
	 * means adding one more call with the right token and relative path.
	 */
	protected void doValidation()
	{
		// Each backslash is doubled because a Java string literal needs \\ to hold one backslash.
		// The string built here is the classes token followed by a single-backslash relative path
		// ending in InterchangeHelper.class.
		checkFileDate(
			CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\InterchangeHelper.class",
			HOT_FIX_HIT_DATE);

		checkFileDate(
			CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaPrivateUseFields.class",
			HOT_FIX_HIT_DATE);
		// Java keeps each nested type in its own Outer$Inner.class file. A class with nested types
		// therefore needs one check for the outer file plus one for each nested file, as done for
		// VisaPrivateUseFields here.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
			CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Base2ToPostFields.class",
			HOT_FIX_HIT_DATE);
		// Iso8583Base1 and its nested types, from AccountType down to TranType, are checked as a
		// block. Leaving out one nested file would put it outside the date check while its outer
		// class is still held to the date.
		checkFileDate(
			CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1.class",
			HOT_FIX_HIT_DATE);
		checkFileDate(
			CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$AccountType.class",
			HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$AmountType.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$Bit.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$MsgType.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$RecordType.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$RspCode.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Base1$TranType.class",
				HOT_FIX_HIT_DATE);
		// Mappings has no nested-type entries, so it gets a single check.
		checkFileDate(
			CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Mappings.class",
			HOT_FIX_HIT_DATE);
		// Tcr0 is followed by its nested Field, Settlement and TransactionCodeQualifier files.
		// Tcr3 here and Tcr5 further down follow the same outer-then-nested pattern.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Tcr0.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Tcr0$Field.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Tcr0$Settlement.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Tcr3.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Tcr3$Field.class",
				HOT_FIX_HIT_DATE);
		// This outer class has the longest run of nested types in the list. Each one, including
		// the two variants whose names end in Old, gets its own call with the shared date.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$MCCodes.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",
				HOT_FIX_HIT_DATE);
		// The two incoming-file classes come next, each listed first and then followed by its
		// nested types. VisaBase2Incoming and VisaBase2PostIncoming both have a nested DateFormat,
		// so the outer class name in the path tells these checks apart.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase2Incoming.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase2PostIncoming.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",
				HOT_FIX_HIT_DATE);
		// SmsPrivateUse and its four nested types close the first run of checks on the top-level
		// package folder.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\SmsPrivateUse.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\SmsPrivateUse$Bit.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class",
				HOT_FIX_HIT_DATE);

		// Paths under the xml subfolder add a folder named after each schema. The folder segment
		// and the class name often repeat, as in BaseII\BaseII.class, and the check needs the full
		// folder path, not just the class name.
		checkFileDate(
			CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\xml\\BaseII\\BaseII.class",
			HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\xml\\VEAS\\VEAS.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class",
				HOT_FIX_HIT_DATE);
		
		// Several xml folders each hold their own ObjectFactory.class, and only the folder segment
		// tells these checks apart. Copying a line and changing only the class name would point at
		// a different file.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class",
				HOT_FIX_HIT_DATE);

		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class",
				HOT_FIX_HIT_DATE);
		
		// The OriginalMsgFields folder carries one class per message type plus its own
		// ObjectFactory and an outer OriginalMsgFields class. All four files are listed.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class",
				HOT_FIX_HIT_DATE);

		// From here the list returns to the top-level package folder, one file at a time.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Track1Converter.class",
				HOT_FIX_HIT_DATE);
		
		// CustomPaymentService is listed with its nested Bit and CardLevelResults files in the
		// next two calls.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\CustomPaymentService.class",
				HOT_FIX_HIT_DATE);

		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\CustomPaymentService$Bit.class",
				HOT_FIX_HIT_DATE);

		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",
				HOT_FIX_HIT_DATE);

		// PersistentIncomingFileData and its nested Field are checked as a pair.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\PersistentIncomingFileData.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",
				HOT_FIX_HIT_DATE);
		
		// AdditionalDataCCTR is followed by its two nested types, CommercialCardType and Field.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\AdditionalDataCCTR.class",
				HOT_FIX_HIT_DATE);

		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",
				HOT_FIX_HIT_DATE);

		// FleetCards and its nested FleetCardGroup are checked as a pair.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\FleetCards.class",
				HOT_FIX_HIT_DATE);

		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",
				HOT_FIX_HIT_DATE);
		
		// GatewayTransactionIdentifier is followed by its nested Field and FinancialNetworkCode
		// files.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\GatewayTransactionIdentifier.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Iso8583Enhanced.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class",
				HOT_FIX_HIT_DATE);
		
		// TransactionSpecificDataUsage2 has the widest set of nested types after the largest outer
		// class above. Each nested file through UnitOfMeasure gets its own call.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",
				HOT_FIX_HIT_DATE);

		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",
				HOT_FIX_HIT_DATE);

		// Class names starting with X sit in the same folder as the others and are checked the
		// same way.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",
				HOT_FIX_HIT_DATE);
		
		// Further schema classes in the BaseI and AdjustmentComponent folders. The folder name is
		// repeated in the path before the class file name.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",
				HOT_FIX_HIT_DATE);

		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",
				HOT_FIX_HIT_DATE);

		// Classes under eventrecorder\events sit two folders below the package folder, and each
		// path spells out both levels.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",
				HOT_FIX_HIT_DATE);

		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",
				HOT_FIX_HIT_DATE);

		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",
				HOT_FIX_HIT_DATE);

		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class",
				HOT_FIX_HIT_DATE);
				
		// Tcr5 and its nested Field follow the same pattern as Tcr0 and Tcr3.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Tcr5.class",
				HOT_FIX_HIT_DATE);
				
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Tcr5$Field.class",
				HOT_FIX_HIT_DATE);
		
		// Tlv and TransactionSpecificDataTlv with its nested DataSet and Tag files are checked in
		// sequence.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\Tlv.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\TransactionSpecificDataTlv.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class",
				HOT_FIX_HIT_DATE);
		
		// The trailing space after the comma is outside the string literal, so the path itself has
		// no trailing space.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", 
				HOT_FIX_HIT_DATE);
				
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", 
				HOT_FIX_HIT_DATE);
		
		
		// CachedSource has no nested-type entries and gets a single check.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\CachedSource.class",
				HOT_FIX_HIT_DATE);
		
		// Two more classes in the BaseI schema folder, listed separately from BaseI.class above.
		// The folder segment must match for each.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class",
				HOT_FIX_HIT_DATE);
		
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class",
				HOT_FIX_HIT_DATE);
		
		
		
		

		// The HotFix classes listed below, from the maintenance subfolder, are themselves checked.
		// Their class files on disk must carry this fix's date too.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix1.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix2.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix3.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix4.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix5.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix6.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix7.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix8.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix10.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix11.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix12.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix13.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix14.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix15.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix16.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix17.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix18.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix19.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix20.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix21.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix22.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix23.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix24.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix25.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix26.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix27.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix28.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix29.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix30.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix31.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix32.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix33.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix34.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix35.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix36.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix37.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix38.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix39.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix40.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix41.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix42.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix43.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix44.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix45.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix46.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix47.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix48.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix49.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix50.class",
				HOT_FIX_HIT_DATE);
		// After the HotFix run, the list returns to the package folder for CompliancyChecker and
		// its nested CompliancyLevel.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\CompliancyChecker.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class",
				HOT_FIX_HIT_DATE);
		// StreamFormatterFieldFixedToStringBinary has no nested-type entries.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class",
				HOT_FIX_HIT_DATE);
		// AdditionalDataFinFraud and its nested Field are checked as a pair.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\AdditionalDataFinFraud.class",
				HOT_FIX_HIT_DATE);
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class",
				HOT_FIX_HIT_DATE);
		// The class file of this very descriptor is in the list, so it is held to the same date as
		// every file it covers.
		checkFileDate(
				CLASSES_FOLDER_PATH + "\\postilion\\visabase12\\maintenance\\HotFix53.class",
				HOT_FIX_HIT_DATE);
		
		// The last two checks use the second token instead of the classes token. Their relative
		// paths start one folder level above the doc and bin folders. A .chm help file and a .dll
		// are held to the same date as the class files.
		checkFileDate(
				BELVIDOR_FOLDER_PATH + "\\VisaBase12\\doc\\ug_visabase12.chm",
				HOT_FIX_HIT_DATE); 

		// Same token and date as the help-file check above. Only the subfolder and file name
		// differ.
		checkFileDate(
				BELVIDOR_FOLDER_PATH + "\\VisaBase12\\bin\\messages.dll",
				HOT_FIX_HIT_DATE); 
	}

	/**
	 * Returns true if a given stored procedure is present in the database.
	 * 
	 * @param stored_procedure the stored procedure.
	 * 
	 * @return true if a given stored procedure is present in the database.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts false and becomes true only when the query returns at least one row. The catch
		// sets it back to false, so a false result means either the procedure is absent or the
		// probe itself failed.
		boolean is_present = false;

		// The three JDBC objects are declared before the try so the finally block can reach them.
		// Any of them may still be null there if an earlier step threw.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		try
		{
			// The connection comes from the JdbcUtils helper. If this step throws, all three
			// objects stay null, and control goes to the catch and then to cleanup.
			cn = JdbcUtils.getConnection();
			// sp_helptext is a SQL Server system procedure that returns an object's definition as
			// rows of text. The {call ...} JDBC escape syntax lets the driver translate it into
			// the native call form.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// The name is bound as parameter 1 rather than spliced into the SQL text, so quote
			// characters in the name cannot change the statement.
			stmt.setString(1, stored_procedure);
			// When no object has that name, SQL Server raises an error from sp_helptext. That
			// error reaches this code as an exception and is handled by the catch rather than
			// returned as an empty result.
			rs = stmt.executeQuery();
			// One row is enough, because only existence matters, not the definition text, and the
			// remaining rows are never read. For example, a procedure whose body spans ten lines
			// yields several rows, and the first next() already sets the flag.
			if (rs.next())
			{
				is_present = true;
			}

			// Reached only when every step above succeeded. On any exception, control skips this
			// call and goes straight to the catch.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e)
		{
			// Catches every Exception, not only SQLException, so a connection or driver failure is
			// reported the same way as an absent procedure. Nothing is logged or rethrown on this
			// path.
			is_present = false;
		} finally
		{
			// Runs after both the success path and the catch, so objects opened before a failure
			// are still passed to JdbcUtils.cleanup.
			try
			{
				// Only SQLException is caught around cleanup. It is printed rather than rethrown,
				// so a cleanup error never changes the value returned below.
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e)
			{
				// The message names the procedure being tested, so the console line can be matched
				// to the call that produced it.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				// The stack trace goes to standard error while the message above goes to standard
				// output, so the two may appear apart in redirected logs.
				e.printStackTrace();
			}
		}

		// Returned after the finally block has run, so the value is set only by the try or the
		// catch and never by the cleanup step.
		return is_present;
	}
}
