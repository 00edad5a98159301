/*
 * Declares a maintenance hot fix that reports a fixed version string and, when validated, checks
 * an expected date for each listed class file, help file and native library by calling the
 * inherited checkFileDate once per file, in a fixed order. The base class AHotFix decides when
 * getVersionString and doValidation are called. A private helper looks for a stored procedure by
 * asking the database's sp_helptext for its text. It counts any returned row as presence and any
 * exception as absence. None of these methods keeps state between calls.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
* Hot fix that validates the dates of the VisaBase12 classes and resources
* delivered with PIN Management Transaction support.
*/
public class HotFix71 extends AHotFix
{
   /**
   * {@inheritDoc} 
   */
   protected String getVersionString()
   {
       // The literal is returned on every call, so the identifier this override supplies never
       // varies with the installation it runs on; the part before the colon and the text after it
       // form one string, and nothing here splits them.
       return( "PSTLN-2821 : PIN Management Transaction support in Visabase12 v4.5" );
   }

   /**
   * {@inheritDoc} 
   */
   protected void doValidation()
   {
      // Each call passes a path and an expected date to the inherited checkFileDate, and the calls
      // run strictly in listed order; this method has no condition or early return of its own, so
      // whether a failing check stops the sequence depends on checkFileDate. Each path begins with
      // a percent-delimited root token that is passed through unchanged. Each doubled backslash in
      // the Java literal is one backslash in the actual string, so the paths use Windows-style
      // separators. Every date string here puts a four-digit year first, then month and day,
      // separated by slashes.
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2015/01/13" );
      // A name containing a dollar sign, such as VisaPrivateUseFields$Bit.class, is the separate
      // class file Java keeps for a nested type, so each nested type is checked on its own line
      // beside its outer class; a nested type that is not listed here is not checked at all.
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\GenericMapping.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Mappings.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr0.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48$Field.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr3.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class", "2015/01/13" );
      // This outer class is followed by the files of its nested types, down to the
      // SwitchKeyTableFieldsOld entry; the Old-suffixed types are distinct from their counterparts
      // and each has its own check.
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$GenericLookupKeys.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$GenericLookupStaticValues.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SinkHashValue.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2015/01/13" );                                    
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$FeeProgramIndicators.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2015/01/13" );
      // From here the list also reaches files in xml subdirectories below the package root;
      // several of them hold a class named ObjectFactory, and because the paths differ these are
      // separate checks, not duplicates.
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\EchoDataSink.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\EchoDataSink$Field.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2015/01/13" );
      // The event classes sit two directory levels below the package root, under eventrecorder and
      // then events, and no nested-type files are listed for them.
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\BaseIICTFIncomingFileFunctionalityDeprecated.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractBerTlvField.class", "2015/01/13" );
      // Related record classes are spread across the list, with Tcr0 and Tcr3 earlier and Tcr1 and
      // Tcr5 here; the list is not grouped by name, and the only effect of position is the order
      // in which the checks run.
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr1.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr1$Field.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52$Field.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\Tlv.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSResponseCodes.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSTypes.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2015/01/13" );
      // Class files from the package's maintenance directory are held to the same expected date as
      // the interface classes, through the same checkFileDate call.
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix59.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix60.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix61.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix62.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix63.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class", "2015/01/13" );
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class", "2015/01/13" );
      // This hot fix's own class file is in the list, so the class running this validation is
      // itself checked against the expected date.
      checkFileDate( "%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix71.class", "2015/01/13" );
      // The last two entries use a second root token and lie outside the class tree: a compiled
      // help file and a native library; they go through the same checkFileDate call, so the kind
      // of file makes no difference to how it is checked here.
      checkFileDate( "%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2015/01/13" );
      checkFileDate( "%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2015/01/13" );
   }
   
   /**
    * Reports whether the database returns definition text for the named stored procedure, opening
    * its own connection through JdbcUtils on each call rather than using one held by the hot fix.
    * Every Exception raised in the try becomes false rather than reaching the caller. Example: a
    * procedure whose text comes back as one or more rows gives true, while a name the database
    * cannot resolve raises an error that the catch turns into false.
    */
   private boolean isStoredProcedurePresent( String stored_procedure )
   {
      // Starts false, so only a query that succeeds and yields at least one row can make it true.
      boolean is_present = false;

      // The three resources are declared before the try and start as null so the finally block can
      // reach whichever of them were assigned before a failure.
      Connection cn = null;
      CallableStatement stmt = null;
      ResultSet rs = null;

      try
      {
         // A fresh connection is requested on every call of this method.
         cn = JdbcUtils.getConnection();

         // The JDBC call escape syntax lets the driver turn this into its native procedure call;
         // sp_helptext is the database's system procedure that returns an object's definition text
         // as rows.
         stmt = cn.prepareCall( "{call sp_helptext(?)}" );

         // JDBC parameter indexes start at 1; the procedure name is sent as a bound value, not as
         // part of the SQL text.
         stmt.setString( 1, stored_procedure );

         // executeQuery is used because sp_helptext answers with a result set rather than an
         // update count.
         rs = stmt.executeQuery();

         // Only the existence of a first row matters and its content is never read, so a single
         // line of definition text is enough to count as present.
         if( rs.next() )
         {
            is_present = true;
         }

         // Reached only when every step above succeeded; on any exception control skips this line
         // and goes straight to the catch.
         JdbcUtils.commitAndClose( cn, stmt, rs );

      }
      catch( Exception e )
      {
         // A failed connection, a driver error and the database rejecting the name all end here
         // and give the same result as an absent procedure, so callers cannot tell these cases
         // apart.
         is_present = false;
      }
      finally
      {
         try
         {
            // Runs on both the success and the failure path with the same three references; on the
            // success path they have already been passed to commitAndClose above.
            JdbcUtils.cleanup( cn, stmt, rs );
         }
         catch( SQLException e )
         {
            // A cleanup failure is printed to standard output with the procedure name, followed by
            // a stack trace, and is then swallowed; is_present is not touched here, so the
            // returned value does not change.
            System.out.println( "      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'." );
            e.printStackTrace();
         }
      }

      // The returned value depends only on the outcome of the try block, since cleanup problems
      // are printed but never change it.
      return( is_present );
   }
}
