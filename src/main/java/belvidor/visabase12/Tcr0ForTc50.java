package belvidor.visabase12;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;

/**
 * The Base II TCR0 of a text message (TC 50): 168 fixed characters, the free text taking positions
 * 21-167.
 */
public class Tcr0ForTc50 extends StreamMessage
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
		msg.add(new StreamFormatterFieldFixed(Field.TRANSACTION_CODE, Validator.getN(), 2));					// 1-2
		msg.add(new StreamFormatterFieldFixed("code qualifier", Validator.getN(), 1));						// 3
		msg.add(new StreamFormatterFieldFixed("component sequence", Validator.getN(), 1));					// 4
		msg.add(new StreamFormatterFieldFixed(Field.DESTINATION_BIN, Validator.getN(), 6));					// 5-10
		msg.add(new StreamFormatterFieldFixed(Field.SOURCE_BIN, Validator.getN(), 6));						// 11-16
		msg.add(new StreamFormatterFieldFixed("reason code", Validator.getAns(), 4));						// 17-20
		msg.add(new StreamFormatterFieldFixed(Field.TEXT, Validator.getAns(), 147));							// 21-167
		msg.add(new StreamFormatterFieldFixed(Field.REIMBURSEMENT_ATTR, Validator.getAns(), 1));				// 168

		stream = msg;
	}

	public Tcr0ForTc50()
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
		public static final String TRANSACTION_CODE = "transaction code";
		public static final String DESTINATION_BIN = "destination bin";
		public static final String SOURCE_BIN = "source bin";
		public static final String TEXT = "message text";
		public static final String REIMBURSEMENT_ATTR = "reimbursement attribute";
	}
}
