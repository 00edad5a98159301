/*
 * Holds the echo data as six fixed-width fields in a formatter built once at class load and shared
 * by all instances. Packing goes through toMsg unchanged. The fromMsg(byte[], int) override first
 * rebuilds the input so the part after the offset is resized to MAX_SIZE before the base class
 * parses it against the fixed layout. The main method packs sample values, then unpacks the packed
 * bytes into the same object.
 */
package belvidor.mccredit;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamFormatterFieldFixed;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * The message passed on the network by the echo device layer
 * 
 */
public final class EchoDataSink extends StreamMessage
{
	/** Messages */
	static private IStreamFormatter stream;
	/**
	 * 15 + 6 + 3 + 6 + 2 + 42 = 74; fromMsg resizes incoming data to this width.
	 */
	static private final int MAX_SIZE = 74;

	/** Field names for echo data */
	static public final class Field
	{
		/**
		 * Trace ID
		 */
		static public final String TRACE_ID = new String("Trace ID");
		/**
		 * MasterCard Promotion Code
		 */
		static public final String MASTERCARD_PROMOTION_CODE = new String("MasterCard Promotion Code");
		/**
		 * Authorization Life-cycle Code
		 */
		static public final String AUTHORIZATION_LIFE_CYCLE_CODE = new String("Authorization Life-cycle Code");
		/**
		 * Authorization ID Response
		 */
		static public final String AUTHORIZATION_ID_RESPONSE = new String("Authorization ID Response");
		/**
		 * Response Code
		 */
		static public final String RESPONSE_CODE = new String("Response Code");
		/**
		 * Original Data Element
		 */
		static public final String ORIGINAL_DATA_ELEMENTS = new String("Original Data Element");
	}

	/** Formatter */
	static
	{
		StreamFormatterContainer echo = new StreamFormatterContainer();

		echo.add(new StreamFormatterFieldFixed(Field.TRACE_ID, Validator.getAns(), 15));

		// Every field from here on passes ' ' and two true flags to the formatter, unlike
		// TRACE_ID, which uses the three-argument form.
		echo.add(
			new StreamFormatterFieldFixed(
				Field.MASTERCARD_PROMOTION_CODE,
				Validator.getAn(),
				6,
				' ',
				true,
				true));

		echo.add(
			new StreamFormatterFieldFixed(
				Field.AUTHORIZATION_LIFE_CYCLE_CODE,
				Validator.getN(),
				3,
				' ',
				true,
				true));

		echo.add(
			new StreamFormatterFieldFixed(
				Field.AUTHORIZATION_ID_RESPONSE,
				Validator.getAns(),
				6,
				' ',
				true,
				true));

		echo.add(new StreamFormatterFieldFixed(Field.RESPONSE_CODE,
				Validator.getN(),
				2,
				' ',
				true,
				true));

		echo.add(
			new StreamFormatterFieldFixed(
				Field.ORIGINAL_DATA_ELEMENTS,
				Validator.getN(),
				42,
				' ',
				true,
				true));

		stream = echo;
	}

	/**
	 * creates an empty Echo Data element
	 */
	public EchoDataSink()
	{
		super(MAX_SIZE, stream);
	}

	/**
	 * main
	 * 
	 * @param args
	 */
	static public void main(String[] args)
	{
		// Test normal case
		EchoDataSink echo = new EchoDataSink();

		echo.putField(Field.TRACE_ID, "430ABCDEF030303");
		echo.putField(Field.MASTERCARD_PROMOTION_CODE, "PARCEL");
		echo.putField(Field.AUTHORIZATION_LIFE_CYCLE_CODE, "112");
		echo.putField(Field.AUTHORIZATION_ID_RESPONSE, "ABC123");
		echo.putField(Field.RESPONSE_CODE, "00");
		echo.putField(
			Field.ORIGINAL_DATA_ELEMENTS,
			"999999999998888888888877777777777777666666");

		System.out.print("EchoDataSink :");
		System.out.println(echo);

		try
		{
			System.out.println("Packed:");
			System.out.println(Convert.getString(echo.toMsg()));
		}
		catch (XBelvidor x)
		{
			System.out.println(x);
		}

		try
		{
			System.out.println("Unpacked:");
			echo.fromMsg(echo.toMsg());
			System.out.println(echo);
		}
		catch (XBelvidor x)
		{
			System.out.println(x);
		}
	}

	/* (non-Javadoc)
	 * Override fromMsg() to ensure the right length.
	 * 
	 * @see belvidor.core.message.stream.StreamMessage#fromMsg(byte[], int)
	 */
	public int fromMsg(final byte[] msg, int offset) throws XStreamBase
	{
		// Everything from offset to the end of msg is treated as this element and decoded with the
		// platform default charset.
		String echo_data = new String(msg, offset, msg.length - offset);
		echo_data=Convert.resize(echo_data, MAX_SIZE, ' ', true) ;
		// Encoding back also uses the default charset, so the byte count equals the character
		// count only when each character is one byte.
		byte[] echo_bytes = echo_data.getBytes();
		// The bytes before offset are copied unchanged so the base class can be called with the
		// same offset. For example, offset 4 with a 74-byte resized tail gives a 78-byte array.
		byte[] data = new byte[offset + echo_bytes.length];
		System.arraycopy(msg, 0, data, 0, offset);
		System.arraycopy(echo_bytes, 0, data, offset, echo_bytes.length);
		return super.fromMsg(data, offset);
	}
	
}
