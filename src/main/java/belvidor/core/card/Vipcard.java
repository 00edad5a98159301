/*
 * Loads the authorisation settings for one card PAN by calling the tm_vipcard_get stored
 * procedure, and hands out its six limits as two Limits groups: acceptor local and acceptor
 * offline. get opens a connection, sends the PAN as the only input, reads a status byte and seven
 * output values, and builds an instance only when the status is 0. The connection is committed on
 * success and cleaned up in a finally block, so it is released even when the call throws.
 */
package belvidor.core.card;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import belvidor.core.util.JdbcUtils;

/**
 * Created only by get; there is no public constructor, so every instance holds values read from
 * the database.
 */
final class Vipcard
{
    private String pan =                             null;
    private String auth_id_rsp =                     null;
    
    /**
     * The limits are read as doubles and truncated to long when grouped into Limits.
     */
    private double local_auth_cash_limit =           0.0;
    private double local_auth_tran_auto_limit =      0.0;
    private double local_auth_intervene_limit =      0.0;
    private double offline_cash_limit =              0.0;
    private double offline_tran_auto_limit =         0.0;
    private double offline_tran_intervene_limit =    0.0;

    public String getAuthIdRsp()
    {
        return auth_id_rsp;
    }

    /**
     * Returns a Vipcard object for the specified Pan if it exists in the
     * vipcards database else null is returned.
     * @param pan The Pan
     * @return A Vipcard object for the specified Pan or null.
     */  
    public static Vipcard get(String pan) throws SQLException
    {
        Connection    cn   = null;
        CallableStatement stmt = null;
        Vipcard     vipcard = null;

        try
        {
            cn = JdbcUtils.getConnection();
            stmt = cn.prepareCall ("{?= call tm_vipcard_get (?,?,?,?,?,?,?,?)}");
            stmt.registerOutParameter (1, Types.TINYINT);
            stmt.setString (2, pan);
            stmt.registerOutParameter (3, Types.VARCHAR);
            stmt.registerOutParameter (4, Types.DOUBLE);
            stmt.registerOutParameter (5, Types.DOUBLE);
            stmt.registerOutParameter (6, Types.DOUBLE);
            stmt.registerOutParameter (7, Types.DOUBLE);
            stmt.registerOutParameter (8, Types.DOUBLE);
            stmt.registerOutParameter (9, Types.DOUBLE);
            stmt.execute();
            // A status of 0 means the PAN was found; any other status leaves vipcard null, and the
            // caller gets null rather than an exception.
            if (stmt.getByte(1) == 0)
            {
                vipcard = new Vipcard();
                vipcard.auth_id_rsp               = stmt.getString(3);
                vipcard.local_auth_cash_limit     = stmt.getDouble(4);
                vipcard.local_auth_tran_auto_limit = stmt.getDouble(5);
                vipcard.local_auth_intervene_limit = stmt.getDouble(6);
                vipcard.offline_cash_limit        = stmt.getDouble(7);
                vipcard.offline_tran_auto_limit   = stmt.getDouble(8);
                vipcard.offline_tran_intervene_limit   = stmt.getDouble(9);

            }
            
            // Commit happens only on the normal path; an exception skips it and goes straight to
            // cleanup.
            JdbcUtils.commitAndClose (cn, stmt);
        }
        finally
        {
            JdbcUtils.cleanup (cn, stmt);
        }
        return vipcard;
    }

    /**
     * The cast drops any fraction toward zero, so a stored limit of 150.75 becomes 150.
     */
    public Limits getAcceptorOfflineLimits() 
        {return new Limits (
            (long) this.offline_cash_limit, 
            (long) this.offline_tran_auto_limit,
            (long) this.offline_tran_intervene_limit);}

    /**
     * Built the same way as the offline group, from the three local-authorisation columns in cash,
     * auto and intervene order.
     */
    public Limits getAcceptorLocalLimits()
    {
        return new Limits (
            (long) this.local_auth_cash_limit,
            (long) this.local_auth_tran_auto_limit,
            (long) this.local_auth_intervene_limit);}
}
