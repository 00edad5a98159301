package belvidor.visabase12;

import belvidor.core.message.Validator;

/**
 * Conversion from binary to ANS characters map. 
 */
public class BinToAns
{
    /**
     * Printable ASCII 32 to 126 maps to itself, while control characters and 127 to 255 map to a
     * space.
     */
    private static char[] bin_to_ans = new char[256];

    static
    {
        for (int i = 0; i < 32; i++)
            bin_to_ans[i] = ' ';
        for (int i = 127; i < 256; i++)
            bin_to_ans[i] = ' ';
        for (int i = 32; i < 127; i++)
            bin_to_ans[i] = (char)i;
    }

    public static String convertToAns(String binary)
    {
        if (binary == null)
            return null;
        
        if (Validator.isValidAns(binary))
            return binary;

        // Only reached for strings that isValidAns rejects. A character at or above 256 lies
        // outside the table and becomes a space.
        StringBuffer sb = new StringBuffer(binary);
        int length = sb.length();
        for (int i = 0; i < length; i++)
            sb.setCharAt(i, sb.charAt(i) < 256 ? bin_to_ans[sb.charAt(i)] : ' ');
        return sb.toString();
    }
}
