/*
 * Describes a maintenance update and checks the class files it ships. getVersionString returns a
 * fixed multi-sentence description. doValidation passes each delivered path, all with one shared
 * expected date string, to the inherited checkFileDate. The paths cover several outer classes with
 * their nested Outer$Inner class files, plus three maintenance class files. A private helper
 * answers whether a named stored procedure exists by calling sp_helptext over a connection it
 * opens itself. It shares no state with the other two methods.
 */
package belvidor.base24.maintenance;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import belvidor.core.maintenance.AHotFix;
import belvidor.core.util.JdbcUtils;

/**
 * Performs hotfix updates and validations for HEAT 258148
 */

public class HotFix5
extends AHotFix
{
    /**
     * Returns the description of this hotfix.
     */
    protected String getVersionString()
    {
        // The description is built from literals joined with +. No separator is added between
        // them, so any space between two words must sit inside one of the literals.
        return 
            "HEAT 258148: Previously, for a Base24 interchange that is configured" + 
            "to initiate PIN key exchanges, when the interchange reconnected to " + 
            "the remote entity, a PIN key exchange message would not be sent " + 
            "to the remote entity. This could result in different PIN keys " + 
            "used by the interchange and the remote entity, if the " + 
            "interchange reconnected to a different server. The interface has " + 
            "therefore been updated to send a PIN key exchange message in this " + 
            "scenario.";
    }

    /**
     * Checks the dates of the files delivered with this hotfix.
     */
    protected void doValidation()
    {
        // Class files.
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem.class", "2009/11/25");
        // Nested types compile to separate class files named Outer$Inner. Each one is listed
        // beside its outer class so that none is left unchecked.
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$CAVVResultPost.class", "2009/11/25");
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$RejectMessageInfo.class", "2009/11/25");
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24Bem$ServiceRestrictionCodeStartValues.class", "2009/11/25");
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso.class", "2009/11/25");
        checkFileDate("%CLASSES%\\postilion\\base24\\Base24BicIso$CutoverStatus.class", "2009/11/25");
        checkFileDate("%CLASSES%\\postilion\\base24\\Token.class","2009/11/25");    
        checkFileDate("%CLASSES%\\postilion\\base24\\Token$Field.class","2009/11/25");    
        checkFileDate("%CLASSES%\\postilion\\base24\\Token$TokenId.class","2009/11/25");        
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken.class", "2009/11/25");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardDataInputCapability.class", "2009/11/25");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardHolderActivatedTerminalInd.class", "2009/11/25");        
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$CardholderIDMethodInd.class", "2009/11/25");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$Field.class", "2009/11/25");                        
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermAttendInd.class", "2009/11/25");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermInputCapability.class", "2009/11/25");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TermLocInd.class", "2009/11/25");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnSecInd.class", "2009/11/25");                
        checkFileDate("%CLASSES%\\postilion\\base24\\POSDataToken$TxnStatInd.class", "2009/11/25");                                
        // Class files of two other maintenance classes are checked against this update's date,
        // together with this class's own file on the next line.
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix1.class", "2009/11/25");                
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix4.class", "2009/11/25");                                
        checkFileDate("%CLASSES%\\postilion\\base24\\maintenance\\HotFix5.class", "2009/11/25");                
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
            // A fresh connection is obtained on every call, so no connection or result survives
            // between calls.
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall("{call sp_helptext(?)}");
            stmt.setString(1, stored_procedure);
            rs = stmt.executeQuery();
                        
            // One row is enough to decide: sp_helptext returns the procedure text as rows, and an
            // empty result keeps the flag false.
            if (rs.next())
            {
                is_present = true;
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch (Exception ex)
        {
            // Any exception from connecting, preparing or executing is folded into a false result.
            // A database outage therefore reads the same as a missing procedure.
            is_present = false;
        }
        finally
        {
            try
            {
                // This runs on the success path and the failure path alike. On the success path
                // commitAndClose has already run. After an early failure, some references are
                // still null.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException sqle)
            {
                System.out.println("      An unexpected exception has occurred during the cleanup after testing for stored procedure '" 
                                   + stored_procedure 
                                   + "'.");
                sqle.printStackTrace();
            }
        }
        
        return is_present;
    }
}
