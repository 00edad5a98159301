package belvidor.diners;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import belvidor.core.eventrecorder.AContext;
import belvidor.core.eventrecorder.EventRecorder;
import belvidor.core.eventrecorder.contexts.InterchangeContext;
import belvidor.core.message.IMessage;
import belvidor.core.message.Validator;
import belvidor.core.message.bitmap.Iso8583;
import belvidor.core.message.bitmap.Iso8583Post;
import belvidor.core.message.bitmap.OriginalDataElements;
import belvidor.core.message.bitmap.PosDataCode;
import belvidor.core.message.bitmap.StructuredIccData;
import belvidor.core.node.AInterchangeDriver;
import belvidor.core.node.Action;
import belvidor.core.node.IInterchange;
import belvidor.core.util.Convert;
import belvidor.core.util.DateTime;
import belvidor.core.util.JdbcUtils;
import belvidor.core.util.TimedHashtable;
import belvidor.core.util.XBelvidor;
import belvidor.core.xml.iccdata.IccData;
import belvidor.core.xml.iccdata.IccRequest;
import belvidor.core.xml.iccdata.IccResponse;
import belvidor.diners.eventrecorder.events.ErrorMessage;

public class DinersDriver extends AInterchangeDriver
{	
	/*
	 * Timer to reconnect to remote entity after disconnect.
	 */
	private static final String CONNECT_TIMER_NAME = new String ("connectTimer");
	/*
	 * Timer value for CONNECT_TIMER_NAME, the delay between disconnect and
	 * re-connect to remote entity.
	 * Note that value MUST NOT be null! 
	 */
	private static final Integer CONNECT_TIMER_VALUE = new Integer (60000);

	/*	
	 * Timer for echo messages
	 */
	private static final String ECHO_TIMER_NAME = new String ("echoTimer");

	/*
	 * Entries in messages hashtable expire after so many milliseconds.
	 */
	private static final long MESSAGES_HASHTABLE_TIMEOUT = 3600000;

	/*
	 * Number of user parameters that the interchange has to be started with.
	 */
	private static final int NUMBER_OF_USER_PARAMETERS = 4;
	/*
	 * Timer for re-sign on after failed sign on.
	 */
	private static final String SIGNON_TIMER_NAME = new String ("signOnTimer");	
	/*
	 * Timer value for SIGNON_TIMER_NAME, the delay before the sign on
	 * request is sent again.
	 * Note that value MUST NOT be null!
	 */
	private static final Integer SIGNON_TIMER_VALUE = new Integer (60000);	

	/*
	 * Hashtable that holds translation between 3 digit alphabetic Diners ISO
	 * currency codes and 3 digit numeric ISO currency code.
	 */
	private Hashtable currencies = new Hashtable ();
	
	/*
	 * Echo interval in milliseconds (the user parameter is given in minutes).
	 * 0 disables echo messages.
	 */
	private int echo = 0;

	/*
	 * Field 93.
	 */
	private String field93 = null;
	/*
	 * Field 94.
	 */
	private String field94 = null;

	/*
	 * Name of the interchange.
	 */
	private String interchange_name = null;

	/*
	 * Time when last processMsgFromRemote() was called.
	 */
	private long last_message_time = 0;

	/*
	 * Hashtable that holds messages.
	 */
	private TimedHashtable messages = null;

	/*
	 * true if the interchange is signed on, otherwise false.
	 */
	private boolean signed = false;

	/*
	 * Whether the interchange is in signed or unsigned mode.
	 */
	private boolean signed_mode = true;

	/*
	 * When constructing new STAN that will be written in a request sent to
	 * remote entity, this value is written in STAN and incremented by one.
	 * Ranges from 1 to 999999.
	 */
	private int stan = 1;

	/*
	 * Synchronization object used for synchronization over STAN.
	 */
	private String stan_sync = new String ("stan_sync");

	/**
	 * Get Remote Message from Hashtable
	 * @param msg The message whose STAN is used for the lookup
	 * @param msg_type The message type
	 * @return The message sent to remote entity, or null if not found
	 * @throws XBelvidor if something goes wrong.
	 */
	private Iso8583Diners getRemoteMessage (Iso8583Diners msg, int msg_type) throws XBelvidor
	{
		HashElement he = (HashElement) messages.get (constructHashKey (msg, msg_type));
		if (he != null)	return he.getRemoteMessage ();
		else						return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see belvidor.core.node.AInterchangeDriver#processTimeout(belvidor.core.node.IInterchange,
	 *      java.lang.String, java.lang.Object)
	 */
	public Action processTimeout(IInterchange in_interchange, String timer_name, Object timer_userobj) throws XBelvidor
	{
		// Timer names are compared by value. An unknown timer returns null.
		if (timer_name.equals (CONNECT_TIMER_NAME))
		{
			return new Action (null, null, Action.Comms.CONNECT, null);
		} 
		else if (timer_name.equals (SIGNON_TIMER_NAME))
		{
			// The sign-on timer reuses the connect handler, which resends sign-on only while still
			// unsigned and re-arms this timer each time.
			return processInterchangeConnected (in_interchange);
		} 
		else if (timer_name.equals (ECHO_TIMER_NAME))
		{
			return processEcho ();
		}
		else return null;
		
	}

	/*
	 * Reversal advice. in specification document, for acquirer.
	 */
	private Iso8583Diners constructAcquirerRevAdvToRemote (Iso8583Post msg_from_tm) throws XBelvidor
	{
		OriginalDataElements ode = msg_from_tm.getOriginalDataElements ();

		Iso8583Diners msg_to_remote = new Iso8583Diners ();

		msg_to_remote.putMsgType (Iso8583.MsgType.isRepeat (msg_from_tm.getMsgType ()) ? 5153 : 5152);
		msg_to_remote.copyFieldFrom (2 , msg_from_tm); 
		msg_to_remote.copyFieldFrom (3 , msg_from_tm); 
		msg_to_remote.copyFieldFrom (4 , msg_from_tm); 
		msg_to_remote.copyFieldFrom (7 , msg_from_tm); 
		// A reversal carries the original STAN in field 11, so its response is matched by the
		// original STAN together with type 5152 or 5153.
		msg_to_remote.putField (11 , ode.getSysTraceAuditNr ()); 
		msg_to_remote.putField (12 , constructDateTimeToRemote (ode.getTransmissionDateTime ())); 
		msg_to_remote.putField (22 , constructPosDataCodeToRemote (msg_from_tm)); 
		msg_to_remote.copyFieldFrom (23 , msg_from_tm); 
		msg_to_remote.putField (24 , "400"); 
		msg_to_remote.putField (25 , constructRevReasonCode (msg_from_tm)); 

		// Field 26 is taken from field 18 when present, otherwise "0000".
		if (msg_from_tm.isFieldSet (18))	msg_to_remote.putField (26 , msg_from_tm.getField (18));
		else																													msg_to_remote.putField (26 , "0000");

		// Amounts, original is always same as actual reversed amount
		String amounts_original =	msg_from_tm.getField (4);
		// Field 4 is resized to 12 characters with '0', and field 30 holds it twice (24
		// characters), because the original amount always equals the reversed amount.
		amounts_original = Convert.resize (amounts_original, 12, '0', false);
		msg_to_remote.putField (30 , new StringBuffer ().append (amounts_original).append (amounts_original).toString ()); 
		
		msg_to_remote.copyFieldFrom (32 , msg_from_tm); 
		msg_to_remote.copyFieldFrom (38 , msg_from_tm); 
		msg_to_remote.putField (43 , constructCardAcceptorNameLocationToRemote (msg_from_tm)); 
		msg_to_remote.putField (49 , convertCurrency (msg_from_tm.getField (49)));
		msg_to_remote.copyFieldFrom (52 , msg_from_tm); 
		
		if (msg_from_tm.isPrivFieldSet (25)) msg_to_remote.putField (55 , constructIccDataToRemote (msg_from_tm));
		
		// Needs original data elements on the tranmgr message, and its message type, STAN,
		// date-time and acquiring institution code must all be set.
		msg_to_remote.putField (56 , constructOriginalDataElements (msg_from_tm)); 

		return msg_to_remote;
	}
	
	/**
	 * Construct card acceptor name and loaction
	 * @param msg_from_tm The message from tranmgr
	 * @return The card acceptor name and location
	 * @throws XBelvidor if something goes wrong.
	 */
	private String constructCardAcceptorNameLocationToRemote (Iso8583Post msg_from_tm) throws XBelvidor
	{
		String result = null;		
		try
		{
			result = getCardAcceptorNameLocation (msg_from_tm);
		} 
		catch (Exception e)
		{
			// Worst case, we use the pos data you sent.
			EventRecorder.recordEvent (e);
		}		
		// Falls back to the tranmgr field 43 when the lookup returns no row or fails, so a
		// database problem never blocks the request.
		if (result != null)			return result;	
		else 										return msg_from_tm.getField (43);
	}

	/*
	 * For acquirer, auth request and completion request.
	 */
	private String constructIccDataToRemote (Iso8583Post msg) throws XBelvidor
	{
		StructuredIccData struct_icc_data = msg.getStructuredIccData ();
		if (struct_icc_data == null) return null;
		IccData icc_data_from_tm = struct_icc_data.getIccData ();
		if (icc_data_from_tm == null) return null;

		IccRequest icc_request = icc_data_from_tm.getIccRequest ();
		if (icc_request == null) return null;

		ICCData icc_data_to_remote = new ICCData ();

		String value;

		if ((value = icc_request.getApplicationInterchangeProfile ()) != null) icc_data_to_remote.putField (ICCData.EMVTagID._82_Application_Interchange_Profile, Convert.fromHexToBin (value));
		if ((value = icc_request.getTerminalVerificationResult ()) != null) icc_data_to_remote.putField (ICCData.EMVTagID._95_Terminal_Verification_Results, Convert.fromHexToBin (value));
		if ((value = icc_request.getTransactionDate ()) != null) icc_data_to_remote.putField (ICCData.EMVTagID._9A_Transaction_Date, Convert.fromHexToBin (value));
		if ((value = icc_request.getTransactionType ()) != null) icc_data_to_remote.putField (ICCData.EMVTagID._9C_Transaction_Type, Convert.fromHexToBin (value));
		// Numeric codes are resized to four hex digits so the conversion always yields two bytes.
		if ((value = icc_request.getTransactionCurrencyCode ()) != null) icc_data_to_remote.putField (ICCData.EMVTagID._5F2A_Transaction_Currency_Code, Convert.fromHexToBin (Convert.resize (value, 4, '0', false)));
		if ((value = icc_request.getAmountAuthorized ()) != null) icc_data_to_remote.putField (ICCData.EMVTagID._9F02_Transaction_Amount, Convert.fromHexToBin (value));
		if ((value = icc_request.getIssuerApplicationData ()) != null) icc_data_to_remote.putField (ICCData.EMVTagID._9F10_Issuer_Application_Data, Convert.fromHexToBin (value));
		if ((value = icc_request.getTerminalCountryCode ()) != null) icc_data_to_remote.putField (ICCData.EMVTagID._9F1A_Terminal_Country_Code, Convert.fromHexToBin (Convert.resize (value, 4, '0', false)));
		if ((value = icc_request.getCryptogram ()) != null) icc_data_to_remote.putField (ICCData.EMVTagID._9F26_Application_Cryptogram, Convert.fromHexToBin (value));
		if ((value = icc_request.getCryptogramInformationData ()) != null) icc_data_to_remote.putField (ICCData.EMVTagID._9F27_Cryptogram_Info_Data, Convert.fromHexToBin (value));
		if ((value = icc_request.getTerminalCapabilities ()) != null) icc_data_to_remote.putField (ICCData.EMVTagID._9F33_Terminal_Capabilities, Convert.fromHexToBin (value));
		if ((value = icc_request.getApplicationTransactionCounter ()) != null) icc_data_to_remote.putField (ICCData.EMVTagID._9F36_Application_Transaction_Counter, Convert.fromHexToBin (value));
		if ((value = icc_request.getUnpredictableNumber ()) != null) icc_data_to_remote.putField (ICCData.EMVTagID._9F37_Unpredictable_Number, Convert.fromHexToBin (value));
		
		byte[] tags_data = icc_data_to_remote.toMsg ();

		
		// Two fixed leading bytes, then the tag data length as one char, then the tag data. The
		// receiving side strips exactly three characters, so this prefix length must stay the
		// same.
		return new StringBuffer ().append (Convert.fromHexToBin ("0F")).append (Convert.fromHexToBin ("00")).append ((char) tags_data.length).append (Convert.getString (tags_data)).toString ();

		
	}

	/*
	 * Network management notification to remote entity.
	 */
	private Iso8583Diners constructNwrkMngNotToRemote (String function_code) throws XBelvidor
	{
		Iso8583Diners msg_to_remote = new Iso8583Diners ();

		msg_to_remote.putMsgType (6212);
		msg_to_remote.putField (11 , constructStan ());
		msg_to_remote.putField (24 , function_code);

		msg_to_remote.putField (39 , "800");
		msg_to_remote.putField (93 , field93);
		msg_to_remote.putField (94 , field94);

		return msg_to_remote;
	}

	/*
	 * Supported message reasons codes:
	 *  4000 customer cancellation
	 *  4001 customer dispute
	 *  4004 suspected fraud
	 *  4021 time out waiting for response
	 */
	private String constructRevReasonCode (Iso8583Post msg_from_tm) throws XBelvidor
	{
		// Field 56 must be numeric, or parseInt throws. The code is returned without padding,
		// which is why only four-digit codes are accepted.
		int code = Integer.parseInt (msg_from_tm.getField (56));
		switch (code)
		{
			case 4000:
			case 4001:
			case 4004:
			case 4021:
				/* These are supported. */
				return "" + code;
			default:
				/* All other codes are not supported. */
				throwError (new StringBuffer ().append ("Interchange received (from Transaction Manager) request with unsupported message reason code: ").append (code).append (".").toString ());
		}

		return null;
	}

	private int getStan ()
	{
		// The counter is shared by sign-on, echo and notification requests, so reading and
		// incrementing must happen under one lock. It runs 1 to 999999 and never returns 0; after
		// 999999 is handed out, the next value is 1.
		synchronized (stan_sync)
		{
			/* Store the stan to be used. */
			int result =  stan;

			/* Increment counter. */
			stan = (stan >= 999999) ? 1 : stan + 1;

			/* Return stan to be used. */
			return result;
		}
	}

	private Action processAuthReqRspFromRemote (IInterchange in_interchange, Iso8583Diners msg_from_remote) throws XBelvidor
	{
		// throwError always throws, so after this block msg_to_remote is non-null.
		Iso8583Diners msg_to_remote = getRemoteMessage (msg_from_remote, 4352);
		if (msg_to_remote == null)
		{
			msg_to_remote = getRemoteMessage (msg_from_remote, 4353);
			if (msg_to_remote == null)
			{
				throwError ("Interchange recieved (from remote entity) response to unknown message.");
			}
		}

		/* Check whether response contains partial approval. If it does, throw error. */
		long amount_rsp =  Long.parseLong (msg_from_remote.getField (4));
		// A zero response amount skips the check. A non-zero amount that differs from the request
		// amount is rejected as a partial approval.
		if (amount_rsp > 0)
		{
			long amount_req =  Long.parseLong (msg_to_remote.getField (4));
			if (amount_req != amount_rsp) throwError ("Interchange received (from remote entity) response with partial approval.");
		}

		// Uses the same key as the remote lookup, so the tranmgr request is found whenever the
		// remote request was.
		Iso8583Post msg_to_tm = getTmMessage (msg_from_remote, 4352);
		if (msg_to_tm == null) msg_to_tm = getTmMessage (msg_from_remote, 4353);

		msg_to_tm.putMsgType (Iso8583.MsgType.getResponse (msg_to_tm.getMsgType ()));
		msg_to_tm.copyFieldFrom (38 , msg_from_remote);
		msg_to_tm.putField (39, constructAuthRspCodeToTm (msg_from_remote));

		/* CVV2 result code */
		if (msg_from_remote.isFieldSet (44)) msg_to_tm.putPrivField (27, constructCVV2RspCode (msg_from_remote));

		/* Clear the ICC data of the request. */
		msg_to_tm.clearPrivField (25);

		// Request ICC data was cleared first, so the response carries only what the remote entity
		// returned, or nothing when field 55 is absent.
		if (msg_from_remote.isFieldSet (55))	msg_to_tm.putStructuredIccData (constructIccDataToTm (msg_from_remote));

		return new Action (msg_to_tm, null, null, null);
	}

	/**
	 *Interchange is disconnected
	 * @param in_interchange The interchange object
	 * @return the action
	 * @throws XBelvidor if something goes wrong.
	 */
	public Action processInterchangeDisconnected (IInterchange in_interchange) throws XBelvidor
	{
		// Clearing the flag stops echoes and lets the next connection send sign-on again.
		signed = false;
		return new Action ();
	}

	/**
	 * New auth request message from tranmision manager
	 * @param in_interchange The interchange object
	 * @param msg_from_tm The message from tranmgr
	 * @return The rep msg
	 * @throws XBelvidor if something goes wrong.
	 */	
	public Action processAuthReqFromTranmgr (IInterchange in_interchange, Iso8583Post msg_from_tm) throws XBelvidor
	{
		Iso8583Diners msg_to_remote = constructAuthReqToRemote (msg_from_tm);
		addMessage (msg_from_tm, msg_to_remote);

		// Set rep msg
		return new Action (null, msg_to_remote, null, null);
	}

	/**
	 * Convert Iso Currency
	 * @param code The numeric currency code
	 * @return The alphabetic currency code, or null if unknown
	 */	
	private String convertCurrency (String code)
	{
		return (String) currencies.get (code);
	}

	/*
	 * Add message to hashtable.
	 */
	private void addMessage (Iso8583Post msg_from_tm, Iso8583Diners msg_to_remote) throws XBelvidor
	{
		// The key uses the type actually sent, so a repeat (4353 or 5153) is stored apart from a
		// first attempt (4352 or 5152), and response handlers must try both.
		messages.put (constructHashKey (msg_to_remote, msg_to_remote.getMsgType ()), new HashElement (msg_from_tm, msg_to_remote));
	}	
	
	private void loadCurrencies () throws SQLException
	{
		Connection cn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;

		try
		{
			cn = JdbcUtils.getConnection ();
			// The numeric code is the key and the alphabetic code the value. convertCurrency
			// returns null for any code not in this table.
			stmt = cn.prepareStatement ( "select currency_code,alpha_code from tm_currencies" );
			rs = stmt.executeQuery ();
			while (rs.next ())
			{
				String key =  rs.getString (1);
				String value = rs.getString (2);
				currencies.put (key, value);
			}
		} 
		finally
		{
			JdbcUtils.cleanup  (cn, stmt, rs);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see belvidor.core.node.AInterchangeDriver#newMsg(byte[])
	 */
	public IMessage newMsg (byte[] data) throws XBelvidor
	{
		Iso8583Diners result = new Iso8583Diners ();
		result.fromMsg (data);
		return result;
	}
	
	/** New msg from remote party
	 * @param in_interchange The interchange object
	 * @param msg The incoming message
	 * @return The rep msg
	 * @throws XBelvidor if something goes wrong.
	 */
	public Action processMsgFromRemote (IInterchange in_interchange, IMessage msg) throws XBelvidor
	{
		// Record the timestamp of this message
		last_message_time = System.currentTimeMillis ();
		Iso8583Diners msg_from_remote = (Iso8583Diners) msg;

		// The last-message time is updated before dispatch, so even unsupported types, which
		// return null, count as traffic for the echo check.
		switch (msg_from_remote.getMsgType ())
		{
			case 4368:
				// authorisation request response
				return processAuthReqRspFromRemote (in_interchange, msg_from_remote);
			case 5168:
				// reversal advice response from remote
				return processRevAdvRsp (msg_from_remote);
			case 5700:
				// admin notification from remote
				return processAdminNotFromRemote (msg_from_remote);
			case 6148:
				// network management request from remote
				return processNwrkMngReqFromRemote (msg_from_remote);
			case 6164:
				// network management reponse
				return processNwrkMngReqRspFromRemote (msg_from_remote);
			case 6212:
				// network management notification from remote
				return processNwrkMngNotFromRemote (msg_from_remote);
			default:
				return null;
		}
	}	
	

	/**
	 * This is called by the receiving and sending thread.
	 * @return false
	 * @see belvidor.core.node.IInterchange#isFreeThreaded()
	 */
	public boolean isFreeThreaded ()
	{
		return false;
	}

	/*
	 * Auth_req & preauth request.
	 */
	private Iso8583Diners constructAuthReqToRemote (Iso8583Post msg_from_tm) throws XBelvidor
	{
		Iso8583Diners msg_to_remote = new Iso8583Diners ();

		// A repeat from tranmgr is sent as 4353 and a first attempt as 4352. The response handler
		// looks up both.
		msg_to_remote.putMsgType (Iso8583.MsgType.isRepeat (msg_from_tm.getMsgType ()) ? 4353 : 4352);

		msg_to_remote.copyFieldFrom (2 , msg_from_tm); 
		msg_to_remote.copyFieldFrom (3 , msg_from_tm); 
		msg_to_remote.copyFieldFrom (4 , msg_from_tm); 
		msg_to_remote.copyFieldFrom (7 , msg_from_tm); 
		msg_to_remote.copyFieldFrom (11 , msg_from_tm); 
		msg_to_remote.putField (12 , constructDateTimeToRemote (msg_from_tm)); 
		msg_to_remote.copyFieldFrom (14 , msg_from_tm);
		msg_to_remote.putField (22 , constructPosDataCodeToRemote (msg_from_tm)); 
		msg_to_remote.copyFieldFrom (23 , msg_from_tm);
		msg_to_remote.putField (24 , "100"); 

		// Field 26 is taken from field 18 when present, otherwise "0000".
		if (msg_from_tm.isFieldSet (18))	msg_to_remote.putField (26 , msg_from_tm.getField (18));
		else 																														msg_to_remote.putField (26 , "0000");

		msg_to_remote.copyFieldFrom (32 , msg_from_tm);
		msg_to_remote.copyFieldFrom (35 , msg_from_tm);
		msg_to_remote.copyFieldFrom (38 , msg_from_tm);
		msg_to_remote.copyFieldFrom (41 , msg_from_tm);
		msg_to_remote.copyFieldFrom (42 , msg_from_tm);
		msg_to_remote.putField (43 , constructCardAcceptorNameLocationToRemote (msg_from_tm)); 
		msg_to_remote.putField (49 , convertCurrency (msg_from_tm.getField (49)));

		/* PIN data */
		msg_to_remote.copyFieldFrom (52 , msg_from_tm);

		/* ICC data */
		if (msg_from_tm.isPrivFieldSet (25))	msg_to_remote.putField (55 , constructIccDataToRemote (msg_from_tm));

		/* Goods and Services Indicator */
		if (msg_from_tm.isPrivFieldSet (10)) msg_to_remote.putField (59 , Convert.resize (msg_from_tm.getPrivField (10), 3, '0', true));

		return msg_to_remote;
	}

	/*
	 * Network management response, to network management request from remote 
	 * entity.
	 */
	private Iso8583Diners constructNwrkMngRspToRemote (Iso8583Diners msg_from_remote, String action_code) throws XBelvidor
	{
		Iso8583Diners msg_to_remote = new Iso8583Diners ();

		msg_to_remote.putMsgType (6164);
		msg_to_remote.copyFieldFrom (11 , msg_from_remote); 
		msg_to_remote.copyFieldFrom (12 , msg_from_remote); 
		msg_to_remote.putField (39 , action_code); 
		msg_to_remote.putField (93 , field93); 
		msg_to_remote.putField (94 , field94); 

		return msg_to_remote;
	}

	/*
	 * POS data code for remote entity. Cardholder present value 5 is sent
	 * as 9, all other positions are copied.
	 */
	private String constructPosDataCodeToRemote (Iso8583Post msg_from_tm) throws XBelvidor
	{
		PosDataCode pdc = msg_from_tm.getPosDataCode ();
		String cardholderPresent = null;
		// Only cardholder-present value 5 is changed (to 9). The other eleven positions are copied
		// in their fixed order.
		if ("5".equals (pdc.getCardholderPresent ()))	cardholderPresent = "9";
		else 													cardholderPresent = pdc.getCardholderPresent ();

		return new StringBuffer ().append (pdc.getCardDataInputCapability ()).append (pdc.getCardholderAuthCapability ()).append (pdc.getCardCaptureCapability ()).append (pdc.getOperatingEnvironment ()).append (cardholderPresent).append (pdc.getCardPresent ()).append (pdc.getCardDataInputMode ()).append (pdc.getCardholderAuthMethod ()).append (pdc.getCardholderAuthEntity ()).append (pdc.getCardDataOutputCapability ()).append (pdc.getTerminalOutputCapability ()).append (pdc.getPinCaptureCapability ()).toString ();
	}

	/*
	 * Handle admin notification from remote entity.
	 */
	private Action processAdminNotFromRemote (Iso8583Diners msg_from_remote) throws XBelvidor
	{
		String function_code = msg_from_remote.getField (24);
		// Only function code 650 is accepted and it is just logged. Any other function code
		// throws.
		if ("650".equals (function_code))
		{
			/* Remote entity was unable to parse message, which was send from us 
			 * to remote entity. */
			logError ("Interchange received (from remote entity) administrative notification that remote entity was unable to parse message.");
		} 
		else throwError (new StringBuffer ().append ("Interchange received (from remote entity) administrative notification with unsupported function code ").append (function_code).append (".").toString ());	
		
		return new Action ();
	}

	/*
	 * Handle network management request from remote entity.
	 */
	private Action processNwrkMngReqFromRemote (Iso8583Diners msg_from_remote) throws XBelvidor
	{
		String function_code = msg_from_remote.getField (24);
		// Only echo requests (831) are answered, with action code 800. Any other function code
		// throws.
		if ("831".equals (function_code))							return new Action (null, constructNwrkMngRspToRemote (msg_from_remote, "800"), null, null);
		else 	throwError (new StringBuffer ().append ("Interchange received (from remote entity) request with unsupported function code (").append (function_code).append (").").toString ());
		return null;
	}

	/*
	 * Handle network management response from remote entity.
	 */
	private Action processNwrkMngReqRspFromRemote (Iso8583Diners msg_from_remote) throws XBelvidor
	{
		// Only network management requests are matched here. An unknown STAN throws.
		Iso8583Diners msg_to_remote = getRemoteMessage (msg_from_remote, 6148);
		if (msg_to_remote == null) throwError ("Interchange recieved (from remote entity) response to unknown message.");
		
		String function_code = msg_to_remote.getField (24);
		String action_code = msg_from_remote.getField (39);

		if (function_code.equals ("801"))
		{
			Action action = new Action ();

			if (action_code.equals ("800"))
			{
				// Only a successful sign-on response (function 801, action 800) marks the
				// interchange signed on and starts the echo countdown.
				signed = true;

				/* If echo is occasionally necessary, then start counting down now. */
				if (echo > 0) action.putTimerAction (new Action.Timer (ECHO_TIMER_NAME, new Integer (echo), null));
			} 
			else
			{
				if (action_code.equals ("880"))
				{
					logError (new StringBuffer ().append ("Interchange received (from remote entity) response to network management request with function code ").append (function_code).append (" and action code ").append (action_code).append (" (target system unavailable).").toString ());
				} 
				else
				{
					logError (new StringBuffer ().append ("Interchange received (from remote entity) response to network management request with function code ").append (function_code).append (" and action code ").append (action_code).append (".").toString ());
				}
			}

			return action;
		}
		else if (function_code.equals ("831"))
		{
			Action action = new Action ();

			// An echo response with a failure action code is only logged, and the sign-on state is
			// left unchanged.
			if (action_code.equals ("800")) return action;
			else logError (new StringBuffer ().append ("Interchange received (from remote entity) response to network management request with function code ").append (function_code).append (" and action code ").append (action_code).append (".").toString ());

			return action;
		}

		return null;
	}

	/**
	 * Parameter order: field 94, field 93, signed mode (0 or 1), echo interval in minutes. Fields
	 * 93 and 94 must be numeric and at most 11 characters.
	 */
	private void setUserParameters (String[] up) throws XBelvidor
	{
		int i = 0;

		// field94.
		field94 = up[i++];
		if ((field94.length () > 11) || (!Validator.isValidN (field94)))	throwError ("Interchange was started with invalid value of the first user parameter.");

		// field93.
		field93 = up[i++];
		if ((field93.length () > 11) || (!Validator.isValidN (field93)))	throwError ("Interchange was started with invalid value of the second user parameter.");

		// signed_mode.
		if (up[i++].equals ("0"))						signed_mode = false;
		else if (up[i - 1].equals ("1"))		signed_mode = true;
		else 																throwError ("Interchange was started with invalid value of the third user parameter.");

		// echo, given in minutes.
		echo = Integer.parseInt (up[i++]);

		// Zero disables echo. A non-numeric value makes parseInt throw.
		if (echo < 0) throwError ("Interchange was started with invalid value of the fourth user parameter.");
		
		// Converted from minutes to milliseconds, so 2 becomes 120000.
		echo *= 60000;
	}

	/*
	 * Send network management request to remote entity.
	 */
	private Action processEcho () throws XBelvidor
	{		
		Action action = new Action ();		
		// When not signed on, no timer is set, so echoes stop until the next successful sign-on
		// restarts them.
		if (!signed) return action;
		// echo is in milliseconds, so with 5 minutes configured (300000 ms), silence of more than
		// 600000 ms sends a sign-off notification instead of an echo. The interchange is then
		// taken as signed off: the echo timer is not restarted and the sign-on timer is armed.
		if (System.currentTimeMillis() - last_message_time > echo * 2)
		{
			/* No message recieved in last 2 * echo, send network management 
			 * notification request to remote entity. */
			Iso8583Diners msg_to_remote =	constructNwrkMngNotToRemote ("802");
			// Stored with no tranmgr message, so getTmMessage returns null for responses to these
			// network management messages.
			addMessage (null, msg_to_remote);
			action.putMsgToRemote (msg_to_remote);
			signed = false;
			action.putTimerAction (new Action.Timer (SIGNON_TIMER_NAME, SIGNON_TIMER_VALUE, null));
		} 
		else
		{
			// Send echo request message to remote entity and restart the timer.
			Iso8583Diners msg_to_remote =	constructNwrkMngReqToRemote ("831");
			addMessage (null, msg_to_remote);
			action.putMsgToRemote (msg_to_remote);
			action.putTimerAction (new Action.Timer (ECHO_TIMER_NAME, new Integer (echo), null));
		}
		return action;
	}

	private String constructStan ()
	{
		// Resized to six characters with '0', so a counter value of 42 becomes "000042".
		return Convert.resize ("" + getStan (), 6, '0', false);
	}

	/*
	 * CVV2 result code.
	 *  001 valid
	 *  006 illegible
	 *  007 not valid
	 */
	private String constructCVV2RspCode (Iso8583Diners msg_from_remote) throws XBelvidor 
	{
		String cvv2_rsp_code = msg_from_remote.getField (44);
		// The field is trimmed before comparison, so padded values still match. A null or unknown
		// code throws.
		if (cvv2_rsp_code != null) cvv2_rsp_code = cvv2_rsp_code.trim ();
		
		if ("001".equals (cvv2_rsp_code))						return "P";
		else if ("006".equals (cvv2_rsp_code))	return "M";
		else if ("007".equals (cvv2_rsp_code))	return "N";
		else																		throwError ("Interchange received (from remote entity) response with unknown CVV2 result code.");	
		return null;
	}
	
	/**
	 * Handle network management notification from remote entity.
	 */
	private Action processNwrkMngNotFromRemote (Iso8583Diners msg_from_remote) throws XBelvidor 
	{
		String function_code = msg_from_remote.getField (24);		
		// A sign-off from the remote entity clears the signed flag, disconnects and arms the
		// reconnect timer. Other function codes are ignored.
		if (function_code.equals ("802"))
		{
			signed = false;
			/* NOTE: CONNECT_TIMER_VALUE must not be null. */			
			return new Action (null, null, Action.Comms.DISCONNECT, new Action.Timer (CONNECT_TIMER_NAME, CONNECT_TIMER_VALUE, null));
		} 
		else return null;
	}

	/*
	 * Supported action codes:
	 *  400 successful reversal
	 *  914 not matching authorization
	 *  950 violation of business arrangement (declined).
	 */
	private String constructRevResponseCode (Iso8583Diners msg_from_remote) throws XBelvidor
	{
		String action_code = msg_from_remote.getField (39);
		if ("400".equals (action_code))				return "00"; 
		else if ("914".equals (action_code))	return "25"; 
		else if ("950".equals (action_code))	return "93"; 
		else 	throwError (new StringBuffer ().append ("Interchange received (from remote entity) response with unsupported reversal action code ").append (action_code).append (". Message STAN: ").append (msg_from_remote.getField (11)).append (".").toString ());
		return null;
	}	
	
	/**
	 * Throws an error with the given details.
	 * @param details The error details
	 * @throws XBelvidor always.
	 */
	private void throwError (String details) throws XBelvidor
	{
		// Always throws, so the null returns that follow calls to it are never reached.
		throw new XDiners (new ErrorMessage (new AContext[] { new InterchangeContext (interchange_name)}, new Object[] { details}));
	}

	/*
	 * Process reversal advice response from remote entity.
	 */
	private Action processRevAdvRsp (Iso8583Diners msg_from_remote) throws XBelvidor
	{
		Iso8583Diners msg_to_remote = getRemoteMessage (msg_from_remote, 5152);
		if (msg_to_remote == null)
		{
			msg_to_remote = getRemoteMessage (msg_from_remote, 5153);
			if (msg_to_remote == null)
			{
				throwError ("Interchange recieved (from remote entity) response to unknown message.");
			}
		}

		Iso8583Post msg_to_tm = getTmMessage (msg_from_remote, 5152);
		if (msg_to_tm == null) msg_to_tm = getTmMessage (msg_from_remote, 5153);

		msg_to_tm.putMsgType (1072);		
		msg_to_tm.putField (39 , constructRevResponseCode (msg_from_remote)); 
		
		return new Action (msg_to_tm, null, null, null);
	}
	
	private String constructOriginalDataElements (Iso8583Post postMessage) throws XBelvidor
	{
		OriginalDataElements originalDataElements = postMessage.getOriginalDataElements ();

		String msgType =  new StringBuffer().append("1").append ( originalDataElements.getMsgType ().substring (1)).toString ();
		
		String traceNumber = originalDataElements.getSysTraceAuditNr ();
		
		String date  =  originalDataElements.getTransmissionDateTime ();
		
		String instIdCode	 = originalDataElements.getAcquiringInstIdCode ();
		
		// Builds original data elements as type, STAN, year, date-time, two-digit length of the
		// acquiring institution code, then the code. The first digit of the original type becomes
		// 1, so "0200" is sent as "1200"; a six-digit code "123456" is sent as "06123456".
		return new StringBuffer().append (msgType).append (traceNumber).append (DateTime.getYY (date.substring (0, 2))).append (date).append (Convert.resize (new StringBuffer().append("").append(instIdCode.length ()).toString (), 2, '0', false)).append (instIdCode).toString ();
	}	

	//========================================================================================
	//    GET INDICATION THAT WE'RE SIGNED ON
	//========================================================================================

	/**
	 * Return the sign on status
	 * @param in_interchange The interchange object
	 * @return true if the interchange is signed on, otherwise false
	 */
	public boolean isSignedOn (IInterchange in_interchange)
	{
		return signed;
	}

	/*
	 * Construct key for hashtable. String in form
	 *   <STAN>_<message type>
	 */
	private String constructHashKey (Iso8583Diners msg, int msg_type) throws XBelvidor
	{
		// Requests are stored under their own STAN and type, and a response is looked up with its
		// own field 11 plus the request type, so the remote entity must echo the STAN. For
		// example, a request with STAN "000123" and type 4352 has the key "000123_4352".
		return new StringBuffer ().append (msg.getField (11)).append ("_").append (msg_type).toString ();
	}

	/*
	 * Get the message from tranmgr stored in hashtable.
	 */
	private Iso8583Post getTmMessage (Iso8583Diners msg, int msg_type) throws XBelvidor
	{
		HashElement he = (HashElement) messages.get (constructHashKey (msg, msg_type));
		if (he != null)	return he.getTmMessage ();
		else						return null;
	}

	/*
	 * Date and time (YYMMDDhhmmss) from fields 13 and 12.
	 */
	private String constructDateTimeToRemote (Iso8583Post msg_from_tm) throws XBelvidor
	{
		String date = msg_from_tm.getField (13);
		// Field 13 holds MMDD. The year is derived from its first two characters and prepended,
		// followed by field 12, giving YYMMDDhhmmss.
		return new StringBuffer ().append (DateTime.getYY (date.substring (0, 2))).append (date).append (msg_from_tm.getField (12)).toString ();
	}

	/*
	 * Date and time with the year prepended.
	 */
	private String constructDateTimeToRemote (String date_time) throws XBelvidor
	{
		// Same year derivation as above, applied to a date-time string that starts with the month.
		return new StringBuffer ().append (DateTime.getYY (date_time.substring (0, 2))).append (date_time).toString ();
	}

	/*
	 * Network management request to remote entity.
	 */
	private Iso8583Diners constructNwrkMngReqToRemote (String function_code) throws XBelvidor
	{
		Iso8583Diners result = new Iso8583Diners ();

		result.putMsgType (6148);
		result.putField (11 , constructStan ());
		result.putField (12 , new DateTime ().get ("yyMMddHHmmss"));
		result.putField (24 , function_code);
		result.putField (93 , field93);
		result.putField (94 , field94);

		return result;
	}

	/*
	 * Records an error event.
	 */
	private void logError (String details)
	{
		EventRecorder.recordEvent (new ErrorMessage (new AContext[] { new InterchangeContext (interchange_name)}, new Object[] { details}));
	}

  /**
   * initialize the interchange object
   * @param in_interchange The interchange object to initialize
   * @throws Exception if something goes wrong.
   */
	public void init (IInterchange in_interchange) throws Exception
	{
		// Set interchange name
		interchange_name = in_interchange.getName ();

		// Parse user params		
		String[] user_params = Convert.splitParams (in_interchange.getUserParameter ());
		// Extra parameters beyond four are ignored. Fewer than four throws before any field is
		// set.
		if (user_params.length < NUMBER_OF_USER_PARAMETERS)
		{
			throwError (new StringBuffer ().append ("Interchange was configured with incorrect number of user parameters (found: ").append (user_params.length).append (" expected: ").append (NUMBER_OF_USER_PARAMETERS).append (").").toString ());
		}
		// interchange_name is assigned first so that errors raised while parsing carry it in their
		// context.
		setUserParameters (user_params);

		// Create hashtable
		messages = new TimedHashtable (MESSAGES_HASHTABLE_TIMEOUT);
		// Load currencies
		loadCurrencies ();
	}

	/*
	 * Sign on request to remote entity. This is called upon connection and
	 * when the sign on timer expires.
	 */
	public Action processInterchangeConnected (IInterchange in_interchange) throws XBelvidor
	{
		Action action = new Action ();

		/* Send signed message if we are in signed mode. */
		if (signed_mode && (!signed))
		{
			Iso8583Diners msg_to_remote = constructNwrkMngReqToRemote ("801");

			action.putMsgToRemote (msg_to_remote);
			addMessage (null, msg_to_remote);
			// The timer is always armed with a sign-on, so a lost or rejected response leads to
			// another attempt 60000 ms later.
			action.putTimerAction (new Action.Timer (SIGNON_TIMER_NAME, SIGNON_TIMER_VALUE, null));
		}
		return action;
	}

	/**
	 * Constructs response code to transmission manager.
	 * Action codes 0-99 map to 00, 200-299 to 04, all others to 05.
	 */
	private String constructAuthRspCodeToTm (Iso8583Diners msg_from_remote) throws XBelvidor
	{
		int rsp_code = Integer.parseInt (msg_from_remote.getField (39));
		// Action codes 0 to 99 give "00" and 200 to 299 give "04". Every other value, including
		// 100 to 199 and negatives, gives "05". A non-numeric field 39 throws
		// NumberFormatException.
		if ((rsp_code >= 0)&&(rsp_code <= 99)) 			return "00";
		else if ((rsp_code >= 100)&&(rsp_code <= 199)) 	return "05";
		else if ((rsp_code >= 200)&&(rsp_code <= 299)) 	return "04";
		else 																			return "05"; 
	}

	/**
	 * For acquirer, auth request response and completion response.
	 */
	private StructuredIccData constructIccDataToTm (Iso8583Diners msg) throws XBelvidor
	{
		// The first three characters are skipped, matching the three-character prefix that
		// constructIccDataToRemote writes before the tag data.
		ICCData icc_data_from_remote = new ICCData (msg.getField (55).substring (3));

		IccResponse icc_response = new IccResponse ();

		boolean empty = true;
		String value;

		if ((value = icc_data_from_remote.getField (ICCData.EMVTagID._71_Issuer_Script_Template_1)) != null)
		{
			icc_response.setIssuerScriptTemplate1 (Convert.fromBinToHex (value));
			empty = false;
		}

		if ((value = icc_data_from_remote.getField (ICCData.EMVTagID._72_Issuer_Script_Template_2)) != null)
		{
			icc_response.setIssuerScriptTemplate2 (Convert.fromBinToHex (value));
			empty = false;
		}
		
		if ((value = icc_data_from_remote.getField (ICCData.EMVTagID._91_Issuer_Authentication_Data)) != null)
		{
			icc_response.setIssuerAuthenticationData (Convert.fromBinToHex (value));
			empty = false;
		}

		// Returns null when none of tags 71, 72 or 91 is present, rather than an empty structure.
		if (empty) return null;

		IccData icc_data = new IccData ();
		icc_data.setIccResponse (icc_response);

		StructuredIccData struct_icc_data = new StructuredIccData ();
		struct_icc_data.putIccData (icc_data);
		return struct_icc_data;
	}

	/**
	 * Handle reversal advice from tranmgr.
	 * @param in_interchange The interchange object 
	 * @param msg_from_tm The message from tranmgr
	 * @return The rep msg
	 * @throws XBelvidor if something goes wrong.
	 */		
	public Action processAcquirerRevAdvFromTranmgr (IInterchange in_interchange, Iso8583Post msg_from_tm) throws XBelvidor
	{
		Iso8583Diners msg_to_remote = constructAcquirerRevAdvToRemote (msg_from_tm);
		addMessage (msg_from_tm, msg_to_remote);
		
		// Set rep msg
		return new Action (null, msg_to_remote, null, null);
	}	
	
	/**
	 * Gets card acceptor name location.
	 * All the logic is basically in DB procedure. This function simply returns what procedure
	 * returns. If procedure returns no results, then value is 'null'.
	 */
	private String getCardAcceptorNameLocation (Iso8583Post msg_from_tm) throws Exception
	{
		Connection cn = null;
		CallableStatement stmt = null;
		ResultSet rs = null;
		String result = null;		
		try
		{
			cn = JdbcUtils.getConnection ();
			stmt = cn.prepareCall ( "{call dinerspos_get_card_acceptor_details(?)}" );
			stmt.setString (1 , msg_from_tm.getField (42));	
			rs = stmt.executeQuery ();
			// Only the first column of the first row is used. With no row, the result stays null.
			if (rs.next ())   result = rs.getString (1);
			// Commit and close happen inside the try, so the finally cleanup still runs if an
			// earlier step fails.
			JdbcUtils.commitAndClose (cn, stmt, rs);
		}
		catch (Exception E)
		{
			// Failures are recorded here and swallowed, and null is returned so the caller uses
			// field 43.
			String message = new StringBuffer ().append ("Error while executing read dinerspos_get_card_acceptor_details store procedure. Error occured for Belvidor Caid : ").append (msg_from_tm.getField (42)).append (". If error persist please contact your primary support provider").toString ();
			EventRecorder.recordEvent (new ErrorMessage (new AContext[] { new InterchangeContext (interchange_name)}, new String[] { message}));
		}
		finally
		{
			JdbcUtils.cleanup  (cn, stmt, rs);
		}	
		return result;
	}
}
