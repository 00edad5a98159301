/*
 * Checks one entry laid out as three back-to-back spans: 4 bytes with Validator.isValidN, 3 with
 * isValidAOrN, then 13 with ValidatorSignedNumeric; the array length is not checked.
 */
package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;

final class ValidatorAdditionalAmount
{    
    public static final boolean isValid(byte [] data)
    {  
        return 
                (
                        Validator.isValidN         (data, 0,  4)  &&
                        Validator.isValidAOrN      (data, 4,  3)  &&            
                        ValidatorSignedNumeric.isValid(data, 7, 13)            
                );
    }
}
