package belvidor.core.crypto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HexFormat;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The key jobs the drivers call through CryptoManager (generate a ZMK, ZPKs and a TAK under it, PIN
 * translation, MAC), against the sample HSM service HsmLB with the HSM stand-in behind it.
 */
@Timeout(value = 150, unit = TimeUnit.SECONDS)
class CryptoManagerKeyJobsTest
{
	private static final HsmServices services = new HsmServices();
	private static final HexFormat hex = HexFormat.of().withUpperCase();
	private static final String PAN = "4000001234567899";
	private static DesKek zmk;

	@BeforeAll
	static void start() throws Exception
	{
		HsmServices.loadSampleConfig();
		services.startHsm();
		services.startTask("HsmLB", 19010, "2", "belvidor.core.apps.hsm.HsmLoadBalancer");
		HsmServices.waitForPort(22301);
		while (!HsmServices.tcp(22301, "0000RRRRNC").startsWith("0000RRRRND00"))
		{
			Thread.sleep(1000);
		}
		for (String name : new String[] { "HT_ZPK1", "HT_ZPK2", "HT_TAK", "HT_TTAK", "HT_ZMK" })
		{
			try
			{
				CryptoManager.deleteKey(name);
			}
			catch (XKeyUnknown e)
			{
				// not made by an earlier run
			}
		}
		zmk = CryptoManager.newKek("HT_ZMK", null, DesKeyLength.DOUBLE, Parity.ODD, DesKeyDomain.ZONE, false, DesKeyVariant.NONE);
		// The HSM service connection of this process may have been tried before HsmLB was up: it is
		// then tried again on its reconnect timer.
		for (int i = 0; ; i++)
		{
			try
			{
				zmk.generate();
				break;
			}
			catch (XCryptoCommsFailure e)
			{
				if (i == 60)
				{
					throw e;
				}
				Thread.sleep(1000);
			}
		}
	}

	@AfterAll
	static void stop() throws Exception
	{
		services.stopAll();
	}

	@Test
	void aPinBlockIsTranslatedFromOneZpkToAnother() throws Exception
	{
		DesKwp zpk1 = newZpk("HT_ZPK1");
		DesKwp zpk2 = newZpk("HT_ZPK2");
		byte[] pan_block = hex.parseHex("0000" + PAN.substring(3, 15));

		String block = hex.formatHex(HsmServices.des(true, clear(zpk1), xor(hex.parseHex("041234FFFFFFFFFF"), pan_block)));
		String translated = zpk1.translatePin(block, zpk2, PAN);

		assertEquals("041234FFFFFFFFFF", hex.formatHex(xor(HsmServices.des(false, clear(zpk2), hex.parseHex(translated)), pan_block)));
		// A block that is no PIN block under the source key is refused by the HSM.
		assertThrows(XCrypto.class, () -> zpk1.translatePin("0123456789ABCDEF", zpk2, PAN));
	}

	@Test
	void aMessageIsMacedUnderATakAsAnsiX919() throws Exception
	{
		DesKwa tak = CryptoManager.newKwa("HT_TAK", "HT_ZMK", DesKeyLength.DOUBLE, Parity.ODD, DesKeyDomain.ZONE, false, DesKeyVariant.NONE);
		tak.generate();
		byte[] msg = "0200 4000001234567899 000000010000".getBytes();

		String mac = tak.authenticate(msg);

		assertEquals(mac, tak.authenticate(msg));
		assertNotEquals(mac, tak.authenticate("0200 4000001234567899 000000010001".getBytes()));
		byte[] k = clear(tak);
		byte[] k1 = Arrays.copyOf(k, 8);
		byte[] r = new byte[8];
		byte[] data = Arrays.copyOf(msg, (msg.length + 7) / 8 * 8);
		for (int i = 0; i < data.length; i += 8)
		{
			r = HsmServices.des(true, k1, xor(r, Arrays.copyOfRange(data, i, i + 8)));
		}
		r = HsmServices.des(true, k1, HsmServices.des(false, Arrays.copyOfRange(k, 8, 16), r));
		assertTrue(hex.formatHex(r).startsWith(mac), mac);
	}

	@Test
	void aTerminalKeyGeneratedUnderTheZmkIsStoredUnderItToo() throws Exception
	{
		DesKwa tak = CryptoManager.newKwa("HT_TTAK", "HT_ZMK", DesKeyLength.SINGLE, Parity.ODD, DesKeyDomain.TERMINAL, false, DesKeyVariant.NONE);
		tak.generate();

		String under_zmk = CryptoManager.getKwa("HT_TTAK").getContents().getValueUnderParent();
		assertEquals(hex.formatHex(clear(tak)), hex.formatHex(HsmServices.des(false, clear(zmk), hex.parseHex(under_zmk))));
	}

	private static DesKwp newZpk(String name) throws Exception
	{
		DesKwp zpk = CryptoManager.newKwp(name, "HT_ZMK", DesKeyLength.DOUBLE, Parity.ODD, DesKeyDomain.ZONE, PinBlockFormat.ANSI_X98, false, DesKeyVariant.NONE);
		zpk.generate();
		return zpk;
	}

	/** The clear key: its value under the key storage key, decrypted with the LMK the HSM was loaded with. */
	private static byte[] clear(DesKey key) throws Exception
	{
		return HsmServices.des(false, hex.parseHex(HsmServices.LMK), hex.parseHex(key.getValueUnderKsk()));
	}

	private static byte[] xor(byte[] a, byte[] b)
	{
		byte[] r = a.clone();
		for (int i = 0; i < r.length; i++)
		{
			r[i] ^= b[i];
		}
		return r;
	}
}
