/*
 * Parses and builds a Visa message header whose length depends on its own content. A fixed block
 * of twelve binary fields is always read first. The value of Header Length then decides whether
 * the header ends there or a two-byte Bit Map follows. A Bit Map equal to 0x8000 in turn adds a
 * two-byte Reject Data Group. The formatter tree is built once in a static initializer and shared
 * by every instance, and main parses a sample hex header and prints each field.
 */
package belvidor.visabase12;

import java.util.Hashtable;

import belvidor.core.message.Validator;
import belvidor.core.message.stream.IStreamFormatter;
import belvidor.core.message.stream.StreamFormatterCase;
import belvidor.core.message.stream.StreamFormatterContainer;
import belvidor.core.message.stream.StreamMessage;
import belvidor.core.util.Convert;

public final class Header extends StreamMessage
{
	private static IStreamFormatter stream;
	/**
	 * The twelve standard fields total 22 bytes. The bit map adds 2 bytes (24) and the reject data
	 * group 2 more (26), which is the largest possible header.
	 */
	private static final int MAX_SIZE = 26; // 1+1+1+2+3+3+1+2+3+1+3+1 + 2+2

	public Header()
	{
		super(MAX_SIZE, stream);
	}

	/**
	 * These constants must stay above the static block. Static initializers run in source order,
	 * so if they were declared later they would still be null when the block puts them into the
	 * Hashtables, and Hashtable.put throws on a null key.
	 */
	private static final String BS_8000 = Convert.fromHexToBin("8000");
	private static final String BS_16 = Convert.fromHexToBin("16");

	static
	{
		// Each field is kept as raw binary with no validation, and the last argument is its width
		// in bytes.
		StreamFormatterFieldFixedToStringBinary header_length = new StreamFormatterFieldFixedToStringBinary(
			Field.HEADER_LENGTH, Validator.getNone(), 1);

		StreamFormatterFieldFixedToStringBinary header_format = new StreamFormatterFieldFixedToStringBinary(
			Field.HEADER_FORMAT, Validator.getNone(), 1);

		StreamFormatterFieldFixedToStringBinary text_format = new StreamFormatterFieldFixedToStringBinary(
			Field.TEXT_FORMAT, Validator.getNone(), 1);

		StreamFormatterFieldFixedToStringBinary total_msg_length = new StreamFormatterFieldFixedToStringBinary(
			Field.TOTAL_MSG_LENGTH, Validator.getNone(), 2);

		StreamFormatterFieldFixedToStringBinary destination_id = new StreamFormatterFieldFixedToStringBinary(
			Field.DESTINATION_ID, Validator.getNone(), 3);

		StreamFormatterFieldFixedToStringBinary source_id = new StreamFormatterFieldFixedToStringBinary(
			Field.SOURCE_ID, Validator.getNone(), 3);

		StreamFormatterFieldFixedToStringBinary round_trip_cntl_info = new StreamFormatterFieldFixedToStringBinary(
			Field.ROUND_TRIP_CNTL_INFO, Validator.getNone(), 1);

		StreamFormatterFieldFixedToStringBinary base1_flags = new StreamFormatterFieldFixedToStringBinary(
			Field.BASE1_FLAGS, Validator.getNone(), 2);

		StreamFormatterFieldFixedToStringBinary msg_status_flags = new StreamFormatterFieldFixedToStringBinary(
			Field.MSG_STATUS_FLAGS, Validator.getNone(), 3);

		StreamFormatterFieldFixedToStringBinary batch_number = new StreamFormatterFieldFixedToStringBinary(
			Field.BATCH_NUMBER, Validator.getNone(), 1);

		StreamFormatterFieldFixedToStringBinary visa_internal = new StreamFormatterFieldFixedToStringBinary(
			Field.VISA_INTERNAL, Validator.getNone(), 3);

		StreamFormatterFieldFixedToStringBinary user_info = new StreamFormatterFieldFixedToStringBinary(
			Field.USER_INFO, Validator.getNone(), 1);

		// The standard header consists of the first 12 fields above. These are
		// common to all 'header formats'.
		StreamFormatterContainer standard_header = new StreamFormatterContainer();

		standard_header.add(header_length);
		standard_header.add(header_format);
		standard_header.add(text_format);
		standard_header.add(total_msg_length);
		standard_header.add(destination_id);
		standard_header.add(source_id);
		standard_header.add(round_trip_cntl_info);
		standard_header.add(base1_flags);
		standard_header.add(msg_status_flags);
		standard_header.add(batch_number);
		standard_header.add(visa_internal);
		standard_header.add(user_info);

		// The 'Bit Map' field only follows the standard header when the
		// 'Header Length' is not 0x16, and the 'Reject Data Group' only
		// follows the 'Bit Map' when the bit map contains 0x8000.

		StreamFormatterFieldFixedToStringBinary bit_map = new StreamFormatterFieldFixedToStringBinary(
			Field.BIT_MAP, Validator.getNone(), 2);
		StreamFormatterFieldFixedToStringBinary reject_data_group = new StreamFormatterFieldFixedToStringBinary(
			Field.REJECT_DATA_GROUP, Validator.getNone(), 2);

		// A 'Header Length' of 0x16 selects an empty container; any other
		// value selects the reject header.
		Hashtable ht_header_length = new Hashtable();
		// An empty container reads and writes nothing, so a header with this length ends after the
		// twelve standard fields, at 22 bytes.
		ht_header_length.put(BS_16, new StreamFormatterContainer()); // An empty
																	  // container

		Hashtable ht_bit_map = new Hashtable();
		// Only 0x8000 has an entry here; the null default passed below means any other bit map
		// value adds nothing after the Bit Map.
		ht_bit_map.put(BS_8000, reject_data_group);

		StreamFormatterCase check_bit_map_value = new StreamFormatterCase(
			Field.BIT_MAP, ht_bit_map, null);

		StreamFormatterContainer reject_header = new StreamFormatterContainer();
		// Order matters here: the case reads the value of Bit Map, so bit_map must be parsed
		// before check_bit_map_value is evaluated.
		reject_header.add(bit_map);
		reject_header.add(check_bit_map_value);

		// The third argument is the fallback, so every Header Length other than the single table
		// entry gets reject_header, which gives the 24- or 26-byte forms.
		StreamFormatterCase check_header_length = new StreamFormatterCase(
			Field.HEADER_LENGTH, ht_header_length, reject_header);

		// ContainerParser all the header elements together.
		StreamFormatterContainer header_stream = new StreamFormatterContainer();
		// The standard block must come first, because check_header_length tests a value that
		// standard_header has just read.
		header_stream.add(standard_header);
		header_stream.add(check_header_length);

		stream = header_stream;
	}

	public static class Field
	{
		/**
		 * Each name is padded with spaces to 23 characters, the width of the longest name. The
		 * case formatters and getField refer to fields by these exact strings, trailing spaces
		 * included.
		 */
		public static final String HEADER_LENGTH = new String(
			"Header Length          ");

		public static final String HEADER_FORMAT = new String(
			"Header Format          ");

		public static final String TEXT_FORMAT = new String(
			"Text Format            ");

		public static final String TOTAL_MSG_LENGTH = new String(
			"Total Message Length   ");

		public static final String DESTINATION_ID = new String(
			"Destination Station Id ");
		public static final String SOURCE_ID = new String(
			"Source Station Id      ");

		public static final String ROUND_TRIP_CNTL_INFO = new String(
			"Round Trip Control Info");

		public static final String BASE1_FLAGS = new String(
			"Base1 Flags            ");
		public static final String MSG_STATUS_FLAGS = new String(
			"Message Status Flags   ");

		public static final String BATCH_NUMBER = new String(
			"Batch Number           ");
		public static final String VISA_INTERNAL = new String(
			"Visa Internal          ");

		public static final String USER_INFO = new String(
			"User Info              ");

		public static final String BIT_MAP = new String(
			"Bit Map                ");

		public static final String REJECT_DATA_GROUP = new String(
			"Reject Data Group      ");
	}

	public static void main(String[] args)
	{
		Header test_header = new Header();

		try
		{
			// fromHexToBin turns this hex text into binary, and getData turns that into bytes
			// before fromMsg parses it. Which optional parts get read depends on the Header Length
			// and Bit Map values the text holds.
			String raw_str = "160102008E9999999999990000000000000000000000";

			byte[] raw_byte = Convert.getData( Convert.fromHexToBin(raw_str) );
			test_header.fromMsg(raw_byte);

			System.out.println(test_header.toString());

			// Bit Map and Reject Data Group are printed even when the chosen branch did not read
			// them, so the output also shows what getField gives for absent fields.
			System.out.println(test_header.getField(Header.Field.HEADER_LENGTH   ));
			System.out.println(test_header.getField(Header.Field.HEADER_FORMAT   ));
			System.out.println(test_header.getField(Header.Field.TEXT_FORMAT     ));
			System.out.println(test_header.getField(Header.Field.TOTAL_MSG_LENGTH));
			System.out.println(test_header.getField(Header.Field.DESTINATION_ID  ));
			System.out.println(test_header.getField(Header.Field.SOURCE_ID       ));
			System.out.println(test_header.getField(Header.Field.ROUND_TRIP_CNTL_INFO));
			System.out.println(test_header.getField(Header.Field.BASE1_FLAGS     ));
			System.out.println(test_header.getField(Header.Field.MSG_STATUS_FLAGS));
			System.out.println(test_header.getField(Header.Field.BATCH_NUMBER    ));
			System.out.println(test_header.getField(Header.Field.VISA_INTERNAL   ));
			System.out.println(test_header.getField(Header.Field.USER_INFO       ));
			System.out.println(test_header.getField(Header.Field.BIT_MAP         ));
			System.out.println(test_header.getField(Header.Field.REJECT_DATA_GROUP));
			System.out.println(test_header);
			System.out.println("yea");
		}
		catch( Exception e )
		{
			// Any failure while parsing or reading fields is only printed and never rethrown.
			System.out.println( e );
		}
	}

	// typical header response we get from visa
	static final String hex_data_response_from_visa = "1a810100d385940100000101000100000000000000008000001416010100b900000085940100000000000000000000000401f22464810ce080100000004000000000104509750101787206000000000000002133031613073313073300004814021401000006456027f9f1f0f6f1f3f1f3f0f7f3f3f0f0f0f0f0f0d8e3d9c9c3d6d4c3f5f6f4f9f6f0f0f940404040404040e3d9c9c3d6d461c6c1c3e3e4d9c1c3c9d6d540404040404040e2c1d5e3d640c4d6d4c9d5c7d6c4d602140111010013073303161307330000045602700000000000";

	// sample original message
	static final String hex_data_orig_msg = "16010100b900000085940100000000000000000000000401f22464810ce080100000004000000000104509750101787206000000000000002133031613073313073300004814021401000006456027f9f1f0f6f1f3f1f3f0f7f3f3f0f0f0f0f0f0d8e3d9c9c3d6d4c3f5f6f4f9f6f0f0f940404040404040e3d9c9c3d6d461c6c1c3e3e4d9c1c3c9d6d540404040404040e2c1d5e3d640c4d6d4c9d5c7d6c4d602140111010013073303161307330000045602700000000000";
}
