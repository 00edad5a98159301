/*
 * Describes one maintenance step of type AHotFix. It has three parts: a fixed identifying string,
 * a list of installed files checked against an expected stamp, and a private helper that asks the
 * database whether a named stored procedure exists. getVersionString and doValidation are
 * protected and nothing in this class calls them, so whatever runs the step must call them. Every
 * validation line uses checkFileDate, which is inherited from AHotFix. isStoredProcedurePresent
 * shares no state with the other members: it opens its own connection through JdbcUtils and
 * releases it before it returns.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Declares no fields, so instances keep no state of their own, and nothing in this class ties the
 * three methods to a call order.
 */
public class HotFix75 extends AHotFix
{
    
    /**
     * Returns the same literal on every call, with no lookup or formatting, so the literal is the
     * whole result. It pairs an identifier prefix with a one-line summary, and editing the text
     * changes exactly what callers receive.
     */
    protected String getVersionString()
    {
        return "PSTLN-3762: Visabase12 Interface does not use PAN Entry Mode of 02 for Fallback Indicator";
    }
    
    /**
     * Makes one inherited checkFileDate call per file, in a fixed order. Each call pairs a path
     * with the same slash-separated year/month/day stamp string. Refreshing the stamp means
     * editing every literal, because nothing is shared through a constant. Each path starts with a
     * placeholder token, and the doubled backslashes are only Java string escaping, so the runtime
     * strings hold single backslash separators.
     */
    protected void doValidation()
    {           
        // The first run covers class files directly under the package folder. Each top-level class
        // is followed by the files of its nested types, so adding a nested type to one of these
        // classes also needs its own line here.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GenericMapping.class", "2015/04/02" );
        // An outer class file and each of its nested-type files get separate entries, so a copy
        // that updated only the outer file would still meet its own checks on the nested entries.
        // The nested types below are listed alphabetically by name.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2015/04/02" );
        // Tcr0, Tcr0ForTc48 and Tcr3 with their Field types are checked here. Tcr1, Tcr1ForTc52,
        // Tcr5 and Tcr7 appear much further down, so a search for one record class should scan the
        // whole list.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48$Field.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class", "2015/04/02" );
        // The largest single group is one class file followed by twenty-two nested-type files.
        // They are in plain character order, which puts Base12SystemProperty before
        // Base2SystemProperty and SwitchKeyTableFieldLengths before SwitchKeyTableFields.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$GenericLookupKeys.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$GenericLookupStaticValues.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SinkHashValue.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2015/04/02" );
        // VisaBase2Incoming and VisaBase2PostIncoming each have their own nested DateFormat type,
        // and the two are checked as separate files because they live under different outer
        // classes.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$FeeProgramIndicators.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2015/04/02" );
        // Entries under the xml folder follow the nested package layout, one folder per package.
        // Several folders hold a class named ObjectFactory, and only the folder part of the path
        // tells those entries apart.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink$Field.class", "2015/04/02" );
        // The list is not sorted by folder. xml entries appear in two separate runs, with
        // unrelated class files between them, so look for related entries throughout the method.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2015/04/02" );
        // Event classes sit two folders deeper, under eventrecorder then events. Each is checked
        // as a single file with no nested-type entries.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\BaseIICTFIncomingFileFunctionalityDeprecated.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractBerTlvField.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1$Field.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52$Field.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr7.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr7$Field.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSResponseCodes.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSTypes.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2015/04/02" );
        // The earlier maintenance classes in the same folder are each written out as a literal
        // line rather than produced by a loop. They run from HotFix1 to HotFix63 with HotFix9 and
        // HotFix52 absent, and nothing between HotFix63 and HotFix75 appears. The exact set is
        // whatever is listed here.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix59.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix60.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix61.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix62.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix63.class", "2015/04/02" );
        // After the maintenance classes the list returns to ordinary class files of the package,
        // again with each nested type on its own line.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class", "2015/04/02" );
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class", "2015/04/02" );
        // The class holding this code is checked too, so its own class file must carry the same
        // stamp as the rest.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix75.class", "2015/04/02" ); 
        // The last two entries use a different root token and point at a compiled help file and a
        // native library. checkFileDate is therefore not limited to class files, and the
        // placeholder root decides which install folder a path starts from.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2015/04/02" );
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2015/04/02" );
    }
    
    
    /**
     * Returns true when sp_helptext hands back at least one row for the given name, and false
     * otherwise, including when any exception is thrown on the way. False therefore covers both
     * "absent" and "could not check": an unreachable database gives the same answer as an unknown
     * procedure. The connection, statement and result set are all created and released within the
     * call.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts false, so any path that never reaches the row check reports absence.
        boolean is_present = false;            
        
        // The three handles start as null because the finally block refers to them, and Java
        // requires them to be definitely assigned there. A failure in getConnection or prepareCall
        // leaves the later handles unset when the finally runs.
        Connection cn         = null;
        CallableStatement stmt = null;
        ResultSet rs          = null;
        
        try
        {
            // The connection comes from JdbcUtils rather than a parameter, so callers need no
            // database handle of their own.
            cn = JdbcUtils.getConnection();

            // Uses JDBC call escape syntax for a stored procedure. sp_helptext returns the named
            // object's definition text as rows, and an unknown name makes the server raise an
            // error rather than return an empty result.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // JDBC parameter indexes are 1-based, and the name is sent as a bound value rather
            // than spliced into the SQL text.
            stmt.setString(1, stored_procedure);
            // executeQuery requires the call to produce a result set. A call that yields none
            // throws, and the catch below turns that into false.
            rs = stmt.executeQuery();

            // Only the first row matters, because one line of definition text is enough to count
            // the object as present. The rest of the result set is never read: a procedure whose
            // text spans forty rows still returns true after a single next().
            if (rs.next())
            {
                is_present = true;
            }
            
            // Commit and close run only on the success path. Because this line is inside the try,
            // an exception here is caught below and turns an already-set true back into false.
            JdbcUtils.commitAndClose( cn, stmt, rs);
        }
        catch (Exception e)
        {   
            // Any Exception lands here, not just SQLException, so a NullPointerException at
            // prepareCall, for example when getConnection returned null, also reads as absent. The
            // exception itself is dropped without output, so the caller sees only the boolean.
            is_present = false;
        }              
        finally
        {
            // The finally runs on both paths: after commitAndClose when the query succeeded, and
            // after the catch when it failed. It passes whichever handles were created, and some
            // may still be null.
            try
            {
                // cleanup is called even after commitAndClose has already run on success. It
                // declares SQLException, and catching that here keeps the result computed above as
                // the return value.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // Prints the procedure name with leading indentation to standard output, then the
                // stack trace to standard error. The method still returns normally afterwards.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();            
            }
        }
        // Read after the finally completes. Only the row check in the try can set it true, and
        // only the catch can set it back to false.
        return is_present;
    }    
 }
