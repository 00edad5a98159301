package belvidor.base24;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;

/**
 * The header in front of every BASE24 message: "ISO" + product indicator 2 + release number 2 +
 * status 3 + originator code 1 + responder code 1 = 12 characters.
 */
public class Header extends StreamMessage
{
	private static StreamFormatterContainer stream = new StreamFormatterContainer();

	private static final int    MAX_SIZE    = 12;
	private static final String ISO_LITERAL = "ISO";

	public static class Field
	{
		public static final String ISO_LITERAL       = "ISO Literal";
		public static final String PRODUCT_INDICATOR = "Product Indicator";
		public static final String RELEASE_NUMBER    = "Release Number";
		public static final String STATUS            = "Status";
		public static final String ORIGINATOR_CODE   = "Originator Code";
		public static final String RESPONDER_CODE    = "Responder Code";
	}

	/**
	 * Network messages carry "00", the indicator the default headers start with.
	 */
	public static class ProductIndicator
	{
		public static final String NETWORK = "00";
		public static final String ATM     = "01";
		public static final String POS     = "02";
	}

	static
	{
		// The order of these adds is the order of the fields in the header bytes.
		stream.add(new StreamFormatterFieldFixed(Field.ISO_LITERAL, ISO_LITERAL));
		stream.add(new StreamFormatterFieldFixed(Field.PRODUCT_INDICATOR, Validator.getN(), 2));
		stream.add(new StreamFormatterFieldFixed(Field.RELEASE_NUMBER, Validator.getN(), 2));
		stream.add(new StreamFormatterFieldFixed(Field.STATUS, Validator.getN(), 3));
		stream.add(new StreamFormatterFieldFixed(Field.ORIGINATOR_CODE, Validator.getN(), 1));
		stream.add(new StreamFormatterFieldFixed(Field.RESPONDER_CODE, Validator.getN(), 1));
	}

	public Header()
	{
		super(MAX_SIZE, stream);
	}

	/**
	 * A header holding the same field values as the given one.
	 */
	public Header(Header header)
	{
		this();
		copyFieldFrom(Field.PRODUCT_INDICATOR, header, Field.PRODUCT_INDICATOR);
		copyFieldFrom(Field.RELEASE_NUMBER, header, Field.RELEASE_NUMBER);
		copyFieldFrom(Field.STATUS, header, Field.STATUS);
		copyFieldFrom(Field.ORIGINATOR_CODE, header, Field.ORIGINATOR_CODE);
		copyFieldFrom(Field.RESPONDER_CODE, header, Field.RESPONDER_CODE);
	}

	/**
	 * The 9 characters after "ISO", as kept in the "Header" field of the echo data.
	 */
	public String getHeaderExcludingISOLiteral() throws XStreamBase
	{
		return Convert.getString(toMsg()).substring(ISO_LITERAL.length());
	}
}
