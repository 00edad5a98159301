package belvidor.core.tranmgr;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.util.CaselessHashtable;
import belvidor.core.util.JdbcUtils;

/**
 * Transaction Manager Transaction Group.
 */
public class TransactionGroup {
    private String tran_group_name;
    private Hashtable tran_group_defns = new Hashtable ();

    private TransactionGroup (String tran_group_name) {
        this.tran_group_name = tran_group_name;
    }

    /**
     * Add a Transaction Group Definition.
     * @param  tran_group_defn
     */
    private void addTransactionGroupDefn (TransactionGroupDefn tran_group_defn) {
        // The definition is both key and value, so contains() below, which searches values, still
        // finds it by equals.
        tran_group_defns.put (tran_group_defn, tran_group_defn);
    }

    /**
     * Check if the transaction manager transaction group
     * contains the given transaction type description.
     * @param  tran_type
     * @param  extended_tran_type
     * @return true if it does, false otherwise
     */
    public boolean contains (String tran_type, String extended_tran_type) {
        TransactionGroupDefn tran_group_defn = new TransactionGroupDefn (tran_type, extended_tran_type);
        return contains (tran_group_defn);
    }

    /**
     * Check if the transaction manager transaction group
     * contains the given transaction type description.
     * @param  tran_group_defn
     * @return true if it does, false otherwise
     */
    public boolean contains (TransactionGroupDefn tran_group_defn) {
        // Hashtable.contains scans values rather than keys. It works because every value is also
        // its own key.
        return tran_group_defns.contains (tran_group_defn);
    }

    /**
     * Return the name of this group.
     * @return tran_group_name
     */
    public String getName () {
        return tran_group_name;
    }

    /*
    * Refresh the transaction groups
    * into a hashtable and return it.
    */
    static CaselessHashtable refresh ()
        throws SQLException {
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;

        CaselessHashtable  tran_group_table = new CaselessHashtable ();
        String tran_group_name = null;
        String tran_type = null;
        String extended_tran_type = null;
        TransactionGroup tran_group;

        try {
            cn = JdbcUtils.getConnection();

            // There is no retry loop here; a SQLException reaches the caller.
            stmt = cn.prepareCall("{call tm_tran_groups_get}");
            rs = stmt.executeQuery();

            while (rs.next()) {
                tran_group_name = rs.getString(1);
                tran_type = rs.getString(2);
                extended_tran_type = rs.getString(3);

                // Rows with the same group name are merged into one group. A repeated type pair
                // replaces an equal entry and adds nothing.
                tran_group = (TransactionGroup) tran_group_table.get (tran_group_name);
                if (tran_group == null) {
                    tran_group = new TransactionGroup (tran_group_name);
                    tran_group_table.put (tran_group_name, tran_group);
                }

                tran_group.addTransactionGroupDefn (new TransactionGroupDefn (tran_type, extended_tran_type));
            }

            JdbcUtils.commitAndClose(cn, stmt, rs);

            return tran_group_table;
        } finally {
            JdbcUtils.cleanup(cn, stmt, rs);
        }
    }
}
