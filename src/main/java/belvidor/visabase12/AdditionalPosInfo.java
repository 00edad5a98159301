package belvidor.visabase12;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;

/**
 * Visa field 60, additional POS information: up to 12 digits. Every subfield is '0'-filled on the
 * left, so a zero subfield reads as not set and a two-digit one loses its leading zero ("05" reads
 * "5"). A shorter field 60 reads as if filled with zeros to 12 digits; toMsg always gives 12.
 */
public class AdditionalPosInfo extends StreamMessage
{
	private static final int MAX_SIZE = 12;

	private static IStreamFormatter stream;

	static
	{
		String[] names = {"Terminal Type             ", "Terminal Entry Capability ", "Chip Condition Code       ",
			"New Service Development   ", "Merchant Group Indicator  ", "CCPS Transaction Indicator",
			"Card Auth Rel Indicator   ", "Electronic Commerce       ", "Cardholder ID Method      ",
			"Partial Auth Indicator    "};
		int[] widths = {1, 1, 1, 1, 2, 1, 1, 2, 1, 1};

		// The order of the adds is the order of the digits, 60.1 to 60.10.
		StreamFormatterContainer add_pos_info = new StreamFormatterContainer();
		for (int i = 0; i < names.length; i++)
			add_pos_info.add(new StreamFormatterFieldFixed(names[i], Validator.getN(), widths[i], '0', false, true));
		stream = add_pos_info;
	}

	public AdditionalPosInfo()
	{
		super(MAX_SIZE, stream);
	}

	public int fromMsg(byte[] msg, int offset) throws XStreamBase
	{
		if (msg.length - offset < MAX_SIZE)
			msg = Convert.getData(Convert.resize(Convert.getString(msg), offset + MAX_SIZE, '0', true));
		return super.fromMsg(msg, offset);
	}

	public static class PartialAuthInd
	{
		public static final String _1_PARTIAL_AUTH = "1";
	}
}
