package belvidor.visabase12;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;

import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.util.Convert;
import belvidor.core.util.PersistentTimedHashtable;
import belvidor.irp.xml.TokenData;

class BaseIIRecordsTest
{
	/** A TC 05 TCR0: PAN, ARN 7 412345 4123 12345678901 5, amounts 100.00 ZAR, merchant, usage 1. */
	static final String TC05_TCR0 = "0500" + "4111111111111111" + "000" + "   " + "7" + "412345" + "4123" + "12345678901" + "5"
		+ "12345678" + "0612" + "000000010000" + "710" + "000000010000" + "710" + String.format("%-25s%-13s", "TEST SHOP", "CAPE TOWN")
		+ "ZA 5411" + "08001" + "WC " + "  1" + "000" + "E123456" + "2 1 " + "90" + "4124" + "0";

	private static Base2ToPostFields mapper()
	{
		// The slots that the last test fills with the table, its name and the station id are left
		// null or "0" here.
		return new Base2ToPostFields(null, "visabase12", null, null, null, null, "0");
	}

	@Test
	void draftRecordMapsToPostFieldsAndPacksBack() throws Exception
	{
		// A TCR0 is 168 characters, and checking the length first makes a mistake in the sample
		// string fail here rather than as a misparse.
		assertEquals(168, TC05_TCR0.length());
		Tcr0 tcr0 = new Tcr0();
		tcr0.fromMsg(TC05_TCR0);
		Iso8583Post post = new Iso8583Post();
		mapper().constructChargeBackTransAmtFromTcr0(post, tcr0);
		mapper().constructSystemTraceAuditNumberFromTcr0(post, tcr0);
		mapper().constructAcquiringInstIDFromTcr0(post, tcr0);
		assertEquals("000000010000", post.getField(4));
		// Field 11 takes the last six digits of the ARN's 11-digit sequence, so 12345678901 gives
		// 678901.
		assertEquals("678901", post.getField(11));
		// Field 32 is the acquirer BIN, the six digits after the ARN's leading 7.
		assertEquals("412345", post.getField(32));
		assertEquals("1", tcr0.getField(Tcr0.Field.USAGE_CODE));
		// Packing the parsed record must give back the exact input, so no field may be trimmed or
		// padded differently on the way out.
		assertEquals(TC05_TCR0, Convert.getString(tcr0.toMsg()));
	}

	/** The central processing date is YDDD: day 032 of this year goes to field 16 as 1 February. */
	@Test
	void centralProcessingDateBecomesField16AsMonthAndDay() throws Exception
	{
		// The Y of YDDD is the last digit of the current year, so the date falls inside this year;
		// day 032 is 1 February whether or not the year is a leap year.
		String yddd = new SimpleDateFormat("yyyy").format(new Date()).substring(3) + "032";
		Tcr0 tcr0 = new Tcr0();
		// The first 163 characters keep the sample up to the date, and the date plus the trailing
		// character fill the last five of the 168 positions.
		tcr0.fromMsg(TC05_TCR0.substring(0, 163) + yddd + "0");
		Iso8583Post post = new Iso8583Post();
		mapper().constructDateConverionFromTcr0(post, tcr0);
		assertEquals("0201", post.getField(16));
	}

	@Test
	void shortTcr5WithBlankTokenAddsNoTokenData() throws Exception
	{
		// This TCR5 is cut short at 36 characters, so it ends before any token position.
		String tcr5_line = "0505" + "123456789012345" + "000000010000" + "710" + "00";
		Tcr5 tcr5 = new Tcr5();
		tcr5.fromMsg(tcr5_line);
		Iso8583Post post = new Iso8583Post();
		mapper().constructTokenDataFromTcr5(post, tcr5, new TokenData());
		assertEquals("123456789012345", tcr5.getField(Tcr5.Field.TRANSACTION_ID));
		// With no token present, private field 22 stays unset.
		assertFalse(post.isPrivFieldSet(22));

		// Padding to 148 characters puts the flag Y at character 149 and the 16-digit token right
		// after it.
		tcr5.fromMsg(String.format("%-148s%s", tcr5_line, "Y4000123412341234"));
		mapper().constructTokenDataFromTcr5(post, tcr5, new TokenData());
		assertTrue(post.getPrivField(22).contains("4000123412341234"));
	}

	@Test
	void shortField60ReadsAsZeroFilled() throws Exception
	{
		Iso8583Base1 msg = new Iso8583Base1();
		// The value is ten characters, two short of the twelve that toMsg gives back.
		msg.putField(60, "2500000007");
		AdditionalPosInfo add_pos_info = msg.getAdditionalPosInfo();
		assertEquals("2", add_pos_info.getField("Terminal Type             "));
		assertEquals("7", add_pos_info.getField("Electronic Commerce       "));
		// A subfield in the missing part reads as null, while packing fills it with zeros.
		assertNull(add_pos_info.getField("Partial Auth Indicator    "));
		assertEquals("250000000700", Convert.getString(add_pos_info.toMsg()));
	}

	@Test
	void field62PacksAndReadsBack() throws Exception
	{
		CustomPaymentService cps = new CustomPaymentService();
		cps.putField(1, "Y");
		cps.putField(2, "123456789012345");
		cps.putField(17, "0612MCB123456  ");
		Iso8583Base1 out = new Iso8583Base1();
		out.putCustomPaymentService(cps);
		Iso8583Base1 in = new Iso8583Base1();
		// Only the packed value of field 62 passes to the new message, so what is read back comes
		// from parsing that value.
		in.putField(62, out.getField(62));
		CustomPaymentService read = in.getCustomPaymentService();
		assertEquals("Y", read.getField(1));
		assertEquals("123456789012345", read.getField(2));
		// The network code MCB is read from characters 5 to 7 of subfield 17.
		assertEquals("MCB", read.getGatewayTransactionIdentifier().getField("Financial Network Code"));
	}

	/**
	 * The key the driver stores an authorization's data under (PAN, amount, merchant category, acquirer
	 * BIN, station) is the key a Base II draft of it is looked up by: found once, then gone.
	 */
	@Test
	void draftFindsTheAuthorizationItsDriverStored() throws Exception
	{
		PersistentTimedHashtable.TableDescription description = new PersistentTimedHashtable.TableDescription("VisaTestSwitchKey_sk_v4_1");
		description.setKey("hash_key", Types.VARCHAR, 66, true);
		description.addColumn("msg_info", Types.VARCHAR, 509, false);
		PersistentTimedHashtable shared = new PersistentTimedHashtable(description, 60000);
		// The station id is the bytes of hex 123456, the same value that is given to the mapper
		// below.
		String station_id = Convert.fromHexToBin("123456");
		// The key is built from values the TC05 sample carries: its PAN, its amount, merchant
		// category 5411 and acquirer BIN 412345.
		shared.put(VisaBase12.buildDBKey("4111111111111111", "000000010000", "5411", "412345", station_id), "AUTH1");
		Base2ToPostFields fields = new Base2ToPostFields(null, "VisaTest", null, null, shared, "VisaTestSwitchKey_sk_v4_1", station_id);
		Tcr0 tcr0 = new Tcr0();
		tcr0.fromMsg(TC05_TCR0);
		assertEquals("AUTH1", fields.constructPersistentDataFromTcr0(tcr0));
		// The first lookup removed the entry, so a second draft with the same key finds nothing.
		assertNull(fields.constructPersistentDataFromTcr0(tcr0));
	}
}
