/*
 * Describes one maintenance hot fix for the credit interface and checks that its files are
 * installed. It extends AHotFix, returns a fixed description from getVersionString, and in
 * doValidation calls the inherited checkFileDate once per expected file. Each call passes a path
 * that starts with a placeholder token, plus one shared slash-separated date string. The files
 * checked are the interface's compiled classes with their nested class files, its generated XML
 * binding classes, the numbered maintenance classes up to this one, a help document and a native
 * library. A private helper asks the database, through the JDBC call escape and sp_helptext,
 * whether a named stored procedure exists, and turns any failure into false. The class declares no
 * fields, so every value it uses is either a literal or local to a single call.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * The two protected methods are the class's only non-private behaviour; which of them AHotFix
 * calls, and when, is decided in the superclass and not here.
 */
public class HotFix62 extends AHotFix {

    /**
     * Returns the same literal on every call, so the text cannot differ between installations or
     * runs. A leading code is separated from a one-sentence description by " : ", and a caller
     * that splits on that separator gets the two parts.
     */
    protected String getVersionString() {
        return "D001-00-012890 : MasterCard Credit interface has been updated to identify moneysend transactions for PostCard.";
    }

    /**
     * Makes one checkFileDate call per expected file, in a fixed order grouped by outer class. The
     * return value of every call is discarded, so any outcome must be kept or reported inside
     * checkFileDate itself. This method declares no checked exception, so checkFileDate cannot
     * declare one either; anything it throws must be unchecked.
     */
    protected void doValidation() {
        // The doubled backslash in a Java literal yields one backslash, so the runtime string is a
        // Windows-style path such as %CLASSES%\...\McAuth.class. The leading token is passed as
        // written, and no substitution happens in this class.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class" , "2014/08/08");
        // A nested type compiles to its own Outer$Inner.class file, so each nested type of McAuth
        // gets a separate check. Adding, renaming or removing a nested type changes which files
        // exist on disk, and this list does not change with it on its own.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SinkHashValue.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$StructureDataKeys.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class" , "2014/08/08");



        // Every entry passes the same date string, so all listed files are held to one value under
        // whatever comparison checkFileDate applies.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\EchoDataSink.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\EchoDataSink$Field.class" , "2014/08/08");

        // Only the outer class file is listed for InterchangeHelper, with no nested files
        // alongside it.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class" , "2014/08/08");



        // This block follows the same pattern as the others: the outer class file comes first,
        // then one entry for each $-named nested class file.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class" , "2014/08/08");

        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataIntallmentPaymentData.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataIntallmentPaymentData$Field.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataIntallmentPaymentData$Length.class" , "2014/08/08");


        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataNationalUseMcAuth$Tag.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class" , "2014/08/08");

        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class" , "2014/08/08");
        // A type nested two levels deep compiles to a name with two $ separators,
        // Outer$Middle$Inner.class. The middle type's own file,
        // Iso8583McAuth$PosEntryModeMcAuth.class, is listed two lines below its two nested types.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class" , "2014/08/08");
        // This is the same two-level case as above. The nested ServiceAvailability file is listed
        // before its enclosing ServiceRestrictionCode file.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class" , "2014/08/08");

        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class" , "2014/08/08");

        // CompliancyChecker and the exception class below it are each checked as a single file,
        // with no nested class files.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class" , "2014/08/08");

        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class" , "2014/08/08");


        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class" , "2014/08/08");




        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class" , "2014/08/08");		

        // Classes in the ipm subpackage add one more backslash-separated directory to the path.
        // Each entry's directory must match the package of the class it names, or the path points
        // at a file that does not exist.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class" , "2014/08/08");		
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class" , "2014/08/08");		
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class" , "2014/08/08");		
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class" , "2014/08/08");		
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class" , "2014/08/08");		
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class" , "2014/08/08");		
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class" , "2014/08/08");		
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class" , "2014/08/08");		
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class" , "2014/08/08");		
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class" , "2014/08/08");		
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class" , "2014/08/08");		
        // Only the spacing before the second argument differs from the neighbouring lines. The
        // path and date string follow the same form as every other entry.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm.class" ,"2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$AccountType.class" , "2014/08/08");		
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$Bit.class" , "2014/08/08");		
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$FunctionCode.class" , "2014/08/08");		
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgReasonCode.class" , "2014/08/08");		
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgType.class" , "2014/08/08");		
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$TranType.class" , "2014/08/08");		

        // The event classes sit in the eventrecorder\events directories, while the exception
        // classes mixed in with them sit in the package root. Each path carries its own directory,
        // so the order of these entries does not affect which file is named.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class" , "2014/08/08");

        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditAdditionalDataNationalUseUnpackingError.class" , "2014/08/08");

        // These XML binding classes sit under xml subdirectories whose names keep their upper-case
        // letters as written. Each group pairs its data classes with an ObjectFactory class file.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class" , "2014/08/08");


        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class" , "2014/08/08");


        // These four entries cover the installment-payment binding group, which follows the same
        // pattern of data classes plus one ObjectFactory.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\DomesticCardAcceptorTaxID.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentData.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\InstallmentPaymentProcessingInEurope.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\InstallmentPaymentProcessingInEurope\\ObjectFactory.class" , "2014/08/08");



        // Two more root-package classes are listed here with no nested files. Extra spaces before
        // the comma do not change the string passed.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class"  , "2014/08/08");

        // The numbered maintenance classes from earlier fixes are checked with the same date
        // string as the interface classes. As a result, their compiled files must also match this
        // build, not only the files changed by this fix.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class"  , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class"  , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class"  , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class"  , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class"  , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class"  , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class"  , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class"  , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class"  , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class" , "2014/08/08");

        // note: there's no HotFix13

        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class" , "2014/08/08");
        // The numbering resumes here and runs in steps of one through the following lines until
        // the next noted gap.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix51.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix52.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix53.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix54.class" , "2014/08/08");

        // This continues the same run of numbered maintenance classes after a blank line. The
        // blank line has no effect on the checks.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix55.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix56.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix57.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix58.class" , "2014/08/08");
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix59.class" , "2014/08/08");
        // note: there's no HotFix60
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix61.class", "2014/08/08");

        // latest hot fix
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix62.class"  , "2014/08/08");				
        // This class's own compiled file is among the checked files, so installing this fix's
        // classes without its maintenance class would not satisfy the list.
        this.checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix62.class"  , "2014/08/08");				
        // A second placeholder token is used for files outside the class tree: a compiled help
        // document under the doc folder and a native library under the bin folder. Both use the
        // same date string as the class files.
        this.checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm" , "2014/08/08");	

        this.checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll"	, "2014/08/08");

    }

    /**
     * Returns true only when sp_helptext yields at least one row for the given name. It returns
     * false when no row comes back, or when getting the connection, preparing or running the call,
     * or committing throws. Each call opens its own connection through JdbcUtils, so callers share
     * no database state through this method.
     */
    private boolean isStoredProcedurePresent(String stored_procedure) {

        // Starts false, so every path that does not reach the row check returns false.
        boolean is_present = false;
        // These are declared outside the try so the finally block can pass all three to cleanup.
        // Any of them still null at that point was never created, because an earlier step threw.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try {
            // A new connection is obtained on each call and is not kept in a field. Repeated
            // checks therefore each get their own connection.
            cn = JdbcUtils.getConnection();

            // The JDBC call escape runs the sp_helptext procedure with the name as its only
            // parameter. Binding the name through setString keeps it a parameter value rather than
            // part of the statement text.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);

            // In JDBC, executeQuery throws a SQLException when the call produces no result set.
            // That exception lands in the catch and gives false.
            rs = stmt.executeQuery();

            // Only the first row is read, since one row of output is enough to report the
            // procedure as present. Any remaining rows are not consumed before commitAndClose
            // runs.
            if (rs.next()){
                is_present = true;
            }

            // Commits and closes on the success path only. If this throws, control moves to the
            // catch, which sets is_present back to false even though a row was already found.
            JdbcUtils.commitAndClose(cn, stmt, rs);

        } catch (Exception e) {
            /* any failure of 'sp_helptext' is taken to mean that the
             * stored procedure is not present */
            is_present = false;

        } finally {
            // cleanup runs on every path, including after commitAndClose has already run on
            // success. It sits in its own try because it declares SQLException, which would
            // otherwise escape from the finally block.
            try {
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // A cleanup failure is only printed to standard output, with the procedure name,
                // followed by the stack trace. It does not change is_present, so the outcome
                // reached earlier is still returned.
                System.out.println("      An unexpected exception has occurred during the " +
                                   "cleanup after testing for stored procedure '" +
                                   stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        // Returns the value settled in the try or the catch. The finally block never assigns it,
        // so a failure during cleanup cannot turn true into false.
        return (is_present);

    }

}
