/*
 * Declares one numbered hot-fix step for the visabase12 interface by overriding two hooks of
 * AHotFix. One hook returns a fixed description text. The other runs a long series of file-date
 * checks over the installed class files, a help file and a message library. The checks are plain
 * sequential calls to the inherited checkFileDate, each with a placeholder-rooted path and the
 * same date string, so the class keeps no state of its own. A private helper asks the database,
 * through JdbcUtils and the sp_helptext system procedure, whether a named stored procedure exists;
 * neither override calls it. When and in what order the hooks run is left to the base class.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Adds no fields, so every behaviour comes from the two overridden hooks and the helper. How a
 * failed check is reported or acted on is left to the inherited checkFileDate.
 */
public class HotFix70 extends AHotFix
{
	/**
	 * Returns a constant identifier followed by a short description of the change this hot fix
	 * carries. Nothing is computed, so editing this literal is the only way to change what the
	 * base class receives from the hook.
	 */
	@Override
	protected String getVersionString()
    {
		// The same string comes back on every call; its leading code and its description are
		// handed on as one piece and are not split or parsed here.
		return "D106-12-014400 : South African Reserve Bank (SARB) 2014 Mandate Change.";
	}

	/**
	 * Makes one checkFileDate call per expected file, in source order, with no branching or early
	 * exit inside this method; whether a failing check stops the later ones depends on
	 * checkFileDate itself. Nothing scans the directories, so covering a new or renamed file means
	 * adding or editing a line here.
	 */
	@Override
	protected void doValidation()
	{
	    // Each path starts with a %CLASSES% placeholder that this method passes on unexpanded.
	    // Each doubled backslash in the Java literal is a single backslash in the actual path, so
	    // these are Windows-style paths.
	    checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class",      				"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class",   				"2014/11/25");
		// A name containing $ is the separate class file Java writes for a nested type. Each
		// nested type of a changed class therefore needs its own line, and a nested type left out
		// here never has its file date checked.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class",   			"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class",   "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",      				"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GenericMapping.class",     	  				"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",           				"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",     			"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",     			"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",       				"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",     		"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",    			"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",     			"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",     				"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",     		"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",     			"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",     			"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",     			"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",  "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",     				"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",     		"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",     			"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",     				"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class",    							"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class",       							"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class",    						"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class",    					"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class",    	"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48.class",       						"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48$Field.class",       				"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class",       							"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class",       						"2014/11/25");
		// Like the other groups, the VisaBase12 entries list the outer class and each nested-type
		// file explicitly, including both the current and the Old variants of the switch key table
		// types.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class",      						"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class",    	"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",    	"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class",    	"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",     			"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",    	 		"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",    			"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",    		"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",    	"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",   		"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$GenericLookupKeys.class",    		"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$GenericLookupStaticValues.class",   "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class",	"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",    				"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",     	"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",     		"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",    		"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SinkHashValue.class",    			"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class",    		"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",  "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class","2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",    	"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",  	"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",      				"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",     	"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",     	"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",    	"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",    	"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",      			"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",     	"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",     	"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class",       					"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class",       				"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$FeeProgramIndicators.class",    "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class",       		"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class",        		"2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class",        	"2014/11/25");
		// From here some paths reach into xml subdirectories. Because class files sit in folders
		// that mirror their package, a class moved to another package needs its path updated here
		// as well.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class", "2014/11/25");		
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink$Field.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2014/11/25");
		// Event classes sit one level deeper, under eventrecorder\events, and are checked against
		// the same date string as the other entries.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\BaseIICTFIncomingFileFunctionalityDeprecated.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractBerTlvField.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1$Field.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52$Field.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSResponseCodes.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSTypes.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2014/11/25");
		// The earlier hot-fix classes are named one by one rather than matched by a pattern, so
		// only the numbers written here are checked. A hot-fix class missing from this list is not
		// looked at by this method.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix59.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix60.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix61.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix62.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix63.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class", "2014/11/25");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class", "2014/11/25");
		// The list includes this class's own file, so the check also covers the class performing
		// it.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix70.class", "2014/11/25");
		// The last two entries switch to a different placeholder root and check files that are not
		// classes: a compiled help file under the doc folder and a library under the bin folder.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", 							"2014/11/25");
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll",       							"2014/11/25");
	}

	/**
	 * Reports whether the database can return the text of the named stored procedure. It returns
	 * false both when the query yields no row and when any exception occurs on the way, so a
	 * lookup error and a missing procedure look the same to the caller.
	 */
	@SuppressWarnings("unused")
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		// Starts as false, so any path that never reaches the row check, such as an early
		// exception, ends with false.
		boolean is_present = false;

		// The three handles are declared null outside the try so the finally block can pass
		// whatever was opened to cleanup. Any handle still null when an exception strikes is
		// passed as null, and how that is handled is up to JdbcUtils.cleanup.
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		
		try		// check if the stored procedure exists
		{
			// The connection comes from JdbcUtils, so which database it reaches and how it logs in
			// are decided there, not in this class.
			cn = JdbcUtils.getConnection();

			// Uses the JDBC call escape syntax, so the driver turns this into a call of the
			// database's sp_helptext system procedure, which returns the stored definition text of
			// the named object as rows.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// The name is bound as the single parameter rather than concatenated into the call
			// text, so quote characters in the name cannot change the statement.
			stmt.setString(1, stored_procedure);
			// If the call fails, for instance because the database rejects the name, control jumps
			// to the catch and the result stays false.
			rs = stmt.executeQuery();
			// One row is enough, because only the presence of text matters and the remaining rows
			// are never read. For example, a procedure whose text spans five rows and one whose
			// text fits in one row both give true.
			if (rs.next())
				is_present = true;
			
			// Commits and closes on the success path. If this call throws after a row was seen,
			// the catch resets the flag, so a true answer also requires this close to complete.
			JdbcUtils.commitAndClose(cn, stmt, rs);
		}
		catch (Exception e) // assume it is not present
		{
			// Catches Exception rather than only SQLException, so runtime failures are also
			// reported as not present. A null connection from getConnection, for example, fails at
			// prepareCall and ends here.
			is_present = false;
		}
		finally
		{
			// Runs after both outcomes. On the success path cleanup receives objects that
			// commitAndClose has already handled, and how it treats them is up to JdbcUtils.
			try
			{
				JdbcUtils.cleanup(cn, stmt, rs);				
			}
			catch (SQLException e)
			{
				// A cleanup failure is only printed to standard output with its stack trace. It
				// does not change is_present, so the answer already reached is still returned.
				System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
				e.printStackTrace();
			}
		}
		
		// The result is true only when the query produced at least one row and commitAndClose
		// completed without an exception.
		return is_present;
	}
}
