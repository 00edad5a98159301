/*
 * Loads every markup row into a Hashtable at construction, through the fx_get_markups procedure.
 * Each row is stored as a Markup keyed on profile, currency pair and direction. getMarkup rebuilds
 * the same key to read one back.
 */
package belvidor.postforex;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;

import belvidor.core.util.JdbcUtils;

public class MarkupsHashtable
{
    protected String getHashtableKey (
        String markup_profile_id,
        String currency_code,
        String local_currency_code,
        boolean buy
        )
    {
        // For example ("M1", "USD", "ZAR", false) gives "M1|USDZARSELL"; the currency codes and
        // the direction are joined without separators.
        return new StringBuffer ()
            .append (markup_profile_id)
            .append ("|")
            .append (currency_code)
            .append (local_currency_code)
          .append (buy ? "BUY" : "SELL")
            .toString ();
    }

    public Markup getMarkup (
        String markup_profile_id,
        String currency_code,
        String local_currency_code,
        boolean buy
        )
    {
        // A null profile or currency code gives null, as does a key with no row.
        if (markup_profile_id != null && currency_code != null && local_currency_code !=null )
        {
            return (Markup) ht_markups.get (
                getHashtableKey (
                  markup_profile_id,
                  currency_code,
                  local_currency_code,
                  buy));
        }
        return null;
    }

    public MarkupsHashtable () throws Exception
    {
        ht_markups = new Hashtable ();

        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            cn = JdbcUtils.getConnection ();

            stmt = cn.prepareCall ("{CALL fx_get_markups }");

            rs = stmt.executeQuery ();
            while (rs.next ())
            {
                String markup_profile = rs.getString (1);
                String currency_code = rs.getString (2);
                String local_currency_code = rs.getString(3);
                // Any type other than BUY, null included, is filed under sell.
                String type = rs.getString(4);
                // getDouble returns 0 for a SQL NULL, which the Markup constructor turns into a
                // factor of exactly 1.
                double markup = rs.getDouble (5);

                // A later row with the same key replaces the earlier one.
                ht_markups.put (
                    getHashtableKey (
                      markup_profile,
                      currency_code,
                      local_currency_code,
                      "BUY".equals (type)),
                    new Markup (markup));
            }
            JdbcUtils.commitAndClose (cn, stmt, rs);
        }
        finally
        {
            JdbcUtils.cleanup (cn, stmt, rs);
        }
    }

    protected Hashtable ht_markups;
}
