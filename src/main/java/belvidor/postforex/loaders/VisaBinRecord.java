package belvidor.postforex.loaders;

/**
 * Container for a single Visa BIN Host table record.
 *
 */
public class VisaBinRecord extends AFileRecord {

    /** The length of the card PAN */
    public int pan_length;

    /** The length of the BIN */
    public int bin_length;

    /** The BIN */
    public String bin;

    /** The cardholder billing currency code */
    public String cardholder_currency_code;

    /** The cardholder country code */
    public String country_code;


} // End class VisaBinRecord
