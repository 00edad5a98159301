/*
 * Loads every rate row into a Hashtable at construction, through the fx_get_all_rates procedure.
 * Each row is stored as a Rate keyed on profile, currency pair and direction. getRate rebuilds the
 * same key to read one back, and both paths share getHashtableKey, so they stay in step.
 */
package belvidor.postforex;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;

import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;

public class RatesHashtable
{
    protected String getHashtableKey (
        String rates_profile_id,
        String currency_code,
        String local_currency_code,
        boolean buy
        )
    {
        // For example ("R1", "EUR", "USD", true) gives "R1|EURUSDBUY"; the currency codes and the
        // direction are joined without separators.
        return new StringBuffer ()
            .append (rates_profile_id)
            .append ("|")
            .append (currency_code)
            .append (local_currency_code)
          .append (buy ? "BUY" : "SELL")
            .toString ();
    }

    public Rate getRate (
        String rates_profile_id,
        String currency_code,
        String local_currency_code,
        boolean buy
        )
    {
        // A null profile or currency code gives null without a lookup, and an unknown key also
        // gives null.
        if (rates_profile_id != null && currency_code != null && local_currency_code != null)
        {
            return (Rate) ht_rates.get (
                getHashtableKey (
                    rates_profile_id,
                  currency_code,
                    local_currency_code,
                    buy));
        }
        return null;
    }

    public RatesHashtable () throws Exception
    {
        ht_rates = new Hashtable ();

        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            cn = JdbcUtils.getConnection ();

            stmt = cn.prepareCall ("{CALL fx_get_all_rates }");

            rs = stmt.executeQuery ();
            while (rs.next ())
            {
                String rates_profile = rs.getString (1);
                String currency_code = rs.getString (2);
                String local_currency_code = rs.getString(3);
                // Any type other than BUY, null included, is filed under sell.
                String type = rs.getString(4);
                double rate = rs.getDouble (5);
                DateTime external_entry = new DateTime (rs.getTimestamp (6));
                
                // Column 7 is skipped; getInt returns 0 for a SQL NULL decimal count.
                int nr_decimals = rs.getInt (8);
                int nr_decimals_local = rs.getInt (9);
                
                // A later row with the same key replaces the earlier one.
                ht_rates.put (
                    getHashtableKey (
                      rates_profile,
                      currency_code,
                      local_currency_code,
                      "BUY".equals (type)),
                      new Rate (rate, external_entry,  nr_decimals, nr_decimals_local));
            }
            JdbcUtils.commitAndClose (cn, stmt, rs);
        }
        finally
        {
            JdbcUtils.cleanup (cn, stmt, rs);
        }
    }

    protected Hashtable ht_rates;
}
