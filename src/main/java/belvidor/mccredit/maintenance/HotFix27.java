/*
 * Declares a hot fix for the credit interface that plugs into the AHotFix base class by overriding
 * two hooks: one returns the identifier and description of the fix, and the other validates the
 * installation. The validation calls the inherited checkFileDate once per deployed artifact,
 * always with the same date literal. The artifacts are compiled classes and their nested-class
 * files, the earlier hot fix classes, a help file and a native library. A private helper asks the
 * database, through the sp_helptext system procedure over JDBC, whether a named stored procedure
 * exists, and folds every failure into a false result.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Hot Fix 27
 * 
 */
public class HotFix27 extends AHotFix {

  // *************************************************************************************************
  // Protected methods
  // *************************************************************************************************

  /**
   * {@inheritDoc}
   * 
   * @return Returns the version string.
   */
  @Override
  protected String getVersionString() {
    // The two literals join into one string of the form "identifier: description". The trailing
    // empty line comments only keep the expression split across lines and add nothing to the
    // value.
    return "D106-12-007469: " //
        + "All balance inquiries transaction declined with response code 30 (acquiring scenario)"; //
  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("nls")
  @Override
  protected void doValidation() {

    // Each call passes one path and the shared expected date to checkFileDate from the base class.
    // What happens on a mismatch or a missing file is decided there, not here. Tokens wrapped in
    // percent signs are passed through unchanged, so any expansion also happens inside
    // checkFileDate.
    checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2012/01/06");
    // A dollar sign in a .class name is how the Java compiler names the file of a nested type.
    // Each nested type needs its own entry beside its outer class, so adding or renaming an inner
    // type means adding or renaming a line here.
    checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2012/01/06");
    // Two dollar signs mark a type nested two levels deep, here inside PosEntryModeMcAuth, which
    // is itself nested in Iso8583McAuth. The outer types are checked on their own lines.
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2012/01/06");
    // These entries sit in a sub-package directory, so the path carries the extra folder levels
    // before the class name.
    checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2012/01/06");
    // The earlier hot fix classes are checked with the same date as the application classes, so
    // they must be redeployed together with this fix for validation to agree.
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2012/01/06");
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2012/01/06");
    // The list includes this class's own compiled file, so the hot fix checks that its own binary
    // carries the expected date as well.
    checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2012/01/06");
    // The last two entries are not Java classes and use a different root placeholder: a compiled
    // help file and a native DLL under the product directory. Both are held to the same date as
    // the classes.
    checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2012/01/06");
    checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2012/01/06");

  }

  // *************************************************************************************************
  // Private methods
  // *************************************************************************************************

  /**
   * Tests whether the given stored procedure exists in the database.
   * 
   * @param stored_procedure the stored procedure to check
   * @return true if present
   */
  private boolean isStoredProcedurePresent(final String stored_procedure) {
    // Starts false, and only a returned row changes it. Every other path, including exceptions,
    // leaves or resets it to false.
    boolean is_present = false;
    // The three resources are declared outside the try so the finally block can reach them. Any of
    // them is still null if the step that creates it, or an earlier step, threw.
    Connection cn = null;
    CallableStatement stmt = null;
    ResultSet rs = null;

    try {
      cn = JdbcUtils.getConnection();
      // Uses the JDBC escape syntax for a procedure call, with the name bound as a parameter
      // rather than concatenated into the SQL text. sp_helptext returns the definition text of the
      // named object as rows.
      stmt = cn.prepareCall("{call sp_helptext(?)}"); //$NON-NLS-1$
      stmt.setString(1, stored_procedure);
      rs = stmt.executeQuery();

      // Only the first row is examined, and its content is ignored. Any row at all counts as proof
      // that the procedure exists, so an object with a one-line definition is treated the same as
      // a long one.
      if (rs.next()) {
        is_present = true;
      }

      // On the success path the connection is committed and the resources are closed here. The
      // finally block then calls cleanup on the same three objects as well, so cleanup must
      // tolerate resources that have already been closed.
      JdbcUtils.commitAndClose(cn, stmt, rs);

    } catch (Exception e) {
      // Every exception is caught here, including a failed connection, a rejected call or an error
      // the server raises for a name it cannot resolve. All of them are reported the same way, as
      // not present, so a database outage cannot be told apart from a missing procedure.
      is_present = false;
    } finally {
      try {
        // Runs on both the success and failure paths. If getConnection threw, all three arguments
        // are null. If prepareCall threw, the statement and result set are null. In either case
        // cleanup receives those nulls.
        JdbcUtils.cleanup(cn, stmt, rs);
      } catch (SQLException e) {
        // A SQLException during cleanup is only printed to standard output with its stack trace.
        // It does not change is_present, so a procedure found before cleanup failed is still
        // reported as present.
        System.out
            .println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'."); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        e.printStackTrace();
      }
    }

    // Only true when the call succeeded and returned at least one row. Because the method never
    // throws, callers get no signal beyond this boolean.
    return is_present;
  }

}
