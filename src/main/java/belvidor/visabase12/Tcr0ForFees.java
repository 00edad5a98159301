/*
 * Describes the 168-character TCR0 of a Base II fee collection or funds disbursement as a
 * fixed-width layout and reads it from bytes. The static block fills the shared formatter once,
 * and each constructor hands it, with MAX_SIZE, to StreamMessage. fromMsg pads short input before
 * the inherited parse and tags any format error with the class name. Field gives constants for
 * most of the field names.
 */
package belvidor.visabase12;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;

/**
 * The Base II TCR0 of a fee collection (TC 10) or funds disbursement (TC 20): 168 fixed characters.
 */
public class Tcr0ForFees extends StreamMessage
{
	/**
	 * The widths in the static block add up to 168.
	 */
	static final int MAX_SIZE = 168;

	protected static IStreamFormatter stream;

	static
	{
		// Unlike the draft TCR0, positions 5-16 hold the destination and source BINs, followed by
		// a 4-character reason code at 17-20. Every later offset follows from these widths, so
		// changing one shifts the rest.
		StreamFormatterContainer msg = new StreamFormatterContainer();

		// The add order is the byte order of the record; the comment gives the 1-based position.
		msg.add(new StreamFormatterFieldFixed(Field.TRANSACTION_CODE, Validator.getN(), 2));					// 1-2
		msg.add(new StreamFormatterFieldFixed("code qualifier", Validator.getN(), 1));						// 3
		msg.add(new StreamFormatterFieldFixed("component sequence", Validator.getN(), 1));					// 4
		msg.add(new StreamFormatterFieldFixed("destination bin", Validator.getN(), 6));						// 5-10
		msg.add(new StreamFormatterFieldFixed(Field.SOURCE_BIN, Validator.getN(), 6));						// 11-16
		msg.add(new StreamFormatterFieldFixed(Field.REASON_CODE, Validator.getAns(), 4));					// 17-20
		msg.add(new StreamFormatterFieldFixed("country code", Validator.getAns(), 3));						// 21-23
		msg.add(new StreamFormatterFieldFixed(Field.EVENT_DATE, Validator.getAns(), 4));						// 24-27
		msg.add(new StreamFormatterFieldFixed(Field.ACCOUNT_NUMBER, Validator.getAns(), 16));				// 28-43
		msg.add(new StreamFormatterFieldFixed(Field.ACCOUNT_NUMBER_EXTENSION, Validator.getAns(), 3));		// 44-46
		msg.add(new StreamFormatterFieldFixed("destination amount", Validator.getN(), 12));					// 47-58
		msg.add(new StreamFormatterFieldFixed("destination currency code", Validator.getAns(), 3));			// 59-61
		msg.add(new StreamFormatterFieldFixed(Field.SOURCE_AMOUNT, Validator.getN(), 12));					// 62-73
		msg.add(new StreamFormatterFieldFixed(Field.SOURCE_CURRENCY_CODE, Validator.getAns(), 3));			// 74-76
		// The free text is a single 70-character slot at 77-146; text longer than 70 characters
		// does not fit in it.
		msg.add(new StreamFormatterFieldFixed(Field.TEXT, Validator.getAns(), 70));							// 77-146
		msg.add(new StreamFormatterFieldFixed(Field.SETTLEMENT_FLAG, Validator.getAns(), 1));				// 147
		msg.add(new StreamFormatterFieldFixed(Field.TRANSACTION_IDENTIFIER, Validator.getAns(), 15));		// 148-162
		msg.add(new StreamFormatterFieldFixed("reserved", Validator.getAns(), 1));							// 163
		msg.add(new StreamFormatterFieldFixed("central processing date", Validator.getAns(), 4));			// 164-167
		msg.add(new StreamFormatterFieldFixed(Field.REIMBURSEMENT_ATTR, Validator.getAns(), 1));				// 168

		stream = msg;
	}

	public Tcr0ForFees()
	{
		super(MAX_SIZE, stream);
	}

	/**
	 * A record shorter than MAX_SIZE after offset (trailing spaces cut off) is padded with spaces
	 * first. A format error names this class in detail 0 of its event.
	 */
	public int fromMsg(byte[] msg, int offset) throws XStreamBase
	{
		// Padding targets offset + MAX_SIZE because the whole array is resized, not just the part
		// after offset. For example, 160 bytes at offset 0 become 168.
		if (msg.length - offset < MAX_SIZE)
			msg = Convert.getData(Convert.resize(Convert.getString(msg), offset + MAX_SIZE, ' ', true));
		try
		{
			return super.fromMsg(msg, offset);
		}
		catch (XStreamBase xsb)
		{
			// Naming the runtime class before rethrowing the same exception lets an error from
			// this record type be told apart from errors in the other TCR0 layouts.
			xsb.getEventRecord().setDetail(0, this.getClass().getName());
			throw xsb;
		}
	}

	/**
	 * Constants for most field names. A field added with a literal name, such as destination
	 * amount or country code, has no constant here.
	 */
	public static class Field
	{
		public static final String TRANSACTION_CODE = "transaction code";
		public static final String SOURCE_BIN = "source bin";
		public static final String REASON_CODE = "reason code";
		public static final String EVENT_DATE = "event date";
		public static final String ACCOUNT_NUMBER = "account number";
		public static final String ACCOUNT_NUMBER_EXTENSION = "account number extension";
		public static final String SOURCE_AMOUNT = "source amount";
		public static final String SOURCE_CURRENCY_CODE = "source currency code";
		public static final String TEXT = "message text";
		public static final String SETTLEMENT_FLAG = "settlement flag";
		public static final String TRANSACTION_IDENTIFIER = "transaction identifier";
		public static final String REIMBURSEMENT_ATTR = "reimbursement attribute";
	}
}
