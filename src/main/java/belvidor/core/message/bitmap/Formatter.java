/*
 * Packs one field into a byte buffer and unpacks it again, handing the length prefix to an
 * ILengthFormatter, the data bytes to an IFieldFormatter and the content check to an IValidator.
 * Both directions handle the prefix first and then the data. Each records the data's start and end
 * offsets on the Field and marks it sensitive from the AFieldSensitizer. Only fromMsg validates
 * afterwards. The describe methods build text for logs and layout listings.
 */
package belvidor.core.message.bitmap;

import belvidor.core.env.SystemProperties;
import belvidor.core.message.AFieldSensitizer;
import belvidor.core.message.Field;
import belvidor.core.message.FieldFormatter;
import belvidor.core.message.FieldSensitizer;
import belvidor.core.message.IFieldFormatter;
import belvidor.core.message.ILengthFormatter;
import belvidor.core.message.IValidator;
import belvidor.core.message.Int;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.XFieldDataFormatFailure;
import belvidor.core.message.XFormatFailure;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * Combines a length formatter, a field formatter and a validator to pack and
 * unpack a single field.
 * 
 */
public class Formatter {
	private ILengthFormatter length_form = null;
	private IFieldFormatter field_form = null;
	private IValidator validator = null;
	private AFieldSensitizer field_sensitizer = null;

	// ---------------------------------------------------------
	public void checkField(Field field) throws XFormatFailure {
		// Both checks must pass: the length formatter must accept the data length and the
		// validator the content, or XFieldDataFormatFailure is thrown.
		if (!length_form.checkLength(field.data.length)
				|| !validator.isValid(field))
			throw new XFieldDataFormatFailure();
	}

	// ---------------------------------------------------------
	public String describeData(Field field) {
		String data;

		if (SystemProperties.shouldDesensitizeEventData()) {
			data = " [" + field_sensitizer.getSensitizedDataString(field, isBinary()) + "] ";

		} else {
			data = Convert.getString(field.data);
			if (isBinary())
				data = Convert.fromBinToHex(data);
			data = " [" + data + "] ";
		}

		// Binary fields get a star marker: hex data AB first becomes " [AB] ", is trimmed to
		// "[AB]" and then becomes " *[AB] ".
		if (isBinary()) {
			data = " *" + data.trim() + " ";
		}

		return (data);
	}

	// ---------------------------------------------------------
	public int toMsg(Field field, byte[] out_msg_buf, int offset)
			throws XFormatFailure {
		try {
			// The prefix is written from the data length before the data itself. The start offset
			// is taken after the prefix, so the Field's offsets cover only the data bytes.
			offset = length_form.toMsg(field.data.length, out_msg_buf, offset);

			int field_start_offset = offset;
			offset = field_form.toMsg(field, out_msg_buf, offset);

			if (field != null) {
				field.setStartOffset(field_start_offset);
				field.setEndOffset(offset);
				field.setSensitive(isSensitive());
			}
			return (offset);
		} catch (Throwable e) {
			// Any Throwable, such as a buffer that is too short or a null field, is replaced by a
			// plain XFormatFailure that carries no cause.
			throw new XFormatFailure();
		}
	}

	// ---------------------------------------------------------
	public Formatter(ILengthFormatter length_form, IFieldFormatter field_form,
			IValidator validator) {
		this(length_form, field_form, validator, FieldSensitizer.getNone());
	}

	// ---------------------------------------------------------
	public Formatter(ILengthFormatter length_form, IFieldFormatter field_form,
			IValidator validator, AFieldSensitizer _field_sensitizer) {
		this.length_form = length_form;
		this.field_form = field_form;
		this.validator = validator;
		this.field_sensitizer = _field_sensitizer;
	}

	// ---------------------------------------------------------
	public String describePacking() {
		// Convert.resize sets the columns to 7, 7, 20 and 5 characters, so lines for different
		// fields line up.
		return ("[" + Convert.resize(length_form.describePacking(), 7, ' ', true)
				+ " " + Convert.resize(length_form.describeFormat(), 7, ' ', true)
				+ "] - [" + Convert.resize( field_form.describePacking(), 20, ' ', true) 
				+ " " + validator.describe() + Convert.resize( length_form.describeLen(), 5, ' ', false) 
				+ "]");
	}

	// ---------------------------------------------------------
	public String describeType() {
		return (Convert.setLength(length_form.describeFormat(), 7, true)
				+ validator.describe() + Convert.setLength(length_form
				.describeLen(), 5, false));
	}

	// ---------------------------------------------------------
	public static void main(String args[]) {
		try {
			System.out.println(" ----------- Formatter -----------");

			Formatter formatter = new Formatter(LengthFormatter.getVarBcd(3, 10),
					FieldFormatter.getHex(), Validator.getN());

			// Self-test: at offset 50 a two-byte length (0, 5) comes before ten hex characters, so
			// unpacking should end at 50 + 2 + 10 = 62 and give take1. Repacking at 100 should end
			// at 112, match getLength 12 and give the hex dump in test_hex.
			byte buffer1[] = new byte[200];
			buffer1[50] = 0;
			buffer1[51] = 5;
			(new String("3031323334XXXX")).getBytes(0, 14, buffer1, 52);

			Field field1 = new Field();

			int offset1;

			offset1 = formatter.fromMsg(buffer1, 50, field1);

			System.out.println("offset(62) = " + offset1);

			String take1 = "01234";
			System.out.println(take1);

			String ret = new String(field1.data, 0, 0, field1.data.length);
			System.out.println(ret);

			int offset2 = formatter.toMsg(field1, buffer1, 100);
			int dummy_length = formatter.getLength(field1);
			System.out.println("offset(112) = " + offset2 + ";  len(12) = "
					+ dummy_length);
			String test_hex = "000533303331333233333334";
			System.out.println(test_hex);
			String hex = Convert.toStringHex(buffer1, 100, 12);
			System.out.println(hex);

			if (offset1 != 62 || !ret.equals(take1) || offset2 != 112
					|| dummy_length != 12 || !hex.equals(test_hex)) {
				throw (new RuntimeException());
			}

			// A command-line launch always passes a non-null args array, so these reads pause for
			// input unless main is called directly with null.
			if (args != null) {
				try {
					System.in.read();
				} catch (Throwable e) {
					System.out.println(e.toString());
				}
				try {
					System.in.read();
				} catch (Throwable e) {
					System.out.println(e.toString());
				}
			}

		} catch (XBelvidor e) {
			System.out.println(e.toString());
			throw (new RuntimeException());
		}
	}

	//---------------------------------------------
	public boolean isBinary() {
		return (validator.describe().startsWith("b"));
	}
	
	// ---------------------------------------------------------
	public int fromMsg(byte[] in_msg, int offset, Field field)
			throws XFormatFailure {
		try {
			Int field_length = new Int();

			offset = length_form.fromMsg(in_msg, offset, field_length);

			int field_start_offset = offset;
			offset = field_form.fromMsg(in_msg, offset, field_length.data, field);

			if (field != null) {
				field.setStartOffset(field_start_offset);
				field.setEndOffset(offset);
				field.setSensitive(isSensitive());
			}

		} catch (Throwable e) {
			throw new XFormatFailure();
		}

		// Validation runs outside the try, so its XFieldDataFormatFailure reaches the caller
		// unwrapped. The Field's offsets are already set when it fails.
		checkField(field);

		return (offset);
	}

	// ---------------------------------------------------------
	public int getLength(Field field) {
		// Packed size is the prefix width plus the encoded data width; in the self-test that is 2
		// + 10 = 12 for five data bytes.
		return (length_form.getFormatLength()
				+ field_form.getFieldLength(field.data.length));
	}
	
	//---------------------------------------------
	public boolean isSensitive() {
		return(field_sensitizer.isSensitive());
	}
	
}
