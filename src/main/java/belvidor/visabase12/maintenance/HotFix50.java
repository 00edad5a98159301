/*
 * Subclasses AHotFix to supply an identifier string and a validation step that passes a long,
 * fixed list of installed files to checkFileDate. Every call uses the same second argument, and
 * every path starts with a percent-delimited directory token and uses Windows separators. The list
 * covers class files of the main package and its nested types, XML and event subpackages, earlier
 * fix classes, this class itself, and finally a help file and a native library. A private helper
 * asks the database, through JdbcUtils and sp_helptext, whether a named stored procedure exists,
 * and hands its JDBC objects to JdbcUtils cleanup on every path.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Keeps no fields of its own, so each method depends only on its arguments, its string constants,
 * and what AHotFix and JdbcUtils provide.
 */
public class HotFix50 extends AHotFix
{
    /**
     * Returns a constant, so every call gives the same identifier; change it only together with
     * whatever records or compares installed fix identifiers.
     */
    protected String getVersionString()
    {
        return "D106-12-011344";
    }

    /**
     * Runs one checkFileDate call per file, in a fixed order, with the path first and a shared
     * comparison string second; nothing here branches, so every listed file is checked on every
     * run, and any failure handling comes from checkFileDate itself.
     */
    protected void doValidation()
    {
        // Backslashes are doubled because a single one starts an escape in a Java string literal,
        // so each pair becomes one path separator at runtime.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2013/02/28");
        // A name with a dollar sign, such as VisaPrivateUseFields$Bit, is the class file of a
        // nested type, and each nested type is stored in its own file; adding or renaming a nested
        // class in a listed type therefore needs its own line here.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2013/02/28");
        // Iso8583Base1 is followed by a line for each of its nested types, so the outer class and
        // all of them are checked against the same comparison string.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2013/02/28");
        // The Tcr classes follow the same pattern, with the outer file listed first and then one
        // line for each nested Field or similar type.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class", "2013/02/28");
        // VisaBase12 has the largest group of nested types in the list, including the pairs with
        // and without the Old suffix; each is a separate file, so each needs its own line.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class", "2013/02/28");
        // Files in XML subpackages add one doubled backslash per directory level, so
        // xml\\BaseII\\BaseII.class resolves to xml, BaseII, and then the class file.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class", "2013/02/28");
        // The call is wrapped over several lines only for width; the arguments are the same kind
        // as in the single-line calls.
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",
                "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class", "2013/02/28");
        // Long nested-type names are wrapped the same way; the second argument is still the shared
        // comparison string.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",
                "2013/02/28");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",
                "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",
                "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2013/02/28");
        // Event classes live two directory levels below the main package, under eventrecorder and
        // events, so their paths carry two more separators than the top-level classes.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",
                "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class", "2013/02/28");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",
                "2013/02/28");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class",
                "2013/02/28");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class",
                "2013/02/28");
        // Tcr5, Tlv and TransactionSpecificDataTlv with its nested DataSet and Tag follow the
        // usual pattern of outer file first, then nested files.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class",
                "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class", "2013/02/28");
        // The earlier fix classes in this package are also checked, so the package's fix classes
        // are validated together with the classes they ship beside.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class", "2013/02/28");
        // CompliancyChecker and its nested CompliancyLevel are checked as a pair, like every other
        // outer type listed with its nested types.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class", "2013/02/28");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class",
                "2013/02/28");
        // This class checks its own class file too, so it is validated like every other listed
        // file.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class", "2013/02/28");
        // The last two entries use a second directory token instead of the classes token and point
        // at non-class files: a compiled HTML help file and a Windows dynamic-link library.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2013/02/28");
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2013/02/28");
    }

    // Any error while querying sp_helptext is treated as the procedure being absent.
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts as false, so any path that does not reach the assignment after a successful row
        // read returns false.
        boolean is_present = false;
        // The three JDBC objects are declared outside the try block so the finally block can see
        // them; any that were not created before a failure are still null when handed to cleanup.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            // If getting a connection throws, control goes straight to the catch, the result stays
            // false, and cleanup receives three nulls.
            cn = JdbcUtils.getConnection();
            // Uses the JDBC call escape syntax, so the driver turns it into the database's native
            // procedure call, with one placeholder for the object name.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // Binds the name to parameter index 1 rather than joining it into the SQL text, so
            // quotes or other characters in the name are sent as data.
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
            // Only the first row is read, because one row of definition text is enough to show the
            // procedure exists; an empty result set leaves the result false.
            if (rs.next())
            {
                is_present = true;
            }
            // On the success path, commitAndClose runs before the finally block, and JdbcUtils
            // cleanup still receives the same three references afterwards.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Catches Exception broadly, so SQL errors, driver errors and runtime failures all
            // give false; for example, a call that throws after a row has been read still returns
            // false, because this assignment overwrites true.
            is_present = false;
        }
        finally
        {
            try
            {
                // Runs on both the success path and the failure path, so resources opened before
                // an exception are still passed on for release.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // A cleanup failure is only printed with the procedure name and a stack trace; it
                // does not change the result, so a true found before cleanup threw is still
                // returned.
                System.out
                        .println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
                                + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        // Returns only after the finally block has run, so the caller never receives the result
        // before cleanup has been attempted.
        return is_present;
    }

}
