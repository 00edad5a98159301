/*
 * Builds and reads one 0x5C dataset: an ID byte, a two-byte big-endian length and a TLV body.
 * putTLV fills a Tlv created on first use, and toMsg prepends the header. fromMsg skips the three
 * header bytes unchecked and parses the rest into a fresh Tlv. getTLV, toMsg, toString and
 * enumerateSetFields need putTLV or fromMsg to run first, since tlv stays null until then. Nested
 * classes hold value codes and tag bytes for the fields.
 */
package belvidor.visabase12;

import java.util.Enumeration;

import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

public class TransactionSpecificDataUsage2
{
    /**
     * Set only by fromMsg to the buffer last parsed; the local array in toMsg is a different
     * variable.
     */
    byte[] data;
    private Tlv tlv;

    private static final byte _5C_DATASET_ID = 0x5c;
    
    /**
     * The Tlv is created on the first call, so fields added by repeated calls accumulate in one
     * Tlv.
     */
    public void putTLV(String tag, String value) throws XBelvidor
    {
        if ( tlv == null )
        {
            tlv = new Tlv();
        }
        
        tlv.putField(tag, value);        
    }
    
    public String getTLV(String tag) throws XBelvidor
    {
        return tlv.getField(tag);
    }
    
    /**
     * The result is three bytes longer than the TLV body: ID, high length byte, low length byte.
     */
    public byte[] toMsg() throws XBelvidor
    {
        byte[] tlv_data = tlv.toMsg();
        
        byte[] data = new byte[tlv_data.length + 1 + 2];
        
        data[0] = _5C_DATASET_ID;

        // Only the low 16 bits of the length are written; a 300-byte body gives 0x01 then 0x2C.
        data[1] = (byte)((tlv_data.length >> 8) & 0xff);
        data[2] = (byte)(tlv_data.length & 0xff);
        
        System.arraycopy(tlv_data, 0, data, 3, tlv_data.length);        
        
        return (data);        
    }
    
    /**
     * Checks only the first byte. An empty array throws ArrayIndexOutOfBoundsException rather than
     * returning false.
     */
    public static boolean isUsage2(byte[] data)
    {
        if (data[0] != _5C_DATASET_ID)
        {
            return false;
        }
        
        return true;
    }
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        
        sb.append("TransactionSpecificData Usage 2:\n");
        sb.append(tlv.toFormattedString());
        
        return sb.toString();
    }
    
    /**
     * Round trip: builds two fields, serializes them, parses the bytes into a new object and
     * prints the values read back.
     */
    public static void main(String[] args)
    {
        try
        {
            TransactionSpecificDataUsage2 tsdu2 = new TransactionSpecificDataUsage2();
            
            tsdu2.putTLV(TLVTags._01_TYPE_OF_PURCHASE, "1");
            tsdu2.putTLV(TLVTags._02_SERVICE_TYPE, "S");
            
            byte[] data = tsdu2.toMsg();
            
            TransactionSpecificDataUsage2 my_tsdu2 = new TransactionSpecificDataUsage2();
            my_tsdu2.fromMsg(data);
            
            System.out.println(my_tsdu2.getTLV(TLVTags._01_TYPE_OF_PURCHASE));
            System.out.println(my_tsdu2.getTLV(TLVTags._02_SERVICE_TYPE));
        }
        catch (Exception e)
        {
            System.out.println(e.getMessage());
            e.printStackTrace(System.out);
        }
    }
    
    /**
     * Converts the string with Convert.getData and parses the resulting bytes.
     */
    public void fromMsg(String data) throws XBelvidor
    {
        fromMsg(Convert.getData(data));
    }
    
    /**
     * The ID and length bytes are not checked: everything after byte 3 is parsed as TLV, including
     * any bytes beyond the declared length. Input shorter than 3 bytes makes the array size
     * negative and throws. Any Tlv built by putTLV is replaced.
     */
    public void fromMsg(byte[] data) throws XBelvidor
    {
        this.data = data;
        
        byte[] tlv_data = new byte[data.length - 3];
        System.arraycopy(data, 3, tlv_data, 0, tlv_data.length);
        
        tlv = new Tlv(null, "104");
        tlv.fromMsg(tlv_data);
    }
    
    /**
     * Tags are the binary tag strings, matching TLVTags.
     */
    public Enumeration enumerateSetFields()
    {
        return tlv.tags();
    }
    
    /**
     * Names for the three header parts laid out by toMsg.
     */
    public static final class Field
    {
        public static final String DATASET_ID = "Dataset ID";
        public static final String DATASET_LENGTH = "Dataset Length";
        public static final String TLVDATA = "TLV Data";
    }
    
    /**
     * Field values are stored as plain strings such as "1" or "S", as main shows.
     */
    public static final class TypeOfPurchase
    {
        public static final String _1_FUEL_PURCHASE = "1";
        public static final String _2_NON_FUEL_PURCHASE = "2";
        public static final String _3_NON_FUEL_PURCHASE = "3";
    }
    
    public static final class ServiceType
    {
        public static final String _F_FULL_SERVICE = "F";
        public static final String _S_SELF_SERVICE = "S";
    }
    
    public static final class FuelType
    {
        public static final String _01_UNLEADED_REGULAR = "01";
        public static final String _02_UNLEADED_PLUS = "02";
        public static final String _03_UNLEADED_SUPER = "03";
        public static final String _04_UNLEADED_4 = "04";
        public static final String _05_UNLEADED_5 = "05";
        public static final String _06_UNLEADED_METHANOL_5_7 = "06";
        public static final String _07_UNLEADED_PLUS_METHANOL_5_7 = "07";
        public static final String _08_SUPER_UNLEADED_METHANOL_5_7 = "08";
        public static final String _09_UNLEADED_METHANOL_7_7 = "09";
        public static final String _10_UNLEADED_PLUS_METHANOL_7_7 = "10";
        public static final String _11_UNLEADED_ETHANOL_5_7 = "11";
        public static final String _12_UNLEADED_PLUS_EHTANOL_5_7 = "12";
        public static final String _13_SUPER_UNLEADED_ETHANOL_5_7 = "13";
        public static final String _14_UNLEADED_ETHANOL_7_7 = "14";
        public static final String _15_UNLEADED_PLUS_ETHANOL_7_7 = "15";
        public static final String _16_METHANOL_LEADED = "16";
        public static final String _17_ETHANOL_LEADED = "17";
        public static final String _18_LEADED = "18";
        public static final String _19_REGULAR_DIESEL_2 = "19";
        public static final String _20_PREMIUM_DIESEL_2 = "20";
        public static final String _21_DIESEL_1 = "21";
        public static final String _22_COMPRESSED_NATURAL_GAS = "22";
        public static final String _23_LIQUID_PROPANE_GAS = "23";
        public static final String _24_LIQUID_NATURAL_GAS = "24";
        public static final String _25_M_85 = "25";
        public static final String _26_E_85 = "26";
        public static final String _27_UNLEADED_REFORMULATED_1 = "27";
    }
    
    public static final class UnitOfMeasure
    {
        public static final String L_LITER = "L";
        public static final String G_US_GALLON = "G";
        public static final String I_IMPERIAL_GALLON = "I";
        public static final String K_KILO = "K";
        public static final String P_POUND = "P";
    }
    
    public static final class MiscFuelTaxExemptionStatus
    {
        public static final String _0_NON_EXEMPT = "0";
        public static final String _1_EXEMPT = "1";
    }
    
    public static final class LocalTaxIncluded
    {
        public static final String _0_TAX_NOT_INCLUDED = "0";
        public static final String _1_STATE_PROVINCIAL_TAX_INCLUDED = "1";
        public static final String _2_TRAN_NOT_SUBJECT_TO_TAX = "2";
    }
    
    public static final class NationalTaxIncluded
    {
        public static final String _0_NOT_SUBJECT_TO_TAX = "0";
        public static final String _1_SUBJECT_TO_TAX = "1";
    }
    
    /**
     * Each tag is one byte built from hex. The two 18 names share that byte and so address the
     * same field.
     */
    public static final class TLVTags
    {
        public static final String _01_TYPE_OF_PURCHASE = Convert.fromHexToBin("01");
        public static final String _02_SERVICE_TYPE = Convert.fromHexToBin("02");
        public static final String _03_FUEL_TYPE = Convert.fromHexToBin("03");
        public static final String _04_UNIT_OF_MEASURE = Convert.fromHexToBin("04");
        public static final String _05_QUANTITY = Convert.fromHexToBin("05");
        public static final String _06_UNIT_COST = Convert.fromHexToBin("06");
        public static final String _07_GROSS_FUEL_PRICE = Convert.fromHexToBin("07");
        public static final String _08_NET_FUEL_PRICE = Convert.fromHexToBin("08");
        public static final String _09_GROSS_NON_FUEL_PRICE = Convert.fromHexToBin("09");
        public static final String _0A_NET_NON_FUEL_PRICE = Convert.fromHexToBin("0A");
        public static final String _0B_ODOMETER_READING = Convert.fromHexToBin("0B");
        public static final String _0E_VAT_TAX_RATE = Convert.fromHexToBin("0E");
        public static final String _0F_MISC_FUEL_TAX_EXEMPT_STATUS = Convert.fromHexToBin("0F");
        public static final String _10_MISC_FUEL_TAX = Convert.fromHexToBin("10");
        public static final String _11_MISC_NON_FUEL_TAX_EXEMPT_STATUS = Convert.fromHexToBin("11");
        public static final String _12_MISC_NON_FUEL_TAX = Convert.fromHexToBin("12");
        public static final String _13_LOCAL_TAX_INCLUDED = Convert.fromHexToBin("13");
        public static final String _14_LOCAL_TAX = Convert.fromHexToBin("14");
        public static final String _15_NATIONAL_TAX_INCLUDED = Convert.fromHexToBin("15");
        public static final String _16_NATIONAL_TAX = Convert.fromHexToBin("16");
        public static final String _17_OTHER_TAX = Convert.fromHexToBin("17");
        public static final String _18_MERCHANT_VAP_REG = Convert.fromHexToBin("18");
        public static final String _18_SINGLE_BUSINESS_REF_NUM = Convert.fromHexToBin("18");
        public static final String _19_CUSTOMER_VAT_REG_NUM = Convert.fromHexToBin("19");
        public static final String _1E_SUMMARY_COMMODITY_CODE = Convert.fromHexToBin("1E");
    }
}
