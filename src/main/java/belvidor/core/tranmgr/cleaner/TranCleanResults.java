package belvidor.core.tranmgr.cleaner;

import java.sql.Timestamp;

/**
 * Tran clean result class.
 *
 */
public class TranCleanResults {

    /** The number of dropped tables. */
    private int dropped_tables = 0;

    /** The expiry date. */
    private Timestamp expiry_date = null;

    /** The start date. */
    private Timestamp start_date = null;

    /** The end date. */
    private Timestamp end_date = null;

    /** Time taken, in milliseconds. */
    private long time_taken = 0;

    /** The legacy cleaner results. */
    private CleanResults legacy_cleaner_results = null;

    /**
     * Constructs the cleaner results object.
     * 
     * @param dropped_tables the number of dropped tables
     * @param expiry_date the expiry date
     * @param start_date the start date
     * @param end_date the end date
     * @param timeTaken the time it took to clean, in milliseconds
     */
    public TranCleanResults(
        int dropped_tables,
        Timestamp expiry_date,
        Timestamp start_date,
        Timestamp end_date,
        long timeTaken) {
        // The dates may be null; they are stored as given.
        this.dropped_tables = dropped_tables;
        this.expiry_date = expiry_date;
        this.start_date = start_date;
        this.end_date = end_date;
        this.time_taken = timeTaken;
    }

    /**
     * Gets the number of dropped tables.
     * 
     * @return the number of dropped tables
     */
    public int getDroppedTables() {
        return dropped_tables;
    }

    /**
     * Gets the time taken in milliseconds. 
     * 
     * @return the time taken in milliseconds
     */
    public long getTimeTaken() {
        return time_taken;
    }

    /**
     * Gets the expiry date represented as a String in the format
     * yyyy-mm-dd hh:mm:ss.fffffffff
     * 
     * @return the expiry date as a String 
     */
    public String getExpiryDate() {
        // expiry_date is null when the table clean returned no row, so this must be called only
        // after a row was returned, or it throws NullPointerException.
        return expiry_date.toString();
    }

    /**
     * Gets the end date represented as a String in the format
     * yyyy-mm-dd hh:mm:ss.fffffffff
     * 
     * @return the end date as a String 
     */
    public String getEndDate() {
        // Null under the same condition as the expiry date.
        return end_date.toString();
    }

    /**
     * Gets the start date represented as a String in the format
     * yyyy-mm-dd hh:mm:ss.fffffffff
     * 
     * @return the start date as a String 
     */
    
    public String getStartDate() {
        // Null under the same condition as the expiry date.
        return start_date.toString();
    }

    /**
     * Gets the legacy cleaner results.
     * 
     * @return the legacy cleaner results
     */
    public CleanResults getLegacyCleanerResults() {
        // Null when the legacy clean returned no row or when the setter was never called.
        return legacy_cleaner_results;
    }

    /**
     * Sets the legacy clean results.
     * 
     * @param legacy_cleaner_results the legacy cleaner results 
     */
    public void setLegacyCleanerResults(CleanResults legacy_cleaner_results) {
        this.legacy_cleaner_results = legacy_cleaner_results;
    }
}
