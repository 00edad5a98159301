/*
 * Describes one maintenance hot fix built on AHotFix. getVersionString reports the identifiers the
 * fix bundles. doValidation passes each installed artifact it covers to the inherited
 * checkFileDate, always with one shared expected date string. The artifacts are compiled classes
 * (including nested classes, which Java writes as separate Outer$Inner.class files), the class
 * files of the numbered hot fixes including this one, a help file and a native library. A private
 * helper uses JdbcUtils to ask the database whether a named stored procedure exists, and turns
 * failures inside its query into a false answer rather than an exception.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Adds no fields or state of its own and works only through the two protected methods. Nothing
 * here calls them, so when and in what order they run is decided by the calling code.
 */
public class HotFix35  extends AHotFix 
{
    //*************************************************************************************************************
    //*************************************************************************************************************
    //***                                 PROTECTED METHODS                                                         ***
    //*************************************************************************************************************
    //*************************************************************************************************************

    protected String getVersionString()
    {
        // Returns a single literal holding four identifiers separated by a comma and a space. Any
        // code that splits or shows this value sees exactly this text, so keep the same separator
        // when adding an identifier.
        return "D106-12-009510, D106-12-009644, D106-12-009499, D106-12-009742";
    }

    /**
     * Makes one checkFileDate call per artifact, with no branching or early exit here, so the
     * paths are handed over in the listed order. Whether a mismatch stops validation depends on
     * checkFileDate, not on this method. Adding an artifact to the hot fix means adding a line
     * with the same date string.
     */
    protected void doValidation()
    {
        // Each path starts with a percent-delimited token that is passed unchanged as part of the
        // literal. The doubled backslashes are Java string escapes, so the runtime string holds
        // single backslash separators.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class",							"2012/08/22");
        // The outer class and each of its nested classes get separate entries because the compiler
        // emits one .class file per nested class. Each of those files therefore gets its own date
        // check.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class",  		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class",			"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class",  		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class",	"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class",	"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class",  "2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class",  		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class",						"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class",				"2012/08/22");
        // A new outer class starts its own group here, with the outer file first and its nested
        // classes after it.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class",			"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class",  				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class",  				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class",  		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class",  		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class",  	"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class",  		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class",  	"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class",  				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class",  				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class",  		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class",   				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class",  				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class",  	"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class",  			"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class",  "2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class",  			"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class",  						"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class",  			"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", 		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class",  			"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class",  				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class",  					"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class",  		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", 	"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", 			"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class",  				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class",  		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", 			"2012/08/22");
        // A class nested two levels deep, as in Outer$Middle$Inner.class, is its own file too. The
        // middle class is also checked separately as a single-dollar entry.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class",  		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", 	"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class",  	"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class",  "2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class",  				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class",  	"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class",  						"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class",  	"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class",  	"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class",  							"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class",  					"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", 	"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", 		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class",  			"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class",  		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", 	"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class",  			"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class",  			"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class",  		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class",  		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class",  		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class",   					"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class",  			"2012/08/22");
        // Classes in a sub-package such as ipm are reached by adding that folder to the path. The
        // date string is the same as for the top-level package.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class",  						"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class",  				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class",  				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class",  					"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class",  				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class",   					"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class",   			"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class",   		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class",   		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class",   		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class",  	"2012/08/22");
        // Event classes sit two folders deeper, so their paths carry the extra directory levels
        // after the same leading token.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", 	"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", 		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", 		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", 			"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", 		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", 	"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", 		"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", 						"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", 					"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class",  				"2012/08/22");
        // The class files of the earlier numbered hot fixes are checked against the same date as
        // every other artifact. Each is a plain top-level class with no nested entries.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", 				"2012/08/22");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", 				"2012/08/22");
        // The list includes this class's own compiled file, so the check also covers the hot fix
        // class itself as it sits on disk.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", 				"2012/08/22");
        // The last two entries start from a different token than the class paths and point to a
        // help file and a native library. This shows that checkFileDate receives non-class files
        // as well.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", 					"2012/08/22");
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll",   						"2012/08/22");
    }
    
    
    //*************************************************************************************************************
    //*************************************************************************************************************
    //***                                 PRIVATE METHODS                                                           ***
    //*************************************************************************************************************
    //*************************************************************************************************************
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Returns true only when sp_helptext, a system procedure that returns an object's
        // definition text as rows, yields at least one row for the given name. The flag starts
        // false, so every path that does not reach the row check reports absence. The three JDBC
        // handles start as null so the finally block can pass them to cleanup even when a failure
        // came before they were assigned.
        boolean is_present         = false;
        Connection cn              = null;
        CallableStatement   stmt   = null;
        ResultSet rs               = null;

        try
        {   // ask the database for the stored procedure's text
            // The connection comes from the shared JdbcUtils helper. A failure to obtain one is
            // caught below and reported as false.
            cn  = JdbcUtils.getConnection();
            // The JDBC escape syntax {call ...} lets the driver translate the call into the
            // server's native procedure-call form. The name is bound as the single parameter
            // instead of being concatenated into the SQL text.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1,stored_procedure);
            // For a name that does not exist, sp_helptext normally raises a server error rather
            // than returning zero rows, so that case ends in the catch block. The rs.next() test
            // covers a call that succeeds with an empty result.
            rs   = stmt.executeQuery();
            if (rs.next())
            {   // any returned row means the procedure exists
                is_present = true;
            }
            // Commits and closes the handles on the success path. If this throws, control moves to
            // the catch block and the result becomes false even though a row was found.
            JdbcUtils.commitAndClose(cn,stmt,rs);
        }

        catch(Exception e)
        {   // ignore any exceptions here...
            // Any Exception is swallowed and turned into false, whether it comes from connecting,
            // running the query, reading the result or closing. Callers therefore cannot tell a
            // missing procedure from a database failure.
            is_present = false;
        }
        
        finally
        {
            // Runs on both the success and failure paths, so cleanup may receive handles that
            // commitAndClose has already processed. Only SQLException is caught here, so any other
            // exception thrown by cleanup propagates out of the method.
            try { JdbcUtils.cleanup(cn,stmt,rs); } catch(SQLException e)
            {
                // A cleanup failure is printed to standard output, with the stack trace on
                // standard error. It does not change the result already computed.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '"+stored_procedure+"'.");
                e.printStackTrace();
            }
        }        

        // Example: a name whose definition comes back as one or more rows gives true. An unknown
        // name, a lost connection or a failed commit all give false.
        return is_present;
    }
}
