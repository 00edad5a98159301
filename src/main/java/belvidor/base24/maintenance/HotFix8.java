/*
 * Describes a maintenance update and checks the class files it ships. getVersionString returns a
 * short fixed description. doValidation passes each delivered path, with one shared expected date
 * string, to the inherited checkFileDate. The list mixes outer classes, their nested Outer$Inner
 * class files, and the files of four maintenance classes, this one included. A private helper
 * reports whether a named stored procedure exists: it calls sp_helptext on its own connection and
 * treats any returned row as presence. It needs no particular call order.
 */
package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Performs hotfix updates and validations for D106-12-002658:
 *
 * Base24: C4 token incorrect format
 */
public class HotFix8
extends AHotFix
{
    /**
     * Returns the description of this hotfix.
     */
    protected String getVersionString()
    {
        return "D106-12-002658: Base24: C4 token incorrect format";
    }

    /**
     * Checks the dates of the files delivered with this hotfix.
     */
    protected void doValidation()
    {
        // Class files.
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken.class", "2010/10/12");                
        // Nested types are stored as their own Outer$Inner class files. Each must be named here,
        // or a file out of date would pass unnoticed.
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardDataInputCapability.class", "2010/10/12");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardHolderActivatedTerminalInd.class", "2010/10/12");        
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardholderIDMethodInd.class", "2010/10/12");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$Field.class", "2010/10/12");                        
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermAttendInd.class", "2010/10/12");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermInputCapability.class", "2010/10/12");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermLocInd.class", "2010/10/12");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnSecInd.class", "2010/10/12");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnStatInd.class", "2010/10/12");                               
        // An earlier maintenance class file is checked against this update's date. HotFix1 and
        // HotFix4 follow further down, with this class's own file last.
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix5.class", "2010/10/12");                                
        // The same outer-plus-nested listing repeats for the remaining classes. Adding a nested
        // type to one of them means adding a matching entry here.
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem.class", "2010/10/12");
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$CAVVResultPost.class", "2010/10/12");        
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$RejectMessageInfo.class", "2010/10/12");
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$ServiceRestrictionCodeStartValues.class", "2010/10/12");
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso.class", "2010/10/12");
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso$CutoverStatus.class", "2010/10/12");
        checkFileDate("%CLASSES%\\postilion\\base24\\Token.class","2010/10/12");
        checkFileDate("%CLASSES%\\postilion\\base24\\Token$Field.class","2010/10/12");            
        checkFileDate("%CLASSES%\\postilion\\base24\\Token$TokenId.class","2010/10/12");                
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix1.class", "2010/10/12");                
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix4.class", "2010/10/12");                        
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix8.class", "2010/10/12");                

    }
    
    
    /**
     * Checks if the specified stored procedure exists.
     */
    private boolean isStoredProcedurePresent(String stored_procedure)
    {
        boolean       is_present = false;
        Connection    cn         = null;
        CallableStatement      stmt       = null;
        ResultSet     rs         = null;

        try
        {
            // The connection is opened per call and released below, so repeated calls do not share
            // it.
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
                        
            if (rs.next())
            {
                // Any first row counts as presence, because sp_helptext returns the stored
                // procedure's text as rows.
                is_present = true;
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception ex)
        {
            // A failure anywhere in the try block gives false. A lookup that could not run cannot
            // be told apart from a procedure that does not exist.
            is_present = false;
        }
        finally
        {
            try
            {
                // Reached on both paths. After a failure some of the three references may still be
                // null, and on success commitAndClose has already run.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException sqle)
            {
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" 
                                   + stored_procedure 
                                   + "'.");
                // The stack trace goes to standard error while the message goes to standard
                // output. The result is still returned.
                sqle.printStackTrace();
            }
        }
        
        return is_present;
    }
}
