/*
 * Describes the 168-character TCR0 of a TC 48 record as a fixed-width layout and parses it from
 * bytes. The static block builds one formatter, shared by all instances, and the constructor hands
 * it with MAX_SIZE to StreamMessage. fromMsg pads a short record, and on a format error it labels
 * the exception with the class name before rethrowing it. The layout carries card acceptor,
 * terminal and network ids, and ends in a 33-character reserved block.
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
 * The Base II TCR0 of a TC 48 record, read by the Base II paths when its format code is 2: 168 fixed
 * characters. A blank network id reads as not set.
 */
public class Tcr0ForTc48 extends StreamMessage
{
	/**
	 * The widths in the static block add up to 168.
	 */
	static final int MAX_SIZE = 168;

	/**
	 * Set once in the static block and shared by every instance, so replacing it changes the
	 * layout for every Tcr0ForTc48 object.
	 */
	protected static IStreamFormatter stream;

	static
	{
		StreamFormatterContainer msg = new StreamFormatterContainer();

		// The add order is the byte order of the record; the comment gives the 1-based position.
		msg.add(new StreamFormatterFieldFixed(Field.TRANSACTION_CODE, Validator.getN(), 2));					// 1-2
		msg.add(new StreamFormatterFieldFixed("code qualifier", Validator.getN(), 1));						// 3
		msg.add(new StreamFormatterFieldFixed("component sequence", Validator.getN(), 1));					// 4
		msg.add(new StreamFormatterFieldFixed("destination bin", Validator.getN(), 6));						// 5-10
		msg.add(new StreamFormatterFieldFixed(Field.SOURCE_BIN, Validator.getN(), 6));						// 11-16
		// The format code at 17 is the value the class comment says selects this layout (2). This
		// class reads it like any other field and does not check it.
		msg.add(new StreamFormatterFieldFixed(Field.FORMAT_CODE, Validator.getAns(), 1));					// 17
		msg.add(new StreamFormatterFieldFixed(Field.ACCOUNT_NUMBER, Validator.getAns(), 16));				// 18-33
		msg.add(new StreamFormatterFieldFixed("account number extension", Validator.getAns(), 3));			// 34-36
		msg.add(new StreamFormatterFieldFixed(Field.SOURCE_AMOUNT, Validator.getN(), 12));					// 37-48
		msg.add(new StreamFormatterFieldFixed(Field.SOURCE_CURRENCY_CODE, Validator.getAns(), 3));			// 49-51
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_NAME, Validator.getAns(), 25));					// 52-76
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_CITY, Validator.getAns(), 13));					// 77-89
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_COUNTRY_CODE, Validator.getAns(), 3));			// 90-92
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_CATEGORY_CODE, Validator.getAns(), 4));			// 93-96
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_ZIP_CODE, Validator.getAns(), 5));				// 97-101
		msg.add(new StreamFormatterFieldFixed(Field.MERCHANT_STATE_CODE, Validator.getAns(), 3));			// 102-104
		msg.add(new StreamFormatterFieldFixed(Field.POS_ENTRY_MODE, Validator.getAns(), 2));					// 105-106
		// A two-character authorization response code, followed by the 15-character card acceptor
		// id and the 8-character terminal id at 109-131.
		msg.add(new StreamFormatterFieldFixed(Field.AUTH_RESP_CODE, Validator.getAns(), 2));					// 107-108
		msg.add(new StreamFormatterFieldFixed(Field.CARD_ACCEPTOR_ID, Validator.getAns(), 15));				// 109-123
		msg.add(new StreamFormatterFieldFixed(Field.TERMINAL_ID, Validator.getAns(), 8));					// 124-131
		// Only this field passes a pad character and two flags to its formatter; every other field
		// here uses the three-argument form. Per the class comment, this is what lets a blank id
		// read as not set.
		msg.add(new StreamFormatterFieldFixed(Field.NETWORK_ID, Validator.getAns(), 4, ' ', true, true));	// 132-135
		// Fills 136-168 so the widths reach MAX_SIZE: 135 + 33 = 168.
		msg.add(new StreamFormatterFieldFixed("reserved", Validator.getAns(), 33));							// 136-168

		stream = msg;
	}

	public Tcr0ForTc48()
	{
		super(MAX_SIZE, stream);
	}

	/**
	 * A record shorter than MAX_SIZE after offset (trailing spaces cut off) is padded with spaces
	 * first. A format error names this class in detail 0 of its event.
	 */
	public int fromMsg(byte[] msg, int offset) throws XStreamBase
	{
		// Checks only the bytes after offset. With offset 10 and a 170-byte array, only 160
		// remain, so the array is resized to 10 + 168 = 178 characters before parsing.
		if (msg.length - offset < MAX_SIZE)
			msg = Convert.getData(Convert.resize(Convert.getString(msg), offset + MAX_SIZE, ' ', true));
		try
		{
			return super.fromMsg(msg, offset);
		}
		catch (XStreamBase xsb)
		{
			// The detail is set on the caught exception itself, which is then rethrown with
			// nothing else changed.
			xsb.getEventRecord().setDetail(0, this.getClass().getName());
			throw xsb;
		}
	}

	public static class Field
	{
		public static final String TRANSACTION_CODE = "transaction code";
		public static final String SOURCE_BIN = "source bin";
		public static final String FORMAT_CODE = "format code";
		public static final String ACCOUNT_NUMBER = "account number";
		public static final String SOURCE_AMOUNT = "source amount";
		public static final String SOURCE_CURRENCY_CODE = "source currency code";
		public static final String MERCHANT_NAME = "merchant name";
		public static final String MERCHANT_CITY = "merchant city";
		public static final String MERCHANT_COUNTRY_CODE = "merchant country code";
		public static final String MERCHANT_CATEGORY_CODE = "merchant category code";
		public static final String MERCHANT_ZIP_CODE = "merchant zip code";
		public static final String MERCHANT_STATE_CODE = "merchant state code";
		public static final String POS_ENTRY_MODE = "pos entry mode";
		public static final String AUTH_RESP_CODE = "authorization response code";
		public static final String CARD_ACCEPTOR_ID = "card acceptor id";
		public static final String TERMINAL_ID = "terminal id";
		public static final String NETWORK_ID = "network id";
	}
}
