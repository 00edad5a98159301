/*
 * Declares a maintenance hot fix built on a base hot-fix class that is not shown here. It supplies
 * the fix's version label. It also checks that each file shipped with the fix is present with the
 * expected date: compiled classes for the card authorisation, message-format, POS-data, IPM,
 * event-recorder and XML-binding code, every earlier hot-fix class in the same package, this class
 * itself, and two non-class support files. The base class decides when these hooks run and how a
 * failed check is reported. A private helper that tells whether a named database stored procedure
 * exists is also provided.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * The class holds no fields; all of its behaviour comes from overriding the base class's protected
 * hooks and from the private database helper. Adding a file to the fix means adding one more
 * checkFileDate call in doValidation below with the same date string as its neighbours.
 */
public class HotFix55 extends AHotFix
{
    /**
     * Returns a fixed literal, with no lookup or computation, so every instance reports the same
     * label. Changing the string changes what the base class receives as this fix's version. Any
     * code that compares or records that value would then see a different fix.
     */
    protected String getVersionString()
    {
        return "D106-12-013387";
    }
    
    /**
     * Runs one checkFileDate call per shipped file, in a fixed order, and returns nothing itself.
     * Whether a mismatch stops the remaining checks or is only recorded depends on the inherited
     * checkFileDate, which is not defined here. Every call passes the same date argument, so all
     * files are expected to carry one common date.
     */
    protected void doValidation()
    {
        // Paths start with a percent-delimited placeholder instead of an absolute directory and
        // use Windows backslash separators. Each backslash is doubled because it is an escape
        // character in a Java string literal. Compiled nested classes appear as separate entries
        // named Outer$Inner.class because the compiler writes each nested class to its own file.
        // Each outer class therefore needs an entry for every nested type it declares.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class","2013/12/18");
        // From here the entries cover the message-format class and its nested types. A doubly
        // nested type, such as an inner type of PosEntryModeMcAuth, produces a file name with two
        // dollar signs. Each such nested level must be listed explicitly, because one entry
        // matches one exact file name.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class","2013/12/18");
        // Entries now move into subpackages, and each package level adds another doubled-backslash
        // segment to the path. The same placeholder root is kept for all of them, so every class
        // path is resolved from one common base.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$AccountType.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$Bit.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$FunctionCode.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgReasonCode.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$MsgType.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\Iso8583McIpm$TranType.class","2013/12/18");
        // Event classes live two package levels below the main package, under eventrecorder and
        // then events. They are interleaved here with exception classes from the main package, so
        // the list follows no strict package order. Adding a file anywhere in the list is fine, as
        // long as its exact path and the shared date argument are used.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class","2013/12/18");
        // The xml subpackages keep mixed-case directory names such as OriginalMsgFields and Ipm,
        // and class names containing underscores. These must be copied exactly as they appear on
        // disk, because each entry names one specific file.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class","2013/12/18");
        // All earlier hot-fix classes in this package are checked as well. The sequence runs from
        // HotFix1 up to HotFix54, except that no HotFix13 entry appears, so a replaced file from
        // any listed fix is caught with the same date argument.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix51.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix52.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix53.class","2013/12/18");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix54.class","2013/12/18");
        // The list includes this class's own compiled file. The running fix therefore also checks
        // that its own class file on disk carries the expected date.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix55.class","2013/12/18");
        // The last two entries use a different placeholder root and are not Java classes: a help
        // document and a binary library. checkFileDate is evidently used for any file type, not
        // only compiled classes.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm","2013/12/18");
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll","2013/12/18");
        
    }
    
    //---------------------------------------------------------------------------
    // isStoredProcedurePresent
    //---------------------------------------------------------------------------  
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts as false, and the catch block below sets it to false again on any exception. The
        // method therefore reports true only when the query ran and produced at least one row.
        boolean     is_present = false;
        
        Connection        cn = null;
        CallableStatement stmt = null;
        ResultSet         rs = null;
        try
        {
            // The connection comes from a shared utility rather than from parameters, so the
            // caller never supplies or owns it. The same three handles are released on every path
            // through this method.
            cn = JdbcUtils.getConnection();
            // Uses the JDBC call escape syntax to run sp_helptext, a SQL Server system procedure
            // that returns the definition text of a named object as rows. The procedure name is
            // bound as a parameter rather than concatenated into the SQL text.
            stmt = cn.prepareCall("{call sp_helptext(?)}");   
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
            // Presence is decided by whether at least one row comes back. For an existing
            // procedure, sp_helptext returns its source lines. For an unknown name, the server
            // raises an error, which surfaces as an exception, and the method reports false.
            if( rs.next() )
            {
                is_present = true;
            }
            // Reached only when no exception was thrown before it. The finally block below still
            // calls cleanup on the same handles afterwards, so the successful path ends with both
            // calls applied to the handles.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // Catching Exception covers both a missing procedure and failures such as no
            // connection or a rejected call. A false result therefore does not tell the caller
            // which of these happened; it only means presence could not be confirmed.
            is_present = false;
        }
        finally
        {
            try
            {
                // Runs whether or not the try block succeeded, so handles acquired before a
                // failure are still passed on for release. If the exception came from
                // getConnection, all three handles are still null when they reach cleanup.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // A SQLException from cleanup is printed and its stack trace dumped instead of
                // being rethrown. Cleanup problems never change the method's result or escape to
                // the caller; they only produce console output naming the procedure that was being
                // checked.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"+stored_procedure+"'.");
                e.printStackTrace();
            }
        }
        
        // The returned flag reflects only the query outcome, as decided above. It is read after
        // the finally block has run, so cleanup failures, which are handled inside that block,
        // cannot alter it.
        return is_present; 
    }
}
