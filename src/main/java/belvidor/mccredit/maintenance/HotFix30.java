/*
 * Declares a maintenance hot fix that supplies a fixed description string and a long series of
 * file-date checks. The checks cover class files, a compiled help document and a message resource
 * library. getVersionString returns constant text. doValidation makes one checkFileDate call per
 * file, passing a path that starts with a percent-delimited directory token and an expected date
 * string; every call uses the same date. Neither method holds logic beyond returning data and
 * making calls, so what happens with their results is decided by AHotFix and its helpers. A
 * private helper asks the database, through sp_helptext on a JdbcUtils connection, whether a named
 * stored procedure exists.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * checkFileDate is neither declared nor imported here, so every validation call in this class
 * resolves to the version inherited from AHotFix.
 */
public class HotFix30 extends AHotFix
{
	/**
	 * Returns the same constant on every call: comma-separated identifiers, then a colon and a
	 * release label. Nothing in this class parses the string, so its layout only matters to
	 * whatever reads it from the base class.
	 */
	protected String getVersionString()
	{
		return "D106-12-007836, D106-12-007661, D106-12-007111 :Release 12.Q2 compliance";  
	}

	/**
	 * Checks run strictly in source order, one call per file, with no branching and no return
	 * value. Any reaction to a file whose date differs or that does not exist happens inside
	 * checkFileDate. The doubled backslashes in each literal are Java escapes for single
	 * backslashes, giving Windows-style paths after the leading directory token.
	 */
	protected void doValidation()
	{
		//belvidor.mccredit.* files
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class",                                                       "2012/02/09");
		// Paths containing a dollar sign name types nested inside the class listed just above
		// them. Each one is a separate file on disk, so the check on the outer file does not cover
		// it and each needs its own line.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class",                                     "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class",       "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class",                                      "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class",                                     "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class",                                "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class",                                          "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class",                               "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class",                     "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class",                                       "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class",                                                 "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class",                                            "2012/02/09");
		
		// Same pattern as the group above: the outer class file first, then one line per nested
		// type, all expected to carry the same date as the rest of the release.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class",                                         "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class",                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class",                           "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class",                "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class",                  "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class",                               "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class",                                 "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class",             "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class",                         "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class",                         "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class",                                   "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class",                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class",                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class",                              "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class",                                     "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class",                 "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class",                                    "2012/02/09");
		
		// The largest group; entries are listed in alphabetical order of nested type name rather
		// than in any order the checks depend on.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class",                                                "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class",                                    "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class",                               "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class",                                     "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class",                                            "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class",                               "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class",                           "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class",                                  "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class",                                "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class",                                 "2012/02/09");
		// Two dollar signs mark a type nested two levels deep, inside PosEntryModeMcAuth, which is
		// itself nested in Iso8583McAuth. Both inner files and their direct parent are checked
		// separately.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class",                "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class",          "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class",                             "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class",                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class",                                        "2012/02/09");
		// Another two-level nesting, under ServiceRestrictionCode. Its parent file follows on the
		// next line instead of coming first.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class",     "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class",                         "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class",                                            "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class",                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class",                                       "2012/02/09");
		
		// Outer class file followed by its nested types, again one check per file.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class",                                                "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class",      "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class",                                          "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class",            "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class",                 "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class",                       "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class",                 "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class",            "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class",                    "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class",                    "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class",                  "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class",                 "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class",                   "2012/02/09");
		
		// Two standalone classes with no nested types listed, so one line each is enough.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class",                                            "2012/02/09");		
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class",                                   "2012/02/09");		

		// These paths go one directory deeper, into the ipm subfolder, so the backslash-separated
		// segment must match that folder on disk.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class",                                                  "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class",                                         "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class",                                       "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class",                                              "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class",                                         "2012/02/09");

		// Second class in the ipm subfolder, followed by its nested types.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class",                                             "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class",                                    "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class",                                  "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class",                                  "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class",                                 "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class",                              "2012/02/09");
		
		//belvidor.mccredit.eventrecorder files
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class",             "2012/02/09");
		// This group mixes directories: this line and the one after next sit in the events
		// subfolder, while the line between them sits directly in the package folder.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class",                  "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class",                                       "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class",                 "2012/02/09");
		
		//belvidor.mccredit.xml.* files
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class",                        "2012/02/09");
		// The xml entries use two further subfolders, one per generated schema package, each with
		// its own ObjectFactory checked separately.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class",                    "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class",                 "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class",             "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class",                 "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class",                                                "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class",                                      "2012/02/09");
		
		// Single standalone class checked in the package folder.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class",                                           "2012/02/09");
		
		// Last package-level class check before the hot fix files.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class",                                          "2012/02/09");
 
		//HotFix files
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class",                                         "2012/02/09");
		// The hot fix class files are each checked individually by number, so every earlier hot
		// fix file is also expected to carry this release's date.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class",                                         "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class",                                         "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class",                                         "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class",                                         "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class",                                         "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class",                                         "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class",                                         "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class",                                         "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class",                                        "2012/02/09");
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class",                                        "2012/02/09");
		// The list ends with this class's own file, so running this hot fix also checks that the
		// file holding it was deployed with the expected date.
		checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class",                                        "2012/02/09");
		
		//Docs
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm",                                "2012/02/09");		
		
		//resource bundle
		checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll",                                  "2012/02/09");
		
	}
	
	// Returns true if a stored procedure with the given name exists on the database, false otherwise
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts false so that a query returning no row and a thrown exception both leave a
        // negative answer.
        boolean is_present = false;
        // All three resources start as null so the finally block can pass them to cleanup even
        // when the try block failed before opening one of them.
        Connection     cn   = null;
        CallableStatement     stmt = null;
        ResultSet      rs   = null;
        try
        {            
            // The connection comes from JdbcUtils, so which database is queried depends entirely
            // on that helper's configuration.
            cn = JdbcUtils.getConnection();
            // Uses JDBC call escape syntax to run sp_helptext, a system procedure that returns the
            // stored definition text of a named object as rows. For a name that does not exist it
            // raises an error instead of returning rows, and that error ends up in the catch
            // below.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The name is bound as parameter 1 rather than joined into the call text, so it
            // reaches the procedure as a single value. A null or empty name simply leads to an
            // error or no rows, both reported as absent.
            stmt.setString(1, stored_procedure); 
            // executeQuery is used because sp_helptext produces a result set; only its first row
            // is ever examined.
            rs   = stmt.executeQuery();
            //if the execution of sp_helptext returns any data - the stored procedure is present, set the return value to true
            if(rs.next())
            {
                // One row is enough to prove the procedure exists. The remaining rows of
                // definition text are never read.
                is_present = true;
            }
            // Commits and closes on the success path. The finally block below still runs
            // afterwards, so cleanup sees these same references on both success and failure.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch(Exception e)
        {
        	// any failure is treated as the stored procedure not being present
        	is_present = false;
        }
        finally
        {
            // Cleanup sits in finally so it runs whether or not the query failed. Its own
            // SQLException is caught here so it cannot replace the result already computed.
            try
            {
              JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch(SQLException e)
            {   
                // Reports the cleanup problem with the procedure name on standard output and the
                // stack trace on standard error, then carries on to return the value decided in
                // the try or catch.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        
        // True only when sp_helptext ran without error and returned at least one row; every other
        // path returns false.
        return is_present;
    }
}
