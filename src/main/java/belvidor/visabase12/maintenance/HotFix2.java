/*
 * Describes an earlier maintenance package for the card interface and its incoming-file handling,
 * and checks that its delivered class files carry an expected timestamp. It overrides
 * getVersionString with a one-line description. It also overrides doValidation, making one
 * inherited checkFileDate call per file with a single shared date string. A private helper queries
 * the database through JdbcUtils and sp_helptext to tell whether a stored procedure exists.
 */
package belvidor.visabase12.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

public class HotFix2 extends AHotFix
{
    @Override
    protected String getVersionString()
    {
        return "HEAT 778159, 779738, 259093: Various fixes made to the VisaBase12 and VisaBase2 Incoming File interfaces.";
    }

    /**
     * Covers a smaller set than later packages: the main interface classes with their nested $
     * classes, one xml class, and the first two maintenance classes.
     */
    @Override
    protected void doValidation()
    {
        // Doubled backslashes are Java escapes, so each runtime path has single backslashes after
        // the %CLASSES% root token. Nested classes appear as separate Outer$Inner.class entries
        // because Java stores each in its own file.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\Base2ToPostFields.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\CustomPaymentService$Bit.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\PersistentIncomingFileData$Field.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Base2SystemProperty.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CurrencyCode.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$Cvv2ResultCode.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$CvvResultCode.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$EmvDataTransport.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedPaymentCode.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ExtendedTranType.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$MCCodes.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReturnBalances.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$ReversalContainer.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengths.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldLengthsOld.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFields.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase12$SwitchKeyTableFieldsOld.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$DateFormat.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$ExtendedTranType.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$PanEntryMode.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2Incoming$TransactionCode.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$Constant.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\VisaBase2PostIncoming$DateFormat.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\xml\\BaseI\\BaseI.class", "2009/09/29");

        // Both maintenance class files, including this class's own, are held to the same date
        // string as the interface classes.
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix1.class", "2009/09/29");
        checkFileDate("%CLASSES%\\postilion\\visabase12\\maintenance\\HotFix2.class", "2009/09/29");
    }

    /**
     * Returns true only when sp_helptext yields at least one row for the name. Any exception while
     * connecting or querying gives false, so callers cannot tell an absent procedure from an
     * unreachable database.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        boolean is_present = false;
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try
        {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
            // Only whether a first row exists is used; its content is never read.
            if (rs.next())
            {
                is_present = true;
            }
            // Commits and closes on success. The finally block still runs cleanup on the same
            // objects afterwards.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception e)
        {
            // This clears a true already set, for example when commitAndClose fails after a row
            // was read.
            is_present = false;
        }
        finally
        {
            try
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                // Cleanup failures are only printed with the procedure name, leaving the returned
                // value unchanged.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }
        return is_present;
    }
}
