/*
 * Describes a maintenance hot fix in two parts: a one-line text about the fix, and a validation
 * step that passes a fixed list of file paths to the inherited checkFileDate, each paired with the
 * same expected date string. The paths cover interface class files, the files of their nested
 * types, earlier hot-fix classes, this class itself, a help file and a native library. A private
 * helper asks the database, through the sp_helptext system procedure, whether a named stored
 * procedure exists, and folds any failure into a false answer. The class keeps no fields, so each
 * method works only from its argument and inherited calls.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Both protected overrides return fixed data or make fixed calls, so running either of them twice
 * gives the same result or the same calls with the same arguments.
 */
public class HotFix20 extends AHotFix
{
    // ==========================================================================
    // protected

    protected String getVersionString()
    {
        // The text is a constant, so every call returns the same string: an identifier, then a
        // colon and a sentence naming the symptom the fix addresses.
        return "D106-12-006458: When we receive 0130 response from MC we log a nullpointer exception.";
    }
    
    
    /**
     * Makes one checkFileDate call per listed file, in listing order; this method returns nothing
     * and catches nothing, so whatever checkFileDate does for a missing file or a mismatched date
     * decides the outcome of validation.
     */
    protected void doValidation()
    {
      // Each path starts with a percent-delimited placeholder instead of a drive path, so the list
      // does not depend on the install location; each doubled backslash is a Java string escape
      // for one backslash, which gives Windows-style separators. This first group covers the main
      // class and the files of its nested types, one line per file.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class"                                                        , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class"                                      , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class"        , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class"                                       , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class"                                      , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class"                                 , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class"                                           , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class"                                , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class"                      , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class"                                        , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class"                                                   , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class"                                             , "2011/10/14");
      // The additional-data class and the files of its nested types come next. Nothing here is
      // matched by pattern, so a newly added nested type is not checked until it gets its own
      // line.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class"                                          , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class"                         , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class"                            , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class"                 , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class"                   , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class"                                , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class"                                  , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class"              , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class"                          , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class"                          , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class"                                    , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class"                         , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class"                         , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class"                               , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class"                                      , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class"                  , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class"                                     , "2011/10/14");
      // The message-format class follows; entries with two $ parts name files of types nested two
      // levels deep, such as the two types inside PosEntryModeMcAuth.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class"                                                 , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class"                                     , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class"                                , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class"                                      , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class"                                         , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class"                                             , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class"                                , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class"                            , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class"                                   , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class"                                         , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class"                                 , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class"                                  , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class"                 , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class"           , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class"                              , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class"                         , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class"                                         , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class"      , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class"                          , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class"                                             , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class"                         , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class"                                        , "2011/10/14");
      // The POS data class and the files of its nested indicator types, each listed separately.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class"                                                 , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class"       , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class"                                           , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class"            , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class"                  , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class"                        , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class"                  , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class"             , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class"                    , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class"                    , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class"                  , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class"                 , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class"                   , "2011/10/14");
      // The checker class and its parameter-error class, both at the top level of the package
      // folder.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class"                                             , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class"                                    , "2011/10/14");
      // Entries under a subfolder add one more backslash-separated level after the package folder;
      // here the files of the ipm package and its nested types.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class"                                                   , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class"                                          , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class"                                        , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class"                                               , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class"                                          , "2011/10/14");
      // An event class under eventrecorder\events, listed next to the matching error class in the
      // package folder and its checker.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class"              , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class"                                        , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class"                  , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class"                                            , "2011/10/14");
      // The driver class, with no nested-type files listed for it.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class"                                           , "2011/10/14");
      // The earlier hot-fix classes are checked against the same date string, one number per line,
      // so the build being validated must carry all of them.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class"                                          , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class"                                          , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class"                                          , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class"                                          , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class"                                          , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class"                                          , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class"                                          , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class"                                          , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class"                                          , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class"                                         , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class"                                         , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class"                                         , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class"                                         , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class"                                         , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class"                                         , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class"                                         , "2011/10/14");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class"                                         , "2011/10/14");
      // This hot fix also checks its own class file, so the date string given here must match the
      // build that ships this class.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class"                                         , "2011/10/14");   
      // The last two entries use a different root placeholder and are not class files: a compiled
      // help file under doc and a native library under bin, checked against the same date string.
      checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm"                                              , "2011/10/14");
      checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll"                                                 , "2011/10/14");
    }


    // ==========================================================================
    // private

    
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
       // Starts false, so any path that does not reach a row from rs.next() returns a negative
       // answer.
       boolean       is_present = false;
       // All three resources start as null so that the finally block can hand cleanup whichever of
       // them were created, even when getConnection itself throws and none exist.
       Connection    cn         = null;
       CallableStatement stmt       = null;
       ResultSet     rs         = null;
   
       // --- Execute the query and handle the result.
   
       try
       {
          // The connection comes from JdbcUtils and not from a parameter, so the answer is about
          // whichever database JdbcUtils connects to.
          cn   = JdbcUtils.getConnection();
          // sp_helptext is a SQL Server system procedure that returns the definition text of a
          // named object as rows; the JDBC call escape with one ? passes the name as a bound
          // parameter and not as text joined into the SQL.
          stmt = cn.prepareCall("{call sp_helptext(?)}");
          
          // Binds the caller's name, unchanged, as the only parameter, at index 1.
          stmt.setString(1, stored_procedure);
          
          // A name that the server does not recognise makes this call raise an error, which the
          // catch below turns into false.
          rs = stmt.executeQuery();
          
          // Only the presence of a row is tested and its content is never read; a procedure with
          // any definition text yields at least one row.
          if(rs.next()) 
          {
             is_present = true;
          }
          
          // On success the resources are committed and closed here, before the finally block runs
          // cleanup on the same three references.
          JdbcUtils.commitAndClose(cn,stmt,rs);
       }
       catch (Exception e)
       {
          // Any failure is treated as the stored procedure not being present.
          is_present = false;
       }
       finally
       {
          // A SQLException from cleanup is caught here so that it can neither replace the return
          // value nor leave the method; it is only printed.
          try
          {
             JdbcUtils.cleanup(cn,stmt,rs);                    
          }
          catch (SQLException e)
          {
             // The message goes to standard output and the stack trace to standard error; both
             // name the procedure being probed, so a failure can be matched to its call.
             System.out.println("      An unexpected exception has occurred during the cleanup after testing " + 
                                "for stored procedure '" + stored_procedure + "'.");
             e.printStackTrace();
          }
       }   
       
       // Example: a name that sp_helptext reports with two lines of text gives two rows, the first
       // rs.next() is true, and true is returned; an unknown name makes executeQuery fail, the
       // catch sets false, and false is returned.
       return is_present;
    }   
}
