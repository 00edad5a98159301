package belvidor.visabase12;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;

/**
 * The Base II TCR4 of a draft or request-for-copy record: 168 fixed characters, of which the paths
 * read only the 4-character code at positions 17-20.
 */
public class Tcr4 extends StreamMessage
{
	/**
	 * The widths in the static block add up to 168.
	 */
	static final int MAX_SIZE = 168;

	protected static IStreamFormatter stream;

	static
	{
		StreamFormatterContainer msg = new StreamFormatterContainer();

		// The add order is the byte order of the record; the comment gives the 1-based position.
		msg.add(new StreamFormatterFieldFixed("transaction code", Validator.getN(), 2));						// 1-2
		msg.add(new StreamFormatterFieldFixed("code qualifier", Validator.getN(), 1));						// 3
		msg.add(new StreamFormatterFieldFixed("component sequence", Validator.getN(), 1));					// 4
		msg.add(new StreamFormatterFieldFixed("reserved", Validator.getAns(), 10));							// 5-14
		msg.add(new StreamFormatterFieldFixed("business format code", Validator.getAns(), 2));				// 15-16
		msg.add(new StreamFormatterFieldFixed(Field.DEBIT_PRODUCT_CODE, Validator.getAns(), 4));				// 17-20
		msg.add(new StreamFormatterFieldFixed("reserved 2", Validator.getAns(), 148));						// 21-168

		stream = msg;
	}

	public Tcr4()
	{
		super(MAX_SIZE, stream);
	}

	/**
	 * A record shorter than MAX_SIZE after offset (trailing spaces cut off) is padded with spaces
	 * first. A format error names this class in detail 0 of its event.
	 */
	public int fromMsg(byte[] msg, int offset) throws XStreamBase
	{
		if (msg.length - offset < MAX_SIZE)
			msg = Convert.getData(Convert.resize(Convert.getString(msg), offset + MAX_SIZE, ' ', true));
		try
		{
			return super.fromMsg(msg, offset);
		}
		catch (XStreamBase xsb)
		{
			xsb.getEventRecord().setDetail(0, this.getClass().getName());
			throw xsb;
		}
	}

	public static class Field
	{
		public static final String DEBIT_PRODUCT_CODE = "debit product code";
	}
}
