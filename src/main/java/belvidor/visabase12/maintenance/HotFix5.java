/*
 * Describes a maintenance hot fix through two overrides of the inherited base: one returns a fixed
 * description of the change, the other passes a list of deployed files, each with an expected
 * date, to the inherited checkFileDate. The checks run in the order listed: compiled classes
 * first, then the hot fix classes, then documentation and native resources. A private helper asks
 * the database whether a named stored procedure has a definition, and reports any failure as
 * absence.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * This hot fix is to align VisaBase2 Incoming with the requirements specified in HEAT 513855.
 * 
 */
public class HotFix5 extends AHotFix {

    /**
     * The returned text is a constant literal, so rewording the description of the change needs no
     * other edit.
     */
    @Override
	protected String getVersionString() {
        return "HEAT 513855: The VisaBase2 Incoming file interface has been updated such that the Chargeback date in Incoming files is converted to SQL timestamp format in Adjustment Component Structured Data (Field 127.22) for chargeback messages to Transaction Manager.";
    }

    /**
     * Every path here is paired with the same expected date, and resolving the percent-delimited
     * tokens and backslash separators is left to checkFileDate. Each nested type is listed on its
     * own because the compiler writes every inner class to a separate $-named class file. Adding a
     * class to the package means adding its file here as well.
     */
    @Override
	protected void doValidation() {
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\AdjustmentComponent\\ObjectFactory.class", "2009/10/23");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\eventrecorder\\events\\EchoTestMessageTimedOut.class", "2009/10/23");
        
    	// The list covers the earlier hot fixes and this class itself, so all five class files
    	// must carry the same date as the updated component classes.
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2009/10/23");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2009/10/23");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix3.class", "2009/10/23");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix4.class", "2009/10/23");
    	checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix5.class", "2009/10/23");

        // The help file and the native message library are checked under the installation
        // directory rather than the classes directory.
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\doc\\ug_visabase12.chm", "2009/10/23");
        checkFileDate("%POSTILIONDIR%\\VisaBase12\\bin\\messages.dll", "2009/10/23");
    }

    /**
     * Checks whether the given stored procedure is defined in the database.
     * 
     * @return true if stored procedure definition is present.
     */
    private boolean isStoredProcedurePresent(String stored_procedure) {
        // Starts false, so every path that does not reach a returned row leaves the answer false.
        boolean is_present = false;
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        
        try {
            cn = JdbcUtils.getConnection();
            // sp_helptext is a SQL Server system procedure that returns the stored text of an
            // object one row per line, so at least one row means a definition exists.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();

            // Only the first row matters; the rest of the definition text is never read.
            if (rs.next()) {
                is_present = true;
            }
            
            // On success the connection is committed and closed here, and the cleanup in the
            // finally block still runs afterwards.
            JdbcUtils.commitAndClose(cn, stmt, rs);
            
        } catch (Exception e) {
        	is_present = false;
        } finally {
        	// The cleanup runs on both the success and failure paths. A SQLException raised during
        	// cleanup is printed rather than thrown, so the computed result is still returned.
        	try {
                JdbcUtils.cleanup(cn, stmt, rs);
            } catch (SQLException e) {
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        
        return is_present;
    }
}
