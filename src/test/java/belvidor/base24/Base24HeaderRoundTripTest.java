/*
 * Builds one POS 0100 with a BASE24 header and checks that it survives toMsg and fromMsg. It also
 * checks that a message whose first byte breaks the ISO literal is refused. The last two tests
 * fill fields 95 and 60 from their helper objects and read them back. Base24BemRulesTest borrows
 * sample() for the header of its messages.
 */
package belvidor.base24;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import belvidor.core.util.Convert;
import belvidor.core.util.XBelvidor;
import org.junit.jupiter.api.Test;

class Base24HeaderRoundTripTest
{
	/** The POS 0100 of Iso8583Base24.main1. */
	static Iso8583Base24 sample() throws Exception
	{
		Iso8583Base24 base24 = new Iso8583Base24();
		Header pos_header = new Header();
		pos_header.putField(Header.Field.ISO_LITERAL, "ISO");
		pos_header.putField(Header.Field.STATUS, "000");
		pos_header.putField(Header.Field.ORIGINATOR_CODE, "6");
		pos_header.putField(Header.Field.RESPONDER_CODE, "6");
		pos_header.putField(Header.Field.PRODUCT_INDICATOR, Header.ProductIndicator.POS);
		pos_header.putField(Header.Field.RELEASE_NUMBER, Iso8583Base24.Constant.REL_NR_60);
		base24.putHeader(pos_header);
		base24.putMsgType(0x0100);
		base24.putField(2, "1111222233334444");
		return base24;
	}

	@Test
	void messageWithHeaderRoundTrips() throws Exception
	{
		byte[] msg = sample().toMsg();
		// The first 12 characters are the literal ISO followed by the nine header characters that
		// getHeaderExcludingISOLiteral returns after the message is read back.
		assertEquals("ISO026000066", Convert.getString(msg).substring(0, 12));

		Iso8583Base24 back = new Iso8583Base24();
		back.fromMsg(msg);
		assertEquals(0x0100, back.getMsgType());
		assertEquals("1111222233334444", back.getField(2));
		assertEquals("026000066", back.getHeader().getHeaderExcludingISOLiteral());
		assertEquals(Header.ProductIndicator.POS, back.getHeader().getField(Header.Field.PRODUCT_INDICATOR));
	}

	@Test
	void messageWithoutIsoLiteralIsRejected() throws Exception
	{
		byte[] msg = sample().toMsg();
		// Replacing the first byte of the literal is enough for fromMsg to throw XBelvidor.
		msg[0] = 'X';
		assertThrows(XBelvidor.class, () -> new Iso8583Base24().fromMsg(msg));
	}

	@Test
	void replacementAmountsFillField95() throws Exception
	{
		Iso8583Base24 base24 = sample();
		Base24ReplacementAmounts amounts = new Base24ReplacementAmounts();
		amounts.putField(Base24ReplacementAmounts.Field.ACTUAL_TRAN_AMOUNT, "000000002500");
		base24.putBase24ReplacementAmounts(amounts);
		// Only one 12-character amount is set, yet field 95 comes out at its full 42 characters.
		assertEquals(42, base24.getField(95).length());

		Iso8583Base24 back = new Iso8583Base24();
		back.fromMsg(base24.toMsg());
		assertEquals("000000002500", back.getBase24ReplacementAmounts().getField(Base24ReplacementAmounts.Field.ACTUAL_TRAN_AMOUNT));
	}

	@Test
	void atmTerminalDataFillsField60() throws Exception
	{
		Iso8583Base24 base24 = sample();
		Base24AtmTerminalData term_data = new Base24AtmTerminalData();
		term_data.putField("ATM FIID", "AB");
		term_data.putField("ATM Network", "NWK1");
		term_data.putField("ATM Time Offset", "+000");
		base24.putBase24AtmTerminalData(term_data);
		// Field 60 is built at fixed widths: AB padded to 4 characters, then NWK1, then +000, for
		// 12 in all. The getter reads the FIID back as AB, without the padding.
		assertEquals("AB  NWK1+000", base24.getField(60));
		assertEquals("AB", base24.getBase24AtmTerminalData().getField("ATM FIID"));
	}
}
