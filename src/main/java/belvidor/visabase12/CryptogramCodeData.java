/*
 * Defines a 10-byte stream message: an 8-byte cryptogram using FieldFormatter.getNone(), followed
 * by a 2-byte response code using the EBCDIC formatter.
 */
package belvidor.visabase12;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public final class CryptogramCodeData extends StreamMessage
{
    public CryptogramCodeData()
    {
        super(10, cryptogram_code);
    }
    
    /**
     * Static initializers run in source order, and this declaration comes before the static block
     * that adds fields to it. That order is what ensures the container already exists when the
     * fields are added.
     */
    private static StreamFormatterContainer cryptogram_code = new StreamFormatterContainer();
    
    static
    {
        StreamFormatterFieldFixed cryptogram =  new StreamFormatterFieldFixed(Field.CRYPTOGRAM, FieldFormatter.getNone(), Validator.getNone(), 8);
        StreamFormatterFieldFixed response_code =  new StreamFormatterFieldFixed(Field.RESPONSE_CODE, FieldFormatter.getEbcdic(), Validator.getNone(), 2);
        
        cryptogram_code.add(cryptogram);
        cryptogram_code.add(response_code);
    }
    
    public static final class Field
    {
        public static final String CRYPTOGRAM = new String("Cryptogram");
        public static final String RESPONSE_CODE = new String("Response Code");
    }
}
