package belvidor.core.tranmgr.cleaner;

/**
 * Results of a clean call.
 */
public class CleanResults
{
    /** Number of scanned rows. */
    private int scanned = 0;
    /** Number of deleted rows. */
    private int deleted = 0;
    /** Time taken in milliseconds. */
    private long time_taken = 0;

    /**
     * Gets the processing speed in rows per second.
     * 
     * @return the processing speed in rows per second. 
     */
    public long getProcessingSpeed()
    {
        // Speed is in whole rows per second, with seconds truncated. For example, 5000 rows in
        // 2500 ms gives 5000 / 2 = 2500.
        if (scanned <= 0)
        {
            return 0;
        }
        else
        {
            long seconds_taken = time_taken / 1000;
            // Under one second, or a negative time, is treated as one second, so the scanned count
            // is returned.
            if (seconds_taken <= 0)
            {
                return scanned;
            }
            else
            {
                long processing_speed = scanned / seconds_taken;
                // When the seconds exceed the row count (10 rows in 30 s gives 0), the scanned
                // count is returned, so a positive scan never reports 0.
                if (processing_speed <= 0)
                {
                    return scanned;
                }
                else
                {
                    return processing_speed;
                }
            }
        }
    }

    /**
     * Constructs a CleanResults instance. 
     * 
     * @param scanned number of rows scanned
     * @param deleted number of rows deleted
     * @param time_taken milliseconds taken
     */
    public CleanResults(int scanned, int deleted, long time_taken)
    {
        this.scanned = scanned;
        this.deleted = deleted;
        this.time_taken = time_taken;
    }

    /**
     * Gets the number of rows scanned.
     * 
     * @return the number of rows scanned
     */
    public int getScannedRows()
    {
        return scanned;
    }

    /**
     * Gets the number of milliseconds taken. 
     * 
     * @return the number of milliseconds taken
     */
    public long getTimeTakenMillis()
    {
        return time_taken;
    }
    
    /**
     * Gets the number of deleted rows. 
     * 
     * @return the number of deleted rows
     */
    public int getDeletedRows()
    {
        return deleted;
    }
}
