package belvidor.core.crypto.impl.atalla;

import belvidor.core.crypto.XCrypto;
import belvidor.core.crypto.XInvalidData;
import belvidor.core.util.XInvalidParameter;

/**
 * Class to represent check digits.
 *
 * Given check digits from two sources, check if they match. The
 * first four or all the six leading digits must match. Given six digit
 * check digits the first six leading digits must match, otherwise the
 * four leading digits must match.
 */
public class CheckDigits 
{
    /**
     * Returns the stored, truncated digits in their original case; only equals ignores case.
     */
    public String toString()              { return check_digits;           }

    private CheckDigits()                 {}; 

    private String check_digits  = null;

    /** Number of digits in a long form CheckDigits */
    public static final int NR_DIGITS_LONG   = 6;
    /** Number of digits in a short form CheckDigits */
    public static final int NR_DIGITS_SHORT  = 4;

    /** Number of digits in a long form CheckDigits plus space */
    public static final int DOUBLE_NR_DIGITS_LONG   = NR_DIGITS_LONG  * 2 + 1;
    /** Number of digits in a short form CheckDigits plus space */
    public static final int DOUBLE_NR_DIGITS_SHORT  = NR_DIGITS_SHORT * 2 + 1;


    /** Single CheckDigits constructor.
     * @param check_digits String containing at least 4 digits.
     * @throws XInvalidParameter on a null pointer.
     * @throws XInvalidData if there are not sufficient digits.*/
    public CheckDigits( String check_digits ) throws XCrypto
    {
        if( check_digits == null  )
        {
            String method_name = getClass().getName() + "." + "CheckDigits()";
            throw new XInvalidParameter(method_name, "check_digits", "null" );
        }
        // Only 4 or 6 digits are kept. Seven or more are cut to 6, and 4 or 5 are cut to 4. For
        // example, "1234567" keeps "123456" and "12345" keeps "1234".
        int nr_digits = check_digits.length();
        if( nr_digits < NR_DIGITS_SHORT )   // at least we need four digits.
        {
            throw new XInvalidData( null, "check digits", "too few digits", "construct check digits" );
        }
        
        if( nr_digits >= NR_DIGITS_LONG )
        {
            nr_digits = NR_DIGITS_LONG;
        }
        else if( nr_digits < NR_DIGITS_LONG )
        {
            nr_digits = NR_DIGITS_SHORT;
        }

        this.check_digits = check_digits.substring( 0, nr_digits );
    }

    /** Double CheckDigits constructor.
     * @param check_digits_a 1st String containing at least 4 digits.
     * @param check_digits_b 2nd String containing at least 4 digits.
     * @throws XInvalidData if there are not sufficient digits.*/
    public CheckDigits( String check_digits_a, String check_digits_b ) throws XCrypto
    {
        if( check_digits_a.length() < NR_DIGITS_SHORT || check_digits_b.length() < NR_DIGITS_SHORT )
        {
            throw new XInvalidData( null, "check digits", "too few digits", "construct check digits" );
        }
        
        // make sure we have the same number of digits for both and then take
        // the shortest.
        int nr_digits = check_digits_a.length();
        // Both halves use the shorter length, so they line up digit for digit.
        if( nr_digits > check_digits_b.length() )
        {
            nr_digits = check_digits_b.length();
        }
        // This applies the same cut as the single form: 6 or more gives 6, 5 gives 4, and 4 stays
        // 4. For example, "123456" and "ABCDE" give "1234 ABCD", which is 9 characters
        // (DOUBLE_NR_DIGITS_SHORT). Two 6-digit inputs give 13 (DOUBLE_NR_DIGITS_LONG).
        if( nr_digits >= NR_DIGITS_LONG )
        {
            nr_digits = NR_DIGITS_LONG;
        }
        else if( nr_digits > NR_DIGITS_SHORT )
        {
            nr_digits = NR_DIGITS_SHORT;
        }
        
        // A single space joins the halves; the DOUBLE_ lengths count it.
        this.check_digits =
            check_digits_a.substring( 0, nr_digits ) + " " + 
            check_digits_b.substring( 0, nr_digits );
    }

    
    /** Override equals. Do a case insensitive check.
     * @param obj Object or String to check equality against.
     */
     
    public boolean equals( Object obj )
    {
        if( obj == null )
        {
            return( false );
        }

        String expected_check_digits = null;
        if( obj instanceof CheckDigits )
        {
            expected_check_digits = ( (CheckDigits) obj ).toString();
        }
        else if( obj instanceof String )
        {
            // A String argument is not truncated, so a longer value can still match by prefix
            // below.
            expected_check_digits = ( (String) obj ).toUpperCase();
        }
        else
        {
            return( false );
        }
        
        // To make sure we are comparing similar object types.
        if( 
            ( expected_check_digits.length() == DOUBLE_NR_DIGITS_LONG  ) ^ 
            (        check_digits.length() == DOUBLE_NR_DIGITS_LONG  ) 
        ||  
            ( expected_check_digits.length() == DOUBLE_NR_DIGITS_SHORT ) ^ 
            (        check_digits.length() == DOUBLE_NR_DIGITS_SHORT ) 
          )            
        {
            return( false );
        }

        // The shorter value must be a prefix of the longer one, ignoring case. For example, "12AB"
        // equals "12abEF", but "12AB" and "12AC" differ.
        if( expected_check_digits.length() < check_digits.length() )
        {
            return( check_digits.toUpperCase().startsWith( expected_check_digits.toUpperCase() ) );
        }
        else
        {
            return( expected_check_digits.toUpperCase().startsWith( check_digits.toUpperCase() ) );
        }
    }

}
