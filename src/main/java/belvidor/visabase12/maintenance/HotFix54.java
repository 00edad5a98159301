/*
 * Validates an installation by passing a fixed list of file paths, each paired with the same date
 * string, to the inherited checkFileDate method, and gives a version string made of two
 * comma-separated identifiers. The checks run in the order of the calls in doValidation: the main
 * component classes and their nested classes, then earlier maintenance step classes, a few more
 * component classes, this class's own compiled file, and finally a help file and a resource
 * library. A private helper asks the database whether a named stored procedure exists by calling
 * the sp_helptext system procedure and treating any returned row as proof that it exists. No
 * fields are declared, so the methods here share no state of their own.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Visabase12 Hotfix for CR:
 * - D001-00-010664
 * - D001-00-010499
 */
public class HotFix54 extends AHotFix {
    /**
     * Supplies the identifier text for this step as one string rather than a collection, so
     * whatever reads it gets both identifiers at once.
     */
    protected String getVersionString() {
        // The two identifiers are joined by a comma and a space in a single literal, in the same
        // order as the class comment lists them.
        return "D001-00-010664, D001-00-010499";
    }

    /**
     * Makes one checkFileDate call per expected file, in source order, and returns nothing itself,
     * so what happens when a check fails is decided entirely by checkFileDate. To cover a new file
     * in this delivery, add another call here in the same path style and with the same date
     * argument.
     */
    protected void doValidation() {
        // VisaBase files
        checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2013/07/01");
        // A dollar sign in a file name marks the compiled file of a nested class, so every nested
        // class needs its own check next to its outer class. A nested class left out of this list
        // is not checked.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2013/07/01");
        // Within this group the nested class files follow alphabetical order by simple name; for
        // example, Cvv2ResultCode comes before CvvResultCode because the digit sorts before the
        // letter.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2013/07/01");
        // Paths under the xml subfolder add more directory levels, each with an escaped backslash,
        // so a name such as BaseII appears twice: once as the folder and once as the class file
        // name.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\FinancialFraudData\\FinancialFraudData.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class", "2013/07/01");
        // Two classes named ObjectFactory sit in different xml subfolders, and only the directory
        // part of each path tells their checks apart.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2013/07/01");
        // Event classes sit two directory levels deeper, under eventrecorder and then events, and
        // none of them are nested classes.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2013/07/01");
        //VisaBase12 old hotfixes
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2013/07/01");
        // The earlier maintenance step classes in the same package are checked with the same date
        // argument as the component classes, one call per class, in ascending numeric order.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class", "2013/07/01");
        // Last of the earlier maintenance step classes; this class's own compiled file is checked
        // separately near the end of the method.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix53.class", "2013/07/01");

        // More component classes and their nested classes come after the maintenance steps instead
        // of in the first group, so when looking for the check of a given class, search the whole
        // method.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud.class", "2013/07/01");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataFinFraud$Field.class", "2013/07/01");

        // Updated files
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix54.class", "2013/07/01");

        //check documentation changes
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2013/07/01");

        //check resource changes
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2013/07/01");
    }

    /**
     * Returns true when sp_helptext, called with the given name, yields at least one row. It
     * returns false otherwise, including when getting the connection, preparing the call or
     * running the query throws any exception. No message is written for that exception, so an
     * unreachable database and an absent procedure both produce false.
     */
    private boolean isStoredProcedurePresent(String stored_procedure) {
        // Starts as false so that every path that never reaches the row check returns false.
        boolean is_present = false;

        // All three are declared before the try and set to null so the finally block can pass them
        // to cleanup even when an early step failed and some were never assigned.
        Connection cn  = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try {
            cn = JdbcUtils.getConnection();
            // Uses JDBC call escape syntax, which the driver turns into the database's own
            // procedure call. The single parameter marker is bound to the procedure name on the
            // next line.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
            // Only the first row is advanced to and its contents are never read, so any output at
            // all from sp_helptext counts as the procedure being present.
            if (rs.next()) is_present = true;
            // Commits and closes on the success path, before leaving the try. The finally block
            // still calls cleanup afterwards with the same three references.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // Catches every Exception subtype, so the result is false no matter which step failed.
            // The value is reset here even if rs.next had already set it to true before
            // commitAndClose threw.
            is_present = false;
        } finally {
            try {
                // Called on every path, success or failure, with whatever references were
                // assigned; any that were never assigned are still null.
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // A cleanup failure is only printed, with a six-space indent, followed by the
                // stack trace. It does not change the value already stored in is_present.
                System.out.println("      " + "An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        // Reflects only the outcome of the query steps, never the outcome of cleanup.
        return is_present;
    }
}
