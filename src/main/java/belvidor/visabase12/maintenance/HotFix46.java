/*
 * Checks that one hot fix for the visabase12 module is installed. getVersionString and
 * doValidation override hooks of AHotFix, so the base class decides when they run and what a
 * failed check leads to. This class only supplies a version identifier and a list of path and date
 * pairs. doValidation makes one checkFileDate call per listed file: class files under the
 * %CLASSES% root, plus a help file and a DLL under %POSTILIONDIR%. Every call gets the same date
 * string. A private helper asks the database through sp_helptext whether a named stored procedure
 * exists, and it shares no state with the file checks.
 */
package belvidor.visabase12.maintenance;

import belvidor.core.maintenance.AHotFix;

/**
 * Declares no fields, and its methods work only from literals and local variables, so an instance
 * carries no state from one call to the next.
 */
public class HotFix46 extends AHotFix {

	/**
	 * Returns the same fixed identifier on every call. Nothing in this class parses or compares
	 * it, so its meaning is left entirely to the caller in AHotFix.
	 */
	@Override
	protected String getVersionString() {
		return "D106-12-010163";
	}

	/**
	 * Issues checkFileDate once per entry, in source order, with no branching or early return, so
	 * every entry is reached unless a call throws. Every entry passes the same date literal,
	 * written as year/month/day with slashes. A file added to this fix therefore takes a new line
	 * with that same date.
	 */
	@Override
	protected void doValidation() {

				// Each path is a Java string literal, so every doubled backslash reaches
				// checkFileDate as a single backslash separator. The %CLASSES% token is passed as
				// written and is never expanded in this class. The runs of spaces before each
				// comma only align the columns and are not part of any argument.
				checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class"                                      , "2012/10/11");
		// A name after a $ is a nested type of the class named before it, and each nested type has
		// its own .class file. A class with nested types therefore needs one entry for itself and
		// one for each nested type, as with VisaPrivateUseFields and its Bit and PosEnvironment
		// entries. If a nested entry is left out, that file's date is never checked.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class"                                         , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class"                              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class"                                                , "2012/10/11");
		// Iso8583Base1 is followed by sixteen entries for its nested types, AccountType through
		// TranType. They are listed one after another, so a changed or added nested type belongs
		// in this run.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class"                             , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class"                                                              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class"                                                              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class"                                                     , "2012/10/11");
		// VisaBase12 is followed by nineteen nested-type entries. They include both the current
		// and the Old variants of the switch key table types, so the files of both variants are
		// checked against the same date.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class"                                                                , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class"                                                        , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class"                                                        , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class"                                      , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class"                                        , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class"                                        , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class"                                         , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class"                                              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class"                                              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class"                                              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class"                        , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class"                                              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class"                                              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class"                                              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class"                                              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class"                                              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class"                                              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class"                                              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class"                                              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class"                                              , "2012/10/11");
		// VisaBase2Incoming and VisaBase2PostIncoming each declare their own DateFormat nested
		// type. The two entries are separate files despite sharing a simple name, because the
		// outer class name before the $ differs.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class"                                                 , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class"                                      , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class"                                      , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class"                                      , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class"                                      , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class"                                             , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class"                                   , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class"                                  , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class"                                      , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class"                                                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class"                                            , "2012/10/11");
		// Entries for the xml subpackages add further backslash-separated folders such as BaseII,
		// VEAS and OriginalMsgFields, so the folder part of each path mirrors the package of the
		// class it names.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class"                                                   , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class"                                   , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class"                                   , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class"                                   , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class"                                   , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class"                                   , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class"                                   , "2012/10/11");
		// Track1Converter has no nested types here, so it takes a single line. The nested-type
		// rule above applies again from CustomPaymentService onward.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class"                                                          , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class"                                                 , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class"                                          , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class"                             , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class"                    , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class"              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class"                            , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class"         , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class"                      , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class"             , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class"             , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class"            , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class"            , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class"            , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class"            , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class"            , "2012/10/11");
		// Classes listed without any $ entries after them, such as Iso8583Enhanced and
		// ValidatorAdditionalAmountsVb12, have only their outer class file checked.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class"      , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class"      , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class"                             , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class"                              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class"                           , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class"                           , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class"                           , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class"                           , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class"                           , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class"                           , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class"                           , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class"                           , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class"      , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class"      , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class"      , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class"            , "2012/10/11");
		// The event classes sit two folders deeper, under eventrecorder and events. Like every
		// other entry they are written with doubled backslashes.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class"                             , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class"                                          , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class"                   , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class"        , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class"     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class"                             , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class"                     , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class"                  , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class"                  , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class"                        , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class"                            , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class"                       , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class"          , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class"              , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class"	                , "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class"	                , "2012/10/11");
		// Earlier HotFix classes from this maintenance package are also checked, each against this
		// fix's date. They are therefore validated with the rest of this fix rather than with the
		// dates of their own fixes.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class"
		, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class"
			, "2012/10/11");
		// CompliancyChecker and its nested CompliancyLevel appear as a pair, following the same
		// one-entry-per-class-file rule as the other nested types.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class"
			, "2012/10/11");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class"
			, "2012/10/11");

		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class"
			, "2012/10/11");

		// Lists this class's own class file, so the validation also covers the hot fix class that
		// performs it.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class"
			, "2012/10/11");


		// | Help file                 |
		// +---------------------------+
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm"                               , "2012/10/11");


		// Only two entries, the help file above and this DLL, use the %POSTILIONDIR% root instead
		// of %CLASSES%. A file outside the class tree goes with them under that root, with the
		// same date literal.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2012/10/11");

	}


	//
	// Tests if a stored procedure exists
	//
	private boolean isStoredProcedurePresent(java.lang.String stored_procedure) {

		// Starts false so that every path that never reaches a row returns false, whether no row
		// came back or an exception was thrown.
		boolean is_present = false;

		// The three handles start as null so the finally block can pass along whatever was opened
		// before a failure. For example, if getConnection itself throws, all three are still null
		// when cleanup is called.
		java.sql.Connection         cn   = null;
		java.sql.CallableStatement  stmt = null;
		java.sql.ResultSet          rs   = null;

		try {
			// The connection comes from JdbcUtils.getConnection with no arguments, so the database
			// being queried is decided by that utility and not chosen here.
			cn   = belvidor.core.util.JdbcUtils.getConnection();
			// Runs the SQL Server system procedure sp_helptext through the JDBC call escape
			// syntax. The name is bound as a parameter instead of being spliced into the SQL text.
			// sp_helptext returns the definition of the named object as rows of text. For a name
			// it cannot find it raises an error, which lands in the catch block below and yields
			// false.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			stmt.setString(1, stored_procedure);
			rs   = stmt.executeQuery();
			// Only whether a first row exists matters, and its text is never read, so a procedure
			// of any length gives true. Any other object sp_helptext can show under that name,
			// such as a view, also gives true.
			if (rs.next()) {
				is_present = true;
			}

			// Commits and closes on the success path after is_present has been set. If this call
			// throws, the catch below overrides a row that was already found.
			belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);

			} catch (Exception e) {
				// Any exception from connecting, preparing, executing, reading or committing
				// reports the procedure as absent, and the exception itself is neither logged nor
				// rethrown. For example, a row found followed by a failing commitAndClose ends
				// with false.
				is_present = false;
			} finally	{
			// The finally block runs on both paths, so cleanup is also reached after
			// commitAndClose has already run on success. Its SQLException is caught here, so a
			// cleanup failure never changes the returned value or escapes the method.
			try {
			belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs);
			} catch (java.sql.SQLException e) {
			// The message names the procedure that was being tested. It goes to standard output,
			// while printStackTrace below writes the trace to standard error, so the two can end
			// up in different streams.
			System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
			e.printStackTrace();
			}
		}

		// Returns true only when sp_helptext produced at least one row and commitAndClose then
		// finished without throwing. Every other outcome returns false.
		return is_present;
		}

}
