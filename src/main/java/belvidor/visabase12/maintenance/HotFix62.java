/*
 * Declares a maintenance hot-fix subclass of AHotFix with two protected overrides and one private
 * helper. getVersionString supplies a fixed descriptive string. doValidation hands a long, fixed
 * list of file paths, each paired with the same expected date string, to the inherited
 * checkFileDate. Nothing in the file calls either override, so the base class decides when they
 * run and in what order. The private helper asks the database, through the sp_helptext system
 * procedure, whether a named stored procedure exists, and turns any failure into false. The class
 * declares no fields, so its three methods share no state.
 */
package belvidor.visabase12.maintenance;

import belvidor.core.maintenance.AHotFix;

/**
 * No constructor is declared, so Java supplies the default no-argument one, and that compiles only
 * while AHotFix keeps an accessible no-argument constructor; instances carry no state of their own
 * beyond what the base class holds.
 */
public class HotFix62 extends AHotFix
{

	////////////////////////////////////////////////////////////////////////
	// METHOD: getVersionString
	//
	
	@Override
	protected String getVersionString()
	{
		// Returns a compile-time constant, so every call yields the identical string no matter
		// when the base class asks for it; the text pairs an identifier with one sentence
		// describing the change, and editing it alters only what is reported, not which files
		// doValidation examines.
		return "D001-00-012585: Fleet fields are no longer constructed for consumer transactions.";
	} // method getVersionString
	
	
	////////////////////////////////////////////////////////////////////////
	// METHOD: doValidation
	//
	
	@Override
	protected void doValidation()
	{
		//
		// Check all files that were updated
		//
		checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class",                                                       "2014/06/26");
		// Every entry in this method follows one pattern, a path literal and the same expected
		// date literal, handed to the inherited checkFileDate whose result, if any, is not used
		// here; because this method keeps nothing between calls, entries can be added, removed or
		// reordered without affecting each other inside this method, and whatever checkFileDate
		// does on a mismatch is decided by the base class alone.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class",                                                    "2014/06/26");
		// The dollar sign names the class file holding a nested type of the class listed just
		// above, so Outer$Bit.class is a file of its own beside Outer.class; the outer file's
		// entry says nothing about this one, which is why each nested type gets a separate line
		// and a new nested type needs a new line here too.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class",                                                "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class",                                     "2014/06/26");
		// Each doubled backslash is the Java string escape for a single backslash, so the path
		// actually passed has Windows-style separators, and the leading percent-delimited token is
		// passed through untouched because this method does no expansion of its own.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class",                                                       "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class",                                                            "2014/06/26");
		// This run of entries covers the same top-level class and many of its nested types in
		// turn; the list must name every nested class file that ships with the change, since none
		// of them is derived automatically from the outer entry.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",                                                "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",                                                 "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class",                                                        "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",                                             "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",                                              "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",                                               "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",                                            "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",                                               "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",                                                "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",                                                 "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",                                   "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",                                           "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",                                               "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",                                                   "2014/06/26");
		// As a worked example of the escaping, this literal reaches checkFileDate as %CLASSES%
		// followed by one backslash before each directory name and then Mappings.class, with no
		// doubled separators left once Java has parsed the string.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class",                                                                 "2014/06/26");
		// The same outer-then-nested grouping repeats here for record classes, one line for the
		// top-level file and one for each nested type whose file must match the expected date.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class",                                                                     "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class",                                                               "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class",                                                          "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class",                                            "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class",                                                                     "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class",                                                               "2014/06/26");
		// This group covers a class with a large number of nested types; a nested type added or
		// renamed there leaves its class file unchecked until a matching line is written here,
		// since the list is maintained by hand.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class",                                                               "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class",                                          "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",                                           "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class",                                 "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",                                                  "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",                                                "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",                                                 "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",                                              "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",                                           "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",                                              "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class",                                   "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class",                                                       "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",                                            "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",                                                "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",                                             "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SinkHashValue.class",                                                 "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class",                                            "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",                                 "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",                                          "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",                                       "2014/06/26");
		// Two related classes follow, each with its own nested types; names of nested types may
		// recur across different outer classes, and because the part before the dollar sign
		// differs, they are distinct files that each need their own entry.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class",                                                        "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",                                             "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",                                       "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",                                           "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",                                        "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",                                           "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",                                         "2014/06/26");
		// The grouping continues with another outer class and its nested types, each still
		// compared against the one shared expected date string.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class",                                                            "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class",                                                        "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class",                                              "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class",                                              "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class",                                           "2014/06/26");
		// From here some paths descend into an xml subdirectory and then a per-schema
		// subdirectory, so the extra segments must match the package layout on disk exactly, one
		// backslash pair per directory level in the literal.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class",                                                      "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class",                                                          "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class",                             "2014/06/26");
		// Two different ObjectFactory classes are listed, one here and one on the next line; they
		// share a simple name but sit in separate subdirectories, so both paths are needed and
		// neither line duplicates the other.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class",                                                 "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class",                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class",                             "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class",                             "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class",                               "2014/06/26");
		// Back in the top-level package directory; the order of entries does not matter inside
		// this method, so the listing can mix directories freely.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class",                                                          "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class",                                                     "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class",                                   "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",                                                 "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",                                               "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",                                         "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class",                                                       "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",                                                 "2014/06/26");
		// This stretch groups classes whose names suggest fleet-card handling, matching the
		// behavior change the version string describes; each is listed on its own, with nested
		// types following their outer class where they exist.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",                                        "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",                                           "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class",                                                               "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",                                                "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",                                             "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",                                       "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",                        "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class",                                                          "2014/06/26");
		// Single files without nested types take one line each; a class later given a nested type
		// would need an extra line using the dollar-sign form.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class",                                           "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",                                            "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",                                      "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",                                   "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",                           "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",                "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",                        "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",                                "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",                             "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",                              "2014/06/26");
		// An exception class and then an outer class with its nested type; exception classes are
		// ordinary class files and are checked the same way.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",                                         "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink.class",                                                             "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink$Field.class",                                                       "2014/06/26");
		// A further xml subdirectory pair, again with an ObjectFactory whose path differs from the
		// two listed earlier only by its directory segment.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class",                                                        "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",                            "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",                                  "2014/06/26");
		// These paths add an eventrecorder and events directory level; each event type is a
		// separate class file, and none has a nested type listed.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",                           "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",                                        "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",                 "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class",     "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class",  "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\BaseIICTFIncomingFileFunctionalityDeprecated.class",      "2014/06/26");
		// More record classes, each paired with its nested Field type so that both files are
		// compared against the same date string.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1.class",                                                                     "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1$Field.class",                                                               "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52.class",                                                              "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52$Field.class",                                                        "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class",                                                                     "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class",                                                               "2014/06/26");
		// Tlv and the classes that follow form another group of outer classes with nested types,
		// listed with the same one-line-per-file rule.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class",                                                                      "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class",                                               "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class",                                       "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class",                                           "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class",                                      "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class",                        "2014/06/26");
		// Single outer classes resume, each followed where needed by its nested types, still all
		// under the top-level package directory.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class",                                                             "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class",                                                        "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class",                                                  "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData.class",                                              "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSResponseCodes.class",                             "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSTypes.class",                                     "2014/06/26");
		// These two entries reach back into the BaseI xml subdirectory already used above; the
		// earlier BaseI entry covers only its own file, so these lines are not repeats.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class",                                      "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class",                                             "2014/06/26");
		// Each earlier hot-fix class in the maintenance directory is listed one by one with the
		// same date string as everything else, so the list grows by hand with each release and no
		// entry is generated from a range.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class",                                                     "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class",                                                     "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class",                                                     "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class",                                                     "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class",                                                     "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class",                                                     "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class",                                                     "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class",                                                     "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix59.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix60.class",                                                    "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix61.class",                                                    "2014/06/26");
		// Another outer class with its nested level type, followed by standalone classes; once
		// more, a line per class file.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class",                                                        "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class",                                        "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class",                                  "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class",                                                   "2014/06/26");
		checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class",                                             "2014/06/26");
		// This class's own compiled file is included in the list, so the check covers the very
		// class carrying the validation as well as the files it describes.
		checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix62.class",                                                    "2014/06/26");
		// The last two entries switch to a different percent-delimited root token and point at
		// non-class files, a help document and a native library; checkFileDate is handed them the
		// same way, so it is given a path and a date irrespective of file type.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm",                                                               "2014/06/26");
		// Last entry; the method ends right after it, so a file added to the release must be
		// listed before the closing brace to be covered.
		checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll",                                                                    "2014/06/26");
		
	} // method doValidation


	////////////////////////////////////////////////////////////////////////
	// METHOD: isStoredProcedurePresent
	//
	
	private boolean isStoredProcedurePresent(String stored_procedure)
	{
		
		// Starts as false and is only set to true after a row comes back, so any path that leaves
		// early through an exception returns false.
		boolean is_present = false;
		// The three JDBC handles start as null so the finally block can pass them to cleanup even
		// when an earlier step threw before they were assigned.
		java.sql.Connection         cn   = null;
		java.sql.CallableStatement  stmt = null;
		java.sql.ResultSet          rs   = null;
		
		// Any Exception inside this block, from obtaining the connection through the query and the
		// commit-and-close call, is caught below and turns the result into false.
		try
		{
			// The connection comes from the shared JdbcUtils helper; this method opens no
			// connection of its own and relies on that helper for database settings.
			cn = belvidor.core.util.JdbcUtils.getConnection();
			// Uses the JDBC call escape syntax, so the driver translates it into its own
			// procedure-call form; sp_helptext returns the definition text of the named object,
			// one row per line of source.
			stmt = cn.prepareCall("{call sp_helptext(?)}");
			// The procedure name is bound as a parameter rather than pasted into the call string,
			// so any characters in the name travel as data to sp_helptext.
			stmt.setString(1, stored_procedure);
			// When the named object does not exist, sp_helptext raises an error, which reaches the
			// catch block and yields false.
			rs = stmt.executeQuery();
			// Only the presence of a first row is tested; row contents are never read, so a
			// procedure with any non-empty definition counts as present.
			if(rs.next())
			{ is_present = true; }
			// Runs inside the try, so if this call throws after a row was found, the catch resets
			// the result to false even though the procedure exists.
			belvidor.core.util.JdbcUtils.commitAndClose(cn,stmt,rs);
		}
		catch (Exception e)
		{ is_present = false; }
		finally
		{
			// Runs on every path, success or failure, and receives whatever handles were assigned,
			// including nulls when an earlier step failed; what happens to those handles is up to
			// JdbcUtils.cleanup.
			try
			{ belvidor.core.util.JdbcUtils.cleanup(cn,stmt,rs); }
			catch(java.sql.SQLException e)
			{
				// A cleanup failure is only reported on standard output and never changes
				// is_present, so the caller still gets the answer the query produced.
				java.lang.System.out.println(
					  "      An unexpected exception has occurred during the cleanup after testing "
						+ "for stored procedure '" + stored_procedure + "'."
					);
				// printStackTrace writes to standard error, so the message and the trace can land
				// on different streams.
				e.printStackTrace();
			}
		}
			
		// True only when sp_helptext returned at least one row and the commit-and-close step then
		// succeeded; every other outcome, including a null or unknown name, yields false.
		return is_present;
		
	} // method isStoredProcedurePresent
	
	
} // class HotFix62
