/*
 * Declares a maintenance hotfix as a subclass of AHotFix with two protected methods and one
 * private helper, and no fields. getVersionString returns a fixed description. doValidation sends
 * each delivered file path, together with one expected date string, to the inherited
 * checkFileDate. The private helper checks for a stored procedure by running sp_helptext over JDBC
 * and reports true only when at least one row comes back.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * VisaBase12 HotFix 3
 */
public class HotFix3 extends AHotFix {
    //==========================================================================
    /**
     * VisaBase12 HotFix 3
     * @return String
     */
    protected String 
    getVersionString() {
        // Three literals joined with +, which the compiler folds into one constant string, so the
        // method returns the same text on every call.
        return "HEAT 512635: The interface can now be configured to send Echo Test messages " +
               "periodically to Visa. This can be done by setting the new Echo Test Interval user " +
               "parameter.";
    }
    //==========================================================================
    protected void 
    doValidation() {
        // Each call gives one path and the same date string. Doubled backslashes in the literals
        // become single separators. Nested classes (names with $) are listed individually because
        // each compiles to its own class file.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class"                                      , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class"                                   , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class"                               , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class"                             , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class"                       , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class"                                             , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class"                         , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class"                                , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class"                              , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class"                               , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class"                            , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class"                         , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class"                            , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class"                                     , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class"                              , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class"                           , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class"                  , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class"               , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class"                        , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class"                     , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class"                                      , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class"                           , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class"                     , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class"                         , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class"                      , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class"                                  , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class"                         , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class"                       , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class"                                      , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class"          , "2009/09/30");
        // Hotfix class files, including this class itself, are checked alongside the interface
        // classes with the same date.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class"                                    , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class"                                    , "2009/09/30");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class"                                    , "2009/09/30");
        // The final two entries use a different %...% root token and name a help file and a DLL
        // rather than class files.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm"                                              , "2009/09/30");
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll"                                                   , "2009/09/30");
    }

    //==========================================================================
    /**
     * Checks whether the stored procedure exists by calling sp_helptext on it.
     */
    private boolean 
    isStoredProcedurePresent(String stored_procedure) {
        // Stays false unless a row is read, so every failure path falls through to false without
        // an extra assignment.
        boolean             is_present = false;
        Connection          cn         = null;
        CallableStatement   stmt       = null;
        ResultSet           rs         = null;

        try {
            cn         = JdbcUtils.getConnection();
            stmt       = cn.prepareCall("{call sp_helptext(?)}"); 
            stmt.setString(1,stored_procedure);
            rs         = stmt.executeQuery();

            // Any row at all counts as present. Zero rows leave the result false.
            if (rs.next()) {
                is_present = true;
            }

            // On success the helper commits and closes first. The finally block then still calls
            // cleanup with the same references.
            JdbcUtils.commitAndClose(cn,stmt,rs);

        } catch (Exception e) {
            // Any exception from the connection, the call or the commit turns into false, so
            // "absent" and "check failed" give the same result.
            is_present = false;
        } finally {
            try {
                JdbcUtils.cleanup(cn,stmt,rs);
            } catch (SQLException e) {
                // Cleanup failures are only printed along with the procedure name. They do not
                // change the returned value.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        return is_present;
    }
}
