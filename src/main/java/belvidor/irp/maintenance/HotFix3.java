package belvidor.irp.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * This class is a generic class for verifying the installation of the latest hotfixes on an IRP
 * application install.
 */
public class HotFix3
    extends AHotFix
{
    /**
     * Returns the version string which uniquely identifies the hotfix.
     * <p>
     * @return
     *     The hotfix ID.
     */
    protected String getVersionString()
    {
        // The two literals are joined at compile time into one string. Mind the space at the join,
        // since the full text is the hotfix identifier and must stay distinct from the other
        // HotFix classes.
        return "106-12-013626: The Interface Resource Pack has been updated to " +
                "add the PinAtPosIntegrationDriver in accordance with Australian Pin@Pos Mandates.";
    }


    /**
     * Performs validation checks for the hotfix.
     */
    protected void doValidation()
    {
        // IccDataIntegrationDriver.class in 
        // %CLASSES%\postilion\irp folder
        checkFileDate("%CLASSES%\\postilion\\irp\\IccDataIntegrationDriver.class", "2014/03/12");

        // AFDIntegrationDriver.class in
        // %CLASSES%\postilion\irp folder
        checkFileDate("%CLASSES%\\postilion\\irp\\AFDIntegrationDriver.class", "2014/03/12");

        // HotFix1.class in
        // %CLASSES%\postilion\irp\maintenance folder
        checkFileDate("%CLASSES%\\postilion\\irp\\maintenance\\HotFix1.class", "2014/03/12");

        // HotFix2.class in
        // %CLASSES%\postilion\irp\maintenance folder
        checkFileDate("%CLASSES%\\postilion\\irp\\maintenance\\HotFix2.class", "2014/03/12");

        // PinAtPosIntegrationDriver.class in
        // %CLASSES%\postilion\irp folder
        checkFileDate("%CLASSES%\\postilion\\irp\\PinAtPosIntegrationDriver.class", "2014/03/12");

        // PinAtPosIntegrationDriver\AuthorizationProfile in
        // %CLASSES%\postilion\irp folder
        checkFileDate("%CLASSES%\\postilion\\irp\\PinAtPosIntegrationDriver$AuthorizationProfile.class", "2014/03/12");

        // PinAtPosIntegrationDriver\CountryCode in
        // %CLASSES%\postilion\irp folder
        checkFileDate("%CLASSES%\\postilion\\irp\\PinAtPosIntegrationDriver$CountryCode.class", "2014/03/12");

        // PinAtPosIntegrationDriver\ResponseCode in
        // %CLASSES%\postilion\irp folder
        checkFileDate("%CLASSES%\\postilion\\irp\\PinAtPosIntegrationDriver$ResponseCode.class", "2014/03/12");

        // PinAtPosIntegrationDriver\ServiceRestrictionCodePinAtPos in
        // %CLASSES%\postilion\irp folder
        checkFileDate("%CLASSES%\\postilion\\irp\\PinAtPosIntegrationDriver$ServiceRestrictionCodePinAtPos.class", "2014/03/12");

        // HotFix3.class in
        // %CLASSES%\postilion\irp\maintenance folder
        checkFileDate("%CLASSES%\\postilion\\irp\\maintenance\\HotFix3.class", "2014/03/12");

        // Check IRP documentation
        checkFileDate("%POSTILIONDIR%\\IRP\\doc\\ug_irp.chm", "2014/03/12");
    } // doValidation()


    /**
     * Returns <CODE>true</CODE> if the specified stored procedure is present in the database.
     * <p>
     * @param stored_procedure The name of the stored procedure.
     * @return <CODE>true</CODE> if present, <CODE>false</CODE> otherwise.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        // Starts false, so any path that never reaches rs.next() reports the procedure as absent.
        boolean is_present = false;
        // These are declared outside the try so the finally block can release whatever was opened
        // before a failure. Any of them may still be null there, which the cleanup call has to
        // tolerate.
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        try
        {
            cn = JdbcUtils.getConnection();
            // This uses JDBC call escape syntax. sp_helptext is a SQL Server system procedure that
            // returns an object's text as rows and raises an error for an unknown name. The name
            // is bound as a parameter, not spliced into the call text.
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();

            // A single row is enough to count as present. The remaining rows of the text are never
            // read.
            if(rs.next()) // if the method can get the proc text, it is there
            {
                is_present = true;
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch(Exception e)
        {
            // Any failure, whether a missing connection or an unknown name, is reported as absent
            // rather than thrown, so callers cannot tell the two apart.
            is_present = false;
        }
        finally // clean up and release connection and cursor
        {
            try
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch(SQLException e)
            {
                // Cleanup failures are only printed, and the result worked out above is still
                // returned.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for " +
                        "stored procedure '" + stored_procedure + "'.");
                e.printStackTrace();
            }
        }

        return is_present;
    } // isStoredProcedurePresent()

} // HotFix3
