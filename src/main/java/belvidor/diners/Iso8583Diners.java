/*
 * Defines an ISO 8583 1993 message class whose field template is built once, in a static
 * initializer, when the class loads, so no setup call is needed before constructing it. The
 * template defines the common fields the same way DinersMessage does and adds fields 23, 35, 44,
 * 52 and 55. It repeats the extra function and action codes, and every instance shares the one
 * static template.
 */
package belvidor.diners;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.message.bitmap.Iso8583Rev93;

public class Iso8583Diners extends Iso8583Rev93
{	

	/**
	 * Same values as DinersMessage's codes. The nested classes also expose the Iso8583Rev93
	 * constants they extend.
	 */
	public static final class FunctionCode extends Iso8583Rev93.FunctionCode
	{
		public static final String	
	    	_650_UNABLE_TO_PARSE_MESSAGE = "650";
	}


	public static final class ActionCode extends Iso8583Rev93.ActionCode
	{
		public static final String _802_SYSTEM_CONDITION_SIGNOFF = "802";
		public static final String _831_SYSTEM_AUDIT_CONTROL = "831";
		public static final String _880_TARGET_SYSTEM_UNAVAILABLE = "880";
	}


	/**
	 * Set only by the static block below; if building it fails, the process exits before the class
	 * can be used.
	 */
	private static Template template = null;
	static
	{
		// Any Throwable while building, including XInputParameterError, is printed to standard
		// output. It then ends the JVM with status -1.
		try
		{
			template = new Template(0, 0, 0, 0);


			template.putFieldFormatter(2,
	    	new Formatter(LengthFormatter.getVar(2, 19), 
	    	FieldFormatter.getNone(),Validator.getN()));

			template.putFieldFormatter(3,
	    	new Formatter(LengthFormatter.getFixed(6), FieldFormatter.getNone(),
	    	Validator.getN()));

			template.putFieldFormatter(4,
	    	new Formatter(LengthFormatter.getFixed(12), FieldFormatter.getNone(),
			Validator.getN()));	
	
			template.putFieldFormatter(11,
	    	new Formatter(LengthFormatter.getFixed(6), FieldFormatter.getNone(),
	    	Validator.getN()));

			template.putFieldFormatter(12,
	    	new Formatter(LengthFormatter.getFixed(12), FieldFormatter.getNone(),
	    	Validator.getN()));

			template.putFieldFormatter(14,
	    	new Formatter(LengthFormatter.getFixed(4), FieldFormatter.getNone(),
	    	Validator.getN()));

			template.putFieldFormatter(23, 
	    	new Formatter(LengthFormatter.getFixed(3), FieldFormatter.getNone(),
	    	Validator.getN()));	

			template.putFieldFormatter(24,
	    	new Formatter(LengthFormatter.getFixed(3), FieldFormatter.getNone(),
	    	Validator.getN()));	

			template.putFieldFormatter(25,
	    	new Formatter(LengthFormatter.getFixed(4), FieldFormatter.getNone(),
	    	Validator.getN()));

			template.putFieldFormatter(26,
	    	new Formatter(LengthFormatter.getFixed(4), FieldFormatter.getNone(),
	    	Validator.getN()));

			template.putFieldFormatter(30,
	    	new Formatter(LengthFormatter.getFixed(24), FieldFormatter.getNone(),
	    	Validator.getN()));

			template.putFieldFormatter(32,
	    	new Formatter(LengthFormatter.getVar(2, 11), FieldFormatter.getNone(),
	    	Validator.getN()));

			// Field 35 pairs a variable length with Validator.getAns, where field 2's variable
			// length uses getN.
			template.putFieldFormatter(35,
	    	new Formatter(LengthFormatter.getVar(2, 37), FieldFormatter.getNone(),
	    	Validator.getAns()));

			template.putFieldFormatter(38,
	    	new Formatter(LengthFormatter.getFixed(6), FieldFormatter.getNone(),
	    	Validator.getN()));

			template.putFieldFormatter(39,
	    	new Formatter(LengthFormatter.getFixed(3), FieldFormatter.getNone(),
	    	Validator.getN()));

			template.putFieldFormatter(41,
	    	new Formatter(LengthFormatter.getFixed(8), FieldFormatter.getNone(),
	    	Validator.getAns()));

			template.putFieldFormatter(42,
		    new Formatter(LengthFormatter.getFixed(15), FieldFormatter.getNone(),
			Validator.getAns()));

			template.putFieldFormatter(44,
	    	new Formatter(LengthFormatter.getVar(2, 99), FieldFormatter.getNone(),
	    	Validator.getAns()));	
	
			template.putFieldFormatter(49,
	    	new Formatter(LengthFormatter.getFixed(3), FieldFormatter.getNone(),
	    	Validator.getAns()));
	
	    	// Fields 52 and 55 take Validator.getNone where the other fields use getN or getAns.
	    	// Field 55 is the only one built with LengthFormatter.getVar(3, …).
	    	template.putFieldFormatter(52,
            new Formatter(LengthFormatter.getFixed(8), FieldFormatter.getNone(), 
            Validator.getNone()));

        	template.putFieldFormatter(55,
            new Formatter(LengthFormatter.getVar(3, 255), FieldFormatter.getNone(), 
            Validator.getNone()));

			template.putFieldFormatter(56,
	    	new Formatter(LengthFormatter.getVar(2, 35), FieldFormatter.getNone(),
	    	Validator.getN()));

			template.putFieldFormatter(93,
	    	new Formatter(LengthFormatter.getVar(2, 11), FieldFormatter.getNone(),
	    	Validator.getN()));

			template.putFieldFormatter(94,
	    	new Formatter(LengthFormatter.getVar(2, 11), FieldFormatter.getNone(),
	    	Validator.getN()));
    	}
    	catch (Throwable t)
    	{
	    	System.out.println(t);
		    System.exit(-1);
    	}
	}	
	
	/**
     * Constructor
     */
    public Iso8583Diners()
    {
        // Java runs the static block before any constructor of this class executes, so the
        // template is ready here.
        super(template);
    }

}
