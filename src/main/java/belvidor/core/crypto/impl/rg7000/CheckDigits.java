package belvidor.core.crypto.impl.rg7000;

import belvidor.core.crypto.XCrypto;
import belvidor.core.util.XInvalidParameter;

/**
 * <p>
 * The check-digits (key-check-value) of an hsm key.
 * </p><p>
 * The class contains the <code>equals()</code> method that can be
 * used to determine whether 2 objects are equivalent - whether they
 * represent the same key value. Double-key check-digits consist of
 * two 6-character parts separated by a space (13 characters in total).
 * </p>
 */
public class CheckDigits {
	private String check_digits = null;
	static final int OLD_LENGTH = 16;
	static final int LENGTH = 6;
	static final int DOUBLE_KEY_LENGTH = 13;

	/**
	 * {@inheritDoc}
	 */
	public String toString() {
		return check_digits;
	}

	private CheckDigits() {
	}

	/**
	 * Constructor.
	 * @param  check_digits  The check-digits of the key.
	 */
	public CheckDigits(String check_digits) throws XCrypto {
		// Rejecting null here lets equals and the comparison helpers call length() and substring()
		// without null checks.
		if (check_digits == null) {
			String method_name =
				new StringBuffer()
					.append(getClass().getName())
					.append(".")
					.append("CheckDigits()")
					.toString();

			throw new XInvalidParameter(
				method_name,
				"check_digits",
				"null");
		}
		this.check_digits = check_digits;
	}

	/**
	 * Constructor for double-key check-digits; the two parts are joined
	 * with a single space.
	 *
	 * @param   check_digits_a      The first part of the check-digits.
	 * @param   check_digits_b      The second part of the check-digits.
	 */
	public CheckDigits(String check_digits_a, String check_digits_b) throws XCrypto {
		// This yields the 13-character double-key layout only when each part is exactly 6
		// characters; otherwise the value is treated as single-key.
		this(check_digits_a + " " + check_digits_b);
	}

	/**
	 * Compares this key to the provided object.
	 * Equality is asserted if the leftmost n hexits are equal (ignoring case),
	 * where n is the lesser of both lengths. Double-key check-digits are only
	 * equal to double-key check-digits, compared part by part.
	 *
	 * @param   obj   the object for comparison. May be a <code>CheckDigits</code>
	 *                 or a <code>String</code>.
	 */
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		} else {
			String check_digits = null;

			if (obj instanceof CheckDigits) {
				check_digits = ((CheckDigits) obj).toString();
			} else if (obj instanceof String) {
				check_digits = (String) obj;
			} else {
				return false;
			}

			// A double-key value never equals a single-key value, even when one is a prefix of the
			// other.
			if (isDoubleKeyCheckDigits(this.check_digits) ^ isDoubleKeyCheckDigits(check_digits)) {
				return false;
			}

			if (isDoubleKeyCheckDigits(this.check_digits)) {
				return compareDoubleKeyCheckDigits(check_digits, this.check_digits);
			}

			return compareCheckDigits(check_digits, this.check_digits);

		}
	}

	/**
	 * Both arguments must already be double-key values (13 characters, space at index 6); the
	 * parts are characters 0-5 and 7-12.
	 */
	private boolean compareDoubleKeyCheckDigits(String check_digits_a, String check_digits_b) {
		String a_1 = check_digits_a.substring(0, 6);
		String a_2 = check_digits_a.substring(7, 13);
		String b_1 = check_digits_b.substring(0, 6);
		String b_2 = check_digits_b.substring(7, 13);

		return compareCheckDigits(a_1, b_1) && compareCheckDigits(a_2, b_2);
	}

	/**
	 * The shorter value must be a case-insensitive prefix of the longer one, e.g. "1a2b3c" equals
	 * "1A2B3C4D5E6F7A8B". An empty value matches any value.
	 */
	private boolean compareCheckDigits(String check_digits_a, String check_digits_b) {
		if (check_digits_a.length() < check_digits_b.length()) {
			return check_digits_b.toUpperCase().startsWith(check_digits_a.toUpperCase());
		} else {
			return check_digits_a.toUpperCase().startsWith(check_digits_b.toUpperCase());
		}
	}

	private boolean isDoubleKeyCheckDigits(String check_digits) {
		if (check_digits.length() == DOUBLE_KEY_LENGTH && check_digits.charAt(LENGTH) == ' ') {
			return true;
		} else {
			return false;
		}
	}
}
