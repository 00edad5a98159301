package belvidor.core.tranmgr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HexFormat;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import belvidor.base24.EmvRequestData;
import belvidor.base24.EmvResponseData;
import belvidor.base24.Iso8583Base24;
import belvidor.base24.TokenData;
import belvidor.core.crypto.HsmServices;
import belvidor.core.util.Convert;
import belvidor.hostdb.HostAppsRun;

/**
 * A chip 0100 (POS entry mode 05, EMV request data in token B2) from the BASE24 network of Src to the
 * EMV sink node TmEmvNode of conf/sample_tm.sql: the TM checks the ARQC with its Visa scheme through
 * HsmLB and the HSM stand-in, passes the request on to the node's host (remote.Host) and answers with
 * the ARPC in token B5; a bad ARQC is declined by the TM. Needs the database (stubs/db/start).
 */
@Timeout(value = 180, unit = TimeUnit.SECONDS)
class Tm3EmvTest
{
	/** The clear value of the sample's CAK TmEmvCak (the issuer's MK-AC). */
	private static final String MK_AC = "9E15204313F7318ACB79B90BD986AD29";
	private static final String PAN = "4000031234567896";
	private static final HexFormat HEX = HexFormat.of().withUpperCase();

	private static final HsmServices hsm = new HsmServices();
	private static HostAppsRun run;

	@BeforeAll
	static void startServices() throws Exception
	{
		HostAppsRun.load("conf/sample_config.sql");
		HostAppsRun.load("conf/sample_tm.sql");
		hsm.startHsm();
		hsm.startTask("HsmLB", 19010, "2", "belvidor.core.apps.hsm.HsmLoadBalancer");
		hsm.run("Host", null, "remote.Host", "Base24", "connect", "127.0.0.1:22213");
		run = new HostAppsRun("TmEmv", "belvidor.base24.Base24Bem");
	}

	@AfterAll
	static void stopServices() throws Exception
	{
		if (run != null)
		{
			run.stop();
		}
		hsm.stopAll();
	}

	@Test
	void chipRequestWithAGoodArqcIsApprovedWithTheArpc() throws Exception
	{
		byte[] card_key = cardKey();
		String arqc = HEX.formatHex(mac(card_key, HEX.parseHex(tranData())));
		Iso8583Base24 rsp = run.exchange(chipRequest(arqc));
		assertEquals(0x0110, rsp.getMsgType());
		assertEquals("00", rsp.getField(39));
		// ARPC: the ARQC xor the ARC ("00") under the card's key, then the ARC in hex
		byte[] block = HEX.parseHex(arqc);
		block[0] ^= '0';
		block[1] ^= '0';
		assertEquals(HEX.formatHex(HsmServices.des(true, card_key, block)) + "3030", issuerAuthData(rsp));
	}

	@Test
	void chipRequestWithABadArqcIsDeclinedByTheTm() throws Exception
	{
		Iso8583Base24 rsp = run.exchange(chipRequest("0123456789ABCDEF"));
		assertEquals(0x0110, rsp.getMsgType());
		assertEquals("59", rsp.getField(39));
	}

	/** A POS 0100 of 10.00 on a chip card: entry mode 051, token B2 with the card's data and this ARQC. */
	private static Iso8583Base24 chipRequest(String arqc) throws Exception
	{
		Iso8583Base24 msg = HostAppsRun.request(0x0100, PAN + "=30121010000000000000", 1000);
		msg.putField(22, "051");
		EmvRequestData emv = new EmvRequestData();
		emv.putField(2, "80");
		emv.putField(3, "0000000000");
		emv.putField(4, arqc);
		emv.putField(5, "000000001000");
		emv.putField(6, "000000000000");
		emv.putField(7, "5800");
		emv.putField(8, "0001");
		emv.putField(9, "840");
		emv.putField(10, "840");
		emv.putField(11, "261215");
		emv.putField(12, "00");
		emv.putField(13, "1A2B3C4D");
		emv.putField(16, "06010A03A00000");
		TokenData tokens = new TokenData();
		tokens.putTokenData("B2", Convert.getString(emv.toMsg()));
		msg.putField(63, Convert.getString(tokens.toMsg()));
		return msg;
	}

	/** The data the Visa scheme has the ARQC checked over: the request's fields, the CVR, zeros to 40 bytes. */
	private static String tranData()
	{
		return "000000001000" + "000000000000" + "0840" + "0000000000" + "0840" + "261215" + "00" + "1A2B3C4D" + "5800"
			+ "0001" + "03A00000" + "000000";
	}

	/** The card's key: the MK-AC's encryptions of the last 16 digits of PAN and sequence number 00, and their inverse. */
	private static byte[] cardKey() throws Exception
	{
		byte[] y = HEX.parseHex((PAN + "00").substring(2));
		byte[] y_inv = new byte[8];
		for (int i = 0; i < 8; i++)
		{
			y_inv[i] = (byte) ~y[i];
		}
		byte[] key = new byte[16];
		System.arraycopy(HsmServices.des(true, HEX.parseHex(MK_AC), y), 0, key, 0, 8);
		System.arraycopy(HsmServices.des(true, HEX.parseHex(MK_AC), y_inv), 0, key, 8, 8);
		return key;
	}

	/** The ISO 9797-1 algorithm 3 MAC (single DES CBC, 3DES on the last block). */
	private static byte[] mac(byte[] key, byte[] data) throws Exception
	{
		byte[] k1 = java.util.Arrays.copyOf(key, 8);
		byte[] k11 = new byte[16];
		System.arraycopy(k1, 0, k11, 0, 8);
		System.arraycopy(k1, 0, k11, 8, 8);
		byte[] r = new byte[8];
		for (int i = 0; i < data.length; i += 8)
		{
			for (int j = 0; j < 8; j++)
			{
				r[j] ^= data[i + j];
			}
			r = i + 8 < data.length ? HsmServices.des(true, k11, r) : HsmServices.des(true, key, r);
		}
		return r;
	}

	/** Iss-Auth-Data of token B5 in field 63 of the answer, or null without one. */
	private static String issuerAuthData(Iso8583Base24 rsp) throws Exception
	{
		TokenData tokens = new TokenData();
		tokens.fromMsg(Convert.getData(rsp.getField(63)), 0);
		if (tokens.getTokenData("B5") == null)
		{
			return null;
		}
		EmvResponseData emv = new EmvResponseData();
		emv.fromMsg(Convert.getData(tokens.getTokenData("B5")), 0);
		return emv.getField("Iss-Auth-Data");
	}
}
