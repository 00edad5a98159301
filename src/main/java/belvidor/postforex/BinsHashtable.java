/*
 * Loads every BIN row for one data supplier and card scheme into a Hashtable at construction,
 * through the fx_get_bins procedure, recording the shortest and longest prefix lengths seen.
 * getBin then matches a PAN by trying prefixes from the longest length down to the shortest, so
 * the most specific BIN wins. Loading and lookup both build keys through getHashtableKey, so they
 * must agree on its format.
 */
package belvidor.postforex;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;

import belvidor.core.util.JdbcUtils;

public class BinsHashtable
{
    /**
     * A zero length yields the bare prefix and any other length yields prefix|length; for example
     * ("411111", 16) gives "411111|16" and ("411111", 0) gives "411111".
     */
    protected String getHashtableKey (
        String bin,
        int pan_length
        )
    {
        if (pan_length == 0)
        {
            return bin;
        }
        return new StringBuffer ()
            .append (bin)
            .append ("|")
            .append (pan_length)
            .toString ();
    }

    public BinsHashtable (
        String data_supplier,
        String card_scheme
      ) throws Exception
    {
        ht_bins = new Hashtable (100000);

        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            cn = JdbcUtils.getConnection ();

            stmt = cn.prepareCall ("{CALL fx_get_bins(?,?)}");

            stmt.setString (1, data_supplier);
            stmt.setString (2, card_scheme);
            rs = stmt.executeQuery ();

            while (rs.next ())
            {
                Bin bin = new Bin (
                    rs.getString (1),
                    rs.getInt (2),
                    rs.getString (3),
                    rs.getString (4),
                    rs.getString (5),
                    rs.getString (6));
                String key = getHashtableKey (bin.getBin (), bin.getPanLength ());
                // A later row with the same prefix and length replaces the earlier one.
                ht_bins.put (key, bin);
                int bin_length = bin.getBin ().length ();
                if (bin_length > max_bin_length)
                {
                    max_bin_length = bin_length;
                }
                // Zero means no length has been recorded yet, so the first row always sets the
                // minimum.
                if (bin_length < min_bin_length || min_bin_length == 0)
                {
                    min_bin_length = bin_length;
                }
            }
            JdbcUtils.commitAndClose (cn, stmt, rs);
        }
        finally
        {
            JdbcUtils.cleanup (cn, stmt, rs);
        }
    }

    public Bin getBin (
        String pan
        )
    {
        // A zero minimum means no rows were loaded, so nothing can match.
        if (min_bin_length == 0)
        {
            return null;
        }
        if (pan == null)
        {
            return null;
        }

        int x;
        // With prefix lengths 6 to 8 and a 16-digit PAN, the 8-digit prefix is tried first, then
        // 7, then 6, each first as an any-length key and then as a key for length 16.
        for (x = max_bin_length; x >= min_bin_length; --x)
        {
            // Because x starts at the longest length, a PAN shorter than that returns null at the
            // first step.
            if (x > pan.length ())
            {
                return null;
            }
            String bin_to_check = pan.substring (0, x);
            // An entry with no PAN length is checked before one tied to this PAN's length.
            String key = getHashtableKey (bin_to_check, 0);
            if (ht_bins.containsKey (key))
            {
                return (Bin) ht_bins.get (key);
            }
            key = getHashtableKey (bin_to_check, pan.length ());
            if (ht_bins.containsKey (key))
            {
                return (Bin) ht_bins.get (key);
            }
        }

        return null;
    }

    protected  int min_bin_length;
    protected int max_bin_length;

    protected Hashtable ht_bins;
}
