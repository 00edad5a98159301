/*
 * Describes a maintenance update and checks the class files it ships. getVersionString returns a
 * fixed description. doValidation passes each delivered path, with one shared expected date
 * string, to the inherited checkFileDate. The list covers outer classes, their nested Outer$Inner
 * class files, this maintenance class and HotFix1. A private helper reports whether a named stored
 * procedure exists: it runs sp_helptext over its own JDBC connection and takes any returned row as
 * proof. It reads no fields and needs no call order.
 */
package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Performs hotfix updates and validations for HEAT 258450:
 *
 * The C4 token is now constructed for POS request and advice messages.
 */
public class HotFix4
extends AHotFix
{
    /**
     * Returns the description of this hotfix.
     */
    protected String getVersionString()
    {
        return "HEAT 258450: The C4 token is now constructed for POS request and advice messages.";
    }

    /**
     * Checks the dates of the files delivered with this hotfix.
     */
    protected void doValidation()
    {
        // Class files.
       
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem.class", "2008/12/05");
        // Each nested type of the outer class lives in its own class file. The outer class and all
        // three of its nested types are therefore listed one by one, so that the whole class is
        // verified.
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$CAVVResultPost.class", "2008/12/05");
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$RejectMessageInfo.class", "2008/12/05");
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$ServiceRestrictionCodeStartValues.class", "2008/12/05");
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso.class", "2008/12/05");
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso$CutoverStatus.class", "2008/12/05");
        checkFileDate("%CLASSES%\\postilion\\base24\\Token.class","2008/12/05");    
        checkFileDate("%CLASSES%\\postilion\\base24\\Token$Field.class","2008/12/05");    
        checkFileDate("%CLASSES%\\postilion\\base24\\Token$TokenId.class","2008/12/05");        
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken.class", "2008/12/05");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardDataInputCapability.class", "2008/12/05");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardHolderActivatedTerminalInd.class", "2008/12/05");        
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardholderIDMethodInd.class", "2008/12/05");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$Field.class", "2008/12/05");                        
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermAttendInd.class", "2008/12/05");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermInputCapability.class", "2008/12/05");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermLocInd.class", "2008/12/05");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnSecInd.class", "2008/12/05");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnStatInd.class", "2008/12/05");                                
        
        // A different maintenance class file is checked here against this update's date, in
        // addition to the file for this class.
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix1.class", "2008/12/05");                
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix4.class", "2008/12/05");                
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
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            // The procedure name is bound as a parameter, not spliced into the call text, so
            // quotes or spaces in the name do not alter the statement.
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
                        
            if (rs.next())
            {
                is_present = true;
            }

            // On the success path this commits and closes. The finally block then calls cleanup
            // with the same three objects. After an early failure, some of those objects are still
            // null when cleanup receives them.
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception ex)
        {
            is_present = false;
        }
        finally
        {
            try
            {
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException sqle)
            {
                // A failure during cleanup is only logged: a message to standard output and the
                // stack trace to standard error. The answer already computed is returned
                // unchanged.
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" 
                                   + stored_procedure 
                                   + "'.");
                sqle.printStackTrace();
            }
        }
        
        return is_present;
    }
}
