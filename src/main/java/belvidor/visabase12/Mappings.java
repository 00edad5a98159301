package belvidor.visabase12;

import java.util.Hashtable;

/**
 * Response code and AVS lookup tables. The built-in tables are filled once at class load. The
 * issuer and status check tables stay empty until their load methods run. Hashtable rejects null
 * keys and values.
 */
public class Mappings
{
    /** tm ere response code to visa 0110 message response code mappings. */
    private static Hashtable rsp_code_to_visa_0110 = new Hashtable();

    /** tm ere response code to visa 0410 message response code mappings. */
    private static Hashtable rsp_code_to_visa_0410 = new Hashtable();

    /** visa response code to belvidor response code. */
    private static Hashtable rsp_code_to_belvidor = new Hashtable();

    /** issuer/belvidor response code to visa response code mappings. */
    private static Hashtable rsp_code_to_visa_issuer = new Hashtable();

    /** merchant type to status check amount mapping. */
    private static Hashtable status_check_amount = new Hashtable();

    /**
     * static initializer.
     */
    static
    {
        //
        // Belvidor to Visa mappings.
        //

        // 0110 response code mappings
        rsp_code_to_visa_0110.put("00", "00"); // approved or completed successfully
        rsp_code_to_visa_0110.put("01", "05");
        rsp_code_to_visa_0110.put("02", "02"); // refer to card issuer
        rsp_code_to_visa_0110.put("03", "03");
        rsp_code_to_visa_0110.put("04", "04");
        rsp_code_to_visa_0110.put("05", "05");
        rsp_code_to_visa_0110.put("06", "06");
        rsp_code_to_visa_0110.put("07", "07"); // pick-up card
        rsp_code_to_visa_0110.put("10", "10"); // APPROVED FOR PARTIAL AMOUNT
        rsp_code_to_visa_0110.put("11", "00"); // VIP approved
        rsp_code_to_visa_0110.put("12", "12"); // invalid transaction
        rsp_code_to_visa_0110.put("13", "13"); // invalid amount
        rsp_code_to_visa_0110.put("14", "14"); // invalid account number
        rsp_code_to_visa_0110.put("19", "19"); // re-enter transaction
        rsp_code_to_visa_0110.put("22", "96"); // suspected malfunction
        rsp_code_to_visa_0110.put("24", "57"); // file not open
        rsp_code_to_visa_0110.put("25", "21"); // "unable to locate record on file" automatically revers

        // Several Belvidor codes collapse onto one Visa code (26, 27 and 28 all become 06), so
        // the reverse table cannot restore the original.
        rsp_code_to_visa_0110.put("26", "06");
        rsp_code_to_visa_0110.put("27", "06");
        rsp_code_to_visa_0110.put("28", "06");

        rsp_code_to_visa_0110.put("30", "05");
        rsp_code_to_visa_0110.put("33", "04");
        rsp_code_to_visa_0110.put("34", "07");
        rsp_code_to_visa_0110.put("35", "07");
        rsp_code_to_visa_0110.put("36", "07");
        rsp_code_to_visa_0110.put("37", "07");
        rsp_code_to_visa_0110.put("38", "07");
        rsp_code_to_visa_0110.put("39", "57");
        rsp_code_to_visa_0110.put("40", "57"); // transaction not permitted to cardholder
        rsp_code_to_visa_0110.put("41", "41"); // lost card, pick up
        rsp_code_to_visa_0110.put("42", "57"); // NO UNIVERSAL ACCOUNT
        rsp_code_to_visa_0110.put("43", "43"); // stolen card
        rsp_code_to_visa_0110.put("51", "51"); // insufficient funds
        rsp_code_to_visa_0110.put("52", "52"); // no checking account
        rsp_code_to_visa_0110.put("53", "53"); // no savings account
        rsp_code_to_visa_0110.put("54", "54"); // expired card
        rsp_code_to_visa_0110.put("55", "55"); // incorrect PIN
        rsp_code_to_visa_0110.put("57", "57");
        rsp_code_to_visa_0110.put("59", "59");
        rsp_code_to_visa_0110.put("58", "57");
        rsp_code_to_visa_0110.put("62", "62");
        rsp_code_to_visa_0110.put("75", "05");
        rsp_code_to_visa_0110.put("77", "77");
        rsp_code_to_visa_0110.put("91", "91");
        rsp_code_to_visa_0110.put("92", "06");
        rsp_code_to_visa_0110.put("93", "93");
        rsp_code_to_visa_0110.put("94", "06");
        rsp_code_to_visa_0110.put("95", "06");
        rsp_code_to_visa_0110.put("96", "96");
        rsp_code_to_visa_0110.put("N7", "N7");
        rsp_code_to_visa_0110.put("C1", "P5");
        rsp_code_to_visa_0110.put("C2", "P5");
        rsp_code_to_visa_0110.put("C0", "P6");

        // 0410 response code mappings
        rsp_code_to_visa_0410.put("00", "00"); // approved or completed successfully
        rsp_code_to_visa_0410.put("13", "13"); // invalid amount
        rsp_code_to_visa_0410.put("14", "14"); // invalid account number
        // Only these codes have 0410 entries. Any other code becomes 21.
        rsp_code_to_visa_0410.put("21", "21");
        rsp_code_to_visa_0410.put("22", "96"); // suspected malfunction
        rsp_code_to_visa_0410.put("25", "21"); // ORIGINAL NOT FOUND
        rsp_code_to_visa_0410.put("77", "77"); // already cancelled
        rsp_code_to_visa_0410.put("91", "91"); // Issuer or switch inoperative.
        rsp_code_to_visa_0410.put("96", "96"); // SYSTEM ERROR

        //
        // Visa to Belvidor mappings.
        //

        rsp_code_to_belvidor.put("00", "00");
        rsp_code_to_belvidor.put("01", "01");
        rsp_code_to_belvidor.put("02", "02");
        rsp_code_to_belvidor.put("03", "03");
        rsp_code_to_belvidor.put("04", "04");
        rsp_code_to_belvidor.put("05", "05");
        rsp_code_to_belvidor.put("06", "06");
        rsp_code_to_belvidor.put("07", "07");
        rsp_code_to_belvidor.put("10", "10");

        rsp_code_to_belvidor.put("11", "11");
        rsp_code_to_belvidor.put("12", "12");
        rsp_code_to_belvidor.put("13", "13");
        rsp_code_to_belvidor.put("14", "14");
        rsp_code_to_belvidor.put("15", "15");
        rsp_code_to_belvidor.put("19", "19");
        rsp_code_to_belvidor.put("21", "21");
        rsp_code_to_belvidor.put("25", "25");
        rsp_code_to_belvidor.put("28", "28");
        rsp_code_to_belvidor.put("39", "39");
        rsp_code_to_belvidor.put("41", "41");
        rsp_code_to_belvidor.put("43", "43");

        rsp_code_to_belvidor.put("51", "51");
        rsp_code_to_belvidor.put("52", "52");
        rsp_code_to_belvidor.put("53", "53");
        rsp_code_to_belvidor.put("54", "54");
        rsp_code_to_belvidor.put("55", "55");
        rsp_code_to_belvidor.put("57", "57");
        rsp_code_to_belvidor.put("61", "61");
        rsp_code_to_belvidor.put("62", "62");
        rsp_code_to_belvidor.put("63", "63");
        rsp_code_to_belvidor.put("65", "65");
        rsp_code_to_belvidor.put("75", "75");
        // Some Visa codes fold into a different Belvidor code. For example 79, 85 and P0 all
        // become approved 00.
        rsp_code_to_belvidor.put("76", "25");
        rsp_code_to_belvidor.put("77", "25");
        rsp_code_to_belvidor.put("79", "00");

        rsp_code_to_belvidor.put("81", "96");
        rsp_code_to_belvidor.put("82", "59");

        rsp_code_to_belvidor.put("85", "00");
        rsp_code_to_belvidor.put("86", "96");

        rsp_code_to_belvidor.put("91", "91");

        rsp_code_to_belvidor.put("92", "92");
        rsp_code_to_belvidor.put("93", "93");
        rsp_code_to_belvidor.put("94", "94");
        rsp_code_to_belvidor.put("96", "96");

        rsp_code_to_belvidor.put("P0", "00");
        rsp_code_to_belvidor.put("Q1", "63");

        rsp_code_to_belvidor.put("N7", "59"); // CVV2 validation failed.
        rsp_code_to_belvidor.put("P5", "C1");
        rsp_code_to_belvidor.put("P5", "C2");
        rsp_code_to_belvidor.put("P6", "C0");
    }

    /**
     * Loads the issuer/belvidor reponse code to VISA response code mappings from the database.
     *
     * @throws java.sql.SQLException
     * @see {@link #mapIssuerRspCodeToVisa(String)}
     */
    public static void loadIssuerRspMappings() throws java.sql.SQLException
    {
        java.sql.Connection cn = null;
        java.sql.CallableStatement stmt = null;
        java.sql.ResultSet rs = null;
        try
        {
            // The map is cleared before connecting. If the query fails, the map stays empty or
            // partly filled, and lookups return null until a later load succeeds.
            rsp_code_to_visa_issuer.clear();
            cn = belvidor.core.util.JdbcUtils.getConnection();
            stmt = cn.prepareCall("select tm_rsp, visa_rsp from visabase12_issuer_rsp_mapping");
            rs = stmt.executeQuery();
            while (rs.next())
                rsp_code_to_visa_issuer.put(rs.getString(1), rs.getString(2));
            belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);
        } finally
        {
            // Runs after both a normal return and an exception, so resources are released either
            // way.
            belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs);
        }
    }

    /**
     * Maps from VisaNet response code to Belvidor.
     *
     * @param rsp_code VisaNet response code.
     * @return Belvidor response code.
     */
    public static String mapRspCodeToBelvidor(String rsp_code)
    {
        // rsp_code must not be null, because Hashtable.containsKey throws on a null key. Unknown
        // codes map to 05.
        if (rsp_code_to_belvidor.containsKey(rsp_code))
            return (String)rsp_code_to_belvidor.get(rsp_code);
        return "05";
    }

    public static String mapStatusCheckAmount(String merchant_type)
    {
        // Returns null for an unknown merchant type or before loadStatusCheckMappings has run. A
        // null merchant_type throws.
        return (String)status_check_amount.get(merchant_type);
    }

    /**
     * Loads status check amount from the database.
     *
     * @throws java.sql.SQLException
     * @see {@link #mapStatusCheckAmount(String)}
     */
    public static void loadStatusCheckMappings() throws java.sql.SQLException
    {
        java.sql.Connection cn = null;
        java.sql.CallableStatement stmt = null;
        java.sql.ResultSet rs = null;
        try
        {
            // Same clear-then-fill behaviour as the issuer load, including a partly filled map
            // after a failure.
            status_check_amount.clear();
            cn = belvidor.core.util.JdbcUtils.getConnection();
            stmt = cn.prepareCall("select mcc, status_check_amount from visabase12_status_check_mapping");
            rs = stmt.executeQuery();
            while (rs.next())
                status_check_amount.put(rs.getString(1), rs.getString(2));
            belvidor.core.util.JdbcUtils.commitAndClose(cn, stmt, rs);
        } finally
        {
            belvidor.core.util.JdbcUtils.cleanup(cn, stmt, rs);
        }
    }

    /**
     * Maps TMERE address verification result code to the Visa AVS result code.
     * 
     * @param add_ver_res_code the TMERE AVS result for a transaction.
     * @param avs_type the AVS type.
     * @return Visa AVS result code.
     */
    public static String mapAddressVerificationResultToVisa(String add_ver_res_code, String avs_type)
    {
        // add_ver_res_code must not be null; avs_type may be. E becomes U, and Y becomes F only
        // when avs_type is 0. Every other code passes through unchanged.
        if(add_ver_res_code.equals("E"))
            return "U";
        else if(("0".equals(avs_type)) && "Y".equals(add_ver_res_code))
			return "F";

        return add_ver_res_code;
    }

    /**
     * Maps from Belvidor response code to VisaNet.
     * 
     * @param rsp_code
     *            Belvidor response code.
     * @return VisaNet response code.
     */
    public static String mapRspCodeToVisa0110(String rsp_code)
    {
        if (rsp_code_to_visa_0110.containsKey(rsp_code))
            return (String)rsp_code_to_visa_0110.get(rsp_code);
        return "05";
    }

    /**
     * Maps TMERE response code to the 0410 VisaNet message response code.
     *
     * @param rsp_code TMERE response code.
     * @return 0410 VisaNet response code.
     */
    public static String mapRspCodeToVisa0410(String rsp_code)
    {
        if (rsp_code_to_visa_0410.containsKey(rsp_code))
            return (String)rsp_code_to_visa_0410.get(rsp_code);
        // Unknown codes fall back to 21, not the 05 used for 0110.
        return "21";
    }

    /**
     * Maps a Visa address verification response code to a Belvidor AVS response code.
     *
     * @param add_ver_res_code Visa AVS response code.
     * @return Belvidor AVS response code.
     */
    public static String mapAddressVerificationResultToBelvidor(char add_ver_res_code)
    {
        // Any code not listed maps to E.
        switch(add_ver_res_code)
        {
        case 'A':
        case 'B':
            return "A";

        case 'C':
        case 'G':
        case 'I':
        case 'U':
            return "U";

        case 'D':
        case 'M':
        case 'Y':
            return "Y";

        case 'N':
            return "N";

        case 'P':
        case 'Z':
            return "Z";

        case 'R':
            return "R";

        case 'F':
            // Undoes the outgoing Y-to-F change made for AVS type 0.
            return "Y";  // Belvidor replaced this with a 'Y' value
        default :
            return "E";
        }
    }

    /**
     * Maps issuer/belvidor response code to VISA response code.
     *
     * @param rsp_code
     *            Issuer response code.
     * @return VISA response code.
     * @see {@link #loadIssuerRspMappings()}
     */
    public static String mapIssuerRspCodeToVisa(String rsp_code)
    {
        if (rsp_code_to_visa_issuer.containsKey(rsp_code))
            return (String)rsp_code_to_visa_issuer.get(rsp_code);
        // Returns null rather than a default code. Callers must handle both an unknown code and a
        // table that was never loaded.
        return null;
    }
}
