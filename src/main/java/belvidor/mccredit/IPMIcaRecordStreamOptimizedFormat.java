/*
 * Defines the fixed-width optimized ICA record as a StreamMessage. It holds account range id,
 * acceptance brand, brand priority and member id, 21 characters in all, and carries an id in place
 * of the low and high ranges. The static block builds one container that every instance shares,
 * and the Fields strings are the getField keys.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

public class IPMIcaRecordStreamOptimizedFormat extends StreamMessage
{
	public static class Fields
	{
		public static final String ACCT_RANGE_ID = "Account Range ID";
		public static final String ACCEPTANCE_BRAND = "Acceptance Brand";
		public static final String AB_PRIORITY = "Acceptance Brand Priority";
		public static final String MEMBER_ID = "Member Id";
	}

	private static StreamFormatterContainer	stream = new StreamFormatterContainer();

	static
	{
		// The order of the add calls fixes the offsets: id 0-4, brand 5-7, priority 8-9, member id
		// 10-20.
		IStreamFormatter	account_range_id		= new StreamFormatterFieldFixed (Fields.ACCT_RANGE_ID, Validator.getN(), 5);
		IStreamFormatter	acceptance_brand		= new StreamFormatterFieldFixed (Fields.ACCEPTANCE_BRAND, Validator.getNone(), 3);
		IStreamFormatter	acceptance_brand_priority	= new StreamFormatterFieldFixed (Fields.AB_PRIORITY, Validator.getNone(), 2);
		IStreamFormatter	member_id				= new StreamFormatterFieldFixed (Fields.MEMBER_ID, Validator.getN(), 11);

		StreamFormatterContainer	message	= new StreamFormatterContainer();

		message.add (account_range_id);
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
	public IPMIcaRecordStreamOptimizedFormat (int record_length)
	{
		// Each instance decodes with the shared static container, using the length the caller
		// passes.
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
