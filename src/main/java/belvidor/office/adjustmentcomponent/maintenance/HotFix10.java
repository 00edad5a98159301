/*
 * Records one maintenance hot fix by extending AHotFix. getVersionString returns a fixed
 * description, and doValidation passes compiled class paths to the inherited checkFileDate, all
 * with the same expected stamp. The list covers the adjustment constants and their nested classes,
 * the injector and XML classes, and the class files of HotFix1 through HotFix10. A private helper
 * queries the database through JdbcUtils and sp_helptext and reports whether a named stored
 * procedure exists, giving false on any failure.
 */
package belvidor.office.adjustmentcomponent.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * HEAT 29665: Previously, the Adjustment Component would not set the POS Entry Mode for configuring representments based on an previous
 * message or standalone representments. This has been corrected.
 */
public class HotFix10
        extends AHotFix
{

    /**
     * The three literals are joined at compile time into one constant, so every call yields the
     * same text.
     */
    @Override
    protected String getVersionString()
    {
        return "HEAT 29665: Previously, the Adjustment Component would not set the POS Entry Mode "
                + "when configuring representment messages based on a previous message or standalone "
                + "representments. This has been corrected.";
    }

    /**
     * Every path starts with the %CLASSES% token, and its doubled backslashes reduce to single
     * separators. The entries are grouped by package.
     */
    @Override
    protected void doValidation()
    {
        // The names containing $ are nested classes of Constant; each compiles to a separate
        // .class file, so each needs its own check.
        checkFileDate("%CLASSES%\\postilion\\office\\adjustment\\Constant.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustment\\Constant$ExtendedTranType.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustment\\Constant$MessageTypeIds.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustment\\Constant$NodeInterface.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustment\\Constant$Role.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustment\\Constant$StructDataKeys.class", "2009/11/16");

        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\AdjustmentMessageInjector$ExtractedTransaction.class",
                "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\RetentionData.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\injector\\RetentionData$Field.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\Ipm\\Ipm.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\Ipm\\ObjectFactory.class", "2009/11/16");

        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\xml\\AdjustmentComponent\\AdjustmentComponent.class", "2009/11/16");

        // The class files from HotFix1 up to this one are checked against the same stamp as the
        // rest of the list.
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix1.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix2.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix3.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix4.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix5.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix6.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix7.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix8.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix9.class", "2009/11/16");
        checkFileDate("%CLASSES%\\postilion\\office\\adjustmentcomponent\\maintenance\\HotFix10.class", "2009/11/16");
    }

    /**
     * Validate that a particular stored procedure is present in the database.
     * 
     * @param stored_procedure
     *            The name of the stored procedure.
     * 
     * @return true if the stored procedure is present, false otherwise.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // This starts false and becomes true only when a first row is read. Any exception in the
        // try block puts it back to false.
        boolean is_present = false;

        // These are declared outside the try so that finally can pass them to cleanup. Any of them
        // may still be null there if an earlier step threw.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try
        {
            cn = JdbcUtils.getConnection();
            // The JDBC call escape lets the driver run sp_helptext, which returns an object's
            // definition text as rows.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);

            rs = stmt.executeQuery();
            // One row is enough: a procedure whose text fills many rows is still found after a
            // single next().
            if (rs.next())
            {
                is_present = true;
            }

            // This is the success path. Afterwards, finally hands the same three objects to
            // cleanup again.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch(Exception e)
        {
            // the exception should not be thrown
            is_present = false;
        }
        finally
        {
            try
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch(SQLException e)
            {
                // A cleanup failure is only printed with its stack trace, so a procedure already
                // found still returns true.
                System.out.println("      An unexpected exception has occurred during the cleanup after "
                        + "testing for stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        return is_present;
    }

}
