/*
 * Stands in for TranDb when only some database operations should really run. Construction reads
 * the belvidor.tranmgr.debug.dbops setting into three flags, and isPresent, insert and update call
 * the TranDb version only when their flag is set. With inserts off, insert fills in fixed batch
 * and settlement values and takes a transaction number from an in-memory counter seeded from the
 * highest tran_nr in tm_trans. reloadTran throws XSoftwareFailure, just like both lookups.
 */
package belvidor.core.tranmgr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.env.SystemProperties;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.util.Convert;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.XSoftwareFailure;

/**
 * TranDb that performs only the operations listed in belvidor.tranmgr.debug.dbops and fakes or
 * skips the rest. Lookups by key always fail.
 */
class TranDbStub extends TranDb
{


    public Tran getWithSourceNodeKey(String source_node_name, String source_node_switch_key)
        throws XTmTranNotFound, SQLException, Exception
    {
        throw new XSoftwareFailure("Oops, remember ... we're not saving these things to the database");
    }

    /**
     * Lists enabled operations in a fixed order, such as [select,insert], or [none] when all are
     * off; update never appears without insert because the constructor refuses that combination.
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        if (select) sb.append("select");
        if (insert) 
        { 
            if (select) sb.append(",");
            sb.append("insert"); 
        }
        if (update) 
        { 
            if ((select || insert)) sb.append(",");
            sb.append("update"); 
        }
        if (!select && !insert && !update)
            sb.append("none");
        sb.append("]");
        
        return sb.toString();
    }
    
    TranDbStub() throws Exception
    {
        // belvidor.tranmgr.debug.dbops holds a comma-separated list of the db operations
        // (select, insert, update) that should really be performed
        String cfg   = SystemProperties.getAsString("belvidor.tranmgr.debug.dbops", "");
        // Entries matching none of the three names, in any letter case, are ignored, so an empty
        // setting leaves every operation off.
        Vector ops_v = Convert.split(cfg, ',');
        for (Enumeration e= ops_v.elements(); e.hasMoreElements();)
        {
            String item = (String)e.nextElement();
            if (item.equalsIgnoreCase("select"))
                select = true;
            if (item.equalsIgnoreCase("insert"))
                insert = true;
            if (item.equalsIgnoreCase("update"))
                update = true;
        }
        if (!insert && update)
            throw new XSoftwareFailure("Inserts must be enabled if updates are enabled");
    }
        
    public void reloadTran(Tran tran) throws XTmTranNotFound,
        SQLException,
        Exception
    {
        throw new XSoftwareFailure("Oops, remember ... we're not saving these things to the database");
    }

    public boolean isPresent(Tran tran) throws Exception
    {
        // With select off, every Tran is reported absent without querying the database.
        if (select)
            return super.isPresent(tran);
        else
            return false;
    }

    public void insert(Tran tran) throws SQLException
    {
        if (insert)
            super.insert(tran);
        else
        {
            // FAKE WHAT WE REALLY WANT IT TO DO
            tran.db.source_node_batch         = 1;
            tran.db.sink_node_batch           = 1;
            tran.db.source_node_date_settlement = "0000";    // this is just set to default
            tran.db.sink_node_date_settlement   = "0000";    // this is just set to default
            // Numbers come from this stub's counter rather than from an insert, so they are
            // distinct only among callers of this object.
            tran.db.tran_nr                   = getNextTranNr();
        }
    }

    public void update(Tran tran) throws SQLException
    {
        // With updates off the change is dropped silently; no exception tells the caller.
        if (update)
            super.update(tran);
    }

    public Tran getWithSinkNodeKey(long tran_nr)
        throws XTmTranNotFound, SQLException, Exception
    {
        throw new XSoftwareFailure("Oops, remember ... we're not saving these things to the database");
    }

    private boolean select;
    private boolean insert;
    private boolean update;      

    /**
     * Example: a current maximum of 1000 makes the first number 1013. An empty table gives MAX as
     * SQL NULL, which getLong reads as 0, so numbering starts at 13; any failure is recorded and
     * numbering starts at 0.
     */
    private static long initTranNr()
    {
        // open db connection
        java.sql.Connection cn = null;
        java.sql.PreparedStatement stmt = null;
        ResultSet rs = null;
    
        long tn = 0;
        try
        {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareStatement("select MAX(tran_nr) from tm_trans");
            rs = stmt.executeQuery();
            if (rs.next())
            {
                tn = rs.getLong(1) + 13; // start 13 above the current maximum
            }
                
            JdbcUtils.commitAndClose(cn, stmt, rs);
        }
        catch(Throwable e)
        {
            EventRecorder.recordEvent(e);
        }
        finally
        { 
            // close resources (if exits)
            try
            {
                // Runs in finally, so cleanup happens whether or not the query threw.
                JdbcUtils.cleanup(cn, stmt, rs);
            }
            catch (SQLException e)
            {
                EventRecorder.recordEvent(e);
            }
        }

        return tn;
    }

    public synchronized long getNextTranNr()
    {
        // Post-increment hands out the current value and then advances it; synchronization keeps
        // two threads from getting the same number.
        return current_max_tran_nr++;
    }
    
    /**
     * Field initializers run on every construction before the constructor body, so the database is
     * queried even when all operations are disabled.
     */
    private long current_max_tran_nr = initTranNr();
    
}
