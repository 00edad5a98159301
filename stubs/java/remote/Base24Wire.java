package remote;

import java.text.SimpleDateFormat;
import java.util.Date;

import belvidor.base24.Base24OriginalDataElements;
import belvidor.base24.Header;
import belvidor.base24.Iso8583Base24;
import belvidor.base24.Pos51Token;
import belvidor.base24.TokenData;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.Convert;

/**
 * Stand-in remotes: the BASE24 wire of remote.Host (a BASE24 host or network on the other side of the
 * base24.Base24Bem driver). Messages are Iso8583Base24 with their 12-character Header; the network signs
 * on with 0800 code 001 (option signon=0: it waits for the switch to sign on). Option product=ATM|POS
 * chooses the header and fields of the requests it sends (ATM by default).
 */
public class Base24Wire extends AWire
{
	private static int stan = (int)(System.currentTimeMillis() / 100 % 1000000);

	protected Iso8583 decode(byte[] data) throws Exception
	{
		Iso8583Base24 msg = new Iso8583Base24();
		msg.fromMsg(data, 0);
		return msg;
	}

	private Iso8583Base24 newMessage(String product_indicator, int msg_type) throws Exception
	{
		Header header = new Header();
		header.putField(Header.Field.ISO_LITERAL, "ISO");
		header.putField(Header.Field.PRODUCT_INDICATOR, product_indicator);
		header.putField(Header.Field.RELEASE_NUMBER, Iso8583Base24.Constant.REL_NR_60);
		header.putField(Header.Field.STATUS, "000");
		header.putField(Header.Field.ORIGINATOR_CODE, "1");
		header.putField(Header.Field.RESPONDER_CODE, "0");
		Iso8583Base24 msg = new Iso8583Base24();
		msg.putHeader(header);
		msg.putMsgType(msg_type);
		msg.putField(7, new SimpleDateFormat("MMddHHmmss").format(new Date()));
		msg.putField(11, String.format("%06d", stan++ % 1000000));
		return msg;
	}

	public Iso8583 newSignOn() throws Exception
	{
		if ("0".equals(options.getProperty("signon")))
		{
			return null;
		}
		Iso8583Base24 msg = newMessage(Header.ProductIndicator.NETWORK, 0x0800);
		msg.putField(70, "001");
		return msg;
	}

	/**
	 * A network management message (08xx) with the code given in place of the PAN (field 70), or a
	 * cash withdrawal (ATM) or purchase (POS, with a CVV2 of 123 in a C0 token in field 63) with
	 * track 2; a reversal or advice after a request repeats its fields with the original data
	 * elements (field 90) and its authorization id.
	 */
	public Iso8583 newRequest(int msg_type, String pan, long amount, Iso8583 previous_request,
		Iso8583 previous_response) throws Exception
	{
		if ((msg_type & 0x0F00) == 0x0800)
		{
			Iso8583Base24 msg = newMessage(Header.ProductIndicator.NETWORK, msg_type);
			msg.putField(70, pan);
			return msg;
		}
		boolean pos = "POS".equalsIgnoreCase(options.getProperty("product", "ATM"));
		Iso8583Base24 msg = newMessage(pos ? Header.ProductIndicator.POS : Header.ProductIndicator.ATM, msg_type);
		String now = new SimpleDateFormat("MMddHHmmss").format(new Date());
		msg.putField(3, pos ? "000000" : "010000");
		msg.putField(4, String.format("%012d", amount));
		msg.putField(12, now.substring(4));
		msg.putField(13, now.substring(0, 4));
		msg.putField(17, now.substring(0, 4));
		msg.putField(18, pos ? "5999" : "6011");
		msg.putField(22, "902");
		msg.putField(25, "00");
		msg.putField(32, "11111111111");
		msg.putField(35, pan + "=30121010000000000000");
		msg.putField(37, "000000" + msg.getField(11));
		msg.putField(41, "TERM0001        ");
		msg.putField(42, "CARDACCEPTOR001");
		msg.putField(43, "SAMPLE SHOP           SAMPLE CITY  NY US");
		msg.putField(49, "840");
		if (pos)
		{
			Pos51Token c0 = new Pos51Token();
			c0.putField(Pos51Token.Field._01_CVD_FLD, "123 ");
			c0.putField(Pos51Token.Field._08_CVD_FLD_PRESENT, Pos51Token.CVD_FIELD_PRESENT);
			TokenData tokens = new TokenData();
			tokens.putTokenData("C0", Convert.getString(c0.toMsg()));
			msg.putField(63, Convert.getString(tokens.toMsg()));
		}
		if (previous_request != null && (msg.getMsgClass() == 4 || Iso8583.MsgType.isRequestAdvice(msg_type)))
		{
			for (int field : new int[] { 3, 12, 13, 17, 18, 22, 25, 32, 35, 37, 41, 42, 43, 49, 63 })
			{
				msg.copyFieldFrom(field, previous_request);
			}
			msg.copyFieldFrom(38, previous_response);
			msg.putField(39, "00");
			Base24OriginalDataElements original = new Base24OriginalDataElements();
			original.putField(Base24OriginalDataElements.Field.ORIG_TRAN_TYPE, String.format("%04x", previous_request.getMsgType()));
			original.putField(Base24OriginalDataElements.Field.ORIG_SEQ_NR, previous_request.getField(37));
			original.putField(Base24OriginalDataElements.Field.TRAN_DATE, previous_request.getField(13));
			original.putField(Base24OriginalDataElements.Field.TRAN_TIME, previous_request.getField(12) + "00");
			original.putField(Base24OriginalDataElements.Field.ORIG_DATE_CAPTURE, previous_request.getField(17));
			msg.putField(90, new String(original.toMsg()));
		}
		return msg;
	}

	/** The request's header and fields, with response code 39 and, when approved, an authorization id 38. */
	public Iso8583 newResponse(Iso8583 request, int outcome) throws Exception
	{
		Iso8583Base24 msg = (Iso8583Base24)decode(request.toMsg());
		msg.putMsgType(Iso8583.MsgType.getResponse(request.getMsgType()));
		msg.clearField(52);
		String[] codes = { "00", "51", "14" };
		msg.putField(39, codes[outcome]);
		if (outcome == Outcome.APPROVED && !isNetworkManagement(request) && !msg.isFieldSet(38))
		{
			msg.putField(38, request.getField(11));
		}
		return msg;
	}
}
