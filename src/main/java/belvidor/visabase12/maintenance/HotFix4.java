/*
 * Supplies a maintenance hotfix's description and installation checks to the AHotFix base class.
 * getVersionString returns a fixed description of the reversal-message change. doValidation passes
 * each expected file path with one shared date to checkFileDate. That covers the updated class
 * files, the hotfix classes, a help file and a native library. A private helper asks the database
 * over JDBC whether a named stored procedure exists.
 */
package belvidor.visabase12.maintenance;

public class HotFix4 extends belvidor.core.maintenance.AHotFix {
    // ======================================================================
    // Protected Methods
    // ======================================================================
    protected String getVersionString() {
        // The text is a constant, so every call returns the same description with no formatting or
        // lookup.
        return "HEAT 259206: The VisaBase12 interface has been updated to construct the Message Reason Code with a value of '2504' for Partial Reversals or Partials Dispenses in reversal messages to Visa.";
    }

    /**
     * Every check uses the same expected date. Paths keep their %CLASSES% and %POSTILIONDIR%
     * placeholders and Windows backslash separators as written, since this method does no
     * expansion itself.
     */
    protected void doValidation() {
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2009/10/21");
        // Entries containing '$' are nested classes, which Java compiles to separate
        // Outer$Inner.class files. Each one therefore needs its own check, or a stale nested class
        // could go unnoticed beside an updated outer class.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2009/10/21");
        // The earlier hotfix classes and this class's own file are checked too, so the whole chain
        // of hotfixes must be present at the expected date.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2009/10/21");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2009/10/21");
        // Non-class files are checked as well: the help file and the native messages library must
        // match the same date as the classes.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2009/10/21");
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2009/10/21");
    }
    // ----------------------------------------------------------------------

    // ======================================================================
    // Private Methods
    // ======================================================================
    // sp_helptext returns rows only when the named procedure exists.
    private boolean isStoredProcedurePresent(String stored_procedure) {
        // Starts as false and is set true only when a row comes back, so every failure path
        // reports the procedure as absent.
        boolean is_present = false;
        java.sql.Connection cn = null;
        java.sql.CallableStatement stmt = null;
        java.sql.ResultSet rs = null;

        try {
            cn = belvidor.core.util.JdbcUtils.getConnection();
            // Uses the JDBC call escape syntax; the procedure name is bound as the single
            // parameter at index 1.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
            // Only the first row is examined, because any row at all means the procedure text was
            // found.
            if (rs.next()) {
                is_present = true;
            }

            // On success, the work is committed and closed here. The finally block still calls
            // cleanup on every path, including when an exception skipped this line.
            belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);
        } catch (Exception e) {
            // Any exception, such as a failed connection or an error raised for an unknown name,
            // becomes false. The caller therefore cannot tell a failure from a missing procedure.
            is_present = false;
        } finally {
            try {
                // A SQLException during cleanup is only printed to standard output and does not
                // change the returned result.
                belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs);
            } catch (java.sql.SQLException e) {
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        return is_present;
    }
    // ----------------------------------------------------------------------
}
