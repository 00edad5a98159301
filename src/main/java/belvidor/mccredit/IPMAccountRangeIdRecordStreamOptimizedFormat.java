package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

/**
 * Fixed-width layout of one optimized-format account range record (table IP4090T1): the account
 * range id followed by the low and high account range. The widths sum to 5 + 19 + 19 = 43, the
 * data length IPMLoader.RecordInformation._43_OPTIMIZED_ACCOUNTRANGE_RECORD_DATA.
 * The field names are those of IPMIcaRecordStreamOptimizedFormat and IPMIcaRecordStreamFullFormat,
 * which IPMIcaParser reads the fields by.
 */
public class IPMAccountRangeIdRecordStreamOptimizedFormat extends StreamMessage
{
	private static StreamFormatterContainer	stream = new StreamFormatterContainer();

	static
	{
		stream.add (new StreamFormatterFieldFixed (IPMIcaRecordStreamOptimizedFormat.Fields.ACCT_RANGE_ID, Validator.getN(), 5));
		stream.add (new StreamFormatterFieldFixed (IPMIcaRecordStreamFullFormat.Fields.ACCT_RANGE_LOW, Validator.getAn(), 19));
		stream.add (new StreamFormatterFieldFixed (IPMIcaRecordStreamFullFormat.Fields.ACCT_RANGE_HIGH, Validator.getAn(), 19));
	}

	public IPMAccountRangeIdRecordStreamOptimizedFormat (int record_length)
	{
		super (record_length, stream);
	}
}
