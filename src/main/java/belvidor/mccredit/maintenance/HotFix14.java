/*
 * Declares a maintenance hot fix that identifies itself with a fixed description string and, when
 * validated, checks every listed installed artifact against one expected file date. The artifacts
 * are compiled class files, including nested classes, plus a help file and a native library, all
 * named by paths that start with percent-sign placeholders. A private helper asks the database for
 * a stored procedure's definition text and turns the outcome into a yes or no answer. No state is
 * kept between calls; each method works only from its arguments, constants and a fresh database
 * connection.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Inherits checkFileDate and the hot-fix framework from AHotFix; this class adds only the
 * description, the artifact list and the stored-procedure probe.
 */
public class HotFix14 extends AHotFix
{

  /**
   * Returns a constant that pairs a tracking identifier with a one-line description, so every call
   * yields identical text.
   */
  protected String getVersionString()
  {
    return "D106-12-005164: Acquirer 0120 approved messages should be forwarded to MC.";
  }

  /**
   * Makes one checkFileDate call per artifact, each with the same year/month/day date string; what
   * a failed check does is decided inside checkFileDate, not here.
   */
  protected void doValidation()
  {
    // Paths use doubled backslashes because Java string escapes turn each pair into one Windows
    // path separator.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth.class", "2011/08/17" );
    // A name containing $ is the separate class file the compiler writes for a nested class, so
    // each nested type must be listed and checked on its own.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2011/08/17" );
    // Two $ signs mark a class nested two levels deep, and each level is listed, as with the outer
    // PosEntryModeMcAuth entry two lines below.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2011/08/17" );
    // The numbered hot-fix classes, this class's own file among them, are checked with the same
    // date as the code they ship with.
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2011/08/17" );
    checkFileDate( "%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2011/08/17" );
    // The last two checks use a different placeholder root and cover files that are not Java
    // classes.
    checkFileDate( "%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2011/08/17" );
    checkFileDate( "%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2011/08/17" );
  }


  /**
   * Returns true only when the call returns a result set and it holds at least one row; a missing
   * row, or any exception while connecting, calling or committing, gives false.
   */
  private boolean isStoredProcedurePresent( String stored_procedure )
  {
    // Starts false so that every path that never reaches rs.next() reports absence.
    boolean is_present = false;
    // The three resources start as null so the finally block can hand them to cleanup even when
    // getConnection or prepareCall throws before they are assigned.
    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;
    // JDBC call escape syntax for a procedure with one bound parameter; sp_helptext is the SQL
    // Server system procedure that returns an object's definition text as rows.
    String sql = "{call sp_helptext(?)}";
    try
    {
      cn = belvidor.core.util.JdbcUtils.getConnection();
      stmt = cn.prepareCall( sql );
      // The name is bound as a parameter rather than concatenated into the SQL string.
      stmt.setString( 1, stored_procedure );
      rs = stmt.executeQuery();
      // One row is enough: a procedure whose definition spans, say, twelve rows still yields true
      // after the first next().
      if ( rs.next() )
        is_present = true;
      // On the success path the connection is committed and closed here, before the finally block
      // calls cleanup on the same objects.
      JdbcUtils.commitAndClose( cn, stmt, rs );
    }
    catch ( Exception e )
    {
      // Any exception resets the answer, so a failure inside commitAndClose after a row was found
      // turns an earlier true into false.
      is_present = false; //handle exception occurred in commit
    }
    finally
    {
      try
      {
        // Runs on both the success and the exception path, so the resources are released whichever
        // way the try block ends.
        JdbcUtils.cleanup( cn, stmt, rs );
      }
      catch ( SQLException e )
      {
        // A SQLException from cleanup is printed with the procedure name and its stack trace and
        // then swallowed, leaving is_present unchanged.
        System.out.println( "      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'." );
        e.printStackTrace();
      }
    }
    // The value reflects the try and catch outcome only; cleanup problems never alter it.
    return is_present;
  }

}
