/*
 * Defines a Diners variant of the ISO 8583 1993 message, with extra action and function codes and
 * a field template that gives each data element its length rule and validator. initialize builds
 * the shared static template. Every constructor passes that template to the superclass, so
 * initialize must run before any message is created; until then the constructors hand over a null
 * template. The constructors can also parse raw bytes, or set the message type, the trace number
 * (field 11) and the date-time (field 12).
 */
package belvidor.diners;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.message.bitmap.Iso8583Rev93;
import belvidor.core.util.DateTime;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

public class DinersMessage extends Iso8583Rev93
{
    public static final String			DEFAULT_BUSINESS_CODE = "0000";
    public static final String			DEFAULT_PROCESSING_CODE = "000000";
    
    /**
     * The empty nested classes still matter: static constants of the Iso8583Rev93 classes they
     * extend can be reached through the DinersMessage names, and ActionCode and FunctionCode add
     * codes of their own.
     */
    public static final class ActionCode extends Iso8583Rev93.ActionCode
    {
	public static final String	
	    _802_SYSTEM_CONDITION_SIGNOFF = "802";
	public static final String	
	    _831_SYSTEM_AUDIT_CONTROL = "831";
	public static final String 	
	    _880_TARGET_SYSTEM_UNAVAILABLE = "880";
    }

    public static final class Bit extends Iso8583Rev93.Bit
    {
    }

    public static final class FunctionCode extends Iso8583Rev93.FunctionCode
    {
	public static final String	
	    _650_UNABLE_TO_PARSE_MESSAGE = "650";
    }

    public static final class MsgReasonCode extends Iso8583Rev93.MsgReasonCode
    {
    }

    public static final class MsgType extends Iso8583Rev93.MsgType
    {
    }

    /**
     * Shared by all instances and null until initialize runs. Each call to initialize builds a new
     * Template and points this field at it.
     */
    private static Template template = null;

    public static void initialize() throws XInputParameterError
    {
	//
	// Create the template's frame.
	//
	template = new Template(0, 0, 0, 0);

	template.putFieldFormatter(2,
	    new Formatter(LengthFormatter.getVar(2, 19), FieldFormatter.getNone(),
		Validator.getN()));
	template.putFieldFormatter(3,
	    new Formatter(LengthFormatter.getFixed(6), FieldFormatter.getNone(), 
		Validator.getN()));
	template.putFieldFormatter(4,
	    new Formatter(LengthFormatter.getFixed(12), FieldFormatter.getNone(), 
		Validator.getN()));	


	template.putFieldFormatter(11,
	    new Formatter(LengthFormatter.getFixed(6), FieldFormatter.getNone(), 
		Validator.getN()));

	// The fixed length of 12 matches the yyMMddHHmmss stamp written by the two-argument
	// constructor. That stamp is two characters each for year, month, day, hour, minute and
	// second: 6 × 2 = 12.
	template.putFieldFormatter(12,
	    new Formatter(LengthFormatter.getFixed(12), FieldFormatter.getNone(), 
		Validator.getN()));

	template.putFieldFormatter(14,
	    new Formatter(LengthFormatter.getFixed(4), FieldFormatter.getNone(), 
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

	template.putFieldFormatter(49,
	    new Formatter(LengthFormatter.getFixed(3), FieldFormatter.getNone(), 
		Validator.getAns()));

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

    public DinersMessage()
    {
	super(template);
    }

    public DinersMessage(byte[] data) throws XBelvidor
    {
	super(template);
	// Parses the bytes with the template's formatters. Any XBelvidor raised while parsing leaves
	// the constructor, so no half-built message is returned.
	fromMsg(data);
    }
 
    public DinersMessage(int messageType) throws XBelvidor
    {
	super(template);
	putMsgType(messageType);
    }
    
    public DinersMessage(int messageType, String traceNumberStr) 
	throws XBelvidor
    {
	super(template);
	putMsgType(messageType);

	putField(11, traceNumberStr); 
	// Field 12 comes from a new DateTime formatted with the 12-character pattern. Two messages
	// built within the same second get the same value.
	DateTime dateTime = new DateTime();
	putField(12, 
	    dateTime.get("yyMMddHHmmss"));  
    }

    public DinersMessage(int messageType, String traceNumberStr, String dateTime) 
	throws XBelvidor
    {
	super(template);
	putMsgType(messageType);

	putField(11, traceNumberStr); 
	// Unlike the constructor above, field 12 is taken as given. The caller has to supply text that
	// fits the fixed length of 12 declared for field 12 in initialize.
	putField(12, dateTime);    
    }
}
