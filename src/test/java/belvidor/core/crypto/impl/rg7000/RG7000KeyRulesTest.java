/*
 * Checks the helpers the RG7000 key classes rely on, each against fixed values. It covers how
 * CheckDigits compares, and which key scheme is picked for a key length and variant. It covers the
 * indicator letter added in front of a key or stripped from it, and how a key field's length is
 * set when a request is parsed or built. It also covers the device codes and account number forms
 * of PIN block formats.
 */
package belvidor.core.crypto.impl.rg7000;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import belvidor.core.crypto.DesKeyLength;
import belvidor.core.crypto.DesKeyVariant;
import belvidor.core.crypto.PinBlockFormat;
import belvidor.core.crypto.XCryptoImplError;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;
import belvidor.core.util.XInvalidInput;

/** The rules the RG7000 key classes rest on: check values, key schemes, PIN block formats. */
class RG7000KeyRulesTest
{
	/**
	 * 32 hex digits, a double-length key. substring(16) gives a 16 digit single-length key, and
	 * substring(12) gives 20 digits, which fit neither length.
	 */
	private static final String KEY32 = "0123456789ABCDEFFEDCBA9876543210";

	@Test
	void checkValuesMatchOnTheShorterLengthAndDoubleKeyValuesPartByPart() throws Exception
	{
		// A single check value is compared on the shorter of the two, ignoring case. Six digits
		// equal the first six of sixteen, but a different sixth digit does not.
		assertTrue(new CheckDigits("1A2B3C").equals("1a2b3c4d5e6f7a8b"));
		assertFalse(new CheckDigits("1A2B3C").equals("1A2B3D"));
		// A pair is compared part by part as two values split by a space. A lone first value does
		// not match a pair.
		assertTrue(new CheckDigits("1A2B3C", "4D5E6F").equals("1A2B3C 4D5E6F"));
		assertFalse(new CheckDigits("1A2B3C", "4D5E6F").equals("1A2B3C 4D5E60"));
		assertFalse(new CheckDigits("1A2B3C", "4D5E6F").equals("1A2B3C"));
	}

	@Test
	void keySchemesFollowTheKeyLengthAndVariant() throws Exception
	{
		assertEquals(KeyScheme.ANSI_SINGLE, RG7000DesKeyImpl.getKeySchemeLmk(DesKeyLength.SINGLE));
		assertEquals(KeyScheme.VARIANT_DOUBLE, RG7000DesKeyImpl.getKeySchemeLmk(DesKeyLength.DOUBLE));
		assertEquals(KeyScheme.VARIANT_TRIPLE, RG7000DesKeyImpl.getKeySchemeLmk(DesKeyLength.TRIPLE));
		assertEquals(KeyScheme.ANSI_DOUBLE, RG7000DesKeyImpl.getKeySchemeZmk(DesKeyLength.DOUBLE, DesKeyVariant.NONE));
		assertEquals(KeyScheme.VARIANT_DOUBLE, RG7000DesKeyImpl.getKeySchemeZmk(DesKeyLength.DOUBLE, DesKeyVariant.RACAL));

		// A double key gains the U indicator; a single key is returned as it is.
		assertEquals("U" + KEY32, RG7000DesKeyImpl.prependKeySchemeLmkIndicator(KEY32, DesKeyLength.DOUBLE));
		assertEquals(KEY32.substring(16), RG7000DesKeyImpl.prependKeySchemeLmkIndicator(KEY32.substring(16), DesKeyLength.SINGLE));
		RG7000DesKeyImpl impl = new RG7000DesKeyImpl();
		// A letter in front of 32 digits is stripped, and a bare 32 digit key passes unchanged. A
		// 20 digit value fits no length and raises XInvalidInput.
		assertEquals(KEY32, impl.removeKeySchemeIndicator("X" + KEY32));
		assertEquals(KEY32, impl.removeKeySchemeIndicator(KEY32));
		assertThrows(XInvalidInput.class, () -> impl.removeKeySchemeIndicator(KEY32.substring(12)));
	}

	@Test
	void aKeyFieldTakesItsLengthFromItsSchemeAndAMismatchIsNotSent() throws Exception
	{
		RG7000Request req = new RG7000Request();
		// The U in front tells the parser the key field holds U plus 32 digits; only then is the
		// key type 001 read after it.
		req.fromMsg(Convert.getData("0000RRRRBU" + "FF1" + "U" + KEY32 + ";001;001"));
		assertEquals("U" + KEY32, req.getField(FieldName.KEY_UNDER_LMK));
		assertEquals("001", req.getField(FieldName.KEY_TYPE));

		req = new RG7000Request(CommandCode.BU_GENERATE_A_KEY_CHECK_VALUE);
		req.putField(FieldName.KEY_TYPE_CODE, "FF");
		req.putField(FieldName.KEY_LENGTH, "2");
		// U followed by 48 digits is longer than the U scheme allows, so toMsg must throw rather
		// than build the message.
		req.putField(FieldName.KEY_UNDER_LMK, "U" + KEY32 + KEY32.substring(16));
		// Copied to an effectively final variable so the lambda can use it.
		RG7000Request mismatched = req;
		assertThrows(XStreamBase.class, () -> mismatched.toMsg());
	}

	@Test
	void pinBlockFormatsHaveTheirDeviceCodesAndTheirAccountNumberForm() throws Exception
	{
		RG7000DesKeyImpl impl = new RG7000DesKeyImpl();
		// Each supported format has a two-digit device code; IBM_3621 has none and raises
		// XCryptoImplError.
		assertEquals("01", impl.getRG7000PinBlockFormat(PinBlockFormat.ANSI_X98));
		assertEquals("05", impl.getRG7000PinBlockFormat(PinBlockFormat.ISO_1));
		assertEquals("04", impl.getRG7000PinBlockFormat(PinBlockFormat.VISA_4));
		assertThrows(XCryptoImplError.class, () -> impl.getRG7000PinBlockFormat(PinBlockFormat.IBM_3621));

		// For 4000001234567899, dropping the last digit leaves 400000123456789. ANSI X9.8 takes
		// its rightmost 12 digits, 000123456789; VISA 4 puts FFF in front of all 15, for 18
		// characters.
		assertEquals("000123456789", impl.formatPan("4000001234567899", PinBlockFormat.ANSI_X98));
		assertEquals("FFF400000123456789", impl.formatPan("4000001234567899", PinBlockFormat.VISA_4));
	}
}
