/*
 * Describes one maintenance hotfix step: it reports a fixed version label and, during validation,
 * confirms that each deployed file it lists carries an expected date. getVersionString supplies
 * the label, and doValidation makes one call to the inherited checkFileDate per file path, all
 * with the same expected date string. A private helper asks the database whether a named stored
 * procedure exists. It opens its own connection and holds no state between calls, so it can run in
 * any order relative to the other two methods.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Supplies the hotfix-specific data that the inherited AHotFix contract asks for. It keeps no
 * fields, so every call gives the same label and runs the same checks.
 */
public class HotFix45 extends AHotFix
{
	/**
	 * Returns a constant literal, so repeated calls always yield an identical label and nothing
	 * here depends on the environment or the database.
	 */
	protected String getVersionString()
	{
		// The label is one string: a release tag, then a colon, then identifiers separated by
		// commas with no spaces. Anything that splits it on commas gets those identifiers in the
		// order written here.
		return "12.Q4 Compliance: D106-12-009372,D106-12-009193,D106-12-009342,D106-12-009422,D106-12-009584,D106-12-009595";
	}
	/**
	 * Runs one date check per file, in a fixed order, and never stops early itself. What happens
	 * when a check fails is left to checkFileDate. Adding a file to this hotfix means adding a
	 * line here with the same expected date.
	 */
	protected void doValidation()
	{
		// Paths start with a percent-delimited token instead of an absolute directory and use
		// doubled backslashes, which the Java literal turns into single Windows-style separators.
		// The token reaches checkFileDate unchanged.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",														"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",																	"2012/09/04");
		// A dollar sign in a class file name is how the Java compiler names a nested class, so
		// each nested type gets its own .class file. Every one of them must be listed separately,
		// or a stale nested class could go undetected.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",											"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",											"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",															"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",									"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",										"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",										"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",													"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",									"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",										"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",											"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",											"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",				"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",													"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",								"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",										"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",												"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class",																			"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class",																					"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class",																		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class",															"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class",								"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class",																					"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class",																		"2012/09/04");
		// The main adapter class and each of its nested types are listed one by one, because each
		// compiles to its own file and could be deployed at a different date.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class",																		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class",							"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",								"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class",			"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",											"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",										"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",											"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",									"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",								"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",									"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class",				"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",														"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",								"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",										"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",									"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class",								"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",				"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",			"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",							"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",						"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",														"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",									"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",							"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",									"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",								"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",														"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",									"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",								"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class",													"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class",											"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class",					"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class",																	"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class",															"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class",									"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class",									"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class",								"2012/09/04");
		// Entries below the xml subdirectories cover generated binding classes such as
		// ObjectFactory. The directory levels in each path match the Java package segments under
		// the class root.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class",														"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class",																"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class",												"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class",					"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class",			"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class",			"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class",				"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class",																	"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class",															"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",													"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",						"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",												"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",									"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class",																"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",						"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",													"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",								"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",										"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class",																				"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",												"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",											"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",								"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",	"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class",																	"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class",										"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",										"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",							"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",						"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class","2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",	"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",					"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",							"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",			"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",				"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",									"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",																"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",				"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",					"2012/09/04");
		// Event classes live one package deeper, under eventrecorder\events, so their paths carry
		// both extra directory levels.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",			"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",										"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class","2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class","2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class","2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class",																											"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class",																								"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class",																											"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class",																"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class",												"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class",														"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class",												"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class",							"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class",																							"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class",									"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class",													"2012/09/04");
		// Earlier hotfix classes in the same maintenance package are checked as well, so
		// validation also confirms that the previously shipped hotfix classes are the expected
		// files.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class",		"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class",		"2012/09/04");
		
		// The outer class and its nested CompliancyLevel type are listed as a pair, following the
		// same one-file-per-nested-type rule as above.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class",			"2012/09/04");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class",	"2012/09/04");
		
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class",	"2012/09/04");
		
		// The list includes this class's own compiled file, so validation also confirms that the
		// running hotfix class is the expected build.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class",							"2012/09/04");
		// The last two checks switch to a different root token and cover non-class files, a
		// compiled help document and a native DLL. The same date check applies to resources
		// outside the class tree.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm",													"2012/09/04");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll",															"2012/09/04");
	}
	
	/**
	 * Checks to see if the specified stored procedure is present.
	 *
	 * @param stored_procedure Stored procedure to check for presence
	 */
	private boolean isStoredProcedurePresent(String stored_procedure){
		// Starts as false, so any path that does not reach a successful row fetch reports the
		// procedure as absent.
		boolean is_present = false;
		// All three resources start as null so the finally block can pass them to cleanup whether
		// or not they were ever created.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;

		// Every database step sits in one try block, so a failure at any stage, from getting the
		// connection to reading the first row, leads to the same catch branch.
		try{
			// A new connection is taken for each call. Nothing is cached between lookups, so each
			// check sees the database's current state.
			cn = JdbcUtils.getConnection();
			// Uses JDBC call escape syntax to run sp_helptext, the SQL Server system procedure
			// that returns an object's definition text as rows. Its result is used only as a test
			// of whether the object exists.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// The name is bound as parameter one instead of being joined into the call text, so
			// quotes or other special characters in the name cannot change the statement.
			stmt.setString(1,stored_procedure);
			// executeQuery expects a result set. On SQL Server, sp_helptext raises an error for a
			// name it cannot find, and that error reaches the catch below instead of returning an
			// empty result.
			rs = stmt.executeQuery();
			// A single row is enough. For example, a procedure whose definition spans many lines
			// returns many rows, but only the first next() call matters and the flag becomes true.
			if (rs.next()){
				is_present = true;
			}

			// On the success path, commitAndClose finishes the transaction and releases the
			// resources. The finally block runs afterwards on every path, so it covers the failure
			// cases where this line was never reached.
			JdbcUtils.commitAndClose(cn,stmt,rs);		
		}
		catch (Exception e){
			// Any exception gives false. A missing procedure, a failed connection and a permission
			// error all look the same to the caller, so false means "not confirmed present" rather
			// than "proven absent".
			is_present = false;
		}
		finally{
			// Cleanup runs whether the try block succeeded or threw, so a connection opened before
			// a failing call is still released.
			try{
				// The resources that were never assigned are still null here, for example after a
				// failure inside getConnection. cleanup receives them in the same order as
				// commitAndClose.
				JdbcUtils.cleanup(cn,stmt,rs);
			}
			catch(SQLException e){
				// A cleanup failure is only printed to standard output with a stack trace, and the
				// already computed result is returned unchanged. The leading spaces indent this
				// line under the surrounding validation output.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}

		// Returns true only when sp_helptext produced at least one row with no exception before
		// the flag was set. For example, a name that exists yields true, while the same name with
		// the database unreachable yields false.
		return is_present;
	}	
}
