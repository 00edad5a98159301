package belvidor.mccredit;

import belvidor.core.message.Validator;

/**
 * This class contains some conversion routines
 * 
 */
public class BinToAns
{
	/**
	 * Codes 0-31 and 127-255 become a space; printable ASCII 32-126 is kept.
	 */
	private static char[] bin_to_ans = new char[256];
	static
	{
		for (int i = 0; i < 32; i++)
		{
			bin_to_ans[i] = ' ';
		}
		for (int i = 127; i < 256; i++)
		{
			bin_to_ans[i] = ' ';
		}
		for (int i = 32; i < 127; i++)
		{
			bin_to_ans[i] = (char) i;
		}

	}

	/**
	 * converts a binary string to an A/N string.
	 * 
	 * @param binary
	 * @return the A/N string
	 */
	public static String convertToAns(String binary)
	{
		if (binary == null)
		{
			return null;
		}
		// save time and returns what is passed to us if its already an A/N
		if (Validator.isValidAns(binary))
		{
			return binary;
		}
		StringBuffer sb = new StringBuffer(binary);
		int length = sb.length();
		for(int i=0;i<length; i++)
		{
			// A char at or above 256 lies outside the table and
			// becomes a space.
			char c = sb.charAt(i);
			sb.setCharAt(i, c < 256 ? bin_to_ans[c] : ' ');
		} 
		return sb.toString();
	}
}
