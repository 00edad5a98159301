/*
 * Defines a 168-byte fixed-layout record as an ordered chain of fixed-width fields, parsed and
 * built through the StreamMessage base class. A static initializer builds one formatter per field,
 * adds them to a container in wire order and stores the container in stream. Every instance hands
 * that container to the superclass constructor together with MAX_SIZE. fromMsg delegates to the
 * base parser and labels any parse failure with this class name, while Field holds the names under
 * which each field is registered.
 */
package belvidor.visabase12;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;

public class Tcr3 extends StreamMessage
{
	/**
	 * Equals the sum of the field widths registered below: 2+1+1+11+1+2+2+1+2+16+34+30+35+25+2+3 =
	 * 168, so changing any width changes this total.
	 */
	static final int MAX_SIZE = 168;
	
	/**
	 * Shared by all instances; assigned once when the class loads and then passed to the
	 * superclass in the constructor.
	 */
	protected static IStreamFormatter stream;
	
	/**
	 * Each formatter is also kept in its own static field, but only the container built below
	 * defines the record layout.
	 */
	protected static IStreamFormatter transaction_code;
	protected static IStreamFormatter code_qualifier;
	protected static IStreamFormatter component_sequence;
	protected static IStreamFormatter reserved;
	protected static IStreamFormatter fast_funds_indicator;
	protected static IStreamFormatter business_format_code;
	protected static IStreamFormatter business_app_id;
	protected static IStreamFormatter source_of_funds;
	protected static IStreamFormatter payment_reversal_reason_code;
	protected static IStreamFormatter sender_reference_number;
	protected static IStreamFormatter sender_account_number;
	protected static IStreamFormatter sender_name;
	protected static IStreamFormatter sender_address;
	protected static IStreamFormatter sender_city;
	protected static IStreamFormatter sender_state;
	protected static IStreamFormatter sender_country;
	
	static
	{
		StreamFormatterContainer msg = new StreamFormatterContainer();
		
		// The literal names here duplicate the constants in Field, so a rename has to be made in
		// both places; the first three fields use Validator.getN and the rest use getAns.
		transaction_code = new StreamFormatterFieldFixed("transaction code", Validator.getN(), 2);
		code_qualifier = new StreamFormatterFieldFixed("code qualifier", Validator.getN(), 1);
		component_sequence = new StreamFormatterFieldFixed("component sequence", Validator.getN(), 1);
		reserved = new StreamFormatterFieldFixed("reserved", Validator.getAns(), 11);
		fast_funds_indicator = new StreamFormatterFieldFixed("fast funds indicator", Validator.getAns(), 1);
		business_format_code = new StreamFormatterFieldFixed("business format code", Validator.getAns(), 2);
		business_app_id = new StreamFormatterFieldFixed("business app id", Validator.getAns(), 2);
		source_of_funds = new StreamFormatterFieldFixed("source of funds", Validator.getAns(), 1);
		payment_reversal_reason_code = new StreamFormatterFieldFixed("payment reversal reason code", Validator.getAns(), 2);
		sender_reference_number = new StreamFormatterFieldFixed("sender reference number", Validator.getAns(), 16);
		sender_account_number = new StreamFormatterFieldFixed("sender account number", Validator.getAns(), 34);
		sender_name = new StreamFormatterFieldFixed("sender name", Validator.getAns(), 30);
		sender_address = new StreamFormatterFieldFixed("sender address", Validator.getAns(), 35);
		sender_city = new StreamFormatterFieldFixed("sender city", Validator.getAns(), 25);
		sender_state = new StreamFormatterFieldFixed("sender state", Validator.getAns(), 2);
		sender_country = new StreamFormatterFieldFixed("sender country", Validator.getAns(), 3);

		
		// The order of the add calls sets the byte order of the record: transaction code occupies
		// the first 2 bytes and sender country the last 3 (offsets 165-167).
		msg.add(transaction_code);
		msg.add(code_qualifier);
		msg.add(component_sequence);
		msg.add(reserved);
		msg.add(fast_funds_indicator);
		msg.add(business_format_code);
		msg.add(business_app_id);
		msg.add(source_of_funds);
		msg.add(payment_reversal_reason_code);
		msg.add(sender_reference_number);
		msg.add(sender_account_number);
		msg.add(sender_name);
		msg.add(sender_address);
		msg.add(sender_city);		
		msg.add(sender_state);
		msg.add(sender_country);

		stream = msg;
	}
	
	public Tcr3()
	{
		// The static initializer has already run before any constructor executes, so stream is
		// never null here.
		super(MAX_SIZE, stream);
	}
	
	public static void main(String args[])
	{
		// Prints the layout, then parses two sample records and prints them, re-encoding the first
		// with toMsg to show the round trip; any exception is printed rather than rethrown.
		Tcr3 tcr3 = new Tcr3();
		System.out.println(tcr3.describeStructure());
		
		try
		{
			tcr3.fromMsg("0523            YCRBP1  REFERENCENR234561234567890123456789012345678901234TEST NAME012345678901234567890SAMPLE STREET4567890123456789012345TESTTOWN90123456789012345GAUSA");
			System.out.println(tcr3.toString());
			System.out.println(Convert.getString(tcr3.toMsg()));
		
			tcr3.fromMsg("0523           YCRPP1  A123456789      4111111111111111                  TEST NAME                     1 SAMPLE RD                        TEST CITY                WC720");
			System.out.println(tcr3.toString());
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
	}
	
	public int fromMsg(byte [] msg, int offset) throws XStreamBase
	{
		try
		{
			return super.fromMsg(msg, offset);			
		} catch (XStreamBase xsb)
		{
			// Tags the event record's first detail with the runtime class name, so a subclass
			// instance reports its own name, then rethrows the same exception.
			xsb.getEventRecord().setDetail(0, this.getClass().getName());
			throw xsb;			
		}
	}
	/**
	 * Names under which the static initializer registers each field, listed in wire order.
	 */
	public static class Field
	{
		public static final String TRANSACTION_CODE = "transaction code";
		public static final String CODE_QUALIFIER = "code qualifier";
		public static final String COMPONENT_SEQUENCE = "component sequence";
		public static final String RESERVED = "reserved";
		public static final String FAST_FUNDS_INDICATOR = "fast funds indicator";
		public static final String BUSINESS_FORMAT_CODE = "business format code";
		public static final String BUSINESS_APP_ID = "business app id";
		public static final String SOURCE_OF_FUNDS = "source of funds";
		public static final String PAYMENT_REVERSAL_REASON_CODE = "payment reversal reason code";
		public static final String SENDER_REFERENCE_NUMBER = "sender reference number";
		public static final String SENDER_ACCOUNT_NUMBER = "sender account number";
		public static final String SENDER_NAME = "sender name";
		public static final String SENDER_ADDRESS = "sender address";
		public static final String SENDER_CITY = "sender city";
		public static final String SENDER_STATE = "sender state";
		public static final String SENDER_COUNTRY = "sender country";
	}
}
