/*
 * Describes one hot fix through two overridden hooks of AHotFix. getVersionString supplies a fixed
 * identifier. doValidation walks a long, fixed list of deployed files and passes each path, with
 * one shared expected-date literal, to the inherited checkFileDate. The list runs in a set order:
 * the module's main classes and their nested classes, generated classes in xml subpackages, event
 * classes, the earlier hot-fix classes, a few more classes, this class's own compiled file, and
 * then a help file and a native library. A private helper, isStoredProcedurePresent, runs
 * sp_helptext over a JDBC connection to learn whether a named stored procedure exists, and maps
 * any failure to false; the class holds no fields, so nothing is shared between the hooks.
 */
package belvidor.visabase12.maintenance;

/**
 * Both overrides are protected and neither is called inside this class, so the base type decides
 * when the version string is read and when validation runs.
 */
public class HotFix58 extends belvidor.core.maintenance.AHotFix {

   /**
    * Returns a literal, so the value is identical on every call and does not depend on the
    * environment or on the outcome of doValidation.
    */
   protected String getVersionString() {
      return "D106-12-012221";
   }

   /**
    * Issues one checkFileDate call per artifact, each with the same date literal; nothing here
    * branches or loops, so the calls run in the order of the list, and a file added or changed by
    * this hot fix needs its own line with the matching literal.
    */
   protected void doValidation() {
      // Paths start with a percent-delimited token instead of a fixed directory, and every
      // backslash is doubled because a single one would begin a Java escape sequence; a lone
      // backslash before the letter p, for instance, would not compile.
      checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class" , "2013/12/06");
	  // A nested type compiles to its own Outer$Inner.class file, so each nested class of the
	  // outer class above is checked separately; adding a nested type to any listed class adds a
	  // file that needs its own entry here.
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class" , "2013/12/06");
	  // The entries from here through the TranType line are nested classes of Iso8583Base1, kept
	  // beside their outer class so the whole set for one source file can be seen at once.
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class" , "2013/12/06");
	  // Both the plain and the Old variants of the switch key table nested classes are listed
	  // further down, so both compiled files are expected to be present.
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class" , "2013/12/06");
	  // The two incoming classes here each have a nested DateFormat class; because the outer names
	  // differ, the compiled files have different names and both are listed.
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class" , "2013/12/06");
	  // Entries under the xml subfolders point at classes in nested packages; the folder path
	  // mirrors the package name, one folder per package segment.
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class" , "2013/12/06");
	  // Event classes sit in the eventrecorder\events folder, two package levels below the module,
	  // and are checked with the same literal as the main classes.
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class" , "2013/12/06");

      // Hot Fixes
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class" , "2013/12/06");
      // Earlier hot-fix classes of this module are checked as well, so validation also covers
      // maintenance classes shipped before this one; the numbers are not strictly consecutive, so
      // a new entry should be checked against the files actually shipped rather than filled in by
      // counting.
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class" , "2013/12/06");
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class" , "2013/12/06");
	  // These classes come after the hot-fix block though they sit in the module's main package;
	  // where an entry sits affects only the order of the calls.
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class" , "2013/12/06");
	  checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class" , "2013/12/06");


      // Hot Fix
      checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class" , "2013/12/06");

      // Miscellaneous
      checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm" , "2013/12/06");
      // The last two entries use a different directory token and are not class files, a compiled
      // help file and a native DLL, so checkFileDate is handed arbitrary file paths, not only
      // class files.
      checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll" , "2013/12/06");
   }

   // Method to check for presence of stored procedures: returns true if found, false if not
   private boolean isStoredProcedurePresent(String stored_procedure) {
      // Starts false so that every path that does not reach a returned row, including each
      // exception, reports absent; a false result therefore cannot tell an absent procedure from a
      // failed connection or query.
      boolean is_present = false;
      // The three handles start as null so the finally block can run after a failure at any step,
      // with only the handles actually assigned carrying objects.
      java.sql.Connection cn = null;
      java.sql.CallableStatement stmt = null;
      java.sql.ResultSet rs = null;
      try {
         // The connection is obtained from JdbcUtils, so which database is queried is decided
         // there, not by this method.
         cn = belvidor.core.util.JdbcUtils.getConnection();
         // sp_helptext is a database system procedure that returns the definition text of a named
         // object as rows; the braces are the JDBC call escape syntax, which the driver turns into
         // its native call form, and the single placeholder takes the procedure name.
         stmt = cn.prepareCall( "{call sp_helptext(?)}" );
         // The name is bound to the placeholder as a string parameter, so it is passed as a value
         // and not as part of the call text.
         stmt.setString(1, stored_procedure);
         // Either outcome other than a returned row ends in false: an empty result leaves
         // is_present unchanged, and an error raised by the call lands in the catch below.
         rs = stmt.executeQuery();
         // Only the first row is inspected: a procedure whose definition spans, say, 40 rows is
         // reported present as soon as row one exists, and the remaining rows are never read.
         if(rs.next()) is_present = true;
         // Commit and close happen inside the try on the success path; if they throw, the catch
         // resets is_present to false even though a row was already found, because a failure there
         // is handled like any other.
         belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch (Exception e) {
         // Any Exception, checked or unchecked, from connecting, preparing, executing or
         // committing is absorbed here; nothing is printed for it, unlike a failure during
         // cleanup.
         is_present = false;
      }
      finally {
         try {
            // Runs whether the try succeeded or failed, with the same three references, so handles
            // assigned before an exception still reach cleanup.
            belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs);
         }
         catch (java.sql.SQLException e) {
            // A cleanup failure is only printed to standard output with its stack trace; it
            // neither rethrows nor changes is_present, so the caller still receives the value set
            // in the try or catch.
            System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
            e.printStackTrace();
         }
      }
      // True only when the query produced at least one row and commitAndClose completed without an
      // exception; every other outcome gives false.
      return is_present;
   }
}
