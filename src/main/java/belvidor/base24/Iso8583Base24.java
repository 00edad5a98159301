/*
 * Extends the generic ISO 8583 bitmap message with a BASE24 header and a BASE24 field template. A
 * static Template is built once at class load and overrides the rules for selected field numbers;
 * the no-argument constructor hands this template to the parent. toMsg puts the header bytes
 * before the parent's body bytes, and fromMsg reads the header first and passes the advanced
 * offset to the parent, so the two methods must keep the same order. Typed getters parse one
 * field's string into a helper object through that object's fromMsg, and putters write the
 * helper's toMsg result back or clear the field when given null. Bit 123 can also hold a crypto
 * service message of the form "CSM(" key/value pairs ")", which is built and parsed here.
 */
package belvidor.base24;

import java.util.Hashtable;

import belvidor.core.message.FieldFormatter;
import belvidor.core.message.FieldSensitizer;
import belvidor.core.message.LengthFormatter;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Formatter;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.XBitmapUnableToConstruct;
import belvidor.core.message.bitmap.XBitmapUnableToExtract;
import belvidor.core.message.stream.XStreamBase;
import belvidor.core.util.Convert;
import belvidor.core.util.XInputParameterError;
import belvidor.core.util.XBelvidor;

/**
  * This is the class that encapsulates the BASE24 ISO 8583 message.
  * @see Iso8583
  */
public class Iso8583Base24 extends Iso8583
{
	/**
	 * Each instance starts with its own empty Header; putHeader replaces it by reference, and
	 * toMsg, fromMsg and toString all read whichever Header is current.
	 */
	private	Header				header			= new Header();	

	/**
	 * Shared by every message built with the no-argument constructor, so a formatter added here
	 * later applies to all of those messages at once.
	 */
	protected	static	Template	iso_base24_formatters	= null;

	private	static	Formatter	amount_transaction;
	private	static	Formatter	acquiring_inst_id;
	private	static	Formatter	card_acceptor_term_id;
	private	static	Formatter	pin_data;
	private	static	Formatter	replacement_amounts;
	private	static	Formatter	receiving_inst_id;

	static
	{
		try	
		{
			// Construction failure ends the JVM with status 1 rather than leaving the class loaded
			// without its formatters.
			iso_base24_formatters = new Template(0,0,0,2,0,0,0,0,2,true);
		} 
		catch (XInputParameterError e)
		{
			System.out.println("Could not initialize Iso8583Base24.");
			System.exit(1);
		}

		// Each call replaces the template's rule for one field number with a length rule, no field
		// formatting and a character-class validator; here field 4 is fixed at 12 characters.
		iso_base24_formatters.putFieldFormatter(4,		new Formatter(LengthFormatter.getFixed(12),		FieldFormatter.getNone(),	Validator.getAns()));
		iso_base24_formatters.putFieldFormatter(37,		new Formatter(LengthFormatter.getFixed(12),		FieldFormatter.getNone(),	Validator.getAns()));
		iso_base24_formatters.putFieldFormatter(32,		new Formatter(LengthFormatter.getVar(2,11),		FieldFormatter.getNone(),	Validator.getNs()));
		iso_base24_formatters.putFieldFormatter(41,		new Formatter(LengthFormatter.getFixed(16),		FieldFormatter.getNone(),	Validator.getAns()));
		// Fields 52, 53 and 63 are the only entries given the extra FieldSensitizer.getAll()
		// argument.
		iso_base24_formatters.putFieldFormatter(52,		new Formatter(LengthFormatter.getFixed(16),		FieldFormatter.getNone(),	Validator.getAn(),		FieldSensitizer.getAll()));
		iso_base24_formatters.putFieldFormatter(53,		new Formatter(LengthFormatter.getFixed(16),		FieldFormatter.getNone(),	Validator.getN(),		FieldSensitizer.getAll()));
		// The variable-length rules take two arguments that differ per field, for example (3,120)
		// here and (2,11) for field 32.
		iso_base24_formatters.putFieldFormatter(54,		new Formatter(LengthFormatter.getVar(3,120),	FieldFormatter.getNone(),	Validator.getAns()));
		iso_base24_formatters.putFieldFormatter(60,		new Formatter(LengthFormatter.getVar(3,16),		FieldFormatter.getNone(),	Validator.getAns()));
		iso_base24_formatters.putFieldFormatter(61,		new Formatter(LengthFormatter.getVar(3,19),		FieldFormatter.getNone(),	Validator.getAns()));
		iso_base24_formatters.putFieldFormatter(63,		new Formatter(LengthFormatter.getVar(3,999),	FieldFormatter.getNone(),	Validator.getAns(),		FieldSensitizer.getAll()));
		// Field 90 is fixed at 42 characters; getBase24OriginalDataElements parses this content.
		iso_base24_formatters.putFieldFormatter(90,		new Formatter(LengthFormatter.getFixed(42),		FieldFormatter.getNone(),	Validator.getAns()));
		iso_base24_formatters.putFieldFormatter(95,		new Formatter(LengthFormatter.getFixed(42),		FieldFormatter.getNone(),	Validator.getAn()));
		// Field 120 is registered in this template under the key management bit number defined in
		// Bit.
		iso_base24_formatters.putFieldFormatter(120,	new Formatter(LengthFormatter.getVar(3,6),		FieldFormatter.getNone(),	Validator.getAns()));
		iso_base24_formatters.putFieldFormatter(127,	new Formatter(LengthFormatter.getVar(3,200),	FieldFormatter.getNone(),	Validator.getAns()));
	}
	///////////////////////////////////////////////////////////////////
	// Public variables 
	///////////////////////////////////////////////////////////////////
	/**
	  * Various globally-used constants for class Iso8583Base24.
	  */
	public static class Constant
	{
		public final	static	long	RETENTION_PERIOD = 120000;
		public final	static	long	KEY_RETENTION_PERIOD = 600000;
		public final	static	long	USER_DATA_RETENTION_PERIOD = 600000;
		public final	static	long	CONVERTED_0400_MESSAGE_RETENTION_PERIOD = 300000;
	
		/** BASE24 release number. */
		public final	static	String	REL_NR_60		= new String("60");
		/** Key request. */
		public final	static	String	KEY_REQUEST			= new String("161");
		/** New key. */
		public final	static	String	NEW_KEY				= new String("162");
		/** Field separator. */
		public final	static	String	FIELD_SEPARATOR		= new String(" ");
		/** Authoriser ID. */
		public final	static	String	AUTHORISER_PRIMARY	= new String("P");
		/**
		 * Created with new String, so each constant is a distinct object from the equal literal;
		 * compare these constants with equals, not ==.
		 */
		public final	static	String	CATEGORY			= new String("0");
		/** in ms. */
		public final	static	Integer	NWRK_MNG_MSG_TIMEOUT_PERIOD = new Integer(30000);

		/**
		 * 15*60*1000 evaluates to 900000, which reads as fifteen minutes if taken in milliseconds
		 * like NWRK_MNG_MSG_TIMEOUT_PERIOD above.
		 */
		public final	static	Integer	WAIT_TIME_FOR_0520_OR_0522_FROM_TM = new Integer(15*60*1000);
		
		/**
		 * The initial wait, 3000, is one fifth of the regular key exchange wait of 15000.
		 */
		public final	static	Integer	KEY_EXCHANGE_INIT_WAIT_TIME	= new Integer(3000); 
		public final	static	Integer	KEY_EXCHANGE_WAIT_TIME		= new Integer(15000);

		/**
		 * Suffixes of two key names; both are five characters long and begin with an underscore.
		 */
		public static class KeyName
		{
			public final	static	String	SUFFIX_INBOUND_KWA		= "_IKWA";
			public final	static	String	SUFFIX_OLD_INBOUND_KWA	= "_IOLD";
		}
	}
	public static class TerminalType
	{
		public final static String	MOBILE_POS = "27";
	}
	/**
	 * One-character sign markers; credit is written as "0", not as "+".
	 */
	public static class Sign
	{
		public static final String	DEBIT = new String("-");
		public static final String	CREDIT = new String("0");
	}
	/**
	 * Integer codes 0 to 4 for the cutoff state; this class holds only the constants and no logic.
	 */
	public static class CutoffState
	{
		public final	static	int	IDLE = 0;
		public final	static	int	WF_0810 = 1;
		public final	static	int	WF_0510 = 2;
		public final	static	int	WF_0512 = 3;
		public final	static	int	WF_0510_AND_0512 = 4;
	}
	/**
	 * Sign-on, sign-off and echo test below share the same two-value scheme: 0 for idle and 1 for
	 * pending.
	 */
	public static class SignOnState
	{
		public static final int	IDLE = 0;
		public static final int	PENDING = 1;
	}
	public static class SignOffState
	{
		public static final int	IDLE = 0;
		public static final int	PENDING = 1;
	}
	public static class EchoTestState
	{
		public static final int	IDLE = 0;
		public static final int	PENDING = 1;
	}
	public static class Command
	{
		public static final String	ECHO = "ECHO";
		public static final String	RESYNC = "RESYNC";
	}
	/**
	 * Several names map to the same number (123, 124, 125 and 126). The field's content differs by
	 * message type, so one bit can be read through different getters, for example bit 123 as
	 * invoice data or as a crypto service message.
	 */
	public static class Bit
	{
		public static final int _048_RETAILER_DATA					=  48;
		public static final int _060_TERMINAL_DATA					=  60;
		public static final int _061_CARD_ISSUER_DATA				=  61;
		public static final int _062_POSTAL_CODE					=  62;
		public static final int _063_POS_ADDITIONAL_DATA			=  63;
		public static final int _120_KEY_MANAGEMENT					= 120;
		public static final int _121_AUTH_INDICATORS				= 121;
		public static final int _123_POS_INVOICE_DATA				= 123;
		public static final int _123_DEPOSIT_CREDIT_AMOUNT			= 123;
		public static final int _123_CRYPTO_SERVICE_MSG				= 123;
		public static final int _124_POS_BATCH_DATA					= 124;
		public static final int _124_ATM_DEPOSITORY_TYPE			= 124;
		public static final int _125_POS_SETTLEMENT_DATA			= 125;
		public static final int _125_ATM_ACCOUNT_INDICATOR			= 125;
		public static final int _126_POS_PREAUTH_DATA				= 126;
		public static final int _126_ATM_ADDITIONAL_DATA			= 126;
		public static final int _127_USER_DATA						= 127;
	}

	/**
	 * Two-character key type and key direction codes carried in field 53, which the template fixes
	 * at 16 numeric characters.
	 */
	public static class SecurityRelatedControlInfo
	{
		private String	key_type		= "00"; // pin is default
		private String	key_direction	= "01"; // outbound default

		public static class KeyDirection
		{
			public	static final String _01_OUTBOUND	= "01";
			public	static final String _02_INBOUND		= "02";
			public	static final String _03_BOTH		= "03";

		}
		public static class KeyType
		{
			public	static final String _00_PIN			= "00";
			public	static final String _01_MAC			= "01";
		}


		/**
		 * Joins type and direction, for example "00" and "01" give "0001", and Convert.resize
		 * brings the result to 16 characters with '0' fill to match the fixed length of field 53.
		 */
		public String toString()
		{
			return	Convert.resize(
						new StringBuffer()
							.append(key_type)
							.append(key_direction)
						.toString(),16,'0',true);
		}

		/**
		 * The data must be non-null and at least four characters long, or substring throws; only
		 * the first four characters are read and the padding after them is ignored.
		 */
		SecurityRelatedControlInfo(String data)
		{
			key_type = data.substring(0,2);
			key_direction = data.substring(2,4);
		}

		/**
		 * Package-private like the constructor above, so code outside this package cannot create
		 * an instance directly.
		 */
		SecurityRelatedControlInfo(String kt, String kd)
		{
			key_type = kt;
			key_direction = kd;
		}

		public String getKeyType()			{ return key_type; }
		public String getKeyDirection()		{ return key_direction; }
	}

	public static class RspCode
	{
		public	static	final	String	_88_SYSTEM_FAILURE		= "88";
		public	static	final	String	_N0_UNABLE_TO_AUTHORIZE	= "N0";
	}
	public static class SettlementCode
	{
		public	static	final	String	_9_TOTALS_NOT_CHECKED	= "9";
	}
	public static class TranType
	{
		public final static String _14_CASH_ADVANCE_ADJUSTMENT	= new String("14");
		public final static String _80_MAIL						= new String("80");
		public final static String _96_PIN_CHANGE				= new String("96");
		public final static String _97_PIN_UNBLOCK				= new String("97");
	}
	/**
	 * Key names used in the crypto service message pairs; putCryptoServiceMessage writes MCL first
	 * and then the rest in the order listed here.
	 */
	public static class CryptoServiceMsg
	{	
		public final	static String	MCL	= "MCL";
		public final	static String	RCV	= "RCV";
		public final	static String	ORG	= "ORG";
		public final	static String	SVR	= "SVR";
		public final	static String	KD	= "KD";
		public final	static String	CTP	= "CTP";
		public final	static String	CTR	= "CTR";
		public final	static String	ERF	= "ERF";
	
		public static class Mcl
		{
			public final	static String	ESM	= "ESM";
			public final	static String	KSM	= "KSM";
			public final	static String	RSM	= "RSM";
			public final	static String	RSI	= "RSI";
		}
	
		/**
		 * One-letter codes from the ERF group of values.
		 */
		public static class Erf
		{
			public final	static String	C_CANNOT_PROCESS				= "C";
			public final	static String	F_FORMAT_ERROR					= "F";
			public final	static String	H_INVALID_RECEIVER_ORIGINATOR	= "H";
			public final	static String	P_VALUE_MISMATCH				= "P";
		}
	}
	/**
	 * 161 and 162 repeat the values of Constant.KEY_REQUEST and Constant.NEW_KEY.
	 */
	public static class NwrkMngInfoCode
	{
		public	static	final	String	_161_CHANGE_KEY		= "161";
		public	static	final	String	_162_NEW_KEY		= "162";
		public	static	final	String	_163_VERIFY_KEY		= "163";
		public	static	final	String	_201_INITIATE_CUTOFF= "201";
	}
	public static class PosEntryMode
	{
		public static class PanEntryMode
		{
			/** ICC (chip) fallback entry. */
			public final static String _80_ICC_FALLBACK = "80";
		}
	}
	/**
	 * One-digit electronic commerce indicator values.
	 */
	public static class VisaEci
	{
		public final static String	_0_NOT_ECT			= new String("0");
		public final static String	_5_SECURE_WITH_SET	= new String("5");
		public final static String	_6_NONAUTH_WITH_SET	= new String("6");
		public final static String	_7_NONAUTH_WITHOUT_SET	= new String("7");
		public final static String	_8_NONSECURE		= new String("8");
	}
	public static class CAVVResult
	{
		/** CAVV data was incorrect. */
		public final static String	_0_NOT_VALIDATED_ERRONEOUS_DATA	= new String("0");
		/** CAVV failed validation. */
		public final static String	_1_FAILED_VALIDATION			= new String("1");
		/** CAVV passed validation. */
		public final static String	_2_PASSED_VALIDATION			= new String("2");
		/** Issuer incomplete. */
		public final static String	_3_ISSUER_INCOMPLETE			= new String("3");
		/** Issuer returned an error. */
		public final static String	_4_ISSUER_ERROR					= new String("4");
		/** Issuer does not participate. */
		public final static String	_5_ISSUER_NOT_PARTICIPATING		= new String("5");
		/** Issuer BIN does not permit verification. */
		public final static String	_6_ISSUER_BIN_NOT_VERIFICATION	= new String("6");
	}

	/**
	 * Uses the shared static template built in the static block.
	 */
	public Iso8583Base24()
	{
		super(iso_base24_formatters);
	}

	/**
	 * Lets a subclass or caller supply its own field rules instead of the shared template.
	 */
	public Iso8583Base24(Template template)
	{
		super(template);
	}

	/**
	  * Parses the crypto service message in bit 123 into key/value pairs.
	  */
	public final Hashtable getCryptoServiceMessage()
		throws XBelvidor
	{
		// A new table on each call; if a key appears twice, the later value replaces the earlier
		// one.
		Hashtable	hashtable = new Hashtable();
		String		csm = null;

		try
		{
			// If the field is absent and getField returns null, the substring call below throws,
			// and the generic catch wraps the error with a null message string.
			csm = getField(Bit._123_CRYPTO_SERVICE_MSG);
			// The prefix and suffix checks come before the loop, so the loop can assume that
			// parsing starts at index 4 and ends at the closing parenthesis.
			if (!"CSM(".equals( csm.substring(0,4)))
				throw new XCryptoServiceMsgFormat("CSM(",csm);

			if (!")".equals( csm.substring(csm.length()-1)))
				throw new XCryptoServiceMsgFormat(")",csm);

			int	offset = -1;
			int	offset_blank = -1;
			int	offset_slash = -1;
			// Each pair is "KEY/VALUE " with a trailing blank. For "CSM(MCL/KSM RCV/ABC )", with
			// length 21, the first pass finds the slash at 7 and the blank at 11, the second finds
			// them at 15 and 19, and then offset 20 fails 21 > 21, so only ")" is left.
			for (	offset = 4;
					csm.length() > (offset+1);
					offset = (offset_blank+1))
			{
				// find offset_slash
				offset_slash = csm.indexOf('/',offset);
				// The slash and blank searches both start at the current offset, not inside one
				// pair; a blank found before its slash makes the value substring throw, and the
				// generic catch wraps that error.
				if (offset_slash == -1) throw new XCryptoServiceMsgFormat("/",csm);
				// find offset_blank
				offset_blank = csm.indexOf(' ',offset);
				if (offset_blank == -1) throw new XCryptoServiceMsgFormat(" ",csm);

				hashtable.put(
					csm.substring(offset,offset_slash),
					csm.substring(offset_slash+1,offset_blank));
			}
			return hashtable;
		}
		catch (XCryptoServiceMsgFormat ex)
		{
			// fillInStackTrace records the current stack into the format exception before the
			// rethrow; this specific catch must stay above the generic one, or the generic catch
			// would wrap format errors too.
			ex.fillInStackTrace();
			throw ex;
		}
		catch (Exception ex)
		{
			// Any other failure, such as a string shorter than four characters, is reported as a
			// parse error carrying the raw field and the original exception as its cause.
			XUnableToParseCryptoServiceMessage crypto_ex =
				new XUnableToParseCryptoServiceMessage(null,csm);
			crypto_ex.initCause(ex);
			throw crypto_ex;
		}
	}


	/**
	  * Builds the crypto service message from the given pairs into bit 123.
	  */
	public void putCryptoServiceMessage(Hashtable ht) throws XBelvidor
	{
		// Produces the same layout that getCryptoServiceMessage parses: {MCL=KSM, RCV=ABC} becomes
		// "CSM(MCL/KSM RCV/ABC )", and every pair, including the last, is followed by a blank.
		String	csm = "CSM(";
		// add mcl first
		csm = new StringBuffer().append(csm)
			.append(CryptoServiceMsg.MCL)
			.append("/")
			.append((String)ht.get(CryptoServiceMsg.MCL))
			.append(" ").toString();
		// Removes MCL from the caller's own Hashtable, so the table passed in is changed by this
		// call. If MCL was missing, StringBuffer.append of a null String has already written
		// "null" as its value.
		ht.remove(CryptoServiceMsg.MCL);
		// Only these keys are written, in this fixed order; any other key in the table is ignored.
		String[] csm_fields = {
			CryptoServiceMsg.RCV,
			CryptoServiceMsg.ORG,
			CryptoServiceMsg.SVR,
			CryptoServiceMsg.KD,
			CryptoServiceMsg.CTP,
			CryptoServiceMsg.CTR,
			CryptoServiceMsg.ERF
			};
		for (int i = 0; i < csm_fields.length; i++)
			if (ht.containsKey(csm_fields[i]))
				csm = new StringBuffer().append(csm)
					.append(csm_fields[i])
					.append("/")
					.append((String)ht.get(csm_fields[i]))
					.append(" ").toString();

		csm = new StringBuffer().append(csm).append(")").toString();
		// Bit 123 is shared with POS invoice data, so this call replaces whatever that bit held
		// before.
		putField(Bit._123_CRYPTO_SERVICE_MSG,csm);
	}


	/**
	 * Builds a POS header and a 0100 message with field 2, prints it, serialises it and parses the
	 * bytes back into the same object; any Throwable is printed, not thrown.
	 */
	public static void main1(String[] args) 
	{
		try
		{
			Iso8583Base24 base24 = new Iso8583Base24();
			Header pos_header = new Header();
			pos_header.putField(Header.Field.ISO_LITERAL		,"ISO");
			pos_header.putField(Header.Field.PRODUCT_INDICATOR	,"00");
			pos_header.putField(Header.Field.STATUS				,"000");
			pos_header.putField(Header.Field.ORIGINATOR_CODE	,"6");
			pos_header.putField(Header.Field.RESPONDER_CODE		,"6");
		
			// Replaces the "00" product indicator set a few lines above.
			pos_header.putField(Header.Field.PRODUCT_INDICATOR	,Header.ProductIndicator.POS);
			pos_header.putField(Header.Field.RELEASE_NUMBER		,Constant.REL_NR_60);

			base24.putHeader(pos_header);
			base24.putMsgType(0x0100);
			base24.putField(2,"1111222233334444");
			
			System.out.println(base24);
			byte[] msg = base24.toMsg();
			// Parses the bytes just produced into the same object as a round trip.
			base24.fromMsg(msg);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}


	/**
	 * Reads field 61 in the ATM layout; getBase24PosCardIssuerData reads the same field in the POS
	 * layout, and nothing here checks which layout the message carries.
	 */
	public final Base24AtmCardIssuerData getBase24AtmCardIssuerData() throws XBelvidor
	{
		String	data = getField(Bit._061_CARD_ISSUER_DATA);
		if (data == null) return null;

		Base24AtmCardIssuerData	issuer_data = new Base24AtmCardIssuerData();
		issuer_data.fromMsg(data);

		return issuer_data;
	}


	/**
	 * Writes field 61 from the helper's serialised bytes; passing null clears the field.
	 */
	public final void putBase24AtmCardIssuerData(Base24AtmCardIssuerData value) throws XBelvidor
	{
		if (value != null) putField(Bit._061_CARD_ISSUER_DATA,Convert.getString(value.toMsg()));
		else clearField(Bit._061_CARD_ISSUER_DATA);
	}


	public final Base24PosCardIssuerData getBase24PosCardIssuerData() throws XBelvidor
	{
		String	data = getField(Bit._061_CARD_ISSUER_DATA);
		if (data == null) return null;

		Base24PosCardIssuerData	issuer_data = new Base24PosCardIssuerData();
		issuer_data.fromMsg(data);

		return issuer_data;
	}


	public final void putBase24PosCardIssuerData(Base24PosCardIssuerData value) throws XBelvidor
	{
		if (value != null) putField(Bit._061_CARD_ISSUER_DATA,Convert.getString(value.toMsg()));
		else clearField(Bit._061_CARD_ISSUER_DATA);
	}


	/**
	 * Calls getCryptoServiceMessage on a new message with no bit 123 set and prints the resulting
	 * exception.
	 */
	public static void main(String[] args)
	{
		try
		{
			new Iso8583Base24().getCryptoServiceMessage();
		}
		catch (XBelvidor e) 
		{
			System.out.println(e.toString());
		}
	}


	/**
	 * The header is parsed first and its returned offset is where the ISO body begins; the
	 * parent's return value is passed back unchanged.
	 */
	public int fromMsg(byte[] msg, int offset)
		throws
			XBitmapUnableToExtract,
			XStreamBase,
			XBelvidor
	{
		offset = header.fromMsg(msg,offset);
		return super.fromMsg(msg,offset);
	}

	/**
	 * Stores the reference, so later changes to the passed Header show up in this message's
	 * output.
	 */
	public void putHeader(Header header)
	{
		this.header = header;
	}

	public Header getHeader()
	{
		return header;
	}

	/**
	 * Unlike most getters here, both a null field and an empty string give null.
	 */
	public final Base24AtmAdditionalData getBase24AtmAdditionalData() throws XBelvidor
	{
		String	data = getField(Bit._048_RETAILER_DATA);
		if (data == null || "".equals(data)) return null;

		Base24AtmAdditionalData	addn_data = new Base24AtmAdditionalData();
		addn_data.fromMsg(data);

		return addn_data;
	}


	public final void putBase24AtmAdditionalData(Base24AtmAdditionalData value) throws XBelvidor
	{
		if (value != null) putField(Bit._048_RETAILER_DATA,Convert.getString(value.toMsg()));
		else clearField(Bit._048_RETAILER_DATA);
	}


	/**
	 * The POS reading of field 48, with the same null and empty-string handling as the ATM getter
	 * above.
	 */
	public final Base24PosAdditionalData getBase24PosAdditionalData() throws XBelvidor
	{
		String	data = getField(Bit._048_RETAILER_DATA);
		if (data == null || "".equals(data)) return null;

		Base24PosAdditionalData	addn_data = new Base24PosAdditionalData();
		addn_data.fromMsg(data);

		return addn_data;
	}


	public final void putBase24PosAdditionalData(Base24PosAdditionalData value) throws XBelvidor
	{
		if (value != null) putField(Bit._048_RETAILER_DATA,Convert.getString(value.toMsg()));
		else clearField(Bit._048_RETAILER_DATA);
	}


	/**
	 * The body is built by the parent, and the header bytes are copied in front of it: for a
	 * 12-byte header and a 100-byte body, the result is 112 bytes long with the body starting at
	 * index 12.
	 */
	public byte[] toMsg() throws XBitmapUnableToConstruct, XBelvidor
	{
		byte[]	msg = super.toMsg();
		byte[]	hdr = header.toMsg();
		byte[]	final_msg = new byte[msg.length+hdr.length];
		System.arraycopy(hdr,0,final_msg,0,hdr.length);
		System.arraycopy(msg,0,final_msg,hdr.length,msg.length);
		return final_msg;
	}


	public final Base24PosBatchShiftData getBase24PosBatchShiftData() throws XBelvidor
	{
		String	data = getField(Bit._124_POS_BATCH_DATA);
		if (data == null) return null;

		Base24PosBatchShiftData	batch_data = new Base24PosBatchShiftData();
		batch_data.fromMsg(data);

		return batch_data;
	}


	public final void putBase24PosBatchShiftData(Base24PosBatchShiftData value) throws XBelvidor
	{
		if (value != null) putField(Bit._124_POS_BATCH_DATA,Convert.getString(value.toMsg()));
		else clearField(Bit._124_POS_BATCH_DATA);
	}


	public final Base24PosSettlementData getBase24PosSettlementData() throws XBelvidor
	{
		String	data = getField(Bit._125_POS_SETTLEMENT_DATA);
		if (data == null) return null;

		Base24PosSettlementData	settle_data = new Base24PosSettlementData();
		settle_data.fromMsg(data);

		return settle_data;
	}


	public final void putBase24PosSettlementData(Base24PosSettlementData value) throws XBelvidor
	{
		if (value != null) putField(Bit._125_POS_SETTLEMENT_DATA,Convert.getString(value.toMsg()));
		else clearField(Bit._125_POS_SETTLEMENT_DATA);
	}


	/**
	 * The text is the header's text followed by the parent's rendering of the fields.
	 */
	public String toString()
	{
		return new StringBuffer().append(header.toString()).append(super.toString()).toString();
	}


	/**
	 * Field 90 is fixed at 42 characters in the template; null is returned when the field is
	 * absent.
	 */
	public final Base24OriginalDataElements getBase24OriginalDataElements() throws XBelvidor
	{
		String	data = getField(90);
		if (data == null) return null;

		Base24OriginalDataElements	orig_data = new Base24OriginalDataElements();
		orig_data.fromMsg(data);

		return orig_data;
	}


	/**
	 * Field 44 has no override in this class's template, so its format comes from the parent.
	 */
	public final Base24AtmAdditionalResponseData getBase24AtmAdditionalResponseData() throws XBelvidor
	{
		String	data = getField(44);
		if (data == null) return null;

		Base24AtmAdditionalResponseData	addn_data = new Base24AtmAdditionalResponseData();
		addn_data.fromMsg(data);

		return addn_data;
	}


	public final void putBase24AtmAdditionalResponseData(Base24AtmAdditionalResponseData value) throws XBelvidor
	{
		if (value != null) putField(44,Convert.getString(value.toMsg()));
		else clearField(44);
	}


	public final void putBase24OriginalDataElements(Base24OriginalDataElements value)
		throws XBelvidor
	{
		if (value != null) putField(90,Convert.getString(value.toMsg()));
		else clearField(90);
	}


	/**
	 * Field 53 is passed straight to the constructor, so it must hold at least four characters.
	 */
	public SecurityRelatedControlInfo getSecurityRelatedControlInfo() throws XBelvidor
	{
		return new SecurityRelatedControlInfo(getField(53));
	}


	/**
	 * The argument must not be null; its toString gives the padded 16-character value.
	 */
	public void putSecurityRelatedControlInfo(SecurityRelatedControlInfo s)
		throws XBelvidor
	{
		putField(53,s.toString());
	}


	/**
	 * Field 95 is fixed at 42 characters in the template.
	 */
	public final Base24ReplacementAmounts getBase24ReplacementAmounts() throws XBelvidor
	{
		String	data = getField(95);

		// DO NOT COPY THIS CODE INTO OTHER MSGS WITHOUT MAKING 
		// SURE ITS OK TO RETURN NULL FOR A NON EXISTENT FIELD
		if (data == null) return null;

		Base24ReplacementAmounts	replacement_amts = new Base24ReplacementAmounts();
		replacement_amts.fromMsg(data);

		return replacement_amts;
	}


	/**
	 * Field 43 has no override here; its rule comes from the parent template.
	 */
	public final Base24CardAcceptorNameLocation getBase24CardAcceptorNameLocation() throws XBelvidor
	{
		String	data = getField(43);

		// DO NOT COPY THIS CODE INTO OTHER MSGS WITHOUT MAKING 
		// SURE ITS OK TO RETURN NULL FOR A NON EXISTENT FIELD
		if (data == null) return null;

		Base24CardAcceptorNameLocation	acceptor_name = new Base24CardAcceptorNameLocation();
		acceptor_name.fromMsg(data);

		return acceptor_name;
	}


	/**
	 * Reads field 60 in the ATM layout; getBase24PosTerminalData reads the same field in the POS
	 * layout.
	 */
	public final Base24AtmTerminalData getBase24AtmTerminalData() throws XBelvidor
	{
		String	data = getField(Bit._060_TERMINAL_DATA);

		// DO NOT COPY THIS CODE INTO OTHER MSGS WITHOUT MAKING 
		// SURE ITS OK TO RETURN NULL FOR A NON EXISTENT FIELD
		if (data == null) return null;

		Base24AtmTerminalData	term_data = new Base24AtmTerminalData();
		term_data.fromMsg(data);

		return term_data;
	}


	public final void putBase24AtmTerminalData(Base24AtmTerminalData value) throws XBelvidor
	{
		if (value != null) putField(Bit._060_TERMINAL_DATA,Convert.getString(value.toMsg()));
		else clearField(Bit._060_TERMINAL_DATA);
	}


	/**
	 * Bit 123 is read as POS invoice data here, but getCryptoServiceMessage reads the same bit,
	 * and writing either one replaces the other.
	 */
	public final Base24PosInvoiceData getBase24PosInvoiceData() throws XBelvidor
	{
		String	data = getField(Bit._123_POS_INVOICE_DATA);

		// DO NOT COPY THIS CODE INTO OTHER MSGS WITHOUT MAKING 
		// SURE ITS OK TO RETURN NULL FOR A NON EXISTENT FIELD
		if (data == null) return null;

		Base24PosInvoiceData	invoice_data = new Base24PosInvoiceData();
		invoice_data.fromMsg(data);

		return invoice_data;
	}


	public final void putBase24PosInvoiceData(Base24PosInvoiceData value) throws XBelvidor
	{
		if (value != null) putField(Bit._123_POS_INVOICE_DATA,Convert.getString(value.toMsg()));
		else clearField(Bit._123_POS_INVOICE_DATA);
	}


	/**
	 * Bit 121 has no override in this class's template.
	 */
	public final Base24PosAuthIndicators getBase24PosAuthIndicators() throws XBelvidor
	{
		String	data = getField(Bit._121_AUTH_INDICATORS);

		// DO NOT COPY THIS CODE INTO OTHER MSGS WITHOUT MAKING 
		// SURE ITS OK TO RETURN NULL FOR A NON EXISTENT FIELD
		if (data == null) return null;

		Base24PosAuthIndicators	auth_indicators = new Base24PosAuthIndicators();
		auth_indicators.fromMsg(data);

		return auth_indicators;
	}


	public final void putBase24PosAuthIndicators(Base24PosAuthIndicators value) throws XBelvidor
	{
		if (value != null) putField(Bit._121_AUTH_INDICATORS,Convert.getString(value.toMsg()));
		else clearField(Bit._121_AUTH_INDICATORS);
	}


	public final void putBase24CardAcceptorNameLocation(Base24CardAcceptorNameLocation value) throws XBelvidor
	{
		if (value != null) putField(43,
						Convert.getString(value.toMsg()));
		else clearField(43);
	}


	/**
	 * Bit 126 is also named as ATM additional data in Bit; this getter always reads it in the POS
	 * preauthorisation layout.
	 */
	public final Base24PosPreauthData getBase24PosPreauthData() throws XBelvidor
	{
		String	data = getField(Bit._126_POS_PREAUTH_DATA);

		if (data == null) return null;

		Base24PosPreauthData	preauth_data = new Base24PosPreauthData();
		preauth_data.fromMsg(data);

		return preauth_data;
	}


	public final void putBase24PosPreauthData(Base24PosPreauthData value) throws XBelvidor
	{
		if (value != null) putField(Bit._126_POS_PREAUTH_DATA,Convert.getString(value.toMsg()));
		else clearField(Bit._126_POS_PREAUTH_DATA);
	}


	public final Base24PosTerminalData getBase24PosTerminalData() throws XBelvidor
	{
		String	data = getField(Bit._060_TERMINAL_DATA);

		if (data == null) return null;

		Base24PosTerminalData	term_data = new Base24PosTerminalData();
		term_data.fromMsg(data);

		return term_data;
	}


	/**
	 * Shares field 60 with putBase24AtmTerminalData; the last write wins.
	 */
	public final void putBase24PosTerminalData(Base24PosTerminalData value) throws XBelvidor
	{
		if (value != null) putField(Bit._060_TERMINAL_DATA,Convert.getString(value.toMsg()));
		else clearField(Bit._060_TERMINAL_DATA);
	}


	/**
	 * Writes the 42-character field 95; passing null clears the field.
	 */
	public final void putBase24ReplacementAmounts(Base24ReplacementAmounts value) throws XBelvidor
	{
		if (value != null) putField(95,
						Convert.getString(value.toMsg()));
		else clearField(95);
	}
}
