/*
 * Holds a fuel product subfield as 22 ASCII digits in one byte array, with product id, litreage
 * and amount at offsets 0, 2 and 10. Objects can be built from a buffer slice, from a full
 * 22-character string or from the three parts. Each of these rejects non-digit data with
 * XFieldUnableToConstruct. The put methods rewrite one part in place and throw
 * XFieldUnableToPutSubfield on bad input.
 */
package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

// ------------------------------------------------------------------------------------------
// Layout (22 numeric characters):
// PRODUCT_ID   2
// LITREAGE     8
// AMOUNT      12
// ------------------------------------------------------------------------------------------
public final class FuelProduct {

	byte[] data = null;

	public final String getAmount() {
		// This is the String(byte[], hibyte, offset, count) constructor: hibyte 0 maps each byte
		// straight to a char, here reading bytes 10 to 21.
		return (new String(data, 0, 10, 12));
	}

	public final void putAmount(String value) throws XFieldUnableToPutSubfield {
		byte[] temp = Convert.toData(value);
		// The raw value is checked as digits before padding. The self-test shows left padding with
		// '0': 3456789012 becomes 003456789012.
		if (Validator.isValidN(temp, 0, temp.length)) {
			temp = Convert.toDataPadded(temp, 12, (byte) '0', false);
			System.arraycopy(temp, 0, data, 10, 12);
		} else
			throw (new XFieldUnableToPutSubfield(this, "Amount", value));
	}

	// ----------------------------------------------------------------------------------------------------------
	public final String toString() {
		return (new String(data, 0, 0, 22));
	}

	// ----------------------------------------------------------------------------------------------------------
	private FuelProduct() {

	}

	// ----------------------------------------------------------------------------------------------------------
	FuelProduct(byte[] buf, int offset) throws XFieldUnableToConstruct {

		// The source slice is checked before any copy, so a rejected buffer leaves data
		// unallocated.
		if (!Validator.isValidN(buf, offset, 22))
			throw (new XFieldUnableToConstruct("FuelProduct(byte[],int)", data));

		// Copying into a new array means later changes to buf do not reach this object.
		data = new byte[22];
		System.arraycopy(buf, offset, data, 0, 22);
	}

	// ----------------------------------------------------------------------------------------------------------
	public FuelProduct(String str) throws XFieldUnableToConstruct {
		data = new byte[22];
		int len = str.length();

		str.getBytes(0, Math.min(len, 22), data, 0);
		// The string must be exactly 22 digits. A shorter or longer one is copied into the new
		// array, up to 22 characters, and then rejected here.
		if (len != 22
				|| !Validator.isValidN(data, 0, 22))
			throw (new XFieldUnableToConstruct("FuelProduct(String)", data));
	}

	// ----------------------------------------------------------------------------------------------------------
	public FuelProduct(String product_id, String litreage, String amount)
			throws XFieldUnableToConstruct {
		data = new byte[22];

		try {

			// The product id gets no check of its own; the final isValidN over all 22 bytes is
			// what rejects a non-digit id. A string shorter than 2 characters makes getBytes throw
			// StringIndexOutOfBoundsException, which this catch does not handle.
			product_id.getBytes(0, 2, data, 0);
			putLitreage(litreage);
			putAmount(amount);

		} catch (XFieldUnableToPutSubfield e) {
			throw (new XFieldUnableToConstruct(
					"FuelProduct(String,String,String)", data));
		}

		if (!Validator.isValidN(data, 0,
				22))
			throw (new XFieldUnableToConstruct(
					"FuelProduct(String,String,String)", data));
	}

	// ----------------------------------------------------------------------------------------------------------
	final byte[] getData() {
		// Returns the live array, not a copy, so writes through it skip digit validation.
		return (data);
	}

	// ----------------------------------------------------------------------------------------------------------
	public static void main(String[] args) {
		try {

			System.out.println("--------- FuelProduct -----");
			FuelProduct temp = new FuelProduct("2000345678003456789012");
			String test1 = temp.toString();

			String test2 = new FuelProduct("20", "345678", "3456789012")
					.toString();
			String test3 = temp.getProductId() + temp.getLitreage()
					+ temp.getAmount();

			temp.putProductId("12");
			temp.putLitreage("34567890");
			temp.putAmount("987654321098");
			String test4 = temp.toString();

			System.out.println(test1);
			System.out.println(test2);
			System.out.println(test3);
			System.out.println(test4);

			// The string and three-part constructors must give the same 22 digits, and the getters
			// joined together must equal them. After every part is rewritten in place, the result
			// must be the expected new string.
			if (!test1.equals(test2)
					|| !test1.equals(test3)
					|| !test4.equals("1234567890987654321098"))
				throw (new RuntimeException());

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

	// ----------------------------------------------------------------------------------------------------------
	public final String getProductId() {
		return (new String(data, 0, 0, 2));
	}

	// ----------------------------------------------------------------------------------------------------------
	public final void putProductId(String value)
			throws XFieldUnableToPutSubfield {
		// The two characters are written into data before the check, so a rejected value still
		// leaves its bytes there. A value shorter than two characters makes getBytes throw.
		value.getBytes(0, 2, data, 0);
		if (!Validator.isValidN(data, 0, 2))
			throw (new XFieldUnableToPutSubfield(this, "ProductId", value));
	}

	// ----------------------------------------------------------------------------------------------------------
	public final String getLitreage() {
		return (new String(data, 0, 2, 8));
	}

	// ----------------------------------------------------------------------------------------------------------
	public final void putLitreage(String value)
			throws XFieldUnableToPutSubfield {
		// Unlike putAmount, this checks the String itself before converting it; the self-test pads
		// 345678 to 00345678.
		if (Validator.isValidN(value)) {
			byte[] temp = Convert.toData(value);
			temp = Convert.toDataPadded(temp, 8, (byte) '0', false);
			System.arraycopy(temp, 0, data, 2, 8);
		} else
			throw (new XFieldUnableToPutSubfield(this, "Litreage", value));
	}
	// ----------------------------------------------------------------------------------------------------------

}
