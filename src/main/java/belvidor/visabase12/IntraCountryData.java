/*
 * Describes a field made of a three-character country code followed by up to 252 bytes of
 * country-specific data. It uses a formatter chain built once at class load and shared by all
 * instances. main shows the write path: putField fills both fields, toMsg packs them, and getField
 * reads the values back.
 */
package belvidor.visabase12;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamLogicFailure;
import belvidor.core.message.stream.XStreamUnableToExtract;

public class IntraCountryData extends StreamMessage
{
    private static IStreamFormatter stream;
    /**
     * Three bytes for the country code, plus the 252-byte ceiling of the data part.
     */
    private static final int MAX_SIZE = 3 + 252;    

    public IntraCountryData()
    {
        super(MAX_SIZE, stream);
    } 
    
    static
    {
        // country_code field
        StreamFormatterFieldFixed country_code = new StreamFormatterFieldFixed(Field.COUNTRY_CODE, FieldFormatter.getEbcdic(), Validator.getAns(), 3);
        
        // data field
        StreamFormatterFieldVar data = new StreamFormatterFieldVar(Field.DATA, Validator.getNone(), 252, true);
        
        // ContainerParser all the fields together.  
        StreamFormatterContainer all_fields= new StreamFormatterContainer();
        // The country code must be added first; the variable data part then takes what follows the
        // fixed three bytes.
        all_fields.add(country_code);
        all_fields.add(data);
        
        stream = all_fields;
    }

    /**
     * Builds a sample message and prints its fields.
     */
    public static void main ( String args[] )
    {        
        IntraCountryData intra_country_data = new IntraCountryData();

        try
        {
            // A three-digit value from CountryCode fills the 3-byte field exactly.
            intra_country_data.putField(Field.COUNTRY_CODE, CountryCode._710_SOUTH_AFRICA);
            intra_country_data.putField(Field.DATA, "05");
            intra_country_data.toMsg();
            System.out.println(intra_country_data.toString());
            System.out.println("Country code = " + intra_country_data.getField(Field.COUNTRY_CODE));
            System.out.println("Data = " + intra_country_data.getField(Field.DATA));
        }
        catch( XStreamLogicFailure e)
        {
            // The two stream exceptions are each reported by name before the general catch handles
            // anything else.
            System.out.println("XStreamLogicFailure ");
            System.out.println(e);
        }
        catch(XStreamUnableToExtract e)
        {
            System.out.println("XStreamUnableToExtract");
            System.out.println(e);
        }
        catch(Exception e)
        {
            System.out.println("Exception");
            System.out.println(e);
        }
    }

    static public class Field
    {
        public static final String COUNTRY_CODE= "Country Code\t";
        public static final String DATA= "Data\t\t";
    }

    public static class CountryCode
    {
        public static final String _710_SOUTH_AFRICA= "710";
    }
}
