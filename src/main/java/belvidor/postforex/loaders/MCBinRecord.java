package belvidor.postforex.loaders;

/**
 * A single record read from an MCBin file.
 */
public class MCBinRecord extends AFileRecord
{

    //
    // The lowest bin for this record
    //
    public String bin_low;

    //
    // The highest bin for this record
    //
    public String bin_high;

    //
    // Numeric currency code for the cardholder.
    //
    public String cardholder_currency_code;

    //
    // Numeric country code.
    //
    public String country_code;
    
}
