/*
 * Splits a national POS geographic data string into a two-character state code, a three-character
 * county code, and a postal code made from the remaining characters, resized to nine with space
 * fill. A part that is absent, all spaces, or (for state and county) all zeros becomes null. Input
 * of two to four characters yields only a state code. A null input makes length() throw
 * NullPointerException.
 */
package belvidor.visabase12;

public class NationalPosGeographicData
{
    private String state_code = null;
    private String county_code = null;
    private String postal_code = null;
    
    public NationalPosGeographicData(String nat_pos_geo_data) throws belvidor.visabase12.XUnableToUnpackSubField
    {
        int data_length = nat_pos_geo_data.length();

        if (data_length >= 2)
        {
            state_code = nat_pos_geo_data.substring(0, 2);
            if (data_length >= 5)
            {
                county_code = nat_pos_geo_data.substring(2, 5);
                postal_code = nat_pos_geo_data.substring(5);
                postal_code = belvidor.core.util.Convert.resize(postal_code, 9, ' ', true);
            }
        }

        // The comparison strings are two spaces and "00", built with resize, so an empty state
        // such as "  " or "00" becomes null.
        if (belvidor.core.util.Convert.resize("", 2, ' ', true).equals(state_code) || belvidor.core.util.Convert.resize("", 2, '0', true).equals(state_code))
            state_code = null;
        if (belvidor.core.util.Convert.resize("", 3, ' ', true).equals(county_code) || belvidor.core.util.Convert.resize("", 3, '0', true).equals(county_code))
            county_code = null;
        if (belvidor.core.util.Convert.resize("", 9, ' ', true).equals(postal_code))
            postal_code = null;

        // A state code with an inner blank, such as "A ", trims to length 1 and raises
        // XUnableToUnpackSubField naming the field, 59 and the raw value.
        if (state_code != null && state_code.trim().length() != 2)
            throw new belvidor.visabase12.XUnableToUnpackSubField(
                new belvidor.core.eventrecorder.AContext[] {},
                new String[] { "State Code", Integer.toString(59), state_code },
                null);  
        // A county such as " 12" trims to "12" and is resized back to three characters with '0'
        // fill.
        if (county_code != null && county_code.trim().length() != 3)
            county_code = belvidor.core.util.Convert.resize(county_code.trim(), 3, '0', false);
    }

    public String getPostalCode()
    {
        return postal_code;
    }

    public String getStateCode()
    {
        return state_code;
    }
    
    public String getCountyCode()
    {
        return county_code;
    }
}
