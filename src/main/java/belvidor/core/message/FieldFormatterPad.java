package belvidor.core.message;

import belvidor.core.util.Convert;

/**
 * Wraps another formatter and fixes the field at field_length. The length callers pass is not used
 * for the size.
 */
final class FieldFormatterPad implements IFieldFormatter {

	private IFieldFormatter field_form;
	private int field_length;
	private byte pad_char;
	private boolean left_justify;
	private int min_length;

	public final int toMsg(Field field, byte[] out_msg_buf, int offset) throws XFormatFailure {
		// adjust the length of the field data then store it into the msg content
		field.data = Convert.toDataPadded(field.data, field_length, pad_char, left_justify);
		return field_form.toMsg(field, out_msg_buf, offset);
	}

	public final int getFieldLength(int unpacked_field_length) {
		// The argument is ignored. The size always comes from field_length under the wrapped
		// formatter, for example 2 * field_length for Hex.
		return field_form.getFieldLength(field_length);
	}

	public FieldFormatterPad(IFieldFormatter field_form, int length, byte pad_char, boolean left_justify, int min_length) {
		this.field_form = field_form;
		this.field_length = length;
		this.pad_char = pad_char;
		this.left_justify = left_justify;
		this.min_length = min_length;
	}

	/** This function provides a textual description of the packing technique */
	public final String describePacking() {
		// Hex wrapping length 6 with pad '0' gives "Hex:P[6,__'0']" when left_justify is set, else
		// "Hex:P[6,'0'__]".
		String temp = field_form.describePacking() + ":P[" + field_length + ",";
		if (left_justify)
			return temp + "__'" + (char) pad_char + "']";
		else
			return temp + "'" + (char) pad_char + "'__]";
	}

	/** For testing */
	public static void main(String args[]) {
		System.out.println("--------- FieldFormatterPad -------");
		System.out.println("No testing done yet!");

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
	}

	public final int fromMsg(byte[] in_msg, int offset, int len, Field field) throws XFormatFailure {
		// decode the data from the msg content and adjust it according to the fields param properties
		offset = field_form.fromMsg(in_msg, offset, field_length, field);
		field.data = Convert.fromDataPadded(field.data, pad_char, left_justify, min_length);
		return offset;
	}
}
