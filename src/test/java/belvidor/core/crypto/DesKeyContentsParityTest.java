/*
 * Checks that mapParityToDb and mapParityFromDb round-trip ODD, EVEN and NONE, and that ODD is
 * stored as code 0. It also checks that code 3 and Parity.INVALID are both refused with
 * XInvalidParameter.
 */
package belvidor.core.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import belvidor.core.util.XInvalidParameter;

/** A key's parity is stored by code (crypto_dea1_keys.parity) and read back as the same parity. */
class DesKeyContentsParityTest
{
	@Test
	void parityIsStoredByItsCodeAndAnUnknownCodeIsRefused() throws Exception
	{
		for (Parity parity : new Parity[] { Parity.ODD, Parity.EVEN, Parity.NONE })
		{
			assertEquals(parity, DesKeyContents.mapParityFromDb(DesKeyContents.mapParityToDb(parity)));
		}
		assertEquals(0, DesKeyContents.mapParityToDb(Parity.ODD));
		assertThrows(XInvalidParameter.class, () -> DesKeyContents.mapParityFromDb(3));
		assertThrows(XInvalidParameter.class, () -> DesKeyContents.mapParityToDb(Parity.INVALID));
	}
}
