package belvidor.core.message;

import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * Writes each field byte as two upper case ASCII hex digits, so the packed length is twice the
 * unpacked length.
 */
final class FieldFormatterHex implements IFieldFormatter {

	public final int toMsg(final Field field, final byte[] out_msg_buf, int offset) {

		// convert our ASCII data (binary content) into hex content (ASCII hex) for msg space

		for (int i = 0; i < field.data.length; i++) {
			// Takes bits 4-6 and adds bit 7 back by hand, so a negative byte never sign-extends
			// into the digit. For example 0xC4 gives 4 | 8 = 0x0C.
			if ((field.data[i] & 0x80) == 0) {
				out_msg_buf[offset] = (byte) ((field.data[i] & 0x70) >> 4);
			} else
				out_msg_buf[offset] = (byte) ((field.data[i] & 0x70) >> 4 | 0x08);

			// Values 10-15 plus 0x37 land on 'A'-'F' (10 + 0x37 = 0x41). For example 0x4B is
			// written as '4','B', that is 0x34 0x42.
			if (out_msg_buf[offset] < 0x0a)
				out_msg_buf[offset] |= 0x30; // 0-9
			else
				out_msg_buf[offset] += 0x37; // A-F

			offset++;

			out_msg_buf[offset] = (byte) (field.data[i] & 0x0F);

			if (out_msg_buf[offset] < 0x0a)
				out_msg_buf[offset] |= 0x30; // 0-9
			else
				out_msg_buf[offset] += 0x37; // A-F

			offset++;
		}

		return offset;
	}

	public final int getFieldLength(int unpacked_field_length) {
		return unpacked_field_length * 2;
	}

	/** This function provides a textual description of the packing technique */
	public final String describePacking() {
		return "Hex";
	}

	/** For testing */
	public static void main(String args[]) {
		try {
			System.out.println("--------- FieldFormatterHexAscii -----");

			FieldFormatterHex form = new FieldFormatterHex();

			// define a test and expected values
			Field field = new Field();
			byte[] in_msg = new byte[6];
			String in_msg_s = " 01C4 "; //ASCII
			// in_field_length counts decoded bytes, so two bytes consume four message characters
			// and move the offset from 1 to 5.
			int in_field_length = 2;

			in_msg_s.getBytes(0, in_msg.length, in_msg, 0);

			String correct_field_hex = "01C4"; //the ASCII chars
			int correct_field_len = 4;

			byte[] out_msg = new byte[6];
			String correct_out_msg_val = "01C4"; //the ASCII chars 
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
					String correct_out_msg_hex = "333033313442";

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
		// convert our Hex msg space content (ASCII hex placed in the msg) into ASCII data (binary content) 

		field.data = new byte[len];

		int i = 0;
		// len becomes the end index, offset + 2 * len. With offset 1 and len 2 the loop reads
		// indexes 1 to 4. Each pass advances offset twice, once in the body and once here.
		for (len += +len + offset; offset < len; offset++, i++) {
			// first nibble
			if (in_msg[offset] >= (byte) 0x30 && in_msg[offset] <= (byte) 0x39) { // 0-9
				field.data[i] = (byte) ((in_msg[offset] & 0x0F) << 4);
			} else if (in_msg[offset] >= (byte) 0x41 && in_msg[offset] <= (byte) 0x46) { // A-F
				field.data[i] = (byte) ((in_msg[offset] - 0x37) << 4);
			} else {
				// Only '0'-'9' and upper case 'A'-'F' are accepted. Lower case or any other byte
				// fails the whole field, and field.data is left partly filled.
				throw new XFormatFailure();
			}

			offset++;

			// second nibble
			if (in_msg[offset] >= (byte) 0x30 && in_msg[offset] <= (byte) 0x39) // 0-9
				field.data[i] |= (byte) (in_msg[offset] & 0x0F);
			else if (in_msg[offset] >= (byte) 0x41 && in_msg[offset] <= (byte) 0x46) // A-F
				field.data[i] |= (byte) (in_msg[offset] - 0x37);
			else {
				throw new XFormatFailure();
			}
		}

		// This is the index just past the last hex digit, start + 2 * len.
		return offset;
	}
}
