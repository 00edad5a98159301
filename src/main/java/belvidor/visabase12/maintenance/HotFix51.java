/*
 * Runs one hot-fix step as a subclass of AHotFix. It supplies a fixed version string and, in its
 * validation hook, passes a long list of file paths to the inherited checkFileDate, each with the
 * same expected date. The paths cover compiled top-level and nested classes of the main package,
 * its xml and event subfolders, the numbered hot-fix classes up to this one, and two non-class
 * files under a second install root. Which override the base class calls, and when, is decided in
 * AHotFix. A private helper asks the database over JDBC whether a named stored procedure exists.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Declares no fields, so the two overrides share no state and can be called in either order or
 * repeatedly with the same effect from this class's side. The stored-procedure helper opens and
 * releases its own JDBC resources on every call.
 */
public class HotFix51 extends AHotFix {

    /**
     * Returns one constant on every call. Nothing in this class builds, parses or compares the
     * value, so its meaning and format rest entirely with whatever in AHotFix consumes it.
     */
    @Override
    protected String getVersionString() {
        // The literal is returned as is. Changing it changes only the identifier this step
        // reports, not which files doValidation checks.
        return "D106-12-011523";
    }

    /**
     * Issues one checkFileDate call per path, strictly in source order, and returns nothing
     * itself. Whether a mismatch stops the run, is logged or is collected is decided inside
     * checkFileDate, not here. Every call passes an identical date literal and no constant is
     * shared, so moving the expected date means editing each string below, including the two
     * non-class files at the end.
     */
    @Override
    protected void doValidation() {
        // In Java source each "\\" is a single backslash, so the first argument is a Windows-style
        // path: a %CLASSES% placeholder followed by one folder per package segment and the class
        // file name. This method never expands the placeholder, so any substitution happens inside
        // checkFileDate.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\InterchangeHelper.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields.class", "2013/03/26");
        // A "$" in the file name marks the compiled file of a nested type, for example Bit inside
        // VisaPrivateUseFields. Each nested type compiles to its own file, so it needs its own
        // line here. A nested type added to one of these classes would not be checked until a
        // matching line is added.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$Bit.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaPrivateUseFields$PosEnvironment.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2013/03/26");
        // The outer class is listed first and its nested types follow in alphabetical order. That
        // is thirteen nested files for this one outer class, all tied to the same date.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AccountType.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$AmountType.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Bit.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$Cvv2ResultCode.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$CvvResultCode.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MerchantType.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$MsgType.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$NwrkMngInfoCode.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PanEntryMode.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$PosCondCode.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RecordType.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\Iso8583Base1$ResponseSourceReasonCode.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$RspCode.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalEntryCap.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TerminalType.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Base1$TranType.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Mappings.class", "2013/03/26");
        // Tcr0 gives four files from one source type: the outer class plus Field, Settlement and
        // TransactionCodeQualifier. Tcr3 follows with two.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Field.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$Settlement.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr0$TransactionCodeQualifier.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr3$Field.class", "2013/03/26");
        // The outer class and its many nested types are checked individually. Both the plain and
        // the "Old" switch-key-table types appear, each as a separate file.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$Base12SystemProperty.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$BusinessApplicationIdentifier.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$Iso8583PostExtendedTranType.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$OriginalNodeHelper.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$StructuredDataKeys.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class",
                "2013/03/26");
        // The "Old" variants are separate compiled classes from their counterparts above, so each
        // has its own line and its own check.
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class",
                "2013/03/26");
        // Two incoming-file classes and their nested date-format, constant, transaction-type and
        // entry-mode types are listed separately. The two DateFormat entries belong to different
        // outer classes and are different files.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$Bit.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$MsgReasonCode.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$NetworkIdCode.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\SmsPrivateUse$SwitchReasonCode.class",
                "2013/03/26");
        // From here the paths go one folder deeper into xml with a subfolder per message group,
        // e.g. xml\\BaseII\\BaseII.class. Folder and file names are passed exactly as written,
        // including case.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseII\\BaseII.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\VEAS.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\VEAS\\ObjectFactory.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\ObjectFactory.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0100_Fields.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\Original_0110_Fields.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\xml\\OriginalMsgFields\\OriginalMsgFields.class",
                "2013/03/26");
        // Back at the package root, these cover single helper classes and their nested Field or
        // enum-like types. Each nested entry is paired with its outer class in the lines that
        // follow.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Track1Converter.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$CardLevelResults.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$CommercialCardType.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataCCTR$Field.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\AdditionalDataMasterCardFleetCard.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\AdditionalDataVisaFleetService.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\FleetCards$FleetCardGroup.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$Field.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\GatewayTransactionIdentifier$FinancialNetworkCode.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Iso8583Enhanced.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\ValidatorAdditionalAmountsVb12.class",
                "2013/03/26");
        // TransactionSpecificDataUsage2 contributes ten files: the outer class and nine nested
        // types. Each needs a separate path.
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$Field.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$FuelType.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$LocalTaxIncluded.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$MiscFuelTaxExemptionStatus.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$NationalTaxIncluded.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$ServiceType.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TLVTags.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$TypeOfPurchase.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataUsage2$UnitOfMeasure.class",
                "2013/03/26");
        // Single-file classes with an X prefix sit at the package root, unlike the event classes
        // below, which live in their own subfolder.
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\XFleetCardTotalsGroupdLoadFailed.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class",
                "2013/03/26");
        // These paths descend into eventrecorder\\events, two levels below the package root. A
        // wrong separator or folder name would point checkFileDate at a file that does not exist.
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\InvalidPan.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\LoadingFleetCardTotalGroupsFailed.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToExtractDataPresentationFieldTlvField.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\UnableToSendTransactionSpecificDataTlvToTranMgr.class",
                "2013/03/26");
        // Tcr5, the TLV classes and their nested DataSet and Tag types are listed outer class
        // first, then nested types, as in the earlier groups.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tcr5$Field.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Tlv.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$DataSet.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\TransactionSpecificDataTlv$Tag.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\XUnableToExtractDataPresentationTlv.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\XUnableToSendTransactionSpecificDataTlvToTranmgr.class",
                "2013/03/26");
        // Two more BaseI xml classes are checked here, apart from BaseI.class above. The folder
        // part of both paths must match that earlier entry.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CachedSource.class", "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\MoneyTransferSenderData.class",
                "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\TranSpecificData.class",
                "2013/03/26");
        // The numbered hot-fix classes are checked one per line in ascending order. The sequence
        // goes from HotFix8 straight to HotFix10, so no HotFix9 path is passed. Each later step
        // that adds its own class would extend this run.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix6.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix7.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix8.class", "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix10.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix11.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix12.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix13.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix14.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix15.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix16.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix17.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix18.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix19.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix20.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix21.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix22.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix23.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix24.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix25.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix26.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix27.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix28.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix29.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix30.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix31.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix32.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix33.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix34.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix35.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix36.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix37.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix38.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix39.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix40.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix41.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix42.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix43.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix44.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix45.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix46.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix47.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix48.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix49.class",
                "2013/03/26");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix50.class",
                "2013/03/26");

        // CompliancyChecker and its nested CompliancyLevel are checked as a pair, set apart by
        // blank lines from the neighbouring groups.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CompliancyChecker.class", "2013/03/26");
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\CompliancyChecker$CompliancyLevel.class",
                "2013/03/26");

        // A single formatter class with no nested types needs only one path.
        checkFileDate(
                "%CLASSES%\\postilion\\visabase12\\StreamFormatterFieldFixedToStringBinary.class",
                "2013/03/26");

        // This class's own compiled file is included in the list, so the check covers the very
        // class that runs it.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix51.class", "2013/03/26");

        // The last two paths use a second placeholder root instead of %CLASSES% and point at a
        // help file and a native library. checkFileDate is therefore called with non-class files
        // too, under the same date.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2013/03/26");
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2013/03/26");

    }

    /**
     * Checks for a stored procedure in the database. Returns <code>true</code> if the stored procedure is present and
     * <code>false</code> if not.
     */
    @SuppressWarnings("unused")
    private boolean isStoredProcedurePresent(final String stored_procedure) {
        // Stays false unless a row comes back. Every exception path sets it to false again, so the
        // method returns true only when the query ran, returned a row, and commitAndClose finished
        // without throwing.
        boolean is_present = false;

        // All three start as null so the finally block can pass them on whatever step failed. For
        // example, if getConnection throws, cleanup receives three nulls.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try {
            // A failure to obtain a connection lands in the catch below and counts as not present.
            // It does not propagate to the caller.
            cn = JdbcUtils.getConnection();

            // sp_helptext is a well-known SQL Server system procedure that returns the stored
            // definition text of the named object as rows. It raises an error for an unknown name,
            // which the catch below turns into false.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The name is bound as a parameter, not concatenated into the call text. The caller's
            // string is passed through unchanged, including any schema prefix.
            stmt.setString(1, stored_procedure);

            rs = stmt.executeQuery();
            // Only the first row is examined. One row of definition text is enough to report
            // presence, and the remaining rows are never read.
            if (rs.next()) {
                is_present = true;
            }
            // Called only on the success path, before the finally block runs. If this call throws
            // after is_present became true, the catch resets it to false, so a procedure that
            // exists can still be reported absent.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // ignore any exception, we just want to know if the stored procedure exists
            is_present = false;
        } finally {
            // Runs on every path, including after commitAndClose succeeded and after any caught
            // exception. All three handles go to JdbcUtils.cleanup whether they are open, already
            // closed or still null.
            try {
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // A cleanup failure is written to standard output with the procedure name and then
                // swallowed. It never changes the value returned below.
                System.out
                        .println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"
                                + stored_procedure + "'.");
                // The stack trace goes to standard error through printStackTrace, while the
                // message above goes to standard output, so the two may appear in different
                // places.
                e.printStackTrace();
            }
        }

        // Holds the result decided in the try or catch. Neither a cleanup failure nor the finally
        // block ever changes it.
        return is_present;
    }
}
