/*
 * Defines one maintenance hot fix by giving its base class an identifier string and a validation
 * routine. Validation asks the base class, one file at a time, to compare a listed file against an
 * expected file date. The list covers every class and nested class file of several packages,
 * earlier hot fix classes, this class's own file, a help file and a native library. Paths begin
 * with placeholder roots in percent signs instead of absolute directories. A private helper can
 * also ask the database, over its own JDBC connection, whether a named stored procedure exists.
 */
package belvidor.mccredit.maintenance;

import belvidor.core.maintenance.AHotFix;

/**
 * Declares no fields, so nothing is shared between the methods below. Each method works only
 * through inherited helpers or a fresh JDBC connection.
 */
public class HotFix45 extends AHotFix {
    /**
     * Returns a constant, so every call yields the same identifier. Any use or format check of
     * this value happens in the base class.
     */
    protected String getVersionString() {
        // The literal is returned as is; nothing here parses or splits it.
        return "D106-12-011057";
    }

    /**
     * Makes one checkFileDate call per file and holds no state between them. Adding, removing or
     * reordering a line only changes which files are passed and in what order. Every call passes
     * the same year/month/day string as its second argument. To check one file against another
     * date, only that call's second argument needs changing.
     */
    protected void doValidation() {
        // Each backslash is doubled because a single one starts a Java escape sequence. At run
        // time the path holds single backslashes, in Windows style. The %CLASSES% token is passed
        // unexpanded; resolving it is left to checkFileDate.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth.class",
                "2013/01/21");
        // A dollar sign in the file name marks a nested type. Java stores each nested type in its
        // own file named Outer$Inner.class, so every nested type of McAuth needs its own line. A
        // nested type without a line here is never passed to checkFileDate.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$de43SettingLevels.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$DE48SE80AddressVerificationServiceRequestValues.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ExtendedTranType.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$IpmSystemProperty.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$McOriginalDataElements.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$ParamsCmdSet.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$PersistentHashTableData.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SecurityRelatedControlInformation.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SourceHashValue.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$State.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McAuth$SwitchData.class",
                "2013/01/21");
        // From here the list moves to other top-level classes in the same package directory. Each
        // outer class file is listed separately from its nested ones, because the outer file and
        // each nested file are distinct files on disk.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\InterchangeHelper.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsReqOptionCode.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$AvsResultCode.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthentication.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardholderAuthVerificationValue.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CardVerificationResult.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CvcErrors.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$CVMData.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$ElectronicCommerceIndicator.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfResult1.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$OnBehalfService.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Pds23.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SecurityProtocol.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubElementLength.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$SubFieldId.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$Tag.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$TrackDataFieldSeparator.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\AdditionalDataMcAuth$UCAF.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RspCodesFromTranmgrSource.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AccountType.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AdviceReasonCode.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AmountType.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$AvsType.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Bit.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ExtendedTranType.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MerchantCategoryCode.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgReasonCode.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$MsgType.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$NwrkMngInfoCode.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PinBlockFormat.class",
                "2013/01/21");
        // Two dollar signs mark a type nested two levels deep: PanEntryMode sits inside
        // PosEntryModeMcAuth, which sits inside Iso8583McAuth. The file of the middle type is a
        // separate entry a few lines further down.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PanEntryMode.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth$PinEntryCapability.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PosEntryModeMcAuth.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$PrepaidMerchandiseCodes.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$RspCode.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode$ServiceAvailability.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$ServiceRestrictionCode.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$Tag.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TransactionCategoryCode.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\Iso8583McAuth$TranType.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$CardholderActivatedTerminalLevelIndicator.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$Field.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardCaptureCapabilitiesIndicator.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardholderPresenceIndicator.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosCardPresenceIndicator.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalAttendanceIndicator.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalInputCapabilityIndicator.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalLocationIndicator.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTerminalOperatorIndicator.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionRoutingIndicator.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionSecurityIndicator.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\PosDataMcAuth$PosTransactionStatusIndicator.class",
                "2013/01/21");
        // Top-level classes in this stretch have no nested-class entries beside them.
        // RetentionData just below does, so it is followed by its own $Field entry.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\CompliancyChecker.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XCompliancyLevelParamError.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\RetentionData$Field.class",
                "2013/01/21");
        // The ipm subpackage lives one directory deeper, so these paths gain an extra ipm segment.
        // Package names map one to one onto directory segments.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Constant.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$DeviceType.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Tag.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmPds$Template.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$Constant.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$DateFormat.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$FileFormat.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$MessageKind.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\ipm\\IpmIncoming$StructDataKeys.class",
                "2013/01/21");
        // Classes under eventrecorder\events sit two directories below the package root. Their
        // entries are interleaved with a top-level error class, which shows that the order of
        // calls carries no grouping rule.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CompliancyLevelParamError.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\AuthRspNegAckIgnored.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\XDE43SettingParamError.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\DE43SettingParamError.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CountryRegionTableUnavailable.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\eventrecorder\\events\\CurrencyConversionNotSet.class",
                "2013/01/21");
        // Directory names in these paths keep the mixed case of the package segments as written,
        // such as OriginalMsgFields and Ipm.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\ObjectFactory.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\OriginalMsgFields.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Fields.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0100_Indicators.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\OriginalMsgFields\\Original_0110_Fields.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\Ipm.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\xml\\Ipm\\ObjectFactory.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\De43SettingChecker.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\McIntegrationDriver.class",
                "2013/01/21");
        // Earlier hot fix classes are checked against the same date string as everything else. The
        // numbering in this run of entries is not continuous.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix1.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix2.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix3.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix4.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix5.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix6.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix7.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix8.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix9.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix10.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix11.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix12.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix14.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix15.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix16.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix17.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix18.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix19.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix20.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix21.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix22.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix23.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix24.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix25.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix26.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix27.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix28.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix29.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix30.class",
                "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix31.class",
                "2013/01/21");
        // From here each call sits on a single line; the arguments are the same kind as the
        // two-line calls above.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix32.class", "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix33.class", "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix34.class", "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix35.class", "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix36.class", "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix37.class", "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix38.class", "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix39.class", "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix40.class", "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix41.class", "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix42.class", "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix43.class", "2013/01/21");
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix44.class", "2013/01/21");
        // This class's own compiled file is in the list, so the code running the check is also one
        // of the files checked.
        checkFileDate("%CLASSES%\\postilion\\mccredit\\maintenance\\HotFix45.class", "2013/01/21");
        // These last two entries are not class files. They use a different placeholder root from
        // %CLASSES%, one pointing at a help file and the other at a native library under a bin
        // directory.
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\doc\\ug_mccredit.chm", "2013/01/21");
        checkFileDate("%POSTILIONDIR%\\MasterCardCredit\\bin\\messages.dll", "2013/01/21");

    }


    /**
     * Reports whether the database returns at least one row of text for the named stored
     * procedure. It never throws: any failure yields false. So a false result cannot tell a
     * missing procedure apart from an unreachable database or a failed query.
     */
    private boolean isStoredProcedurePresent(
            String stored_procedure) {
        // Starts false, so any path that never reaches the row check, including an exception
        // before the query runs, returns false.
        boolean is_present = false;

        // These three are declared as null outside the try so that the finally block can hand all
        // of them to cleanup. Any that are still null were never opened.
        java.sql.Connection cn = null;
        java.sql.CallableStatement stmt = null;
        java.sql.ResultSet rs = null;

        // Every step from getting the connection to committing runs inside this try. Any exception
        // skips straight to the catch with no partial result kept.
        try {
            // The connection comes from a shared utility rather than a field, so this method needs
            // no setup from the rest of the class before it is called.
            cn = belvidor.core.util.JdbcUtils.getConnection();

            // Uses the JDBC call escape syntax, which the driver turns into its native procedure
            // call. sp_helptext is a SQL Server system procedure that returns the definition text
            // of an object as rows.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The procedure name is bound as parameter 1, not joined into the SQL string, so it
            // reaches the server as a plain value.
            stmt.setString(1, stored_procedure);
            // executeQuery is used because sp_helptext answers with a result set of text lines,
            // not an update count.
            rs = stmt.executeQuery();

            // if can get text then procedure exists
            if (rs.next()) {
                // One row is enough; the text itself is never read. For example, a procedure with
                // a forty-line body and one with a single line both give true.
                is_present = true;
            }

            // The commit-and-close runs only when every step above succeeded. Resources are still
            // released on a failure, because the finally block calls cleanup on every path.
            belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // Resets the answer even when it was already set. Example: the query returns a row,
            // is_present becomes true, then commitAndClose throws; the method now returns false.
            is_present = false;
        } finally {
            try {
                // Runs on both the success path and the failure path. Its SQLException is handled
                // right here, so a cleanup failure cannot replace the value about to be returned.
                belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs);
            } catch (java.sql.SQLException e) {
                // The message goes to standard output with six leading spaces and names the
                // procedure being tested. The stack trace after it goes to standard error, since
                // printStackTrace with no argument writes there.
                System.out.println(
                        "      An unexpected exception has occurred during the cleanup " +
                                "after testing for stored procedure '" + stored_procedure + "'.");

                // Only logs the error; neither this nor the message above changes is_present.
                e.printStackTrace();
            }
        }

        // Reached only after the finally block has finished, so the connection, statement and
        // result set have been passed to cleanup before the caller gets the answer.
        return is_present;
    }
}
