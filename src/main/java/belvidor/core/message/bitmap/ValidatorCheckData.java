/*
 * Validates check data whose layout depends on its first two bytes. The first byte must be '0',
 * and a second byte of '0' to '3' selects a fixed total length and set of span checks. Any other
 * prefix fails.
 */
package belvidor.core.message.bitmap;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;

final class ValidatorCheckData implements IValidator
{
    public final boolean isValid(Field f)
    {
        return isValid(f.data);
    }
    
    public static final boolean isValid(byte [] data)
    {
        // the check data type must start with '0'
        if (data[0] != '0')
        {
            return false;
        }

        // is the check data type '00'?
        if (data[1] == '0')
        {     
            // Type 00 needs exactly 40 bytes: 6 bytes at index 2 pass isValidAns, the 2 bytes at 8
            // are either two spaces or pass isValidN, then 6 bytes at 10 pass isValidN and 24
            // bytes at 16 pass isValidAns.
            return  ((data.length == 40) &&        
                    (  Validator.isValidAns  (data, 2, 6))      &&
                    (( data[8] == ' ' && Validator.isValidChar(' ', data, 8, 2)) || Validator.isValidN      (data, 8, 2))  &&
                        Validator.isValidN      (data, 10, 6)       &&
                        Validator.isValidAns       (data, 16, 24)
                    );
        }
        
        // is the check data type '01'?
        else if (data[1] == '1')
        {     
            // Type 01 accepts 43 bytes, or 44 bytes where the extra last byte must also pass
            // isValidN. Both lengths share the checks through byte 42, the same header as type 00
            // followed by 33 bytes checked with isValidAns.
            return  ((data.length == 43) &&        
                     (  Validator.isValidAns  (data, 2, 6))                              &&
                     (( data[8] == ' ' && Validator.isValidChar(' ', data, 8, 2)) || Validator.isValidN (data, 8, 2))  &&                                
                         Validator.isValidAns       (data, 10, 33)               
                    )                                              
                        ||
                    ((data.length == 44)  &&        
                     (  Validator.isValidAns  (data, 2, 6))                      &&
                     (( data[8] == ' ' && Validator.isValidChar(' ', data, 8, 2)) || Validator.isValidN (data, 8, 2))  &&          
                         Validator.isValidAns       (data, 10, 33)               &&
                         Validator.isValidN      (data, 43, 1)
                    );
        }

        // is the check data type '02'?
        else if (data[1] == '2')
        {
            // Type 02 is the 10-byte header alone: type, 6 bytes at 2, and the 2-byte
            // space-or-numeric span at 8.
            return  ((data.length == 10) &&        
                     (  Validator.isValidAns  (data, 2, 6))                      &&
                     (( data[8] == ' ' && Validator.isValidChar(' ', data, 8, 2)) || Validator.isValidN (data, 8, 2))  
                    );
        }

        // is the check data type '03'?
        else if (data[1] == '3')
        { 
            // Type 03 is 67 bytes, and all 65 bytes after the type pass isValidAns.
            return ((data.length == 67) && Validator.isValidAns (data, 2, 65));
        }
        
        return false;
    }

    public final String describe()
    {
        return "ans*";
    }
}
