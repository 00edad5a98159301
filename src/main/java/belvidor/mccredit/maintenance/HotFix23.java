/*
 * Defines one hot-fix step built on AHotFix: it supplies a fixed descriptive version text and a
 * validation routine that passes a long, fixed list of files to the inherited checkFileDate, with
 * every call using the same stamp literal. The list covers compiled classes (nested ones
 * included), the series of hot-fix classes, a help file and a resource library. Each path joins a
 * percent-delimited root token with a backslash-separated relative path. A private helper reports
 * whether a named stored procedure exists by running sp_helptext over a connection obtained from
 * JdbcUtils and treats any failure as absence.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Holds no fields, so every method works only from its arguments and literals. The two protected
 * methods have the shape of hooks for the AHotFix machinery, and nothing in this class calls them
 * itself.
 */
public class HotFix23 extends AHotFix {  

    /**
     * Returns the same constant text on every call, with no state or computation involved; editing
     * the literal changes only what this method reports.
     */
    protected String getVersionString () {  
        return "D106-12-006713: MasterCardCredit v4.5 patch 005 changes card holder auth method causing transactions to be declined by host system";
    }

    /**
     * A check is performed to ensure that the builds of the following files are correct.
     * 
     *      $CLASSES$\postilion\mccredit\*.class,
     *      $CLASSES$\postilion\mccredit\ipm\*.class,
     *      $CLASSES$\postilion\mccredit\eventrecorder\events\*.class,
     *      $CLASSES$\postilion\mccredit\xml\OriginalMsgFields\*.class,
     */
    protected void doValidation () {                                           
        // changes made to McAuth.class
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\McAuth.class", "2011/11/03");  
        // The compiler writes each nested type to its own file named Outer$Inner.class, so every
        // nested type of McAuth gets its own check here rather than being covered by the outer
        // class file above.
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\McAuth$de43SettingLevels.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\McAuth$ExtendedTranType.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\McAuth$IpmSystemProperty.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\McAuth$McOriginalDataElements.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\McAuth$ParamsCmdSet.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\McAuth$PersistentHashTableData.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\McAuth$SourceHashValue.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\McAuth$State.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\McAuth$SwitchData.class", "2011/11/03");

        // changes made to AdditionalDataMcAuth.class
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth.class", "2011/11/03");
        // Same pattern for AdditionalDataMcAuth: the outer class file is checked first, then each
        // of its nested type files in turn, each with the identical stamp literal.
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$Tag.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2011/11/03");

        // changes made to Iso8583McAuth.class
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth.class", "2011/11/03");
        // Iso8583McAuth's nested type files follow; the blank lines in this group only separate
        // sub-groups and have no effect on the checks.
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$AccountType.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2011/11/03");

        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$AmountType.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$AvsType.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$Bit.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$MsgType.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2011/11/03");
        // Two $ signs mark a type nested two levels deep: PanEntryMode lives inside
        // PosEntryModeMcAuth, which lives inside Iso8583McAuth, and the compiled file name carries
        // both levels.
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2011/11/03");

        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$RspCode.class", "2011/11/03");
        // Another two-level nesting: ServiceAvailability inside ServiceRestrictionCode inside
        // Iso8583McAuth, checked alongside its enclosing ServiceRestrictionCode file on the next
        // line.
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$Tag.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\Iso8583McAuth$TranType.class", "2011/11/03");

        // changes made to PosDataMcAuth.class
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\PosDataMcAuth.class", "2011/11/03");
        // Nested type files of PosDataMcAuth, one check per nested type, in the same directory as
        // the outer class.
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\PosDataMcAuth$Field.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2011/11/03");            

        // changes made to CompliancyChecker.class         
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\CompliancyChecker.class", "2011/11/03");  
        // Sits under the CompliancyChecker heading but lives directly in the mccredit directory,
        // unlike CompliancyLevelParamError further down, which sits in the eventrecorder\events
        // subdirectory.
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\XCompliancyLevelParamError.class", "2011/11/03");  

        // changes made to IpmPds.class  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\ipm\\IpmPds.class", "2011/11/03");    
        // IpmPds and its nested types sit one level deeper, in the ipm subdirectory, so the
        // relative path carries the extra ipm\ segment.
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\ipm\\IpmPds$Constant.class", "2011/11/03"); 
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\ipm\\IpmPds$DeviceType.class", "2011/11/03"); 
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\ipm\\IpmPds$Tag.class", "2011/11/03"); 
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\ipm\\IpmPds$Template.class", "2011/11/03"); 

        // changes made to CompliancyLevelParamError.class  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2011/11/03"); 

        // changes made to XDE43SettingParamError.class  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\XDE43SettingParamError.class", "2011/11/03"); 

        // changes made to DE43SettingParamError.class  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2011/11/03"); 

        // changes made to files in xml\OriginalMsgFields folder
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2011/11/03");
        // The classes in the xml\OriginalMsgFields directory are listed one by one; a class added
        // to that directory is checked only once it is added here.
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2011/11/03");
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2011/11/03");

        // changes made to De43SettingChecker.class 
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\De43SettingChecker.class", "2011/11/03");  

        // changes made to McIntegrationDriver.class 
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\McIntegrationDriver.class", "2011/11/03");  


        // hotfix classes
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix1.class", "2011/11/03");  
        // The hot-fix classes are listed by name in ascending numeric order, ending with this
        // class's own file.
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix2.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix3.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix4.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix5.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix6.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix7.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix8.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix9.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix10.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix11.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix12.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix14.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix15.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix16.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix17.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix18.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix19.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix20.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix21.class", "2011/11/03");  
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix22.class", "2011/11/03"); 
        // Includes the compiled file of this very class, so the validation also covers the code
        // that is running it.
        checkFileDate("%CLASSES%\\" + "belvidor\\mccredit\\maintenance\\HotFix23.class", "2011/11/03"); 

        // change doc
        checkFileDate("%POSTILIONDIR%\\"  + "MasterCardCredit\\doc\\ug_mccredit.chm", "2011/11/03"); 

        // resource file
        checkFileDate("%POSTILIONDIR%\\"  + "MasterCardCredit\\bin\\messages.dll", "2011/11/03"); 
    }

    /** This method checks whether or not a particular stored procedure is present. */
    private boolean isStoredProcedurePresent (String stored_procedure) {
        // Starts false and becomes true only when the query returns at least one row; every other
        // path leaves or resets it to false.
        boolean         is_present = false;
        // The three resources start as null so the finally block can hand cleanup whichever of
        // them were actually opened before any exception, including none at all.
        Connection      cn         = null;
        CallableStatement stmt      = null;
        ResultSet       rs         = null;

        try {
            // The connection comes from JdbcUtils rather than being passed in, so the check runs
            // against whatever database that utility connects to.
            cn   = JdbcUtils.getConnection();

            // The JDBC escape syntax {call ...} lets the driver turn this into a native procedure
            // call; sp_helptext is a SQL Server system procedure that returns an object's
            // definition text as rows.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // Binds the name as parameter 1 instead of concatenating it into the call text, so the
            // name is sent exactly as given.
            stmt.setString(1, stored_procedure);

            rs   = stmt.executeQuery();            

            // Only the first row is tested: a definition that spans many rows gives the same
            // answer as a one-row definition. A name with no rows leaves the flag false.
            if (rs.next()) { is_present = true; }

            // On the success path this runs before the finally block, and the finally block then
            // passes the same three references to cleanup as well.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // Catches every Exception, whether from getConnection, the call, or the query itself,
            // and reports absence. A caller therefore cannot tell a missing procedure from a
            // failed connection; both give false.
            is_present = false;
        } finally {
            try {
                // Runs on both the success and the failure path; any SQLException it throws is
                // caught just below so it neither escapes the method nor changes the flag.
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                // The message goes to standard output with a six-space indent and names the
                // procedure being tested; the stack trace on the next line goes to standard error.
                System.out.println("      " + "An unexpected exception has occurred during the "
                                  + "cleanup after testing for stored procedure '" + stored_procedure + "'."); 
                e.printStackTrace();
            }
        }
        // The result reflects only the try and catch outcome; a failure during cleanup is printed
        // but never alters the returned value.
        return(is_present);
    }
    

}
