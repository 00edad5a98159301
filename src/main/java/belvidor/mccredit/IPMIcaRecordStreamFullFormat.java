/*
 * Defines the fixed-width full-format ICA record as a StreamMessage. Its six fields are account
 * range low, product id, account range high, acceptance brand, brand priority and member id, 57
 * characters in all. The static block builds one container that every instance shares. The Fields
 * strings are the keys callers pass to getField after fromMsg has decoded a record.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public class IPMIcaRecordStreamFullFormat extends StreamMessage
{
	/**
	 * MEMBER_ID and ACCEPTANCE_BRAND have the same text as in the optimized layout, so these
	 * constants can read either record.
	 */
	public static class Fields
	{
		public static final String ACCT_RANGE_LOW = "Account Range Low";
		public static final String PRODUCT_ID = "Product ID";
		public static final String ACCT_RANGE_HIGH = "Account Range High";
		public static final String ACCEPTANCE_BRAND = "Acceptance Brand";
		public static final String AB_PRIORITY = "Acceptance Brand Priority";
		public static final String MEMBER_ID = "Member Id";
	}

	private static StreamFormatterContainer	stream = new StreamFormatterContainer();

	static
	{
		// The order of the add calls fixes the offsets: low 0-18, product 19-21, high 22-40, brand
		// 41-43, priority 44-45, member id 46-56.
		IStreamFormatter	account_range_low		= new StreamFormatterFieldFixed (Fields.ACCT_RANGE_LOW, Validator.getAn(), 19);
		IStreamFormatter	product_id					= new StreamFormatterFieldFixed (Fields.PRODUCT_ID, Validator.getNone(), 3);
		IStreamFormatter	account_range_high	= new StreamFormatterFieldFixed (Fields.ACCT_RANGE_HIGH, Validator.getAn(), 19);
		IStreamFormatter	acceptance_brand		= new StreamFormatterFieldFixed (Fields.ACCEPTANCE_BRAND, Validator.getNone(), 3);
		IStreamFormatter	acceptance_brand_priority	= new StreamFormatterFieldFixed (Fields.AB_PRIORITY, Validator.getNone(), 2);
		IStreamFormatter	member_id				= new StreamFormatterFieldFixed (Fields.MEMBER_ID, Validator.getN(), 11);

		StreamFormatterContainer	message	= new StreamFormatterContainer();

		message.add (account_range_low);
		message.add (product_id);
		message.add (account_range_high);
		message.add (acceptance_brand);
		message.add (acceptance_brand_priority);
		message.add (member_id);

		stream = message;
	}

	////////////////////////////////////////////////////////////////////////////////

	/**
	 *  Constructor
	 *
	 *  @param record_length		the record length
	 */
	public IPMIcaRecordStreamFullFormat (int record_length)
	{
		// All instances share the static field container; record_length is the number of bytes
		// each decode expects.
		super (record_length, stream);
	}

	////////////////////////////////////////////////////////////////////////////////

	public static int record_length;

	////////////////////////////////////////////////////////////////////////////////

	/**
	 *  main method
	 */
	public static void main (String[] args)
	{
	}
}
