/*
 * Parses one fixed-width 168-character chip-data record into named fields through a formatter
 * built once in the static block and shared by all instances. The constructor passes that
 * formatter and the size to StreamMessage. fromMsg pads a short input to a full record past the
 * offset, lets the base class parse it, and stamps the class name on any format error. Fifteen
 * fields are registered under Field constants; the issuer application data pieces, the serial
 * number and the cryptogram amount use inline labels.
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
 * The Base II TCR7 (chip data) of a draft or TC 48 record: 168 fixed characters.
 */
public class Tcr7 extends StreamMessage
{
	/**
	 * The widths in the static block add up to 168.
	 */
	static final int MAX_SIZE = 168;

	/**
	 * Assigned once by the static block and shared by every Tcr7 instance, so every record is read
	 * with the same layout.
	 */
	protected static IStreamFormatter stream;

	static
	{
		StreamFormatterContainer msg = new StreamFormatterContainer();

		// The add order is the byte order of the record; the comment gives the 1-based position.
		msg.add(new StreamFormatterFieldFixed("transaction code", Validator.getN(), 2));						// 1-2
		msg.add(new StreamFormatterFieldFixed("code qualifier", Validator.getN(), 1));						// 3
		msg.add(new StreamFormatterFieldFixed("component sequence", Validator.getN(), 1));					// 4
		// Example: the transaction type starts at index offset+4, after the 2+1+1 header
		// characters, and is 2 wide, ending at position 6.
		msg.add(new StreamFormatterFieldFixed(Field.TRANSACTION_TYPE, Validator.getAns(), 2));				// 5-6
		msg.add(new StreamFormatterFieldFixed(Field.CARD_SEQUENCE_NUMBER, Validator.getAns(), 3));			// 7-9
		msg.add(new StreamFormatterFieldFixed(Field.TERMINAL_TRANSACTION_DATE, Validator.getAns(), 6));		// 10-15
		msg.add(new StreamFormatterFieldFixed(Field.TERMINAL_CAPABILITY_PROFILE, Validator.getAns(), 6));	// 16-21
		msg.add(new StreamFormatterFieldFixed(Field.TERMINAL_COUNTRY_CODE, Validator.getAns(), 3));			// 22-24
		msg.add(new StreamFormatterFieldFixed("terminal serial number", Validator.getAns(), 8));				// 25-32
		msg.add(new StreamFormatterFieldFixed(Field.UNPREDICTABLE_NUMBER, Validator.getAns(), 8));			// 33-40
		msg.add(new StreamFormatterFieldFixed(Field.APPLICATION_TRANSACTION_COUNTER, Validator.getAns(), 4));	// 41-44
		msg.add(new StreamFormatterFieldFixed(Field.APPLICATION_INTERCHANGE_PROFILE, Validator.getAns(), 4));	// 45-48
		msg.add(new StreamFormatterFieldFixed(Field.CRYPTOGRAM, Validator.getAns(), 16));					// 49-64
		msg.add(new StreamFormatterFieldFixed(Field.DERIVATION_KEY_INDEX, Validator.getAns(), 2));			// 65-66
		msg.add(new StreamFormatterFieldFixed(Field.CRYPTOGRAM_VERSION, Validator.getAns(), 2));				// 67-68
		msg.add(new StreamFormatterFieldFixed(Field.TERMINAL_VERIFICATION_RESULTS, Validator.getAns(), 10));	// 69-78
		msg.add(new StreamFormatterFieldFixed(Field.CARD_VERIFICATION_RESULTS, Validator.getAns(), 8));		// 79-86
		msg.add(new StreamFormatterFieldFixed("cryptogram amount", Validator.getAns(), 12));					// 87-98
		// Issuer application data is split into five fields at two characters per byte: byte 8
		// takes 2, bytes 9-16 take 8×2=16, byte 1 takes 2, byte 17 takes 2 and bytes 18-32 take
		// 15×2=30. They sit in the record in the order 8, 9-16, 1, 17, 18-32, so the add order
		// follows the record and not the byte numbers.
		msg.add(new StreamFormatterFieldFixed("issuer application data byte 8", Validator.getAns(), 2));		// 99-100
		msg.add(new StreamFormatterFieldFixed("issuer application data bytes 9-16", Validator.getAns(), 16));	// 101-116
		msg.add(new StreamFormatterFieldFixed("issuer application data byte 1", Validator.getAns(), 2));		// 117-118
		msg.add(new StreamFormatterFieldFixed("issuer application data byte 17", Validator.getAns(), 2));	// 119-120
		msg.add(new StreamFormatterFieldFixed("issuer application data bytes 18-32", Validator.getAns(), 30));	// 121-150
		msg.add(new StreamFormatterFieldFixed(Field.FORM_FACTOR_INDICATOR, Validator.getAns(), 8));			// 151-158
		// Ends at 168, equal to MAX_SIZE, with no reserved filler after it; a change to any width
		// shifts every later position and must be matched in MAX_SIZE.
		msg.add(new StreamFormatterFieldFixed(Field.ISSUER_SCRIPT_1_RESULTS, Validator.getAns(), 10));		// 159-168

		stream = msg;
	}

	public Tcr7()
	{
		// Each instance is sized to MAX_SIZE and parses with the shared formatter.
		super(MAX_SIZE, stream);
	}

	/**
	 * A record shorter than MAX_SIZE after offset (trailing spaces cut off) is padded with spaces
	 * first. A format error names this class in detail 0 of its event.
	 */
	public int fromMsg(byte[] msg, int offset) throws XStreamBase
	{
		// Example: a 120-byte array with offset 0 leaves 120, under 168, so it is resized to 168
		// before parsing; an array with 168 or more bytes after the offset is used as it is.
		if (msg.length - offset < MAX_SIZE)
			msg = Convert.getData(Convert.resize(Convert.getString(msg), offset + MAX_SIZE, ' ', true));
		try
		{
			// The base class reads the fields in the formatter's add order, starting at offset.
			return super.fromMsg(msg, offset);
		}
		catch (XStreamBase xsb)
		{
			// The runtime class name is used, so a subclass reports itself; the same exception is
			// rethrown, so callers still see an XStreamBase.
			xsb.getEventRecord().setDetail(0, this.getClass().getName());
			throw xsb;
		}
	}

	/**
	 * Each constant is the exact label its field was added under, so a field is looked up by that
	 * string; changing a value here changes the lookup key too.
	 */
	public static class Field
	{
		public static final String TRANSACTION_TYPE = "transaction type";
		public static final String CARD_SEQUENCE_NUMBER = "card sequence number";
		public static final String TERMINAL_TRANSACTION_DATE = "terminal transaction date";
		public static final String TERMINAL_CAPABILITY_PROFILE = "terminal capability profile";
		public static final String TERMINAL_COUNTRY_CODE = "terminal country code";
		public static final String UNPREDICTABLE_NUMBER = "unpredictable number";
		public static final String APPLICATION_TRANSACTION_COUNTER = "application transaction counter";
		public static final String APPLICATION_INTERCHANGE_PROFILE = "application interchange profile";
		public static final String CRYPTOGRAM = "cryptogram";
		public static final String DERIVATION_KEY_INDEX = "derivation key index";
		public static final String CRYPTOGRAM_VERSION = "cryptogram version";
		public static final String TERMINAL_VERIFICATION_RESULTS = "terminal verification results";
		public static final String CARD_VERIFICATION_RESULTS = "card verification results";
		public static final String FORM_FACTOR_INDICATOR = "form factor indicator";
		public static final String ISSUER_SCRIPT_1_RESULTS = "issuer script 1 results";
	}
}
