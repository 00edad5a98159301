/*
 * Plain holder for one parsed detailed rate line, with the codes accepted for direction and rate
 * type; DetailedReader fills it and DetailedRateLoader maps it to a database record.
 */
package belvidor.postforex.loaders;

public class DetailedRecord extends AFileRecord
{                      
    public String rates_profile;
    public String currency_code;
    public String direction;
    public String rate_type;
    public String product_type;
    public double rate;
    public String external_entry;
    
    public static class Direction
    {
        public static final String D_DIRECT = "D"; // Direct
        public static final String I_INDIRECT = "I"; // Indirect
    };
    
    public static class RateType
    {
        public static final String BUY = "BUY";
        public static final String SELL = "SELL";
    };
}
