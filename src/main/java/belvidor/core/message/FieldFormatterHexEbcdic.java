package belvidor.core.message;

import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * Each field byte becomes two EBCDIC hex digits: '0'-'9' are F0-F9 and 'A'-'F' are C1-C6. So the
 * packed length is twice the unpacked length.
 */
final class FieldFormatterHexEbcdic implements IFieldFormatter {

	public final int toMsg(final Field field, final byte[] out_msg_buf, int offset) {

		// convert our ASCII data (binary content) into hex X'BCD'X content (EBCDIC hex) for msg space

		for (int i = 0; i < field.data.length; i++) {
			// Masking with 0xF0 before the unsigned shift keeps the value in 0-15 even for
			// negative bytes. The < 0x0a test below relies on that range.
			out_msg_buf[offset] = (byte) ((field.data[i] & 0xF0) >>> 4);

			if (out_msg_buf[offset] < 0x0a)
				out_msg_buf[offset] += 0xF0; // '0'-'9' values are F0-F9
			else
				out_msg_buf[offset] += 0xB7; // 'A'-'F' values are C1-C6

			offset++;

			out_msg_buf[offset] = (byte) (field.data[i] & 0x0F);

			if (out_msg_buf[offset] < 0x0a)
				out_msg_buf[offset] += 0xF0; // '0'-'9' values are F0-F9
			else
				out_msg_buf[offset] += 0xB7; // 'A'-'F' values are C1-C6

			offset++;
		}

		return offset;
	}

	public final int getFieldLength(int unpacked_field_length) {
		return unpacked_field_length * 2;
	}

	/** This function provides a textual description of the packing technique */
	public final String describePacking() {
		return "HexEbcdic";
	}

	/** For testing */
	public static void main(String args[]) {
		try {
			System.out.println("--------- FieldFormatterHexEbcdic -----");

			FieldFormatterHexEbcdic form = new FieldFormatterHexEbcdic();

			// define a test and expected values
			Field field = new Field();
			byte[] in_msg = new byte[6];
			in_msg[1] =	(byte) 0xF3; // X'30' '0'
			in_msg[2] =	(byte) 0xF0; //
			in_msg[3] =	(byte) 0xF4; // X'4A' 'J'
			in_msg[4] =	(byte) 0xC1; //

			int in_field_length = 2;

			String correct_field_hex = "304A";
			int correct_field_len = 4;

			byte[] out_msg = new byte[6];
			// The expected toMsg output is the input message itself, so this checks an exact round
			// trip.
			String correct_out_msg_val = new String(in_msg, 0, 1, correct_field_len);
			int correct_offset = 5;

			// do the actual work and find the result
			int offset = form.fromMsg(in_msg, 1, in_field_length, field);
			String field_hex = Convert.toStringHex(field.data);
			int field_len = form.getFieldLength(field.data.length);

			System.out.println("TEST A                     expecting 0x" + correct_field_hex);
			System.out.println("  msg(offset=" + offset + ",len=" + field_len + "): 0x" + Convert.toStringHex(in_msg, 1, correct_field_len) + " -> 0x" + field_hex);

			// compare the results with expected values
			if (field_hex.equals(correct_field_hex) && offset == correct_offset && field_len == correct_field_len) {
				offset = form.toMsg(field, out_msg, 1);
				String out_msg_val = new String(out_msg, 0, 1, correct_field_len);
				System.out.println("  msg(offset=" + offset + "):       0x" + Convert.toStringHex(out_msg, 1, correct_field_len) + " <- 0x" + field_hex);

				if (out_msg_val.equals(correct_out_msg_val) && offset == correct_offset && field_len == correct_field_len) {

					// define a second test set - just the 'to string' conversion
					String field_s = "01K";
					field_len = 3;
					field = new Field(field_len);
					field_s.getBytes(0, field_len, field.data, 0);

					correct_offset = 7;
					out_msg = new byte[correct_offset + 1];
					String correct_out_msg_hex = "F3F0F3F1F4C2";

					// perform the work and compare the results with expected ones
					offset = form.toMsg(field, out_msg, 1);
					System.out.println("TEST B   expects 0x" + correct_out_msg_hex);

					String out_msg_hex = Convert.toStringHex(out_msg, 1, correct_offset - 1);
					System.out.println("  msg(offset=" + offset + "): 0x" + out_msg_hex + " <- 0x" + Convert.toStringHex(field.data));

					if (out_msg_hex.equals(correct_out_msg_hex) && offset == correct_offset) {
						// test passed
						if (args != null) {
							try {
								System.in.read();
							} catch (Throwable t) {
								System.out.println(t.toString());
							}
							try {
								System.in.read();
							} catch (Throwable t) {
								System.out.println(t.toString());
							}
						}
					} else
						throw new RuntimeException();
				} else
					throw new RuntimeException();
			} else
				throw new RuntimeException();
		} catch (XBelvidor xe) {
			System.out.println(xe.toString());
			throw new RuntimeException();
		}
	}

	public final int fromMsg(final byte[] in_msg, int offset, int len, final Field field) throws XFormatFailure {
		// convert our Hex msg space content (EBCDIC hex placed in the msg) into ASCII data (binary content) 

		field.data = new byte[len];

		int i = 0;
		// The end index is offset + 2 * len. offset also moves once inside the body, so each pass
		// consumes two message bytes.
		for (len += +len + offset; offset < len; offset++, i++) {
			// first nibble
			if (in_msg[offset] >= (byte) 0xF0 && in_msg[offset] <= (byte) 0xF9) { // '0'-'9'
				field.data[i] = (byte) ((in_msg[offset] & 0x0F) << 4);
			} else if (in_msg[offset] >= (byte) 0xC1 && in_msg[offset] <= (byte) 0xC6) { // 'A'-'F'
				// Adding 9 maps C1-C6 to CA-CF, whose low nibble is 10-15. For example C4 becomes
				// CD, giving 13.
				field.data[i] = (byte) (((in_msg[offset] + 9) & 0x0F) << 4);
			} else {
				// Any other byte fails the field and leaves field.data partly filled.
				throw new XFormatFailure();
			}

			offset++;

			// second nibble
			if (in_msg[offset] >= (byte) 0xF0 && in_msg[offset] <= (byte) 0xF9) // '0'-'9'
				field.data[i] |= (byte) (in_msg[offset] & 0x0F);
			else if (in_msg[offset] >= (byte) 0xC1 && in_msg[offset] <= (byte) 0xC6) // 'A'-'F'
				field.data[i] |= (byte) ((in_msg[offset] + 9) & 0x0F);
			else {
				throw new XFormatFailure();
			}
		}

		return offset;
	}
}
