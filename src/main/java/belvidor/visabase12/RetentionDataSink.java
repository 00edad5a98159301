package belvidor.visabase12;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;

/**
 * The retention data (private field 8) the driver hands the transaction manager from a Visa
 * response: fields 44.1 and 44.2, the CPS fields 62.1-62.4 and 62.25, field 39 and field 59. Every
 * field is fixed width; an unset one packs as spaces.
 */
public final class RetentionDataSink extends StreamMessage
{
	/**
	 * The sum of the widths in the static block.
	 */
	private static final int MAX_SIZE = 40;

	private static IStreamFormatter stream;

	static
	{
		String[] names = {"Authorisation source code", "Address verification result code", "Transaction id",
			"Validation code", "Market specific id", "Auth char indicator", "Response code", "POS Geographic data",
			"Spend Qualified Indicator"};
		int[] widths = {1, 1, 15, 4, 1, 1, 2, 14, 1};

		// The order of the adds is the packed order.
		StreamFormatterContainer retention_data = new StreamFormatterContainer();
		for (int i = 0; i < names.length; i++)
			retention_data.add(new StreamFormatterFieldFixed(names[i], Validator.getAns(), widths[i], ' ', true, true));
		stream = retention_data;
	}

	public RetentionDataSink()
	{
		super(MAX_SIZE, stream);
	}
}
