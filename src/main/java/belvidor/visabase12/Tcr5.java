/*
 * Parses one fixed-width 168-character record into named fields. A formatter describing every
 * field is built once in the static block and shared by all instances. The constructor hands it
 * and the size to StreamMessage, which does the field-by-field work. fromMsg first makes sure a
 * full 168 characters exist after the offset, then delegates and tags any format error with the
 * class name. Nine fields are registered under Field constants so other code can refer to them by
 * the same string; the rest use inline labels.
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
 * The Base II TCR5 (payment service data) of a draft record: 168 fixed characters. A blank token PAN
 * reads as not set.
 */
public class Tcr5 extends StreamMessage
{
	/**
	 * The widths in the static block add up to 168.
	 */
	static final int MAX_SIZE = 168;

	/**
	 * Set once by the static block before any instance exists and then shared by every Tcr5, so
	 * all records are read with one layout.
	 */
	protected static IStreamFormatter stream;

	static
	{
		StreamFormatterContainer msg = new StreamFormatterContainer();

		// The add order is the byte order of the record; the comment gives the 1-based position.
		msg.add(new StreamFormatterFieldFixed("transaction code", Validator.getN(), 2));						// 1-2
		msg.add(new StreamFormatterFieldFixed("code qualifier", Validator.getN(), 1));						// 3
		msg.add(new StreamFormatterFieldFixed("component sequence", Validator.getN(), 1));					// 4
		// Example: the transaction identifier starts at index offset+4, after the 2+1+1 characters
		// before it, and runs 15 characters to position 19.
		msg.add(new StreamFormatterFieldFixed(Field.TRANSACTION_ID, Validator.getAns(), 15));				// 5-19
		msg.add(new StreamFormatterFieldFixed("authorized amount", Validator.getAns(), 12));					// 20-31
		msg.add(new StreamFormatterFieldFixed("authorization currency code", Validator.getAns(), 3));		// 32-34
		msg.add(new StreamFormatterFieldFixed(Field.AUTH_RESP_CODE, Validator.getAns(), 2));					// 35-36
		msg.add(new StreamFormatterFieldFixed("validation code", Validator.getAns(), 4));					// 37-40
		msg.add(new StreamFormatterFieldFixed("excluded transaction identifier reason", Validator.getAns(), 1));	// 41
		msg.add(new StreamFormatterFieldFixed("crs processing code", Validator.getAns(), 1));				// 42
		msg.add(new StreamFormatterFieldFixed(Field.CHARGE_BACK_RIGHTS, Validator.getAns(), 2));				// 43-44
		msg.add(new StreamFormatterFieldFixed(Field.MULTIPLE_CLEARING_SEQ, Validator.getAns(), 2));			// 45-46
		msg.add(new StreamFormatterFieldFixed(Field.MULTIPLE_CLEARING_CNT, Validator.getAns(), 2));			// 47-48
		msg.add(new StreamFormatterFieldFixed(Field.MARKET_AUTH_DATA, Validator.getAns(), 1));				// 49
		msg.add(new StreamFormatterFieldFixed("total authorized amount", Validator.getAns(), 12));			// 50-61
		msg.add(new StreamFormatterFieldFixed("information indicator", Validator.getAns(), 1));				// 62
		msg.add(new StreamFormatterFieldFixed("merchant telephone number", Validator.getAns(), 14));			// 63-76
		msg.add(new StreamFormatterFieldFixed(Field.ADD_DATA_INDICATOR, Validator.getAns(), 1));				// 77
		msg.add(new StreamFormatterFieldFixed("merchant volume indicator", Validator.getAns(), 2));			// 78-79
		msg.add(new StreamFormatterFieldFixed("electronic commerce goods indicator", Validator.getAns(), 2));	// 80-81
		msg.add(new StreamFormatterFieldFixed("merchant verification value", Validator.getAns(), 10));		// 82-91
		msg.add(new StreamFormatterFieldFixed("interchange fee amount", Validator.getAns(), 15));			// 92-106
		msg.add(new StreamFormatterFieldFixed("interchange fee sign", Validator.getAns(), 1));				// 107
		msg.add(new StreamFormatterFieldFixed("source to base currency exchange rate", Validator.getAns(), 8));	// 108-115
		msg.add(new StreamFormatterFieldFixed("base to destination currency exchange rate", Validator.getAns(), 8));	// 116-123
		msg.add(new StreamFormatterFieldFixed("optional issuer isa amount", Validator.getAns(), 12));		// 124-135
		msg.add(new StreamFormatterFieldFixed("product id", Validator.getAns(), 2));							// 136-137
		msg.add(new StreamFormatterFieldFixed("program id", Validator.getAns(), 6));							// 138-143
		msg.add(new StreamFormatterFieldFixed("dcc indicator", Validator.getAns(), 1));						// 144
		msg.add(new StreamFormatterFieldFixed("reserved", Validator.getAns(), 4));							// 145-148
		msg.add(new StreamFormatterFieldFixed(Field.SPEND_QUALIFIED_INDICATOR, Validator.getAns(), 1));		// 149
		// Only this field is built with the longer constructor, which also takes a pad character
		// and two flags; every other field uses the three-argument form.
		msg.add(new StreamFormatterFieldFixed(Field.TOKEN_PAN, Validator.getAns(), 16, ' ', true, true));	// 150-165
		// Positions run without gaps and this last field ends at 168, equal to MAX_SIZE; changing
		// any width means changing MAX_SIZE and every later position with it.
		msg.add(new StreamFormatterFieldFixed("reserved 2", Validator.getAns(), 3));							// 166-168

		stream = msg;
	}

	public Tcr5()
	{
		// Every instance is sized to MAX_SIZE and parses with the shared formatter.
		super(MAX_SIZE, stream);
	}

	/**
	 * A record shorter than MAX_SIZE after offset (trailing spaces cut off) is padded with spaces
	 * first. A format error names this class in detail 0 of its event.
	 */
	public int fromMsg(byte[] msg, int offset) throws XStreamBase
	{
		// Example: a 200-byte array with offset 100 leaves 100 bytes, under 168, so the whole
		// array is resized to 268. The bytes before the offset are kept, so offset still points at
		// the start of this record.
		if (msg.length - offset < MAX_SIZE)
			msg = Convert.getData(Convert.resize(Convert.getString(msg), offset + MAX_SIZE, ' ', true));
		try
		{
			// The base class walks the formatter's fields in add order, starting at offset.
			return super.fromMsg(msg, offset);
		}
		catch (XStreamBase xsb)
		{
			// getClass() gives the runtime class, so a subclass would report its own name; the
			// same exception object is then rethrown, so callers still catch XStreamBase.
			xsb.getEventRecord().setDetail(0, this.getClass().getName());
			throw xsb;
		}
	}

	/**
	 * Each constant is the exact label its field was added under, so the field is looked up by
	 * that string; changing a value here also changes the key.
	 */
	public static class Field
	{
		public static final String TRANSACTION_ID = "transaction identifier";
		public static final String AUTH_RESP_CODE = "authorization response code";
		public static final String CHARGE_BACK_RIGHTS = "chargeback rights indicator";
		public static final String MULTIPLE_CLEARING_SEQ = "multiple clearing sequence number";
		public static final String MULTIPLE_CLEARING_CNT = "multiple clearing sequence count";
		public static final String MARKET_AUTH_DATA = "market specific authorization data indicator";
		public static final String ADD_DATA_INDICATOR = "additional data indicator";
		public static final String SPEND_QUALIFIED_INDICATOR = "spend qualified indicator";
		public static final String TOKEN_PAN = "token pan";
	}
}
