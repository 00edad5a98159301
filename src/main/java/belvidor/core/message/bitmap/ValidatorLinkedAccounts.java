/*
 * Validates a field made of back-to-back 46-byte entries, each split into 28, 5 and 13 bytes as in
 * ValidatorLinkedAccount. The first entry that fails stops the scan.
 */
package belvidor.core.message.bitmap;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;

final class ValidatorLinkedAccounts implements IValidator
{
    public final boolean isValid(Field f)
    {
        return isValid(f.data, f.data.length);
    }
    
    public static final boolean isValid(byte [] data, int len)
    {
        // At most 20 entries, or 920 bytes, are allowed. For example, 92 passes as two entries and
        // 50 fails. A length of 0 passes with no loop pass.
        if (len > (46 * 20) || len % 46 != 0)
        {
            return false;
        }

        int idx = 0;

        while(idx < len)
        {
            if  ( 
                    !(
                            Validator.isValidAns      (data, idx, 28)  &&
                            Validator.isValidN        (data, idx + 28, 5)   &&
                            ValidatorSignedNumeric.isValid(data, idx + 33, 13)  
                     )
                )            
                    {
                        return false;
                    }

            idx += 46;
        }

        return true;
    }

    public final String describe()
    {
        return "ans* ";
    }
}
