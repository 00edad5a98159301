package belvidor.postforex.loaders;

/**
 * Container for a single Visa DCC BIN Host table record.
 *
 */
public class VisaDccBinRecord extends AFileRecord {

    /** The BIN start (inclusive) */
    public String bin_low;

    /** The BIN end (inclusive) */
    public String bin_high;

    /** The cardholder billing currency code */
    public String cardholder_currency_code;

} // End class VisaDccBinRecord
