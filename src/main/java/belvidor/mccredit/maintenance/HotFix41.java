/*
 * Reports an identifying version string and checks that a set of installed files carry an expected
 * stamp, as a subclass of AHotFix. getVersionString returns a fixed literal, and doValidation
 * makes one checkFileDate call per installed artifact, each paired with the same stamp string. The
 * artifacts are class files under the mccredit package and its ipm, eventrecorder and xml
 * subfolders, the HotFix maintenance classes, a compiled help file and a message library. A
 * private helper asks the database whether a named stored procedure exists by calling sp_helptext,
 * and reports true only when a row comes back. The methods share no fields, and the helper opens
 * and releases its own connection on each call.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Implements the Hot Fix ID 41 for MasterCard Credit
 */
public class HotFix41 extends AHotFix
{   
   /**
    * Returns a string identifying the version of this Hot Fix
    */
   protected String getVersionString()
   {
      // The value is a plain literal with no computation, so the identifier this class reports
      // changes only when this line is edited.
      return "D106-12-010209";
   }

   /**
    * Validates that the Hot Fix has been applied correctly
    */
   protected void doValidation()
   {
      // Classes
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2012/10/22");
      // Entries whose names contain a $, such as McAuth$State, are the class files of types nested
      // inside McAuth. Each nested type lives in its own .class file, so each needs its own line
      // here next to the outer class. A nested type added to McAuth is not checked until a
      // matching line is added. The doubled backslashes are Java string escapes, so each pair is a
      // single backslash in the path passed to checkFileDate.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2012/10/22");
      
      // AdditionalDataMcAuth follows the same pattern as McAuth: one line for the outer class,
      // then one line per nested type. Every entry carries the same stamp string as the rest of
      // the list.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2012/10/22");
 
      // Iso8583McAuth and its nested types are checked next. The order of calls within
      // doValidation follows the listing rather than any dependency between the files.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2012/10/22");
      // A name with two $ signs, such as Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode, belongs to
      // a type nested two levels deep. Both it and its enclosing nested type,
      // Iso8583McAuth$PosEntryModeMcAuth, get their own line.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2012/10/22");
      // ServiceRestrictionCode is another two-level case: the inner ServiceAvailability file and
      // the ServiceRestrictionCode file are each checked separately.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2012/10/22");

      // PosDataMcAuth and its indicator types form the last outer-class group in the top mccredit
      // folder before the list turns to standalone classes and subfolders.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2012/10/22");
      // From here the list mixes single top-level classes in the mccredit folder with classes in
      // subfolders. A subpackage shows up only as an extra path segment, for example ipm or
      // eventrecorder\events.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2012/10/22");
      // The ipm subfolder holds IpmPds and IpmIncoming, each listed with its nested types in the
      // same outer-then-nested way as above.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2012/10/22");
      // The eventrecorder\events entries are checked one file per class; none of them has nested
      // types listed.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class", "2012/10/22");
      // The xml folder has two subfolders, OriginalMsgFields and Ipm, and each contributes an
      // ObjectFactory class plus its own data classes.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2012/10/22");

      // Classes in the maintenance package
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2012/10/22");
      // The maintenance classes are checked by name, one line each, against the same stamp string
      // as the product classes above.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2012/10/22");
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2012/10/22");
      // HotFix41 checks its own class file as well, so the class doing the validation is also
      // covered by the stamp check.
      checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2012/10/22");
      
      // Help files
      checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2012/10/22");

      // messages.dll
      checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2012/10/22");
   }
   
   // ***************************************************************************
   // *  Private methods
   // ***************************************************************************
   
   /** 
    * Description:  Tests if a stored procedure with the given name is present
    *               in the system.
    */
   private boolean isStoredProcedurePresent(String stored_procedure)
   {
      // Starting at false means that any path which does not reach a successful rs.next() reports
      // the procedure as absent.
      boolean is_present = false;
      
      // The three resources are declared before the try and set to null so the finally block can
      // pass whatever was opened to cleanup. For example, if prepareCall throws after
      // getConnection succeeded, cn is non-null while stmt and rs are still null.
      Connection cn = null;
      CallableStatement stmt = null;
      ResultSet rs = null;
      
      try
      {
         cn = JdbcUtils.getConnection();
         // The JDBC escape syntax {call name(?)} lets the driver turn this into the database's
         // native procedure call. sp_helptext is a SQL Server system procedure that returns the
         // definition text of the named object as rows.
         stmt = cn.prepareCall("{call sp_helptext(?)}");
         // The name is bound as parameter 1 rather than concatenated into the call text, so it is
         // sent as a value. It must match the single ? placeholder in the call string.
         stmt.setString(1, stored_procedure);
         rs = stmt.executeQuery();
      
         // Only the first row is looked at. One row of definition text is enough to count the
         // procedure as present, and any further rows are left unread.
         if (rs.next())
         {
            is_present = true;
         }
      
         // On the success path the connection is committed and closed here. The finally block then
         // still calls cleanup with the same three references, so cleanup runs on both the success
         // and the failure path.
         JdbcUtils.commitAndClose(cn, stmt, rs);
      }
      catch (Exception e)
      {
         // Any exception in the try lands here and gives false: getting the connection, preparing
         // or running the call, or commitAndClose itself. That includes a case where a row was
         // found but commitAndClose then threw. The exception is dropped, so a caller sees the
         // same false for an unknown name as for a database that could not be reached.
         is_present = false;
      }
      finally
      {
         try
         {
            // Only SQLException from cleanup is caught, so a cleanup failure is logged but does
            // not change the value computed above.
            JdbcUtils.cleanup(cn, stmt, rs);
         }
         catch (SQLException e)
         {
            // The message goes to standard output with the procedure name and a stack trace, then
            // the method carries on and returns normally.
            System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
            e.printStackTrace();
         }
      }      
      
      // This is true only when the call returned at least one row and commitAndClose completed
      // without throwing. In every other case it is false.
      return is_present;
   }
}
