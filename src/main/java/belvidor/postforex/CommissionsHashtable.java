/*
 * Loads every commission row at construction, through the fx_get_commissions procedure, and groups
 * the rows into Vectors of CommissionBand. Each Vector is keyed on profile, currency pair, card
 * scheme and direction. getCommission looks up a key's bands and takes the first band whose range
 * covers the amount. It adds the fixed amount to the percentage part and clamps the sum to the
 * band's minimum and maximum. getCommissionBands returns the stored Vector for a key, and the
 * table is only read after the constructor fills it.
 */
package belvidor.postforex;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import belvidor.core.currency.Currency;
import belvidor.core.util.JdbcUtils;

public class CommissionsHashtable
{
  // Hashtable keyed on commission profile, currencies, card scheme and direction with values as a list of commission_bands
    protected Hashtable ht_commissions = new Hashtable ();

    /**
     * Builds keys such as "P1|USDZAR|VISABUY" from ("P1", "USD", "ZAR", "VISA", true). The two
     * currency codes are joined without a separator, as are scheme and direction, and a null card
     * scheme is appended as the text null.
     */
    protected String getHashtableKey (
        String commission_profile_id,
        String currency_code,
        String local_currency_code,
        String card_scheme,
        boolean buy
        )
    {
        return new StringBuffer ()
            .append (commission_profile_id)
            .append ("|")
            .append (currency_code)
            .append (local_currency_code)
            .append ("|")
            .append (card_scheme)
          .append (buy ? "BUY" : "SELL")
            .toString ();
    }

    public CommissionsHashtable () throws Exception
    {
        Connection cn = null;
        CallableStatement stmt = null;
        ResultSet rs = null;
        try
        {
            cn = JdbcUtils.getConnection ();

            stmt = cn.prepareCall ("{CALL fx_get_commissions }");

            rs = stmt.executeQuery ();
            String current_ht_key = null;
            Vector current_commissions_vector = null;

            while (rs.next ())
            {
                // Column 11 is not read.
                String commission_profile = rs.getString (1);
                String currency_code = rs.getString (2);
                String local_currency_code = rs.getString (3);
                // Any type other than BUY, null included, is filed under the sell direction.
                String type = rs.getString(4);
                double band_lower_limit = rs.getDouble (5);
                double band_upper_limit = rs.getDouble (6);
                double fixed_amount = rs.getDouble (7);
                double percentage = rs.getDouble (8);
                double min_amount = rs.getDouble (9);
                double max_amount = rs.getDouble (10);
                
                String card_scheme = rs.getString(12);

                String ht_key = getHashtableKey (
                  commission_profile,
                  currency_code,
                  local_currency_code,
                   card_scheme,
                  "BUY".equals (type));
                // A new Vector starts only when the key differs from the previous row's, so rows
                // for one key must arrive together. If a key came back after a different key, put
                // would replace its earlier Vector and those bands would drop out.
                if (!ht_key.equals (current_ht_key))
                {
          // New commissions
          current_ht_key = ht_key;
          current_commissions_vector = new Vector ();
                    ht_commissions.put (current_ht_key, current_commissions_vector);
                }

                CommissionBand commission_band = new CommissionBand (
                    band_lower_limit,
                    band_upper_limit,
                    fixed_amount,
                    percentage,
                    min_amount, 
                    max_amount);
                // Bands keep their row order, which is the order getCommission searches them in.
                current_commissions_vector.addElement (commission_band);
            }
            JdbcUtils.commitAndClose (cn, stmt, rs);
        }
        finally
        {
            JdbcUtils.cleanup (cn, stmt, rs);
        }
    }

    private static final BigDecimal ZERO = new BigDecimal(0.0);

    public BigDecimal getCommission (
    String commission_profile_id,
        String currency_code,
        String local_currency_code,
      String card_scheme,
        boolean buy,
        double amount
        )
    {

        Vector bands = null;
        // A null profile or currency code gives zero without a lookup; a null card scheme is still
        // looked up.
        if (commission_profile_id != null && currency_code != null && local_currency_code!=null)
        {
            bands = getCommissionBands (
                commission_profile_id,
                currency_code,
                local_currency_code,
                card_scheme,
                buy);
        }
        else
        {
            return ZERO;
        }
        if (bands == null)
        {
             return ZERO;
        }

        Enumeration e = bands.elements ();
        boolean found_band = false;
        CommissionBand band = null;
        // Stops at the first covering band; with bands 0 to 100 and 100 to 500, an amount of
        // exactly 100 falls in the second band.
        while (e.hasMoreElements () && !found_band)
        {
            CommissionBand tmp = (CommissionBand) e.nextElement ();
            if (tmp.band_lower_limit <= amount && amount < tmp.band_upper_limit)
            {
                found_band = true;
                band = tmp;
            }
        }

        if(band==null)// no band covers the amount
        {
          return ZERO;
        }
        // The percentage goes to Currency.convert as a fraction together with the amount, and the
        // fixed amount is then added.
        BigDecimal commission = new BigDecimal(Currency.convert (amount,band.getPercentageOver100()));            

        commission= commission.add(new BigDecimal(band.fixed_commission_amount));                    
        
        // The maximum is tested first, so with minimum 5 and maximum 50 a computed 62 becomes 50
        // and a computed 3.5 becomes 5.
        double commission_as_double=commission.doubleValue();
        //Check the min and max values
        if (commission_as_double > band.maximum_commission_amount)
        {
          commission = new BigDecimal(band.maximum_commission_amount);
        }
        else if ( commission_as_double < band.minimum_commission_amount) 

        {
          commission =new BigDecimal(band.minimum_commission_amount);
        }

        return commission;
    }

  public Vector getCommissionBands (
        String commission_profile_id,
        String currency_code,
        String local_currency_code,
        String card_scheme,
        boolean buy
        )
    {
        if ( commission_profile_id!=null && currency_code!=null && local_currency_code!=null)// check against nulls too

           {
             // Returns the Vector held in the table itself, or null when the key has no bands.
             return (Vector) ht_commissions.get (
          getHashtableKey (
          commission_profile_id,
          currency_code,
          local_currency_code,
            card_scheme,
          buy));
          }
        return null;
    }



   
}
