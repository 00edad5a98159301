/*
 * Checks the byte-level validators of four composite fields, each on a valid sample and on a copy
 * broken at one position.
 */
package belvidor.core.message.bitmap;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FieldValidatorTest
{
	@Test
	void posDataCodeTakesLettersOnlyWhereItsLayoutAllowsThem()
	{
		assertTrue(ValidatorPosDataCode.isValid("A1010151414C102".getBytes()));
		// The letter moves from index 0, where it passes, to index 13, where it fails.
		assertFalse(ValidatorPosDataCode.isValid("51010151414C1A2".getBytes()));
	}

	@Test
	void additionalAmountsRejectAMixedCurrencyCodeInAnyEntry()
	{
		byte[] data = "1001ZARC0000000100001002840D000000000500".getBytes();
		assertTrue(ValidatorAdditionalAmounts.isValid(data, 40));
		// Index 26 is the last currency character of the second 20-byte entry, which turns 840
		// into 84A.
		data[26] = 'A';
		assertFalse(ValidatorAdditionalAmounts.isValid(data, 40));
	}

	@Test
	void linkedBillsRejectAnInvalidLaterBill()
	{
		byte[] data = ("0001Gas bill            19981212840000000000012"
			+ "0002Water bill          19981212840000000000500").getBytes();
		assertTrue(ValidatorLinkedBills.isValid(data, 94));
		// Each bill is 47 bytes long, and offset 35 is the first digit of the second bill's
		// amount.
		data[47 + 35] = 'X';
		assertFalse(ValidatorLinkedBills.isValid(data, 94));
	}

	@Test
	void posGeographicDataOfTheWrongLengthIsRefused()
	{
		assertTrue(ValidatorPosGeographicData.isValid("MO   12345    840".getBytes()));
		assertFalse(ValidatorPosGeographicData.isValid("06037".getBytes()));
	}
}
