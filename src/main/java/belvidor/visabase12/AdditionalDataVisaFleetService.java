package belvidor.visabase12;

import java.util.StringTokenizer;

public class AdditionalDataVisaFleetService
{
    
    private String driver_or_vehicle_id = null;
    
    
    /**
     * Constant to hold the field identifier to use to separate the fields.
     */
    public static String FIELD_IDENTIFIER_VALUE = "$";

 
    /**
     * Formats the AdditionalDataVisaFleetService into a String representation
     * 
     * @return the String representation of this AdditionalDataVisaFleetService
     */
    public String toMsg()
    {
        // Output is "$$" followed by the ID; for example, "D42" gives "$$D42". A null ID gives
        // just "$$".
        StringBuffer buffer = new StringBuffer();

        buffer.append(this.FIELD_IDENTIFIER_VALUE);
        buffer.append(this.FIELD_IDENTIFIER_VALUE);

        if (this.driver_or_vehicle_id != null)
        {
            buffer.append(this.driver_or_vehicle_id);
        }

        return buffer.toString();
    }   
    
    public String getDriverOrVehicleID()
    {
        return this.driver_or_vehicle_id;
    }    
    
    public void setDriverOrVehicleID(String driver_or_vehicle_id)
    {
        this.driver_or_vehicle_id = driver_or_vehicle_id;
    }
        
    /**
     * Create an AdditionalDataVisaFleetService from its string representation.
     * 
     * @param data the field string representation.
     */
   public void fromMsg(String data)
    {
        // Leading "$" characters yield no tokens, and the ID ends at the next "$". Input with
        // nothing but "$" throws NoSuchElementException.
        StringTokenizer tokenizer = new StringTokenizer(data, this.FIELD_IDENTIFIER_VALUE);
        this.driver_or_vehicle_id = tokenizer.nextToken();
    }    
    
}
