package belvidor.postforex.loaders;

/**
 * Container for a multiple BIN Host table records.
 *
 */
public class VisaBinRecordMultiple extends AFileRecord {

    /** The BIN(s) to hold (after they have been given back
     * by the parser): 
     */
    public VisaBinRecord[] bin_record;


} // End class VisaBinRecordMultiple
