/*
 * Validates a field built from 20-byte entries that repeat the layout used by
 * ValidatorAdditionalAmount. The loop walks the entries in order and stops at the first one that
 * fails a span check.
 */
package belvidor.core.message.bitmap;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;

public final class ValidatorAdditionalAmounts implements IValidator
{
    /**
     * @see belvidor.core.message.IValidator#isValid(belvidor.core.message.Field)
     */
    public final boolean isValid(Field f)
    {
        return isValid(f.data, f.data.length);
    }

    public static final boolean isValid(byte [] data, int len)
    {
        // A length of 0 passes with no entries, 60 is three entries, and 70 or 140 fails.
        if (len > (20 * 6) || len % 20 != 0)
        {
            return false;
        }

        int idx = 0;

        while(idx < len)
        {
            // Spans start at idx, idx+4 and idx+7, with widths 4, 3 and 13.
            if  ( 
                    !(
                            Validator.isValidN  (data, idx, 4) &&
                            Validator.isValidAOrN     (data, idx + 4, 3) &&
                            ValidatorSignedNumeric.isValid(data, idx + 7, 13) 
                     )
                )            
                    {
                        return false;
                    }

            idx += 20;
        }

        return true;
    }

    public final String describe()
    {
        return "an* ";
    }
}
