package belvidor.core.message;

import belvidor.core.util.Convert;

/**
 * Each message byte holds one hex character's value in its low nibble, so packed and unpacked
 * lengths are equal.
 */
public final class FieldFormatterUbcd implements IFieldFormatter {

	public final int toMsg(final Field field, final byte[] out_msg_buf, int offset) {
		// convert our ASCII data (binary content) into Ubcd hex content (flat, no separators) for msg space
		for (int i = 0; i < field.data.length; i++) {
			// Characters other than 0-9, A-F and a-f are written as 0 without any error.
			out_msg_buf[offset++] = FieldFormatterUbcd.getHexNibble(field.data[i]);
		}

		return offset;
	}

	/** This function provides the packed field length to use based on the unpacked field length */
	public final int getFieldLength(int unpacked_field_length) {
		return unpacked_field_length;
	}

	/** This function provides a textual description of the packing technique */
	public final String describePacking() {
		return "Ubcd";
	}

	public static void main(String args[]) {
		try {
			System.out.println("--------- FieldFormatterUbcd -----");

			FieldFormatterUbcd form = new FieldFormatterUbcd();

			// define a test and expected values
			Field field = new Field();

			byte[] in_msg = new byte[6];
			// Index 1 stays zero, so the four bytes from index 1 are 00 0F 0A 01. They decode to
			// "0FA1" and move the offset from 1 to 5.
			in_msg[2] = (byte) 0x0f;
			in_msg[3] = (byte) 0x0a;
			in_msg[4] = (byte) 0x01;

			String in_msg_hex_str = Convert.fromBinToHex(Convert.getString(in_msg));

			int test_offset = 1;
			int test_len = 4;
			int expected_offset = 5;
			int expected_packed_len = 4;

			byte[] expected_unpacked_field = Convert.getData("0FA1");

			Convert.getData(in_msg, 1, expected_packed_len);
			// Marks the field's span under the hex dump: two spaces per byte before the field,
			// then two dashes per byte within it.
			String fld_indicator = Convert.resize("", test_offset * 2, ' ', true) + Convert.resize("", form.getFieldLength(test_len) * 2, '-', true);

			// test the first part of this function fromMsg()
			System.out.println("TEST A" + "\n \tmsg: 0x" + in_msg_hex_str);
			System.out.println("  field:\t " + fld_indicator);
			System.out.println("fromMsg" + "\n  Expected: fromMsg(" + test_offset + "," + test_len + ") returns " + expected_offset + " and produces:");
			System.out.print(Convert.fromDataToStringHexDump(expected_unpacked_field, '\t' + " "));

			int offset_rslt = form.fromMsg(in_msg, test_offset, test_len, field);

			System.out.println("  Found:\t  fromMsg(" + test_offset + "," + test_len + ") returns " + offset_rslt + " and produces:");
			System.out.print(Convert.fromDataToStringHexDump(field.data, " " + '\t'));

			// test the second part of this function toMsg()
			byte[] out_msg = new byte[6];
			System.out.println("toMsg" + "\n  Expected: toMsg(" + test_offset + ") returns " + expected_offset + " and produces:");
			System.out.print(Convert.fromDataToStringHexDump(in_msg, '\t' + "  "));
			offset_rslt = form.toMsg(field, out_msg, test_offset);
			System.out.println("  Found:\t  toMsg(" + test_offset + ") returns " + offset_rslt + " and produces:");
			System.out.print(Convert.fromDataToStringHexDump(out_msg, " " + '\t'));

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public final int fromMsg(final byte[] in_msg, int offset, final int len, final Field field) {
		// convert the low nibbles of our msg space content into ascii hex
		// field data (one hex char per msg byte)
		field.data = new byte[len];

		// Only the low nibble is read and the high nibble is ignored, so 0x3F and 0x0F both give
		// 'F'.
		for (int i = 0; i < len; i++)
			field.data[i] = getHexByte((byte) (in_msg[offset++] & 0x0F));

		return offset;
	}

	/**
	 * nibble must be 0-15. Values 10-15 map to 'A'-'F' through + 0x37.
	 */
	private final static byte getHexByte(byte nibble) {
		if (nibble < 0x0a)
			return (byte) (nibble + 0x30); // 0-9
		else
			return (byte) (nibble + 0x37); // A-F
	}

	private final static byte getHexNibble(byte data) {
		// Lower case is accepted here, but fromMsg always produces upper case, so 'a' comes back
		// as 'A'. Bytes 0x80 and above are negative and fall through to 0.
		if (data >= 0x30 && data <= 0x39) // 0-9
			return (byte) (data & 0x0f);
		else if (data >= 0x41 && data <= 0x46) // A-F
			return (byte) (data - 0x37);
		else if (data >= 0x61 && data <= 0x66) // a-f
			return (byte) (data - 0x57);
		else
			return 0;
	}	
}
