/*
 * Holds one exchange rate with its entry time and the decimal places for the source and
 * destination currencies. It decides whether the rate has expired, given an expiry period in
 * hours.
 */
package belvidor.postforex;

import java.math.BigDecimal;

import belvidor.core.util.DateTime;

public class Rate
{
  public int getNrDecimalsDst()
  {
        return nr_decimals_dst;
    }
    public BigDecimal getRate ()
    {
        return rate;
    }
    public Rate (
      double rate,
        DateTime entry_date_time,
        int nr_decimals,
        int nr_decimals_local
        )
    {
      // new BigDecimal(double) keeps the exact binary value of the double rather than its printed
      // form.
      this((new BigDecimal(rate)),entry_date_time,nr_decimals,nr_decimals_local);
    }

  public Rate (
    BigDecimal rate,
    DateTime entry_date_time,
    int nr_decimals,
    int nr_decimals_local
    )
  {
    this.rate = rate;
    // Zero-ness is fixed once here; compareTo ignores scale, so 0.00 also counts as zero.
    is_zero=ZERO.compareTo(this.rate)==0;
    
    this.entry_date_time = entry_date_time;
    this.nr_decimals_src = nr_decimals;
    this.nr_decimals_dst = nr_decimals_local;
  }  
  /**
   * Adds the period in hours to the entry time and compares the result with now; with an entry at
   * 10:00 and a period of 2, the rate counts as expired only once now passes 12:00.
   */
  public boolean isRateExpired (int rates_expiry_period)
    {
        if (rates_expiry_period == 0)
        {
            // 0 hours means the rate will never expire
            return false;
        }

        long entry_date = entry_date_time.toSqlTimestamp ().getTime ();
        long now        = new DateTime ().toSqlTimestamp ().getTime ();

        // The long literals force long arithmetic, so large hour counts do not overflow int.
        long rate_expire_time = entry_date + rates_expiry_period * 60L * 60L * 1000L;

        if (rate_expire_time < now)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    protected BigDecimal rate;
    protected DateTime entry_date_time;

    protected int nr_decimals_src;
    protected int nr_decimals_dst;
    protected boolean is_zero;

  public boolean isZero()
  {
    return is_zero;
  }

  public int getNrDecimalsSrc()
  {
        return nr_decimals_src;
    }

  public DateTime getEntryDateTime ()
  {
        return entry_date_time;
    }
    private static final BigDecimal ZERO = new BigDecimal(0.0);
};
