/*
 * Declares a hot fix step that extends AHotFix and fills in two protected methods. One returns a
 * fixed string of comma-separated identifiers for the items the fix covers. The other checks the
 * dates of a long list of files: the compiled classes of the credit interface package, the class
 * files of the numbered hot fixes, a help file and a message library. A private helper asks the
 * database, through the sp_helptext system procedure, whether a named stored procedure exists, and
 * it reports any failure as absence. The class declares no fields, so the methods share no state
 * and need no call order among themselves.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Has no fields, so each method works only from its arguments, string literals and the static
 * JdbcUtils helpers.
 */
public class HotFix50 extends AHotFix 
{
    /**
     * Returns one literal holding five identifiers separated by a comma and a space, with no
     * trailing separator. The value is fixed at compile time, so changing the set of covered items
     * means editing this literal.
     */
    protected String getVersionString()
    {
        return "D106-12-012743, D106-12-012744, D106-12-012737, D106-12-012739, D106-12-012782";
    }

    /**
     * Calls checkFileDate once per file, in the order written, and passes each path with the same
     * expected date string. Paths begin with a %...% directory token that is passed through as is,
     * and each backslash separator is written as an escaped \\ in the Java literal. What happens
     * when a file's date doesn't match is decided by checkFileDate in the base class, not here.
     */
    protected void doValidation()
    {
        // compiled classes
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2013/08/29");
        // A class with nested types compiles to one file for the outer class plus one
        // Outer$Inner.class file per nested type. That is why each nested type of McAuth has its
        // own line. Adding or removing a nested type in that class means adding or removing a line
        // here, or the new class file goes unchecked.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2013/08/29");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class", "2013/08/29");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2013/08/29");  
        // Two dollar signs mark a type nested two levels deep. The outer nested class
        // PosEntryModeMcAuth and each of its own nested types, PanEntryMode and
        // PinEntryCapability, compile to separate files, so all three are listed.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2013/08/29");  

        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$Field.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$FinalAuthorizationIndicator.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PartialApprovalIndicator.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$PurchaseAmountOnlySupportIndicator.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataExtendedCondCodes$RealtimeSubstantiationIndicator.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class", "2013/08/29");  
        // Subpackages show up as extra folders in the path. The ipm, eventrecorder\events and xml
        // folders each get their own segment after the package folder.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2013/08/29");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XMccreditInvalidUserParameter.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2013/08/29");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\InvalidUserParamError.class", "2013/08/29");  
        // Each class under the xml subfolders is listed by its own file name. A class that has no
        // line here is not checked at all.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2013/08/29"); 
        // hot fixes
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2013/08/29"); 
        // The numbered hot fix class files are checked in ascending numeric order, up to and
        // including this class's own file.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2013/08/29"); 
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2013/08/29");                   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2013/08/29");        
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2013/08/29");        
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2013/08/29");        
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2013/08/29");       
	checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2013/08/29");       
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2013/08/29");        
	checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2013/08/29");       
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2013/08/29");        
	checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2013/08/29");        
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2013/08/29");   
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", "2013/08/29");        
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", "2013/08/29");    
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class", "2013/08/29");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix46.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix47.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix48.class", "2013/08/29");  
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix49.class", "2013/08/29");  
        // Checks the class file of this hot fix itself, against the same date string as every
        // other entry.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix50.class", "2013/08/29");
        // doc
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2013/08/29");
        // The last two checks use a different directory token from the class entries. They point
        // at a compiled help file and a native library instead of Java class files.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2013/08/29");
    }

    /**
     * Returns true only when sp_helptext, given the name, yields at least one row. Any exception
     * while getting the connection, preparing the call, binding the name or executing it leaves
     * the result false. Example: for an existing procedure, sp_helptext returns its definition
     * text as rows, so rs.next() is true and the method returns true. For an unknown name,
     * sp_helptext raises an error, the catch block runs, and the method returns false.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts false so that any path that never reaches the row check reports the procedure as
        // absent.
        boolean is_present = false;

        // Declared before the try block and set to null so the finally block can hand all three
        // references to cleanup, even when an earlier step failed and some of them are still null.
        Connection cn = null;

        CallableStatement stmt = null;
        ResultSet rs = null;

        try
        {
            // The connection comes from JdbcUtils, and this method closes it through the JdbcUtils
            // calls below.
            cn = JdbcUtils.getConnection();

            // Uses the JDBC call escape syntax, so the driver translates it into the database's
            // own procedure call. The single placeholder takes the procedure name, bound as a
            // string parameter at index 1.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);

            // Runs the call as a query that returns a result set. With sp_helptext, the rows hold
            // the text of the procedure definition.
            rs = stmt.executeQuery();

            // Only the first row is checked. How many lines of text the procedure definition has
            // makes no difference to the result.
            if(rs.next())
            {
                is_present = true;
            }

            // Commits and closes on the success path, before leaving the try block. The finally
            // block then calls cleanup with the same three references.
            JdbcUtils.commitAndClose(cn, stmt, rs);

        }
        catch(Exception e)
        {
            // Catches Exception rather than only SQLException, so a runtime failure also counts as
            // not present. For example, a null connection would cause a NullPointerException at
            // prepareCall.
            is_present = false;
        }
        finally
        {
            // Runs whether the query succeeded or failed. It handles its own SQLException, so a
            // cleanup failure never replaces the result computed above.
            try
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch(SQLException e)
            {
                // A cleanup failure is only reported on standard output along with its stack
                // trace. It leaves is_present unchanged.
                System.out.println("      " + "An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        // Reached after the finally block has run, so the returned value reflects only whether the
        // query found a row, not how cleanup went.
        return is_present;
    }
}
