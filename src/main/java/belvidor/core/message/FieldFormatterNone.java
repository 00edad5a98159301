/*
 * Copies field bytes between a Field and a message buffer without any conversion. toMsg and
 * fromMsg each return the offset just past the bytes they handled, so calls can be chained along
 * one message. getFieldLength reports the same length, since nothing is packed. main decodes three
 * bytes at offset 1, encodes them back, then encodes "01K", and throws RuntimeException on any
 * mismatch.
 */
package belvidor.core.message;

import belvidor.core.util.Convert;

final class FieldFormatterNone implements IFieldFormatter {

	/**
	 * out_msg_buf needs room for field.data.length bytes from offset, or arraycopy throws
	 * IndexOutOfBoundsException; for example, 3 bytes at offset 1 return 4.
	 */
	public final int toMsg(Field field, byte[] out_msg_buf, int offset) {
		// copy the field data into the msg space
		System.arraycopy(field.data, 0, out_msg_buf, offset, field.data.length);
		return offset + field.data.length;
	}

	public final int getFieldLength(int unpacked_field_length) {
		return unpacked_field_length;
	}

	public final String describePacking() {
		return "None";
	}

	public static void main(String args[]) {
		System.out.println("--------- FieldFormatterNone -----");

		FieldFormatterNone form = new FieldFormatterNone();

		// define a test and expected values
		Field field = new Field();
		byte[] in_msg = new byte[6];
		String in_msg_s = " n1A  ";
		int in_field_length = 3;

		// The deprecated getBytes keeps the low byte of each char, so " n1A  " becomes 20 6E 31 41
		// 20 20.
		in_msg_s.getBytes(0, in_msg.length, in_msg, 0);

		String correct_field_hex = "6E3141";
		int correct_field_len = 3;

		byte[] out_msg = new byte[6];
		String correct_out_msg_val = "n1A";
		int correct_offset = 4;

		// do the actual work and find the result
		int offset = form.fromMsg(in_msg, 1, in_field_length, field);
		String field_hex = Convert.toStringHex(field.data);
		int field_len = form.getFieldLength(field.data.length);

		System.out.println("TEST A                   expecting 0x" + correct_field_hex);

		System.out.println("  msg(offset=" + offset + ",len=" + field_len + "): 0x" + Convert.toStringHex(in_msg, 1, correct_field_len) + " -> 0x" + field_hex);

		// compare the results with expected values
		if (field_hex.equals(correct_field_hex) && offset == correct_offset && field_len == correct_field_len) {

			offset = form.toMsg(field, out_msg, 1);
			// The hibyte argument of 0 turns the bytes at 1..3 into chars one for one, giving
			// "n1A".
			String out_msg_val = new String(out_msg, 0, 1, correct_field_len);
			System.out.println("  msg(offset=" + offset + "):       0x" + Convert.toStringHex(out_msg, 1, correct_field_len) + " <- 0x" + field_hex);

			if (out_msg_val.equals(correct_out_msg_val) && offset == correct_offset && field_len == correct_field_len) {

				// define a second test set - just the 'to string' conversion
				String field_s = "01K";
				field_len = 3;
				field = new Field(field_len);
				field_s.getBytes(0, field_len, field.data, 0);

				// Expected offset is the start 1 plus 3 copied bytes.
				correct_offset = 4;
				out_msg = new byte[correct_offset + 1];
				String correct_out_msg_hex = "30314B";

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
	}

	/**
	 * A new array of len bytes replaces field.data; offset+len must not pass the end of in_msg.
	 */
	public final int fromMsg(byte[] in_msg, int offset, int len, Field field) {
		// copy the msg space content to the field data
		field.data = new byte[len];
		System.arraycopy(in_msg, offset, field.data, 0, len);
		return offset + len;
	}
}
