/*
 * Supplies a constant version string and a validation step that passes a long list of file paths,
 * each paired with the same date string, to checkFileDate, which the class inherits from AHotFix.
 * The paths cover compiled classes (with each nested type listed as its own Outer$Inner.class
 * file), XML binding classes, event classes, earlier maintenance classes, this class's own class
 * file and two non-class files. A private helper asks the database over JDBC, through sp_helptext,
 * whether a named stored procedure returns any definition text. The helper shares no state with
 * the other two methods.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * The class has no fields, so each method works only from its arguments, literal constants and the
 * inherited or static helpers it calls.
 */
public class HotFix55 extends AHotFix {
	/**
	 * Returns a string literal, so every call yields the same text; nothing else in this class
	 * reads it.
	 */
	protected String getVersionString() {
		return "D106-12-012562";
	}

	/**
	 * Makes one checkFileDate call per line, in the listed order, with no branching or loop, so
	 * every entry is checked on each run unless checkFileDate itself throws and ends the method
	 * early. Each path starts with a percent-delimited token that is passed unchanged for
	 * checkFileDate to resolve, and the doubled backslashes in the Java literals become single
	 * backslashes, giving Windows-style separators. To cover a new or renamed file, add or edit a
	 * line here, since no other code in the class builds this list.
	 */
	protected void doValidation() {
		// Every entry from here to the end of the method uses the identical date literal, so
		// moving all the checks to a new date means editing each line separately.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2013/07/30");
		// The compiler writes each nested class to its own file named Outer$Inner.class, so every
		// nested type needs its own entry beside its outer class; a new nested type added without
		// a matching line here leaves its file unchecked.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2013/07/30");
		// These classes sit one directory deeper, in an xml subfolder per package, and compiled
		// classes live in directories named after their package, so the folder part of each path
		// must follow the package name exactly.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2013/07/30");
		// Event classes sit under eventrecorder\events, two directory levels below the other
		// classes, and their paths carry both extra levels.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2013/07/30");		
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2013/07/30");
		// From here the list names 52 maintenance classes, from HotFix1 up to HotFix54, in the
		// same maintenance folder as this class, checked alongside the program classes.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class", "2013/07/30");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class", "2013/07/30");
		// Names the class file compiled from this very source file, so the check covers this class
		// as well.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class", "2013/07/30");
		// The last two entries are not class files: they start from a different percent-delimited
		// root token, name a help file and a binary library, and use the same date literal as the
		// class entries.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2013/07/30");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2013/07/30");
	}
	
	/**
	 * Returns true only when the sp_helptext call for the given name yields at least one row and
	 * the commit-and-close step after it completes. Any exception on the way, whether from getting
	 * the connection, preparing or running the call, or committing, leaves the result false.
	 * Cleanup runs in the finally block and its failure is printed rather than thrown, so the
	 * caller always gets a boolean and never an exception. Example: a name whose call returns rows
	 * gives true; a name that makes the call throw gives false.
	 */
	private boolean isStoredProcedurePresent(String stored_procedure) {
		// Starts false so that any path that never sees rs.next() return true reports absence.
		boolean is_present = false;
		
		// The three resources start null so the finally block can pass all of them to cleanup even
		// when an exception stops setup partway, for example before the statement or result set
		// exists.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try {
			// The connection comes from the static JdbcUtils helper, so which database is queried
			// depends on that helper and not on anything in this class.
			cn = JdbcUtils.getConnection();
			// Uses the JDBC escape syntax {call ...} so the driver turns it into the database's
			// own procedure call; sp_helptext is a SQL Server system procedure that returns the
			// stored text of a named object as rows.
			stmt = cn.prepareCall("{call sp_helptext(?)}"); 
			// Binds the name to parameter 1, the single placeholder, so it travels as a value and
			// is never spliced into the SQL text.
			stmt.setString(1, stored_procedure);
			// JDBC's executeQuery throws when the call does not produce a result set, and that
			// exception lands in the catch block, which yields false.
			rs = stmt.executeQuery();
			// One row is enough to count as present; the remaining rows are never read.
			if (rs.next()) {
				is_present = true;
			}
			// Reached only after a successful query. If this call throws, control jumps to the
			// catch block, which turns an already true result back to false.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		} catch (Exception e) {
			// Overrides any earlier true value, so a failure anywhere in the try block always
			// reports absence; the exception itself is discarded without logging.
			is_present = false;
		} finally {
			try {
				// Runs on every path with whichever of the three resources were created; on the
				// success path it follows commitAndClose on the same objects.
				JdbcUtils.cleanup(cn, stmt, rs);
			} catch (SQLException e) {
				// A cleanup failure is written to standard output with the procedure name and a
				// stack trace, then swallowed, so it never changes the returned value.
				System.out.println("      An unexpected exception has occurred " + 
					"during the cleanup after testing for stored procedure '" +
					stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		
		// Holds false unless the try block saw rs.next() return true and then finished
		// commitAndClose without throwing.
		return is_present;
	}
}
