/*
 * Describes the ICC/EMV issuer scripts as a StreamMessage that holds two scripts, each split into
 * a tag field, a length field and a value field, in that order. The static block builds the six
 * fields once into a static container, and every instance uses it through the constructor. Values
 * are read and written by the names in Field, and each script's parts are separate fields rather
 * than one combined entry.
 */
package belvidor.lpostterm;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;

/**
 * This class is a representation of the ICC/EMV issuer scripts within a Belvidor message.
 */
public class LPostTermIccEmvScripts extends StreamMessage
{
 
    /**
     * Miscellaneous field name strings.
     */
    public static final class Field
    {
        /**
         * Tag of issuer script 1
         */
        public static final String ISSUER_SCRIPT_1_TAG = 
            new String("Issuer script template 1 (tag)"); 
    
        /**
         * Length of issuer script 1
         */
        public static final String ISSUER_SCRIPT_1_LENGTH = 
            new String("Issuer script template 1 (length)"); 

        /**
         * Issuer script template 1
         * This field varies in length 
         */
        public static final String ISSUER_SCRIPT_1_VALUE = 
            new String("Issuer script template 1 (value)"); 
    
        /**
         * Tag of issuer script 2
         */
        public static final String ISSUER_SCRIPT_2_TAG = 
            new String("Issuer script template 2 (tag)"); 
    
        /**
         * Length of issuer script 2
         */
        public static final String ISSUER_SCRIPT_2_LENGTH = 
            new String("Issuer script template 2 (length)"); 

        /**
         * Issuer script template 2
         * This field varies in length 
         */
        public static final String ISSUER_SCRIPT_2_VALUE = 
            new String("Issuer script template 2 (value)"); 
            
    
	}

    public LPostTermIccEmvScripts()
    {
        // ICC_MAX_SIZE is a compile-time constant, so this does not trigger initialisation of the
        // request class.
        super(LPostTermIccEmvReqData.ICC_MAX_SIZE, stream);
    }
    
    /**
     * Must stay above the static block: static initialisers run in textual order, and the block
     * adds to this container.
     */
    private static StreamFormatterContainer stream =
        new StreamFormatterContainer();

    static
	{
        // Tag and length fields take 2 and value fields take 254. Both scripts use the same three
        // widths, so each script's tag, length and value add up to 2 + 2 + 254 = 258.
        StreamFormatterFieldVar issuerScript1Tag = 
            new StreamFormatterFieldVar(
                Field.ISSUER_SCRIPT_1_TAG, 
                Validator.getNone(),
                2, 
                false);
    
        StreamFormatterFieldVar issuerScript1Length = 
            new StreamFormatterFieldVar(
                Field.ISSUER_SCRIPT_1_LENGTH, 
                Validator.getNone(),
                2, 
                false);
    
        StreamFormatterFieldVar issuerScript1Value = 
            new StreamFormatterFieldVar(
                Field.ISSUER_SCRIPT_1_VALUE, 
                Validator.getNone(),
                254, 
                false);

        StreamFormatterFieldVar issuerScript2Tag = 
            new StreamFormatterFieldVar(
                Field.ISSUER_SCRIPT_2_TAG, 
                Validator.getNone(),
                2, 
                false);
    
        StreamFormatterFieldVar issuerScript2Length = 
            new StreamFormatterFieldVar(
                Field.ISSUER_SCRIPT_2_LENGTH, 
                Validator.getNone(),
                2, 
                false);
    
        StreamFormatterFieldVar issuerScript2Value = 
            new StreamFormatterFieldVar(
                Field.ISSUER_SCRIPT_2_VALUE, 
                Validator.getNone(),
                254, 
                false);

		// Script 1's tag, length and value are added before any part of script 2, so each script's
		// three parts stay together in the container.
		stream.add(issuerScript1Tag);
		stream.add(issuerScript1Length);
		stream.add(issuerScript1Value);
		stream.add(issuerScript2Tag);
		stream.add(issuerScript2Length);
		stream.add(issuerScript2Value);
	}
}
