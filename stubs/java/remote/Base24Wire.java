/*
 * Part of the stand-in remote remote.Host: the BASE24 wire, a BASE24 host or network on the other side
 * of the base24 drivers.
 */
package remote;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import belvidor.base24.Base24OriginalDataElements;
import belvidor.base24.EmvDiscretionaryData;
import belvidor.base24.EmvRequestData;
import belvidor.base24.Header;
import belvidor.base24.Iso8583Base24;
import belvidor.base24.MACField;
import belvidor.base24.Pos51Token;
import belvidor.base24.TokenData;
import belvidor.core.crypto.CryptoManager;
import belvidor.core.crypto.DesKey;
import belvidor.core.crypto.DesKwa;
import belvidor.core.crypto.DesKwp;
import belvidor.core.crypto.XCrypto;
import belvidor.core.tranmgr.emv.VisaEmvScheme;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.util.Convert;

/**
 * Stand-in remotes: the BASE24 wire of remote.Host (a BASE24 host or network on the other side of the
 * base24.Base24Bem driver). Messages are Iso8583Base24 with their 12-character Header; the network signs
 * on with 0800 code 001 (option signon=0: it waits for the switch to sign on). Option product=ATM|POS
 * chooses the header and fields of the requests it sends (ATM by default). Option mac=<key name>
 * MACs what it sends (field 64, or 128 with a secondary bitmap) as MACField does, under that KWA
 * of the HSM, and prints whether the MAC of what comes in is valid; a new key of the switch
 * (0800 code 162, KD of field 123 under the parent key, check digits in field 120) is loaded into
 * that key (a MAC key, type 01) or into the KWP of option kwp=<key name> (type 00), answered 00,
 * or 05 if the load fails; with option kwp a request whose PIN block (field 52) the HSM cannot read
 * under that KWP (for the PAN of track 2) is answered 81 (cryptographic error); when the switch asks
 * for a key (0800 code 161), that key is generated anew
 * and sent to it (0800 code 162). Options that shape the requests it sends: <field nr>=<value> puts that
 * field (e.g. 18=5411 merchant type, 22=051 POS entry mode, 49=985 currency, 3=011000 processing
 * code), service=<code> the service code of track 2 (101 by default), icc=<CVM results> ICC data:
 * the EMV request (B2, Visa cryptogram version 10, its ARQC computed under the card key of option
 * mkac=<issuer's MK-AC in clear>, or given by option arqc=<16 hex digits>) and discretionary data (B3,
 * with those CVM results) tokens, in field 63 (POS) or 126 (ATM). The EMV (B2, B3, B4, B5) and PKO
 * Mobile (BP) tokens of what comes in are printed,
 * as its print of fields 63 and 126 is masked.
 */
public class Base24Wire extends AWire
{
	private static int stan = (int)(System.currentTimeMillis() / 100 % 1000000);

	protected Iso8583 decode(byte[] data) throws Exception
	{
		Iso8583Base24 msg = new Iso8583Base24();
		msg.fromMsg(data, 0);
		if (options.getProperty("mac") != null && (msg.isFieldSet(64) || msg.isFieldSet(128)))
		{
			DesKwa key = CryptoManager.getKwa(options.getProperty("mac"));
			System.out.println("MAC: " + new MACField(msg, 2, 128).containsValidMAC(msg, key));
			key.close();
		}
		int field = Header.ProductIndicator.ATM.equals(msg.getHeader().getField(Header.Field.PRODUCT_INDICATOR)) ? 126 : 63;
		if (msg.isFieldSet(field))
		{
			TokenData tokens = new TokenData();
			try
			{
				tokens.fromMsg(Convert.getData(msg.getField(field)), 0);
			}
			catch (Exception e)
			{
				System.out.println("Tokens of field " + field + " not readable (" + e.getClass().getSimpleName() + "): ["
					+ msg.getField(field) + "]");
			}
			for (String id : new String[] { "B2", "B3", "B4", "B5", "BP" })
			{
				if (tokens.getTokenData(id) != null)
				{
					System.out.println("Token " + id + ": [" + tokens.getTokenData(id) + "]");
				}
			}
		}
		return msg;
	}

	private Iso8583Base24 mac(Iso8583Base24 msg) throws Exception
	{
		if (options.getProperty("mac") != null && !isNetworkManagement(msg))
		{
			msg.clearField(64);
			msg.clearField(128);
			MACField mac = new MACField(msg, 2, 128);
			DesKwa key = CryptoManager.getKwa(options.getProperty("mac"));
			msg.putField(mac.getMACLocation(), mac.constructMACToRemote(msg, key));
			key.close();
		}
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
			putFieldOptions(msg);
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
		msg.putField(35, pan + "=3012" + options.getProperty("service", "101") + "0000000000000");
		msg.putField(37, "000000" + msg.getField(11));
		msg.putField(41, "TERM0001        ");
		msg.putField(42, "CARDACCEPTOR001");
		msg.putField(43, "SAMPLE SHOP           SAMPLE CITY  NY US");
		msg.putField(49, "840");
		TokenData tokens = new TokenData();
		if (pos)
		{
			Pos51Token c0 = new Pos51Token();
			c0.putField(Pos51Token.Field._01_CVD_FLD, "123 ");
			c0.putField(Pos51Token.Field._08_CVD_FLD_PRESENT, Pos51Token.CVD_FIELD_PRESENT);
			tokens.putTokenData("C0", Convert.getString(c0.toMsg()));
		}
		if (options.getProperty("icc") != null)
		{
			EmvRequestData b2 = new EmvRequestData();
			b2.putField(2, "80");
			b2.putField(3, "0000000000");
			b2.putField(5, String.format("%012d", amount));
			b2.putField(6, "000000000000");
			b2.putField(7, "5800");
			b2.putField(8, "0001");
			b2.putField(9, "840");
			b2.putField(10, "840");
			b2.putField(11, new SimpleDateFormat("yyMMdd").format(new Date()));
			b2.putField(12, "00");
			b2.putField(13, "00" + msg.getField(11));
			b2.putField(16, "06010A03A00000");
			b2.putField(4, getArqc(b2, pan));
			EmvDiscretionaryData b3 = new EmvDiscretionaryData();
			b3.putField(7, options.getProperty("icc"));
			tokens.putTokenData("B2", Convert.getString(b2.toMsg()));
			tokens.putTokenData("B3", Convert.getString(b3.toMsg()));
		}
		if (pos || options.getProperty("icc") != null)
		{
			msg.putField(pos ? 63 : 126, Convert.getString(tokens.toMsg()));
		}
		putFieldOptions(msg);
		if (previous_request != null && (msg.getMsgClass() == 4 || Iso8583.MsgType.isRequestAdvice(msg_type)))
		{
			for (int field : new int[] { 3, 12, 13, 17, 18, 22, 25, 32, 35, 37, 41, 42, 43, 49, 63, 126 })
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
		return mac(msg);
	}

	/**
	 * The request's header and fields, with response code 39 (81 for a PIN block not readable under the
	 * KWP of option kwp) and, when approved, an authorization id 38; with option p6=<description>, a POS
	 * response carries that commercial code description (32 characters) in a P6 token of field 63;
	 * a reconciliation (05xx) is answered in balance (settlement code 66 "1").
	 */
	public Iso8583 newResponse(Iso8583 request, int outcome) throws Exception
	{
		Iso8583Base24 msg = new Iso8583Base24();
		msg.fromMsg(request.toMsg(), 0);
		msg.putMsgType(Iso8583.MsgType.getResponse(request.getMsgType()));
		msg.clearField(52);
		String[] codes = { "00", "51", "14" };
		msg.putField(39, codes[outcome]);
		if (options.getProperty("kwp") != null && request.isFieldSet(52) && request.isFieldSet(35))
		{
			DesKwp kwp = CryptoManager.getKwp(options.getProperty("kwp"));
			try
			{
				kwp.translatePin(request.getField(52), kwp, request.getField(35).split("[=D]")[0]);
			}
			catch (XCrypto e)
			{
				System.out.println("PIN block not readable under " + options.getProperty("kwp") + ": " + e);
				msg.putField(39, "81");
			}
			kwp.close();
		}
		if (request.getMsgClass() == 5)
		{
			msg.putField(66, "1");
		}
		if (options.getProperty("p6") != null && !isNetworkManagement(request)
			&& !Header.ProductIndicator.ATM.equals(msg.getHeader().getField(Header.Field.PRODUCT_INDICATOR)))
		{
			TokenData tokens = new TokenData();
			if (msg.isFieldSet(63))
			{
				tokens.fromMsg(Convert.getData(msg.getField(63)), 0);
			}
			tokens.putTokenData("P6", Convert.resize(options.getProperty("p6"), 32, ' ', true));
			msg.putField(63, Convert.getString(tokens.toMsgWithHeader()));
		}
		if ("00".equals(msg.getField(39)) && !isNetworkManagement(request) && !msg.isFieldSet(38))
		{
			msg.putField(38, request.getField(11));
		}
		String key_name = options.getProperty(msg.isFieldSet(53) && msg.getField(53).startsWith("01") ? "mac" : "kwp");
		if ("162".equals(request.getField(70)) && msg.isFieldSet(53) && key_name != null)
		{
			DesKey key = msg.getField(53).startsWith("01") ? CryptoManager.getKwa(key_name) : CryptoManager.getKwp(key_name);
			try
			{
				key.loadEncrypted((String)msg.getCryptoServiceMessage().get("KD"), request.getField(120));
				System.out.println("New key " + key_name + ", check digits " + key.getCheckDigits());
			}
			catch (Exception e)
			{
				System.out.println("New key " + key_name + " not loaded: " + e);
				msg.putField(39, "05");
			}
			key.close();
		}
		return mac(msg);
	}

	/**
	 * After the switch asked for a new key (0800 code 161, it is not the key generator): the key of
	 * option mac (key type 01 in field 53) or kwp (00) generated anew, sent under its parent key
	 * (0800 code 162, KD in field 123, check digits in field 120).
	 */
	public Iso8583 newRequestAfter(Iso8583 request) throws Exception
	{
		String key_name = request.isFieldSet(53)
			? options.getProperty(request.getField(53).startsWith("01") ? "mac" : "kwp") : null;
		if (request.getMsgType() != 0x0800 || !"161".equals(request.getField(70)) || key_name == null)
		{
			return null;
		}
		DesKey key = request.getField(53).startsWith("01") ? CryptoManager.getKwa(key_name) : CryptoManager.getKwp(key_name);
		key.generate();
		Iso8583Base24 msg = newMessage(Header.ProductIndicator.NETWORK, 0x0800);
		msg.putField(70, "162");
		msg.putField(53, request.getField(53));
		msg.putField(120, key.getCheckDigits().substring(0, 6));
		Hashtable<String, String> csm = new Hashtable<>();
		csm.put("MCL", "KSM");
		csm.put("RCV", String.valueOf(((Iso8583Base24)request).getCryptoServiceMessage().get("ORG")));
		csm.put("ORG", String.valueOf(((Iso8583Base24)request).getCryptoServiceMessage().get("RCV")));
		csm.put("KD", key.getValueUnderParent());
		msg.putCryptoServiceMessage(csm);
		System.out.println("New key " + key_name + ", check digits " + key.getCheckDigits());
		key.close();
		return mac(msg);
	}

	/**
	 * The ARQC of token B2: that of option arqc (e.g. a wrong one), else, with option mkac (the issuer's
	 * MK-AC in clear), the Visa scheme's transaction data of the token MACed by the HSM stand-in under
	 * the card key derived from the MK-AC for the PAN (sequence number 00), as the TM has it checked.
	 */
	private String getArqc(EmvRequestData b2, String pan) throws Exception
	{
		if (options.getProperty("arqc") != null || options.getProperty("mkac") == null)
		{
			return options.getProperty("arqc", "0123456789ABCDEF");
		}
		IccRequest icc = new IccRequest();
		icc.setAmountAuthorized(b2.getField(5));
		icc.setAmountOther(b2.getField(6));
		icc.setApplicationInterchangeProfile(b2.getField(7));
		icc.setApplicationTransactionCounter(b2.getField(8));
		icc.setTerminalCountryCode(b2.getField(9));
		icc.setTransactionCurrencyCode(b2.getField(10));
		icc.setTransactionDate(b2.getField(11));
		icc.setTransactionType(b2.getField(12));
		icc.setUnpredictableNumber(b2.getField(13));
		icc.setTerminalVerificationResult(b2.getField(3));
		icc.setIssuerApplicationData(b2.getField(16));
		var scheme = new VisaEmvScheme()
		{
			byte[] getTranData(IccRequest icc_req) throws Exception
			{
				return formatEmvTranData(icc_req, null);
			}
		};
		byte[] mk_ac = Hsm.hex(options.getProperty("mkac"));
		byte[] y = scheme.formatPanPanSeqNum(pan, null);
		byte[] y_inv = new byte[8];
		for (int i = 0; i < 8; i++)
		{
			y_inv[i] = (byte)~y[i];
		}
		byte[] card_key = java.util.Arrays.copyOf(Hsm.ecb(true, mk_ac, y), 16);
		System.arraycopy(Hsm.ecb(true, mk_ac, y_inv), 0, card_key, 8, 8);
		return Hsm.hex(Hsm.mac(card_key, null, scheme.getTranData(icc), true));
	}

	/** The fields given as options (<field nr>=<value>), e.g. 53 of a key request (0800 161). */
	private void putFieldOptions(Iso8583 msg) throws Exception
	{
		for (String name : options.stringPropertyNames())
		{
			if (name.matches("[0-9]+"))
			{
				msg.putField(Integer.parseInt(name), options.getProperty(name));
			}
		}
	}

	/** The response, or the request rejected by the switch (type 9xxx, status in the header). */
	public boolean isResponseTo(Iso8583 request, Iso8583 msg) throws Exception
	{
		return super.isResponseTo(request, msg) || (msg.getMsgType() == (request.getMsgType() | 0x9000)
			&& String.valueOf(msg.getField(11)).equals(request.getField(11)));
	}
}
