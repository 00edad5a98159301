/*
 * Checks an additional-amounts field as zero to six 20-byte entries. Each entry is seven numeric
 * bytes, one sign byte of 'C', 'D' or '0', and twelve numeric bytes.
 */
package belvidor.visabase12;

import belvidor.core.message.Field;
import belvidor.core.message.IValidator;
import belvidor.core.message.Validator;

public class ValidatorAdditionalAmountsVb12 implements IValidator
{
    public ValidatorAdditionalAmountsVb12()
    {

    }

    public final boolean isValid(Field field)
    {
        return (isValid(field.data, field.data.length));
    }

    public final static boolean isValid(byte[] data, int length)
    {
        // 40 bytes passes this check and holds two entries; 50 or 140 fails. 0 passes with no
        // entries to check.
        if ((length > 120) || ((length % 20) != 0))
        {
            return (false);
        }
        for (int i = 0; i < length; i += 20)
        {
            // For the entry at offset i: bytes i to i+6 numeric, byte i+7 the sign, bytes i+8 to
            // i+19 numeric.
            if (Validator.isValidN(data, i, 7) == false ||
               ((Validator.isValidChar('C', data, i+7, 1) == false) && (Validator.isValidChar('D', data, i+7, 1) == false) && (Validator.isValidChar('0', data, i+7, 1) == false)) ||
                Validator.isValidN(data, i+8, 12) == false)
            {
                return (false);
            }
        }
        return (true);
    }

    public final String describe()
    {
        return "an* ";
    }
}
