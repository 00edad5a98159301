/*
 * Describes the ICC/EMV response data as a StreamMessage with three variable-length fields. The
 * static block builds them once into a static container, and the constructor shares it with every
 * instance. Unlike the request layout, this one does not depend on any packing setting.
 */
package belvidor.lpostterm;

import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldVar;
import belvidor.core.message.stream.StreamMessage;

/**
 * This class is a representation of the ICC/EMV response data within a Belvidor message.
 */
public class LPostTermIccEmvRspData extends StreamMessage
{
 
    /**
     * Miscellaneous field name strings.
     */
    public static final class Field
    {
        public static final String APPLICATION_TRX_COUNTER = new String(
            "Application transaction counter");
        public static final String ISSUER_AUTH_DATA =
            new String("Issuer authentication data");
        public static final String ISSUER_SCRIPTS =
            new String("Issuer scripts template");
    }

    /**
     * ICC_MAX_SIZE is a compile-time constant, so using it does not initialise
     * LPostTermIccEmvReqData or read LPostTerm.packing_param.
     */
    public LPostTermIccEmvRspData()
    {
        super(LPostTermIccEmvReqData.ICC_MAX_SIZE, stream);
    }
    
    /**
     * Declared above the static block, so it exists before the block adds to it.
     */
    private static StreamFormatterContainer stream =
        new StreamFormatterContainer();

	/**
	 * In each length formatter the first argument matches the digit count of the second: 99 has
	 * two digits and 518 has three.
	 */
	static
	{
        StreamFormatterFieldVar applicationTrxCounter =
            new StreamFormatterFieldVar(
                Field.APPLICATION_TRX_COUNTER,
                Validator.getNone(),
                LengthFormatter.getVar(2, 99),
                false);
                
        StreamFormatterFieldVar issuerAuthData =
            new StreamFormatterFieldVar(
                Field.ISSUER_AUTH_DATA,
                Validator.getNone(),
                LengthFormatter.getVar(2, 99),
                false);
                
        StreamFormatterFieldVar issuerScripts =
            new StreamFormatterFieldVar(
                Field.ISSUER_SCRIPTS,
                Validator.getNone(),
                LengthFormatter.getVar(3, 518),
                false);
                
		stream.add(applicationTrxCounter);
		stream.add(issuerAuthData);
		stream.add(issuerScripts);
	}
}
