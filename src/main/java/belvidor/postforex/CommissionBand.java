/*
 * Holds one band of a commission table: an amount range, a fixed amount, a percentage and minimum
 * and maximum bounds, all set by the constructor. CommissionsHashtable picks the band whose range
 * covers an amount and builds the commission from these fields.
 */
package belvidor.postforex;

import java.math.BigDecimal;

public class CommissionBand
{
    public double getPercentage ()
    {
        return percentage;
    }

    public double getBandLowerLimit ()
    {
        return band_lower_limit;
    }

    public double getMinimumCommissionAmount ()
    {
        return minimum_commission_amount; 
    }

    /**
     * Builds a multi-line summary with one labelled field per line, each line ending in a newline.
     */
    public String toString ()
    {
        String s;
        s = "Band Lower Limit:" + band_lower_limit + "\n";
        s += "Band Upper Limit:" + band_upper_limit + "\n";
        s += "Fixed Amount:" + fixed_commission_amount + "\n";
        s += "Percentage:" + percentage + "\n";
        s += "Min Commission:" + minimum_commission_amount + "\n";
        s += "Max Commission:" + maximum_commission_amount + "\n";
        return s;
    }


    public CommissionBand (
        double band_lower_limit ,
        double band_upper_limit,
        double fixed_commission_amount ,
        double percentage ,
        double minimum_commission_amount,
        double maximum_commission_amount 
        )
    {
        this.band_lower_limit = band_lower_limit ;
        this.band_upper_limit = band_upper_limit;
        this.fixed_commission_amount = fixed_commission_amount ;
        this.percentage = percentage ;
        this.minimum_commission_amount = minimum_commission_amount;
        this.maximum_commission_amount = maximum_commission_amount; 
    }
  public double getBandUpperLimit()
  {
    return band_upper_limit;
  }
  public double getMaximumCommissionAmount()
  {
    return maximum_commission_amount;
  }
  public double getFixedCommissionAmount()
  {
    return fixed_commission_amount;
  }
  /**
   * Turns the stored percentage into a fraction by dividing by 100 at scale 12, rounding half up;
   * for example 2.5 gives 0.025.
   */
  public double getPercentageOver100()
  {
    BigDecimal value = new BigDecimal (getPercentage());
    value = value.divide(_100_big_decimal, 12, BigDecimal.ROUND_HALF_UP); // Converting from a percentage to a fraction
    return value.doubleValue(); // Storing back as a double
  }

    /**
     * getCommission treats the lower limit as inclusive and the upper limit as exclusive.
     */
    protected double band_lower_limit;
    protected double band_upper_limit;
    protected double fixed_commission_amount;
    protected double percentage;
    protected double minimum_commission_amount;
    protected double maximum_commission_amount;
  private static final BigDecimal _100_big_decimal = new BigDecimal (100);
}
