/*
 * Stores a percentage markup as a factor of one plus the percentage over 100, kept at scale 12,
 * and applies it to rates by multiplication. getCombinedMarkup multiplies two factors and turns
 * the product back into a percentage through getMarkUpFromFactor.
 */
package belvidor.postforex;

import java.math.BigDecimal;

public class Markup
{

    public Markup (double markup)
    {
      // new BigDecimal(double) keeps the exact binary value, so a markup of 0.1 carries many
      // digits until the division rounds it.
      this(new BigDecimal (markup));
    }
    public Markup (BigDecimal markup)
    {
        // A markup of 5 gives (5 + 100) / 100 = 1.050000000000; zero skips the division and uses
        // exactly 1.
        if(markup.compareTo(ZERO)!=0){
          factor = markup.add  (_100);
          factor =factor.divide (_100,12,BigDecimal.ROUND_HALF_UP);

        }
        else
          factor=_1;
    }
  // Returns a markup object from a standard divide factor 
  public static Markup getMarkUpFromFactor (BigDecimal factor)
  {
    BigDecimal resulting_value=_1;
    if(ZERO.compareTo(factor)!=0)
    {
      resulting_value = factor.multiply (_100);
      // Reverses the constructor: a factor of 1.155 gives 115.5 - 100 = 15.5.
      resulting_value = resulting_value.subtract (_100);
    }
    return new Markup(resulting_value);
  }
    public BigDecimal markRateDown (BigDecimal rate)
    {
        // Multiplies by 2 minus the factor, so with a factor of 1.05 a rate of 10 becomes 9.5.
        return rate.multiply  ( _1.subtract (getAsFactorExcluding  ()) );
    }

    public static Markup getCombinedMarkup (Markup markup_rate_a, Markup markup_rate_b)
    {
      Markup markup_rate_2 = null;
      // NEVER modify the passed in value
      // make use of the getMarkUpFromFactor method

      BigDecimal combined_markup = new BigDecimal (1);// 1 is neutral

      // A null markup leaves the product unchanged; 5 and 10 percent combine to 1.05 times 1.10 =
      // 1.155, a 15.5 percent markup.
      if (markup_rate_a != null)
      {
        // Get the markup rate as a factor/nett
        combined_markup = combined_markup.multiply (markup_rate_a.getAsFactorIncluding ());
       }

      if (markup_rate_b != null)
      {
        combined_markup = combined_markup.multiply (markup_rate_b.getAsFactorIncluding ());
      }
      // returns a totally new markup object
      markup_rate_2 = getMarkUpFromFactor(combined_markup);

      return markup_rate_2;
    }



    public BigDecimal getAsFactorIncluding ()
    {
       return factor;
    }

    public BigDecimal getAsFactorExcluding ()
    {
         return factor.subtract  (_1);  
    }
 
    public BigDecimal applyToRate (BigDecimal rate)
    {
         return rate.multiply  (factor);
    }
    
      private BigDecimal factor;
      private static final BigDecimal _100=new BigDecimal(100);
      private static final BigDecimal _1=new BigDecimal(1);
      private static final BigDecimal ZERO = new BigDecimal(0.0);
};
