/*
 * Handles mobile-wallet requests carried in ISO 8583 messages, using one WalletManager held in a
 * static field that the constructor sets. Wallet-operation messages (0600/0601) carry a
 * wallet-operation XML document in the private field 22 structured data. handleWalletRequest
 * parses that XML and routes each operation name to a handler, and every handler answers with a
 * 0610 copy of the request. Financial (0100/0200) messages go through doWalletProcessingTranReq or
 * doWalletProcessingAuthReq instead. Those methods either fill in card details from the stored
 * wallet and return true, or turn the message itself into an error response and return false.
 */
package belvidor.esocketserver;

import com.lanrilin.xml.XmlElement;
import com.lanrilin.xml.XmlParser;

import java.util.Enumeration;
import java.util.Vector;

import belvidor.core.crypto.IDea1Key;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.StructuredData;
import belvidor.core.node.Action;
import belvidor.core.util.AnsOutputStream;
import belvidor.core.util.Convert;
import belvidor.esocketserver.eventrecorder.events.WalletError;
import belvidor.esocketserver.eventrecorder.events.WalletUnexpectedCondition;
import belvidor.esocketserver.xml.otaservice.Ota_service;
import belvidor.esocketserver.xml.otaservice.Product;
import belvidor.esocketserver.xml.otaservice.Request;
import belvidor.esocketserver.xml.wallet.Payment_instrument;
import belvidor.esocketserver.xml.wallet.Response;
import belvidor.esocketserver.xml.wallet.Wallet_operation;
import belvidor.wallet.AWalletCryptoFactory;
import belvidor.wallet.PaymentInstrument;
import belvidor.wallet.Wallet;
import belvidor.wallet.WalletManager;
import belvidor.wallet.XWalletCrypto;
import belvidor.wallet.XWalletDuplicateEntry;
import belvidor.wallet.XWalletEntryNotFound;
import belvidor.wallet.XWalletFailure;
import belvidor.wallet.XWalletPinInvalid;
import belvidor.wallet.XWalletPinNotSet;
import belvidor.wallet.XWalletPinTriesExceeded;
import belvidor.wallet.XWalletPropertyNotSet;

/**
 * Each handler reports two results: a field-39 response code, and a wallet response code from
 * Wallet_Rsp_Code, which is stored in structured data under ota_wallet_rsp_code.
 */
public class ESocketWallet
{
	/**
	 * This field is static, so every instance shares one manager, and each new ESocketWallet
	 * replaces it for all of them.
	 */
	private static WalletManager wallet_manager = null;

	/* layer 2 contants */
	private static String OTA_CARD_REGISTRATION = "OTA_CARD_REGISTRATION";

	/* POSBASE constants */
	private static String STRUCT_DATA_MSISDN              = "ota_msisdn";
	/**
	 * Keys read from the private field 22 structured data of a transaction request; the MSISDN
	 * value is used as the wallet id.
	 */
	private static String STRUCT_DATA_WALLET_CARD_NAME    = "ota_wallet_card_name";
	private static String STRUCT_DATA_WALLET_CARD_ACCOUNT = "ota_wallet_card_account";
	private static String STRUCT_DATA_WALLET_PIN          = "ota_wallet_pin";
	private static String STRUCT_DATA_WALLET_RSP_CODE     = "ota_wallet_rsp_code";
	private static String STRUCT_DATA_TENDER_TYPE         = "ota_tender_type";

	/**
	 * Tender types that doWalletProcessingTranReq acts on; any other value, including a missing
	 * one, lets the message pass unchanged.
	 */
	private static String TENDER_WALLET          = "WALLET";
	private static String TENDER_POST_PAY_ACCOUNT= "POST_PAY_ACCOUNT";
	private static String TENDER_PIN_AUTH_ONLY   = "PIN_AUTH_ONLY";
	private static String TENDER_OTHER           = "OTHER";

	/* wallet contants */
	private static String  STRUCT_DATA_WALLET_OP_REQ_KEY  = "ota_wallet_op_req";
	/**
	 * Key under which the response's wallet-operation XML is stored; the matching request key is
	 * checked by isWalletRequest.
	 */
	private static String  STRUCT_DATA_WALLET_OP_RSP_KEY  = "ota_wallet_op_rsp";

	/* ota service constants */
	private static String  STRUCT_DATA_OTA_OP_REQ_KEY    = "ota_service_xml";
		

	/**
	 * Initial size given to the AnsOutputStream that serialises response XML.
	 */
	private static int     MAX_XML_SIZE             = 4096;
	/**
	 * Field-39 value placed on every transaction or authorisation request that wallet processing
	 * rejects; the wallet response code then tells which check failed.
	 */
	private static String  WALLET_ERROR_RSP_CODE    = "21";

	/**
	 * Wallet-level result codes written into structured data, independent of the field-39 code
	 * chosen alongside them.
	 */
	public static class Wallet_Rsp_Code
	{
		/* wallet response codes */
		public static String _00_SUCCESSFUL                = "00";
		public static String _01_WALLET_NOT_FOUND          = "01";
		public static String _02_PIN_NOT_SET               = "02";
		public static String _03_INVALID_PIN               = "03";
		public static String _04_SYSTEM_MALFUNCTION        = "04";
		public static String _05_CARD_NOT_FOUND            = "05";
		public static String _06_NO_DEFAULT_CARD           = "06";
		public static String _07_WALLET_ALREADY_EXISTS     = "07";
		public static String _08_CARD_ALREADY_EXISTS       = "08";
		public static String _09_INTERACTION_EXPIRED       = "09";
		public static String _10_PIN_RETRIES_EXCEEDED      = "10";
		public static String _50_INTERACTION_REQUIRED      = "50";
	}

	/**
	 * True only for an 0600 or 0601 message whose private field 22 is present and holds the
	 * wallet-operation request key; the key parameter is not used.
	 */
	protected boolean isWalletRequest(Iso8583Post msg, IDea1Key kwp_to_tranmgr)
	throws Exception
	{
		return (msg.getMsgType() == 0x600 || msg.getMsgType() == 0x601) && msg.isPrivFieldSet(22) &&
			msg.getStructuredData().get(STRUCT_DATA_WALLET_OP_REQ_KEY) != null;
	}

	/**
	 * add a wallet
	 */
	protected Action addWallet(Iso8583Post msg, IDea1Key kwp_to_tranmgr, Wallet_operation wallet_op)
	throws Exception
	{
		// Starts as success and is overwritten by whichever catch runs; exceptions not caught here
		// propagate out of the method and no response is queued.
		Action action = new Action();
		String rsp_code        = "00";
		String wallet_rsp_code = Wallet_Rsp_Code._00_SUCCESSFUL;
		try
		{
			belvidor.wallet.Wallet wallet = wallet_manager.newWallet();
			wallet.setWalletId(wallet_op.getRequest().getWallet().getWallet_id());
			wallet.setPin(wallet_op.getRequest().getWallet().getPin_data());
			wallet.add();
		}
		catch(XWalletCrypto e)
		{
			ESocketServer.recordEvent(e);
			rsp_code        = "96";
			wallet_rsp_code = Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		catch(XWalletFailure e)
		{
			ESocketServer.recordEvent(e);
			rsp_code        = "96";
			wallet_rsp_code = Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		catch(XWalletPropertyNotSet e)
		{
			ESocketServer.recordEvent(e);
			rsp_code        = "30";
			wallet_rsp_code = Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		catch(XWalletDuplicateEntry e)
		{
			// A duplicate entry is an expected outcome, so unlike the failure cases no event is
			// recorded.
			rsp_code        = "26";
			wallet_rsp_code = Wallet_Rsp_Code._07_WALLET_ALREADY_EXISTS;
		}
		action.putMsgToRemote(this.constructWalletOperationResponse(msg, rsp_code, wallet_rsp_code, null));
		return action;
	}

	/**
	 * change wallet pin
	 */
	protected Action changeWalletPin(Iso8583Post msg, IDea1Key kwp_to_tranmgr, Wallet_operation wallet_op_req)
	throws Exception
	{
		// The current PIN must validate before the new one is stored. A bad PIN therefore throws
		// before getWallet, and the stored PIN is left unchanged.
		Action action = new Action();
		String rsp_code        = "00";
		String wallet_rsp_code = Wallet_Rsp_Code._00_SUCCESSFUL;
		String wallet_id       = wallet_op_req.getRequest().getWallet().getWallet_id();
		try
		{
			wallet_manager.validatePin(wallet_id, wallet_op_req.getRequest().getWallet().getPin_data());
			belvidor.wallet.Wallet wallet = wallet_manager.getWallet(wallet_id);
			wallet.setPin(wallet_op_req.getRequest().getNew_pin_data());
			wallet.update();
		}
		catch(XWalletPinNotSet e)
		{
			rsp_code        = "93";
			wallet_rsp_code = Wallet_Rsp_Code._02_PIN_NOT_SET;
		}
		catch(XWalletPinTriesExceeded e)
		{
			rsp_code        = "38";
			wallet_rsp_code = Wallet_Rsp_Code._10_PIN_RETRIES_EXCEEDED;
		}
		catch(XWalletPinInvalid e)
		{
			rsp_code        = "55";
			wallet_rsp_code = Wallet_Rsp_Code._03_INVALID_PIN;
		}
		catch(XWalletFailure e)
		{
			ESocketServer.recordEvent(e);
			rsp_code        = "96";
			wallet_rsp_code = Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		catch(XWalletEntryNotFound e)
		{
			rsp_code        = "25";
			wallet_rsp_code = Wallet_Rsp_Code._01_WALLET_NOT_FOUND;
		}
		catch(XWalletPropertyNotSet e)
		{
			rsp_code        = "96";
			wallet_rsp_code = Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		action.putMsgToRemote(this.constructWalletOperationResponse(msg, rsp_code, wallet_rsp_code, null));
		return action;
	}

	/**
	 * reset wallet pin
	 */
	protected Action resetWalletPin(Iso8583Post msg, IDea1Key kwp_to_tranmgr, Wallet_operation wallet_op_req)
	throws Exception
	{
		Action action = new Action();
		String rsp_code        = "00";
		String wallet_rsp_code = Wallet_Rsp_Code._00_SUCCESSFUL;
		String wallet_id       = wallet_op_req.getRequest().getWallet().getWallet_id();
		try
		{
			// No PIN check is done here; the wallet id from the request alone selects the wallet
			// to reset.
			wallet_manager.resetWalletPin(wallet_id);
		}
		catch(XWalletFailure e)
		{
			ESocketServer.recordEvent(e);
			rsp_code        = "96";
			wallet_rsp_code = Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		catch(XWalletEntryNotFound e)
		{
			rsp_code        = "25";
			wallet_rsp_code = Wallet_Rsp_Code._01_WALLET_NOT_FOUND;
		}
		catch(XWalletCrypto e)
		{
			rsp_code        = "96";
			wallet_rsp_code = Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		action.putMsgToRemote(this.constructWalletOperationResponse(msg, rsp_code, wallet_rsp_code, null));
		return action;
	}

	/**
	 * remove a payment instrument
	 */
	protected Action removePaymentInstrument(Iso8583Post msg, IDea1Key kwp_to_tranmgr, Wallet_operation wallet_op_req)
	throws Exception
	{
		// The wallet PIN is validated first, and then the instrument is looked up by the name
		// given in the request XML.
		Action action = new Action();
		String rsp_code        = "00";
		String wallet_rsp_code = Wallet_Rsp_Code._00_SUCCESSFUL;
		String wallet_id       = wallet_op_req.getRequest().getWallet().getWallet_id();
		String pi_name         = wallet_op_req.getRequest().getPayment_instrument().getName();
		try
		{
			wallet_manager.validatePin(wallet_id, wallet_op_req.getRequest().getWallet().getPin_data());
			belvidor.wallet.Wallet wallet = wallet_manager.getWallet(wallet_id);
			PaymentInstrument pi = wallet.getPaymentInstrument(pi_name);
			// A missing instrument comes back as null rather than an exception, so the
			// card-not-found codes are set here by hand.
			if (pi == null)
			{
				rsp_code        = "56";
				wallet_rsp_code = Wallet_Rsp_Code._05_CARD_NOT_FOUND;
			}
			else
			{
				pi.remove();
			}
		}
		catch(XWalletPinNotSet e)
		{
			rsp_code        = "93";
			wallet_rsp_code = Wallet_Rsp_Code._02_PIN_NOT_SET;
		}
		catch(XWalletPinTriesExceeded e)
		{
			rsp_code        = "38";
			wallet_rsp_code = Wallet_Rsp_Code._10_PIN_RETRIES_EXCEEDED;
		}
		catch(XWalletPinInvalid e)
		{
			rsp_code        = "55";
			wallet_rsp_code = Wallet_Rsp_Code._03_INVALID_PIN;
		}
		catch(XWalletFailure e)
		{
			ESocketServer.recordEvent(e);
			rsp_code        = "96";
			wallet_rsp_code = Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		catch(XWalletEntryNotFound e)
		{
			// In this operation a not-found exception reports card-not-found rather than
			// wallet-not-found, because it may come from the wallet or from the instrument.
			rsp_code        = "25";
			wallet_rsp_code = Wallet_Rsp_Code._05_CARD_NOT_FOUND;
		}
		action.putMsgToRemote(this.constructWalletOperationResponse(msg, rsp_code, wallet_rsp_code, null));
		return action;
	}


	/**
	 * ctor
	 */
	public ESocketWallet(String wallet_crypto_factory_class_name) throws Exception
	{
		// When no class name is given, null is passed to getWalletManager, so the choice of crypto
		// factory is left to WalletManager.
		AWalletCryptoFactory wallet_crypto_factory = null;
		if (wallet_crypto_factory_class_name != null)
		{
			// The named class is loaded by reflection and needs a public no-argument constructor;
			// failures surface as exceptions from the constructor.
			Class wallet_crypto_factory_class = Class.forName(wallet_crypto_factory_class_name);
			wallet_crypto_factory = (AWalletCryptoFactory)wallet_crypto_factory_class.newInstance();
		}
		wallet_manager = WalletManager.getWalletManager(wallet_crypto_factory);
	}

	/**
	 * add a payment instrument to the wallet
	 */
	protected Action addPaymentInstrument(Iso8583Post msg, IDea1Key kwp_to_tranmgr, Wallet_operation wallet_op_req)
	throws Exception
	{
		Action action = new Action();
		String rsp_code        = "00";
		String wallet_rsp_code = Wallet_Rsp_Code._00_SUCCESSFUL;
		String wallet_id       = wallet_op_req.getRequest().getWallet().getWallet_id();
		try
		{
			// The instrument is built from the request XML only after the PIN validates; add() may
			// raise XWalletDuplicateEntry, which maps to card-already-exists.
			wallet_manager.validatePin(wallet_id, wallet_op_req.getRequest().getWallet().getPin_data());
			belvidor.wallet.Wallet wallet = wallet_manager.getWallet(wallet_id);
			belvidor.wallet.PaymentInstrument pi = wallet.newPaymentInstrument();
			populatePaymentInstrumentFromXML(wallet_op_req.getRequest().getPayment_instrument(), pi);
			pi.add();
		}
		catch(XWalletPinNotSet e)
		{
			rsp_code        = "93";
			wallet_rsp_code = Wallet_Rsp_Code._02_PIN_NOT_SET;
		}
		catch(XWalletPinTriesExceeded e)
		{
			rsp_code        = "38";
			wallet_rsp_code = Wallet_Rsp_Code._10_PIN_RETRIES_EXCEEDED;
		}
		catch(XWalletPinInvalid e)
		{
			rsp_code        = "55";
			wallet_rsp_code = Wallet_Rsp_Code._03_INVALID_PIN;
		}
		catch(XWalletFailure e)
		{
			ESocketServer.recordEvent(e);
			rsp_code        = "96";
			wallet_rsp_code = Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		catch(XWalletDuplicateEntry e)
		{
			rsp_code        = "26";
			wallet_rsp_code = Wallet_Rsp_Code._08_CARD_ALREADY_EXISTS;
		}
		catch(XWalletEntryNotFound e)
		{
			rsp_code        = "25";
			wallet_rsp_code = Wallet_Rsp_Code._01_WALLET_NOT_FOUND;
		}
		catch(XWalletPropertyNotSet e)
		{
			rsp_code        = "30";
			wallet_rsp_code = Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		action.putMsgToRemote(this.constructWalletOperationResponse(msg, rsp_code, wallet_rsp_code, null));
		return action;
	}

	/**
	 * see if a wallet exists
	 */
	protected Action walletExists(Iso8583Post msg, IDea1Key kwp_to_tranmgr, Wallet_operation wallet_op_req)
	throws Exception
	{
		Action action = new Action();
		String rsp_code        = "00";
		String wallet_rsp_code = Wallet_Rsp_Code._00_SUCCESSFUL;
		String wallet_id       = wallet_op_req.getRequest().getWallet().getWallet_id();
		try
		{
			// A missing wallet gives wallet-not-found; an existing one keeps the default success
			// codes, and no PIN is required.
			if (!(wallet_manager.walletExists(wallet_id)))
			{
				rsp_code        = "25";
				wallet_rsp_code = Wallet_Rsp_Code._01_WALLET_NOT_FOUND;
			}
		}
		catch(XWalletFailure e)
		{
			ESocketServer.recordEvent(e);
			rsp_code        = "96";
			wallet_rsp_code = Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		action.putMsgToRemote(this.constructWalletOperationResponse(msg, rsp_code, wallet_rsp_code, null));
		return action;
	}

	/**
	 * Builds the reply to a wallet-operation request. The copy is made through toMsg/fromMsg, so
	 * fields set on the reply never touch the request. A non-null wallet_op is serialised into
	 * structured data; handlers that only report a result pass null.
	 */
	protected Iso8583Post constructWalletOperationResponse(Iso8583Post msg, String response_code, String wallet_response_code, Wallet_operation wallet_op)
	throws Exception
	{
		Iso8583Post rsp_msg = new Iso8583Post();
		rsp_msg.fromMsg(msg.toMsg());
		// An unexpected request type is recorded as an event, but the copy keeps its original type
		// and the reply is still built and returned.
		if (msg.getMsgType() != 0x600 && msg.getMsgType() != 0x601)
		{
			ESocketServer.recordEvent(new WalletUnexpectedCondition(
				new String[] {new StringBuffer().append("Unexpected wallet operation request message type from remote. Only 0600/0601 requests are expected, and a ").append(msg.getMsgType()).append(" was received.").toString()}));
		}
		else
		{
			rsp_msg.putMsgType(0x610); // response
		}
		// Field 39 carries the ISO-level code, for example "55" next to wallet code "03" for a bad
		// PIN.
		rsp_msg.putField(39,response_code);
		StructuredData sd = null;
		// The existing structured data is reused, so request keys such as the operation XML and
		// PIN travel back in the reply alongside the new entries.
		if (rsp_msg.isPrivFieldSet(22))
		{
			sd = rsp_msg.getStructuredData();
		}
		else
		{
			sd = new StructuredData();
		}
		if (wallet_op != null)
			sd.put(STRUCT_DATA_WALLET_OP_RSP_KEY, this.constructWalletOperationXMLString(wallet_op));
		sd.put(STRUCT_DATA_WALLET_RSP_CODE, wallet_response_code);
		rsp_msg.putStructuredData(sd);
		return rsp_msg;
	}

	/**
	 * retrieve wallet
	 */
	protected Action retrieveWallet(Iso8583Post msg, IDea1Key kwp_to_tranmgr, Wallet_operation wallet_op_req)
	throws Exception
	{
		// Unlike the other handlers, this one always returns a response document with operation
		// "get_wallet". Its wallet element is attached only once the PIN has validated and the
		// wallet has loaded.
		Action action = new Action();
		String rsp_code        = "00";
		String wallet_rsp_code = Wallet_Rsp_Code._00_SUCCESSFUL;

		Wallet_operation wallet_op_rsp = new Wallet_operation();
		Response response = new Response();
		wallet_op_rsp.setResponse(response);
		
		String wallet_id = wallet_op_req.getRequest().getWallet().getWallet_id();
		try
		{
			// The PIN is checked before any wallet data is read; on failure the response document
			// goes back with no wallet element.
			wallet_manager.validatePin(wallet_id, wallet_op_req.getRequest().getWallet().getPin_data());
			
			Wallet wallet = wallet_manager.getWallet(wallet_id);

			/* build response xml */
			belvidor.esocketserver.xml.wallet.Wallet wallet_rsp =
				new belvidor.esocketserver.xml.wallet.Wallet();
			wallet_rsp.setWallet_id(wallet_id);
			response.setWallet(wallet_rsp);
		
			// Every stored instrument is converted in full, including PAN, account, CVV2, CID and
			// expiry, into the response XML.
			Vector v_pi = wallet.getAllPaymentInstruments();
			Enumeration enumeration = v_pi.elements();
			while (enumeration.hasMoreElements())
			{
				PaymentInstrument pi = (PaymentInstrument)enumeration.nextElement();
				Payment_instrument xml_pi = this.constructPaymentInstrumentToXML(pi);
				wallet_rsp.addPayment_instrument(xml_pi);
			}
		}
		catch(XWalletPinNotSet e)
		{
			rsp_code        = "93";
			wallet_rsp_code = Wallet_Rsp_Code._02_PIN_NOT_SET;
		}
		catch(XWalletPinTriesExceeded e)
		{
			rsp_code        = "38";
			wallet_rsp_code = Wallet_Rsp_Code._10_PIN_RETRIES_EXCEEDED;
		}
		catch(XWalletPinInvalid e)
		{
			rsp_code        = "55";
			wallet_rsp_code = Wallet_Rsp_Code._03_INVALID_PIN;
		}
		catch(XWalletFailure e)
		{
			ESocketServer.recordEvent(e);
			rsp_code        = "96";
			wallet_rsp_code = Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		catch(XWalletEntryNotFound e)
		{
			rsp_code        = "25";
			wallet_rsp_code = Wallet_Rsp_Code._01_WALLET_NOT_FOUND;
		}
		// The operation name is set after the try block, so error responses carry it as well.
		wallet_op_rsp.setOperation("get_wallet");
		action.putMsgToRemote(this.constructWalletOperationResponse(msg, rsp_code, wallet_rsp_code, wallet_op_rsp));
		return action;
	}

	/**
	 * retrieve payment instrument count
	 */
	protected Action getPaymentInstrumentCount(Iso8583Post msg, IDea1Key kwp_to_tranmgr, Wallet_operation wallet_op_req)
	throws Exception
	{
		// Reports the number of instruments as the number of empty payment_instrument elements, so
		// no card data leaves the wallet. For example, three stored cards give three blank
		// elements.
		Action action = new Action();
		String rsp_code        = "00";
		String wallet_rsp_code = Wallet_Rsp_Code._00_SUCCESSFUL;

		Wallet_operation wallet_op_rsp = new Wallet_operation();
		Response response = new Response();
		wallet_op_rsp.setResponse(response);
		
		String wallet_id = wallet_op_req.getRequest().getWallet().getWallet_id();
		try
		{
			// The wallet is read by id alone, without a PIN check.
			Wallet wallet = wallet_manager.getWallet(wallet_id);
			belvidor.esocketserver.xml.wallet.Wallet wallet_rsp =
				new belvidor.esocketserver.xml.wallet.Wallet();
			wallet_rsp.setWallet_id(wallet_id);
			response.setWallet(wallet_rsp);
			Vector v_pi = wallet.getAllPaymentInstruments();
			Enumeration enumeration = v_pi.elements();
			while (enumeration.hasMoreElements())
			{
				enumeration.nextElement();
				wallet_rsp.addPayment_instrument(new Payment_instrument());
			}
		}
		catch(XWalletFailure e)
		{
			ESocketServer.recordEvent(e);
			rsp_code        = "96";
			wallet_rsp_code = Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		catch(XWalletEntryNotFound e)
		{
			rsp_code        = "25";
			wallet_rsp_code = Wallet_Rsp_Code._01_WALLET_NOT_FOUND;
		}
		wallet_op_rsp.setOperation("get_payment_instrument_count");
		action.putMsgToRemote(this.constructWalletOperationResponse(msg, rsp_code, wallet_rsp_code, wallet_op_rsp));
		return action;
	}
	
	/**
	 * Parses the wallet-operation XML from structured data into a Wallet_operation. The parser
	 * reports errors through getLastException rather than by throwing, so that value is checked
	 * after the parse.
	 */
	private Wallet_operation getWalletOperationRequest(Iso8583Post msg)
	throws Exception
	{
		StructuredData sd = msg.getStructuredData();
		String xml = sd.get (STRUCT_DATA_WALLET_OP_REQ_KEY);

		/* parse the xml */
		XmlParser parser = new XmlParser();
		// The last exception is cleared before parsing so that the check below sees only errors
		// from this parse.
		parser.setLastException(null);
		XmlElement xmlelement = parser.parse(xml);

		/* construct xml document structure */
		Wallet_operation wallet_op = new Wallet_operation();

		if (parser.getLastException() == null)
		{
			wallet_op.fromXml(xmlelement);
		}
		else
		{
			throw parser.getLastException();
		}

		return wallet_op;
	}
	
	/**
	 * Returns null when the message carries no OTA service XML, which callers treat as "use the
	 * amount already in the message". Otherwise it returns the request part of the parsed
	 * document.
	 */
	private Request getOtaServiceRequest(Iso8583Post msg)
	throws Exception
	{
		StructuredData sd = msg.getStructuredData();
		String xml = sd.get (STRUCT_DATA_OTA_OP_REQ_KEY);
		if (xml == null)
			return null;

		/* parse the xml */
		XmlParser parser = new XmlParser();
		parser.setLastException(null);
		XmlElement xmlelement = parser.parse(xml);

		/* construct xml document structure */
		Ota_service ota_service = new Ota_service();

		// A parse error is rethrown. Inside doWalletProcessingTranReq it is caught by the
		// field-setting block and reported as a system malfunction.
		if (parser.getLastException() == null)
		{
			ota_service.fromXml(xmlelement);
			Request request = ota_service.getRequest();
			return request;
		}
		else
		{
			throw parser.getLastException();
		}
	}

	private String constructWalletOperationXMLString(Wallet_operation wallet_op)
	throws Exception
	{
		// toXml is called with false, and the bytes are converted to a String with the platform
		// default charset.
		AnsOutputStream xml_out = new AnsOutputStream(MAX_XML_SIZE);
		wallet_op.toXml(xml_out, false);
		String s = new String(xml_out.toByteArray());
		return s;
	}

	/**
	 * Turns validatePin's exceptions into wallet response codes instead of throwing, so callers
	 * compare the result with "00". A not-found wallet maps to card-not-found here.
	 */
	protected String verifyWalletPin(Iso8583Post msg, Wallet wallet, String pin_data, IDea1Key kwp_to_tranmgr)
	{
		try
		{
			wallet_manager.validatePin(wallet.getWalletId(), pin_data);
			return Wallet_Rsp_Code._00_SUCCESSFUL;
		}
		catch (XWalletPinNotSet e)
		{
			return Wallet_Rsp_Code._02_PIN_NOT_SET;
		}
		catch (XWalletPinTriesExceeded e)
		{
			return Wallet_Rsp_Code._10_PIN_RETRIES_EXCEEDED;
		}
		catch (XWalletPinInvalid e)
		{
			return Wallet_Rsp_Code._03_INVALID_PIN;
		}
		catch (XWalletCrypto e)
		{
			return Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		catch (XWalletFailure e)
		{
			return Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		catch (XWalletEntryNotFound e)
		{
			return Wallet_Rsp_Code._05_CARD_NOT_FOUND;
		}
	}
	
	/**
	 * Converts a transaction request into its own response in place: 0100 becomes 0110 and 0200
	 * becomes 0210, then field 39 and the wallet response code are set.
	 */
	protected void changeToResponse(Iso8583Post msg,
		String response_code,
		String wallet_response_code)
	throws Exception
	{
		switch(msg.getMsgType())
		{
			case 0x100:
				msg.putMsgType(0x110);
				break;
			case 0x200:
				msg.putMsgType(0x210);
				break;
			// Any other message type throws before any field is changed, so the message keeps its
			// original type and codes.
			default:
				throw new XWalletUnexpectedCondition(ESocketServer.application_context, new StringBuffer().append("A wallet processing request was received in a message other than type 0100 or 0200. The request was received in a ").append(msg.getMsgType()).append(" message. A wallet response could ").append("not be generated.").toString());
		}
		
		msg.putField(39,response_code);
		
		this.populateWalletRspCode(msg, wallet_response_code);
	}
	
	/**
	 * Adds the wallet response code to the existing private field 22 data, or to a fresh
	 * StructuredData when the field is absent, and writes it back to the message.
	 */
	protected void populateWalletRspCode(Iso8583Post msg, String wallet_response_code)
	throws Exception
	{
		StructuredData struct_data = null;
		if (msg.isPrivFieldSet(22))
		{
			struct_data = msg.getStructuredData();
		}
		else
		{
			struct_data = new StructuredData();
		}

		struct_data.put(STRUCT_DATA_WALLET_RSP_CODE, wallet_response_code);
		msg.putStructuredData(struct_data);
	}
	
	/**
	 * Entry point for 0600/0601 wallet messages. It parses the operation XML, compares the
	 * operation name with each known name, and returns the Action that the chosen handler built.
	 * Parse errors propagate to the caller.
	 */
	protected Action handleWalletRequest(Iso8583Post msg, IDea1Key kwp_to_tranmgr)
	throws Exception
	{
		/* get the wallet operation request */
		Wallet_operation wallet_op = this.getWalletOperationRequest(msg);
		// This default Action is returned unchanged for an unknown operation, so no response
		// message is queued in that case; only an event is recorded.
		Action action = new Action();
		
		/* pass it off to the appropriate method */
		if ("add_wallet".equals(wallet_op.getOperation()))
		{
			action = this.addWallet(msg, kwp_to_tranmgr, wallet_op);
		}
		else if ("get_wallet".equals(wallet_op.getOperation()))
		{
			action = this.retrieveWallet(msg, kwp_to_tranmgr, wallet_op);
		}
		else if ("remove_wallet".equals(wallet_op.getOperation()))
		{
			action = this.removeWallet(msg, kwp_to_tranmgr, wallet_op);
		}
		else if ("add_payment_instrument".equals(wallet_op.getOperation()))
		{
			action = this.addPaymentInstrument(msg, kwp_to_tranmgr, wallet_op);
		}
		else if ("remove_payment_instrument".equals(wallet_op.getOperation()))
		{
			action = this.removePaymentInstrument(msg, kwp_to_tranmgr, wallet_op);
		}
		else if ("set_default_payment_instrument".equals(wallet_op.getOperation()))
		{
			action = this.setDefaultPaymentInstrument(msg, kwp_to_tranmgr, wallet_op);
		}
		else if ("change_wallet_pin".equals(wallet_op.getOperation()))
		{
			action = this.changeWalletPin(msg, kwp_to_tranmgr, wallet_op);
		}
		else if ("wallet_exists".equals(wallet_op.getOperation()))
		{
			action = this.walletExists(msg, kwp_to_tranmgr, wallet_op);
		}
		else if ("reset_pin".equals(wallet_op.getOperation()))
		{
			action = this.resetWalletPin(msg, kwp_to_tranmgr, wallet_op);
		}
		else if ("get_payment_instrument_count".equals(wallet_op.getOperation()))
		{
			action = this.getPaymentInstrumentCount(msg, kwp_to_tranmgr, wallet_op);
		}
		else
		{
			ESocketServer.recordEvent(
				new WalletUnexpectedCondition(new String[] {new StringBuffer().append("Unexpected wallet request from remote: ").append(wallet_op.getOperation()).toString()}));
		}
		return action;
	}

	/**
	 * remove wallet
	 */
	protected Action removeWallet(Iso8583Post msg, IDea1Key kwp_to_tranmgr, Wallet_operation wallet_op_req)
	throws Exception
	{
		// The wallet PIN is validated before the wallet is loaded and removed; any PIN failure
		// leaves the wallet in place.
		Action action = new Action();
		String rsp_code        = "00";
		String wallet_rsp_code = Wallet_Rsp_Code._00_SUCCESSFUL;
		String wallet_id       = wallet_op_req.getRequest().getWallet().getWallet_id();
		try
		{
			wallet_manager.validatePin(wallet_id, wallet_op_req.getRequest().getWallet().getPin_data());
			Wallet wallet = wallet_manager.getWallet(wallet_id);
			wallet.remove();
		}
		catch(XWalletPinNotSet e)
		{
			rsp_code        = "93";
			wallet_rsp_code = Wallet_Rsp_Code._02_PIN_NOT_SET;
		}
		catch(XWalletPinTriesExceeded e)
		{
			rsp_code        = "38";
			wallet_rsp_code = Wallet_Rsp_Code._10_PIN_RETRIES_EXCEEDED;
		}
		catch(XWalletPinInvalid e)
		{
			rsp_code        = "55";
			wallet_rsp_code = Wallet_Rsp_Code._03_INVALID_PIN;
		}
		catch(XWalletFailure e)
		{
			ESocketServer.recordEvent(e);
			rsp_code        = "96";
			wallet_rsp_code = Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		catch(XWalletEntryNotFound e)
		{
			rsp_code        = "25";
			wallet_rsp_code = Wallet_Rsp_Code._01_WALLET_NOT_FOUND;
		}
		
		action.putMsgToRemote(this.constructWalletOperationResponse(msg, rsp_code, wallet_rsp_code, null));
		return action;
	}

	/**
	 * set the default payment instrument
	 */
	protected Action setDefaultPaymentInstrument(Iso8583Post msg, IDea1Key kwp_to_tranmgr, Wallet_operation wallet_op_req)
	throws Exception
	{
		Action action = new Action();
		String rsp_code        = "00";
		String wallet_rsp_code = Wallet_Rsp_Code._00_SUCCESSFUL;
		String wallet_id       = wallet_op_req.getRequest().getWallet().getWallet_id();
		String pi_name         = wallet_op_req.getRequest().getPayment_instrument().getName();
		try
		{
			wallet_manager.validatePin(wallet_id, wallet_op_req.getRequest().getWallet().getPin_data());
			belvidor.wallet.Wallet wallet = wallet_manager.getWallet(wallet_id);
			// Naming an instrument the wallet does not hold is reported through
			// XWalletEntryNotFound, which maps to card-not-found below.
			wallet.setDefaultPaymentInstrument(pi_name);
		}
		catch(XWalletPinNotSet e)
		{
			rsp_code        = "93";
			wallet_rsp_code = Wallet_Rsp_Code._02_PIN_NOT_SET;
		}
		catch(XWalletPinTriesExceeded e)
		{
			rsp_code        = "38";
			wallet_rsp_code = Wallet_Rsp_Code._10_PIN_RETRIES_EXCEEDED;
		}
		catch(XWalletPinInvalid e)
		{
			rsp_code        = "55";
			wallet_rsp_code = Wallet_Rsp_Code._03_INVALID_PIN;
		}
		catch(XWalletFailure e)
		{
			ESocketServer.recordEvent(e);
			rsp_code        = "96";
			wallet_rsp_code = Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION;
		}
		catch(XWalletEntryNotFound e)
		{
			rsp_code        = "25";
			wallet_rsp_code = Wallet_Rsp_Code._05_CARD_NOT_FOUND;
		}
		action.putMsgToRemote(this.constructWalletOperationResponse(msg, rsp_code, wallet_rsp_code, null));
		return action;
	}

	/**
	 * Copies one stored instrument into its XML form. Only the CARD type is written as "card", so
	 * other types leave the type element unset; is_default is always written as "true" or "false".
	 */
	private Payment_instrument constructPaymentInstrumentToXML(PaymentInstrument pi)
	{
		Payment_instrument xml_pi = new Payment_instrument();
		xml_pi.setName (pi.getName());
		if (pi.getType() == PaymentInstrument.Type.CARD)
			xml_pi.setType("card");
		if (pi.isDefault())
			xml_pi.setIs_default("true");
		else
			xml_pi.setIs_default("false");
		xml_pi.setPan(pi.getPan());
		xml_pi.setAccount(pi.getAccount());
		xml_pi.setCvv2(pi.getCvv2());
		xml_pi.setCid(pi.getCid());
		xml_pi.setExpiry_date(pi.getExpiryDate());
		return xml_pi;
	}

	/**
	 * Runs wallet checks on a transaction request. It returns true when processing should go on,
	 * with card data possibly filled in, and false once the message has been turned into an error
	 * response. Messages without private field 22, or with a non-wallet tender type, return true
	 * untouched.
	 */
	protected boolean doWalletProcessingTranReq(Iso8583Post msg, IDea1Key kwp_to_tranmgr)
	throws Exception
	{
		/* do we care about this transaction? */
		if (!(msg.isPrivFieldSet(22)))
			return true;

		/* get wallet request data from message */
		StructuredData struct_data = msg.getStructuredData();
		// Any of these keys may be absent, giving null. A null card name selects the wallet's
		// default instrument below.
		String tender_type         = struct_data.get(STRUCT_DATA_TENDER_TYPE);
		String msisdn              = struct_data.get(STRUCT_DATA_MSISDN);
		String card_name           = struct_data.get(STRUCT_DATA_WALLET_CARD_NAME);
		String card_account        = struct_data.get(STRUCT_DATA_WALLET_CARD_ACCOUNT);
		String pin_data            = struct_data.get(STRUCT_DATA_WALLET_PIN);

		PaymentInstrument payment_instrument = null;

		/* only wallet related tender types are processed here */
		if(!TENDER_WALLET.equals(tender_type) &&
			!TENDER_POST_PAY_ACCOUNT.equals(tender_type) &&
			!TENDER_PIN_AUTH_ONLY.equals(tender_type))
			return true;

		Wallet wallet = null;
		try
		{
			try
			{
				/* get the wallet or set response code */
				wallet = wallet_manager.getWallet(msisdn);
			}
			catch(XWalletEntryNotFound e)
			{
				// The MSISDN from structured data serves as the wallet id; a missing wallet ends
				// processing with wallet-not-found.
				this.changeToResponse(msg, WALLET_ERROR_RSP_CODE, Wallet_Rsp_Code._01_WALLET_NOT_FOUND);
				return false;
			}

			/* verify the pin or set response code */
			String pin_rsp = this.verifyWalletPin(msg, wallet, pin_data, kwp_to_tranmgr);
			if(!Wallet_Rsp_Code._00_SUCCESSFUL.equals(pin_rsp))
			{
				this.changeToResponse(msg, WALLET_ERROR_RSP_CODE, pin_rsp);
				return false;
			}


			/* get the card name (if provided) or the default card or set response code */
			if(TENDER_WALLET.equals(tender_type))
			{
				// With no card name, the default instrument is used and its name is written back
				// into the structured data, which is stored on the message again further on.
				if(card_name == null)
				{
					payment_instrument = wallet.getDefaultPaymentInstrument();
					if(payment_instrument == null)
					{
						this.changeToResponse(msg, WALLET_ERROR_RSP_CODE, Wallet_Rsp_Code._06_NO_DEFAULT_CARD);
						return false;
					}

					struct_data.put(STRUCT_DATA_WALLET_CARD_NAME, payment_instrument.getName());
				}
				else
				{
					// A named card that the wallet lacks ends processing with card-not-found, and
					// the message fields are not changed.
					payment_instrument = wallet.getPaymentInstrument(card_name);
					if(payment_instrument == null)
					{
						this.changeToResponse(msg, WALLET_ERROR_RSP_CODE, Wallet_Rsp_Code._05_CARD_NOT_FOUND);
						return false;
					}
				}


				/* set the pan field */
				try
				{
					/* fields we might set from card data */
					if (payment_instrument.getPan() != null)
						msg.putField(2, payment_instrument.getPan());
					
					// Each card field overwrites its message field only when the stored value is
					// non-null, so existing message values survive for missing data.
					if (payment_instrument.getExpiryDate() != null)
						msg.putField(14, payment_instrument.getExpiryDate());
					
					if (payment_instrument.getCvv2() != null)
						msg.putPrivField(10, payment_instrument.getCvv2());
					
					if (payment_instrument.getCid() != null)
						msg.putPrivField(28, payment_instrument.getCid());
					
					// An account given in the request takes priority over the account stored with
					// the instrument.
					if (card_account != null)
					{
						msg.getProcessingCode().putFromAccount(card_account);
					}
					else if (payment_instrument.getAccount() != null)
					{
						msg.getProcessingCode().putFromAccount(payment_instrument.getAccount());
					}
					

					/* get the OTA service xml and, if it is specified, use it for the amount */
					Request ota_service_request = this.getOtaServiceRequest(msg);
					// With an OTA service product, field 4 is replaced by the product amount,
					// multiplied by the quantity when both are present.
					if (ota_service_request != null)
					{
						Product product = ota_service_request.getProduct();
						if (product != null)
						{
							/* set the amount to field 4 */
							String quantity_str    = product.getQuantity();
							String amount_str      = product.getAmount();
							String trans_amount = "";	// it can be null - don't assume
							// For example, amount "150" and quantity "2" give 300. A value that
							// does not parse as a long throws, which the catch below turns into a
							// system malfunction.
							if (quantity_str != null && amount_str != null)
							{
								long transaction_amount = new Long(amount_str).longValue();
								long quantity = new Long(quantity_str).longValue();
								transaction_amount = transaction_amount * quantity;
								trans_amount = Long.toString(transaction_amount);
							}
							else if (amount_str != null)
							{
								trans_amount = amount_str;
							}
							
							// Values shorter than 12 characters are resized to 12 with '0'
							// padding. When both amount and quantity are null the empty string
							// becomes twelve zeros, and longer values pass unchanged.
							if (trans_amount.length() < 12)
								trans_amount = Convert.resize(trans_amount, 12, '0', false);
								
							msg.putField(4, trans_amount);
						}
					}

					/* say that everything went well */
					this.populateWalletRspCode(msg, Wallet_Rsp_Code._00_SUCCESSFUL);

					// The structured data is written back after populateWalletRspCode has stored
					// its own copy. This keeps the card name added above, which is held in this
					// object.
					msg.putStructuredData(struct_data);
					return true;
					
				}
				catch (Exception e)
				{
					// Any error while filling fields, including XML parse errors, is recorded
					// twice and turns the request into a system-malfunction response.
					ESocketServer.recordEvent(e);
					ESocketServer.recordEvent(new WalletUnexpectedCondition(new String[]{e.getMessage()}));
					this.changeToResponse(msg, WALLET_ERROR_RSP_CODE, Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION);
					return false;
				}
			}

			// Reached only for POST_PAY_ACCOUNT and PIN_AUTH_ONLY tenders after a valid PIN; the
			// message is left as it arrived.
			return true;
		}
		catch(XWalletFailure e)
		{
			// Catches wallet failures raised outside the field-setting block, such as while
			// looking up the wallet or its instruments.
			ESocketServer.recordEvent(e);
			ESocketServer.recordEvent(new WalletError(new String[]{e.getMessage()}));
			this.changeToResponse(msg, WALLET_ERROR_RSP_CODE, Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION);
			return false;
		}
	}

	/**
	 * Checks card registrations before they go on. Only messages whose private field 9 equals
	 * OTA_CARD_REGISTRATION are checked, and all others return true.
	 */
	protected boolean doWalletProcessingAuthReq(Iso8583Post msg, IDea1Key kwp_to_tranmgr)
	throws Exception
	{
		/* do we care about this transaction? */
		if (! (msg.isPrivFieldSet(22)))
			return true;

		/* get wallet request data from message */
		StructuredData struct_data =  msg.getStructuredData();
		String msisdn              = struct_data.get(STRUCT_DATA_MSISDN);
		String card_name           = struct_data.get(STRUCT_DATA_WALLET_CARD_NAME);
		String pin_data            = struct_data.get(STRUCT_DATA_WALLET_PIN);

		PaymentInstrument payment_instrument = null;

		// A registration needs an existing wallet and a valid PIN, and its card name must not
		// already be in the wallet.
		if(OTA_CARD_REGISTRATION.equals(msg.getPrivField(9)))
		{
			Wallet wallet = null;
			try
			{
				try
				{
					/* get the wallet or set response code */
					wallet = wallet_manager.getWallet(msisdn);
				}
				catch(XWalletEntryNotFound e)
				{
					this.changeToResponse(msg, WALLET_ERROR_RSP_CODE, Wallet_Rsp_Code._01_WALLET_NOT_FOUND);
					return false;
				}

				/* verify the pin or set response code */
				String pin_rsp = this.verifyWalletPin(msg, wallet, pin_data, kwp_to_tranmgr);
				if(!Wallet_Rsp_Code._00_SUCCESSFUL.equals(pin_rsp))
				{
					this.changeToResponse(msg, WALLET_ERROR_RSP_CODE, pin_rsp);
					return false;
				}

				/* look up existing card */
				payment_instrument = wallet.getPaymentInstrument(card_name);
				// An existing instrument with the same name rejects the registration with
				// card-already-exists, so a card cannot be registered twice under one name.
				if(payment_instrument != null)
				{
					/* card exists */
					this.changeToResponse(msg, WALLET_ERROR_RSP_CODE, Wallet_Rsp_Code._08_CARD_ALREADY_EXISTS);
					return false;
				}
			}
			catch(XWalletFailure e)
			{
				ESocketServer.recordEvent(e);
				ESocketServer.recordEvent(new WalletError(new String[]{e.getMessage()}));
				this.changeToResponse(msg, WALLET_ERROR_RSP_CODE, Wallet_Rsp_Code._04_SYSTEM_MALFUNCTION);
				return false;
			}
		}

		// Returning true lets the registration continue; nothing is added to the wallet here.
		return true;
	}

	/**
	 * Copies the request's instrument XML into a new PaymentInstrument before add(). Only a type
	 * of "card" sets the type, and any other value leaves the instrument's own default.
	 */
	private void populatePaymentInstrumentFromXML(Payment_instrument xml_pi, PaymentInstrument pi)
	{
		/* construct a payment instrument */
		pi.setName(xml_pi.getName());
		if ("card".equals(xml_pi.getType()))
			pi.setType(PaymentInstrument.Type.CARD);
		pi.setPan(xml_pi.getPan());
		pi.setAccount(xml_pi.getAccount());
		pi.setCvv2(xml_pi.getCvv2());
		pi.setCid(xml_pi.getCid());
		pi.setExpiryDate(xml_pi.getExpiry_date());
	}
}
