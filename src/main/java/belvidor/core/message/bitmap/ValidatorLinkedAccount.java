/*
 * Validates one entry that must be exactly 46 bytes, split into 28 bytes checked with isValidAns,
 * 5 with isValidN and 13 with ValidatorSignedNumeric.
 */
package belvidor.core.message.bitmap;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;

final class ValidatorLinkedAccount implements IValidator
{
    public final boolean isValid(Field f)
    {
        return isValid(f.data);
    }
    
    public static final boolean isValid(byte [] data)
    {
        // The length test runs first, so the later index checks up to 45 stay inside the array.
        return 
                (
                        data.length            == 46       &&   
                        Validator.isValidAns      (data, 0,  28)  &&        
                        Validator.isValidN        (data, 28, 5)   &&            
                        ValidatorSignedNumeric.isValid(data, 33, 13)             
                );        
    }

    public final String describe()
    {
        return "ans ";
    }
}
