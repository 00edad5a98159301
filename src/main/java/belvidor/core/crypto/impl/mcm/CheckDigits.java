package belvidor.core.crypto.impl.mcm;

import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.util.XInvalidParameter;

/**
 * Holds either one set of 6 check digits or two sets joined by a space, for example "ABC123
 * DEF456" (6 + 1 + 6 = 13 characters).
 */
public class CheckDigits
{
	private String check_digits = null; 
	
	/**
	 * Number of digits in a single set of check digits.
	 */
	public static final int NUMBER_OF_DIGITS = 6;
	
	/**
	 * Length of two sets of check digits joined by a space.
	 */
	public static final int DOUBLE_NR_DIGITS = 13; 
	
	/**
	 * Returns a visible representation of the check digits.
	 */
	 public String toString() 
	 { 
	 	return check_digits; 
	 }

	
	//--------------------------------------------------------------------------
	//
	//                    CONSTRUCTING CHECK DIGITS 
	//
	//--------------------------------------------------------------------------	


	private CheckDigits() {} // no contruction wthout values

	/**
	 * Constructs check digits from given check digits.
	 * The given check_digits string may be longer as the instance variable check_digits. 
	 * It must be at least NUMBER_OF_DIGITS long. If it is too long only the first 
	 * NUMBER_OF_DIGITS will be used.  
	 * @param check_digits The check digits.
	 * @exception XInvalidParameter Thrown if the given check digits argument is null.
	 * @exception XInvalidData Thrown if the given check digits string is not at least NUMBER_OF_DIGITS long.
	 */
	public CheckDigits(String check_digits) throws XCrypto
	{		
        // Null is rejected first, so the stored value and toString are never null.
        if (check_digits == null)
        {
            String method_name = getClass().getName() + "." + "CheckDigits()"; 
            throw new XInvalidParameter(method_name, "check_digits", "null");
        }
		if (check_digits.length() < NUMBER_OF_DIGITS)
		{
			throw new XInvalidData(null, "check digits", "too few digits", "construct check digits");
		}
		// Longer input is cut, so "ABCDEF1234" keeps "ABCDEF".
		this.check_digits = check_digits.substring(0, NUMBER_OF_DIGITS);
	}
    
    
    /**
     * Constructs check digits combining two sets of check digits, separated by a space.
     * @param check_digits_a The first set of check digits.
     * @param check_digits_b The second set of check digits.
	 * @exception XInvalidData Thrown if any of the given check digits string is not at least NUMBER_OF_DIGITS long.
     */    
    public CheckDigits(String check_digits_a, String check_digits_b) throws XCrypto
    {
		// Each part is cut to 6 characters, so the result is always exactly DOUBLE_NR_DIGITS long.
		if (check_digits_a.length() < NUMBER_OF_DIGITS || check_digits_b.length() < NUMBER_OF_DIGITS)
		{
			throw new XInvalidData(null, "check digits", "too few digits", "construct check digits");
		}
		this.check_digits = check_digits_a.substring(0, NUMBER_OF_DIGITS) + " " + check_digits_b.substring(0, NUMBER_OF_DIGITS);
    }


	/**
	 * Returns true if the obj parameter is equal to this object's check digits. 
	 * @param obj An object to be tested for equality with these check digits.
     * @see Object#equals(Object)
	 */
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		String expected_check_digits = null;
		if (obj instanceof CheckDigits)
		{
			expected_check_digits = ((CheckDigits)obj).toString();
		}
		else if (obj instanceof String)
		{
			// Strings are upper-cased here. Stored check digits keep their case until the
			// comparison below.
			expected_check_digits = ((String)obj).toUpperCase();
		}
		else
		{
			return false;
		}

		// If only one of the two is double length, they cannot be the same.
		boolean flag_int_length = (check_digits.length() == DOUBLE_NR_DIGITS);
		boolean flag_ext_length = (expected_check_digits.length() == DOUBLE_NR_DIGITS);
		
		if (flag_int_length ^ flag_ext_length)
		{
			return false;
		}
		else
		{
			// Compare case-insensitively; the shorter must be a prefix of the longer.
			if (expected_check_digits.length() <= check_digits.length())
			{
				// A shorter value is a match when it is a prefix, so "abc" equals stored "ABCDEF".
				return check_digits.toUpperCase().startsWith(expected_check_digits.toUpperCase());
			}
			else
			{
				return expected_check_digits.toUpperCase().startsWith(check_digits.toUpperCase());
			}
		}
	}
}
