package belvidor.visabase12;

import java.util.NoSuchElementException;

/**
 * Holds two dollar-delimited values: the bank ID or driver number, and the vehicle number.
 */
public class AdditionalDataMasterCardFleetCard
{
    
    private String bankid_or_drivernumber = null;
    private String vehicle_number = null;
    
    
    /**
     * Constant to hold the field identifier to use to separate the fields.
     */
    public static String FIELD_IDENTIFIER_VALUE = "$";

    /**
     * Returns the Vehicle Number.
     * @return the Vehicle Number.
     */
    public String getVehicleNumber()
    {
        return vehicle_number;
    }
    /**
     * Sets the Vehicle Number.
     * @param vehicle_number the Vehicle Number.
     */
    public void setVehicleNumber(String vehicle_number)
    {
        this.vehicle_number = vehicle_number;
    }    
    
 
    /**
     * Formats the AdditionalDataMasterCardFleetCard into a String representation
     * 
     * @return the String representation of this AdditionalDataMasterCardFleetCard
     */
    public String toMsg()
    {
        // Output is "$$" + bank ID + "$" + vehicle number. For example, "123" and "V9" give
        // "$$123$V9". A null part is written as empty.
        StringBuffer buffer = new StringBuffer();

        buffer.append(this.FIELD_IDENTIFIER_VALUE);
        buffer.append(this.FIELD_IDENTIFIER_VALUE);

        if (this.bankid_or_drivernumber != null)
        {
            buffer.append(this.bankid_or_drivernumber);
        }

        buffer.append(this.FIELD_IDENTIFIER_VALUE);
        if (this.vehicle_number != null)
        {
            buffer.append(this.vehicle_number);
        }

        return buffer.toString();
    }   
    
    public String getBankIDOrDriverNumber()
    {
        return this.bankid_or_drivernumber;
    }    
    
    public void setBankIDOrDriverNumber(String bankid_or_drivernumber)
    {
        this.bankid_or_drivernumber = bankid_or_drivernumber;
    }
        
    /**
     * Create an AdditionalDataMasterCardFleetCard from its string representation.
     * 
     * @param data the field string representation.
     */
   public void fromMsg(String data)
    {
        // A leading "$$" is skipped. The bank ID runs up to the next "$" and the vehicle number
        // up to the one after; either may be empty. Without a separator after the bank ID,
        // NoSuchElementException is thrown. Fields after the second are ignored.
        String delim = this.FIELD_IDENTIFIER_VALUE;
        String body = data.startsWith(delim + delim) ? data.substring(2 * delim.length()) : data;
        int sep = body.indexOf(delim);
        if (sep < 0)
        {
            throw new NoSuchElementException();
        }
        this.bankid_or_drivernumber = body.substring(0, sep);
        String rest = body.substring(sep + delim.length());
        int end = rest.indexOf(delim);
        this.vehicle_number = (end < 0) ? rest : rest.substring(0, end);
    }    
    
}
