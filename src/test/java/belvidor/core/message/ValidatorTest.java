package belvidor.core.message;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ValidatorTest
{
	@Test
	void eachDataClassRejectsWhatItsRuleForbids()
	{
		assertTrue(Validator.isValidN("0123456789"));
		assertFalse(Validator.isValidN("12 4"));
		assertTrue(Validator.isValidAns("Cape Town ~={}"));
		assertFalse(Validator.isValidAns("line\n"));
		assertTrue(Validator.isValid(Validator.getNs(), "-12.50"));
		assertFalse(Validator.isValid(Validator.getNs(), "12.5A"));
		assertTrue(Validator.isValidHex("0a1F"));
		assertFalse(Validator.isValidHex("0A1G"));
		assertFalse(Validator.isValid(Validator.getAn(), "AB-1"));
		assertTrue(Validator.isValid(Validator.getNone(), "\u0000\n"));
	}

	@Test
	void aOrNTakesAllLettersOrAllDigitsButNotAMix()
	{
		byte[] data = "USD8408A0".getBytes();
		assertTrue(Validator.isValidAOrN(data, 0, 3));
		assertTrue(Validator.isValidAOrN(data, 3, 3));
		assertFalse(Validator.isValidAOrN(data, 6, 3));
	}
}
