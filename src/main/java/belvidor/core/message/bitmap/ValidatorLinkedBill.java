/*
 * Validates a fixed 47-byte record: 4 bytes with isValidN, 20 with isValidAns, then three spans of
 * 8, 3 and 12 bytes, each either all spaces or passing isValidN.
 */
package belvidor.core.message.bitmap;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;

final class ValidatorLinkedBill implements IValidator
{
    public final boolean isValid(Field f)
    {
        return isValid(f.data);
    }
    
    public static final boolean isValid(byte [] data)
    {
        // The length test comes first, so the fixed offsets up to 46 are read only from a 47-byte
        // array.
        return 
        (
            data.length == 47 &&
            Validator.isValidN   (data, 0,  4) &&    
            Validator.isValidAns (data, 4,  20) &&    
            ((data[24] == ' ' && Validator.isValidChar(' ', data, 24, 8)) || Validator.isValidN (data, 24, 8)) &&    
            ((data[32] == ' ' && Validator.isValidChar(' ', data, 32, 3)) || Validator.isValidN (data, 32, 3)) &&    
            ((data[35] == ' ' && Validator.isValidChar(' ', data, 35, 12)) || Validator.isValidN (data, 35, 12))                
        );        
    }

    public final String describe()
    {
        return "ans ";
    }
}
