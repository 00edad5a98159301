package belvidor.core.message.bitmap;

import belvidor.core.message.Validator;
import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;

/**
 * The data in a <code>LinkedAccount</code> object is placed onto the data of an
 * {@link XField} in a specific format.  This format is strictly enforced. 
 * <p>
 * The following is a documentation of the <code>LinkedAccount</code>'s methods.
 * Detailed descriptions on their use, constraints and behaviour have been included
 * where necessary.
 * 
 */
public final class LinkedAccount {
	// account id (28), account type (2), currency code (3), ledger balance (13)
	private byte[] data = null;

	// ----------------------------------------------------------------------------------------------------------
	/**
	 * Returns the <code>account_id</code> as a {@link java.lang.String String}.
	 * @return The <code>account_id</code>.
	 * 
	 * @see #putAccountId(String)
	 */
	public final String getAccountId() {
		String s = new String(data, 0, 0, 28);
		// The stored id is space-padded to 28 characters. The getter passes all 28 to
		// Convert.fromStringPadded with the same pad byte.
		return (Convert.fromStringPadded(s, (byte) ' ', true, 1));
	}

	// ----------------------------------------------------------------------------------------------------------
	/**
	 * Puts the <code>account_id</code> into the object, truncated to 28
	 * characters and padded with spaces.
	 * @param value
	 *            The <code>account_id</code>.
	 * @exception XFieldUnableToPutSubfield
	 *                Thrown if the <code>account_id</code> is not valid
	 *                alphanumeric/special data.
	 */
	public final void putAccountId(String value)
			throws XFieldUnableToPutSubfield {
		// Values longer than 28 characters are truncated to 28, not rejected.
		int len = (value.length() >= 28 ? 28 : value.length());

		value.getBytes(0, len, data, 0);

		// Only the copied characters are validated, not the padding spaces added below.
		if (!Validator.isValidAns(data, 0, len))
			throw (new XFieldUnableToPutSubfield(this, "AccountId", value));

		// Padding positions len through 27 with spaces clears any longer earlier id. On a
		// validation failure this loop is skipped, and the new bytes already written stay in
		// place.
		for (int i = len; i <= 27; i++)
			data[i] = (byte) ' ';
	}

	// ----------------------------------------------------------------------------------------------------------
	public final String toString() {
		// Returns all 46 bytes, including the spaces that pad the account id: id 0-27, type 28-29,
		// currency 30-32, balance 33-45.
		return (new String(data, 0, 0, 46));
	}

	// ----------------------------------------------------------------------------------------------------------
	private LinkedAccount() {

	}

	// ----------------------------------------------------------------------------------------------------------
	LinkedAccount(byte[] buf, int offset) throws XFieldUnableToConstruct {

		// Exactly 46 bytes are copied from offset, so buf needs at least offset + 46 bytes.
		// Validation runs on the copy.
		data = new byte[46];

		System.arraycopy(buf, offset, data, 0, 46);

		if (!ValidatorLinkedAccount.isValid(data))
			throw (new XFieldUnableToConstruct("LinkedAccount(byte[], int)",
					data));
	}

	// ----------------------------------------------------------------------------------------------------------
	/**
	 * Construct a LinkedAccount object.
	 * 
	 * @param str
	 *            Linked account string
	 * @exception XFieldUnableToConstruct
	 *                Thrown if an error occurs while trying to construct the
	 *                field.
	 */

	public LinkedAccount(String str) throws XFieldUnableToConstruct {
		// A string longer than 46 throws from getBytes. A shorter one leaves zero bytes at the end
		// for the validator to judge.
		data = new byte[46];
		int len = str.length();

		str.getBytes(0, len, data, 0);

		if (!ValidatorLinkedAccount.isValid(data))
			throw (new XFieldUnableToConstruct("LinkedAccount(String)", data));
	}

	// ----------------------------------------------------------------------------------------------------------
	/**
	 * Construct a LinkedAccount object.
	 * 
	 * @param account_id
	 *            Used to identify the account. Analogous to an account number.
	 * @param account_type
	 *            Used to identify the type of account.
	 * @param currency_code
	 *            Used to identify the currency associated with the Ledger
	 *            Balance.
	 * @param ledger_balance
	 *            An image of the current balance as of the ledger.
	 * @exception XFieldUnableToConstruct
	 *                Thrown if an error occurs while trying to construct the
	 *                field.
	 */

	public LinkedAccount(String account_id, String account_type,
			String currency_code, String ledger_balance)
			throws XFieldUnableToConstruct {
		data = new byte[46];

		// Each put validates its own part, and the whole record is checked again afterwards.
		try {
			putAccountId(account_id);
			putAccountType(account_type);
			putCurrencyCode(currency_code);
			putLedgerBalance(ledger_balance);

		} catch (XFieldUnableToPutSubfield e) {
			throw (new XFieldUnableToConstruct(
					"LinkedAccount(String,String,String,String)", data));
		}

		if (!ValidatorLinkedAccount.isValid(data))
			throw (new XFieldUnableToConstruct(
					"LinkedAccount(String,String,String,String)", data));
	}

	// ----------------------------------------------------------------------------------------------------------
	/**
	 * Returns the <code>currency_code</code> as a {@link java.lang.String
	 * String}.
	 * @return The <code>currency_code</code>.
	 * 
	 * @see #putCurrencyCode(String)
	 */
	public final String getCurrencyCode() {
		return (new String(data, 0, 30, 3));
	}

	// ----------------------------------------------------------------------------------------------------------
	/**
	 * Puts the <code>currency_code</code> into the object.
	 * @param value
	 *            The <code>currency_code</code>.
	 * @exception XFieldUnableToPutSubfield
	 *                Thrown if the subfield is not numeric.
	 */
	public final void putCurrencyCode(String value)
			throws XFieldUnableToPutSubfield {
		// Only the first three characters are stored. A shorter value throws from getBytes, and a
		// rejected value stays in the record.
		value.getBytes(0, 3, data, 30);
		if (!Validator.isValidN(data, 30, 3))
			throw (new XFieldUnableToPutSubfield(this, "CurrencyCode", value));
	}

	// ----------------------------------------------------------------------------------------------------------
	final byte[] getData() {
		return (data);
	}

	// ----------------------------------------------------------------------------------------------------------
	public static void main(String[] args) {
		try {

			System.out.println("--------- LinkedAccount ---------");
			// Self-test: the 46-character string splits into a 28-digit id, type "10", currency
			// "840" and balance "C123456789012". Building from parts and putting parts into that
			// object must both give "12" plus 26 spaces, then "10840C123456789012".
			LinkedAccount temp = new LinkedAccount(
					"123456789012345678901234567810840C123456789012");
			String test1 = temp.toString();

			String test2 = new LinkedAccount("12", "10", "840",
					"C123456789012").toString();

			temp.putAccountId("12");
			temp.putAccountType("10");
			temp.putCurrencyCode("840");
			temp.putLedgerBalance("C123456789012");
			String test3 = temp.toString();

			System.out.println(test1);
			System.out.println(test2);
			System.out.println(test3);

			if (!test2.equals(test3)
					|| !test3
							.equals("12                          10840C123456789012"))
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
	/**
	 * Returns the <code>account_type</code> as a {@link java.lang.String String}.
	 * @return The <code>account_type</code>.
	 * 
	 * @see #putAccountType(String)
	 */
	public final String getAccountType() {
		return (new String(data, 0, 28, 2));
	}

	// ----------------------------------------------------------------------------------------------------------
	/**
	 * Puts the <code>account_type</code> into the object.
	 * @param value
	 *            The <code>account_type</code>.
	 * @exception XFieldUnableToPutSubfield
	 *                Thrown if the subfield is not numeric.
	 */
	public final void putAccountType(String value)
			throws XFieldUnableToPutSubfield {
		// Same rules as the currency code: two characters are copied and written before checking.
		value.getBytes(0, 2, data, 28);

		if (!Validator.isValidN(data, 28, 2))
			throw (new XFieldUnableToPutSubfield(this, "AccountType", value));
	}

	// ----------------------------------------------------------------------------------------------------------
	/**
	 * Returns the <code>ledger_balance</code> as a {@link java.lang.String String}.
	 * @return The <code>ledger_balance</code>.
	 * 
	 * @see #putLedgerBalance(String)
	 */
	public final String getLedgerBalance() {
		return (new String(data, 0, 33, 13));
	}

	// ----------------------------------------------------------------------------------------------------------
	/**
	 * Puts the <code>ledger_balance</code> into the object.
	 * @param value
	 *            The <code>ledger_balance</code>.
	 * @exception XFieldUnableToPutSubfield
	 *                Thrown if the subfield is not a valid signed numeric value.
	 */
	public final void putLedgerBalance(String value)
			throws XFieldUnableToPutSubfield {
		// Thirteen characters are copied, such as "C123456789012" in the self-test.
		// ValidatorSignedNumeric decides validity, and a rejected value stays in the record.
		value.getBytes(0, 13, data, 33);

		if (!ValidatorSignedNumeric.isValid(data, 33, 13))
			throw (new XFieldUnableToPutSubfield(this, "LedgerBalance", value));
	}
	// ----------------------------------------------------------------------------------------------------------

}
