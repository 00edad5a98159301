/*
 * Defines a maintenance hot fix for the mccredit component. It reports a fixed version string and,
 * during validation, checks a fixed list of installed files, each against one expected date
 * string. The inherited checkFileDate is called once per file, in source order. Each path starts
 * from a %CLASSES% or %POSTILIONDIR% token, and each date is given in year/month/day form. The
 * list covers the McAuth, AdditionalDataMcAuth, Iso8583McAuth and PosDataMcAuth classes with their
 * nested types, IPM, event and XML binding classes, the hot fix classes, a help file and a message
 * DLL. A private helper asks the database through JDBC whether a named stored procedure exists, by
 * calling sp_helptext and treating any returned row as presence.
 */
package belvidor.mccredit.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Implements the hot fix through two protected methods, a version string and the validation steps,
 * plus a database lookup helper; it declares no fields, so each method works only from its
 * arguments, inherited calls and the shared JdbcUtils helper.
 */
public class HotFix39 extends AHotFix {

        /**
         * Returns the same literal on every call; it is not derived from the file list below, so
         * it has to be edited by hand if the hot fix identity changes.
         */
        protected String getVersionString() {
            return "D106-12-010117";
        }

        /**
         * Makes one checkFileDate call per expected file, top to bottom, with no branching, so
         * every listed path is checked on each run; what happens on a date mismatch or an absent
         * file is decided inside checkFileDate. A file added to the hot fix is only checked if a
         * line for it is added here with the same date string.
         */
        protected void doValidation() {
            // MC Credit files 
            checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class", "2012/10/03");
            // Each McAuth entry names either the outer class or one of its nested types; a $ in
            // the file name separates the outer and nested type names, so each nested type needs
            // its own line.
            checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class", "2012/10/03");
            
            // AdditionalDataMcAuth follows the same pattern, with the outer class first and then
            // each nested type, all sharing one expected date.
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class", "2012/10/03");
          
            // The paths use doubled backslashes because a backslash must be escaped inside a Java
            // string literal, so each pair becomes a single separator at run time.
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class", "2012/10/03");
            // PosEntryModeMcAuth is itself nested in Iso8583McAuth, so its own nested types carry
            // two $ separators, as in Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class", "2012/10/03");
            // ServiceRestrictionCode has the same two-level form, with its nested type listed just
            // before the outer class, as PosEntryModeMcAuth is above.
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class", "2012/10/03");
 
            // PosDataMcAuth and its nested indicator types, again with the outer class first.
            checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class", "2012/10/03");
            
            // Standalone classes of the package come next, followed by the ipm subpackage, which
            // is reached through an extra folder segment in the path.
            checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class", "2012/10/03");
            
            // IpmIncoming and its nested types, also in the ipm folder.
            checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class", "2012/10/03");
           
            // The event classes sit under eventrecorder\events, while the X-prefixed classes
            // between them sit directly in the package folder, so each entry spells out its full
            // relative path.
            checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class", "2012/10/03");
            // The xml subfolders hold the OriginalMsgFields and Ipm types; each subfolder has its
            // own ObjectFactory class file, so both are listed.
            checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class", "2012/10/03");
            
             // hotfix files
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class", "2012/10/03");
            // The hot fix classes are checked in number order, against the same date as the
            // component files above.
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2012/10/03");
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2012/10/03");
            // The last hot fix entry is this class's own file, so the hot fix also validates its
            // own installed copy.
            checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2012/10/03");
                     
            // help file and message dll
            checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2012/10/03");
            // This entry and the help file entry above it are resolved from the %POSTILIONDIR%
            // token rather than %CLASSES%, so they point outside the class folder tree.
            checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2012/10/03");
            
        }
            
       
        /**
         * Reports whether a stored procedure with the given name exists in the database reached
         * through JdbcUtils.getConnection. It returns true only if sp_helptext returns at least
         * one row. Every exception in the lookup, such as an unknown name or an unreachable
         * database, is caught and yields false, so a caller cannot tell absence from a connection
         * failure.
         */
        private boolean isStoredProcedurePresent(String stored_procedure) {
            // Starts as false, so any path that leaves the try before the row check returns false.
            boolean is_present = false;
            // The three resources are declared outside the try and start as null, so the finally
            // block can pass whichever were opened to cleanup, with nulls for any that were never
            // reached.
            Connection cn = null;
            CallableStatement stmt = null;
            ResultSet rs = null;
            try {
                cn = JdbcUtils.getConnection();
                // The JDBC call escape syntax lets the driver turn this into a call of
                // sp_helptext, a SQL Server system procedure that returns an object's definition
                // text as rows. The name is bound as a parameter rather than joined into the SQL
                // text.
                stmt = cn.prepareCall("{call sp_helptext(?)}");
                stmt.setString(1, stored_procedure);
                rs = stmt.executeQuery();
                // Only the first row is read, because one row is enough to show the definition
                // exists; for example, a procedure whose text spans twelve rows still gives true
                // after a single next() call.
                if (rs.next()) {
                	is_present = true;
                }
                // Commits and closes on the success path. The cleanup call in the finally block
                // still runs afterwards on the same three references.
                JdbcUtils.commitAndClose(cn, stmt, rs);
            } catch (Exception e) {
                // Any failure from getConnection through commitAndClose ends up here. Because this
                // resets the flag, a row that was found before commitAndClose threw still gives
                // false.
                is_present = false;
            } finally {
                try {
                    // Runs on both the success and the failure path, so resources opened before an
                    // exception are still released.
                    JdbcUtils.cleanup(cn, stmt, rs);
                } catch (SQLException e) {
                    // A cleanup failure is only printed to standard output along with its stack
                    // trace; it does not change the returned flag.
                    System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                    e.printStackTrace();
                }
            }
            return is_present;
        }
    }
