/*
 * Holds one BIN table row: prefix, PAN length, card scheme, billing currency, country code and
 * receiving institution ID. The constructor sets these once and the getters read them.
 * BinsHashtable builds one Bin per fx_get_bins row and keys it on prefix and PAN length.
 */
package belvidor.postforex;

public class Bin
{
    public String getReceiving_institution_id()
  {
        return receiving_institution_id;
    }

  public Bin (
    String bin,
    int pan_length,
    String card_scheme,
    String cardholder_billing_currency,
    String country_code,
    String receiving_institution_id
    )
  {
        this.bin = bin;
        this.pan_length = pan_length;
        this.card_scheme = card_scheme;
        this.cardholder_billing_currency = cardholder_billing_currency;
        this.country_code = country_code;
        this.receiving_institution_id = receiving_institution_id;
    }
    public String getBin ()
  
  {
    return bin;
    }

  public String getCountryCode ()
  {
        return country_code;
    }

  public int getPanLength ()
  {
        return pan_length;
    }

  public String getCardScheme()
  {
        return card_scheme;
  }

  public boolean doesReceivingInstitutionIdExist()
  {
    // Null and the empty string both count as absent; any other value, whitespace included, counts
    // as present.
    if (receiving_institution_id == null || "".equals(receiving_institution_id))
    {
      return false;
    }

    return true;
  }

  public String getCardholderBillingCurrency ()
  {
    return cardholder_billing_currency;
  }

    protected String bin;
    /**
     * Zero makes BinsHashtable key this entry on the prefix alone, so it matches a PAN of any
     * length.
     */
    protected int pan_length;
    protected String card_scheme;
    protected String cardholder_billing_currency;
    protected String country_code;
  protected String receiving_institution_id;
};
