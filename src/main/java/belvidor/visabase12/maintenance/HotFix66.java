/*
 * Declares a maintenance hot fix that, through the hooks of its AHotFix base, reports which
 * changes it carries and validates an installation by checking the dates of the class files, help
 * file and native library it ships. getVersionString supplies the change identifiers. doValidation
 * walks a fixed list of paths and hands each one, together with one shared release date, to the
 * inherited checkFileDate. A private helper can ask the database over JDBC whether a named stored
 * procedure exists. The class keeps no fields, so its methods share no state and their call order
 * does not matter.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Overrides two hooks of AHotFix and adds one private helper; with no fields or constructor, every
 * instance behaves the same and all checking work is delegated to the inherited checkFileDate.
 */
public class HotFix66 extends AHotFix
{

    /**
     * Returns a single compile-time constant made of two change entries separated by a comma and a
     * space, each an identifier followed by a colon and a short description. The compiler joins
     * the two literals, so no concatenation happens at run time. Editing this text changes only
     * what is reported, not which files doValidation checks.
     */
    @Override
    protected String getVersionString()
    {
        return "D001-00-012924: Visa October Mandates, " +
               "D106-12-014327: DE 59 not created for 0120 messages.";
    }

    /**
     * Validates purely by side effect: it returns nothing and declares no exceptions, so the
     * outcome of each check is whatever checkFileDate records or reports. The checks run strictly
     * in source order, one call per file, and none reads another's result, so groups can be
     * reordered or extended without affecting each other. The suppressed inspections cover the
     * length of this list and printed exceptions.
     */
    @Override
    @SuppressWarnings({"OverlyLongMethod", "ThrowablePrintedToSystemOut"})
    protected void doValidation()
    {
        // Shared by every check below so that all shipped files are held to one release date, and
        // a new release needs only this literal changed. The value is passed on as plain text and
        // is never parsed here, so its layout must be whatever checkFileDate expects.
        final String release_date = "2014/09/04";

        // Each path starts with the %CLASSES% token, which is passed verbatim, so any expansion is
        // left to checkFileDate. Backslashes are doubled because Java string escapes turn each
        // pair into one Windows-style separator; for example,
        // "%CLASSES%\\postilion\\visabase12\\Mappings.class" reaches the check with single
        // backslashes.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class", release_date);

        // Outer$Inner.class is the file Java uses for a nested type, so a class with nested types
        // needs one check for its outer file plus one for each nested type. Adding a nested type
        // to a shipped class therefore means adding a matching line here.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", release_date);

        // Iso8583Base1 is checked together with all sixteen of its nested types listed below, one
        // line each.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", release_date);

        // A class with no nested types needs only its own single line, as here.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0ForTc48$Field.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class", release_date);

        // VisaBase12 and its twenty nested types make up the largest group. The Old-suffixed
        // nested types sit beside their current counterparts and are checked the same way.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SinkHashValue.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", release_date);

        // VisaBase2Incoming and VisaBase2PostIncoming each declare their own DateFormat nested
        // type, so both files are listed; the outer class name keeps the two apart.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", release_date);

        // Paths under the xml folder go one directory deeper, into a folder per schema area. The
        // folder name is part of the checked path, so moving one of these classes means updating
        // its line as well.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class", release_date);

        // The OriginalMsgFields folder holds an ObjectFactory of its own, separate from the one
        // under VEAS, so each is listed with its full folder path.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$AuthCharIndicator.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\EchoDataSink$Field.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", release_date);

        // Event classes live two folders further down, under eventrecorder\\events, and are
        // checked against the same shared date as everything else.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\BaseIICTFIncomingFileFunctionalityDeprecated.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1$Field.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr1ForTc52$Field.class", release_date);
        
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", release_date);
        
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\RetentionDataSink$Field.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSResponseCodes.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaAddressVerificationData$AVSTypes.class", release_date);

        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", release_date);

        // Each earlier hot-fix class named here is held to the same release date as the product
        // classes. The numbers in this run are not contiguous, so replacing these lines with a
        // counting loop would change which files are checked.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix55.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix56.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix57.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix58.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix59.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix60.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix61.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix62.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix63.class", release_date);
        
        // Entries after the hot-fix run are checked in the same way. Their place in the list has
        // no effect, because each call is independent.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", release_date);
        
        checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", release_date);
        
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class", release_date);
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class", release_date);

        // This hot fix's own class file is also checked, so its file is held to the same date as
        // every other entry.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix66.class", release_date);
        
        // The last two checks use the %POSTILIONDIR% token instead of %CLASSES%, covering a
        // compiled help file and a native library outside the class tree. They go through the same
        // call and the same date as the classes.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", release_date);
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", release_date);
    }

    /**
     * figure out if a stored procedure/function is present in the database.
     */
    @SuppressWarnings({"UnusedCatchParameter", "ThrowablePrintedToSystemOut", "ProhibitedExceptionDeclared"})
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts as false so that every path that never reaches a returned row, including every
        // failure, reports the procedure as absent.
        boolean is_present = false;

        // Declared outside the try and set to null so the finally block can pass all three to
        // cleanup whichever step fails; any resource that was never opened is still null at that
        // point.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try
        {
            // The connection comes from JdbcUtils rather than being opened here, so the database
            // that is queried is whichever one that utility provides.
            cn = JdbcUtils.getConnection();
            // Uses the JDBC call escape so the driver turns it into the database's own procedure
            // call. sp_helptext is the SQL Server system procedure that returns an object's
            // definition text as rows.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // Binds the name as parameter 1, so it is sent as data and is not spliced into the SQL
            // text; a null name is sent as SQL NULL.
            stmt.setString(1, stored_procedure);

            // If the server raises an error instead of returning rows, for example because no
            // object has that name, the exception is caught below and the result stays false.
            rs = stmt.executeQuery();
            
            // A single row of definition text is enough to prove the procedure exists, so only the
            // first row is read.
            if (rs.next())
                is_present = true;
            
            // Commits and closes on the success path only. The finally block still calls cleanup
            // afterwards, so both JdbcUtils calls run after a success and only cleanup runs after
            // an exception.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Any exception is treated as absence, whether it comes from getting the connection,
            // preparing the call or the server rejecting the name, so these cases all give the
            // same false result.
            is_present = false;
        }
        finally
        {
            // Cleanup has its own try so that a failure while closing is only printed and cannot
            // replace the result already decided.
            try
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException inner_e)
            {
                // The cleanup error is printed with the procedure name instead of being rethrown,
                // so callers never see it and still get the earlier answer.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for " +
                                   "stored procedure '" + stored_procedure + "'.");
                inner_e.printStackTrace();
            }
        }

        // True only when a connection was obtained, the call ran without throwing and the first
        // read found a row; false in every other case.
        return is_present;
    }

}
